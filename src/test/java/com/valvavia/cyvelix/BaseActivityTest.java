/*
 * Checks BaseActivity's progress dialog and toast helpers under Robolectric. showDialog keeps the
 * first message while the dialog is showing, and once it is closed it shows the same Dialog object
 * again with the new message. closeDialog before any dialog exists must not throw.
 */
package com.valvavia.cyvelix;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Takes the second child of the dialog's root content view, the message TextView; a change to
     * that layout breaks this lookup.
     */
    private static String text(Dialog dialog) {
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    @Test
    public void sdkScreenShowsOneProgressDialogAndToasts() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.closeDialog();

        activity.showDialog("正在提交");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        activity.showDialog("正在加载");
        assertEquals("正在提交", text(dialog));
        activity.closeDialog();
        assertFalse(dialog.isShowing());
        activity.showDialog("正在加载");
        assertTrue(ShadowDialog.getLatestDialog() == dialog && dialog.isShowing());
        assertEquals("正在加载", text(dialog));

        activity.showToast("提交成功");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
