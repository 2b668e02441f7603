/*
 * Drives NewMainActivity through Robolectric against the TestServer helper, whose data tables the
 * tests read and edit directly. Before each test, launch() starts the server and builds a fresh
 * main activity. Each test then signs a user in with TestServer.signIn and waits with
 * TestServer.idleUntil for asynchronous loads before it asserts. The first test follows the
 * community feed through paging, through row clicks that start other activities, and through a
 * pull-down refresh after the user's follows are gone. The other two check that the 我 tab and the
 * 我的作品 entry first start LoginActivity for a result, then act on the result code it returns.
 */
package cn.zalnotix.shiji.newTest;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Iterator;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.activity.ExpandingWorkActivity;
import cn.zalnotix.shiji.activity.LoginActivity;
import cn.zalnotix.shiji.activity.UserInfoActivity;
import cn.zalnotix.shiji.activity.amy.NewWorkDetailsActivity;
import cn.zalnotix.shiji.adapter.WorkAdapter;
import cn.zalnotix.shiji.fragment.FansFragment;
import cn.zalnotix.shiji.newactivity.GoodsDetailActivity;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownScrollView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 社区 tab, and the user page through the 我 tab, with its sign-in, and the 我的作品 entry. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabsTest {

    /**
     * Rebuilt before every test, so no tab or sign-in state carries from one test to the next.
     */
    private NewMainActivity main;

    @Before
    public void launch() throws Exception {
        // The server starts first; setup() then takes the activity through create, start and
        // resume.
        TestServer.start();
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    @Test
    public void communityTabPagesTheFollowedUsersWorksAndOpensUserAndGoods() throws Exception {
        // User 1 is signed in before the tab is clicked, so the feed is built from that user's
        // follows.
        TestServer.signIn(1);
        main.findViewById(R.id.rb_community).performClick();
        // The community views are looked up only after idling, because they appear after the click
        // is handled, and the adapter appears later still.
        TestServer.idleUntil(() -> main.findViewById(R.id.listView) != null);
        ListView list = (ListView) main.findViewById(R.id.listView);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // The list's adapter is a HeaderViewListAdapter wrapping the WorkAdapter, so it is
        // unwrapped to read the works; the first page holds 10 of the 12.
        WorkAdapter adapter = (WorkAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(10, adapter.getCount());
        // alice follows users 2-6: 12 works in all, the newest first
        assertEquals(40, adapter.getItem(0).getWork_id());

        // The feed fragment is found by its "community" tag so its scroll callback can be called
        // by hand.
        FansFragment feed = (FansFragment) main.getSupportFragmentManager().findFragmentByTag("community");
        // Selecting past the last row and populating the items puts the list at its end; the idle
        // scroll state then asks for the next page, and reaching 12 entries shows the last two
        // works were appended.
        list.setSelection(adapter.getCount());
        shadowOf(list).populateItems();
        feed.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.idleUntil(() -> adapter.getCount() == 12);

        // Rows are built fresh with a null convertView, so the click listeners the adapter binds
        // for that position are reached without scrolling; row 0's avatar opens UserInfoActivity
        // for user 3.
        android.view.View row = adapter.getView(0, null, list);
        row.findViewById(R.id.llyt_work_avatar).performClick();
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(3, user.getIntExtra("user_id", 0));

        // Finds the first work whose first image has a non-empty goods id; the loop has no bound,
        // so the loaded works must contain one.
        int goods = 0;
        while (adapter.getItem(goods).getImages().get(0).getGoods_id().isEmpty()) {
            goods++;
        }
        adapter.getView(goods, null, list).findViewById(R.id.work_tag_arrow).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("data").contains(adapter.getItem(goods).getImages().get(0).getGoods_id()));

        // Tapping row 1's image opens its details page carrying that row's work id.
        adapter.getView(1, null, list).findViewById(R.id.list_item_work_image).performClick();
        Intent work = shadowOf(main).getNextStartedActivity();
        assertEquals(NewWorkDetailsActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(adapter.getItem(1).getWork_id(), work.getIntExtra("work_id", 0));

        // alice follows nobody now: pulling down still ends the refresh
        Iterator<JsonElement> follows = TestServer.server.table("follows").getAsJsonArray().iterator();
        // Follow rows of user 1 are removed through the iterator, which deletes them in place
        // while iterating.
        while (follows.hasNext()) {
            if (follows.next().getAsJsonObject().get("user_id").getAsInt() == 1) {
                follows.remove();
            }
        }
        PullDownScrollView pull = (PullDownScrollView) main.findViewById(R.id.pulldown);
        TextView tip = (TextView) pull.findViewById(R.id.pull_down_tip);
        // The drag is three header heights long, enough to pass the refresh threshold
        // (WidgetRulesTest shows one header height is not), and is sent as a single move.
        int head = main.getResources().getDimensionPixelSize(R.dimen.pull_down_head_height);
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 3 * head, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 3 * head, 0));
        // The tip switches to the refreshing text at once; getting back to 下拉刷新 shows the refresh
        // ended even though the feed has nothing to load.
        assertEquals("正在刷新...", tip.getText().toString());
        TestServer.idleUntil(() -> "下拉刷新".equals(tip.getText().toString()));
    }

    @Test
    public void mineTabSignsInFirstAndKeepsThePreviousTabWhenCancelled() throws Exception {
        // ShadowActivity records activities started for a result, so the test can answer the login
        // screen with receiveResult.
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.rb_mine).performClick();
        Intent login = shadow.getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A cancelled sign-in leaves the discover button checked and its layout visible, so the
        // click on 我 has no lasting effect.
        shadow.receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(R.id.rb_discover, ((android.widget.RadioGroup) main.findViewById(R.id.rdgroup_main)).getCheckedRadioButtonId());
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.layout_discover).getVisibility());

        // Second attempt: user 1 is signed in on the server before RESULT_OK returns, so the user
        // page loads that profile, name Alice and 13 fans.
        main.findViewById(R.id.rb_mine).performClick();
        login = shadow.getNextStartedActivityForResult().intent;
        TestServer.signIn(1);
        shadow.receiveResult(login, Activity.RESULT_OK, null);
        TestServer.idleUntil(() -> main.findViewById(R.id.mine_name) != null);
        TextView name = (TextView) main.findViewById(R.id.mine_name);
        TestServer.idleUntil(() -> "Alice".equals(name.getText().toString()));
        assertEquals("我", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals("13", ((TextView) main.findViewById(R.id.mine_fans)).getText().toString());
    }

    @Test
    public void myWorksEntrySignsInFirstThenOpensTheUsersWorks() throws Exception {
        ShadowActivity shadow = shadowOf(main);
        // The 我的作品 entry has the same sign-in gate; after RESULT_OK with user 2 signed in, the
        // next activity is ExpandingWorkActivity for user 2.
        main.findViewById(R.id.tv_discover_my_works).performClick();
        Intent login = shadow.getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestServer.signIn(2);
        shadow.receiveResult(login, Activity.RESULT_OK, null);
        Intent works = shadow.getNextStartedActivity();
        assertEquals(ExpandingWorkActivity.class.getName(), works.getComponent().getClassName());
        assertEquals(2, works.getIntExtra("user_id", 0));
    }
}
