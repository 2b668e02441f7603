/*
 * Holds one cookie string with a getter and a setter; the value passes through unchanged.
 */
package cn.zalnotix.shiji.models;

/**
 * H5页面读取的购物车cookie
 */
public class CookieInfo {

    private String cookie;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
