/*
 * Wraps requests about works: banner and feed lists, details, comments, likes, reports, and work
 * lists for a user or for a user's tag. Most methods fill a new HashMap from their arguments and
 * pass it, with the caller's MsgCallBack and the stored Handler, to HttpRequest; bannerList sends
 * only the callback and the Handler. Paged methods add limit 10 unless told otherwise. userWorks,
 * workListAll and both workList overloads all end in HttpRequest.workList and differ only in the
 * keys they send.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;

import java.util.HashMap;

public class WorkCtrl extends BaseCtrl {

    /**
     * This is the default page size for paged calls. The four-argument workList lets a caller
     * override it, and workListAll leaves limit out.
     */
    public static final int Limit = 10;

    public HttpRequest httpRequest;
    public Handler mHandler;

    public WorkCtrl(Handler handler) {
        mHandler = handler;
        httpRequest = HttpRequest.getInstance();
    }

    /**
     * 轮播图列表
     *
     * @param callBack
     */
    public void bannerList(MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        // Banners take no parameters, so only the callback and the Handler are passed.
        httpRequest.bannerList(callBack, mHandler);
    }

    /**
     * 推荐列表
     *
     * @param offset
     * @param callBack
     */
    public void recommendList(int offset, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        // Recommended and followed feeds send the same offset-and-limit shape to different
        // HttpRequest methods.
        httpRequest.recommendList(callBack, jsonObject, mHandler);
    }

    /**
     * 关注列表
     *
     * @param offset
     * @param callBack
     */
    public void followList(int offset, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.followList(callBack, jsonObject, mHandler);
    }

    /**
     * 作品详情
     *
     * @param work_id
     * @param callBack
     */
    public void details(int work_id, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("work_id", work_id);
        httpRequest.details(callBack, jsonObject, mHandler);
    }

    /**
     * 添加评论
     *
     * @param work_id
     * @param parent_id
     * @param comment
     * @param callBack
     */
    public void addComment(int work_id, String parent_id, String comment, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("work_id", work_id);
        // parent_id is a String here, unlike the int ids. It is put even when null, since HashMap
        // keeps null values.
        jsonObject.put("parent_id", parent_id);
        jsonObject.put("comment", comment);
        httpRequest.addComment(callBack, jsonObject, mHandler);
    }

    /**
     * 评论列表
     *
     * @param work_id
     * @param offset
     * @param callBack
     */
    public void commnetList(int work_id, int offset, MsgCallBack callBack) {
        // commnetList and likedUser both send work_id, offset and Limit to their own HttpRequest
        // methods.
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("work_id", work_id);
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.commnetList(callBack, jsonObject, mHandler);
    }

    /**
     * 点赞用户列表
     *
     * @param work_id
     * @param offset
     * @param callBack
     */
    public void likedUser(int work_id, int offset, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("work_id", work_id);
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.likedUser(callBack, jsonObject, mHandler);
    }

    /**
     * 自己作品列表
     *
     * @param offset
     * @param callBack
     */
    public void userWorks(int offset, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        // Sending type 0 with no user_id is what separates this own-works request from workList,
        // which sends user_id and no type.
        jsonObject.put("type", 0);
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.workList(callBack, jsonObject, mHandler);
    }

    /**
     * 作品列表
     *
     * @param user_id
     * @param offset
     * @param callBack
     */
    public void workList(int user_id, int offset, MsgCallBack callBack) {
        // Delegates to the four-argument overload with Limit; for example, workList(3, 0, cb)
        // sends user_id 3, offset 0 and limit 10.
        workList(user_id, offset, callBack, Limit);
    }
    
    public void workListAll(int user_id, int offset, MsgCallBack callBack) {
        // This uses the same keys as workList but without limit, so this class does not set the
        // page size.
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("user_id", user_id);
        jsonObject.put("offset", offset);
        httpRequest.workList(callBack, jsonObject, mHandler);
    }
    
    public void workList(int user_id, int offset, MsgCallBack callBack, int limit) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("user_id", user_id);
        jsonObject.put("offset", offset);
        // The caller's limit is sent unchanged in place of Limit.
        jsonObject.put("limit", limit);
        httpRequest.workList(callBack, jsonObject, mHandler);
    }

    /**
     * 用户标签下的作品列表
     *
     * @param user_id
     * @param tag_id
     * @param offset
     * @param callBack
     */
    public void userTagWorks(int user_id, int tag_id, int offset, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        // Sends two ids plus paging: user 3 and tag 8 at offset 10 give user_id 3, tag_id 8,
        // offset 10 and limit 10.
        jsonObject.put("user_id", user_id);
        jsonObject.put("tag_id", tag_id);
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.userTagWorks(callBack, jsonObject, mHandler);
    }

    /**
     * 作品举报
     *
     * @param work_id
     * @param reason
     * @param callBack
     */
    public void report(int work_id, String reason, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("work_id", work_id);
        // reason is free text from the caller and is put as is.
        jsonObject.put("reason", reason);
        httpRequest.report(callBack, jsonObject, mHandler);
    }

    /**
     * 作品点赞
     *
     * @param work_id
     * @param callBack
     */
    public void like(int work_id, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("work_id", work_id);
        // Only work_id is sent. Nothing here tracks whether the work is already liked, so repeated
        // calls send the same request.
        httpRequest.like(callBack, jsonObject, mHandler);
    }
}
