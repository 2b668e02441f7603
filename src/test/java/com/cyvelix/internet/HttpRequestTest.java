/*
 * Calls HttpRequest's help-desk requests against TestServer and checks the JSON they return. setUp
 * saves alice as the SDK user before each test. send turns the callback API into a blocking call:
 * it waits with TestServer.idleUntil until either callback has stored its text, then parses it.
 * The first test creates a ticket and a reply and reads them back; the second browses categories,
 * forums and posts and runs a document search.
 */
package com.cyvelix.internet;

import android.content.Context;

import com.cyvelix.init.UserInfo;
import com.cyvelix.utils.SDKPreference;
import com.support.async.http.volley.KF5RequestQueue;
import com.support.async.http.volley.toolbox.KF5Volley;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import cn.zalnotix.shiji.HttpOptions;
import cn.zalnotix.shiji.TestServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private Context context;
    private KF5RequestQueue queue;
    private HttpRequest http = HttpRequest.getInstance();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        context = RuntimeEnvironment.getApplication();
        queue = KF5Volley.newRequestQueue(context);
        // Requests act for the user saved in SDKPreference; saving bob later makes the same list
        // call report that the user is not initialised.
        SDKPreference.saveUserInfo(new UserInfo(HttpOptions.BASEURL, "shiji", "alice@example.com"), context);
    }

    /**
     * onFailure stores its text after "failure: ", which is not JSON, so new JSONObject throws and
     * the test fails showing that text.
     */
    private JSONObject send(Consumer<HttpRequestCallBack> request) throws Exception {
        String[] result = new String[1];
        request.accept(new HttpRequestCallBack() {
            @Override
            public void onSuccess(String r) {
                result[0] = r;
            }

            @Override
            public void onFailure(String r) {
                result[0] = "failure: " + r;
            }
        });
        TestServer.idleUntil(() -> result[0] != null);
        return new JSONObject(result[0]);
    }

    /**
     * Joins the rows' ids with spaces, for example rows 4 and 5 give "4 5"; an empty array gives
     * "".
     */
    private static String ids(JSONArray rows) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            ids.append(rows.getJSONObject(i).getInt("id")).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void createdTicketsShowInTheListAndRepliesInTheReplies() throws Exception {
        Map<String, String> ticket = new HashMap<>();
        ticket.put("title", "退货咨询");
        ticket.put("content", "鞋子尺码不合适");
        // The new ticket's id is read from the create reply and used by the reply, replies and
        // attribute calls below.
        String id = send(cb -> http.sendCreateTicketRequest(context, ticket, queue, cb)).getJSONObject("ticket").getString("id");
        Map<String, String> reply = new HashMap<>();
        reply.put("ticket_id", id);
        reply.put("content", "想换大一码");
        send(cb -> http.sendReplyTicketRequest(context, reply, queue, cb));

        // count is the total of 2 tickets, while the page holds one ticket, the one just created.
        JSONObject list = send(cb -> http.sendGetTicketListRequest(context, 1, 1, queue, cb));
        assertEquals(2, list.getInt("count"));
        assertEquals("退货咨询", list.getJSONArray("tickets").getJSONObject(0).getString("title"));
        JSONArray replies = send(cb -> http.sendGetTicketReplyDetailRequest(context, id, 1, 10, queue, cb)).getJSONArray("replies");
        // The new reply is the second entry, and the ticket's reply_count is then 2.
        assertEquals("想换大一码", replies.getJSONObject(1).getString("content"));
        assertEquals(2, send(cb -> http.sendGetTicketAttributeRequest(context, id, queue, cb)).getJSONObject("ticket").getInt("reply_count"));

        assertEquals("im_1", send(cb -> http.sendInitIMUserRequest(context, new HashMap<>(), queue, cb)).getJSONObject("user").getString("im_id"));
        assertEquals(2, send(cb -> http.sendGetCustomFieldRequest(context, queue, cb)).getJSONArray("fields").length());

        // a user the help desk has not initialised
        SDKPreference.saveUserInfo(new UserInfo(HttpOptions.BASEURL, "shiji", "bob@example.com"), context);
        assertEquals("用户未初始化", send(cb -> http.sendGetTicketListRequest(context, 1, 10, queue, cb)).getString("message"));
    }

    @Test
    public void helpCentreBrowsesCategoriesForumsPostsAndSearchesDocuments() throws Exception {
        // count stays the total of 2 categories, while the page returns the single category with
        // id 2.
        JSONObject categories = send(cb -> http.sendGetTicketCategoriesListRequest(context, 2, 1, queue, cb));
        assertEquals(2, categories.getInt("count"));
        assertEquals("2", ids(categories.getJSONArray("categories")));
        assertEquals("3", ids(send(cb -> http.sendGetTicketForumByIDRequest(context, "2", 1, 10, queue, cb)).getJSONArray("forums")));
        assertEquals(3, send(cb -> http.sendGetTicketForumListRequest(context, 1, 0, queue, cb)).getInt("count"));
        assertEquals("4 5", ids(send(cb -> http.sendGetTicketPostByIDRequest(context, "3", 1, 10, queue, cb)).getJSONArray("posts")));
        assertEquals("3 4", ids(send(cb -> http.sendGetTicketPostListRequest(context, 2, 2, queue, cb)).getJSONArray("posts")));
        assertEquals("退货流程", send(cb -> http.sendGetPostDetailRequest(context, "4", queue, cb)).getJSONObject("post").getString("title"));

        // The two-word query matches only post 4.
        assertEquals("4", ids(send(cb -> http.sendSearchDocumentRequest(context, "退货 流程", queue, cb)).getJSONArray("posts")));
    }
}
