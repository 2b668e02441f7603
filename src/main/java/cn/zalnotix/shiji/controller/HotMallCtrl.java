/*
 * Requests the hot mall list through the shared HttpRequest, sending only a fixed limit of 8.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;

import java.util.HashMap;

public class HotMallCtrl extends BaseCtrl{

    public static final int Limit=8;

    public HttpRequest httpRequest;

    public Handler mHandler;

    public HotMallCtrl(Handler handler){
        this.mHandler=handler;
        httpRequest=HttpRequest.getInstance();
    }

    public void hotMallCtrl(MsgCallBack callBack){
        HashMap<String,Object> jsonObject=new HashMap<>();
        // Limit is the only parameter and there is no offset, so every call sends the same map:
        // limit 8.
        jsonObject.put("limit",Limit);
        httpRequest.hotMallCtrl(callBack,jsonObject,mHandler);
    }
}
