/*
 * Plain pair of a goods id and its count, with an empty constructor and setters so it can be built
 * blank and filled, or made in one step.
 */
package cn.zalnotix.shiji.models;

/**
 * 本地保存的购物车商品：商品id和数量
 */
public class ShoppingCartPost {

    private String goods_id;
    /**
     * No range check: a zero or negative count is stored as given.
     */
    private int count;

    public ShoppingCartPost() {
    }

    public ShoppingCartPost(String goods_id, int count) {
        this.goods_id = goods_id;
        this.count = count;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
