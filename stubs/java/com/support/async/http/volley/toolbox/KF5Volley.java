/* Stand-in for the chat SDK's renamed copy of Volley (not served by any registry): hands on to com.android.volley. */
package com.support.async.http.volley.toolbox;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.support.async.http.volley.KF5RequestQueue;

public class KF5Volley {

    public static KF5RequestQueue newRequestQueue(Context context) {
        return new KF5RequestQueue(Volley.newRequestQueue(context));
    }
}
