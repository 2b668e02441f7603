/*
 * Drives HttpRequest against TestServer and checks what the cart, order and notification replies
 * carry. Every request goes through call, which passes a callback that stores the HttpMessage and
 * then idles the main Looper until that slot is filled, so each assertion sees a finished reply.
 * setUp starts the server before each test, and signIn chooses which user the following calls act
 * as. State such as reads and deletions carries over between calls within one test, so later
 * assertions depend on the earlier steps having run.
 */
package cn.zalnotix.shiji.business;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.NotifyDetailCount;
import cn.zalnotix.shiji.models.NotifyListItem;
import cn.zalnotix.shiji.models.NotifyListObject;
import cn.zalnotix.shiji.models.OrderListObject;
import cn.zalnotix.shiji.models.ShoppingCartGoods;
import cn.zalnotix.shiji.models.ShoppingCartList;
import cn.zalnotix.shiji.models.ShoppingCartObject;
import cn.zalnotix.shiji.models.ShoppingCartPost;
import cn.zalnotix.shiji.models.ShoppingCartPostObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the cart, orders and message-center screens rest on, through HttpRequest. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderMessageTest {

    /**
     * The shared HttpRequest instance posts replies through this handler; binding it to the main
     * Looper puts them where idleUntil can run them.
     */
    private final HttpRequest http = HttpRequest.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Sends one request and idles the main Looper until its reply arrives. */
    public static HttpMessage call(Consumer<MsgCallBack> request) throws Exception {
        // A one-element array lets the lambda store the reply, since captured locals must be
        // effectively final; a null slot means no reply has come yet.
        final HttpMessage[] reply = new HttpMessage[1];
        request.accept(msg -> reply[0] = msg);
        // Without idling, the callback posted to the main Looper would never run and reply[0]
        // would stay null.
        TestServer.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void savedCartIsDecodedGroupedBySiteAndPriced() throws Exception {
        // Saved and posted the way ShoppingCartFragment does it; 999 is not in the mall.
        ShoppingCartPost[] carts = {new ShoppingCartPost("1002", 1), new ShoppingCartPost("1012", 1),
                new ShoppingCartPost("999", 1), new ShoppingCartPost("1003", 3)};
        // Gson writes each entry as a goods_id/count object; Base64.DEFAULT breaks lines every 76
        // characters, so the newlines are stripped to send the data as one string.
        String data = Base64.encodeToString(new Gson().toJson(carts).getBytes(), Base64.DEFAULT).replace("\n", "");
        ShoppingCartPostObject post = new ShoppingCartPostObject();
        post.setData(data);
        post.setFormat("base64");
        // The request body is the whole ShoppingCartPostObject serialized to JSON, with the
        // encoded cart inside its data field.
        HttpMessage msg = call(cb -> http.getShoppingCartList(cb, new Gson().toJson(post), handler));

        // Four entries give three sites: goods 999 yields no group, and the remaining three goods
        // land one per site in the order asserted below.
        ArrayList<ShoppingCartList> sites = ((ShoppingCartObject) msg.obj).getList();
        assertEquals(3, sites.size());
        assertEquals("亚马逊海外购", sites.get(0).getSite());
        ShoppingCartGoods shirt = sites.get(0).getGoodses().get(0);
        assertEquals("235.00", shirt.getPrice());
        assertEquals(1, shirt.getCount());
        assertEquals(1, shirt.getStatus());
        // A single item at 235.00 leaves this site's delivery fee at the full 30.00.
        assertEquals("30.00", sites.get(0).getFee());
        // Sold-out goods stay in the cart, marked, and do not count towards free delivery.
        assertEquals("天猫国际", sites.get(1).getSite());
        // Status 0 marks the sold-out goods, while in-stock goods carry status 1.
        assertEquals(0, sites.get(1).getGoodses().get(0).getStatus());
        assertEquals("20.00", sites.get(1).getFee());
        // 3 x 210.00 reaches the site's free_fee of 500.00.
        assertEquals("官网直邮", sites.get(2).getSite());
        assertEquals("0.00", sites.get(2).getFee());

        // Data that is not base64 of a cart array makes the whole request fail with this message
        // rather than return an empty list.
        post.setData("not a cart");
        HttpMessage bad = call(cb -> http.getShoppingCartList(cb, new Gson().toJson(post), handler));
        assertFalse(bad.isSuccess());
        assertEquals("购物车数据有误", bad.message);
    }

    @Test
    public void serverCartNeedsSignInAndCarriesCartIds() throws Exception {
        String source = "{\"source\":\"1\"}";
        // With no user signed in, the server cart answers with lost login instead of data.
        assertTrue(call(cb -> http.getServerShoppingCartList(cb, source, handler)).isLossLogin());

        TestServer.signIn(1);
        ArrayList<ShoppingCartList> sites = ((ShoppingCartObject) call(cb -> http.getServerShoppingCartList(cb, source, handler)).obj).getList();
        assertEquals(2, sites.size());
        // Server cart goods carry cart ids, which checkout later passes on.
        assertEquals(1, sites.get(0).getGoodses().get(0).getCartId());
        assertEquals("直邮", sites.get(0).getDelivery());
        // The second site holds two goods, so user 1's server cart has three goods in all.
        assertEquals(2, sites.get(1).getGoodses().size());
    }

    @Test
    public void ordersAreFilteredByStatusAndPaged() throws Exception {
        TestServer.signIn(1);
        // After the handler come the status filter, the offset and the page size; offset 10
        // returns the last two of twelve status-1 orders.
        OrderListObject first = (OrderListObject) call(cb -> http.getAllOrderList(handler, "1", 0, 10, cb)).obj;
        OrderListObject second = (OrderListObject) call(cb -> http.getAllOrderList(handler, "1", 10, 10, cb)).obj;
        assertEquals(10, first.list.size());
        assertEquals(2, second.list.size());
        Set<String> ids = new HashSet<>();
        for (OrderListObject.OrderItem item : first.list) {
            assertEquals(1, item.getStatus());
            ids.add(item.getId());
        }
        ids.add(second.list.get(0).getId());
        ids.add(second.list.get(1).getId());
        // Twelve distinct ids across both pages show that the pages do not overlap.
        assertEquals(12, ids.size());

        OrderListObject done = (OrderListObject) call(cb -> http.getAllOrderList(handler, "4", 0, 10, cb)).obj;
        assertEquals(3, done.list.size());
        assertEquals("已完成", done.list.get(0).getStatus_des());
        // An offset past the end yields an empty list, not a failure.
        assertEquals(0, ((OrderListObject) call(cb -> http.getAllOrderList(handler, "1", 20, 10, cb)).obj).list.size());

        TestServer.signIn(2);
        // Orders are per user: user 2 has one status-1 order.
        assertEquals(1, ((OrderListObject) call(cb -> http.getAllOrderList(handler, "1", 0, 10, cb)).obj).list.size());
    }

    @Test
    public void unreadCountsDropAsListsAreReadAndDeletedNotificationsAreGone() throws Exception {
        TestServer.signIn(1);
        NotifyDetailCount count = (NotifyDetailCount) call(cb -> http.getNotifyDetailCount(cb, handler)).obj;
        assertEquals(11, count.getLogistics_count());
        assertEquals(6, count.getSns_count());

        // Fetching the first page of type 1 marks those ten as read, so the logistics count falls
        // from 11 to 1 while the sns count stays 6.
        ArrayList<NotifyListItem> page = ((NotifyListObject) call(cb -> http.getNotifyList(1, 0, handler, cb)).obj).list;
        assertEquals(10, page.size());
        assertEquals("2016-05-30", page.get(0).getTime().substring(0, 10));
        count = (NotifyDetailCount) call(cb -> http.getNotifyDetailCount(cb, handler)).obj;
        assertEquals(1, count.getLogistics_count());
        assertEquals(6, count.getSns_count());

        int id = page.get(0).getId();
        // delateNotify is the delete call; it succeeds for a notification of the signed-in user.
        assertTrue(call(cb -> http.delateNotify(id, handler, cb)).isSuccess());
        ArrayList<NotifyListItem> rest = ((NotifyListObject) call(cb -> http.getNotifyList(1, 10, handler, cb)).obj).list;
        assertEquals(1, rest.size());
        ArrayList<NotifyListItem> left = ((NotifyListObject) call(cb -> http.getNotifyList(1, 0, handler, cb)).obj).list;
        for (NotifyListItem item : left) {
            assertTrue(item.getId() != id);
        }
        // Reading the page at offset 10 read the last unread notification, which brings the
        // logistics count to 0.
        assertEquals(0, ((NotifyDetailCount) call(cb -> http.getNotifyDetailCount(cb, handler)).obj).getLogistics_count());
        // A second delete of the same id fails because the notification is gone.
        assertFalse(call(cb -> http.delateNotify(id, handler, cb)).isSuccess());

        // Another user's notification cannot be deleted.
        TestServer.signIn(2);
        // left holds user 1's notifications, so user 2 is refused.
        assertFalse(call(cb -> http.delateNotify(left.get(1).getId(), handler, cb)).isSuccess());
    }
}
