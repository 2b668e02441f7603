/*
 * Holds one goods id, kept as a string, with a getter and a setter.
 */
package cn.zalnotix.shiji.models;

public class GoodsIdInfo {

    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
