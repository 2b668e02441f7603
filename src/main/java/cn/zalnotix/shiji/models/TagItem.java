/*
 * One tag with its text, image, recent_upload count and a list of works, each work reduced to an
 * id and an image, all read through getters only.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class TagItem {

    private int tag_id;
    private String content;
    private String image;
    private int recent_upload;
    /**
     * Stays null when not filled, so callers that loop over it should check first.
     */
    private ArrayList<Work> works;

    public int getTag_id() {
        return tag_id;
    }

    /**
     * WorkItem matches tags by this value, so the content doubles as the tag's name.
     */
    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public int getRecent_upload() {
        return recent_upload;
    }

    public ArrayList<Work> getWorks() {
        return works;
    }

    public static class Work {

        private int work_id;
        private String image;

        public int getWork_id() {
            return work_id;
        }

        public String getImage() {
            return image;
        }
    }
}
