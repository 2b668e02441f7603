/*
 * Uses LongButton, ButtomSelectDialog with its ScrollerPicker, CircleProgress and
 * MyFloatLabeledEditText directly in a plain Activity and checks what each shows or reports. The
 * dialog is shown twice; between the two saves, touch events turn its picker one row, so the
 * second save returns the next entry. The sweep helper lays a view out at 100 × 100 and draws it
 * into a Canvas that records the arc starting at -90 degrees, so progress is read as an angle.
 */
package cn.zalnotix.shiji.widgets;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.zalnotix.shiji.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widgets no screen uses render and act when a caller uses them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void widgetsRenderAndActForTheirCallers() {
        // The label and content come from attributes in a built attribute set, not from setters.
        LongButton button = new LongButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lbLabel, "昵称").addAttribute(R.attr.lbText, "alice").build());
        assertEquals("昵称", button.getLabel());
        assertEquals("alice", button.getContent());
        assertTrue(button.isClickable());

        final String[] saved = new String[1];
        // Entry 1 is preselected, so saving straight away gives 女.
        ButtomSelectDialog dialog = new ButtomSelectDialog(activity).builder()
                .setData(new ArrayList<String>(Arrays.asList("男", "女", "保密")), 1)
                .setOnSaveListener(new ButtomSelectDialog.OnSaveListener() {
                    @Override
                    public void onSave(String result, ButtomSelectDialog d) {
                        saved[0] = result;
                        d.dismiss();
                    }
                });
        dialog.show();
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals("女", saved[0]);
        // The save listener itself dismisses the dialog; findViewById still finds its views
        // afterwards.
        assertTrue(!dialog.isShowing());

        // a drag of one row upwards turns the wheel to the next entry
        ScrollerPicker picker = (ScrollerPicker) dialog.findViewById(R.id.scrollerPicker);
        // One row height of upward drag moves the selection from entry 1 to entry 2, 保密.
        int row = activity.getResources().getDimensionPixelSize(R.dimen.scroller_picker_item_height);
        touch(picker, MotionEvent.ACTION_DOWN, 100);
        touch(picker, MotionEvent.ACTION_MOVE, 100 - row);
        touch(picker, MotionEvent.ACTION_UP, 100 - row);
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals("保密", saved[0]);

        CircleProgress progress = new CircleProgress(activity);
        // A quarter of the circle is 0.25 × 360 = 90 degrees; false makes the change immediate.
        progress.setProgress(0.25f, false);
        assertEquals(90f, sweep(progress), 0.01f);
        // The animated change runs while the main looper idles through 6 s; the final angle must
        // be within 4 degrees of 180.
        progress.setProgress(0.5f, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(180f, sweep(progress), 4f);

        MyFloatLabeledEditText floatLabel = new MyFloatLabeledEditText(activity, Robolectric.buildAttributeSet().build());
        EditText edit = new EditText(activity);
        edit.setHint("手机号");
        floatLabel.addView(edit);
        // The hint is the child that is not the EditText, the view the widget adds around the
        // added EditText.
        TextView hint = null;
        for (int i = 0; i < floatLabel.getChildCount(); i++) {
            if (!(floatLabel.getChildAt(i) instanceof EditText)) {
                hint = (TextView) floatLabel.getChildAt(i);
            }
        }
        assertEquals("手机号", hint.getText().toString());
        // The hint is hidden while the field is empty and becomes visible within a second once
        // text is entered.
        assertTrue(hint.getVisibility() != View.VISIBLE);
        edit.setText("13800000000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    private static void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Only arcs starting at -90 degrees are recorded, the last one drawn wins, and the result is 0
     * if none is drawn.
     */
    private static float sweep(View view) {
        final float[] sweep = new float[1];
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        view.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float angle, boolean useCenter, Paint paint) {
                if (start == -90) {
                    sweep[0] = angle;
                }
            }
        });
        return sweep[0];
    }
}
