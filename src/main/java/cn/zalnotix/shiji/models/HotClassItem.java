package cn.zalnotix.shiji.models;

public class HotClassItem {

    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
