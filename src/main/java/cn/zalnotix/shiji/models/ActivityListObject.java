/*
 * Wraps a list of read-only activity items, each with an int id and a cover string.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

/**
 * A brand's activities, shown as its banner.
 */
public class ActivityListObject {

    private ArrayList<ActivityListItem> list;

    /**
     * Returns null when no list was filled in.
     */
    public ArrayList<ActivityListItem> getList() {
        return list;
    }

    public static class ActivityListItem {

        private int id;
        private String cover;

        public int getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }
    }
}
