/*
 * Write-only holder for one source string: it has a setter and no getter.
 */
package cn.zalnotix.shiji.models;

/**
 * 获取服务器购物车的请求参数
 */
public class ShoppingCarSourceObject {

    private String source;

    public void setSource(String source) {
        this.source = source;
    }
}
