/* Stand-in for the chat SDK's renamed copy of Universal Image Loader (not served by any registry): hands on to the served ImageLoader. */
package com.support.imageloader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class KF5ImageLoader {

    private static final KF5ImageLoader INSTANCE = new KF5ImageLoader();

    public static KF5ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
