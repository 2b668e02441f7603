/*
 * Hosts a bridge web view for flash-sale pages. The intent's "data" JSON gives the page type, a
 * path appended to HttpOptions.HTMLURL and a payload sent to the page. The page calls back through
 * the methods exposed as "NativeInterface". Those calls run off the UI thread, so their results
 * reach the views through one Handler. Message 0 sets the title, and messages 1 and 2 pass fetched
 * list JSON to the page's pullFlashSalesList and flashSaleNoticeList handlers. goAhead opens
 * another instance for type 11, and setNotice posts a reminder request.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.CustomEvent;
import cn.zalnotix.shiji.HttpOptions;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.h5.BridgeHighWebView;
import cn.zalnotix.shiji.h5.CallBackFunction;
import cn.zalnotix.shiji.h5.DefaultHandler;
import cn.zalnotix.shiji.models.HtmlInfo;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.MenuTitle;
import cn.zalnotix.shiji.utils.Util;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 闪购webView
 */
public class FlashSaleWebViewActivity extends BaseActivity {
    private BridgeHighWebView mWebView;
    int nType = 0;
    private Handler handler;
    TextView tvTitle;
    LinearLayout llytTitle;
    /**
     * Written by setControllerTitle on the bridge thread and read on the UI thread when message 0
     * arrives.
     */
    private String title;
    private LinearLayout llytSpace;
    /**
     * Raw JSON from the intent, parsed into HtmlInfo in initView.
     */
    String data;
    /**
     * Last list JSON forwarded to the page. Messages 1 and 2 overwrite it.
     */
    String msg;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.webview_mall_home);
        initView();
    }

    private void initView() {
        llytSpace = (LinearLayout) findViewById(R.id.webview_space);
        llytSpace.setVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            data = intent.getStringExtra("data");
        }
        Gson gson = new Gson();
        // The intent's data must be JSON for HtmlInfo, since its type, url and data are all read
        // below.
        HtmlInfo htmlInfo = gson.fromJson(data, HtmlInfo.class);
        nType = htmlInfo.getType();
        llytTitle = (LinearLayout) findViewById(R.id.home_web_title);
        tvTitle = (TextView) llytTitle.findViewById(R.id.title_txt);
        mWebView = (BridgeHighWebView) findViewById(R.id.mall_webview);
        llytTitle.findViewById(R.id.title_right).setVisibility(View.GONE);
        mWebView.setDefaultHandler(new DefaultHandler());
        // The payload is re-serialised from htmlInfo.getData() and passed to send before the URL
        // is loaded.
        mWebView.send(gson.toJson(htmlInfo.getData()));
        // Lets page scripts call this activity's @JavascriptInterface methods under the name
        // NativeInterface.
        mWebView.addJavascriptInterface(this, "NativeInterface");
        llytTitle.setVisibility(View.VISIBLE);
        // Placeholder title until the page calls setControllerTitle.
        tvTitle.setText("加载中");
        llytTitle.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                onBackPressed();
            }
        });
        // The page path is relative and is appended to HttpOptions.HTMLURL.
        String url = HttpOptions.HTMLURL + htmlInfo.getUrl();
        mWebView.loadUrl(url);
        // Created on the UI thread, so handleMessage runs there. Bridge and network callbacks
        // route every view and web view update through it.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        tvTitle.setText(title);
                        break;
                    case 1://闪购列表
                        // Stores the list JSON, then hands it to the page handler of the same
                        // name. The page's reply is ignored.
                        FlashSaleWebViewActivity.this.msg = (String) msg.obj;
                        mWebView.callHandler("pullFlashSalesList", FlashSaleWebViewActivity.this.msg, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }

                        });
                        break;
                    case 2://提醒我列表
                        FlashSaleWebViewActivity.this.msg = (String) msg.obj;
                        mWebView.callHandler("flashSaleNoticeList", FlashSaleWebViewActivity.this.msg, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }

                        });
                        break;

                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);

    }

    /**
     * 界面返回事件
     */
    @JavascriptInterface
    public void backToParentPage(String s) {
        onBackPressed();
    }

    /**
     * js 前往某个页面
     *
     * @param s JSON 格式的页面信息，type 为 11 时打开另一个 FlashSaleWebViewActivity
     */
    @JavascriptInterface
    public void goAhead(String s) {
        // Records an analytics event under this screen's name with the label SetFlashSaleNotice,
        // the same label setNotice uses.
        CustomEvent.onEvent(mContext, ((BaseApplication) getApplication()).getDefaultTracker(), FlashSaleWebViewActivity.class.getSimpleName(), "SetFlashSaleNotice");
        Gson gson = new Gson();
        HtmlInfo webHtmlInfo = gson.fromJson(s, HtmlInfo.class);
        // Only type 11 opens another FlashSaleWebViewActivity, which gets the raw JSON as "data".
        // Any other type does nothing.
        if (webHtmlInfo.getType() == 11) {
            Intent intent = new Intent(this, FlashSaleWebViewActivity.class);
            intent.putExtra("data", s);
            startActivity(intent);
        }
    }

    /**
     * 设置controller的标题内容
     */
    @JavascriptInterface
    public void setControllerTitle(String s) {
        // A null or empty string leaves the title unchanged.
        if (!TextUtils.isEmpty(s)) {
            Gson gson = new Gson();
            MenuTitle menuTitle = gson.fromJson(s, MenuTitle.class);
            title = menuTitle.getTitle();
            // title is stored before this check. A title of only spaces is kept, but no message is
            // sent, so the shown text stays as it was.
            if (!TextUtils.isEmpty(menuTitle.getTitle().trim())) {
                // The thread only posts message 0. The handler then sets the text on the UI
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }.start();
            }
        }
    }

    /**
     * 获取"提醒我"列表
     */
    @JavascriptInterface
    public void flashSaleNoticeList() {
        // On success the response data is posted to handler as message 2, which forwards it to the
        // page. On failure a tip shows the server message.
        HttpRequest.getInstance().flashSaleNoticeList(new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    Message message = new Message();
                    message.obj = msg.data;
                    message.what = 2;
                    handler.sendMessage(message);
                } else {
                    showTips(msg.message);
                }
            }
        }, new Handler(getMainLooper()));
    }

    /**
     * 获取闪购列表
     */
    @JavascriptInterface
    public void pullFlashSalesList() {
        // Same flow as flashSaleNoticeList, but the data is posted as message 1 for the page's
        // pullFlashSalesList handler.
        HttpRequest.getInstance().flashSaleList(new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    Message message = new Message();
                    message.obj = msg.data;
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    showTips(msg.message);
                }
            }
        }, new Handler(getMainLooper()));

    }

    /**
     * 设置提醒
     */
    @JavascriptInterface
    public void setNotice(String s) {
        CustomEvent.onEvent(mContext, ((BaseApplication) getApplication()).getDefaultTracker(), FlashSaleWebViewActivity.class.getSimpleName(), "SetFlashSaleNotice");
        // flashSaleId is pulled out of the page's JSON by Util.singleJsonData. Only a failure is
        // reported, and success gives no feedback.
        HttpRequest.getInstance().setFlashSaleNotice(Util.singleJsonData(s, "flashSaleId"), 1, new Handler(getMainLooper()), new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (!msg.isSuccess()) {
                    showTips(msg.message);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly without setting a result, whether pressed or triggered by
        // backToParentPage.
        finish();
    }

}
