/*
 * Callback that takes the answer string of one bridge message; that string may be null.
 */
package cn.zalnotix.shiji.h5;

/**
 * The answer to a bridge message: what the other side handed back.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
