/*
 * Drives three list widgets with synthetic touch events inside a plain Activity:
 * PullDownScrollView's pull to refresh, TagFlowLayout's selection limits and SwipeMenuListView's
 * swipe menu. The show, drag, swipe, send and tap helpers dispatch events through the normal touch
 * path. Layout is settled by idling the main looper after each change, and the assertions then
 * read the widgets' visible state and the calls their listeners received.
 */
package cn.zalnotix.shiji.widgets;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownElasticImp;
import cn.zalnotix.shiji.widgets.pulldownscrollview.PullDownScrollView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules the list screens rest on: pull to refresh, tag selection, the swipe menu. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pullPastTheHeaderRefreshesOnceUntilFinished() {
        // A one-element array lets the anonymous listener count refreshes, which a local int could
        // not.
        final int[] refreshes = new int[1];
        PullDownScrollView pull = new PullDownScrollView(activity);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        pull.addView(list);
        pull.setRefreshListener(new PullDownScrollView.RefreshListener() {
            @Override
            public void onRefresh(PullDownScrollView view) {
                refreshes[0]++;
            }
        });
        // The tip text view looked up below is only found after this elastic header is set.
        pull.setPullDownElastic(new PullDownElasticImp(activity));
        show(pull);
        int head = activity.getResources().getDimensionPixelSize(R.dimen.pull_down_head_height);
        TextView tip = (TextView) pull.findViewById(R.id.pull_down_tip);

        drag(pull, 10, 10 + head);            // half the pull is taken: not far enough
        assertEquals(0, refreshes[0]);
        // Only half of the finger's travel moves the header: a 3 × head drag moves it 1.5 heads,
        // past the threshold, while the head drag before it moved only 0.5 heads.
        drag(pull, 10, 10 + 3 * head);
        assertEquals(1, refreshes[0]);
        assertEquals("正在刷新...", tip.getText().toString());
        drag(pull, 10, 10 + 3 * head);        // no second refresh while one runs
        assertEquals(1, refreshes[0]);

        // finishRefresh hides the header again, one header height above the top, and resets the
        // tip; a further long drag then refreshes a second time.
        pull.finishRefresh("");
        show(pull);
        assertEquals(-head, pull.getChildAt(0).getTop());
        assertEquals("下拉刷新", tip.getText().toString());
        drag(pull, 10, 10 + 3 * head);
        assertEquals(2, refreshes[0]);
    }

    @Test
    public void tagsSelectWithinTheMaxCountAndResetOnDataChange() {
        // Records every position passed to the click listener, including taps that are refused or
        // that uncheck a tag.
        final List<Integer> clicks = new ArrayList<Integer>();
        TagFlowLayout layout = new TagFlowLayout(activity);
        TagAdapter<String> adapter = new TagAdapter<String>(new String[]{"全部", "男", "女"}) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(activity);
                tv.setText(s);
                return tv;
            }
        };
        layout.setAdapter(adapter);
        layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                clicks.add(position);
                return false;
            }
        });

        // no limit: every tapped tag is checked, a second tap unchecks
        tap(layout, 0, 1, 2);
        assertChecked(layout, true, true, true);
        tap(layout, 1);
        assertChecked(layout, true, false, true);

        // single select: a tap moves the selection
        adapter.notifyDataChanged();
        // notifyDataChanged rebuilds the tags and clears every check.
        assertChecked(layout, false, false, false);
        layout.setMaxSelectCount(1);
        tap(layout, 0, 2);
        assertChecked(layout, false, false, true);

        // at the max count further tags are refused, the listener still hears the tap
        adapter.notifyDataChanged();
        layout.setMaxSelectCount(2);
        tap(layout, 0, 1, 2);
        assertChecked(layout, true, true, false);
        // The listener saw all nine taps in order: 0 1 2, then 1, then 0 2, then 0 1 2, including
        // the refused tap on tag 2.
        assertEquals(Arrays.asList(0, 1, 2, 1, 0, 2, 0, 1, 2), clicks);
    }

    @Test
    public void swipedRowShowsItsMenuAndTheItemClickReachesTheListener() {
        // Each menu click is stored as position × 10 + index, so item 0 of row 1 gives 10.
        final List<Integer> deleted = new ArrayList<Integer>();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                item.setWidth(80);
                menu.addMenuItem(item);
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                deleted.add(position * 10 + index);
                return false;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        show(list);
        // Child 1 is row "b"; its second child is the menu view, which stays GONE until the row is
        // swiped.
        View row = list.getChildAt(1);
        View menu = ((ViewGroup) row).getChildAt(1);
        assertEquals(View.GONE, menu.getVisibility());

        // y is the row's vertical centre, so every event lands on row 1.
        int y = (row.getTop() + row.getBottom()) / 2;
        // From 200 to 170 the row gets moves at 200, 190 and 180 and the up at 170, a 30 px swipe;
        // the next swipe covers 100 px.
        swipe(list, 200, 170, y);             // too short: stays closed
        assertEquals(View.GONE, menu.getVisibility());
        swipe(list, 200, 100, y);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Idling lets the menu finish opening before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        // With equal start and end the swipe sends no moves, only a down and an up 10 px inside
        // the right edge, inside the 80 px menu item.
        swipe(list, list.getWidth() - 10, list.getWidth() - 10, y);   // a tap on the menu item
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(10), deleted);
        // Clicking the item closes the menu again.
        assertEquals(View.GONE, menu.getVisibility());
    }

    /**
     * setContentView runs only for a view not yet attached, since the pull test calls show twice
     * on the same view; the idle then runs the measure and layout that requestLayout asked for.
     */
    private void show(View view) {
        if (view.getParent() == null) {
            activity.setContentView(view);
        }
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a move every 10 px from fromY upwards; toY gets a move only when the distance is a
     * multiple of 10, and always gets the up.
     */
    private static void drag(View v, float fromY, float toY) {
        send(v, MotionEvent.ACTION_DOWN, 50, fromY);
        for (float y = fromY; y <= toY; y += 10) {
            send(v, MotionEvent.ACTION_MOVE, 50, y);
        }
        send(v, MotionEvent.ACTION_UP, 50, toY);
    }

    /**
     * Sends moves leftwards every 10 px while x is above toX, so toX itself is reached only by the
     * up.
     */
    private static void swipe(View v, float fromX, float toX, float y) {
        send(v, MotionEvent.ACTION_DOWN, fromX, y);
        for (float x = fromX; x > toX; x -= 10) {
            send(v, MotionEvent.ACTION_MOVE, x, y);
        }
        send(v, MotionEvent.ACTION_UP, toX, y);
    }

    /**
     * Each event goes through dispatchTouchEvent, as a real touch would, and is recycled after it
     * is delivered.
     */
    private static void send(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(TagFlowLayout layout, int... positions) {
        for (int p : positions) {
            layout.getChildAt(p).performClick();
        }
    }

    private static void assertChecked(TagFlowLayout layout, boolean... checked) {
        for (int i = 0; i < checked.length; i++) {
            assertEquals("tag " + i, checked[i], ((TagView) layout.getChildAt(i)).isChecked());
        }
    }
}
