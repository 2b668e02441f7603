/* Stand-in for the chat SDK's renamed copy of Volley (not served by any registry): a JSON object request on com.android.volley. */
package com.support.async.http.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.support.async.http.volley.KF5Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class KF5JsonObjectRequest extends JsonRequest<JSONObject> {

    public KF5JsonObjectRequest(int method, String url, String requestBody,
                                final KF5Response.Listener<JSONObject> listener, KF5Response.ErrorListener errorListener) {
        super(method, url, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onResponse(response);
            }
        }, KF5StringRequest.errors(errorListener));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
