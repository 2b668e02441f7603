/*
 * Looks up resource ids by name through the Resources and package name that init captures, so init
 * must run before any lookup.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks the SDK's layouts, ids and drawables up by name in the app's package.
 */
public class ResourceIDFinder {

    private static Resources resources;
    private static String packageName;

    public static void init(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists.
     */
    public static int getResLayoutID(String name) {
        return resources.getIdentifier(name, "layout", packageName);
    }

    public static int getResIdID(String name) {
        return resources.getIdentifier(name, "id", packageName);
    }

    public static int getResDrawableID(String name) {
        return resources.getIdentifier(name, "drawable", packageName);
    }
}
