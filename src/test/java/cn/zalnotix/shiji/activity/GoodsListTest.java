/*
 * Opens MallGoodsDetailActivity with id 0 and checks paging, the visible-position counter, the
 * popup tab filters and the drawer's tag filters. Loading the next page happens when the list's
 * scroll state changes. Robolectric never produces that change, so the tests invoke RecyclerView's
 * private setScrollState through reflection, dragging then idle. The static helpers popupList, row
 * and tapPopup are also used by CategoryTest and GoodsSearchTest; setUp restarts the server, so
 * every test starts at 56 goods.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.fragment.RightFilterFragment;
import cn.zalnotix.shiji.models.NewGoodsItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods list in list mode (all goods: id 0): paging, counter, tab and drawer filters. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {

    private MallGoodsDetailActivity activity;
    private TextView total;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallGoodsDetailActivity.class).putExtra("id", 0);
        activity = Robolectric.buildActivity(MallGoodsDetailActivity.class, intent).setup().get();
        total = (TextView) activity.findViewById(R.id.total_counts);
        // Both the goods count and the four gender options must arrive before any test taps a tab
        // or opens the drawer.
        TestServer.idleUntil(() -> "56".equals(total.getText().toString()) && activity.mInfos.getGenders().size() == 4);
    }

    /**
     * Callers must have opened a popup first; this reads whichever popup window the application
     * showed last.
     */
    static RecyclerView popupList() {
        return (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycler_mall_type);
    }

    /**
     * A RecyclerView binds a row only after layout. Each poll advances the looper clock by 20 ms
     * so posted and delayed layout work runs; the row's itemView is returned once a holder exists
     * for that position.
     */
    static View row(RecyclerView list, int position) throws Exception {
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapPopup(RecyclerView list, int position) throws Exception {
        row(list, position).findViewById(R.id.mall_type_text).performClick();
    }

    @Test
    public void listPagesToTheEndAndCountsPositions() throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_mall_list);
        TextView current = (TextView) activity.findViewById(R.id.visible_counts);
        // The first page holds 40 of the 56 goods.
        assertEquals(40, list.getAdapter().getItemCount());
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        // Position 39 is the last row of the first page and 55 is the last row overall. The
        // counter shows last + 1 (40, then 56), and the drag-to-idle change asks for the next
        // page. After the final page the count must stay at 56.
        for (int last : new int[]{39, 55}) {
            list.scrollToPosition(last);
            TestServer.idleUntil(() -> ("" + (last + 1)).equals(current.getText().toString()));
            state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
            state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
            TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 56);
        }
        // The pause lets any extra page request start, and the drain delivers it; a size still at
        // 56 shows that nothing was appended twice.
        Thread.sleep(300);
        TestServer.idleUntil(() -> true);
        assertEquals(56, BaseApplication.testList.size());
    }

    /** Scrolls the list to the given row and lets it come to rest there. */
    static void settle(RecyclerView list, int last) throws Exception {
        // Idling before the state change lets the layout reach the target row, so the listener
        // sees it as the last visible one.
        list.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void aFailedPageIsAskedAgainAndAPageOfTheOldFilterIsDropped() throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_mall_list);
        activity.findViewById(R.id.mall_gender).performClick();
        // The gender row is bound while the popup is open and the server is up, and it is clicked
        // later.
        View male = row(popupList(), 1).findViewById(R.id.mall_type_text);
        TestServer.server.stop();
        settle(list, 39);
        Thread.sleep(300);
        // Drains the failed request's callback before the restart, so the retry below is a new
        // request.
        TestServer.idleUntil(() -> true);
        TestServer.start();
        settle(list, 39);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 56);

        // the next page fails only after the gender tab has started a new list
        TestServer.server.stop();
        settle(list, 55);
        Thread.sleep(300);
        TestServer.start();
        male.performClick();
        TestServer.idleUntil(() -> "29".equals(total.getText().toString()));
        settle(list, 28);
        Thread.sleep(300);
        TestServer.idleUntil(() -> true);
        assertEquals(29, list.getAdapter().getItemCount());
    }

    @Test
    public void tabAndDrawerFiltersNarrowTheList() throws Exception {
        activity.findViewById(R.id.mall_gender).performClick();
        RecyclerView genderTab = popupList();
        assertEquals(4, genderTab.getAdapter().getItemCount());
        // Gender option 1 narrows the 56 goods to 29.
        tapPopup(genderTab, 1);
        TestServer.idleUntil(() -> "29".equals(total.getText().toString()));

        activity.findViewById(R.id.title_right).performClick();
        TestServer.idleUntil(() -> activity.findViewById(R.id.tfl_gender) != null);
        ViewGroup genders = (ViewGroup) activity.findViewById(R.id.tfl_gender);
        ViewGroup prices = (ViewGroup) activity.findViewById(R.id.tfl_prices);
        // Gender option 1 is already checked from the tab choice; tapping option 2 adds to it, so
        // more than one gender can be checked at once.
        genders.getChildAt(2).performClick();
        assertChecked(genders, false, true, true, false);
        // Tapping option 0 clears the other options, and tapping it again leaves it checked, so
        // the group never ends up with nothing selected.
        genders.getChildAt(0).performClick();
        genders.getChildAt(0).performClick();
        assertChecked(genders, true, false, false, false);
        // Price tags act as a single choice: tapping 2 after 1 leaves only 2 checked.
        prices.getChildAt(1).performClick();
        prices.getChildAt(2).performClick();
        assertChecked(prices, false, false, true, false, false);
        activity.findViewById(R.id.filter_reset).performClick();
        assertEquals("筛选条件已重置", ShadowToast.getTextOfLatestToast());
        // Reset shows a toast and returns the price group to its first tag.
        assertChecked(prices, true, false, false, false, false);
        genders.getChildAt(2).performClick();
        prices.getChildAt(2).performClick();
        activity.findViewById(R.id.filter_commit).performClick();
        // Committing gender 2 and price 2 changes the count from 29; every remaining item's title
        // contains "男士" and its price lies in the range from 100 (inclusive) to 300 (exclusive).
        TestServer.idleUntil(() -> !"29".equals(total.getText().toString()));
        for (NewGoodsItem item : BaseApplication.testList) {
            double price = Double.parseDouble(item.getPrice());
            assertTrue(item.getTitle(), item.getTitle().contains("男士") && price >= 100 && price < 300);
        }
    }

    /** A host opening the drawer before its options arrive sends no "data": empty groups, no crash. */
    @Test
    public void drawerWithoutOptionsShowsEmptyGroups() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        Fragment fragment = new RightFilterFragment();
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.filter_content, fragment).commit();
        TestServer.idleUntil(() -> activity.findViewById(R.id.tfl_gender) != null);
        // With no flags passed, this asserts that the gender group has zero children.
        assertChecked((ViewGroup) activity.findViewById(R.id.tfl_gender));
    }

    /**
     * The group must have exactly as many children as flags given; each child's checked state is
     * compared by index, and a failure names the tag index.
     */
    private static void assertChecked(ViewGroup tags, boolean... checked) {
        assertEquals(checked.length, tags.getChildCount());
        for (int i = 0; i < checked.length; i++) {
            assertEquals("tag " + i, checked[i], ((Checkable) tags.getChildAt(i)).isChecked());
        }
    }
}
