/*
 * One user profile: id, name, head image, sign and four counts, all read-only, plus a follow flag
 * with a setter. WorkItem and TagProduceItem embed it as the author.
 */
package cn.zalnotix.shiji.models;

public class User {

    private int user_id;
    private String name;
    private String head;
    private String sign;
    private int liked_count;
    private int fans_count;
    private int following_count;
    private int tags_count;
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

    public String getSign() {
        return sign;
    }

    public int getLiked_count() {
        return liked_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public int getTags_count() {
        return tags_count;
    }

    /**
     * The getter keeps the field's name instead of isIs_follow; it returns false until the flag is
     * set or filled.
     */
    public boolean is_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
