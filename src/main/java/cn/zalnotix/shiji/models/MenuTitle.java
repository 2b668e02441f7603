/*
 * Read-only holder for one title string, null until filled.
 */
package cn.zalnotix.shiji.models;

/**
 * The title an H5 page gives its screen.
 */
public class MenuTitle {

    private String title;

    public String getTitle() {
        return title;
    }
}
