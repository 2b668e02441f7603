/*
 * Tests the hot-tags, tag-details, tag-ranking and work-likers screens against TestServer. The
 * static helpers call each screen's own AbsListView.OnScrollListener to act as if its list came to
 * rest at the bottom, unwrap the header and footer adapter to reach the screen's own adapter, read
 * which drawable a background was created from, and scan server tables for matching rows. Most
 * paging tests share one shape: wait for a first page of 10, rest at the bottom, wait for the new
 * count, and show that resting at the end asks for nothing more. refreshFailsAndEnds stops the
 * server, so it always comes last in a test.
 */
package cn.zalnotix.shiji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.activity.amy.NewWorkDetailsActivity;
import cn.zalnotix.shiji.adapter.HotTagAdapter;
import cn.zalnotix.shiji.adapter.TagRankAdapter;
import cn.zalnotix.shiji.adapter.TagRankGalleryAdapter;
import cn.zalnotix.shiji.adapter.TagWorkGridAdapter;
import cn.zalnotix.shiji.adapter.WorkLikerAdapter;
import cn.zalnotix.shiji.models.TagItem;
import cn.zalnotix.shiji.newTest.NewMainActivity;
import cn.zalnotix.shiji.widgets.gallery.LeftGallery;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownScrollView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hot tags, tag details, tag ranking, who liked a work. */
@RunWith(RobolectricTestRunner.class)
public class TagScreensTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    static <T extends Activity> T start(Class<T> cls, String key, int value) {
        return Robolectric.buildActivity(cls, new Intent().putExtra(key, value)).setup().get();
    }

    /**
     * The screens' lists carry header or footer views, so their adapter is a wrapper. Unwrapping
     * it reaches the adapter the screen filled, and a list without a wrapper fails the cast.
     */
    static Object adapter(AbsListView list) {
        return ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Selects the last row, lets layout run, then calls the screen's listener with
     * SCROLL_STATE_IDLE. That is the moment the screen checks whether to load its next page.
     */
    static void restAtBottom(AbsListView.OnScrollListener screen, AbsListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A stop at the bottom again before the page's reply: it asks nothing more. */
    static void restAtBottomTwice(AbsListView.OnScrollListener screen, AbsListView list) {
        // The second idle call comes before the page reply has been handled. The later counts,
        // such as 20 rather than 30, show that only one page was asked for.
        restAtBottom(screen, list);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** With the server gone, a pull from the list's top still ends its refresh header. */
    static void refreshFailsAndEnds(Activity a, AbsListView list) throws Exception {
        // The list has to be at its top for the pull gesture to begin a refresh.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The server is stopped before the pull, so the refresh request fails.
        TestServer.server.stop();
        PullDownScrollView pull = (PullDownScrollView) a.findViewById(R.id.pulldown);
        TextView tip = (TextView) pull.findViewById(R.id.pull_down_tip);
        // The move and the release are 3 header heights below the down at y=0; a 60-pixel header,
        // for example, gives a 180-pixel pull.
        int head = a.getResources().getDimensionPixelSize(R.dimen.pull_down_head_height);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pull.onTouchEvent(MotionEvent.obtain(0, 0, action, 50, action == MotionEvent.ACTION_DOWN ? 0 : 3 * head, 0));
        }
        // The tip changes as soon as the finger is released. Waiting for it to return to its pull
        // prompt shows that the failed request still ended the refresh.
        assertEquals("正在刷新...", tip.getText().toString());
        TestServer.idleUntil(() -> "下拉刷新".equals(tip.getText().toString()));
    }

    static Intent next(Activity a) throws Exception {
        // A one-element array lets the lambda keep the Intent it took. Each poll uses
        // getNextStartedActivity, which hands back an Intent once.
        final Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static void assertOpens(Intent intent, String cls, String key, int value) {
        assertEquals(cls, intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check unless the expected value is
        // itself -1.
        assertEquals(value, intent.getIntExtra(key, -1));
    }

    /**
     * True when some row of the named table has both int fields equal to the given values. A row
     * without one of those fields makes getAsInt throw.
     */
    static boolean has(String table, String k1, int v1, String k2, int v2) {
        for (JsonElement e : TestServer.server.table(table).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(k1).getAsInt() == v1 && o.get(k2).getAsInt() == v2) {
                return true;
            }
        }
        return false;
    }

    static int background(View v) {
        // The resource id the background drawable was created from, which lets the tests tell the
        // followed and not-followed backgrounds apart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void hotTagsFromTheLauncherPageToTheEndAndOpenAWork() throws Exception {
        TestServer.signIn(1);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The hot-tags entry on the main screen starts HotTagsActivity, and that screen is built
        // from the recorded Intent.
        main.findViewById(R.id.tv_discover_hot_tags).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HotTagsActivity a = Robolectric.buildActivity(HotTagsActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listView);
        final HotTagAdapter adapter = (HotTagAdapter) adapter(list);
        TestServer.idleUntil(() -> adapter.getCount() == 10);

        // 10 becomes 20 even though the bottom was reached twice, then 21. The third rest gets an
        // empty page, and the footer is hidden.
        restAtBottomTwice(a, list);
        TestServer.idleUntil(() -> adapter.getCount() == 20);
        restAtBottom(a, list);
        TestServer.idleUntil(() -> adapter.getCount() == 21);
        restAtBottom(a, list);
        // The last position of the wrapped list is the footer view.
        final View footer = ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list);
        TestServer.idleUntil(() -> footer.getVisibility() == View.GONE);
        assertEquals(21, adapter.getCount());

        // The first image of the first row opens that tag's first work by its work_id.
        View row = adapter.getView(0, null, list);
        row.findViewById(R.id.list_item_tag_image0).performClick();
        assertOpens(shadowOf(a).getNextStartedActivity(), NewWorkDetailsActivity.class.getName(),
                "work_id", adapter.getItem(0).getWorks().get(0).getWork_id());
        refreshFailsAndEnds(a, list);
    }

    @Test
    public void aTagOpensItsBrandPageOrItsDetailsAsGetTagBrandSays() throws Exception {
        TestServer.signIn(1);
        HotTagsActivity a = Robolectric.buildActivity(HotTagsActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listView);
        final HotTagAdapter adapter = (HotTagAdapter) adapter(list);
        TestServer.idleUntil(() -> adapter.getCount() > 0);
        // Tag 1 opens through its name, and tag 102 opens through its avatar as brand 2's page.
        // Both must be among the loaded tags, so opened ends at 2.
        int opened = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            TagItem tag = adapter.getItem(i);
            if (tag.getTag_id() == 1) {
                adapter.getView(i, null, list).findViewById(R.id.list_item_tag_name).performClick();
                assertOpens(next(a), TagDetailsActivity.class.getName(), "tag_id", 1);
                opened++;
            } else if (tag.getTag_id() == 102) {
                adapter.getView(i, null, list).findViewById(R.id.list_item_tag_avatar).performClick();
                assertOpens(next(a), "cn.zalnotix.shiji.activity.SingleBrandOrderActivity", "brand_id", 2);
                opened++;
            }
        }
        assertEquals(2, opened);
    }

    @Test
    public void tagDetailsFollowBothWaysAndOpenTheRankingAndAWork() throws Exception {
        TestServer.signIn(4);
        TagDetailsActivity a = start(TagDetailsActivity.class, "tag_id", 1);
        final TextView title = (TextView) a.findViewById(R.id.title);
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        final TagWorkGridAdapter works = (TagWorkGridAdapter) adapter(grid);
        final TagRankGalleryAdapter ranks = (TagRankGalleryAdapter) ((LeftGallery) a.findViewById(R.id.layout_tag_details_liked)).getAdapter();
        // Waits for the title and for both the works grid and the rank gallery to fill with 10
        // items.
        TestServer.idleUntil(() -> "街拍".equals(title.getText().toString()) && works.getCount() == 10 && ranks.getCount() == 10);
        assertEquals("14", ((TextView) a.findViewById(R.id.layout_tag_details_liked_num)).getText().toString());

        final View follow = a.findViewById(R.id.layout_tag_details_follow);
        // User 4 does not follow tag 1 at first. Each click flips the background and adds or
        // removes the row in tag_follows.
        assertEquals(R.drawable.mine_tofollow, background(follow));
        follow.performClick();
        TestServer.idleUntil(() -> background(follow) == R.drawable.mine_followed);
        assertTrue(has("tag_follows", "user_id", 4, "tag_id", 1));
        follow.performClick();
        TestServer.idleUntil(() -> background(follow) == R.drawable.mine_tofollow);
        assertFalse(has("tag_follows", "user_id", 4, "tag_id", 1));

        a.findViewById(R.id.layout_tag_details_liked_num).performClick();
        assertOpens(shadowOf(a).getNextStartedActivity(), TagRankActivity.class.getName(), "tag_id", 1);
        // The works start one full row of cells into the grid, so position numColumns is the
        // adapter's item 0.
        grid.performItemClick(null, grid.getNumColumns(), 0);
        assertOpens(shadowOf(a).getNextStartedActivity(), NewWorkDetailsActivity.class.getName(),
                "work_id", works.getItem(0).getWork_id());
    }

    @Test
    public void signingInFromTagDetailsShowsTheUsersFollow() throws Exception {
        TagDetailsActivity a = start(TagDetailsActivity.class, "tag_id", 1);
        // With nobody signed in, the screen starts LoginActivity for a result as soon as it opens.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        final View follow = a.findViewById(R.id.layout_tag_details_follow);
        // The follow background is set once the screen's first, signed-out load is done.
        TestServer.idleUntil(() -> follow.getBackground() != null);
        TestServer.signIn(1);
        // After user 1 signs in on the server, the OK result makes the screen reload and show that
        // user's follow of tag 1.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        TestServer.idleUntil(() -> background(follow) == R.drawable.mine_followed);
    }

    @Test
    public void tagWorksPageToTheEndAndARefreshPagesAgain() throws Exception {
        TestServer.signIn(4);
        TagDetailsActivity a = start(TagDetailsActivity.class, "tag_id", 1);
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        final TagWorkGridAdapter works = (TagWorkGridAdapter) adapter(grid);
        final View footer = a.findViewById(R.id.footerView);
        TestServer.idleUntil(() -> works.getCount() == 10);
        // Ten works become 14. The next rest hides the footer, and a third rest leaves it hidden
        // because nothing more is requested.
        restAtBottom(a, grid);
        TestServer.idleUntil(() -> works.getCount() == 14);
        restAtBottom(a, grid);
        TestServer.idleUntil(() -> footer.getVisibility() != View.VISIBLE);
        restAtBottom(a, grid);
        assertTrue("no request after the end", footer.getVisibility() != View.VISIBLE);

        // A refresh starts over from the first page, and paging from there works again, up to 14.
        a.onRefresh(null);
        TestServer.idleUntil(() -> works.getCount() == 10);
        restAtBottom(a, grid);
        TestServer.idleUntil(() -> works.getCount() == 14);
        refreshFailsAndEnds(a, grid);
    }

    @Test
    public void tagRankingPagesAndFollowsAUserBothWays() throws Exception {
        TestServer.signIn(4);
        TagRankActivity a = start(TagRankActivity.class, "tag_id", 1);
        ListView list = (ListView) a.findViewById(R.id.listView);
        final TagRankAdapter adapter = (TagRankAdapter) adapter(list);
        TestServer.idleUntil(() -> adapter.getCount() == 10);
        restAtBottomTwice(a, list);
        TestServer.idleUntil(() -> adapter.getCount() == 14);

        // Skips rows already followed and the signed-in user 4's own row, so the click below is a
        // new follow.
        int row = 0;
        while (adapter.getItem(row).is_follow() || adapter.getItem(row).getUser_id() == 4) {
            row++;
        }
        final int user = adapter.getItem(row).getUser_id();
        final TextView status = (TextView) adapter.getView(row, null, list).findViewById(R.id.list_item_rank_status);
        assertEquals("关注", status.getText().toString());
        status.performClick();
        final int r = row;
        TestServer.idleUntil(() -> adapter.getItem(r).is_follow());
        assertTrue(has("follows", "user_id", 4, "follow_id", user));
        // Passing the clicked row's root view as the recycled view rebinds that same view, which
        // shows the button's updated text.
        assertEquals("取消关注", ((TextView) adapter.getView(row, status.getRootView(), list).findViewById(R.id.list_item_rank_status)).getText().toString());
        status.performClick();
        TestServer.idleUntil(() -> !adapter.getItem(r).is_follow());
        assertFalse(has("follows", "user_id", 4, "follow_id", user));

        adapter.getView(row, null, list).findViewById(R.id.list_item_rank_image).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertOpens(page, "cn.zalnotix.shiji.activity.UserInfoActivity", "user_id", user);
        // The default of true means the check only passes when the extra is present and false.
        assertFalse(page.getBooleanExtra("isCurUser", true));
        assertEquals(14, adapter.getCount());
        refreshFailsAndEnds(a, list);
    }

    @Test
    public void workLikersPageAndFollowAUser() throws Exception {
        TestServer.signIn(2);
        // Work 13 has 13 likers, so paging gives pages of 10 and 3.
        WorkLikerActivity a = start(WorkLikerActivity.class, "work_id", 13);
        ListView list = (ListView) a.findViewById(R.id.listView);
        final WorkLikerAdapter adapter = (WorkLikerAdapter) adapter(list);
        TestServer.idleUntil(() -> adapter.getCount() == 10);
        restAtBottomTwice(a, list);
        TestServer.idleUntil(() -> adapter.getCount() == 13);

        int row = 0;
        // Skips rows already followed and the signed-in user 2's own row.
        while (adapter.getItem(row).is_follow() || adapter.getItem(row).getUser_id() == 2) {
            row++;
        }
        final int r = row;
        final int user = adapter.getItem(row).getUser_id();
        adapter.getView(row, null, list).findViewById(R.id.list_item_rank_status).performClick();
        TestServer.idleUntil(() -> adapter.getItem(r).is_follow());
        assertTrue(has("follows", "user_id", 2, "follow_id", user));
        // After the follow, a fresh bind of the row shows the followed background.
        assertEquals(R.drawable.mine_followed, background(adapter.getView(row, null, list).findViewById(R.id.list_item_rank_status)));

        adapter.getView(row, null, list).findViewById(R.id.list_item_rank_image).performClick();
        assertOpens(shadowOf(a).getNextStartedActivity(), "cn.zalnotix.shiji.activity.UserInfoActivity", "user_id", user);
        assertEquals(13, adapter.getCount());
        refreshFailsAndEnds(a, list);
    }
}
