/*
 * Read-only holder; nothing here ties count to the list's size.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

/**
 * One page of a goods list and the total count of the goods the list covers.
 */
public class MallGoodsDetailObject {

    /**
     * Starts as an empty list, so an instance nobody filled returns an empty list rather than
     * null.
     */
    private ArrayList<NewGoodsItem> list = new ArrayList<NewGoodsItem>();
    private int count;

    public ArrayList<NewGoodsItem> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
