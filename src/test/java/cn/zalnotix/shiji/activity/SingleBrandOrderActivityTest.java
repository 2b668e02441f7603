/*
 * Tests SingleBrandOrderActivity, opened with a brand_id extra against TestServer. The tests cover
 * the header and banner, the hot and newest rows, the goods tab and its right-hand filter, the
 * description screen, the follow toggle with a round trip through login, and paging of the works
 * tab, including a failed page and a reload after the tab comes back. open() waits until the
 * activity's tagWork has content before any test touches the screen. item() binds rows outside the
 * layout, so rows off screen can be read without scrolling. The works tests reuse
 * GoodsListTest.settle on the last row, which is followed by the next page's load.
 */
package cn.zalnotix.shiji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.zalnotix.shiji.HttpOptions;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.newTest.FloatingActionButton;
import cn.zalnotix.shiji.newactivity.GoodsDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleBrandOrderActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Starts the screen for one brand and waits until tagWork is no longer empty. The tests below
     * rely on that first load before they read anything.
     */
    private static SingleBrandOrderActivity open(int brandId) throws Exception {
        final SingleBrandOrderActivity activity = Robolectric.buildActivity(SingleBrandOrderActivity.class,
                new Intent().putExtra("brand_id", brandId)).setup().get();
        TestServer.idleUntil(() -> activity.tagWork.length() > 0);
        return activity;
    }

    /** The list's item at position, bound into a fresh holder. */
    private static View item(RecyclerView list, int position) {
        // A holder created and bound by hand is not attached to the list. Its views show only what
        // the adapter's bind wrote, and clicks on them still run the adapter's listeners.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void brandPageShowsHeaderNewestRowsGoodsAndDescription() throws Exception {
        SingleBrandOrderActivity activity = open(1);
        assertEquals("Maple Leaf", ((TextView) activity.findViewById(R.id.collpase_title)).getText().toString());
        FloatingActionButton follow = (FloatingActionButton) activity.findViewById(R.id.btn_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // Here state 0 means the brand is not followed; the follow test shows that following
        // changes it to 1.
        assertEquals(0, follow.getLineMorphingState());
        final RecyclerView hot = (RecyclerView) activity.findViewById(R.id.recycler_work_hot_list);
        final RecyclerView goods = (RecyclerView) activity.findViewById(R.id.recycler_brands_goods);
        final View bannerView = activity.findViewById(R.id.brands_viewpager);
        // Waits for three separate loads at once: the hot adapter, all 14 goods, and the banner
        // becoming visible.
        TestServer.idleUntil(() -> hot.getAdapter() != null && goods.getAdapter().getItemCount() == 14 && bannerView.getVisibility() == View.VISIBLE);
        ViewGroup banner = (ViewGroup) bannerView;
        // Descends through first children until it reaches the ViewPager inside the banner widget.
        // Each level on the way must be a ViewGroup whose first child leads on toward the pager.
        while (!(banner instanceof ViewPager)) {
            banner = (ViewGroup) banner.getChildAt(0);
        }
        // Clicking the first banner page opens GoodsDetailActivity with that banner entry's JSON
        // as the data extra.
        banner.getChildAt(0).performClick();
        Intent issue = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), issue.getComponent().getClassName());
        assertEquals("{\"type\":4,\"url\":\"/home/homeIssue.html\",\"data\":{\"activityId\":1,\"activityType\":1}}", issue.getStringExtra("data"));
        assertEquals(11, hot.getAdapter().getItemCount());
        item(hot, 0).findViewById(R.id.newest_iv).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The data extra holds nothing but a goodsId made of 10 followed by two digits.
        assertTrue(detail.getStringExtra("data").matches("\\{\"goodsId\":\"10\\d\\d\"\\}"));

        // The song view opens DesDetailsActivity. Building that screen from the recorded Intent
        // shows that the Intent carries the brand's title and description.
        activity.findViewById(R.id.song).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity des = Robolectric.buildActivity(DesDetailsActivity.class, intent).setup().get();
        assertEquals("Maple Leaf", ((TextView) des.findViewById(R.id.title_txt)).getText().toString());
        assertEquals("来自加拿大的休闲服饰品牌，简洁舒适。", ((TextView) des.findViewById(R.id.des_text)).getText().toString());
    }

    @Test
    public void followWithALostSignInOpensLoginAndReloadsAfterIt() throws Exception {
        final SingleBrandOrderActivity activity = open(2);
        final FloatingActionButton follow = (FloatingActionButton) activity.findViewById(R.id.btn_follow);
        assertEquals(0, follow.getLineMorphingState());
        // No user is signed in for this test, so the click starts LoginActivity for a result and
        // leaves the button in state 0.
        follow.performClick();
        final ShadowActivity shadow = shadowOf(activity);
        TestServer.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(0, follow.getLineMorphingState());

        // The server gets user 2 as the signed-in user before the OK result comes back. The screen
        // then reloads and shows state 1 without another click.
        TestServer.signIn(2);
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        TestServer.idleUntil(() -> follow.getLineMorphingState() == 1);
        // Index 1 of the brands table, the second brand, has its followers array read once here
        // and checked after each toggle.
        JsonArray followers = TestServer.server.table("brands").getAsJsonArray().get(1).getAsJsonObject().getAsJsonArray("followers");
        follow.performClick();
        // The unfollow reply's toast marks the moment the server has changed, so the follower
        // count and button state are checked after it.
        TestServer.idleUntil(() -> "已取消订阅".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, followers.size());
        assertEquals(0, follow.getLineMorphingState());
        follow.performClick();
        // Following again puts user 2 back among the followers and returns the button to state 1.
        TestServer.idleUntil(() -> "已订阅".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(followers.contains(new JsonPrimitive(2)));
        assertEquals(1, follow.getLineMorphingState());
    }

    @Test
    public void moreCardSwitchesToTheGoodsTabInItsOrder() throws Exception {
        SingleBrandOrderActivity activity = open(1);
        final RecyclerView newest = (RecyclerView) activity.findViewById(R.id.recycler_work_new_list);
        final RecyclerView goods = (RecyclerView) activity.findViewById(R.id.recycler_brands_goods);
        TestServer.idleUntil(() -> newest.getAdapter() != null && goods.getAdapter().getItemCount() == 14);
        assertEquals("Maple Leaf 女士T恤 经典款", ((TextView) item(goods, 0).findViewById(R.id.goods_title)).getText().toString());

        // The last card of the newest list is the "more" card. Clicking it moves both the pager
        // and the tabs to the goods tab, index 1.
        item(newest, newest.getAdapter().getItemCount() - 1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        // The goods reload in a different order, so the first title changes while the count stays
        // at 14.
        TestServer.idleUntil(() -> "Maple Leaf 男士牛仔裤 新款".equals(((TextView) item(goods, 0).findViewById(R.id.goods_title)).getText().toString()));
        assertEquals(14, goods.getAdapter().getItemCount());
    }

    @Test
    public void goodsTabFiltersThroughTheRightHandFilter() throws Exception {
        final SingleBrandOrderActivity activity = open(1);
        final RecyclerView goods = (RecyclerView) activity.findViewById(R.id.recycler_brands_goods);
        // The filter button is clicked again on each poll until the filter fragment has been
        // added, so a click made before the screen responds does no harm.
        TestServer.idleUntil(() -> {
            activity.findViewById(R.id.brands_goods_filter).performClick();
            return activity.getSupportFragmentManager().findFragmentById(R.id.filter_content) != null;
        });
        View filter = activity.getSupportFragmentManager().findFragmentById(R.id.filter_content).getView();
        ViewGroup genders = (ViewGroup) filter.findViewById(R.id.tfl_gender);
        // Child 2 of the gender flow layout carries the label checked here. Selecting it and
        // committing reloads the goods with that filter.
        assertEquals("男士", ((TextView) ((ViewGroup) genders.getChildAt(2)).getChildAt(0)).getText().toString());
        genders.getChildAt(2).performClick();
        filter.findViewById(R.id.filter_commit).performClick();
        // A filtered result is non-empty and smaller than the full 14, and every title must
        // contain the chosen label.
        TestServer.idleUntil(() -> goods.getAdapter().getItemCount() > 0 && goods.getAdapter().getItemCount() < 14);
        for (int i = 0; i < goods.getAdapter().getItemCount(); i++) {
            assertTrue(((TextView) item(goods, i).findViewById(R.id.goods_title)).getText().toString().contains("男士"));
        }
    }

    @Test
    public void showOffWorksShowTheOfficialTagsWorksAndPage() throws Exception {
        SingleBrandOrderActivity activity = open(2);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        final RecyclerView works = (RecyclerView) activity.findViewById(R.id.recycler_work_list);
        TestServer.idleUntil(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 10);
        // A page that fails to load is asked for again on the next scroll to the end.
        String server = HttpOptions.BASEURL;
        // Points the client at a local port so that the page request caused by the scroll below
        // fails.
        HttpOptions.setServer("http://127.0.0.1:1");
        GoodsListTest.settle(works, works.getAdapter().getItemCount() - 1);
        // The server comes back once the failed reply waits on the main Looper.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        HttpOptions.setServer(server);
        // Handles the queued failure before the list is scrolled back to the top.
        ShadowLooper.idleMainLooper();
        works.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // Scrolling to row 9, the last of the ten, asks again for the failed page, and its three
        // works make 13.
        works.smoothScrollToPosition(9);
        TestServer.idleUntil(() -> {
            // Each poll advances the Looper clock by 100 ms so the smooth scroll keeps moving.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            boolean paged = works.getAdapter().getItemCount() == 13;
            // The host's window is not in touch mode, so a cell that takes focus as the grid
            // settles can stop the scroll short of the end: like a user, scroll on from there.
            if (!paged && works.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && works.canScrollVertically(1)) {
                // Starting the scroll again only when the list is idle and can still move down
                // keeps the scroll from being restarted while it is running.
                works.smoothScrollToPosition(9);
            }
            return paged;
        });
    }

    @Test
    public void showOffWorksLoadOnePageAScrollAfterTheTabComesBack() throws Exception {
        // Ten more works with brand 2's official tag: three pages.
        JsonArray table = TestServer.server.table("works").getAsJsonArray();
        // Copies of the first ten works get ids 1001 to 1010 and tag 102. With these, brand 2 has
        // more works than two pages hold.
        for (int i = 0; i < 10; i++) {
            JsonObject work = table.get(i).getAsJsonObject().deepCopy();
            work.addProperty("id", 1001 + i);
            work.add("tags", new Gson().toJsonTree(new int[]{102}));
            table.add(work);
        }
        SingleBrandOrderActivity activity = open(2);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        final RecyclerView works = (RecyclerView) activity.findViewById(R.id.recycler_work_list);
        TestServer.idleUntil(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 10);
        // One scroll to the end loads the second page, taking the count from 10 to 20.
        GoodsListTest.settle(works, works.getAdapter().getItemCount() - 1);
        TestServer.idleUntil(() -> works.getAdapter().getItemCount() == 20);

        tabs.getTabAt(0).select();
        // Leaving for tab 0 removes the works list from the screen, so the wait ends when the id
        // no longer resolves.
        TestServer.idleUntil(() -> activity.findViewById(R.id.recycler_work_list) == null);
        tabs.getTabAt(2).select();
        // Back on tab 2 the list starts again from its first ten, and one scroll loads exactly one
        // more page.
        TestServer.idleUntil(() -> works.getAdapter().getItemCount() == 10);
        GoodsListTest.settle(works, works.getAdapter().getItemCount() - 1);
        TestServer.idleUntil(() -> works.getAdapter().getItemCount() == 20);
        // The pause and the idle let any extra reply arrive; the count staying at 20 shows that
        // the scroll did not also ask for a third page.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(20, works.getAdapter().getItemCount());
    }
}
