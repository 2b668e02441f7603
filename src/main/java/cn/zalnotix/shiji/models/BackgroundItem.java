/*
 * Brand data that is read-only except for the follow flag, the one field with a setter, so that
 * flag can change in place while the rest stays as it was read.
 */
package cn.zalnotix.shiji.models;

/**
 * A brand: its page header and whether the signed-in user follows it.
 */
public class BackgroundItem {

    private String name;
    private String logo;
    private String image;
    private String des;
    private String tag;
    private int tag_id;
    private boolean is_follow;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getImage() {
        return image;
    }

    public String getDes() {
        return des;
    }

    public String getTag() {
        return tag;
    }

    public int getTag_id() {
        return tag_id;
    }

    /**
     * The getter keeps the field's name, is_follow, instead of a get or is prefix.
     */
    public boolean is_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
