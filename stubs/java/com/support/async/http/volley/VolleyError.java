/* Stand-in for the chat SDK's renamed copy of Volley (not served by any registry): wraps com.android.volley's error. */
package com.support.async.http.volley;

public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(com.android.volley.VolleyError error) {
        // The new error's networkResponse is always null, unlike a Volley error built from an HTTP
        // reply, which carries that reply; the original error is reachable through getCause().
        super(error.getMessage(), error);
    }
}
