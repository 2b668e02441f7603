/*
 * Builds text from an array of tags, each shown as "#tag" with its own clickable span, and sends
 * taps to one listener. setLinksText builds and sets the text. The listener is read at tap time,
 * so it may be set before or after the text.
 */
package cn.zalnotix.shiji.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows tags as "#tag" links; a tap on one reports its text, "#" included.
 */
public class TagLinkTextView extends TextView {
    private TagLinkClickListener mListener;

    public interface TagLinkClickListener {
        void onTagLinkClick(View view, String text);
    }

    public TagLinkTextView(Context context) {
        super(context);
    }

    public TagLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinksText(String[] tags) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null array gives empty text.
        if (tags != null) {
            for (final String tag : tags) {
                final String text = "#" + tag;
                // The span covers only "#tag" and not the two spaces after it, so taps between
                // tags hit nothing.
                int start = builder.length();
                builder.append(text);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // With no listener set, a tap does nothing.
                        if (mListener != null) {
                            mListener.onTagLinkClick(widget, text);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The link colour follows the view's text colour at draw time, and no
                        // underline is added because the default updateDrawState is not called.
                        ds.setColor(getCurrentTextColor());
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("  ");
            }
        }
        setText(builder);
        // LinkMovementMethod passes taps on to the spans; without it they never fire.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnTagLinkClickListener(TagLinkClickListener listener) {
        mListener = listener;
    }
}
