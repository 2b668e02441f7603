/*
 * Details of one tag: its text, image, description, contribution count and a follow flag. Only the
 * follow flag has a setter, so it alone can be changed after the object is filled.
 */
package cn.zalnotix.shiji.models;

public class TagDetails {

    private String content;
    private String image;
    private String desc;
    private boolean is_follow;
    private int contribution_count;

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    public boolean is_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public int getContribution_count() {
        return contribution_count;
    }
}
