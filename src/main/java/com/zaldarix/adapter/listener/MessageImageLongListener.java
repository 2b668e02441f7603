/*
 * A long press on a network image passes "image/" plus a name from its URL to
 * NetCloud.sendGetFileRequest, then shows a toast with the outcome.
 */
package com.zaldarix.adapter.listener;

import android.view.View;
import android.widget.Toast;

import com.cyvelix.api.DataLoadListener;
import com.cyvelix.internet.NetCloud;
import com.cyvelix.model.MessageResult;

// 长按保存网络图片
public class MessageImageLongListener implements View.OnLongClickListener {

    private int position;

    public MessageImageLongListener(int position) {
        this.position = position;
    }

    @Override
    public boolean onLongClick(final View v) {
        String url = (String) v.getTag();
        // Local images are not handled; returning false leaves the long press unconsumed.
        if (!url.startsWith("http")) {
            return false;
        }
        // The name is the text after whichever of the last / or = comes later, so .../pic?id=42
        // gives 42.
        String name = url.substring(Math.max(url.lastIndexOf('/'), url.lastIndexOf('=')) + 1);
        NetCloud.sendGetFileRequest(v.getContext(), url, "image/" + name, new DataLoadListener() {
            @Override
            public void onLoadData(MessageResult result) {
                Toast.makeText(v.getContext(), result.getErrorStatus() == 0 ? "图片已保存" : "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
        return true;
    }
}
