/*
 * Read-only comment record that names its author twice, as user_id and as a User object, and links
 * to another comment through parent_id.
 */
package cn.zalnotix.shiji.models;

public class CommentItem {

    private int id;
    private int user_id;
    private User user;
    private String content;
    private int parent_id;
    private String reply_name;
    /**
     * Seconds, not milliseconds: multiply by 1000 before handing it to java.util.Date.
     */
    private long create_time;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getReply_name() {
        return reply_name;
    }

    /** seconds since 1970 */
    public long getCreate_time() {
        return create_time;
    }
}
