/*
 * Holds the download directory, computed once at class load from the external storage root.
 */
package com.cyvelix.model;

import android.os.Environment;

public class GlobalVariable {

    // 下载文件的保存目录
    public static String SAVE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cyvelix/";
}
