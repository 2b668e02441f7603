/*
 * Drives the profile screens under Robolectric against TestServer while signed in as user 1, and
 * checks both the rendered views and the server's JSON tables after each action. Screens are
 * opened through the open helper with the same extras their callers put on the intent. Started
 * activities are read back from the shadow so their extras can be checked, or so the intent can be
 * reused to open the next screen. Results return the way the platform delivers them: a child
 * finishes with RESULT_OK, the parent gets it through receiveResult, and the test waits for the
 * reload that follows.
 */
package cn.zalnotix.shiji.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.adapter.MineWorkGridAdapter;
import cn.zalnotix.shiji.newTest.NewMainActivity;
import cn.zalnotix.shiji.widgets.TagAbleImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user page, a user's works, a photo with tags, fans, tags, edit profile. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    /**
     * Runs before every test, starting TestServer and signing in as user 1; the tests rely on the
     * seeded data, for example user 1 already following user 2.
     */
    @Before
    public void start() throws Exception {
        TestServer.start();
        TestServer.signIn(1);
    }

    /**
     * Sets the component on the caller's own intent, so that intent is changed. setup() then
     * drives the activity through create, start and resume, so its views are inflated before the
     * test looks them up.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
     * is missing from the layout, which is why several waits check for a non-null view first.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File copy(String image) throws Exception {
        File file = File.createTempFile("photo", ".png");
        // REPLACE_EXISTING is required because createTempFile has already created the empty target
        // file; without it Files.copy would throw FileAlreadyExistsException.
        Files.copy(new File("stubs/server/data/img/community/" + image).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /**
     * Scans the follows table row by row and is true when any row has the given user_id and
     * follow_id, so follows(1, 2) asks whether user 1 follows user 2; a row missing either field
     * throws instead of counting as false.
     */
    private static boolean follows(int user, int follow) {
        for (JsonElement e : TestServer.server.table("follows").getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("user_id").getAsInt() == user && f.get("follow_id").getAsInt() == follow) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void userPageShowsProfileWorksAndFollowsFromTheFetchedState() throws Exception {
        // opened as WorkAdapter, TagRankActivity and WorkLikerActivity open it
        UserInfoActivity page = open(UserInfoActivity.class,
                new Intent().putExtra("user_id", 2).putExtra("isCurUser", false));
        // The name appears only after the profile arrives, so the wait checks that the view exists
        // and shows Bob before any of the counts are read.
        TestServer.idleUntil(() -> page.findViewById(R.id.mine_name) != null && "Bob".equals(text(page, R.id.mine_name)));
        assertEquals("用户信息", text(page, R.id.title));
        assertEquals("1", text(page, R.id.mine_fans));
        assertEquals("2", text(page, R.id.mine_follow));
        RecyclerView works = (RecyclerView) page.findViewById(R.id.work_list);
        // The work list gets its adapter only once works arrive; user 2 has three.
        TestServer.idleUntil(() -> works.getAdapter() != null);
        assertEquals(3, works.getAdapter().getItemCount());

        // alice already follows bob: the first tap unfollows, the next follows again
        View follow = page.findViewById(R.id.layout_work_details_follow);
        // The follow state is read from the drawable resource the background was created from:
        // mine_followed while following, mine_tofollow otherwise.
        assertEquals(R.drawable.mine_followed, shadowOf(follow.getBackground()).getCreatedFromResId());
        follow.performClick();
        // The background flips only after the server answers, so the wait is on the drawable; the
        // follows table is then checked to prove the change reached the server.
        TestServer.idleUntil(() -> shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.mine_tofollow);
        assertFalse(follows(1, 2));
        follow.performClick();
        TestServer.idleUntil(() -> shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.mine_followed);
        assertTrue(follows(1, 2));

        // The fans intent carries isFans true plus this profile's id and name, which
        // UserFansActivity turns into its title, as fansFollowingTagsAndProfileScreens shows.
        page.findViewById(R.id.mine_fans_layout).performClick();
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(UserFansActivity.class.getName(), fans.getComponent().getClassName());
        assertTrue(fans.getBooleanExtra("isFans", false));
        assertEquals(2, fans.getIntExtra("user_id", 0));
        assertEquals("Bob", fans.getStringExtra("user_name"));
        page.findViewById(R.id.mine_tag_layout).performClick();
        assertEquals(UserTagActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void worksGridPagesAndShowsAPublishedWork() throws Exception {
        ExpandingWorkActivity screen = open(ExpandingWorkActivity.class, new Intent().putExtra("user_id", 1));
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.work_list_recyclerview);
        TestServer.idleUntil(() -> grid.getAdapter() != null);
        // User 1's first page holds ten works. The fling scrolls past the end and the looper is
        // advanced three seconds so the scroll settles and asks for the next page, giving 12.
        assertEquals(10, grid.getAdapter().getItemCount());
        grid.fling(0, 20000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        TestServer.idleUntil(() -> grid.getAdapter().getItemCount() == 12);

        screen.findViewById(R.id.fab).performClick();
        // The publish screen is only recorded as started for a result with FLAG 1, so the test
        // opens PublishWorkActivity itself with that same intent.
        Intent publish = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(1, publish.getIntExtra("FLAG", 0));
        PublishWorkActivity publisher = open(PublishWorkActivity.class, publish);
        publisher.findViewById(R.id.publish_pick).performClick();
        Intent pick = shadowOf(publisher).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = copy("work_1.png");
        // Hands back the temp file as the picker's result, as a gallery app would answer
        // ACTION_GET_CONTENT.
        shadowOf(publisher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        publisher.findViewById(R.id.publish_submit).performClick();
        // Waits until submitting has finished the publisher, then checks that it set RESULT_OK.
        TestServer.idleUntil(publisher::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publisher).getResultCode());

        // Returning RESULT_OK to the grid makes it reload from the first page, so the count drops
        // back to 10 with the new work first.
        shadowOf(screen).receiveResult(publish, Activity.RESULT_OK, null);
        TestServer.idleUntil(() -> grid.getAdapter().getItemCount() == 10);
        // the published photo is the newest work (the seed has 40)
        assertEquals(41, ((MineWorkGridAdapter) grid.getAdapter()).getmList().get(0).getWork_id());
        // a second stop at the bottom before the next page arrives asks nothing more
        java.lang.reflect.Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        // setScrollState is private in RecyclerView. Calling it through reflection fires the
        // scroll-state listeners without a real drag, so two stops can happen while the first page
        // request is still out.
        state.setAccessible(true);
        grid.scrollToPosition(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // User 1 now has 13 works, so one next-page load gives 10 + 3 = 13; the count staying at
        // 13 afterwards is the check that the second stop asked nothing.
        for (int stop = 0; stop < 2; stop++) {
            state.invoke(grid, RecyclerView.SCROLL_STATE_DRAGGING);
            state.invoke(grid, RecyclerView.SCROLL_STATE_IDLE);
        }
        TestServer.idleUntil(() -> grid.getAdapter().getItemCount() == 13);
        // The sleep and a final idle give any second request time to land before the count is
        // asserted again.
        Thread.sleep(300);
        TestServer.idleUntil(() -> true);
        assertEquals(13, grid.getAdapter().getItemCount());
        // Back finishes the grid with RESULT_OK, read through the shadow.
        screen.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aUserWithoutWorksSeesTheEmptyState() throws Exception {
        // Edits the server table directly; walking backwards keeps the indices of rows not yet
        // visited valid while removing.
        JsonArray works = TestServer.server.table("works").getAsJsonArray();
        for (int i = works.size() - 1; i >= 0; i--) {
            if (works.get(i).getAsJsonObject().get("user_id").getAsInt() == 1) {
                works.remove(i);
            }
        }
        ExpandingWorkActivity screen = open(ExpandingWorkActivity.class, new Intent().putExtra("user_id", 1));
        TestServer.idleUntil(() -> screen.findViewById(R.id.work_none).getVisibility() == View.VISIBLE);
        // With no works the empty view shows and the grid never gets an adapter.
        assertEquals(null, ((RecyclerView) screen.findViewById(R.id.work_list_recyclerview)).getAdapter());
    }

    @Test
    public void photoWithTagsShowsTheLocalImageAndItsTagsAndGoesBack() throws Exception {
        File photo = copy("work_2.png");
        // The json extra gives a local file path as url plus one tag placed at fractional x 0.3
        // and y 0.4.
        String json = "{\"url\":\"" + photo.getPath() + "\",\"tags\":[{\"type\":1,\"content\":\"Blue Harbor\",\"details\":\"男士T恤\",\"x\":0.3,\"y\":0.4}]}";
        ImageTagActivity screen = open(ImageTagActivity.class, new Intent().putExtra("json", json));
        TagAbleImageView tags = (TagAbleImageView) screen.findViewById(R.id.tagAbleView);
        // Two children: the image view and one label for the single tag, whose text joins content
        // and details with a space.
        assertEquals(2, tags.getChildCount());
        assertEquals("Blue Harbor 男士T恤", ((TextView) tags.getChildAt(1)).getText().toString());
        ImageView image = tags.getImageView();
        // The drawable is set later than the views, so it is awaited rather than asserted at once.
        TestServer.idleUntil(() -> image.getDrawable() != null);
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fansFollowingTagsAndProfileScreens() throws Exception {
        UserFansActivity fans = open(UserFansActivity.class, new Intent().putExtra("isFans", true)
                .putExtra("user_id", 1).putExtra("user_name", "Alice").putExtra("type", 2));
        // With isFans true the title is user_name followed by 的粉丝.
        assertEquals("Alice的粉丝", text(fans, R.id.tv_title));
        ListView fanList = (ListView) fans.findViewById(R.id.user_list);
        // The fan list fills to ten rows; tapping the first opens UserInfoActivity for that fan,
        // user 14.
        TestServer.idleUntil(() -> fanList.getAdapter().getCount() == 10);
        fanList.performItemClick(null, 0, 0);
        Intent user = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(14, user.getIntExtra("user_id", 0));

        UserFansActivity following = open(UserFansActivity.class, new Intent().putExtra("isFans", false)
                .putExtra("user_id", 1).putExtra("user_name", "Alice").putExtra("type", 2));
        ListView followList = (ListView) following.findViewById(R.id.user_list);
        // With isFans false the same activity lists whom user 1 follows, five rows.
        TestServer.idleUntil(() -> followList.getAdapter().getCount() == 5);

        UserTagActivity tags = open(UserTagActivity.class, new Intent().putExtra("user_id", 2).putExtra("user_name", "Bob"));
        ListView tagList = (ListView) tags.findViewById(R.id.user_list);
        // Tapping a tag yields an intent with a positive tag_id; reopening UserTagActivity with it
        // shows that tag's works grid instead of the tag list.
        TestServer.idleUntil(() -> tagList.getAdapter().getCount() > 0);
        tagList.performItemClick(null, 0, 0);
        Intent tagIntent = shadowOf(tags).getNextStartedActivity();
        assertTrue(tagIntent.getIntExtra("tag_id", 0) > 0);
        UserTagActivity tagWorks = open(UserTagActivity.class, tagIntent);
        RecyclerView grid = (RecyclerView) tagWorks.findViewById(R.id.work_grid);
        TestServer.idleUntil(() -> grid.getAdapter() != null);
        assertFalse(grid.getAdapter().getItemCount() == 0);
    }

    /** Edit profile from the 我 tab: an empty nickname is refused, a save shows on the user page. */
    @Test
    public void editProfileSavesAndTheMineTabShowsIt() throws Exception {
        // Starts from the main screen so the result path back into the 我 tab is covered, not only
        // the editor.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        TestServer.idleUntil(() -> main.findViewById(R.id.mine_name) != null && "Alice".equals(text(main, R.id.mine_name)));
        main.findViewById(R.id.mine_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // A copy goes to open, which sets the component on whatever intent it gets, so the intent
        // recorded by main is passed to receiveResult unchanged.
        EditUserInfoActivity edit = open(EditUserInfoActivity.class, new Intent(intent));
        // The fields fill after the profile loads, so the signature is awaited before the name is
        // read.
        TestServer.idleUntil(() -> "喜欢拍照和旅行".equals(text(edit, R.id.edit_sign)));
        assertEquals("Alice", text(edit, R.id.edit_name));

        ((TextView) edit.findViewById(R.id.edit_name)).setText("");
        // With the name emptied, save only shows the 昵称不能为空 toast and the editor stays open.
        edit.findViewById(R.id.edit_save).performClick();
        TestServer.idleUntil(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        ((TextView) edit.findViewById(R.id.edit_name)).setText("Alice Lee");
        ((TextView) edit.findViewById(R.id.edit_sign)).setText("在路上");
        edit.findViewById(R.id.edit_save).performClick();
        TestServer.idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Giving main RESULT_OK makes the 我 tab reload, and the new name and signature appear
        // there.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        TestServer.idleUntil(() -> "Alice Lee".equals(text(main, R.id.mine_name)));
        assertEquals("在路上", text(main, R.id.mine_sign));
    }
}
