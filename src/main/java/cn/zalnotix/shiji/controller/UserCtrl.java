/*
 * Wraps user-related requests: own profile, other users' profiles, following, fans, tags, photo
 * wall, photo upload and browse lists. Each method puts its arguments into a new HashMap. It hands
 * that map, with the caller's MsgCallBack and the Handler given at construction, to the
 * HttpRequest method of the same name. Paged methods add limit 10, except photoList, which sends
 * no limit. The class keeps no state between calls, so the caller tracks offsets.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;

import java.io.File;
import java.util.HashMap;

public class UserCtrl extends BaseCtrl {

    /**
     * This is sent as "limit" by userFollowing, userFans, userTag, rememberUserList and
     * rememberAgeUserList.
     */
    public static final int Limit = 10;

    public HttpRequest httpRequest;
    public Handler mHandler;

    public UserCtrl(Handler handler) {
        mHandler = handler;
        httpRequest = HttpRequest.getInstance();
    }

    /**
     * 个人信息
     *
     * @param callBack
     */
    public void userInfo(MsgCallBack callBack) {
        // The map is empty, so no user is named in the parameters, unlike userSnsInfo, which sends
        // user_id.
        HashMap<String, Object> jsonObject = new HashMap<>();
        httpRequest.userInfo(callBack, jsonObject, mHandler);
    }


    /**
     * 用户资料
     *
     * @param user_id
     * @param callBack
     */
    public void userSnsInfo(int user_id, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("user_id", user_id);
        httpRequest.userSnsInfo(callBack, jsonObject, mHandler);
    }

    /**
     * 用户关注
     *
     * @param user_id
     * @param callBack
     */
    public void userFollow(int user_id, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("user_id", user_id);
        // Follow and unfollow send the same single-key user_id map to different HttpRequest
        // methods.
        httpRequest.userFollow(callBack, jsonObject, mHandler);
    }

    /**
     * 取消用户关注
     *
     * @param user_id
     * @param callBack
     */
    public void userUnFollow(int user_id, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("user_id", user_id);
        httpRequest.userUnFollow(callBack, jsonObject, mHandler);
    }

    /**
     * 修改个人信息
     *
     * @param name
     * @param sign
     * @param callBack
     */
    public void updateUserInfo(String name, String sign, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        // Both keys are always put, so a null name or sign is stored as a null value rather than
        // left out.
        jsonObject.put("name", name);
        jsonObject.put("sign", sign);
        httpRequest.updateUserInfo(callBack, jsonObject, mHandler);
    }

    /**
     * 用户关注列表
     *
     * @param user_id
     * @param offset
     * @param callBack
     */
    public void userFollowing(int user_id, int offset, MsgCallBack callBack) {
        // user_id, offset and Limit are sent together; for example, user 7 at offset 20 gives
        // user_id 7, offset 20 and limit 10. userFans and userTag build the same shape.
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("user_id", user_id);
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.userFollowing(callBack, jsonObject, mHandler);
    }

    /**
     * 用户粉丝列表
     *
     * @param user_id
     * @param offset
     * @param callBack
     */
    public void userFans(int user_id, int offset, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("user_id", user_id);
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.userFans(callBack, jsonObject, mHandler);
    }

    /**
     * 用户标签
     *
     * @param user_id
     * @param offset
     * @param callBack
     */
    public void userTag(int user_id, int offset, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("user_id", user_id);
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.userTag(callBack, jsonObject, mHandler);
    }

    /**
     * 照片墙
     *
     * @param user_id
     * @param offset
     * @param callBack
     */
    public void photoList(int user_id, int offset, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("user_id", user_id);
        jsonObject.put("offset", offset);
        // Only user_id and offset are sent; unlike the other paged methods in this class, no limit
        // key is added.
        httpRequest.photoList(callBack, jsonObject, mHandler);
    }

    /**
     * 未上传照片墙数量
     *
     * @param callBack
     */
    public void photoCount(MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        // Sends an empty map; the count comes back through callBack.
        httpRequest.photoCount(callBack, jsonObject, mHandler);
    }

    /**
     * 上传照片
     *
     * @param file
     * @param time
     * @param callBack
     */
    public void photoUpload(File file, String time, MsgCallBack callBack) {
        HashMap<String,Object> jsonObject=new HashMap<>();
        // The File object itself goes into the map under "img", so the map mixes a File with the
        // String time. HttpRequest.photoUpload receives the map as is.
        jsonObject.put("img",file);
        jsonObject.put("time",time);
        httpRequest.photoUpload(callBack,jsonObject,mHandler);
    }

    /**
     * 随便看看列表
     *
     * @param offset
     * @param callBack
     */
    public void rememberUserList(int offset, MsgCallBack callBack) {
        HashMap<String,Object> jsonObject=new HashMap<>();
        // Only offset and limit are sent; rememberAgeUserList adds a user_id to the same shape.
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.rememberUserList(callBack,jsonObject,mHandler);
    }

    /**
     * 随便看另一页列表
     *
     * @param user_id
     * @param offset
     * @param callBack
     */
    public void rememberAgeUserList(int user_id, int offset, MsgCallBack callBack) {
        HashMap<String,Object> jsonObject=new HashMap<>();
        jsonObject.put("user_id", user_id);
        jsonObject.put("offset", offset);
        jsonObject.put("limit", Limit);
        httpRequest.rememberAgeUserList(callBack,jsonObject,mHandler);
    }
}
