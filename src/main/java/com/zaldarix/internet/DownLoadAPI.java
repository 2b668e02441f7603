/*
 * Single-instance enum that starts a voice file download with no completion listener.
 */
package com.zaldarix.internet;

import android.content.Context;

import com.cyvelix.internet.NetCloud;

public enum DownLoadAPI {

    INSTANCE;

    // 语音文件保存为 FilePath.SAVE_RECORDER + fileName
    public void startVoiceDownLoad(Context context, String url, String fileName) {
        NetCloud.sendGetFileRequest(context, url, "record/" + fileName, null);
    }
}
