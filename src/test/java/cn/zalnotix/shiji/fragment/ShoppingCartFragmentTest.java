package cn.zalnotix.shiji.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.activity.LoginActivity;
import cn.zalnotix.shiji.activity.SubmitOrderActivity;
import cn.zalnotix.shiji.adapter.ShoppingCartAdapter;
import cn.zalnotix.shiji.models.ShoppingCartPost;
import cn.zalnotix.shiji.newTest.NewMainActivity;
import cn.zalnotix.shiji.utils.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job D1: the launcher's 购物车 tab, and the rules of totals, edits, deletes and checkout. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<NewMainActivity> controller;
    private NewMainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private void saveCart(ShoppingCartPost... carts) {
        Util.saveAndroidGoodsCookie(app, Base64.encodeToString(new Gson().toJson(carts).getBytes(), Base64.NO_WRAP));
    }

    private String savedCart() {
        return new String(Base64.decode(Util.getAndroidGoodsCookie(app), Base64.DEFAULT));
    }

    private void openCartTab(final String account) throws Exception {
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rb_cart).performClick();
        waitFor(account);
    }

    private void waitFor(final String account) throws Exception {
        TestServer.idleUntil(() -> text(R.id.shop_account).getText().toString().equals(account));
    }

    private TextView text(int id) {
        return (TextView) main.findViewById(id);
    }

    private ExpandableListView list() {
        return (ExpandableListView) main.findViewById(R.id.shop_listview);
    }

    private View child(int group, int child) {
        return list().getExpandableListAdapter().getChildView(group, child, false, null, list());
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void cartTabShowsTheSavedCartPricedByTheServerWithItsBadge() throws Exception {
        saveCart(new ShoppingCartPost("1002", 2), new ShoppingCartPost("1012", 1), new ShoppingCartPost("1003", 1));
        openCartTab("去结算(2)");
        assertEquals(3, list().getExpandableListAdapter().getGroupCount());
        // 2 x 235.00 + 210.00; the sold-out goods is neither counted nor priced.
        assertEquals("商品总价：￥680.00", text(R.id.shop_total).getText().toString());
        assertEquals(View.VISIBLE, main.tvCarcount.getVisibility());
        assertEquals("3", main.tvCarcount.getText().toString());
    }

    @Test
    public void checksChangeTotalsAndEditDeletesSoldOutThenSelectedGoods() throws Exception {
        saveCart(new ShoppingCartPost("1002", 2), new ShoppingCartPost("1012", 1), new ShoppingCartPost("1003", 1));
        openCartTab("去结算(2)");
        CheckBox all = (CheckBox) main.findViewById(R.id.shop_all_cb);
        ((CheckBox) child(0, 0).findViewById(R.id.cart_goods_cb)).performClick();
        assertEquals("商品总价：￥210.00", text(R.id.shop_total).getText().toString());
        assertEquals("去结算(1)", text(R.id.shop_account).getText().toString());
        assertFalse(all.isChecked());
        assertFalse(child(1, 0).findViewById(R.id.cart_goods_cb).isEnabled());
        all.performClick();
        assertEquals("去结算(2)", text(R.id.shop_account).getText().toString());

        text(R.id.title_right).performClick();
        assertEquals("删除(0)", text(R.id.delete_goods).getText().toString());
        text(R.id.delete_goods).performClick();
        assertEquals("当前未选择商品", ShadowToast.getTextOfLatestToast());
        text(R.id.delete_sold_out).performClick();
        confirm();
        assertEquals("[{\"goods_id\":\"1002\",\"count\":2},{\"goods_id\":\"1003\",\"count\":1}]", savedCart());
        assertEquals("2", main.tvCarcount.getText().toString());

        text(R.id.title_right).performClick();
        child(1, 0).findViewById(R.id.cart_goods_plus).performClick();
        ((CheckBox) child(0, 0).findViewById(R.id.cart_goods_cb)).performClick();
        text(R.id.delete_goods).performClick();
        confirm();
        assertEquals("[{\"goods_id\":\"1003\",\"count\":2}]", savedCart());
        assertEquals("去结算(1)", text(R.id.shop_account).getText().toString());
    }

    @Test
    public void guestCheckoutSignsInThenOpensTheOrderWithTheServerCart() throws Exception {
        saveCart(new ShoppingCartPost("1002", 1));
        openCartTab("去结算(1)");
        text(R.id.shop_account).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TestServer.signIn(1);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        controller.pause().resume();
        // The signed-in user's server cart, with the goods they viewed under it.
        waitFor("去结算(2)");
        TestServer.idleUntil(() -> list().getFooterViewsCount() == 1);
        RecyclerView visits = (RecyclerView) main.findViewById(R.id.recycler_browse_goods);
        assertEquals(4, visits.getAdapter().getItemCount());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1,2", order.getStringExtra("cartids"));

        // The order screen: 2 x 235.00 + 135.00 goods, 20.00 delivery for the second site, 72.00 tax.
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get();
        TextView total = (TextView) submit.findViewById(R.id.submit_total);
        TestServer.idleUntil(() -> total.getText().toString().equals("实付款：￥697.00"));
        ListView fees = (ListView) submit.findViewById(R.id.submit_fee_list);
        fees.getAdapter().getView(1, null, fees).performClick();
        assertEquals("实付款：￥635.00", total.getText().toString());
    }

    @Test
    public void failedEmptyAndOfflineCartShowTheirViews() throws Exception {
        Util.saveAndroidGoodsCookie(app, "not a cart");
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rb_cart).performClick();
        TestServer.idleUntil(() -> main.findViewById(R.id.load_fail).getVisibility() == View.VISIBLE);
        assertEquals("购物车数据有误", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.load_fail).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_without_net).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        Util.saveAndroidGoodsCookie(app, "");
        main.findViewById(R.id.reload).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.shopping_none_layout).getVisibility());
        assertEquals(View.INVISIBLE, main.tvCarcount.getVisibility());
    }
}
