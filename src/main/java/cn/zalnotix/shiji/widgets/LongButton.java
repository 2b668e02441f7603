/*
 * Clickable row that inflates a layout holding two text views, a label and a content line, and
 * fills them from XML attributes when those are given. Every constructor calls init right after
 * the superclass constructor, so the child views exist before any setter or getter runs.
 */
package cn.zalnotix.shiji.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalnotix.shiji.R;

/**
 * 统一长按钮的组件，可以有label和content
 */
public class LongButton extends LinearLayout {
    private TextView label, content;

    /**
     * NewApi is suppressed because the four-argument LinearLayout constructor only exists from API
     * 21.
     */
    @SuppressLint("NewApi")
    public LongButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    public LongButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public LongButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LongButton(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaches the layout with this view as root, so the lookups below find its children.
        inflate(context, R.layout.layout_longbutton, this);
        label = (TextView) findViewById(R.id.label);
        content = (TextView) findViewById(R.id.content);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MyAttrs);
            // index 1: label text, index 2: content text
            String labels = t.getString(R.styleable.MyAttrs_lbLabel);
            // getString gives null for an attribute left out of the XML, and setText then shows
            // empty text.
            setLabel(labels);
            String contents = t.getString(R.styleable.MyAttrs_lbText);
            setContent(contents);
            // Returns the array to the shared pool, so it has to come after both reads.
            t.recycle();
        }
        // A plain LinearLayout does not take taps, so this lets click listeners fire.
        setClickable(true);
    }

    public void setLabel(String str) {
        label.setText(str);
    }

    public void setContent(String str) {
        content.setText(str);
    }

    public String getContent() {
        return content.getText().toString();
    }

    public String getLabel() {
        return label.getText().toString();
    }

}
