/*
 * Sends every server call as an HTTP POST on a pool of three threads and returns an HttpMessage to
 * a Handler. Each public method names an endpoint and the Gson type of the reply's data field.
 * request queues the work; execute builds the body with form or multipart, reads the JSON reply
 * and fills code, message, data and obj; and the result is posted to the target Handler. Any
 * exception, from opening the connection to decoding the reply, becomes a network-error message
 * instead of reaching the caller. The single instance, its executor and its Gson are shared by all
 * callers.
 */
package cn.zalnotix.shiji.business;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.HttpOptions;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.ActivityListObject;
import cn.zalnotix.shiji.models.BackgroundItem;
import cn.zalnotix.shiji.models.HotClassItem;
import cn.zalnotix.shiji.models.MallGoodsDetailObject;
import cn.zalnotix.shiji.models.MallLimitOptionObject;
import cn.zalnotix.shiji.models.NewGoodsObject;
import cn.zalnotix.shiji.models.ParaObject;
import cn.zalnotix.shiji.models.SearchHotWords;
import cn.zalnotix.shiji.models.SecondClassObject;
import cn.zalnotix.shiji.models.SingleClassObject;
import cn.zalnotix.shiji.models.CommentItem;
import cn.zalnotix.shiji.models.CommentObject;
import cn.zalnotix.shiji.models.LikerObject;
import cn.zalnotix.shiji.models.OfficialTagsItem;
import cn.zalnotix.shiji.models.PhotoItem;
import cn.zalnotix.shiji.models.PhotoObject;
import cn.zalnotix.shiji.models.TagDetails;
import cn.zalnotix.shiji.models.TagLikeObject;
import cn.zalnotix.shiji.models.TagObject;
import cn.zalnotix.shiji.models.TagProduceObject;
import cn.zalnotix.shiji.models.TagRankObject;
import cn.zalnotix.shiji.models.TagWorkObject;
import cn.zalnotix.shiji.models.User;
import cn.zalnotix.shiji.models.UserObject;
import cn.zalnotix.shiji.models.WorkItem;
import cn.zalnotix.shiji.models.WorkObject;
import cn.zalnotix.shiji.navigation.CountryListInfo;
import cn.zalnotix.shiji.navigation.CountryListObject;
import cn.zalnotix.shiji.navigation.MallDetailInfo;

/**
 * All calls to the app's server. Each one posts its parameters to BASEURL/api/&lt;method name&gt;
 * off the main thread and delivers the reply through the Handler it is given (the main Looper when
 * it is null). The signed-in user's id goes with every request.
 */
public class HttpRequest {

    /**
     * Created lazily under the class lock in getInstance, so two threads calling it at the same
     * moment still share one instance and one thread pool.
     */
    private static HttpRequest instance;
    /**
     * At most three requests run at once; further ones wait in the pool's queue and start in the
     * order they were submitted.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * One Gson serves both for decoding replies on pool threads and for encoding para values on
     * the calling thread.
     */
    private final Gson gson = new Gson();

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private HttpRequest() {
    }

    public static synchronized HttpRequest getInstance() {
        if (instance == null) {
            instance = new HttpRequest();
        }
        return instance;
    }

    private void request(final String path, final Map<String, Object> params, final Type type,
                         final MsgCallBack callBack, Handler handler) {
        // A Handler created here is bound to the main Looper, so callbacks with no handler of
        // their own run on the UI thread; it is created on the calling thread before the task is
        // queued.
        final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // execute does the blocking network work on the pool thread and catches every
                // Exception, so a failure still reaches the post below as an HttpMessage.
                final HttpMessage msg = execute(path, params, type);
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callBack the full round trip still happens, and the reply is
                        // simply dropped on the target thread.
                        if (callBack != null) {
                            callBack.onResult(msg);
                        }
                    }
                });
            }
        });
    }

    private HttpMessage execute(String path, Map<String, Object> params, Type type) {
        HttpMessage msg = new HttpMessage();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HttpOptions.BASEURL + "/api/" + path).openConnection();
            // The connect wait is at most 10 seconds and each read at most 20; going past either
            // throws, and the catch turns that into a network-error message.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Output is enabled for every call, so a body is always written; with null params it
            // is an empty form.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            BaseApplication app = BaseApplication.getInstance();
            // With no application instance, or with a null or empty user id, no uid header is
            // sent.
            String userId = app == null ? "" : app.readUserId();
            if (userId != null && userId.length() > 0) {
                conn.setRequestProperty("uid", userId);
            }
            // A single File value among the params switches the whole body to multipart;
            // otherwise, and always for null params, the body is URL-encoded. Both helpers set
            // Content-Type, so they must run before getOutputStream, because request properties
            // cannot be set after the connection opens.
            byte[] body = params != null && hasFile(params) ? multipart(conn, params) : form(conn, params);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Status codes of 400 and above are read from the error stream, so a server error that
            // still returns the JSON envelope keeps its own code and message; a body that is not a
            // JSON object throws into the catch.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            JsonObject reply = JsonParser.parseString(readAll(in)).getAsJsonObject();
            // code is required: if the reply has no code, get returns null and getAsInt throws,
            // which the catch reports as a network error.
            msg.code = reply.get("code").getAsInt();
            // A missing or JSON-null message becomes an empty string, so msg.message is not null
            // on this path.
            msg.message = reply.has("message") && !reply.get("message").isJsonNull() ? reply.get("message").getAsString() : "";
            JsonElement data = reply.get("data");
            if (data != null && !data.isJsonNull()) {
                // data keeps the raw text: a primitive such as 5 or "ok" is stored unquoted, and
                // an object or array as its JSON text, for example {"id":3}.
                msg.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
                // obj is filled only when the call named a type, so calls that pass null read
                // msg.data instead. If the data does not fit the type, fromJson throws and the
                // catch overwrites code with the network-error code, while msg.data stays set.
                if (type != null) {
                    msg.obj = gson.fromJson(data, type);
                }
            }
        } catch (Exception e) {
            // Every Exception lands here, so callers can tell failure from success only by code;
            // the message adds the exception's own text after the prefix, and that text may be
            // null.
            msg.code = HttpMessage.CODE_NETWORK_ERROR;
            msg.message = "网络连接失败：" + e.getMessage();
        } finally {
            if (conn != null) {
                // Disconnect runs after success and failure alike, releasing the connection at the
                // end of every call.
                conn.disconnect();
            }
        }
        return msg;
    }

    /**
     * Only values that are File objects count; a String holding a path is sent as a plain form
     * field.
     */
    private static boolean hasFile(Map<String, Object> params) {
        for (Object value : params.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }

    private static byte[] form(HttpURLConnection conn, Map<String, Object> params) throws Exception {
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are left out completely, so a key mapped to null is never sent, not
                // even as an empty key=.
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are URL-encoded as UTF-8 and every value goes through
                // String.valueOf, so map("tag_id", 5, "cache", true) becomes tag_id=5&cache=true,
                // in HashMap iteration order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    private static byte[] multipart(HttpURLConnection conn, Map<String, Object> params) throws Exception {
        // The boundary is a fixed prefix plus the current time in milliseconds; multipart only
        // requires that it never appear inside the body.
        String boundary = "----shiji" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // Each part opens with -- and the boundary, and the line after the loop adds a
            // trailing -- to close the body, as multipart/form-data requires.
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                // A file part carries the file's own name and a generic binary content type,
                // whatever the file holds.
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                FileInputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                // Copies the file in 8 KB chunks; read returns -1 at end of file, which ends the
                // loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } else {
                // Values that are not files are written as their toString text, like
                // String.valueOf in form, so numbers and booleans go as text.
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        // The whole body, files included, is built in memory before anything is sent.
        return bytes.toByteArray();
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads to end of stream and decodes everything as UTF-8 in one go, so a multibyte
        // character split across two buffers still decodes whole. A null stream, which
        // getErrorStream can return, throws here and ends as a network error.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static HashMap<String, Object> map(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Reads pairs two items at a time, with each key cast to String. A trailing odd item is
        // ignored, so map("a", 1, "b") holds only a=1, and a repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    // ---- sign-in ----

    public void login(String account, String password, Handler handler, MsgCallBack callBack) {
        // Account and password go as form fields; no type is given, so the caller reads the reply
        // from msg.data.
        request("login", map("account", account, "password", password), null, callBack, handler);
    }

    // ---- community calls ----

    public void getHotTag(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        // The caller's map is passed on as it is and read later on a pool thread, so the caller
        // must not change it after this call; the same holds for every call below that takes a
        // map.
        request("getHotTag", map, TagObject.class, callBack, handler);
    }

    public void getHotTag2(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("getHotTag2", map, TagObject.class, callBack, handler);
    }

    public void tagDetails(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("tagDetails", map, TagDetails.class, callBack, handler);
    }

    public void tagRank(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("tagRank", map, TagRankObject.class, callBack, handler);
    }

    public void tagFollow(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        // Follow and unfollow decode nothing, so success shows only in msg.code.
        request("tagFollow", map, null, callBack, handler);
    }

    public void tagUnFollow(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("tagUnFollow", map, null, callBack, handler);
    }

    public void tagStar(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("tagStar", map, TagWorkObject.class, callBack, handler);
    }

    public void tagLike(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("tagLike", map, TagLikeObject.class, callBack, handler);
    }

    public void userInfo(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        // userInfo and userSnsInfo both decode into User, from different endpoints.
        request("userInfo", map, User.class, callBack, handler);
    }

    public void userSnsInfo(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("userSnsInfo", map, User.class, callBack, handler);
    }

    public void userFollow(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("userFollow", map, null, callBack, handler);
    }

    public void userUnFollow(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("userUnFollow", map, null, callBack, handler);
    }

    public void updateUserInfo(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("updateUserInfo", map, null, callBack, handler);
    }

    public void userFollowing(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        // userFollowing, userFans and the two remember lists all decode into UserObject.
        request("userFollowing", map, UserObject.class, callBack, handler);
    }

    public void userFans(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("userFans", map, UserObject.class, callBack, handler);
    }

    public void userTag(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("userTag", map, TagObject.class, callBack, handler);
    }

    public void photoList(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("photoList", map, PhotoObject.class, callBack, handler);
    }

    public void photoCount(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        // data is decoded as an Integer, so a bare number such as 12 arrives in msg.obj as 12 and
        // in msg.data as the text 12.
        request("photoCount", map, Integer.class, callBack, handler);
    }

    public void photoUpload(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        // A File value in the map turns this call into a multipart upload; the decoded PhotoItem
        // arrives in msg.obj.
        request("photoUpload", map, PhotoItem.class, callBack, handler);
    }

    public void rememberUserList(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("rememberUserList", map, UserObject.class, callBack, handler);
    }

    public void rememberAgeUserList(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("rememberAgeUserList", map, UserObject.class, callBack, handler);
    }

    public void bannerList(MsgCallBack callBack, Handler handler) {
        // Sends no parameters, so the body is an empty URL-encoded form.
        request("bannerList", null, WorkObject.class, callBack, handler);
    }

    public void recommendList(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        // recommendList, followList, workList and userTagWorks all decode into WorkObject.
        request("recommendList", map, WorkObject.class, callBack, handler);
    }

    public void followList(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("followList", map, WorkObject.class, callBack, handler);
    }

    public void details(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("details", map, WorkItem.class, callBack, handler);
    }

    public void addComment(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("addComment", map, CommentItem.class, callBack, handler);
    }

    public void commnetList(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("commnetList", map, CommentObject.class, callBack, handler);
    }

    public void likedUser(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("likedUser", map, LikerObject.class, callBack, handler);
    }

    public void workList(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("workList", map, WorkObject.class, callBack, handler);
    }

    public void userTagWorks(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("userTagWorks", map, WorkObject.class, callBack, handler);
    }

    public void report(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("report", map, null, callBack, handler);
    }

    public void like(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("like", map, WorkItem.class, callBack, handler);
    }

    /** msg.data is {"id":n}: the brand whose official tag this is, or 0. */
    public void getTagBrand(int tagId, Handler handler, MsgCallBack callBack) {
        // tagId goes as tag_id and, like every value, is sent as its decimal text.
        request("getTagBrand", map("tag_id", tagId), null, callBack, handler);
    }

    public void officialTagsList(MsgCallBack callBack, String tagWork, Handler handler) {
        // tagWork goes as the tag field; a null tagWork drops the field entirely.
        request("officialTagsList", map("tag", tagWork), OfficialTagsItem.class, callBack, handler);
    }

    public void tagProduceList(MsgCallBack callBack, int tagId, Handler handler, int nOffset) {
        // limit is fixed at 10, and the caller chooses offset.
        request("tagProduceList", map("tag_id", tagId, "offset", nOffset, "limit", 10), TagProduceObject.class, callBack, handler);
    }

    // ---- end of community calls ----

    // ---- mall calls ----

    public void brandsList(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        // List replies are decoded through a TypeToken so that Gson knows the element type; with a
        // plain ArrayList.class the items would arrive as maps.
        request("brandsList", map, new TypeToken<ArrayList<BackgroundItem>>() {}.getType(), callBack, handler);
    }

    public void brandsSortCtrl(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("brandsSortCtrl", map, new TypeToken<ArrayList<BackgroundItem>>() {}.getType(), callBack, handler);
    }

    public void hotHrandsList(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("hotHrandsList", map, new TypeToken<ArrayList<BackgroundItem>>() {}.getType(), callBack, handler);
    }

    public void hotClassCtrl(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("hotClassCtrl", map, new TypeToken<ArrayList<HotClassItem>>() {}.getType(), callBack, handler);
    }

    public void hotMallCtrl(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("hotMallCtrl", map, NewGoodsObject.class, callBack, handler);
    }

    public void hotMallSortCtrl(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("hotMallSortCtrl", map, NewGoodsObject.class, callBack, handler);
    }

    public void secomdClassCtrl(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("secomdClassCtrl", map, SecondClassObject.class, callBack, handler);
    }

    public void singleClassList(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
        request("singleClassList", map, SingleClassObject.class, callBack, handler);
    }

    /** A page of 40 goods; type says what kind of id post carries. */
    public void getMallHomeDetailOrderGoods(int nFromIn, int nOffset, ParaObject post, Handler handler, MsgCallBack callBack) {
        // post is turned into a JSON string and sent as the single para field, next to type,
        // offset and a fixed limit of 40; a null post is sent as the text null.
        request("getMallHomeDetailOrderGoods", map("type", nFromIn, "offset", nOffset, "limit", 40, "para", gson.toJson(post)), MallGoodsDetailObject.class, callBack, handler);
    }

    public void getSearchGoods(Handler handler, int nOffset, ParaObject post, MsgCallBack callBack) {
        // Same paging and para encoding as the call above, but without a type field.
        request("getSearchGoods", map("offset", nOffset, "limit", 40, "para", gson.toJson(post)), MallGoodsDetailObject.class, callBack, handler);
    }

    public void getMallHomeLimitOption(int nFromIn, HashMap<String, Object> map, Handler handler, MsgCallBack callBack) {
        // type is written into the caller's own map before sending, so the map comes back changed,
        // and a null map throws here on the calling thread.
        map.put("type", nFromIn);
        request("getMallHomeLimitOption", map, MallLimitOptionObject.class, callBack, handler);
    }

    public void getSearchLimitList(Handler handler, String word, MsgCallBack callBack) {
        request("getSearchLimitList", map("word", word), MallLimitOptionObject.class, callBack, handler);
    }

    public void getSearchHotWords(Handler handler, MsgCallBack callBack) {
        request("getSearchHotWords", null, SearchHotWords.class, callBack, handler);
    }

    public void getShopSearchData(Handler handler, String stamp, MsgCallBack callBack) {
        // stamp is sent as given; this call and getSearchHotWords both decode into SearchHotWords.
        request("getShopSearchData", map("stamp", stamp), SearchHotWords.class, callBack, handler);
    }

    public void getBrandsHeaderDetail(MsgCallBack callBack, int brand_id, Handler handler) {
        request("getBrandsHeaderDetail", map("brand_id", brand_id), BackgroundItem.class, callBack, handler);
    }

    public void postFolloedBrands(Handler handler, String tagId, MsgCallBack callBack) {
        // tagId is a String here, unlike the int tag_id of getTagBrand; both reach the server as
        // text.
        request("postFolloedBrands", map("tag_id", tagId), null, callBack, handler);
    }

    public void postUnFolloedBrands(Handler handler, String tagId, MsgCallBack callBack) {
        request("postUnFolloedBrands", map("tag_id", tagId), null, callBack, handler);
    }

    public void getActivityList(int brandId, Handler handler, MsgCallBack callBack) {
        request("getActivityList", map("brand_id", brandId), ActivityListObject.class, callBack, handler);
    }

    public void hotSingleList(int brandId, Handler handler, MsgCallBack callBack) {
        request("hotSingleList", map("brand_id", brandId), NewGoodsObject.class, callBack, handler);
    }

    public void newGoodsList(int brandId, Handler handler, int offset, int limit, MsgCallBack callBack) {
        request("newGoodsList", map("brand_id", brandId, "offset", offset, "limit", limit), NewGoodsObject.class, callBack, handler);
    }

    public void getCheapGoods(int brandId, Handler handler, int limit, MsgCallBack callBack) {
        request("getCheapGoods", map("brand_id", brandId, "limit", limit), NewGoodsObject.class, callBack, handler);
    }

    public void getDiscountGoods(int brandId, Handler handler, int limit, MsgCallBack callBack) {
        request("getDiscountGoods", map("brand_id", brandId, "limit", limit), NewGoodsObject.class, callBack, handler);
    }

    public void flashSaleList(MsgCallBack callBack, Handler handler) {
        // No type is given, so the flash-sale list stays raw JSON text in msg.data for the caller
        // to parse.
        request("flashSaleList", null, null, callBack, handler);
    }

    public void flashSaleNoticeList(MsgCallBack callBack, Handler handler) {
        request("flashSaleNoticeList", null, null, callBack, handler);
    }

    /** status 1 sets the notice of the flash sale, 0 clears it. */
    public void setFlashSaleNotice(String flashSaleId, int status, Handler handler, MsgCallBack callBack) {
        request("setFlashSaleNotice", map("flashSaleId", flashSaleId, "status", status), null, callBack, handler);
    }

    // ---- end of mall calls ----

    // ---- cart, order, message and address calls ----

    public void addressList(MsgCallBack callBack, Handler handler) {
        // The type token is written with full class names, and the reply arrives in msg.obj as an
        // ArrayList of AddressListItem.
        request("addressList", null, new com.google.gson.reflect.TypeToken<java.util.ArrayList<cn.zalnotix.shiji.models.AddressListItem>>() {
        }.getType(), callBack, handler);
    }

    public void addAddress(MsgCallBack callBack, String json, Handler handler) {
        // jsonParams flattens the address JSON into form fields, so only its top-level primitive
        // members are sent.
        request("addAddress", jsonParams(json), cn.zalnotix.shiji.models.AddressListItem.class, callBack, handler);
    }

    public void updateAddress(MsgCallBack callBack, HashMap<String, Object> params, Handler handler) {
        request("updateAddress", params, cn.zalnotix.shiji.models.AddressListItem.class, callBack, handler);
    }

    public void deleteAddress(MsgCallBack callBack, HashMap<String, Object> params, Handler handler) {
        request("deleteAddress", params, null, callBack, handler);
    }

    /** json: {data:Base64 of the saved ShoppingCartPost array, format:"base64"}, sent as its parameters. */
    public void getShoppingCartList(MsgCallBack callBack, String json, Handler handler) {
        // The Base64 text goes as an ordinary form field and is URL-encoded like any other value.
        request("getShoppingCartList", jsonParams(json), cn.zalnotix.shiji.models.ShoppingCartObject.class, callBack, handler);
    }

    public void getServerShoppingCartList(MsgCallBack callBack, String json, Handler handler) {
        // Flattens its JSON the same way as getShoppingCartList but calls another endpoint.
        request("getServerShoppingCartList", jsonParams(json), cn.zalnotix.shiji.models.ShoppingCartObject.class, callBack, handler);
    }

    public void getVisitGoods(Handler handler, MsgCallBack callBack) {
        request("getVisitGoods", null, cn.zalnotix.shiji.models.MallGoodsDetailObject.class, callBack, handler);
    }

    public void getAllOrderList(Handler handler, String status, int offset, int limit, MsgCallBack callBack) {
        // status is sent as text; offset and limit come from the caller.
        request("getAllOrderList", map("status", status, "offset", offset, "limit", limit),
                cn.zalnotix.shiji.models.OrderListObject.class, callBack, handler);
    }

    public void getNotifyList(int type, int offset, Handler handler, MsgCallBack callBack) {
        // limit is fixed at 10.
        request("getNotifyList", map("type", type, "offset", offset, "limit", 10),
                cn.zalnotix.shiji.models.NotifyListObject.class, callBack, handler);
    }

    public void getNotifyDetailCount(MsgCallBack callBack, Handler handler) {
        request("getNotifyDetailCount", null, cn.zalnotix.shiji.models.NotifyDetailCount.class, callBack, handler);
    }

    public void delateNotify(int id, Handler handler, MsgCallBack callBack) {
        request("delateNotify", map("id", id), null, callBack, handler);
    }

    public void deleteShoppingCart(String ids, Handler handler, MsgCallBack callBack) {
        // ids is one comma-joined string, the form that ShoppingCartAdapter.getCartIds produces.
        request("deleteShoppingCart", map("ids", ids), null, callBack, handler);
    }

    public void getFreightList(String cartids, Handler handler, MsgCallBack callBack) {
        // cartids is also one comma-joined string; the reply decodes into an ArrayList of
        // FreightInfo.
        request("getFreightList", map("cartids", cartids), new com.google.gson.reflect.TypeToken<java.util.ArrayList<cn.zalnotix.shiji.models.FreightInfo>>() {
        }.getType(), callBack, handler);
    }

    public void getOrderDetail(String orderId, Handler handler, MsgCallBack callBack) {
        // getOrderDetail and cancelOrder both decode an OrderItem, the same row type that
        // OrderListAdapter shows.
        request("getOrderDetail", map("id", orderId), cn.zalnotix.shiji.models.OrderListObject.OrderItem.class, callBack, handler);
    }

    public void cancelOrder(String orderId, Handler handler, MsgCallBack callBack) {
        request("cancelOrder", map("id", orderId), cn.zalnotix.shiji.models.OrderListObject.OrderItem.class, callBack, handler);
    }

    /** The members of a JSON object as request parameters. */
    private static HashMap<String, Object> jsonParams(String json) {
        HashMap<String, Object> params = new HashMap<>();
        // Only primitive members are kept, as strings: {"a":1,"b":"x","c":[1]} gives a=1 and b=x
        // and drops the array c. A JSON null member is also dropped because it is not a primitive,
        // and text that is not an object throws on the calling thread.
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                params.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return params;
    }

    // ---- end of cart, order, message and address calls ----

    // ---- navigation calls ----

    public void getNaviBannerList(Handler handler, MsgCallBack callBack) {
        // The navigation calls below decode mostly into CountryListObject or CountryListInfo.
        request("getNaviBannerList", null, CountryListObject.class, callBack, handler);
    }

    public void getCountryList(Handler handler, int last, MsgCallBack callBack) {
        request("getCountryList", map("last", last), CountryListObject.class, callBack, handler);
    }

    public void getShopLineList(Handler handler, int last, String countryId, MsgCallBack callBack) {
        request("getShopLineList", map("last", last, "country_id", countryId), CountryListObject.class, callBack, handler);
    }

    public void getCityList(Handler handler, int last, String countryId, MsgCallBack callBack) {
        request("getCityList", map("last", last, "country_id", countryId), CountryListObject.class, callBack, handler);
    }

    public void getNewsOfCountry(Handler handler, int last, String countryId, MsgCallBack callBack) {
        request("getNewsOfCountry", map("last", last, "country_id", countryId), CountryListObject.class, callBack, handler);
    }

    public void getCountryBriefInfo(boolean cache, Handler handler, String countryId, MsgCallBack callBack) {
        // This class does not act on the cache flag; it only sends it to the server as the text
        // true or false.
        request("getCountryBriefInfo", map("cache", cache, "country_id", countryId), CountryListInfo.class, callBack, handler);
    }

    public void getCityBriefInfo(boolean cache, Handler handler, String cityId, String countryId, MsgCallBack callBack) {
        request("getCityBriefInfo", map("cache", cache, "city_id", cityId, "country_id", countryId), CountryListInfo.class, callBack, handler);
    }

    public void getCityDetailInfo(boolean cache, Handler handler, String cityId, String countryId, MsgCallBack callBack) {
        request("getCityDetailInfo", map("cache", cache, "city_id", cityId, "country_id", countryId), CountryListInfo.class, callBack, handler);
    }

    public void getMallListOfCity(boolean cache, Handler handler, int last, String cityId, String countryId, MsgCallBack callBack) {
        // Sends five fields; any null String id is dropped from the form rather than sent empty.
        request("getMallListOfCity", map("cache", cache, "last", last, "city_id", cityId, "country_id", countryId), CountryListObject.class, callBack, handler);
    }

    public void getNewsListOfCity(Handler handler, int last, String cityId, MsgCallBack callBack) {
        request("getNewsListOfCity", map("last", last, "city_id", cityId), CountryListObject.class, callBack, handler);
    }

    public void getNewsDetailInfo(Handler handler, String informationId, MsgCallBack callBack) {
        request("getNewsDetailInfo", map("information_id", informationId), CountryListInfo.class, callBack, handler);
    }

    public void getCouponListOfCity(boolean cache, Handler handler, int last, String cityId, String mallId, MsgCallBack callBack) {
        request("getCouponListOfCity", map("cache", cache, "last", last, "city_id", cityId, "mall_id", mallId), CountryListObject.class, callBack, handler);
    }

    public void getStoreBrandsCategoryOfMall(Handler handler, String mallId, String type, MsgCallBack callBack) {
        request("getStoreBrandsCategoryOfMall", map("mall_id", mallId, "type", type), CountryListObject.class, callBack, handler);
    }

    public void getMallRecommendInfo(Handler handler, String mallId, MsgCallBack callBack) {
        request("getMallRecommendInfo", map("mall_id", mallId), CountryListObject.class, callBack, handler);
    }

    public void getStoreListOfSame(Handler handler, int last, String storeId, MsgCallBack callBack) {
        request("getStoreListOfSame", map("last", last, "store_id", storeId), CountryListObject.class, callBack, handler);
    }

    public void getStoreListOfAround(Handler handler, int last, String storeId, MsgCallBack callBack) {
        request("getStoreListOfAround", map("last", last, "store_id", storeId), CountryListObject.class, callBack, handler);
    }

    public void getStoreDetailInfo(boolean cache, Handler handler, String countryId, String cityId, String storeId, MsgCallBack callBack) {
        // Decodes into MallDetailInfo, unlike most of the calls around it.
        request("getStoreDetailInfo", map("cache", cache, "country_id", countryId, "city_id", cityId, "store_id", storeId), MallDetailInfo.class, callBack, handler);
    }

    public void getStoreRecommendInfo(Handler handler, String storeId, MsgCallBack callBack) {
        request("getStoreRecommendInfo", map("store_id", storeId), CountryListObject.class, callBack, handler);
    }

    public void getCouponCollect(Handler handler, String couponId, MsgCallBack callBack) {
        // Collect and uncollect share the CountryListInfo reply type.
        request("getCouponCollect", map("coupon_id", couponId), CountryListInfo.class, callBack, handler);
    }

    public void getCouponUncollect(Handler handler, String couponId, MsgCallBack callBack) {
        request("getCouponUncollect", map("coupon_id", couponId), CountryListInfo.class, callBack, handler);
    }

    public void getCouponListOfUser(Handler handler, MsgCallBack callBack) {
        // Sends no parameters, only the uid header when a user id is stored.
        request("getCouponListOfUser", null, CountryListObject.class, callBack, handler);
    }

    public void getStoreBrandsCategoryOfCity(Handler handler, String cityId, MsgCallBack callBack) {
        // Decodes into MallDetailInfo, as getStoreDetailInfo does.
        request("getStoreBrandsCategoryOfCity", map("city_id", cityId), MallDetailInfo.class, callBack, handler);
    }

    public void getOffLineList(Handler handler, MsgCallBack callBack) {
        // Sends an empty body and decodes into CountryListObject.
        request("getOffLineList", null, CountryListObject.class, callBack, handler);
    }

    // ---- end of navigation calls ----
}
