/*
 * A read-only work listed under a tag: id, text, image, like and comment counts, and the posting
 * User, which carries its own follow flag.
 */
package cn.zalnotix.shiji.models;

public class TagProduceItem {

    private int work_id;
    private String content;
    private String image;
    private int like_count;
    private int comment_count;
    private User user;

    public int getWork_id() {
        return work_id;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public User getUser() {
        return user;
    }
}
