package cn.zalnotix.shiji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job D2: the orders screen with its three tabs, paging, the unpaid count, order detail and choose goods. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    private OrderActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.signIn(1);
        activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
    }

    private RecyclerView page(int position) {
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.order_pager + ":" + position).getView().findViewById(R.id.recyclerview);
    }

    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String unpaidTab() {
        return ((TextView) activity.findViewById(R.id.order_tab_unpaid)).getText().toString();
    }

    /** Scrolls to the last row and lets the list come to rest there. */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void ordersScreenPagesOrdersByStatusAndShowsTheUnpaidCount() throws Exception {
        TestServer.idleUntil(() -> unpaidTab().equals("待付款(10)"));
        scrollToEnd(page(0));
        TestServer.idleUntil(() -> unpaidTab().equals("待付款(12)"));
        assertEquals(12, page(0).getAdapter().getItemCount());

        activity.findViewById(R.id.order_tab_done).performClick();
        TestServer.idleUntil(() -> page(1).getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, page(1).getRootView().findViewById(R.id.ll_nothing).getVisibility());

        // Back on the first tab it starts over, and one scroll to the end loads one page.
        activity.findViewById(R.id.order_tab_unpaid).performClick();
        TestServer.idleUntil(() -> unpaidTab().equals("待付款(10)"));
        scrollToEnd(page(0));
        TestServer.idleUntil(() -> unpaidTab().equals("待付款(12)"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, page(0).getAdapter().getItemCount());
    }

    @Test
    public void cancelledOrderLeavesTheListAndChooseGoodsOpensTheGoods() throws Exception {
        TestServer.idleUntil(() -> unpaidTab().equals("待付款(10)"));
        scrollToEnd(page(0));
        TestServer.idleUntil(() -> unpaidTab().equals("待付款(12)"));

        row(page(0), 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("SJ201605201001", detail.getStringExtra("orderno"));
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        View cancel = screen.findViewById(R.id.detail_cancel);
        TestServer.idleUntil(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.detail_goods)).getChildCount());
        cancel.performClick();
        TestServer.idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, null);
        TestServer.idleUntil(() -> ((TextView) row(page(0), 0).findViewById(R.id.order_no)).getText().toString().equals("订单号：SJ201605191002"));
        scrollToEnd(page(0));
        TestServer.idleUntil(() -> unpaidTab().equals("待付款(11)"));

        row(page(0), 0).findViewById(R.id.order_choose).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseGoodsActivity.class.getName(), choose.getComponent().getClassName());
        ChooseGoodsActivity goods = Robolectric.buildActivity(ChooseGoodsActivity.class, choose).setup().get();
        LinearLayout rows = (LinearLayout) goods.findViewById(R.id.choose_goods_list);
        TestServer.idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        assertTrue(shadowOf(goods).getNextStartedActivity().getStringExtra("data").contains("1004"));
    }
}
