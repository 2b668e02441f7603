/*
 * Requests the single category list through the shared HttpRequest with a fixed limit of 10 and no
 * offset.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;

import java.util.HashMap;

public class SingleClassCtrl extends BaseCtrl {

    public static final int Limit = 10;

    public HttpRequest httpRequest;

    public Handler mHandler;

    public SingleClassCtrl(Handler handler) {
        this.mHandler = handler;
        httpRequest = HttpRequest.getInstance();
    }

    public void singleClassList(MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        // No offset is sent, so repeated calls all send the same map: limit 10.
        jsonObject.put("limit", Limit);
        httpRequest.singleClassList(callBack, jsonObject, mHandler);
    }
}
