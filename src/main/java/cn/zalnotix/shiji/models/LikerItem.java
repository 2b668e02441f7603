/*
 * Read-only user entry except for the follow flag, which has a setter so it can change in place.
 */
package cn.zalnotix.shiji.models;

public class LikerItem {

    private int user_id;
    private String name;
    private String head;
    private boolean is_follow;

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

    /**
     * The getter keeps the field's name, as in BackgroundItem.
     */
    public boolean is_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
