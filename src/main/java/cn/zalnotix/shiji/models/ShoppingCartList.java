/*
 * Read-only and with getters only: the site fields of ShoppingCartGroup plus the goods in goodses.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

/**
 * 购物车中一个站点的商品
 */
public class ShoppingCartList {

    private String country;
    private String country_flag;
    private String site;
    private int site_id;
    private String siteDes;
    private String delivery;
    private String delivery_des;
    private String fee;
    private String free_fee;
    /**
     * Null when no goods came with the site; the getter returns the list itself rather than a
     * copy, so changes to its items, such as setChecked, stay in this list.
     */
    private ArrayList<ShoppingCartGoods> goodses;

    public String getCountry() {
        return country;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public String getSite() {
        return site;
    }

    public int getSite_id() {
        return site_id;
    }

    public String getSiteDes() {
        return siteDes;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getDelivery_des() {
        return delivery_des;
    }

    /**
     * fee and free_fee are strings, so parse them before any sum.
     */
    public String getFee() {
        return fee;
    }

    public String getFree_fee() {
        return free_fee;
    }

    public ArrayList<ShoppingCartGoods> getGoodses() {
        return goodses;
    }
}
