/*
 * Holds a single read-only cover string, null until filled.
 */
package cn.zalnotix.shiji.models;

public class Goods {

    private String cover;

    public String getCover() {
        return cover;
    }
}
