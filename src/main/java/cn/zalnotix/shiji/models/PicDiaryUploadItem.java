/*
 * Serves only to hold ImageInfo, whose two public fields are filled and read directly; tags is
 * null until set.
 */
package cn.zalnotix.shiji.models;

import java.util.ArrayList;

import cn.zalnotix.shiji.widgets.TagAbleImageView;

public class PicDiaryUploadItem {

    /** A local photo (url is its file path) and the tags placed on it. */
    public static class ImageInfo {
        public String url;
        public ArrayList<TagAbleImageView.TagInfo> tags;
    }
}
