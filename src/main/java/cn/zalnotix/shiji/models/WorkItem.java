/*
 * One posted work with its author, text, time, counts, like flag, images and tags. Besides the
 * getters, it turns the tag list into names and finds a tag by name, and both treat a null tag
 * list as empty.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

public class WorkItem {

    private int work_id;
    private int user_id;
    private User user;
    private String content;
    private long create_time;
    private int like_count;
    private int comment_count;
    private boolean is_like;
    private ArrayList<WorkImage> images;
    private ArrayList<TagItem> tags;

    public int getWork_id() {
        return work_id;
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

    /** seconds since 1970 */
    public long getCreate_time() {
        return create_time;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public boolean is_like() {
        return is_like;
    }

    public ArrayList<WorkImage> getImages() {
        return images;
    }

    /** The names of the work's tags, for the tag links. */
    public String[] getTagArray() {
        // A null tag list gives an empty array, never null. For example, two tags give a
        // two-element array in list order.
        String[] names = new String[tags == null ? 0 : tags.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tags.get(i).getContent();
        }
        return names;
    }

    /** The work's tag with this name, or null. */
    public TagItem find(String name) {
        if (tags != null) {
            for (TagItem tag : tags) {
                // Uses equals, so a match must be exact and case-sensitive; when names repeat, the
                // first tag in the list wins.
                if (tag.getContent().equals(name)) {
                    return tag;
                }
            }
        }
        return null;
    }
}
