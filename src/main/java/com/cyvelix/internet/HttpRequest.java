/*
 * Turns each support-desk operation into a URL from NewSDKInterface or HttpAPI and puts one
 * request on the queue the caller supplies. Writes go through sendPostRequest as form parameters,
 * and reads go through sendGetRequest, which parses the reply as a JSON object. Both paths end in
 * the same two calls: onSuccess gets the body as a String and onFailure gets the error's message.
 * The callback runs whenever the queue delivers a response, so callBack must be non-null.
 */
package com.cyvelix.internet;

import android.content.Context;

import com.zaldarix.internet.HttpAPI;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.support.async.http.volley.AuthFailureError;
import com.support.async.http.volley.KF5RequestQueue;
import com.support.async.http.volley.KF5Response;
import com.support.async.http.volley.VolleyError;
import com.support.async.http.volley.toolbox.KF5JsonObjectRequest;
import com.support.async.http.volley.toolbox.KF5StringRequest;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {
    private HttpRequest() {
    }

    /**
     * The holder class is loaded on the first call only. JVM class initialisation then builds
     * exactly one instance without explicit locking.
     */
    public static final HttpRequest getInstance() {
        return HttpRequestHolder.INSTANCE;
    }

    private static class HttpRequestHolder {
        private static final HttpRequest INSTANCE = new HttpRequest();
    }

    /**
     * The caller's map is not copied. getParams later adds the common post parameters into it.
     */
    public void sendCreateTicketRequest(final Context context, final Map<String, String> map, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        sendPostRequest(context, NewSDKInterface.createOrder(context), map, requestQueue, callBack);
    }

    public void sendReplyTicketRequest(final Context context, final Map<String, String> map, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        sendPostRequest(context, NewSDKInterface.replyOrder(context), map, requestQueue, callBack);
    }

    public void sendGetTicketReplyDetailRequest(final Context context, String ticket_id, int page, int pagesize, KF5RequestQueue requestQueue, HttpRequestCallBack callBack) {
        String url = NewSDKInterface.getOrderReplyDetail(ticket_id, page, pagesize, context);
        sendGetRequest(url, requestQueue, callBack);
    }

    public void sendGetTicketCategoriesListRequest(final Context context, int page, int pagesize, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        String url = NewSDKInterface.getOrderCategoriesList(context, page, pagesize);
        sendGetRequest(url, requestQueue, callBack);
    }

    public void sendSearchDocumentRequest(final Context context, String key, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        // The one-argument URLEncoder.encode uses the platform default charset to escape the
        // search key.
        String url = NewSDKInterface.getSearchDocument(URLEncoder.encode(key), context);
        sendGetRequest(url, requestQueue, callBack);
    }

    public void sendGetTicketForumListRequest(final Context context, int page, int pageSize, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        String url = NewSDKInterface.getOrderForumsList(context, page, pageSize);
        sendGetRequest(url, requestQueue, callBack);
    }

    public void sendGetTicketForumByIDRequest(final Context context, String category_id, int page, int pagesize, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        String url = NewSDKInterface.getOrderForumsById(category_id, page, pagesize, context);
        sendGetRequest(url, requestQueue, callBack);
    }

    public void sendGetTicketPostListRequest(final Context context, int page, int pagesize, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        String url = NewSDKInterface.getAllPostsList(context, page, pagesize);
        sendGetRequest(url, requestQueue, callBack);
    }

    public void sendGetTicketPostByIDRequest(final Context context, String forum_id, int page, int pagesize, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        String url = NewSDKInterface.getOrderPostById(forum_id, page, pagesize, context);
        sendGetRequest(url, requestQueue, callBack);
    }

    public void sendGetPostDetailRequest(final Context context, String post_id, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        String url = NewSDKInterface.getPostDetail(post_id, context);
        sendGetRequest(url, requestQueue, callBack);
    }

    public void sendGetTicketListRequest(final Context context, int page, int pagesize, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        String url = NewSDKInterface.getOrderList(context, page, pagesize);
        sendGetRequest(url, requestQueue, callBack);
    }

    public void sendGetTicketAttributeRequest(final Context context, String ticket_id, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        String url = NewSDKInterface.getOrderAttribute(context, ticket_id);
        sendGetRequest(url, requestQueue, callBack);
    }

    public void sendInitIMUserRequest(final Context context, final Map<String, String> map, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        // The only call here whose URL comes from HttpAPI rather than NewSDKInterface.
        sendPostRequest(context, HttpAPI.getInitIMUserApi(context), map, requestQueue, callBack);
    }

    public void sendGetCustomFieldRequest(final Context context, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        String url = NewSDKInterface.getCustomerField(context);
        sendGetRequest(url, requestQueue, callBack);
    }


    /**
     * Shared by every POST. The response body goes to onSuccess unparsed, so callers handle any
     * error field inside a 200 reply themselves.
     */
    private void sendPostRequest(final Context context, String url, final Map<String, String> map, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        KF5StringRequest kf5StringRequest = new KF5StringRequest(KF5StringRequest.Method.POST, url, new KF5Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.onSuccess(response);
            }
        }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can be null, so onFailure may receive null.
                callBack.onFailure(error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                map.putAll(HttpRequestParams.getPostParams(context));
                return map;
            }
        };
        requestQueue.add(kf5StringRequest);
    }


    private void sendGetRequest(String url, KF5RequestQueue requestQueue, final HttpRequestCallBack callBack) {
        // The empty string is passed as the request body for a GET, and the reply is delivered as
        // a parsed JSONObject.
        KF5JsonObjectRequest jsonObjectRequest = new KF5JsonObjectRequest(KF5JsonObjectRequest.Method.GET, url, "", new KF5Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Converts the object back to text so GET and POST callers both receive a String.
                String responseString = NBSJSONObjectInstrumentation.toString(response);
                callBack.onSuccess(responseString);
            }
        }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onFailure(error.getMessage());
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

}
