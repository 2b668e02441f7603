/*
 * Outgoing messages are built as JSON and held in a startup list until the first page load
 * finishes; after that they run in the page as calls to _handleMessageFromNative. Incoming
 * messages arrive on the page's thread through NativeMessages and are reposted to the main looper.
 * On the main thread handleMessage either runs a stored callback by responseId or hands the data
 * to the DefaultHandler, with a callback that queues the reply. The callbacks map and the startup
 * list are the shared state, and a null startup list is what switches sending to direct dispatch.
 */
package cn.zalnotix.shiji.h5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView with a JavaScript bridge to the page's WebViewJavascriptBridge (h5/js/bridge.js).
 * send and callHandler post a message {handlerName, data, callbackId} to the page; messages made
 * before the page has loaded wait until it has. The page answers and sends through
 * window.BridgeNative.onMessage: an answer {responseId, responseData} goes to the callback of that
 * message, any other message to the default handler.
 */
public class BridgeHighWebView extends WebView {

    private DefaultHandler defaultHandler;
    /**
     * Callbacks waiting for the page's answer, keyed by the callbackId sent with the message; an
     * entry stays here until an answer with that id comes back.
     */
    private Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    /**
     * Messages sent before the first onPageFinished; null afterwards, which queueMessage reads as
     * the page being ready.
     */
    private List<String> startupMessages = new ArrayList<String>();
    /**
     * Counter behind callback ids; it is pre-incremented, so the first id is java_cb_1.
     */
    private long uniqueId = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public BridgeHighWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // The page reaches onMessage under this name, so renaming it here breaks every incoming
        // message.
        addJavascriptInterface(new NativeMessages(), "BridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The field is nulled before the loop, so anything sent from here on is dispatched
                // at once instead of going into a list that is never read again; after the first
                // load it stays null, so later page loads queue nothing.
                if (startupMessages != null) {
                    List<String> messages = startupMessages;
                    startupMessages = null;
                    for (String message : messages) {
                        dispatch(message);
                    }
                }
            }
        });
    }

    public void setDefaultHandler(DefaultHandler handler) {
        defaultHandler = handler;
    }

    /** Hands data to the page's default handler (the one given to WebViewJavascriptBridge.init). */
    public void send(String data) {
        // Passing null as handlerName makes org.json drop that key, so the page gets a message
        // with no handler name; with no callback, no callbackId is sent either.
        callHandler(null, data, null);
    }

    /** Hands data to the page's handler registered under handlerName; callBack gets its answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                // Example: the third call that has a callback gets java_cb_3, and its message
                // reads {"handlerName":"share","data":"x","callbackId":"java_cb_3"}.
                String callbackId = "java_cb_" + (++uniqueId);
                callbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
            queueMessage(message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queueMessage(String message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatch(message);
        }
    }

    private void dispatch(String message) {
        // The message is a JSON object literal, so it goes into the script as an argument with no
        // extra quoting; the script's result is not read.
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    private void handleMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            if (message.has("responseId")) {
                // Because remove takes the entry out, each callback runs at most once; an unknown
                // or repeated responseId finds nothing and the message is dropped.
                CallBackFunction function = callbacks.remove(message.getString("responseId"));
                if (function != null) {
                    function.onCallBack(message.optString("responseData", null));
                }
                return;
            }
            // Read before the handler runs and captured by the reply callback; null when the page
            // expects no answer.
            final String callbackId = message.optString("callbackId", null);
            // With no default handler set, the message is dropped and the page's callback, if it
            // has one, is never answered.
            if (defaultHandler != null) {
                defaultHandler.handler(message.optString("data", null), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        if (callbackId == null) {
                            return;
                        }
                        try {
                            JSONObject response = new JSONObject();
                            response.put("responseId", callbackId);
                            response.put("responseData", data);
                            // The reply goes through queueMessage, so it waits in the startup list
                            // if the page has not finished loading.
                            queueMessage(response.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Malformed JSON or a handler that throws is printed, and the message is lost.
            e.printStackTrace();
        }
    }

    /** What the page calls; it runs on the page's thread, so the message is handled on the main one. */
    public class NativeMessages {

        /**
         * Without this annotation the method is not visible to page scripts on API 17 and later.
         */
        @JavascriptInterface
        public void onMessage(final String json) {
            // Posting moves the work to the main thread, where onPageFinished also runs, so
            // handleMessage and the startup flush never overlap.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(json);
                }
            });
        }
    }
}
