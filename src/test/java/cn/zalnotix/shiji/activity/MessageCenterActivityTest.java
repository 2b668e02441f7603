/*
 * Runs MessageCenterActivity against TestServer with user 1 signed in, in one long test whose
 * steps depend on each other. It reads the two unread badges, expands the logistics list and pages
 * it by clicking its footer row until an empty page hides the footer, and then collapses it. It
 * then swipes community rows open and deletes through their menus, checking both the adapter and
 * the server's notifications table. Each step waits with idleUntil because replies are
 * asynchronous. The later badge check relies on every logistics note having been loaded first.
 */
package cn.zalnotix.shiji.activity;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.models.NotifyListItem;

import static cn.zalnotix.shiji.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unread badges, the logistics and community lists, load more, swipe to delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    /**
     * Builds a single-pointer event at (x, y) with zero down and event times and sends it through
     * the view's normal touch dispatch. A run of these calls stands in for a finger drag.
     */
    private static void send(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void badgesListsLoadMoreAndSwipeDelete() throws Exception {
        TestServer.start();
        TestServer.signIn(1);
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        TextView logistics = (TextView) activity.findViewById(R.id.tv_logistics_num);
        // The badge stays hidden until the counts arrive, so its text is only read once it is
        // VISIBLE.
        idleUntil(() -> logistics.getVisibility() == View.VISIBLE);
        assertEquals("11", logistics.getText().toString());
        assertEquals("6", ((TextView) activity.findViewById(R.id.tv_community_num)).getText().toString());

        // Ten rows and the footer, then the rest, then an empty page hides the footer.
        ListView list = (ListView) activity.findViewById(R.id.logistics_list);
        activity.findViewById(R.id.msg_logistics).performClick();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        // Position 10 is the footer after the ten rows of the first page. Clicking it loads the
        // next page: two more rows plus the footer give 13.
        list.performItemClick(null, 10, 0);
        idleUntil(() -> list.getAdapter().getCount() == 13);
        // Position 12 is the footer again. This time the page comes back empty, and the footer is
        // hidden.
        list.performItemClick(null, 12, 0);
        View footer = list.getAdapter().getView(12, null, list);
        idleUntil(() -> footer.getVisibility() == View.GONE);
        // All logistics notes are read now: collapsing hides the badge.
        activity.findViewById(R.id.msg_logistics).performClick();
        idleUntil(() -> logistics.getVisibility() == View.INVISIBLE);

        ListView community = (ListView) activity.findViewById(R.id.community_list);
        activity.findViewById(R.id.msg_community).performClick();
        idleUntil(() -> community.getAdapter() != null && community.getAdapter().getCount() == 11);
        // Forces a layout pass and drains the main Looper so the rows exist as children with real
        // bounds; otherwise getChildAt(0) could return null.
        community.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup row = (ViewGroup) community.getChildAt(0);
        // Every event of the swipe uses the vertical middle of the first row so that it stays on
        // that row.
        float y = (row.getTop() + row.getBottom()) / 2f;
        send(community, MotionEvent.ACTION_DOWN, 300, y);
        // Moves left from x=300 to x=100 in 10-pixel steps: twenty moves and a 200-pixel swipe,
        // which opens the row's menu.
        for (int x = 290; x >= 100; x -= 10) {
            send(community, MotionEvent.ACTION_MOVE, x, y);
        }
        send(community, MotionEvent.ACTION_UP, 100, y);
        // Child 1 of a swiped row is its menu, and the menu's first child is the delete button.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(0).performClick();
        idleUntil(() -> community.getAdapter().getCount() == 10);
        // The delete also reached the server: no notification with id 13 is left in the table.
        for (JsonElement note : TestServer.server.table("notifications").getAsJsonArray()) {
            assertTrue(note.getAsJsonObject().get("id").getAsInt() != 13);
        }

        // Two deletes before the first reply: each takes its own row.
        community.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // The id of the third row is kept. If each of the two deletes removes its own row, that
        // row ends up first.
        int third = ((NotifyListItem) community.getAdapter().getItem(2)).getId();
        // Both clicks are made before any idling, so the second delete is sent while the first
        // reply is still pending.
        for (int i = 0; i < 2; i++) {
            ((ViewGroup) ((ViewGroup) community.getChildAt(i)).getChildAt(1)).getChildAt(0).performClick();
        }
        idleUntil(() -> community.getAdapter().getCount() == 8);
        assertEquals(third, ((NotifyListItem) community.getAdapter().getItem(0)).getId());
    }
}
