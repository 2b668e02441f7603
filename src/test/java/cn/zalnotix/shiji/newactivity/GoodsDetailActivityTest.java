/*
 * Builds GoodsDetailActivity with a GoodsIdInfo serialised by Gson under the "data" extra, the
 * same extra the community feed sends. It then checks that the web view loads the goods page under
 * HttpOptions.HTMLURL, that the page receives the goods id once loading finishes, and that a
 * message the page sends through the BridgeNative interface is answered. The status and
 * lastMessage helpers are shared with FlashSaleWebViewActivityTest.
 */
package cn.zalnotix.shiji.newactivity;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.zalnotix.shiji.HttpOptions;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.h5.BridgeHighWebView;
import cn.zalnotix.shiji.models.GoodsIdInfo;

import static cn.zalnotix.shiji.activity.FlashSaleWebViewActivityTest.lastMessage;
import static cn.zalnotix.shiji.activity.FlashSaleWebViewActivityTest.status;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void goodsIdOpensTheGoodsPageOfTheServer() throws Exception {
        GoodsIdInfo info = new GoodsIdInfo();
        info.setGoodsId("1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("data", new Gson().toJson(info));
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.mall_webview);
        final ShadowWebView web = shadowOf(webView);
        // The URL is the HTML base plus the detail path, with the goods id as its query:
        // goodsId=1002.
        assertEquals(HttpOptions.HTMLURL + "/goods/detail.html?goodsId=1002", web.getLastLoadedUrl());
        assertEquals(200, status(web.getLastLoadedUrl()));
        // Robolectric's web view loads nothing, so onPageFinished is called by hand; the last
        // message then sent to the page carries the whole GoodsIdInfo JSON as its data.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        assertEquals("{\"goodsId\":\"1002\"}", lastMessage(web).getString("data"));

        // the page sends to the app: the default handler answers that message's callback
        ((BridgeHighWebView.NativeMessages) web.getJavascriptInterface("BridgeNative"))
                .onMessage("{\"data\":\"hello\",\"callbackId\":\"js_cb_1\"}");
        // The reply reaches the page as evaluated JavaScript, so the test waits until that script
        // names js_cb_1, then checks that it echoes the data back as responseData.
        TestServer.idleUntil(() -> web.getLastEvaluatedJavascript().contains("js_cb_1"));
        assertEquals("hello", lastMessage(web).getString("responseData"));
    }
}
