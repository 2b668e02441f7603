/*
 * Read-only pair of int counts, both 0 until filled; adding them gives one total.
 */
package cn.zalnotix.shiji.models;

/**
 * 未读消息数：物流和社区
 */
public class NotifyDetailCount {

    private int logistics_count;
    private int sns_count;

    public int getLogistics_count() {
        return logistics_count;
    }

    public int getSns_count() {
        return sns_count;
    }
}
