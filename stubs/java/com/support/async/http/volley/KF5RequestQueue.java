/* Stand-in for the chat SDK's renamed copy of Volley (not served by any registry): hands on to com.android.volley's queue. */
package com.support.async.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class KF5RequestQueue {

    private final RequestQueue queue;

    public KF5RequestQueue(RequestQueue queue) {
        this.queue = queue;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
