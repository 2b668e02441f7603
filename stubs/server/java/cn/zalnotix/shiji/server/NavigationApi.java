/* Part of the replacement backend (stubs/server): the navigation calls (countries, cities, lines, news, malls, stores, coupons). */
package cn.zalnotix.shiji.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class NavigationApi {

    /** Items in one page of a list paged by last id. */
    static final int PAGE = 5;

    public static void register(final ReplacementServer server) {
        server.on("getNaviBannerList", listAfterLast(server, "banners"));
        server.on("getCountryList", listAfterLast(server, "countries"));
        server.on("getShopLineList", listAfterLast(server, "lines", "country_id"));
        server.on("getCityList", listAfterLast(server, "cities", "country_id"));
        server.on("getNewsOfCountry", listAfterLast(server, "news", "country_id"));
        server.on("getNewsListOfCity", listAfterLast(server, "news", "city_id"));
        server.on("getMallListOfCity", listAfterLast(server, "malls", "city_id", "country_id"));
        server.on("getCouponListOfCity", listAfterLast(server, "coupons", "city_id", "mall_id"));
        server.on("getCountryBriefInfo", detail(server, "countries", "country_id", false));
        server.on("getCityBriefInfo", detail(server, "cities", "city_id", false));
        server.on("getCityDetailInfo", detail(server, "cities", "city_id", true));
        server.on("getNewsDetailInfo", detail(server, "news", "information_id", true));
        server.on("getOffLineList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) {
                JsonArray list = new JsonArray();
                for (JsonElement e : server.table("cities").getAsJsonArray()) {
                    if (e.getAsJsonObject().get("offline").getAsBoolean()) {
                        list.add(e);
                    }
                }
                return wrap(list);
            }
        });
        server.on("getStoreDetailInfo", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonObject store = find(server, "stores", r.str("store_id")).deepCopy();
                JsonObject city = find(server, "cities", store.get("city_id").getAsString());
                if (!matches(city, "id", r.str("city_id")) || !matches(city, "country_id", r.str("country_id"))) {
                    throw new ApiException(1, "门店不存在");
                }
                store.addProperty("city", city.get("cn_name").getAsString());
                store.addProperty("country", find(server, "countries", city.get("country_id").getAsString()).get("cn_name").getAsString());
                store.addProperty("branch_count", stores(server, "mall_id", store.get("mall_id").getAsString(), null).size());
                return store;
            }
        });
        server.on("getStoreListOfSame", storesLike(server, "mall_id"));
        server.on("getStoreListOfAround", storesLike(server, "city_id"));
        server.on("getMallRecommendInfo", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonArray list = new JsonArray();
                for (JsonElement e : stores(server, "mall_id", find(server, "malls", r.str("mall_id")).get("id").getAsString(), null)) {
                    if (e.getAsJsonObject().get("recommend").getAsBoolean()) {
                        list.add(e);
                    }
                }
                return wrap(list);
            }
        });
        server.on("getStoreRecommendInfo", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                String mallId = find(server, "stores", r.str("store_id")).get("mall_id").getAsString();
                return wrap(filter(server.table("coupons").getAsJsonArray(), "mall_id", mallId));
            }
        });
        server.on("getStoreBrandsCategoryOfMall", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                find(server, "malls", r.str("mall_id"));
                return wrap(categories(stores(server, "mall_id", r.str("mall_id"), null), r.str("type")));
            }
        });
        server.on("getStoreBrandsCategoryOfCity", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonObject city = find(server, "cities", r.str("city_id"));
                JsonObject data = new JsonObject();
                data.add("name", city.get("cn_name"));
                data.add("categories", categories(stores(server, "city_id", r.str("city_id"), null), null));
                return data;
            }
        });
        server.on("getCouponCollect", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                JsonObject coupon = find(server, "coupons", r.str("coupon_id"));
                if (collected(server, uid, r.str("coupon_id")) >= 0) {
                    throw new ApiException(1, "已经领取过这张优惠券");
                }
                JsonObject collect = new JsonObject();
                collect.addProperty("user_id", uid);
                collect.add("coupon_id", coupon.get("id"));
                server.table("coupon_collects").getAsJsonArray().add(collect);
                return coupon;
            }
        });
        server.on("getCouponUncollect", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int index = collected(server, r.userId(), r.str("coupon_id"));
                if (index < 0) {
                    throw new ApiException(1, "没有领取这张优惠券");
                }
                server.table("coupon_collects").getAsJsonArray().remove(index);
                return find(server, "coupons", r.str("coupon_id"));
            }
        });
        server.on("getCouponListOfUser", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonArray list = new JsonArray();
                for (JsonElement e : filter(server.table("coupon_collects").getAsJsonArray(), "user_id", String.valueOf(r.userId()))) {
                    list.add(find(server, "coupons", e.getAsJsonObject().get("coupon_id").getAsString()));
                }
                return wrap(list);
            }
        });
    }

    /** The table's items that match the ids sent under the given keys, one page after the item whose id is "last". */
    private static ReplacementServer.Api listAfterLast(final ReplacementServer server, final String table, final String... keys) {
        return new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) {
                JsonArray items = server.table(table).getAsJsonArray();
                for (String key : keys) {
                    items = filter(items, key, r.str(key));
                }
                return wrap(afterLast(items, r.integer("last", 0)));
            }
        };
    }

    /** One item by the id sent under idKey; without its infos unless full. */
    private static ReplacementServer.Api detail(final ReplacementServer server, final String table, final String idKey,
                                                final boolean full) {
        return new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonObject item = find(server, table, r.str(idKey)).deepCopy();
                if (!idKey.equals("country_id") && !matches(item, "country_id", r.str("country_id"))) {
                    throw new ApiException(1, "内容不存在");
                }
                if (!full) {
                    item.remove("infos");
                }
                return item;
            }
        };
    }

    /** The other stores with the same value under key as the store sent, paged by last id. */
    private static ReplacementServer.Api storesLike(final ReplacementServer server, final String key) {
        return new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonObject store = find(server, "stores", r.str("store_id"));
                return wrap(afterLast(stores(server, key, store.get(key).getAsString(), store.get("id").getAsString()),
                        r.integer("last", 0)));
            }
        };
    }

    private static JsonArray stores(ReplacementServer server, String key, String value, String exceptId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : filter(server.table("stores").getAsJsonArray(), key, value)) {
            if (!e.getAsJsonObject().get("id").getAsString().equals(exceptId)) {
                list.add(e);
            }
        }
        return list;
    }

    /** The stores' categories (only the one named by type, when sent) with their store counts. */
    private static JsonArray categories(JsonArray stores, String type) {
        JsonObject counts = new JsonObject();
        for (JsonElement e : filter(stores, "category", type)) {
            String category = e.getAsJsonObject().get("category").getAsString();
            counts.addProperty(category, counts.has(category) ? counts.get(category).getAsInt() + 1 : 1);
        }
        JsonArray list = new JsonArray();
        for (String category : counts.keySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", category);
            item.add("count", counts.get(category));
            list.add(item);
        }
        return list;
    }

    private static int collected(ReplacementServer server, int uid, String couponId) {
        JsonArray collects = server.table("coupon_collects").getAsJsonArray();
        for (int i = 0; i < collects.size(); i++) {
            JsonObject collect = collects.get(i).getAsJsonObject();
            if (collect.get("user_id").getAsInt() == uid && collect.get("coupon_id").getAsString().equals(couponId)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean matches(JsonObject item, String key, String value) {
        return value == null || value.isEmpty() || (item.has(key) && item.get(key).getAsString().equals(value));
    }

    private static JsonArray filter(JsonArray items, String key, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            if (matches(e.getAsJsonObject(), key, value)) {
                list.add(e);
            }
        }
        return list;
    }

    private static JsonObject find(ReplacementServer server, String table, String id) throws ApiException {
        for (JsonElement e : server.table(table).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiException(1, "内容不存在");
    }

    /** Up to PAGE items following the one whose id is last (from the start when last is 0). */
    private static JsonArray afterLast(JsonArray items, int last) {
        int from = 0;
        if (last > 0) {
            from = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getAsJsonObject().get("id").getAsInt() == last) {
                    from = i + 1;
                }
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < items.size() && i < from + PAGE; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }
}
