/*
 * Follows the category flow from the launcher screen to a goods list and its sort options, and
 * separately opens the discover page's goods list entry. Robolectric records a started activity
 * without creating it, so each hop reads the next intent from the shadow and builds the target
 * activity by hand with that intent. Counts and titles are checked against the server's seed data.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.adapter.SecondLevelCategoryAdapter;
import cn.zalnotix.shiji.models.SecondClassItem;
import cn.zalnotix.shiji.newTest.NewMainActivity;
import cn.zalnotix.shiji.newactivity.GoodsListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * A fresh server per test means earlier tests' changes cannot shift the counts asserted here.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** 分类 on the discover page, a category's groups, a cell opens its goods list and its order options. */
    @Test
    public void categoriesFromTheLauncherOpenTheGoodsListOfACategory() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.discover_class).performClick();
        // The type dialog appears only after the server replies, so the test waits for it before
        // reading its list.
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView types = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(4, types.getAdapter().getCount());
        // Clicks position 0 with a null view; the next activity's title shows that this is the
        // "服装" type.
        types.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();

        SecondLevelCategoryActivity second = Robolectric.buildActivity(SecondLevelCategoryActivity.class, intent).setup().get();
        assertEquals("服装", ((TextView) second.findViewById(R.id.title_txt)).getText().toString());
        final ListView groups = (ListView) second.findViewById(R.id.mlistview);
        TestServer.idleUntil(() -> groups.getAdapter().getCount() == 3);
        ArrayList<ArrayList<SecondClassItem>> list = ((SecondLevelCategoryAdapter) groups.getAdapter()).getList();
        // Looks for the group whose first cell has category "上装" rather than assuming its row; if
        // no group matches, the loop ends with an IndexOutOfBoundsException.
        int row = 0;
        while (!"上装".equals(list.get(row).get(0).getCategory())) {
            row++;
        }
        // The row is built through the adapter's getView, so no layout pass of the ListView is
        // needed before reaching its inner grid.
        GridView cells = (GridView) groups.getAdapter().getView(row, null, groups).findViewById(R.id.mygridview);
        assertEquals(3, cells.getAdapter().getCount());
        cells.performItemClick(null, 0, 0);
        intent = shadowOf(second).getNextStartedActivity();

        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        final TextView total = (TextView) goods.findViewById(R.id.total_counts);
        // Waits for both the count of 10 and the six sort options, because the sort popup opened
        // below needs the options.
        TestServer.idleUntil(() -> "10".equals(total.getText().toString()) && goods.mInfos.getSorts().size() == 6);
        assertTrue(BaseApplication.testList.get(0).getTitle().contains("T恤"));

        goods.findViewById(R.id.goods_list_order).performClick();
        TestServer.idleUntil(() -> goods.findViewById(R.id.rycv_goods_list_order) != null);
        // Reuses GoodsListTest.row, which waits until the popup's RecyclerView has bound position
        // 1.
        TextView cheapFirst = (TextView) GoodsListTest.row((RecyclerView) goods.findViewById(R.id.rycv_goods_list_order), 1);
        assertEquals("价格从低到高", cheapFirst.getText().toString());
        cheapFirst.performClick();
        // Picking this order puts a price of "85.00" first, and the size stays 10, so only the
        // order of the same goods changes.
        TestServer.idleUntil(() -> "85.00".equals(BaseApplication.testList.get(0).getPrice()));
        assertEquals(10, BaseApplication.testList.size());
    }

    /** 商品列表 on the discover page: the bundled page and the top-level categories under it. */
    @Test
    public void goodsListPageShowsTheBundledPageAndTheSingleClassList() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.discover_goods_list).performClick();
        // No wait is needed here, because the click starts the activity without a server round
        // trip.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ClassDetailsActivity page = Robolectric.buildActivity(ClassDetailsActivity.class, intent).setup().get();
        // This page loads a bundled asset, not a URL on the test server.
        assertEquals("file:///android_asset/html/page/mall/index.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        final ListView list = (ListView) page.findViewById(R.id.lv_single_class);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 4);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("服装", ((TextView) first.findViewById(R.id.textright)).getText().toString());
    }
}
