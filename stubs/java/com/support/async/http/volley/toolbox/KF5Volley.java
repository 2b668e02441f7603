/* Stand-in for the chat SDK's renamed copy of Volley (not served by any registry): a started com.android.volley queue. */
package com.support.async.http.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.support.async.http.volley.KF5RequestQueue;

import java.io.File;

public class KF5Volley {

    // as Volley.newRequestQueue, without its pre-Gingerbread HttpClient branch (org.apache.http is gone)
    public static KF5RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return new KF5RequestQueue(queue);
    }
}
