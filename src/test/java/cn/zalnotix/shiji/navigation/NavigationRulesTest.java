/*
 * Checks through HttpRequest and TestServer the coupon rules and the paged lists that the
 * navigation screens rely on. Coupon listing and collecting need a signed-in user, and collecting
 * twice or uncollecting a coupon not held is refused with a message. List calls return entries
 * after the last id sent and filtered by the ids given. call idles until each reply arrives, and
 * ids joins the returned ids in reply order, so one string comparison checks both content and
 * order.
 */
package cn.zalnotix.shiji.navigation;

import android.os.Handler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.test.TestInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationRulesTest {

    private final HttpRequest http = HttpRequest.getInstance();
    /**
     * The no-argument constructor binds to the calling thread's Looper, which under Robolectric is
     * the main Looper that call idles.
     */
    private final Handler handler = new Handler();

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    private HttpMessage call(Consumer<MsgCallBack> request) throws Exception {
        final HttpMessage[] reply = new HttpMessage[1];
        request.accept(msg -> reply[0] = msg);
        TestServer.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    private String ids(HttpMessage msg) {
        StringBuilder sb = new StringBuilder();
        for (CountryListInfo info : ((CountryListObject) msg.obj).list) {
            // The separator goes only between ids, so an empty list gives an empty string.
            sb.append(sb.length() > 0 ? "," : "").append(info.getId());
        }
        return sb.toString();
    }

    @Test
    public void collectingAndUncollectingChangeTheSignedInUsersCoupons() throws Exception {
        assertTrue(call(cb -> http.getCouponListOfUser(handler, cb)).isLossLogin());
        assertTrue(call(cb -> http.getCouponCollect(handler, "4", cb)).isLossLogin());

        TestServer.signIn(2);
        // User 2 starts with no coupons.
        assertEquals("", ids(call(cb -> http.getCouponListOfUser(handler, cb))));
        assertTrue(call(cb -> http.getCouponCollect(handler, "4", cb)).isSuccess());
        assertTrue(call(cb -> http.getCouponCollect(handler, "6", cb)).isSuccess());
        // A second collect of coupon 4 is refused with a message instead of duplicating it.
        HttpMessage again = call(cb -> http.getCouponCollect(handler, "4", cb));
        assertEquals("已经领取过这张优惠券", again.message);
        assertEquals("4,6", ids(call(cb -> http.getCouponListOfUser(handler, cb))));
        assertTrue(call(cb -> http.getCouponUncollect(handler, "4", cb)).isSuccess());
        assertEquals("6", ids(call(cb -> http.getCouponListOfUser(handler, cb))));
        // Uncollecting a coupon the user no longer holds is refused in the same way.
        assertEquals("没有领取这张优惠券", call(cb -> http.getCouponUncollect(handler, "4", cb)).message);

        TestServer.signIn(1);
        assertEquals("1,3", ids(call(cb -> http.getCouponListOfUser(handler, cb))));
        // TestInterface shows failures as a toast prefixed to the server message; user 1 already
        // holds coupon 1, so the collect fails.
        new TestInterface(handler, RuntimeEnvironment.getApplication()).getCouponCollect("1");
        TestServer.idleUntil(() -> ShadowToast.showedToast("失败 :已经领取过这张优惠券"));
    }

    @Test
    public void listsPageAfterTheLastIdAndFilterByTheIdsSent() throws Exception {
        // From last id 0 five matching ids come back; after 7 only 8 remains, so after 8 the list
        // is empty.
        assertEquals("1,3,4,6,7", ids(call(cb -> http.getNewsOfCountry(handler, 0, "1", cb))));
        assertEquals("8", ids(call(cb -> http.getNewsOfCountry(handler, 7, "1", cb))));
        assertEquals("", ids(call(cb -> http.getNewsOfCountry(handler, 8, "1", cb))));
        assertEquals("2,5", ids(call(cb -> http.getStoreListOfSame(handler, 0, "1", cb))));
        assertEquals("5", ids(call(cb -> http.getStoreListOfSame(handler, 2, "1", cb))));
        assertEquals("2,3", ids(call(cb -> http.getStoreListOfAround(handler, 0, "1", cb))));
        assertEquals("", ids(call(cb -> http.getMallListOfCity(true, handler, 0, "1", "2", cb))));
        // An empty store id is answered with the not-found message.
        assertEquals("门店不存在", call(cb -> http.getStoreDetailInfo(true, handler, "", "2", "1", cb)).message);
    }
}
