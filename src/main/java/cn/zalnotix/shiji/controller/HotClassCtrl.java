/*
 * Requests the hot category list through the shared HttpRequest with an empty parameter map.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;

import java.util.HashMap;

public class HotClassCtrl extends BaseCtrl{

    /**
     * This is not put into the request; hotClassCtrl sends its map empty.
     */
    public static final int Limit=10;

    public HttpRequest httpRequest;

    public Handler mHandler;

    public HotClassCtrl(Handler handler){
        this.mHandler=handler;
        httpRequest=HttpRequest.getInstance();
    }

    public void hotClassCtrl(MsgCallBack callBack){
        HashMap<String,Object> jsonObject=new HashMap<>();
        // Only the callback and the stored Handler go along with the empty map.
        httpRequest.hotClassCtrl(callBack,jsonObject,mHandler);
    }

}
