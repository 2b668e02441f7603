/*
 * Holds the record list with a setter so the whole list can be swapped; the stored list is not
 * copied.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

/**
 * 本地搜索历史（"record"），最新的在最后
 */
public class SearchRecordObject {

    private ArrayList<String> list;

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }
}
