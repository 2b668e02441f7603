/*
 * Requests the brand list through the shared HttpRequest with a fixed page size and no offset.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;

import java.util.HashMap;

public class BrandsCtrl extends BaseCtrl{

    /**
     * This is sent as "limit" on every call. brandsList takes no offset, so its map holds only
     * this one entry.
     */
    public static final int Limit=8;

    public HttpRequest httpRequest;
    public Handler mHandler;

    public BrandsCtrl(Handler handler) {
        mHandler=handler;
        httpRequest=HttpRequest.getInstance();
    }

    public void brandsList(MsgCallBack callBack){
        HashMap<String,Object> jsonObject=new HashMap<>();
        jsonObject.put("limit",Limit);
        httpRequest.brandsList(callBack,jsonObject,mHandler);
    }
}
