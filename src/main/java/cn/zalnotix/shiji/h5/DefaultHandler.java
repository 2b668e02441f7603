/*
 * Echoes each page message's data back through the callback unchanged and skips a null callback.
 * Subclasses can override handler to answer differently.
 */
package cn.zalnotix.shiji.h5;

/**
 * Takes the messages a page sends to the app without a handler name, and answers each with the
 * data it got, so that the page knows it arrived.
 */
public class DefaultHandler {

    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(data);
        }
    }
}
