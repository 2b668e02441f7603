/*
 * Shows the tapped image full screen in a new Dialog; tapping the image dismisses it.
 */
package com.zaldarix.adapter.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.support.imageloader.core.KF5ImageLoader;

// 点击查看大图, 再点关闭
public class MessageImageListener implements View.OnClickListener {

    private int position;

    public MessageImageListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // tag 是图片的本地路径或网址
        String tag = (String) v.getTag();
        final Dialog dialog = new Dialog(v.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(v.getContext());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        KF5ImageLoader.getInstance().displayImage(tag.startsWith("http") ? tag : "file://" + tag, imageView);
        dialog.show();
    }
}
