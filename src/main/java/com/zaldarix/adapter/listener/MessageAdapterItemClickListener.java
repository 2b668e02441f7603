/*
 * On click, finds the voice file for a message and hands its path to VoicePlayListener.
 */
package com.zaldarix.adapter.listener;

import android.text.TextUtils;
import android.view.View;

import com.zaldarix.model.FilePath;
import com.zaldarix.model.IMMessage;

import java.io.File;

// 点击播放语音
public class MessageAdapterItemClickListener implements View.OnClickListener {

    private IMMessage message;

    private VoicePlayListener voicePlayListener;

    private int position;

    public MessageAdapterItemClickListener(IMMessage message, VoicePlayListener voicePlayListener, int position) {
        this.message = message;
        this.voicePlayListener = voicePlayListener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Prefers the local path. Otherwise the file name is whatever follows the last = in the
        // URL, looked up in the recorder directory, so ...?file=a.amr becomes SAVE_RECORDER +
        // a.amr. Nothing plays if that file does not exist yet.
        String path = message.getUpload().getLocalPath();
        if (TextUtils.isEmpty(path)) {
            String url = message.getUpload().getUrl();
            path = FilePath.SAVE_RECORDER + url.substring(url.lastIndexOf("=") + 1);
        }
        if (new File(path).isFile()) {
            voicePlayListener.play(path);
        }
    }
}
