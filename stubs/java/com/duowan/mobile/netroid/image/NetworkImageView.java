/* Stand-in for the Netroid library's NetworkImageView (not served by any registry): an ImageView that shows its default image until another is set. */
package com.duowan.mobile.netroid.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int resId) {
        // Shown at once; the library only stores the id.
        setImageResource(resId);
    }
}
