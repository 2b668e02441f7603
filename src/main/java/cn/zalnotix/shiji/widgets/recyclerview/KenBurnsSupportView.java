/*
 * An ImageView whose setStart restarts a ten-second zoom-and-drift animation.
 */
package cn.zalnotix.shiji.widgets.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A backdrop image with a slow Ken Burns zoom and pan.
 */
public class KenBurnsSupportView extends ImageView {

    public KenBurnsSupportView(Context context) {
        super(context);
    }

    public KenBurnsSupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStart() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0);
        // The drift is 5% of the current width, so it is 0 before layout. Each call cancels the
        // running animation and restarts from scale 1 with no offset.
        animate().scaleX(1.2f).scaleY(1.2f).translationX(getWidth() * 0.05f).setDuration(10000).start();
    }
}
