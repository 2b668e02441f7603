/*
 * A picker dialog that sits at the bottom of the screen. builder() inflates the layout, wires the
 * cancel and save buttons and pins the window to the bottom edge at full display width. After
 * that, setData fills the ScrollerPicker and setOnSaveListener registers the callback. Calls must
 * follow that order, because setData uses the picker field, which only builder() assigns. Save
 * passes the picker's selected text and the dialog itself to the listener without closing the
 * dialog, so the listener decides whether to dismiss it; cancel closes the dialog directly.
 */
package cn.zalnotix.shiji.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.zalnotix.shiji.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class ButtomSelectDialog extends Dialog {
    private Context context;
    private Display display;
    private Button btn_cancel, btn_save;
    private ScrollerPicker scrollPicker;
    private OnSaveListener mListener;

    public interface OnSaveListener {
        void onSave(String result, ButtomSelectDialog dialog);
    }

    public ButtomSelectDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is kept so that builder() can size the content to the screen width.
        display = windowManager.getDefaultDisplay();
    }

    public ButtomSelectDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_buttom_select_dialog, null);
        // Setting the minimum width to the display width makes the sheet span the whole screen,
        // however narrow the picker content is.
        view.setMinimumWidth(display.getWidth());
        scrollPicker = (ScrollerPicker) view.findViewById(R.id.scrollerPicker);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                ButtomSelectDialog.this.cancel();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // With no listener registered, save does nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onSave(scrollPicker.getSelectedText(), ButtomSelectDialog.this);
                }
            }
        });
        setContentView(view);
        Window dialogWindow = getWindow();
        // Bottom-left gravity with zero x and y offsets places the window flush in the bottom-left
        // corner; with the full-width content this forms a bottom sheet.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }


    public ButtomSelectDialog setData(ArrayList<String> data, int default_position) {
        scrollPicker.setData(data);
        // Out-of-range positions are skipped rather than rejected: with 3 items, a position of -1
        // or 3 skips setDefault, and the picker keeps whatever selection setData left.
        if (default_position >= 0 && data != null && default_position < data.size()) {
            scrollPicker.setDefault(default_position);
        }
        return this;
    }

    public ButtomSelectDialog setOnSaveListener(OnSaveListener listener) {
        mListener = listener;
        return this;
    }
}
