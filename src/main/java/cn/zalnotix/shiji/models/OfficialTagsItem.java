/*
 * Read-only holder for one int tag id, 0 until filled.
 */
package cn.zalnotix.shiji.models;

public class OfficialTagsItem {

    private int tag_id;

    public int getTag_id() {
        return tag_id;
    }
}
