/*
 * Requests second-level category data for a given id through the shared HttpRequest. Unlike most
 * of the other controllers, its fields are private.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;

import java.util.HashMap;

public class SecondClassCtrl extends BaseCtrl{

    private HttpRequest httpRequest;

    private Handler mHandler;

    public SecondClassCtrl(Handler handler){
        this.mHandler=handler;
        httpRequest=HttpRequest.getInstance();
    }

    public void secondClassCtrl(int id,MsgCallBack callBack){
        HashMap<String,Object> jsonObject=new HashMap<>();
        // The id is the only key. It is forwarded to HttpRequest.secomdClassCtrl along with the
        // stored Handler.
        jsonObject.put("id",id);
        httpRequest.secomdClassCtrl(callBack,jsonObject,mHandler);
    }
}
