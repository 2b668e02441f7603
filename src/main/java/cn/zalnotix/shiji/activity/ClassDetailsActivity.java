/*
 * Shows a product list screen: a ListView filled by an asynchronous list request through
 * SingleClassCtrl, above or beside a WebView that loads a bundled HTML page. onActivityCreate
 * builds the controller and reads the "id" extra. bindViews then inflates the layout, attaches the
 * adapter and starts the request, and only afterwards configures and loads the WebView. The back
 * icon closes the screen.
 */
package cn.zalnotix.shiji.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.adapter.TopLevelCategoryAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.SingleClassCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.SingleClassObject;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ClassDetailsActivity extends BaseActivity {
    private TextView tvRight, tvTitle;
    private ImageView imBack;
    private WebView mWebView;
    private Handler mHandler;
    /**
     * Taken from the launching intent's "id" extra; null when the extra is absent.
     */
    private String id;
    private SingleClassCtrl mSingleClassCtrl;
    private TopLevelCategoryAdapter mHotSingleAdapter;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        // The Handler is tied to the looper of the thread that creates it, and the controller
        // receives it at construction.
        mSingleClassCtrl = new SingleClassCtrl(mHandler);
        id = getIntent().getStringExtra("id");
        return mSingleClassCtrl;
    }

    @Override
    protected void bindViews() {
        // Order matters: initView must set the content view before initData and initEvent call
        // findViewById, or those lookups return null.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
        }
    }

    //获取单品列表
    public void getSingle()
    {
        // The dialog is closed inside the callback whether the request succeeds or fails.
        showProgressDialog();
        mSingleClassCtrl.singleClassList(new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                closeProgressDialog();
                if (msg.isSuccess()) {
                    // The cast relies on the controller placing a SingleClassObject in msg.obj on
                    // success.
                    SingleClassObject obj = (SingleClassObject) msg.obj;
                    // A null or empty goods list leaves the adapter's current contents unchanged,
                    // so the list is not cleared.
                    if (obj.goods != null && obj.goods.size() > 0) {
                        mHotSingleAdapter.setList(obj.goods);
                        mHotSingleAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.layout_singleclass_details);
        tvRight = (TextView) findViewById(R.id.title_right);
        tvTitle = (TextView) findViewById(R.id.title_txt);
        imBack = (ImageView) findViewById(R.id.title_back);
        mWebView = (WebView) findViewById(R.id.webview);
        tvRight.setVisibility(View.GONE);
        tvTitle.setText("商品列表");
        tvTitle.setTextColor(Color.parseColor("#BCBCBC"));
    }

    private void initData() {
        mHotSingleAdapter = new TopLevelCategoryAdapter(this);
        ((ListView) findViewById(R.id.lv_single_class)).setAdapter(mHotSingleAdapter);
        getSingle();
    }

    private void initEvent() {
        imBack.setOnClickListener(this);
        WebSettings webSettings = this.mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        webSettings.setUseWideViewPort(true); //支持viewport元标签
        webSettings.setLoadWithOverviewMode(true);//支持完全展开html网页
        // LOAD_NO_CACHE makes every load bypass the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true); //调整到适合webview大小
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片

        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        this.mWebView.setWebViewClient(new WebViewClient() {
            //在网页上的任何链接跳转行为中都会经过shouldOverrideUrlLoading方法，如果其返回true，则自行处理，如果返回false，则用WebView自己处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        this.mWebView.loadUrl("file:///android_asset/html/page/mall/index.html");
    }
}
