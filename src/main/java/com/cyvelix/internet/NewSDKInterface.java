/*
 * Builds help-desk URLs from the saved UserInfo. url() joins the help address, /helpdesk/, the
 * path, and an appid and email query pair. It uses ? or & depending on whether the path already
 * has a query. Each public method supplies only a path, with encoded ids and page() parameters
 * where needed. Every call reads preferences again, so a later saveUserInfo changes all addresses.
 */
package com.cyvelix.internet;

import android.content.Context;
import android.net.Uri;

import com.cyvelix.init.UserInfo;
import com.cyvelix.utils.SDKPreference;

/**
 * Addresses of the help desk saved in SDKPreference; each carries the user's appid and email.
 */
public class NewSDKInterface {

    private static String url(Context context, String path) {
        UserInfo info = SDKPreference.getUserInfo(context);
        // For path tickets?page=1&pagesize=20 the joiner is &, giving
        // .../helpdesk/tickets?page=1&pagesize=20&appid=...&email=...; for push_token/save the
        // joiner is ?.
        return info.getHelpAddress() + "/helpdesk/" + path + (path.contains("?") ? "&" : "?")
                + "appid=" + Uri.encode(info.getAppId()) + "&email=" + Uri.encode(info.getEmail());
    }

    /**
     * Plain integers need no encoding.
     */
    private static String page(int page, int pagesize) {
        return "page=" + page + "&pagesize=" + pagesize;
    }

    public static String saveToken(Context context) {
        return url(context, "push_token/save");
    }

    public static String deleteToken(Context context) {
        return url(context, "push_token/delete");
    }

    // 以 & 结尾, 调用方可以再接参数
    public static String getCustomerField(Context context) {
        return url(context, "custom_fields") + "&";
    }

    public static String createOrder(Context context) {
        return url(context, "tickets/create");
    }

    public static String replyOrder(Context context) {
        return url(context, "tickets/reply");
    }

    public static String getOrderReplyDetail(String ticket_id, int page, int pagesize, Context context) {
        // ticket_id goes through Uri.encode so characters such as & or spaces cannot break the
        // query.
        return url(context, "tickets/replies?ticket_id=" + Uri.encode(ticket_id) + "&" + page(page, pagesize));
    }

    public static String getOrderCategoriesList(Context context, int page, int pagesize) {
        return url(context, "categories?" + page(page, pagesize));
    }

    // key 已经编码
    public static String getSearchDocument(String key, Context context) {
        // Unlike the ids elsewhere in this class, key is inserted without Uri.encode.
        return url(context, "search?key=" + key);
    }

    public static String getOrderForumsList(Context context, int page, int pageSize) {
        return url(context, "forums?" + page(page, pageSize));
    }

    public static String getOrderForumsById(String category_id, int page, int pagesize, Context context) {
        return url(context, "forums?category_id=" + Uri.encode(category_id) + "&" + page(page, pagesize));
    }

    public static String getAllPostsList(Context context, int page, int pagesize) {
        return url(context, "posts?" + page(page, pagesize));
    }

    public static String getOrderPostById(String forum_id, int page, int pagesize, Context context) {
        return url(context, "posts?forum_id=" + Uri.encode(forum_id) + "&" + page(page, pagesize));
    }

    public static String getPostDetail(String post_id, Context context) {
        return url(context, "post?post_id=" + Uri.encode(post_id));
    }

    public static String getOrderList(Context context, int page, int pagesize) {
        return url(context, "tickets?" + page(page, pagesize));
    }

    public static String getOrderAttribute(Context context, String ticket_id) {
        return url(context, "tickets/attributes?ticket_id=" + Uri.encode(ticket_id));
    }
}
