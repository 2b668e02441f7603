/* Stand-in for the ConvenientBanner library's banner (not served by any registry): a ViewPager of the holders' views with a row of
   page indicators, turning to the next page every given interval while turning is on. */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class ConvenientBanner<T> extends LinearLayout {
    private ViewPager mPager;
    private LinearLayout mIndicator;
    private int[] mIndicatorIds;
    private long mTurningTime;

    private Runnable mTurning = new Runnable() {
        @Override
        public void run() {
            if (mPager.getAdapter() != null && mPager.getAdapter().getCount() > 1) {
                // From the last page this jumps back to the first, where the library's looping
                // banner keeps moving forward.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPager.getAdapter().getCount());
            }
            postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout frame = new FrameLayout(context);
        mPager = new ViewPager(context);
        frame.addView(mPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        frame.addView(mIndicator, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
        showIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] drawableIds) {
        mIndicatorIds = drawableIds;
        showIndicator();
        return this;
    }

    private void showIndicator() {
        mIndicator.removeAllViews();
        if (mIndicatorIds == null || mPager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 5, 5, 5);
            dot.setImageResource(mIndicatorIds[i == mPager.getCurrentItem() ? 1 : 0]);
            mIndicator.addView(dot);
        }
    }

    /**
     * Turning goes on while the user touches the pages; the library's banner pauses on touch down
     * and resumes on release.
     */
    public ConvenientBanner startTurning(long turningTime) {
        stopTurning();
        mTurningTime = turningTime;
        postDelayed(mTurning, turningTime);
        return this;
    }

    public void stopTurning() {
        removeCallbacks(mTurning);
    }
}
