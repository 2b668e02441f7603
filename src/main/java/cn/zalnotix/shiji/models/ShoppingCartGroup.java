/*
 * Site header of a cart section: it has the same fields as ShoppingCartList without the goods, but
 * every field here is settable, so a group can be built from a list's values on the device.
 */
package cn.zalnotix.shiji.models;

/**
 * 购物车列表的站点分组
 */
public class ShoppingCartGroup {

    /**
     * Nothing links a group to a ShoppingCartList, and the two share no code, so a field added to
     * one does not appear in the other.
     */
    private String country;
    private String country_flag;
    private String site;
    /**
     * site_id is 0 until set, and the string fields are null.
     */
    private int site_id;
    private String siteDes;
    private String delivery;
    private String delivery_des;
    /**
     * fee and free_fee are strings, so compare them only after parsing, e.g. new
     * BigDecimal("88").compareTo(new BigDecimal("99")) is negative.
     */
    private String fee;
    private String free_fee;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public void setCountry_flag(String country_flag) {
        this.country_flag = country_flag;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getSite_id() {
        return site_id;
    }

    public void setSite_id(int site_id) {
        this.site_id = site_id;
    }

    public String getSiteDes() {
        return siteDes;
    }

    public void setSiteDes(String siteDes) {
        this.siteDes = siteDes;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getDelivery_des() {
        return delivery_des;
    }

    public void setDelivery_des(String delivery_des) {
        this.delivery_des = delivery_des;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getFree_fee() {
        return free_fee;
    }

    public void setFree_fee(String free_fee) {
        this.free_fee = free_fee;
    }
}
