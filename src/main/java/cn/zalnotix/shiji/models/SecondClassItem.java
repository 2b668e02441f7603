/*
 * Read-only category entry; nothing here gives a group id, so items are grouped by comparing their
 * category strings with equals.
 */
package cn.zalnotix.shiji.models;

/**
 * A category of a product type; category is the name of the group it shows under.
 */
public class SecondClassItem {

    private int id;
    private String name;
    private String icon;
    private String category;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCategory() {
        return category;
    }
}
