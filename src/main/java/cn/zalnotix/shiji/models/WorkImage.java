/*
 * One image of a work: its url, a goods id and the tag markers placed on it, typed by
 * TagAbleImageView.TagInfo.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

import cn.zalnotix.shiji.widgets.TagAbleImageView;

public class WorkImage {

    private String url;
    private String goods_id;
    private ArrayList<TagAbleImageView.TagInfo> tagInfos;

    public String getUrl() {
        return url;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public ArrayList<TagAbleImageView.TagInfo> getTagInfos() {
        return tagInfos;
    }
}
