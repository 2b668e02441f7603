/*
 * Fetches hot brands through the shared HttpRequest; the caller chooses the offset and the page
 * size is fixed at 10.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;

import java.util.HashMap;

public class HotBrandsCtrl extends BaseCtrl {

    public static final int Limit=10;

    public HttpRequest httpRequest;

    public Handler mHandler;

    public HotBrandsCtrl(Handler handler){
        this.mHandler=handler;
        httpRequest=HttpRequest.getInstance();
    }

    /**
     * The offset is passed on unchanged. This class keeps no paging state, so the caller must
     * advance the offset between calls.
     */
    public void hotHrandsList(int offset,MsgCallBack callBack){
        HashMap<String,Object> jsonObject=new HashMap<>();
        jsonObject.put("offset",offset);
        jsonObject.put("limit",Limit);
        httpRequest.hotHrandsList(callBack,jsonObject,mHandler);
    }
}
