/*
 * Two static helpers pass an image to the shared ImageLoader after Util.transfer; the second
 * helper also builds display options.
 */
package cn.zalnotix.shiji.netroid;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.zalnotix.shiji.utils.Util;

/**
 * Image loading for the app's screens, through Universal Image Loader (set up in BaseApplication).
 * A server path becomes a whole address first.
 */
public class Netroid {

    /**
     * Uses the loader's default display options.
     */
    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(Util.transfer(url), imageView);
    }

    /**
     * defaultRes is shown while loading, for an empty address and on failure, and images are
     * cached in memory; the options are rebuilt on every call.
     */
    public static void displayImage(String url, ImageView imageView, int defaultRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                .cacheInMemory(true).build();
        ImageLoader.getInstance().displayImage(Util.transfer(url), imageView, options);
    }
}
