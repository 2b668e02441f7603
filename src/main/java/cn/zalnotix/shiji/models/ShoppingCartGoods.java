/*
 * Cart line that mixes read-only data with three settable fields: count, checked and isEdit.
 */
package cn.zalnotix.shiji.models;

/**
 * 购物车商品，status为1时有货，其他为售罄；checked和isEdit为界面状态
 */
public class ShoppingCartGoods {

    private int cartId;
    private String goods_id;
    private String title;
    private String cover;
    /**
     * price is a string, so a line total needs parsing first, e.g. "12.50" with count 2 gives
     * 25.00.
     */
    private String price;
    private int count;
    private int status;
    /**
     * checked and isEdit start false, and their getters use a get prefix rather than is.
     */
    private boolean checked;
    private boolean isEdit;

    public int getCartId() {
        return cartId;
    }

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

    /**
     * Accepts any int, including 0 or a negative number; no bounds are checked here.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
