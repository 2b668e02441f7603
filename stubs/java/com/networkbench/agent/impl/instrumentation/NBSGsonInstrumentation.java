/* Stand-in for the APM SDK's Gson wrapper (not served by any registry): passes through to Gson. */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

public class NBSGsonInstrumentation {

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }

}
