/* Part of the replacement backend (stubs/server): the cart, order, notification and address calls. */
package cn.zalnotix.shiji.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CartApi {

    private static final String[] ADDRESS_KEYS = {"mobile", "recipient", "post_code", "province", "city", "district",
            "address", "identity_number", "identity_copy_front", "identity_copy_back"};

    public static void register(final ReplacementServer server) {
        // The cart the app keeps: {data, format:"base64"}, data = Base64 of [{goods_id, count}].
        server.on("getShoppingCartList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonArray items;
                try {
                    String data = r.str("data");
                    String json = "base64".equals(r.str("format"))
                            ? new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8) : data;
                    items = JsonParser.parseString(json).getAsJsonArray();
                } catch (RuntimeException e) {
                    throw new ApiException(1, "购物车数据有误");
                }
                return cart(server, items);
            }
        });
        server.on("getServerShoppingCartList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                return cart(server, chosen(server, r));
            }
        });
        // The goods of the chosen cart ids with their shipping options: direct mail (tax paid on
        // arrival) or tax included for a bigger fee.
        server.on("getFreightList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                double fee = 0, total = 0;
                int count = 0;
                for (JsonElement e : cart(server, chosen(server, r)).getAsJsonArray("list")) {
                    fee += e.getAsJsonObject().get("fee").getAsDouble();
                    for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goodses")) {
                        if (g.getAsJsonObject().get("status").getAsInt() == 1) {
                            total += g.getAsJsonObject().get("price").getAsDouble() * g.getAsJsonObject().get("count").getAsInt();
                            count += g.getAsJsonObject().get("count").getAsInt();
                        }
                    }
                }
                double tax = Math.round(total * 11.9) / 100.0;
                JsonArray list = new JsonArray();
                list.add(freight("普通直邮", "到付关税", fee, tax, false, count, true));
                list.add(freight("包税直邮", "包税", fee + 10, tax, true, count, false));
                return list;
            }
        });
        server.on("deleteShoppingCart", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonArray cart = userRow(server, r.userId()).getAsJsonArray("cart");
                List<String> ids = ids(r.str("ids"));
                for (Iterator<JsonElement> it = cart.iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().getAsJsonObject().get("cart_id").getAsString())) {
                        it.remove();
                    }
                }
                return null;
            }
        });
        server.on("getVisitGoods", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                List<JsonObject> goods = new ArrayList<>();
                for (JsonElement id : userRow(server, r.userId()).getAsJsonArray("visits")) {
                    JsonObject g = find(server.table("goods").getAsJsonArray(), "id", id.getAsString());
                    if (g != null) {
                        goods.add(g);
                    }
                }
                JsonObject object = new JsonObject();
                object.add("list", MallApi.views(goods));
                object.addProperty("count", goods.size());
                return object;
            }
        });
        server.on("getAllOrderList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                String status = r.str("status");
                JsonArray orders = new JsonArray();
                for (JsonElement e : server.table("orders").getAsJsonArray()) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.get("user_id").getAsInt() == uid
                            && (status == null || status.isEmpty() || order.get("status").getAsString().equals(status))) {
                        orders.add(order);
                    }
                }
                return list(r.page(orders));
            }
        });
        server.on("getOrderDetail", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                return order(server, r);
            }
        });
        // Only an unpaid order can be cancelled.
        server.on("cancelOrder", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonObject order = order(server, r);
                if (order.get("status").getAsInt() != 1) {
                    throw new ApiException(1, "订单无法取消");
                }
                order.addProperty("status", 5);
                order.addProperty("status_des", "已取消");
                return order;
            }
        });
        // A page of notifications is read once it has been sent.
        server.on("getNotifyList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                int type = r.integer("type", 1);
                JsonArray notes = new JsonArray();
                for (JsonElement e : server.table("notifications").getAsJsonArray()) {
                    JsonObject note = e.getAsJsonObject();
                    if (note.get("user_id").getAsInt() == uid && note.get("type").getAsInt() == type) {
                        notes.add(note);
                    }
                }
                JsonArray page = r.page(notes);
                for (JsonElement e : page) {
                    e.getAsJsonObject().addProperty("read", true);
                }
                return list(page);
            }
        });
        server.on("getNotifyDetailCount", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                int[] unread = new int[3];
                for (JsonElement e : server.table("notifications").getAsJsonArray()) {
                    JsonObject note = e.getAsJsonObject();
                    if (note.get("user_id").getAsInt() == uid && !note.get("read").getAsBoolean()) {
                        unread[note.get("type").getAsInt()]++;
                    }
                }
                JsonObject count = new JsonObject();
                count.addProperty("logistics_count", unread[1]);
                count.addProperty("sns_count", unread[2]);
                return count;
            }
        });
        server.on("delateNotify", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                remove(server.table("notifications").getAsJsonArray(), r.userId(), r.integer("id", 0), "消息不存在");
                return null;
            }
        });
        server.on("addressList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                JsonArray list = new JsonArray();
                for (JsonElement e : server.table("addresses").getAsJsonArray()) {
                    if (e.getAsJsonObject().get("user_id").getAsInt() == uid) {
                        list.add(e);
                    }
                }
                return list;
            }
        });
        server.on("addAddress", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                if (isEmpty(r.str("recipient")) || isEmpty(r.str("mobile")) || isEmpty(r.str("address"))) {
                    throw new ApiException(1, "请填写收货人、手机号和详细地址");
                }
                JsonArray addresses = server.table("addresses").getAsJsonArray();
                int id = 0;
                for (JsonElement e : addresses) {
                    id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                }
                JsonObject address = new JsonObject();
                address.addProperty("id", id + 1);
                address.addProperty("user_id", uid);
                for (String key : ADDRESS_KEYS) {
                    address.addProperty(key, r.str(key) == null ? "" : r.str(key));
                }
                addresses.add(address);
                return address;
            }
        });
        server.on("updateAddress", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                JsonObject address = find(server.table("addresses").getAsJsonArray(), "id", r.str("id"));
                if (address == null || address.get("user_id").getAsInt() != uid) {
                    throw new ApiException(1, "地址不存在");
                }
                for (String key : ADDRESS_KEYS) {
                    if (r.str(key) != null) {
                        address.addProperty(key, r.str(key));
                    }
                }
                return address;
            }
        });
        server.on("deleteAddress", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                remove(server.table("addresses").getAsJsonArray(), r.userId(), r.integer("id", 0), "地址不存在");
                return null;
            }
        });
    }

    /**
     * The cart items ({cart_id?, goods_id, count}) grouped by the goods' site, in the sites' order,
     * with the mall goods' prices and status (1 on sale, 0 sold out); a site's fee is 0 when its
     * goods on sale reach free_fee. Goods no longer in the mall are left out.
     */
    private static JsonObject cart(ReplacementServer server, JsonArray items) {
        JsonArray list = new JsonArray();
        for (JsonElement s : server.table("cart_sites").getAsJsonArray()) {
            JsonObject site = s.getAsJsonObject();
            JsonArray goodses = new JsonArray();
            double total = 0;
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject goods = find(server.table("goods").getAsJsonArray(), "id", item.get("goods_id").getAsString());
                if (goods == null || !goods.get("site").equals(site.get("site"))) {
                    continue;
                }
                int count = item.has("count") ? item.get("count").getAsInt() : 1;
                boolean inStock = goods.get("status").getAsInt() == 3;
                JsonObject g = new JsonObject();
                g.addProperty("cartId", item.has("cart_id") ? item.get("cart_id").getAsInt() : 0);
                g.add("goods_id", goods.get("id"));
                g.add("title", goods.get("title"));
                g.add("cover", goods.get("cover"));
                g.add("price", goods.get("price"));
                g.addProperty("count", count);
                g.addProperty("status", inStock ? 1 : 0);
                if (inStock) {
                    total += goods.get("price").getAsDouble() * count;
                }
                goodses.add(g);
            }
            if (goodses.size() == 0) {
                continue;
            }
            JsonObject group = new JsonObject();
            for (String key : new String[]{"country", "country_flag", "site", "delivery", "delivery_des", "free_fee"}) {
                group.add(key, site.get(key));
            }
            group.add("site_id", site.get("id"));
            group.add("siteDes", site.get("site_des"));
            group.addProperty("fee", total >= site.get("free_fee").getAsDouble() ? "0.00" : site.get("fee").getAsString());
            group.add("goodses", goodses);
            list.add(group);
        }
        JsonObject cart = new JsonObject();
        cart.add("list", list);
        return cart;
    }

    /** The signed-in user's server cart, only the rows of the cart ids sent when there are some. */
    private static JsonArray chosen(ReplacementServer server, Request r) throws ApiException {
        JsonArray cart = userRow(server, r.userId()).getAsJsonArray("cart");
        if (r.str("cartids") == null) {
            return cart;
        }
        List<String> ids = ids(r.str("cartids"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : cart) {
            if (ids.contains(e.getAsJsonObject().get("cart_id").getAsString())) {
                rows.add(e);
            }
        }
        return rows;
    }

    private static List<String> ids(String text) {
        return Arrays.asList(text == null ? new String[0] : text.split(","));
    }

    private static JsonObject freight(String name, String feeDes, double freight, double tax, boolean taxIncluded, int count, boolean select) {
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        f.addProperty("tax_des", "跨境综合税");
        f.addProperty("des", taxIncluded ? "税费由商家承担" : "税费按11.9%收取");
        f.addProperty("detail", "共" + count + "件商品");
        f.addProperty("freight", String.format(Locale.US, "%.2f", freight));
        f.addProperty("tax_fee", String.format(Locale.US, "%.2f", tax));
        f.addProperty("show", taxIncluded);
        f.addProperty("fee_des", feeDes);
        f.addProperty("fee", String.format(Locale.US, "%.2f", taxIncluded ? freight : freight + tax));
        f.addProperty("select", select);
        return f;
    }

    private static JsonObject order(ReplacementServer server, Request r) throws ApiException {
        JsonObject order = find(server.table("orders").getAsJsonArray(), "id", String.valueOf(r.str("id")));
        if (order == null || order.get("user_id").getAsInt() != r.userId()) {
            throw new ApiException(1, "订单不存在");
        }
        return order;
    }

    /** The user's row in carts (server cart and recently viewed goods); empty for a user without one. */
    private static JsonObject userRow(ReplacementServer server, int uid) {
        JsonObject row = find(server.table("carts").getAsJsonArray(), "user_id", String.valueOf(uid));
        if (row == null) {
            row = new JsonObject();
            row.add("cart", new JsonArray());
            row.add("visits", new JsonArray());
        }
        return row;
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void remove(JsonArray rows, int uid, int id, String missing) throws ApiException {
        for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
            JsonObject row = it.next().getAsJsonObject();
            if (row.get("id").getAsInt() == id && row.get("user_id").getAsInt() == uid) {
                it.remove();
                return;
            }
        }
        throw new ApiException(1, missing);
    }

    private static JsonObject list(JsonArray page) {
        JsonObject object = new JsonObject();
        object.add("list", page);
        return object;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
