/*
 * Mutable page descriptor; every field has a setter.
 */
package cn.zalnotix.shiji.models;

/**
 * An H5 page to open: its kind, its path under HttpOptions.HTMLURL and the data handed to it.
 */
public class HtmlInfo {

    private int type;
    private String url;
    /**
     * Typed Object, so its real type depends on whoever set it, and a wrong cast fails only at run
     * time.
     */
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
