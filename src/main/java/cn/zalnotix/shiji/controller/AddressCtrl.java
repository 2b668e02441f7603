/*
 * Turns address actions from the UI into calls on the shared HttpRequest, passing along the
 * caller's MsgCallBack and the Handler given at construction. Listing, adding, updating and
 * deleting each make one request. Adding sends the item as a JSON string, while updating and
 * deleting send key-value maps.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.models.AddressListItem;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.HashMap;

public class AddressCtrl extends BaseCtrl {

    private HttpRequest httpRequest;
    private Handler mHandler;

    public AddressCtrl(Handler handler) {
        mHandler = handler;
        httpRequest = HttpRequest.getInstance();
    }

    /**
     * Sends no parameters; the address list comes back through callBack.
     */
    public void getAddress(MsgCallBack callBack) {
        httpRequest.addressList(callBack, mHandler);
    }

    public void addAddress(AddressListItem item, MsgCallBack callBack) {
        Gson gson = new Gson();
        // The whole AddressListItem is serialized, so its fields, rather than separate arguments,
        // form the request body.
        String json = NBSGsonInstrumentation.toJson(gson, item);
        httpRequest.addAddress(callBack, json, mHandler);
    }

    public void updateAddress(int id, String mobile, String recipient_, String post_code_, String province_,
                       String city_, String district_, String address_, String identityNumber, String frontImage,
                       String backImage, MsgCallBack callBack) {
        // Parameter names are mapped to server keys: recipient_ goes under "recipient",
        // identityNumber under "identity_number" and frontImage under "identity_copy_front".
        // HashMap keeps null values, so a null argument stays in the map under its key.
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("id",id);
        jsonObject.put("mobile",mobile);
        jsonObject.put("recipient",recipient_);
        jsonObject.put("post_code",post_code_);
        jsonObject.put("province",province_);
        jsonObject.put("city",city_);
        jsonObject.put("district",district_);
        jsonObject.put("address",address_);
        jsonObject.put("identity_number",identityNumber);
        jsonObject.put("identity_copy_front",frontImage);
        jsonObject.put("identity_copy_back",backImage);
        httpRequest.updateAddress(callBack, jsonObject, mHandler);
    }

    public void deleteAddress(int id, MsgCallBack callBack) {
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("id",id);
        // Only the id is sent, boxed to an Integer by the map.
        httpRequest.deleteAddress(callBack, jsonObject, mHandler);
    }

}
