/*
 * Requests the sorted hot mall list through the shared HttpRequest, handing over the caller's
 * MsgCallBack and the stored Handler.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;

import java.util.HashMap;

public class HotMallSortCtrl extends BaseCtrl{

    public static final int Limit=0;

    public HttpRequest httpRequest;

    public Handler mHandler;

    public HotMallSortCtrl(Handler handler){
        // The Handler is kept for every request this controller makes. HttpRequest comes from
        // getInstance() rather than being created here.
        this.mHandler=handler;
        httpRequest=HttpRequest.getInstance();
    }

    public void hotMallSortCtrl(MsgCallBack callBack){
        HashMap<String,Object> jsonObject=new HashMap<>();
        jsonObject.put("limit",Limit);
        httpRequest.hotMallSortCtrl(callBack,null,mHandler);
    }
}
