/*
 * Exercises NewWorkDetailsActivity for work 13 while signed in as user 2. It walks through comment
 * paging, posting a comment, liking, reporting and opening the likers list, checking each step on
 * screen and, where the server changes, in the TestServer tables.
 */
package cn.zalnotix.shiji.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.activity.amy.NewWorkDetailsActivity;

import static cn.zalnotix.shiji.activity.TagScreensTest.assertOpens;
import static cn.zalnotix.shiji.activity.TagScreensTest.has;
import static cn.zalnotix.shiji.activity.TagScreensTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work details. */
@RunWith(RobolectricTestRunner.class)
public class WorkDetailsTest {

    /**
     * User 2 has not liked work 13 in the seed, so the like step starts from unliked.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
        TestServer.signIn(2);
    }

    @Test
    public void workDetailsPageCommentsAndTakeACommentALikeAndAReport() throws Exception {
        NewWorkDetailsActivity a = start(NewWorkDetailsActivity.class, "work_id", 13);
        final TextView likes = (TextView) a.findViewById(R.id.layout_work_details_like_num);
        ListView list = (ListView) a.findViewById(R.id.listView);
        // The ListView wraps the comment adapter in a header/footer adapter; counts are taken from
        // the wrapped one, so they include comments only.
        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
        final ListAdapter comments = wrapper.getWrappedAdapter();
        TestServer.idleUntil(() -> likes.getText().toString().startsWith("13") && comments.getCount() == 10);
        assertEquals("阳光正好", ((TextView) a.findViewById(R.id.layout_work_details_content)).getText().toString());

        // The wrapper's last position is the footer; clicking it loads another page, taking
        // comments from 10 to 12, after which the footer is gone.
        final View footer = wrapper.getView(wrapper.getCount() - 1, null, list);
        footer.performClick();
        TestServer.idleUntil(() -> comments.getCount() == 12);
        assertEquals(View.GONE, footer.getVisibility());

        int stored = TestServer.server.table("comments").getAsJsonArray().size();
        a.findViewById(R.id.work_details_comment_send).performClick();
        // An empty comment is refused with a toast right away, so no wait is needed.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.work_details_comment_edit)).setText("真好看");
        a.findViewById(R.id.work_details_comment_send).performClick();
        // After posting, the list reloads from the first page, back to 10 with the new comment on
        // top, and the comments table grows by exactly one row.
        TestServer.idleUntil(() -> comments.getCount() == 10 && "真好看".equals(((Map<?, ?>) comments.getItem(0)).get("content")));
        assertEquals(stored + 1, TestServer.server.table("comments").getAsJsonArray().size());

        assertFalse(has("likes", "user_id", 2, "work_id", 13));
        a.findViewById(R.id.layout_work_details_like).performClick();
        // The like count text goes from 13 to 14 once the like is stored.
        TestServer.idleUntil(() -> likes.getText().toString().startsWith("14"));
        assertTrue(has("likes", "user_id", 2, "work_id", 13));

        // The report dialog is a list; choosing its first item adds a reports row for user 2 and
        // work 13.
        a.findViewById(R.id.layout_work_details_report).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TestServer.idleUntil(() -> has("reports", "user_id", 2, "work_id", 13));

        // The like count view itself opens WorkLikerActivity for this work.
        likes.performClick();
        assertOpens(shadowOf(a).getNextStartedActivity(), WorkLikerActivity.class.getName(), "work_id", 13);
    }
}
