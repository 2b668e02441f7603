/* Stand-in for the chat SDK's renamed copy of Volley (not served by any registry): its reply listeners. */
package com.support.async.http.volley;

public class KF5Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
