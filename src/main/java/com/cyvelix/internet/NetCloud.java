/*
 * Static entry points for one-off calls that need no caller-supplied queue. They cover a file
 * download run through FileAsyncTask, a user initialisation that posts appid and email and records
 * the outcome in SDKPreference, registering and removing a push token, and a custom-field GET. The
 * three POST helpers and the GET share the queue from getRequestQueue, and their replies arrive
 * later through listeners. Only initUserInfo reports back, and it does so through its CallBack.
 */
package com.cyvelix.internet;

import android.annotation.SuppressLint;
import android.content.Context;

import com.kf5.support.v4.util.ArrayMap;
import com.zaldarix.internet.HttpAPI;
import com.cyvelix.api.CallBack;
import com.cyvelix.api.DataLoadListener;
import com.cyvelix.init.UserInfo;
import com.cyvelix.utils.SDKPreference;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.support.async.http.volley.AuthFailureError;
import com.support.async.http.volley.KF5RequestQueue;
import com.support.async.http.volley.KF5Response;
import com.support.async.http.volley.VolleyError;
import com.support.async.http.volley.toolbox.KF5JsonObjectRequest;
import com.support.async.http.volley.toolbox.KF5StringRequest;
import com.support.async.http.volley.toolbox.KF5Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static one-off calls. They share one request queue, built with KF5Volley.newRequestQueue on the
 * first call, since each queue starts dispatcher threads that never stop.
 */
public class NetCloud {

    private static KF5RequestQueue mRequestQueue;

    /**
     * synchronized so two threads that both see null on the first call cannot build two queues.
     * Only the first caller's context is used to create the queue.
     */
    private static synchronized KF5RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = KF5Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    public static void sendGetFileRequest(Context context, String url, String name,
                                          DataLoadListener linstener) {
        FileAsyncTask task = new FileAsyncTask(context, linstener);
        // url and name become params[0] and params[1] in doInBackground. AsyncTask requires
        // execute to be called on the main thread.
        task.execute(url, name);
    }

    //初始化用户信息
    public static void initUserInfo(final Context context, final CallBack callBack, final String email, final String appid) {
        // This local shares the static field's name and shadows it inside the method.
        KF5RequestQueue mRequestQueue = getRequestQueue(context);

        KF5StringRequest request = new KF5StringRequest(KF5StringRequest.Method.POST, HttpAPI.getInitTicketUserApi(context),
                new KF5Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                            // If parsing yields null, neither callback method is called.
                            if (jsonObject != null) {
                                // getInt throws when "error" is absent. That exception is caught
                                // below, and callBack then gets the reply as a failure.
                                int error = jsonObject.getInt("error");
                                // The login flag is stored before onSuccess runs, so the callback
                                // already sees the saved state.
                                if (0 == error) {
                                    SDKPreference.setLoginSuccess(true, context);
                                    callBack.onSuccess(response);
                                } else {
                                    // getString throws when "message" is missing. The catch then
                                    // makes the single onFailure call, with the raw reply.
                                    String message = jsonObject.getString("message");
                                    SDKPreference.saveFailureInfo(message, context);
                                    callBack.onFailure(response);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing "error" key, reaches the caller as the
                            // raw response text.
                            callBack.onFailure(response);
                        }
                    }
                }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure passes only the error message, never a response body.
                callBack.onFailure(error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A fresh map is built on each call, from the appid and email captured at call
                // time.
                Map<String, String> map = new HashMap<String, String>();
                map.put("appid", appid);
                map.put("email", email);
                return map;
            }
        };
        mRequestQueue.add(request);
    }

    //推送token，提交服务器
    @SuppressLint("NewApi")
    public static void savePushToken(Context context, String channelId) {
        // The stored user info is read once, when the method is called. The map built from it is
        // captured and returned as-is by getParams.
        UserInfo info = SDKPreference.getUserInfo(context);
        Map<String, String> map = new ArrayMap<>();
        map.put("device_token", channelId);
        map.put("appid", info.getAppId());
        map.put("email", info.getEmail());

        KF5RequestQueue mRequestQueue = getRequestQueue(context);

        KF5StringRequest request = new KF5StringRequest(KF5StringRequest.Method.POST,
                NewSDKInterface.saveToken(context),
                new KF5Response.Listener<String>() {
                    // The response and any error are both discarded, so the caller gets no sign of
                    // the outcome.
                    @Override
                    public void onResponse(String response) {
                    }
                }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        mRequestQueue.add(request);
    }

    //删除推送token
    @SuppressLint("NewApi")
    public static void deletePushToken(Context context, String channelId) {
        // Unlike savePushToken, no email is sent, only the token and appid.
        Map<String, String> map = new ArrayMap<>();
        map.put("device_token", channelId);
        String appid = SDKPreference.getUserInfo(context).getAppId();
        map.put("appid", appid);
        KF5RequestQueue mRequestQueue = getRequestQueue(context);
        KF5StringRequest request = new KF5StringRequest(KF5StringRequest.Method.POST,
                NewSDKInterface.deleteToken(context),
                new KF5Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        mRequestQueue.add(request);
    }

    //获取客户自定义字段
    public static String getCustomField(Context context, String result) {
        KF5RequestQueue mRequestQueue = getRequestQueue(context);
        // The appid is appended straight after the base URL as raw text. No separator is added
        // here and no encoding is applied.
        String url = NewSDKInterface.getCustomerField(context) + "appid=" + SDKPreference.getUserInfo(context).getAppId();
        KF5JsonObjectRequest kF5JsonObjectRequest = new KF5JsonObjectRequest(KF5JsonObjectRequest.Method.GET, url,
                "",
                new KF5Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mRequestQueue.add(kF5JsonObjectRequest);
        // Returns the argument unchanged right after queuing. The request finishes later, and its
        // response does not reach this value.
        return result;

    }

}
