/*
 * Input field built on FloatLabeledEditText, whose constructors here only forward their arguments
 * to the superclass. The private helpers switch the hint view between visible and invisible.
 */
package cn.zalnotix.shiji.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wrapp.floatlabelededittext.FloatLabeledEditText;

/**
 * 输入框，获得焦点时hint会变在上方
 */
public class MyFloatLabeledEditText extends FloatLabeledEditText {

	private final static int DEFAULT_PADDING_LEFT = 2;

	private Context mContext;

	private TextView mHintTextView;

	private EditText mEditText;

	public MyFloatLabeledEditText(Context context) {
		super(context);
	}

	public MyFloatLabeledEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFloatLabeledEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

   
    private void setTextVisible(){
        mHintTextView.setVisibility(VISIBLE);
    }
    
    private void setTextInVisible(){
        // INVISIBLE keeps the hint's space in the layout, so the field does not shift.
        mHintTextView.setVisibility(INVISIBLE);
    }
    
}
