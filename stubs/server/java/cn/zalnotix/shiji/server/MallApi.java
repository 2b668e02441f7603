/* Part of the replacement backend (stubs/server): the mall calls (brands, goods, categories, search, flash sales). */
package cn.zalnotix.shiji.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Seed data: brands.json (with the users following each), goods.json, mall.json (product types,
 * categories, genders, price ranges, sorts, hot search words, brand activities, flash sales and the
 * users' flash-sale notices). A goods list's type says what its id is: 1001 a product type, 1002 a
 * category, anything else a brand; id 0 covers all goods.
 */
public class MallApi {

    static final int FROM_PRODUCT_TYPE = 1001;
    static final int FROM_CATEGORY = 1002;

    public static void register(final ReplacementServer server) {
        final long base = System.currentTimeMillis() / 1000 / 3600 * 3600;

        server.on("brandsList", new ReplacementServer.Api() {
            public Object handle(Request r) {
                return r.page(brands(server, r.uid, null));
            }
        });
        server.on("brandsSortCtrl", new ReplacementServer.Api() {
            public Object handle(Request r) {
                return r.page(brands(server, r.uid, Comparator.comparing((JsonObject b) -> b.get("name").getAsString().toLowerCase())));
            }
        });
        server.on("hotHrandsList", new ReplacementServer.Api() {
            public Object handle(Request r) {
                return r.page(brands(server, r.uid, Comparator.comparing((JsonObject b) -> -b.getAsJsonArray("followers").size())
                        .thenComparing(b -> -sales(server, "brand_id", b.get("id").getAsInt()))));
            }
        });
        server.on("hotClassCtrl", new ReplacementServer.Api() {
            public Object handle(Request r) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : mall(server).getAsJsonArray("product_types")) {
                    list.add(pick(e.getAsJsonObject(), "id", "name", "icon"));
                }
                list.sort(Comparator.comparing((JsonObject t) -> -typeSales(server, t.get("id").getAsInt())));
                return r.page(array(list));
            }
        });
        server.on("hotMallCtrl", new ReplacementServer.Api() {
            public Object handle(Request r) {
                return goodsReply(r, sort(select(server, 0, 0, new JsonObject()), 5));
            }
        });
        server.on("hotMallSortCtrl", new ReplacementServer.Api() {
            public Object handle(Request r) {
                return goodsReply(r, sort(select(server, 0, 0, new JsonObject()), 5));
            }
        });
        server.on("secomdClassCtrl", new ReplacementServer.Api() {
            public Object handle(Request r) {
                JsonArray list = new JsonArray();
                for (JsonElement e : mall(server).getAsJsonArray("categories")) {
                    if (e.getAsJsonObject().get("product_type_id").getAsInt() == r.integer("id", 0)) {
                        list.add(pick(e.getAsJsonObject(), "id", "name", "icon", "category"));
                    }
                }
                return wrap("list", list);
            }
        });
        server.on("singleClassList", new ReplacementServer.Api() {
            public Object handle(Request r) {
                return wrap("goods", r.page(mall(server).getAsJsonArray("product_types")));
            }
        });

        server.on("getMallHomeDetailOrderGoods", new ReplacementServer.Api() {
            public Object handle(Request r) {
                JsonObject para = JsonParser.parseString(r.str("para")).getAsJsonObject();
                return goodsPage(r, select(server, r.integer("type", 0), integer(para, "id"), para), para);
            }
        });
        server.on("getSearchGoods", new ReplacementServer.Api() {
            public Object handle(Request r) {
                JsonObject para = JsonParser.parseString(r.str("para")).getAsJsonObject();
                String word = word(para.has("word") ? para.get("word").getAsString() : null);
                if (!word.isEmpty() && integer(para, "count") == 1) {
                    countSearch(server, word);
                }
                return goodsPage(r, select(server, 0, 0, para), para);
            }
        });
        server.on("getMallHomeLimitOption", new ReplacementServer.Api() {
            public Object handle(Request r) {
                return options(server, select(server, r.integer("type", 0), r.integer("id", 0), new JsonObject()));
            }
        });
        server.on("getSearchLimitList", new ReplacementServer.Api() {
            public Object handle(Request r) {
                JsonObject para = new JsonObject();
                para.addProperty("word", r.str("word"));
                return options(server, select(server, 0, 0, para));
            }
        });
        server.on("getSearchHotWords", new ReplacementServer.Api() {
            public Object handle(Request r) {
                JsonArray words = new JsonArray();
                for (JsonObject w : hotWords(server)) {
                    if (words.size() < 10) {
                        words.add(w.get("word"));
                    }
                }
                return wrap("words", words);
            }
        });
        server.on("getShopSearchData", new ReplacementServer.Api() {
            public Object handle(Request r) {
                Set<String> words = new LinkedHashSet<>();
                for (JsonObject w : hotWords(server)) {
                    words.add(w.get("word").getAsString());
                }
                for (JsonElement b : server.table("brands").getAsJsonArray()) {
                    words.add(b.getAsJsonObject().get("name").getAsString());
                }
                for (JsonElement c : mall(server).getAsJsonArray("categories")) {
                    words.add(c.getAsJsonObject().get("name").getAsString());
                }
                String stamp = Integer.toHexString(words.hashCode());
                JsonObject reply = new JsonObject();
                reply.addProperty("stamp", stamp);
                reply.add("arrayList", stamp.equals(r.str("stamp")) ? null : server.gson.toJsonTree(words));
                return reply;
            }
        });

        server.on("getBrandsHeaderDetail", new ReplacementServer.Api() {
            public Object handle(Request r) throws ApiException {
                return brandView(brand(server, "id", r.integer("brand_id", 0)), r.uid);
            }
        });
        server.on("postFolloedBrands", new ReplacementServer.Api() {
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                JsonArray followers = brand(server, "tag_id", r.integer("tag_id", 0)).getAsJsonArray("followers");
                if (!followers.contains(new JsonPrimitive(uid))) {
                    followers.add(uid);
                }
                return null;
            }
        });
        server.on("postUnFolloedBrands", new ReplacementServer.Api() {
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                brand(server, "tag_id", r.integer("tag_id", 0)).getAsJsonArray("followers").remove(new JsonPrimitive(uid));
                return null;
            }
        });
        server.on("getActivityList", new ReplacementServer.Api() {
            public Object handle(Request r) {
                JsonArray list = new JsonArray();
                for (JsonElement e : mall(server).getAsJsonArray("activities")) {
                    if (e.getAsJsonObject().get("brand_id").getAsInt() == r.integer("brand_id", 0)) {
                        list.add(pick(e.getAsJsonObject(), "id", "title", "cover"));
                    }
                }
                return wrap("list", list);
            }
        });
        server.on("hotSingleList", new ReplacementServer.Api() {
            public Object handle(Request r) {
                List<JsonObject> list = sort(brandGoods(server, r), 5);
                return goodsReply(r, list.subList(0, Math.min(10, list.size())));
            }
        });
        server.on("newGoodsList", new ReplacementServer.Api() {
            public Object handle(Request r) {
                return goodsReply(r, sort(brandGoods(server, r), 1));
            }
        });
        server.on("getCheapGoods", new ReplacementServer.Api() {
            public Object handle(Request r) {
                return goodsReply(r, sort(brandGoods(server, r), 3));
            }
        });
        server.on("getDiscountGoods", new ReplacementServer.Api() {
            public Object handle(Request r) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject g : brandGoods(server, r)) {
                    if (discount(g) < 10f) {
                        list.add(g);
                    }
                }
                return goodsReply(r, sort(list, 4));
            }
        });

        server.on("flashSaleList", new ReplacementServer.Api() {
            public Object handle(Request r) {
                return wrap("list", flashSales(server, base, r.uid, false));
            }
        });
        server.on("flashSaleNoticeList", new ReplacementServer.Api() {
            public Object handle(Request r) {
                return wrap("list", flashSales(server, base, r.uid, true));
            }
        });
        server.on("setFlashSaleNotice", new ReplacementServer.Api() {
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                String id = r.str("flashSaleId");
                if (find(mall(server).getAsJsonArray("flash_sales"), "flashSaleId", id) == null) {
                    throw new ApiException(1, "该抢购不存在");
                }
                JsonArray notices = mall(server).getAsJsonArray("notices");
                JsonObject notice = new JsonObject();
                notice.addProperty("user_id", uid);
                notice.addProperty("flashSaleId", id);
                notices.remove(notice);
                if (r.integer("status", 1) == 1) {
                    notices.add(notice);
                }
                return null;
            }
        });

        // For the H5 pages (h5/goods/detail.html, h5/home/homeIssue.html): a goods item of the mall, a brand activity.
        server.on("goodsDetail", new ReplacementServer.Api() {
            public Object handle(Request r) throws ApiException {
                JsonObject g = find(server.table("goods").getAsJsonArray(), "id", r.str("goods_id"));
                if (g != null) {
                    JsonObject view = views(Arrays.asList(g)).get(0).getAsJsonObject();
                    view.add("brand", find(server.table("brands").getAsJsonArray(), "id", g.get("brand_id").getAsString()).get("name"));
                    return view;
                }
                throw new ApiException(1, "该商品不存在");
            }
        });
        server.on("activityDetail", new ReplacementServer.Api() {
            public Object handle(Request r) throws ApiException {
                JsonObject a = find(mall(server).getAsJsonArray("activities"), "id", r.str("id"));
                if (a == null) {
                    throw new ApiException(1, "该活动不存在");
                }
                JsonObject view = pick(a, "id", "title", "cover");
                view.add("goods", views(sort(select(server, 0, a.get("brand_id").getAsInt(), new JsonObject()), 1)));
                return view;
            }
        });
    }

    static JsonObject mall(ReplacementServer server) {
        return server.table("mall").getAsJsonObject();
    }

    /** The goods the list covers: of the id (by its type), then the ParaObject's filters and word. */
    static List<JsonObject> select(ReplacementServer server, int type, int id, JsonObject para) {
        Set<String> genders = ids(para, "genders");
        Set<String> brands = ids(para, "brand_ids");
        Set<String> categories = ids(para, "category_ids");
        Set<String> prices = ids(para, "price_ranges_id");
        String word = word(para.has("word") && !para.get("word").isJsonNull() ? para.get("word").getAsString() : null).toLowerCase();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.table("goods").getAsJsonArray()) {
            JsonObject g = e.getAsJsonObject();
            JsonObject category = find(mall(server).getAsJsonArray("categories"), "id", g.get("category_id").getAsString());
            JsonObject brand = find(server.table("brands").getAsJsonArray(), "id", g.get("brand_id").getAsString());
            int of = type == FROM_CATEGORY ? g.get("category_id").getAsInt()
                    : type == FROM_PRODUCT_TYPE ? category.get("product_type_id").getAsInt() : g.get("brand_id").getAsInt();
            String text = (g.get("title").getAsString() + "\n" + brand.get("name").getAsString() + "\n"
                    + category.get("name").getAsString() + "\n" + g.get("site").getAsString()).toLowerCase();
            if ((id == 0 || of == id)
                    && (genders.isEmpty() || genders.contains(g.get("gender").getAsString()))
                    && (brands.isEmpty() || brands.contains(g.get("brand_id").getAsString()))
                    && (categories.isEmpty() || categories.contains(g.get("category_id").getAsString()))
                    && (prices.isEmpty() || prices.contains(priceRange(server, g)))
                    && text.contains(word)) {
                list.add(g);
            }
        }
        return list;
    }

    /** The comma-separated ids or keys sent; the "all" entries (0 or empty) filter nothing. */
    static Set<String> ids(JsonObject para, String key) {
        Set<String> set = new HashSet<>();
        if (para.has(key) && !para.get(key).isJsonNull()) {
            set.addAll(Arrays.asList(para.get(key).getAsString().split(",")));
        }
        set.remove("");
        set.remove("0");
        return set;
    }

    /** The search word arrives URL-encoded by the search screen. */
    static String word(String word) {
        if (word == null) {
            return "";
        }
        try {
            return URLDecoder.decode(word, "UTF-8").trim();
        } catch (Exception e) {
            return word.trim();
        }
    }

    static int integer(JsonObject para, String key) {
        return para.has(key) && !para.get(key).isJsonNull() ? para.get(key).getAsInt() : 0;
    }

    static double price(JsonObject g) {
        return Double.parseDouble(g.get("price").getAsString());
    }

    static float discount(JsonObject g) {
        double list = Double.parseDouble(g.get("list_price").getAsString());
        return list <= 0 ? 10f : Math.round(price(g) / list * 100) / 10f;
    }

    static String priceRange(ReplacementServer server, JsonObject g) {
        for (JsonElement e : mall(server).getAsJsonArray("price_ranges")) {
            JsonObject range = e.getAsJsonObject();
            if (price(g) >= range.get("min").getAsDouble() && price(g) < range.get("max").getAsDouble()) {
                return range.get("id").getAsString();
            }
        }
        return "";
    }

    /** 1 newest, 2 price down, 3 price up, 4 biggest discount, 5 best selling; else as stored. */
    static List<JsonObject> sort(List<JsonObject> list, int sortId) {
        Comparator<JsonObject> order = sortId == 3 ? Comparator.comparing(MallApi::price)
                : sortId == 2 ? Comparator.comparing((JsonObject g) -> -price(g))
                : sortId == 1 ? Comparator.comparing((JsonObject g) -> -g.get("created").getAsLong())
                : sortId == 4 ? Comparator.comparing(MallApi::discount)
                : sortId == 5 ? Comparator.comparing((JsonObject g) -> -g.get("sales").getAsInt()) : null;
        List<JsonObject> sorted = new ArrayList<>(list);
        if (order != null) {
            sorted.sort(order);
        }
        return sorted;
    }

    static JsonObject goodsPage(Request r, List<JsonObject> list, JsonObject para) {
        int sortId = 0;
        for (String id : ids(para, "sort_id")) {
            sortId = Math.max(sortId, Integer.parseInt(id));
        }
        JsonObject reply = wrap("list", r.page(views(sort(list, sortId))));
        reply.addProperty("count", list.size());
        return reply;
    }

    static JsonObject goodsReply(Request r, List<JsonObject> list) {
        return wrap("goods", r.page(views(list)));
    }

    static JsonArray views(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject g : list) {
            JsonObject view = pick(g, "id", "title", "cover", "cover_info", "price", "list_price", "site", "status", "brand_id");
            view.addProperty("discount", discount(g));
            array.add(view);
        }
        return array;
    }

    static List<JsonObject> brandGoods(ReplacementServer server, Request r) {
        return select(server, 0, r.integer("brand_id", -1), new JsonObject());
    }

    /** The filter options the covered goods offer. */
    static JsonObject options(ReplacementServer server, List<JsonObject> covered) {
        Set<String> genders = new HashSet<>(), brands = new HashSet<>(), categories = new HashSet<>(), prices = new HashSet<>();
        for (JsonObject g : covered) {
            genders.add(g.get("gender").getAsString());
            brands.add(g.get("brand_id").getAsString());
            categories.add(g.get("category_id").getAsString());
            prices.add(priceRange(server, g));
        }
        JsonObject info = new JsonObject();
        info.add("genders", present(mall(server).getAsJsonArray("genders"), "key", genders, "key", "name"));
        info.add("brands", present(server.table("brands").getAsJsonArray(), "id", brands, "id", "name"));
        info.add("categories", present(mall(server).getAsJsonArray("categories"), "id", categories, "id", "name", "product_type_id"));
        info.add("price_ranges", present(mall(server).getAsJsonArray("price_ranges"), "id", prices, "id", "name"));
        info.add("sorts", mall(server).getAsJsonArray("sorts").deepCopy());
        return wrap("list", info);
    }

    static JsonArray present(JsonArray all, String key, Set<String> values, String... fields) {
        JsonArray list = new JsonArray();
        for (JsonElement e : all) {
            if (values.contains(e.getAsJsonObject().get(key).getAsString())) {
                list.add(pick(e.getAsJsonObject(), fields));
            }
        }
        return list;
    }

    static JsonArray brands(ReplacementServer server, Integer uid, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.table("brands").getAsJsonArray()) {
            list.add(e.getAsJsonObject());
        }
        if (order != null) {
            list.sort(order);
        }
        JsonArray array = new JsonArray();
        for (JsonObject b : list) {
            array.add(brandView(b, uid));
        }
        return array;
    }

    static JsonObject brand(ReplacementServer server, String key, int value) throws ApiException {
        JsonObject brand = find(server.table("brands").getAsJsonArray(), key, "" + value);
        if (brand == null || value == 0) {
            throw new ApiException(1, "该品牌不存在");
        }
        return brand;
    }

    static JsonObject brandView(JsonObject b, Integer uid) {
        JsonObject view = pick(b, "id", "name", "logo", "image", "des", "tag", "tag_id");
        view.addProperty("is_follow", uid != null && b.getAsJsonArray("followers").contains(new JsonPrimitive(uid)));
        return view;
    }

    static int sales(ReplacementServer server, String key, int id) {
        int sales = -1;
        for (JsonElement e : server.table("goods").getAsJsonArray()) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) {
                sales = Math.max(sales, 0) + e.getAsJsonObject().get("sales").getAsInt();
            }
        }
        return sales;
    }

    /** The sales of a product type (a top-level category): of the goods of all its categories. */
    static int typeSales(ReplacementServer server, int typeId) {
        int sales = 0;
        for (JsonElement e : mall(server).getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("product_type_id").getAsInt() == typeId) {
                sales += Math.max(0, sales(server, "category_id", e.getAsJsonObject().get("id").getAsInt()));
            }
        }
        return sales;
    }

    static void countSearch(ReplacementServer server, String word) {
        JsonArray words = mall(server).getAsJsonArray("hot_words");
        JsonObject hot = find(words, "word", word);
        if (hot == null) {
            hot = new JsonObject();
            hot.addProperty("word", word);
            hot.addProperty("count", 0);
            words.add(hot);
        }
        hot.addProperty("count", hot.get("count").getAsInt() + 1);
    }

    static List<JsonObject> hotWords(ReplacementServer server) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mall(server).getAsJsonArray("hot_words")) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparing((JsonObject w) -> -w.get("count").getAsInt()));
        return list;
    }

    /** The flash sales (only those the user set a notice for), with their goods and times. */
    static JsonArray flashSales(ReplacementServer server, long base, Integer uid, boolean noticed) {
        JsonArray list = new JsonArray();
        for (JsonElement e : mall(server).getAsJsonArray("flash_sales")) {
            JsonObject sale = e.getAsJsonObject();
            JsonObject notice = new JsonObject();
            notice.addProperty("user_id", uid);
            notice.addProperty("flashSaleId", sale.get("flashSaleId").getAsString());
            boolean isNotice = uid != null && mall(server).getAsJsonArray("notices").contains(notice);
            if (noticed && !isNotice) {
                continue;
            }
            JsonObject g = find(server.table("goods").getAsJsonArray(), "id", sale.get("goods_id").getAsString());
            JsonObject item = pick(sale, "flashSaleId", "goods_id", "price");
            item.add("title", g.get("title"));
            item.add("cover", g.get("cover"));
            item.add("list_price", g.get("price"));
            long start = base + sale.get("start_in_hours").getAsLong() * 3600;
            item.addProperty("start_time", start);
            item.addProperty("end_time", start + sale.get("hours").getAsLong() * 3600);
            item.addProperty("is_notice", isNotice);
            list.add(item);
        }
        return list;
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
        return to;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
