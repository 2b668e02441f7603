/*
 * The recorder directory, fixed at class load from GlobalVariable.SAVE.
 */
package com.zaldarix.model;

import com.cyvelix.model.GlobalVariable;

public class FilePath {

    // 语音文件目录
    public static String SAVE_RECORDER = GlobalVariable.SAVE + "record/";
}
