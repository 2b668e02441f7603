/*
 * Opens the flash sale page from the launcher, checks that its URL is served by the test server,
 * and then calls the activity's bridge methods directly, as the page's script would. Replies are
 * read back from the last JavaScript the app evaluated in the WebView, which `lastMessage` unwraps
 * into JSON. Notice state is checked both through the bridge and in the server's own "mall" table.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.zalnotix.shiji.HttpOptions;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.newTest.NewMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashSaleWebViewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** The message the app last handed to the page's bridge. */
    public static JSONObject lastMessage(ShadowWebView web) throws Exception {
        // For a call like `WebViewJavascriptBridge._handleMessageFromNative({"data":"null"})`, the
        // JSON is the text between the first '(' and the last ')'. A failed prefix check reports
        // the whole script as its message.
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    public static int status(String url) throws Exception {
        // Only the response code is read; the body is never fetched.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void flashSaleFromTheLauncherLoadsItsPageAndAnswersItsCalls() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.discover_flash_sale).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        FlashSaleWebViewActivity activity = Robolectric.buildActivity(FlashSaleWebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.mall_webview);
        final ShadowWebView web = shadowOf(webView);
        assertEquals(HttpOptions.HTMLURL + "/home/flashSale.html", web.getLastLoadedUrl());
        assertEquals(200, status(web.getLastLoadedUrl()));
        // Robolectric does not run the page's load cycle, so onPageFinished is invoked by hand.
        // The app then answers the page with data set to the string "null".
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        assertEquals("null", lastMessage(web).getString("data"));

        // The registered "NativeInterface" object is cast to the activity type, and its methods
        // are invoked as the page's JavaScript would call them.
        FlashSaleWebViewActivity page = (FlashSaleWebViewActivity) web.getJavascriptInterface("NativeInterface");
        final TextView title = (TextView) activity.findViewById(R.id.title_txt);
        page.setControllerTitle("{\"title\":\"限时特卖\"}");
        // The title change reaches the TextView only once the main looper runs, so the test waits
        // rather than asserting at once.
        TestServer.idleUntil(() -> title.getText().toString().equals("限时特卖"));

        page.pullFlashSalesList();
        // Another bridge message may already be the last script, so the test waits until the
        // script names this method before parsing it.
        TestServer.idleUntil(() -> web.getLastEvaluatedJavascript().contains("pullFlashSalesList"));
        assertEquals(4, new JSONObject(lastMessage(web).getString("data")).getJSONArray("list").length());

        // Without a signed-in user the notice is refused with a toast; after signIn(1) the same
        // call adds exactly one entry to the server's notices.
        page.setNotice("{\"flashSaleId\":\"2\"}");
        TestServer.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.signIn(1);
        page.setNotice("{\"flashSaleId\":\"2\"}");
        TestServer.idleUntil(() -> TestServer.server.table("mall").getAsJsonObject().getAsJsonArray("notices").size() == 1);
        page.flashSaleNoticeList();
        TestServer.idleUntil(() -> web.getLastEvaluatedJavascript().contains("flashSaleNoticeList"));
        JSONObject notices = new JSONObject(lastMessage(web).getString("data"));
        assertEquals(1, notices.getJSONArray("list").length());
        assertEquals("2", notices.getJSONArray("list").getJSONObject(0).getString("flashSaleId"));

        String issue = "{\"type\":11,\"url\":\"/goods/detail.html?goodsId=1016\"}";
        // A type 11 target opens another FlashSaleWebViewActivity, which carries the whole JSON
        // string unchanged as its "data" extra.
        page.goAhead(issue);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashSaleWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(issue, next.getStringExtra("data"));

        page.backToParentPage("");
        assertTrue(activity.isFinishing());
    }
}
