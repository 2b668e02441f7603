/* Stand-in for the analytics SDK's Tracker (not served by Maven Central): it only records the events it is sent. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

    public final List<String> events = new ArrayList<>();

    public void send(String category, String action) {
        events.add(category + "/" + action);
    }
}
