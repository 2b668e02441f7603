/*
 * Orders held as a public list of OrderItem, each with its own list of OrderGoods; every nested
 * field is read-only.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

/**
 * 订单列表，status: 1待付款 2待发货 3已发货 4已完成 5已取消
 */
public class OrderListObject {

    public ArrayList<OrderItem> list;

    public static class OrderItem {

        private String id;
        private String order_no;
        /**
         * status holds the code and status_des a text for it; neither is derived from the other
         * here.
         */
        private int status;
        private String status_des;
        /**
         * total_price and create_time are strings, so sum or compare them only after parsing.
         */
        private String total_price;
        private String create_time;
        private ArrayList<OrderGoods> goods;

        public String getId() {
            return id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_des() {
            return status_des;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getCreate_time() {
            return create_time;
        }

        public ArrayList<OrderGoods> getGoods() {
            return goods;
        }
    }

    public static class OrderGoods {

        private String goods_id;
        private String title;
        private String cover;
        private String price;
        /**
         * count is per line, so a line total is price times count, e.g. a price of "19.90" and a
         * count of 3 give 59.70 once the price is parsed.
         */
        private int count;

        public String getGoods_id() {
            return goods_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getPrice() {
            return price;
        }

        public int getCount() {
            return count;
        }
    }
}
