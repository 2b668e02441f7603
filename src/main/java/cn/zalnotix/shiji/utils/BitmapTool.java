/*
 * Thin static wrappers over the shared ImageLoader: one passes the uri and options through
 * unchanged, and the other rewrites the url with Util.transfer first, as Netroid.displayImage
 * does.
 */
package cn.zalnotix.shiji.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapTool {

    /** Shows a local ("file://") or remote image; null options take the loader's defaults. */
    public static void disaplayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    public static void showImageView(String url, ImageView imageView) {
        // Uses the loader's default display options.
        ImageLoader.getInstance().displayImage(Util.transfer(url), imageView);
    }
}
