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

/**
 * All calls to the app's server. Each one posts its parameters to BASEURL/api/&lt;method name&gt;
 * off the main thread and delivers the reply through the Handler it is given (the main Looper when
 * it is null). The signed-in user's id goes with every request.
 */
public class HttpRequest {

    private static HttpRequest instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Gson gson = new Gson();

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
        final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final HttpMessage msg = execute(path, params, type);
                target.post(new Runnable() {
                    @Override
                    public void run() {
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
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            BaseApplication app = BaseApplication.getInstance();
            String userId = app == null ? "" : app.readUserId();
            if (userId != null && userId.length() > 0) {
                conn.setRequestProperty("uid", userId);
            }
            byte[] body = params != null && hasFile(params) ? multipart(conn, params) : form(conn, params);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            JsonObject reply = JsonParser.parseString(readAll(in)).getAsJsonObject();
            msg.code = reply.get("code").getAsInt();
            msg.message = reply.has("message") && !reply.get("message").isJsonNull() ? reply.get("message").getAsString() : "";
            JsonElement data = reply.get("data");
            if (data != null && !data.isJsonNull()) {
                msg.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
                if (type != null) {
                    msg.obj = gson.fromJson(data, type);
                }
            }
        } catch (Exception e) {
            msg.code = HttpMessage.CODE_NETWORK_ERROR;
            msg.message = "网络连接失败：" + e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return msg;
    }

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
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    private static byte[] multipart(HttpURLConnection conn, Map<String, Object> params) throws Exception {
        String boundary = "----shiji" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                FileInputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return bytes.toByteArray();
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static HashMap<String, Object> map(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    // ---- sign-in ----

    public void login(String account, String password, Handler handler, MsgCallBack callBack) {
        request("login", map("account", account, "password", password), null, callBack, handler);
    }

    // ---- community calls ----

    // ---- end of community calls ----

    // ---- mall calls ----

    public void brandsList(MsgCallBack callBack, HashMap<String, Object> map, Handler handler) {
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
        request("getMallHomeDetailOrderGoods", map("type", nFromIn, "offset", nOffset, "limit", 40, "para", gson.toJson(post)), MallGoodsDetailObject.class, callBack, handler);
    }

    public void getSearchGoods(Handler handler, int nOffset, ParaObject post, MsgCallBack callBack) {
        request("getSearchGoods", map("offset", nOffset, "limit", 40, "para", gson.toJson(post)), MallGoodsDetailObject.class, callBack, handler);
    }

    public void getMallHomeLimitOption(int nFromIn, HashMap<String, Object> map, Handler handler, MsgCallBack callBack) {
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
        request("getShopSearchData", map("stamp", stamp), SearchHotWords.class, callBack, handler);
    }

    public void getBrandsHeaderDetail(MsgCallBack callBack, int brand_id, Handler handler) {
        request("getBrandsHeaderDetail", map("brand_id", brand_id), BackgroundItem.class, callBack, handler);
    }

    public void postFolloedBrands(Handler handler, String tagId, MsgCallBack callBack) {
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
        request("addressList", null, new com.google.gson.reflect.TypeToken<java.util.ArrayList<cn.zalnotix.shiji.models.AddressListItem>>() {
        }.getType(), callBack, handler);
    }

    public void addAddress(MsgCallBack callBack, String json, Handler handler) {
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
        request("getShoppingCartList", jsonParams(json), cn.zalnotix.shiji.models.ShoppingCartObject.class, callBack, handler);
    }

    public void getServerShoppingCartList(MsgCallBack callBack, String json, Handler handler) {
        request("getServerShoppingCartList", jsonParams(json), cn.zalnotix.shiji.models.ShoppingCartObject.class, callBack, handler);
    }

    public void getVisitGoods(Handler handler, MsgCallBack callBack) {
        request("getVisitGoods", null, cn.zalnotix.shiji.models.MallGoodsDetailObject.class, callBack, handler);
    }

    public void getAllOrderList(Handler handler, String status, int offset, int limit, MsgCallBack callBack) {
        request("getAllOrderList", map("status", status, "offset", offset, "limit", limit),
                cn.zalnotix.shiji.models.OrderListObject.class, callBack, handler);
    }

    public void getNotifyList(int type, int offset, Handler handler, MsgCallBack callBack) {
        request("getNotifyList", map("type", type, "offset", offset, "limit", 10),
                cn.zalnotix.shiji.models.NotifyListObject.class, callBack, handler);
    }

    public void getNotifyDetailCount(MsgCallBack callBack, Handler handler) {
        request("getNotifyDetailCount", null, cn.zalnotix.shiji.models.NotifyDetailCount.class, callBack, handler);
    }

    public void delateNotify(int id, Handler handler, MsgCallBack callBack) {
        request("delateNotify", map("id", id), null, callBack, handler);
    }

    /** The members of a JSON object as request parameters. */
    private static HashMap<String, Object> jsonParams(String json) {
        HashMap<String, Object> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                params.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return params;
    }

    // ---- end of cart, order, message and address calls ----

    // ---- navigation calls ----

    // ---- end of navigation calls ----
}
