/*
 * Read-only tag summary of id, text and image, the element of TagLikeObject's list.
 */
package cn.zalnotix.shiji.models;

public class TagLikeItem {

    private int tag_id;
    private String content;
    private String image;

    public int getTag_id() {
        return tag_id;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
