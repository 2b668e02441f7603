/*
 * Read-only message record with an optional nested content.
 */
package cn.zalnotix.shiji.models;

/**
 * 一条消息，time形如"2016-05-01 10:00:00"，物流消息的content带子订单号
 */
public class NotifyListItem {

    private int id;
    /**
     * A string, so comparing or sorting by time means parsing it first, e.g. with
     * SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
     */
    private String time;
    private String des;
    /**
     * Null when the message carries no content, so check it before reading the order number.
     */
    private Content content;

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getDes() {
        return des;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {

        private String sub_order_num;

        public String getSub_order_num() {
            return sub_order_num;
        }
    }
}
