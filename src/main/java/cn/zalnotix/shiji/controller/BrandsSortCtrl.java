/*
 * Requests the sorted brand list through the shared HttpRequest by offset, always with a limit of
 * 0.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;

import java.util.HashMap;

public class BrandsSortCtrl extends BaseCtrl{

    public static final int Limit=0;

    public HttpRequest httpRequest;
    public Handler mHandler;

    public BrandsSortCtrl(Handler handler) {
        mHandler=handler;
        httpRequest=HttpRequest.getInstance();
    }

    /**
     * The map carries the caller's offset plus Limit, so offset 20 sends offset 20 and limit 0.
     */
    public void brandsSortCtrl(int offset,MsgCallBack callBack){
        HashMap<String,Object> jsonObject=new HashMap<>();
        jsonObject.put("offset",offset);
        jsonObject.put("limit",Limit);
        // No paging state is kept here, so the caller must track the offset.
        httpRequest.brandsSortCtrl(callBack,jsonObject,mHandler);
    }
}
