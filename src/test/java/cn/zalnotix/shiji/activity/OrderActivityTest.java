/*
 * Tests OrderActivity with user 1 signed in against TestServer: the status tabs, paging of the
 * unpaid list, the count in the unpaid tab's label, the round trip through order detail with a
 * cancel, and opening choose goods from a row. Pages are fragments of order_pager, found by tag.
 * Paging is triggered by scrolling to the last row and then driving RecyclerView's private scroll
 * state from dragging to idle. The unpaid count in the tab label is the signal each wait relies
 * on, so tests wait for a given label before they scroll again.
 */
package cn.zalnotix.shiji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;

import static cn.zalnotix.shiji.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders screen with its three tabs, paging, the unpaid count, order detail and choose goods. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    private OrderActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.signIn(1);
        activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
    }

    /**
     * Finds the pager's page fragment by the tag FragmentPagerAdapter gives it
     * ("android:switcher:<pager id>:<position>") and returns that page's list. A page whose
     * fragment has not been created yet makes findFragmentByTag return null, and this line then
     * throws.
     */
    private RecyclerView page(int position) {
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.order_pager + ":" + position).getView().findViewById(R.id.recyclerview);
    }

    /**
     * Scrolls first and drains the Looper, because findViewHolderForAdapterPosition only finds
     * holders that are laid out.
     */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The unpaid tab's label carries the unpaid count, so reading it tells how many orders have
     * loaded.
     */
    private String unpaidTab() {
        return ((TextView) activity.findViewById(R.id.order_tab_unpaid)).getText().toString();
    }

    /** Waits for the unpaid count, scrolls to the last row, lets the list rest there and waits for the next count. */
    private void pageThrough(String first, String next) throws Exception {
        idleUntil(() -> unpaidTab().equals(first));
        RecyclerView list = page(0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // setScrollState is private, so reflection drives the list from dragging to idle. This is
        // the transition a scroll listener sees when a user's scroll comes to rest at the end, and
        // it asks for the next page.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        idleUntil(() -> unpaidTab().equals(next));
    }

    @Test
    public void ordersScreenPagesOrdersByStatusAndShowsTheUnpaidCount() throws Exception {
        // The first page brings the count to 10, and one scroll to the end brings it to 12.
        pageThrough("待付款(10)", "待付款(12)");

        activity.findViewById(R.id.order_tab_done).performClick();
        // Page 1 belongs to the done tab, which lists three orders.
        idleUntil(() -> page(1).getAdapter().getItemCount() == 3);

        // Back on the first tab the list starts over, and paging goes on from its first page, one
        // page a scroll to the end however often the tab was shown (ten more orders: three pages).
        JsonArray orders = TestServer.server.table("orders").getAsJsonArray();
        // Copies of the first ten orders get ids 2001 to 2010. That raises the unpaid list to 22
        // orders, served in pages of 10, 10 and 2.
        for (int i = 0; i < 10; i++) {
            JsonObject order = orders.get(i).getAsJsonObject().deepCopy();
            order.addProperty("id", String.valueOf(2001 + i));
            orders.add(order);
        }
        activity.findViewById(R.id.order_tab_unpaid).performClick();
        pageThrough("待付款(10)", "待付款(20)");
        // The pause gives any further reply time to land, so the next wait, which starts from 20,
        // shows that one scroll loaded exactly one page.
        Thread.sleep(200);
        pageThrough("待付款(20)", "待付款(22)");
    }

    @Test
    public void cancelledOrderLeavesTheListAndChooseGoodsOpensTheGoods() throws Exception {
        pageThrough("待付款(10)", "待付款(12)");

        // The first row opens OrderDetailActivity, and the Intent recorded for it is used to build
        // the detail screen.
        row(page(0), 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("SJ201605201001", detail.getStringExtra("orderno"));
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        View cancel = screen.findViewById(R.id.detail_cancel);
        // The cancel button only shows once the detail has loaded. That load also fills in the two
        // goods rows checked next.
        idleUntil(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.detail_goods)).getChildCount());
        cancel.performClick();
        idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Handing the detail's OK result back makes the list start over. With the cancelled order
        // gone, the second page brings 11 rather than 12.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, null);
        pageThrough("待付款(10)", "待付款(11)");
        // A different order is now first in the list.
        assertEquals("订单号：SJ201605191002", ((TextView) row(page(0), 0).findViewById(R.id.order_no)).getText().toString());

        row(page(0), 0).findViewById(R.id.order_choose).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseGoodsActivity.class.getName(), choose.getComponent().getClassName());
        ChooseGoodsActivity goods = Robolectric.buildActivity(ChooseGoodsActivity.class, choose).setup().get();
        LinearLayout rows = (LinearLayout) goods.findViewById(R.id.choose_goods_list);
        // The choose screen fills its list asynchronously, and this order gives it one goods row.
        idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // Clicking that row starts an activity whose data extra names goods 1004.
        assertTrue(shadowOf(goods).getNextStartedActivity().getStringExtra("data").contains("1004"));
    }
}
