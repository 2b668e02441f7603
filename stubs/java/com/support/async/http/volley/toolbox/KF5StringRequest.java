/* Stand-in for the chat SDK's renamed copy of Volley (not served by any registry): hands on to com.android.volley's StringRequest. */
package com.support.async.http.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.support.async.http.volley.KF5Response;
import com.support.async.http.volley.VolleyError;

public class KF5StringRequest extends StringRequest {

    public KF5StringRequest(int method, String url, final KF5Response.Listener<String> listener,
                            KF5Response.ErrorListener errorListener) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, errors(errorListener));
    }

    static Response.ErrorListener errors(final KF5Response.ErrorListener errorListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                errorListener.onErrorResponse(new VolleyError(error));
            }
        };
    }
}
