/*
 * Wraps tag requests: hot tag lists, tag details, rankings, follow and unfollow, brand tag
 * rankings and liked tags. Each method builds a fresh map from its arguments and adds limit 10 for
 * the paged ones. It forwards that map, with the caller's MsgCallBack and the stored Handler, to
 * the HttpRequest method of the same name. No paging state is kept, so callers supply the offset.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;

import java.util.HashMap;

public class TagCtrl extends BaseCtrl {

    public static final int Limit = 10;

    public HttpRequest httpRequest;
    public Handler mHandler;

    public TagCtrl(Handler handler) {
        mHandler = handler;
        httpRequest = HttpRequest.getInstance();
    }

    /**
     * getHotTag and getHotTag2 send identical maps and differ only in which HttpRequest method
     * receives them.
     */
    public void getHotTag(int offset, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.getHotTag(callBack, jsonObject, mHandler);
    }

    public void getHotTag2(int offset, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.getHotTag2(callBack, jsonObject, mHandler);
    }

    /**
     * 标签详情
     *
     * @param tag_id   标签ID
     * @param callBack
     */
    public void tagDetails(int tag_id, MsgCallBack callBack) {
        // Single-item calls, such as this one and follow or unfollow, send only tag_id and no
        // paging keys.
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("tag_id", tag_id);
        httpRequest.tagDetails(callBack, jsonObject, mHandler);
    }

    /**
     * 标签排行
     *
     * @param tag_id
     * @param offset
     * @param callBack
     */
    public void tagRank(int tag_id, int offset, MsgCallBack callBack) {
        // A ranking page sends three keys; for example, tag 5 at offset 10 gives tag_id 5, offset
        // 10 and limit 10.
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("tag_id", tag_id);
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.tagRank(callBack, jsonObject, mHandler);
    }

    /**
     * 标签关注
     *
     * @param tag_id
     * @param callBack
     */
    public void tagFollow(int tag_id, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("tag_id", tag_id);
        // Follow and unfollow send the same single-key map, and only the HttpRequest method called
        // decides the action.
        httpRequest.tagFollow(callBack, jsonObject, mHandler);
    }

    /**
     * 标签取消关注
     *
     * @param tag_id
     * @param callBack
     */
    public void tagUnFollow(int tag_id, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("tag_id", tag_id);
        httpRequest.tagUnFollow(callBack, jsonObject, mHandler);
    }

    /**
     * 品牌标签排行
     *
     * @param tag_id
     * @param offset
     * @param callBack
     */
    public void tagStar(int tag_id, int offset, MsgCallBack callBack) {
        // This has the same shape as tagRank but goes to HttpRequest.tagStar.
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("tag_id", tag_id);
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.tagStar(callBack, jsonObject, mHandler);
    }

    /**
     * 喜欢标签
     *
     * @param offset
     * @param callBack
     */
    public void tagLike(int offset, MsgCallBack callBack) {
        // Unlike the other paged calls here, no tag_id is sent; only offset and limit are.
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.tagLike(callBack, jsonObject, mHandler);
    }
}
