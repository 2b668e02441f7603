/*
 * Drives the 购物车 tab of NewMainActivity under Robolectric, with the cart stored in the goods
 * cookie as base64 JSON. It checks the totals, checkbox state, edit-mode deletes and checkout that
 * the fragment builds from TestServer's replies. openCartTab builds the activity, clicks the tab
 * and idles until the checkout button shows the expected label or the load-fail view appears;
 * later steps find views by id and click them directly. Dialogs are confirmed through
 * ShadowAlertDialog, with the main Looper idled so their handlers finish. One test checks
 * MallGoodsVisitAdapter's list-price text on a card alone.
 */
package cn.zalnotix.shiji.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.activity.LoginActivity;
import cn.zalnotix.shiji.activity.SubmitOrderActivity;
import cn.zalnotix.shiji.adapter.MallGoodsVisitAdapter;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.models.ShoppingCartPost;
import cn.zalnotix.shiji.newTest.NewMainActivity;
import cn.zalnotix.shiji.utils.Util;

import static cn.zalnotix.shiji.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's 购物车 tab, and the rules of totals, edits, deletes and checkout. */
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
        // NO_WRAP keeps the cookie on one line; savedCart decodes it with DEFAULT, which also
        // accepts unwrapped input.
        Util.saveAndroidGoodsCookie(app, Base64.encodeToString(new Gson().toJson(carts).getBytes(), Base64.NO_WRAP));
    }

    private String savedCart() {
        return new String(Base64.decode(Util.getAndroidGoodsCookie(app), Base64.DEFAULT));
    }

    private void openCartTab(String account) throws Exception {
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        main = controller.get();
        click(R.id.rb_cart);
        waitFor(account);
    }

    private void waitFor(String account) throws Exception {
        // The wait also ends when load_fail shows, so a failed load does not hang the test; with a
        // null account only load_fail can end it, since equals(null) is false.
        idleUntil(() -> text(R.id.shop_account).equals(account) || visibility(R.id.load_fail) == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    private ExpandableListView list() {
        return (ExpandableListView) main.findViewById(R.id.shop_listview);
    }

    private View child(int group, int child) {
        // A fresh child view is built from the adapter on each call, so it reflects the adapter's
        // current data and its clicks reach the adapter's listeners.
        return list().getExpandableListAdapter().getChildView(group, child, false, null, list());
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler finish before the next assertion.
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void cartTabPricesTheSavedCartAndChecksEditsAndDeletesChangeIt() throws Exception {
        saveCart(new ShoppingCartPost("1002", 2), new ShoppingCartPost("1012", 1), new ShoppingCartPost("1003", 1));
        // Only two goods count toward checkout because the sold-out 1012 is excluded.
        openCartTab("去结算(2)");
        assertEquals(3, list().getExpandableListAdapter().getGroupCount());
        // 2 x 235.00 + 210.00; the sold-out goods is neither counted nor priced.
        assertEquals("商品总价：￥680.00", text(R.id.shop_total));
        // The badge counts saved entries (three), not units (2+1+1=4).
        assertEquals("3", main.tvCarcount.getText().toString());
        assertEquals(View.VISIBLE, main.tvCarcount.getVisibility());

        CheckBox all = (CheckBox) main.findViewById(R.id.shop_all_cb);
        // Unchecking the two 1002 items leaves only 210.00 for 1003.
        child(0, 0).findViewById(R.id.cart_goods_cb).performClick();
        assertEquals("商品总价：￥210.00", text(R.id.shop_total));
        assertEquals("去结算(1)", text(R.id.shop_account));
        assertFalse(all.isChecked());
        // The sold-out goods' checkbox is disabled, so select-all never includes it.
        assertFalse(child(1, 0).findViewById(R.id.cart_goods_cb).isEnabled());
        all.performClick();
        assertEquals("去结算(2)", text(R.id.shop_account));

        // title_right switches to edit mode, where the delete label counts a selection that starts
        // at 0.
        click(R.id.title_right);
        assertEquals("删除(0)", text(R.id.delete_goods));
        click(R.id.delete_goods);
        assertEquals("当前未选择商品", ShadowToast.getTextOfLatestToast());
        click(R.id.delete_sold_out);
        confirm();
        // Only the sold-out 1012 entry is removed, and the cookie is rewritten with the rest in
        // order.
        assertEquals("[{\"goods_id\":\"1002\",\"count\":2},{\"goods_id\":\"1003\",\"count\":1}]", savedCart());
        assertEquals("2", main.tvCarcount.getText().toString());

        click(R.id.title_right);
        // After that delete, group 1 is 1003's site: plus raises it to 2, then 1002 is selected
        // and deleted, leaving only 1003 with count 2.
        child(1, 0).findViewById(R.id.cart_goods_plus).performClick();
        child(0, 0).findViewById(R.id.cart_goods_cb).performClick();
        click(R.id.delete_goods);
        confirm();
        assertEquals("[{\"goods_id\":\"1003\",\"count\":2}]", savedCart());
        assertEquals("去结算(1)", text(R.id.shop_account));
    }

    @Test
    public void guestCheckoutSignsInThenOpensTheOrderWithTheServerCart() throws Exception {
        saveCart(new ShoppingCartPost("1002", 1));
        openCartTab("去结算(1)");
        // A guest's checkout starts LoginActivity instead of an order.
        click(R.id.shop_account);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TestServer.signIn(1);
        // A RESULT_OK from login makes the fragment show a dialog; it is kept and clicked only
        // after the cart has reloaded.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pausing and resuming reloads the cart from the server, where user 1 has two goods.
        controller.pause().resume();
        waitFor("去结算(2)");
        // The viewed-goods footer appears only after the reload finishes.
        idleUntil(() -> list().getFooterViewsCount() == 1);
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recycler_browse_goods)).getAdapter().getItemCount());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        // The server cart's ids are joined with commas into the order intent.
        assertEquals("1,2", order.getStringExtra("cartids"));

        // 2 x 235.00 + 135.00 goods, 20.00 delivery for the second site, 72.00 tax.
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get();
        TextView total = (TextView) submit.findViewById(R.id.submit_total);
        // 470.00 + 135.00 + 20.00 + 72.00 = 697.00.
        idleUntil(() -> total.getText().toString().equals("实付款：￥697.00"));
        ListView fees = (ListView) submit.findViewById(R.id.submit_fee_list);
        fees.getAdapter().getView(1, null, fees).performClick();
        // Clicking the second fee row lowers the total by 62.00.
        assertEquals("实付款：￥635.00", total.getText().toString());
    }

    @Test
    public void viewedGoodsCardsShowOnlyTheirOwnListPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<NewGoodsItem> goods = new Gson().fromJson("[{id:'1030',cover_info:{width:300,height:400},price:'750.00',list_price:'937.00'},"
                + "{id:'1044',cover_info:{width:300,height:300},price:'225.00'}]", new TypeToken<ArrayList<NewGoodsItem>>() {}.getType());
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        RecyclerView.Adapter visits = new MallGoodsVisitAdapter(activity, goods);
        RecyclerView.ViewHolder card = visits.createViewHolder(grid, MallGoodsVisitAdapter.NormalView);
        // Positions are offset by one: position 1 binds goods[0] and position 2 binds goods[1].
        visits.bindViewHolder(card, 1);
        assertEquals("￥937.00", ((TextView) card.itemView.findViewById(R.id.card_original)).getText().toString());
        // A card that showed a list price hides it for goods without one.
        visits.bindViewHolder(card, 2);
        // The holder is reused, so the view shown for the previous goods must be hidden again.
        assertEquals(View.GONE, card.itemView.findViewById(R.id.card_original).getVisibility());
    }

    @Test
    public void failedEmptyAndOfflineCartShowTheirViews() throws Exception {
        Util.saveAndroidGoodsCookie(app, "not a cart");
        // A cookie that is not base64 cart data fails the load, and the null account makes
        // load_fail the only way to end the wait.
        openCartTab(null);
        assertEquals("购物车数据有误", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, retrying shows the no-network view instead of calling the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.load_fail);
        assertEquals(View.VISIBLE, visibility(R.id.rl_without_net));

        shadowOf(cm).setActiveNetworkInfo(network);
        // An empty cookie gives the empty-cart view and hides the badge.
        Util.saveAndroidGoodsCookie(app, "");
        click(R.id.reload);
        assertEquals(View.VISIBLE, visibility(R.id.shopping_none_layout));
        assertEquals(View.INVISIBLE, main.tvCarcount.getVisibility());
    }
}
