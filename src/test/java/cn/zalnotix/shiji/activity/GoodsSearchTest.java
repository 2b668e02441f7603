/*
 * Reaches goods search from the launcher's search entry and keeps the started intent, so `open`
 * can later build a second activity against the same server and shared preferences. `overlay`
 * shows the search popup by moving focus to the field, and `search` types a word and sends the
 * Done action as the keyboard would. History is read from the popup's record list, and what is
 * stored is checked in the "supermammy" preferences.
 */
package cn.zalnotix.shiji.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.newTest.NewMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsSearchTest {

    private MallGoodsDetailActivity activity;
    private AutoCompleteTextView field;
    private TextView total;
    /**
     * Kept so that `open` can rebuild the activity with the same intent, as the suggestion check
     * does.
     */
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.discover_search_goods).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        open();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MallGoodsDetailActivity.class, intent).setup().get();
        field = (AutoCompleteTextView) activity.findViewById(R.id.title_text);
        total = (TextView) activity.findViewById(R.id.total_counts);
        // Waits for all 56 goods and the six sort options, so later counts start from the
        // unfiltered list.
        TestServer.idleUntil(() -> "56".equals(total.getText().toString()) && activity.mInfos.getSorts().size() == 6);
    }

    private View overlay() throws Exception {
        // Clearing focus first makes requestFocus a real focus change even when the field already
        // had focus, which is what shows the popup.
        field.clearFocus();
        field.requestFocus();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private void search(String word) throws Exception {
        overlay();
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String history(View overlay) {
        ListView records = (ListView) overlay.findViewById(R.id.lv_record);
        String text = "";
        // Entries are joined with a trailing comma: ["a", "b"] gives "a,b,", and an empty list
        // gives "".
        for (int i = 0; i < records.getCount(); i++) {
            text += records.getItemAtPosition(i) + ",";
        }
        return text;
    }

    /** Goods search from the launcher: overlay, hot words, results, search sorts, no-result view, suggestions. */
    @Test
    public void searchFromTheLauncherShowsResults() throws Exception {
        search("连衣裙");
        TestServer.idleUntil(() -> "4".equals(total.getText().toString()));
        for (NewGoodsItem item : BaseApplication.testList) {
            assertTrue(item.getTitle().contains("连衣裙"));
        }
        // In the search popup the tfl_prices group holds the hot words; the test waits for all 8
        // before tapping the first, which yields 10 goods.
        final ViewGroup words = (ViewGroup) overlay().findViewById(R.id.tfl_prices);
        TestServer.idleUntil(() -> words.getChildCount() == 8);
        words.getChildAt(0).performClick();
        TestServer.idleUntil(() -> "10".equals(total.getText().toString()));
        activity.findViewById(R.id.mall_order).performClick();
        // The sort popup offers six orders; position 1 puts the 85.00 item first.
        assertEquals(6, GoodsListTest.popupList().getAdapter().getItemCount());
        GoodsListTest.tapPopup(GoodsListTest.popupList(), 1);
        TestServer.idleUntil(() -> "85.00".equals(BaseApplication.testList.get(0).getPrice()));
        search("没有这种商品");
        // A word that matches nothing sets the count to 0 and shows the reminder view.
        TestServer.idleUntil(() -> "0".equals(total.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_reminder).getVisibility());

        // the popular words cached by this search suggest a prefix the next time the search opens
        SharedPreferences prefs = activity.getSharedPreferences("supermammy", Context.MODE_PRIVATE);
        // The hot words are written to preferences under "popularData" asynchronously; a rebuilt
        // activity reads them, so typing "Ma" offers one suggestion, and picking it runs the
        // search and heads the history.
        TestServer.idleUntil(() -> prefs.contains("popularData"));
        open();
        overlay();
        field.setText("Ma");
        ListAdapter suggestions = field.getAdapter();
        TestServer.idleUntil(() -> suggestions.getCount() == 1);
        suggestions.getView(0, null, null).performClick();
        TestServer.idleUntil(() -> "14".equals(total.getText().toString()));
        assertEquals("Maple Leaf", field.getText().toString());
        assertTrue(history(overlay()).startsWith("Maple Leaf,"));
    }

    /** History: newest first, a repeat moves to the front, five show; clearing empties it; "" is refused. */
    @Test
    public void historyOrderClearingAndEmptyTerm() throws Exception {
        // The field showing each word marks that search as done. With "香水" repeated, newest first
        // gives 香水, 面霜, 钱包, 卫衣, T恤, 口红; only five show, so 口红 drops.
        for (String word : new String[]{"口红", "香水", "T恤", "卫衣", "钱包", "面霜", "香水"}) {
            search(word);
            TestServer.idleUntil(() -> field.getText().toString().equals(word));
        }
        View overlay = overlay();
        assertEquals("香水,面霜,钱包,卫衣,T恤,", history(overlay));
        ListView records = (ListView) overlay.findViewById(R.id.lv_record);
        // Row 3 is 卫衣; searching it again moves it to the front and keeps the other four in order.
        records.getAdapter().getView(3, null, records).performClick();
        TestServer.idleUntil(() -> field.getText().toString().equals("卫衣"));
        overlay = overlay();
        assertEquals("卫衣,香水,面霜,钱包,T恤,", history(overlay));
        // Clearing shows the tv_record view at once, but the "record" key is removed
        // asynchronously, so the test waits for that.
        overlay.findViewById(R.id.tv_clean_record).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.tv_record).getVisibility());
        SharedPreferences prefs = activity.getSharedPreferences("supermammy", Context.MODE_PRIVATE);
        TestServer.idleUntil(() -> !prefs.contains("record"));
        field.setText("");
        assertEquals(View.VISIBLE, overlay().findViewById(R.id.tv_record).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageview).getVisibility());
        // An empty term is refused with a toast, and after the looper drains, still no "record"
        // key exists, so nothing was saved.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
        TestServer.idleUntil(() -> true);
        assertFalse(prefs.contains("record"));
    }
}
