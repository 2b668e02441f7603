package cn.zalnotix.shiji.business;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.HttpOptions;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.navigation.CountryListInfo;
import cn.zalnotix.shiji.navigation.CountryListObject;
import cn.zalnotix.shiji.navigation.MallDetailInfo;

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

    // ---- end of mall calls ----

    // ---- cart, order, message and address calls ----

    // ---- end of cart, order, message and address calls ----

    // ---- navigation calls ----

    public void getNaviBannerList(Handler handler, MsgCallBack callBack) {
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
        request("getCountryBriefInfo", map("cache", cache, "country_id", countryId), CountryListInfo.class, callBack, handler);
    }

    public void getCityBriefInfo(boolean cache, Handler handler, String cityId, String countryId, MsgCallBack callBack) {
        request("getCityBriefInfo", map("cache", cache, "city_id", cityId, "country_id", countryId), CountryListInfo.class, callBack, handler);
    }

    public void getCityDetailInfo(boolean cache, Handler handler, String cityId, String countryId, MsgCallBack callBack) {
        request("getCityDetailInfo", map("cache", cache, "city_id", cityId, "country_id", countryId), CountryListInfo.class, callBack, handler);
    }

    public void getMallListOfCity(boolean cache, Handler handler, int last, String cityId, String countryId, MsgCallBack callBack) {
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
        request("getStoreDetailInfo", map("cache", cache, "country_id", countryId, "city_id", cityId, "store_id", storeId), MallDetailInfo.class, callBack, handler);
    }

    public void getStoreRecommendInfo(Handler handler, String storeId, MsgCallBack callBack) {
        request("getStoreRecommendInfo", map("store_id", storeId), CountryListObject.class, callBack, handler);
    }

    public void getCouponCollect(Handler handler, String couponId, MsgCallBack callBack) {
        request("getCouponCollect", map("coupon_id", couponId), CountryListInfo.class, callBack, handler);
    }

    public void getCouponUncollect(Handler handler, String couponId, MsgCallBack callBack) {
        request("getCouponUncollect", map("coupon_id", couponId), CountryListInfo.class, callBack, handler);
    }

    public void getCouponListOfUser(Handler handler, MsgCallBack callBack) {
        request("getCouponListOfUser", null, CountryListObject.class, callBack, handler);
    }

    public void getStoreBrandsCategoryOfCity(Handler handler, String cityId, MsgCallBack callBack) {
        request("getStoreBrandsCategoryOfCity", map("city_id", cityId), MallDetailInfo.class, callBack, handler);
    }

    public void getOffLineList(Handler handler, MsgCallBack callBack) {
        request("getOffLineList", null, CountryListObject.class, callBack, handler);
    }

    // ---- end of navigation calls ----
}
