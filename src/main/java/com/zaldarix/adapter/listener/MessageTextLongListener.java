/*
 * A long press copies the text of the pressed view to the clipboard as plain text and confirms
 * with a toast.
 */
package com.zaldarix.adapter.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

// 长按复制消息文字
public class MessageTextLongListener implements View.OnLongClickListener {

    private int position;

    public MessageTextLongListener(int position) {
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager manager = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The view must be a TextView or the cast throws; returning true consumes the long press.
        manager.setPrimaryClip(ClipData.newPlainText("message", ((TextView) v).getText()));
        Toast.makeText(v.getContext(), "已复制", Toast.LENGTH_SHORT).show();
        return true;
    }
}
