/*
 * Write-only request body with two setters and no getters; both fields stay null until set.
 */
package cn.zalnotix.shiji.models;

/**
 * 提交本地购物车的请求参数，data为购物车的base64
 */
public class ShoppingCartPostObject {

    private String data;
    private String format;

    public void setData(String data) {
        this.data = data;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
