/*
 * Calls WorkCtrl, TagCtrl and UserCtrl against TestServer and checks both the seeded data and the
 * rules the server keeps: paging stops at the end, follows and likes toggle and adjust counts,
 * comments and reports are validated, and calls bound to a user answer lost login without one. The
 * local call helper idles the main Looper until the callback fires. data then asserts success,
 * with the server's message as the failure text, and casts the payload to the type the caller
 * expects. Tests choose the acting user with TestServer.signIn before the calls that need one.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import cn.zalnotix.shiji.HttpOptions;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.models.*;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The community calls no screen uses, and the server rules the community screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCallsTest {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * All three controllers post replies through the same main-Looper handler.
     */
    private final WorkCtrl works = new WorkCtrl(handler);
    private final TagCtrl tags = new TagCtrl(handler);
    private final UserCtrl users = new UserCtrl(handler);

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    private static HttpMessage call(Consumer<MsgCallBack> send) throws Exception {
        final HttpMessage[] reply = new HttpMessage[1];
        send.accept(msg -> reply[0] = msg);
        TestServer.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T data(HttpMessage msg) {
        assertTrue(msg.message, msg.isSuccess());
        return (T) msg.obj;
    }

    /**
     * Ids are collected in reply order, so the list comparisons check the order as well as the
     * content.
     */
    private static List<Integer> workIds(HttpMessage msg) {
        List<Integer> ids = new ArrayList<>();
        for (WorkItem item : ((WorkObject) data(msg)).list) {
            ids.add(item.getWork_id());
        }
        return ids;
    }

    @Test
    public void workCallsWithoutAScreenReturnTheServersWorks() throws Exception {
        TestServer.signIn(1);
        assertEquals(Arrays.asList(27, 20, 13), workIds(call(cb -> works.bannerList(cb))));
        WorkObject recommended = data(call(cb -> works.recommendList(0, cb)));
        assertEquals(10, recommended.list.size());
        assertEquals(13, recommended.list.get(0).getLike_count());
        assertEquals("Bob", recommended.list.get(0).getUser().getName());
        // Image URLs come back absolute, built on HttpOptions.BASEURL.
        assertEquals(HttpOptions.BASEURL + "/img/community/work_2.png", recommended.list.get(0).getImages().get(0).getUrl());
        assertEquals(Arrays.asList(2, 1), workIds(call(cb -> works.userWorks(10, cb))));
        assertEquals(Arrays.asList(39, 26, 13), workIds(call(cb -> works.workListAll(2, 0, cb))));
    }

    @Test
    public void tagAndUserCallsWithoutAScreenReturnTheServersData() throws Exception {
        TestServer.signIn(1);
        TagObject hot = data(call(cb -> tags.getHotTag2(0, cb)));
        assertEquals(10, hot.list.size());
        assertEquals("街拍", hot.list.get(0).getContent());
        TagLikeObject liked = data(call(cb -> tags.tagLike(0, cb)));
        assertEquals("Blue Harbor", liked.list.get(0).getContent());
        assertEquals(3, liked.list.size());

        // The payload is cast to Integer and unboxed, so assertEquals compares numbers rather than
        // boxed objects.
        assertEquals(2, (int) (Integer) data(call(cb -> users.photoCount(cb))));
        File file = File.createTempFile("photo", ".png");
        // createTempFile has already created the target, so without REPLACE_EXISTING Files.copy
        // would throw FileAlreadyExistsException.
        Files.copy(new File("stubs/server/data/img/community/work_1.png").toPath(), file.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        PhotoItem uploaded = data(call(cb -> users.photoUpload(file, "2025-01-02 08:00:00", cb)));
        PhotoObject photos = data(call(cb -> users.photoList(1, 0, cb)));
        assertEquals(4, photos.list.size());
        // The uploaded photo is listed first, under the temp file's name.
        assertEquals(file.getName(), photos.list.get(0).getName());
        // The returned img URL serves exactly the uploaded bytes.
        try (InputStream in = new URL(uploaded.getImg()).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        assertEquals(3, (int) (Integer) data(call(cb -> users.photoCount(cb))));

        UserObject browse = data(call(cb -> users.rememberUserList(10, cb)));
        assertEquals(3, browse.list.size());
        UserObject sameAge = data(call(cb -> users.rememberAgeUserList(1, 0, cb)));
        List<Integer> ids = new ArrayList<>();
        for (User user : sameAge.list) {
            ids.add(user.getUser_id());
        }
        // The expected order is the server's reply order, not sorted by id.
        assertEquals(Arrays.asList(14, 3, 9, 5, 8, 2, 12), ids);
    }

    @Test
    public void pagedListsStopAtTheirEnd() throws Exception {
        // Fourteen ranked tags in pages of ten give 10, then 4, then an empty page.
        assertEquals(10, ((TagRankObject) data(call(cb -> tags.tagRank(1, 0, cb)))).list.size());
        assertEquals(4, ((TagRankObject) data(call(cb -> tags.tagRank(1, 10, cb)))).list.size());
        assertEquals(0, ((TagRankObject) data(call(cb -> tags.tagRank(1, 20, cb)))).list.size());
        assertEquals(3, ((LikerObject) data(call(cb -> works.likedUser(13, 10, cb)))).list.size());
    }

    @Test
    public void followAndUnfollowToggleBothWays() throws Exception {
        TestServer.signIn(3);
        User before = data(call(cb -> users.userSnsInfo(5, cb)));
        assertFalse(before.is_follow());
        assertTrue(call(cb -> users.userFollow(5, cb)).isSuccess());
        User following = data(call(cb -> users.userSnsInfo(5, cb)));
        assertTrue(following.is_follow());
        // Following adds exactly one fan, and unfollowing below restores the original count.
        assertEquals(before.getFans_count() + 1, following.getFans_count());
        assertEquals(5, ((UserObject) data(call(cb -> users.userFollowing(3, 0, cb)))).list.get(0).getUser_id());
        assertTrue(call(cb -> users.userUnFollow(5, cb)).isSuccess());
        User after = data(call(cb -> users.userSnsInfo(5, cb)));
        assertFalse(after.is_follow());
        assertEquals(before.getFans_count(), after.getFans_count());

        assertTrue(call(cb -> tags.tagFollow(3, cb)).isSuccess());
        assertTrue(((TagDetails) data(call(cb -> tags.tagDetails(3, cb)))).is_follow());
        assertTrue(call(cb -> tags.tagUnFollow(3, cb)).isSuccess());
        assertFalse(((TagDetails) data(call(cb -> tags.tagDetails(3, cb)))).is_follow());
    }

    @Test
    public void likeCommentAndReportChangeTheWork() throws Exception {
        TestServer.signIn(2);
        WorkItem liked = data(call(cb -> works.like(1, cb)));
        assertTrue(liked.is_like());
        assertEquals(2, ((LikerObject) data(call(cb -> works.likedUser(1, 0, cb)))).list.get(0).getUser_id());
        // Liking the same work again undoes the first like and lowers the count by one.
        WorkItem unliked = data(call(cb -> works.like(1, cb)));
        assertFalse(unliked.is_like());
        assertEquals(liked.getLike_count() - 1, unliked.getLike_count());

        // With "1" as the second argument, the new comment is listed first and carries reply_name
        // Alice.
        assertTrue(call(cb -> works.addComment(13, "1", "同款在哪买？", cb)).isSuccess());
        CommentItem newest = ((CommentObject) data(call(cb -> works.commnetList(13, 0, cb)))).list.get(0);
        assertEquals("同款在哪买？", newest.getContent());
        assertEquals("Alice", newest.getReply_name());
        assertEquals(13, ((WorkItem) data(call(cb -> works.details(13, cb)))).getComment_count());
        // Content of only spaces is rejected as empty.
        assertEquals("评论内容不能为空", call(cb -> works.addComment(13, null, " ", cb)).message);

        assertTrue(call(cb -> works.report(13, "广告", cb)).isSuccess());
        // The same user cannot report the same work twice.
        assertEquals("您已经举报过该作品", call(cb -> works.report(13, "广告", cb)).message);
    }

    @Test
    public void callsThatNeedAUserAnswerLossLoginWithoutOne() throws Exception {
        assertTrue(call(cb -> users.userInfo(cb)).isLossLogin());
        assertTrue(call(cb -> users.userFollow(2, cb)).isLossLogin());
        assertTrue(call(cb -> works.followList(0, cb)).isLossLogin());
        // Public profile data needs no sign-in.
        assertEquals(13, ((User) data(call(cb -> users.userSnsInfo(1, cb)))).getFans_count());
    }
}
