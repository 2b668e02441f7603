/*
 * Part of the replacement backend (stubs/server): the help-desk endpoints the bundled chat SDK calls,
 * under /helpdesk/. Replies are {"error":0,"message":"",...} (another error with a message = failure);
 * data in helpdesk.json, downloads (download?file=name) from data/helpdesk.
 */
package cn.zalnotix.shiji.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HelpDeskApi {

    public static void register(final ReplacementServer server) {
        server.context("/helpdesk/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/helpdesk/".length());
                Request r = new Request(exchange, ReplacementServer.readAll(exchange.getRequestBody()));
                if (path.equals("download")) {
                    File file = new File(server.dataDir, "helpdesk/" + r.str("file"));
                    if (r.str("file") == null || r.str("file").contains("/") || !file.isFile()) {
                        ReplacementServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        ReplacementServer.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                    }
                    return;
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("error", 0);
                reply.addProperty("message", "");
                try {
                    synchronized (server) {
                        if (!answer(server.table("helpdesk").getAsJsonObject(), path, r, reply)) {
                            ReplacementServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                    }
                } catch (ApiException e) {
                    reply = new JsonObject();
                    reply.addProperty("error", e.code);
                    reply.addProperty("message", e.getMessage());
                }
                ReplacementServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static boolean answer(JsonObject db, String path, Request r, JsonObject reply) throws ApiException {
        String appid = r.str("appid");
        if (find(db.getAsJsonArray("apps"), "appid", appid) == null) {
            throw new ApiException(1, "应用不存在");
        }
        if (path.equals("init_user")) {
            String email = r.str("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiException(2, "邮箱格式不正确");
            }
            reply.add("user", user(db, appid, email, true));
            return true;
        }
        // tokens, IM and tickets are the initialised user's own; the help centre needs only the app
        boolean own = path.startsWith("push_token/") || path.startsWith("im/") || path.startsWith("tickets");
        JsonObject user = own ? user(db, appid, r.str("email"), false) : null;
        String email = own ? user.get("email").getAsString() : null;
        switch (path) {
            case "push_token/save":
                if (tokens(db, appid, r.str("device_token")).size() == 0) {
                    JsonObject token = new JsonObject();
                    token.addProperty("appid", appid);
                    token.addProperty("email", email);
                    token.addProperty("device_token", r.str("device_token"));
                    db.getAsJsonArray("tokens").add(token);
                }
                return true;
            case "push_token/delete":
                for (JsonElement token : tokens(db, appid, r.str("device_token"))) {
                    db.getAsJsonArray("tokens").remove(token);
                }
                return true;
            case "custom_fields":
                reply.add("fields", where(db.getAsJsonArray("custom_fields"), "appid", appid));
                return true;
            case "im/init_user":
                if (!user.has("im_id")) {
                    user.addProperty("im_id", "im_" + user.get("id").getAsInt());
                }
                if (r.str("name") != null) {
                    user.addProperty("name", r.str("name"));
                }
                reply.add("user", user);
                return true;
            case "tickets/create":
                if (empty(r.str("title")) || empty(r.str("content"))) {
                    throw new ApiException(3, "标题和内容不能为空");
                }
                JsonObject ticket = new JsonObject();
                ticket.addProperty("id", nextId(db.getAsJsonArray("tickets")));
                ticket.addProperty("appid", appid);
                ticket.addProperty("email", email);
                ticket.addProperty("title", r.str("title"));
                ticket.addProperty("content", r.str("content"));
                ticket.addProperty("status", "open");
                ticket.addProperty("priority", "normal");
                ticket.addProperty("created", System.currentTimeMillis() / 1000);
                db.getAsJsonArray("tickets").add(ticket);
                addReply(db, ticket.get("id").getAsInt(), email, r.str("content"));
                reply.add("ticket", ticket);
                return true;
            case "tickets/reply":
                ticket(db, r, email);
                if (empty(r.str("content"))) {
                    throw new ApiException(3, "回复内容不能为空");
                }
                reply.add("reply", addReply(db, r.integer("ticket_id", 0), email, r.str("content")));
                return true;
            case "tickets":
                JsonArray mine = new JsonArray();
                JsonArray all = where(db.getAsJsonArray("tickets"), "email", email);
                for (int i = all.size() - 1; i >= 0; i--) {
                    mine.add(all.get(i));
                }
                page(r, reply, "tickets", mine);
                return true;
            case "tickets/replies":
                ticket(db, r, email);
                page(r, reply, "replies", where(db.getAsJsonArray("replies"), "ticket_id", r.str("ticket_id")));
                return true;
            case "tickets/attributes":
                JsonObject attributes = ticket(db, r, email).deepCopy();
                attributes.addProperty("reply_count", where(db.getAsJsonArray("replies"), "ticket_id", r.str("ticket_id")).size());
                reply.add("ticket", attributes);
                return true;
            case "categories":
                page(r, reply, "categories", where(db.getAsJsonArray("categories"), "appid", appid));
                return true;
            case "forums":
                page(r, reply, "forums", where(db.getAsJsonArray("forums"), "category_id", r.str("category_id")));
                return true;
            case "posts":
                page(r, reply, "posts", where(db.getAsJsonArray("posts"), "forum_id", r.str("forum_id")));
                return true;
            case "post":
                JsonObject post = find(db.getAsJsonArray("posts"), "id", r.str("post_id"));
                if (post == null) {
                    throw new ApiException(4, "文章不存在");
                }
                reply.add("post", post);
                return true;
            case "search":
                // every word of the key in the title or content
                String[] words = (r.str("key") == null ? "" : r.str("key").toLowerCase()).trim().split("\\s+");
                JsonArray found = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("posts")) {
                    String text = (e.getAsJsonObject().get("title").getAsString() + e.getAsJsonObject().get("content").getAsString()).toLowerCase();
                    boolean match = true;
                    for (String word : words) {
                        match &= text.contains(word);
                    }
                    if (match) {
                        found.add(e);
                    }
                }
                reply.add("posts", found);
                return true;
            default:
                return false;
        }
    }

    /** The user known by appid and email; init_user adds a new one, other calls need an initialised user. */
    private static JsonObject user(JsonObject db, String appid, String email, boolean add) throws ApiException {
        JsonArray users = db.getAsJsonArray("users");
        for (JsonElement e : where(users, "appid", appid)) {
            if (e.getAsJsonObject().get("email").getAsString().equals(email)) {
                return e.getAsJsonObject();
            }
        }
        if (!add) {
            throw new ApiException(5, "用户未初始化");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId(users));
        user.addProperty("appid", appid);
        user.addProperty("email", email);
        users.add(user);
        return user;
    }

    private static JsonObject ticket(JsonObject db, Request r, String email) throws ApiException {
        JsonObject ticket = find(db.getAsJsonArray("tickets"), "id", r.str("ticket_id"));
        if (ticket == null || !ticket.get("email").getAsString().equals(email)) {
            throw new ApiException(4, "工单不存在");
        }
        return ticket;
    }

    private static JsonObject addReply(JsonObject db, int ticketId, String author, String content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", nextId(db.getAsJsonArray("replies")));
        reply.addProperty("ticket_id", ticketId);
        reply.addProperty("author", author);
        reply.addProperty("content", content);
        reply.addProperty("created", System.currentTimeMillis() / 1000);
        db.getAsJsonArray("replies").add(reply);
        return reply;
    }

    private static JsonArray tokens(JsonObject db, String appid, String deviceToken) {
        return where(where(db.getAsJsonArray("tokens"), "appid", appid), "device_token", deviceToken);
    }

    /** The rows whose field equals value (as text); a null value keeps every row. */
    private static JsonArray where(JsonArray rows, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : rows) {
            if (value == null || value.equals(e.getAsJsonObject().get(field).getAsString())) {
                found.add(e);
            }
        }
        return found;
    }

    private static JsonObject find(JsonArray rows, String field, String value) {
        JsonArray found = where(rows, field, value == null ? "" : value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static int nextId(JsonArray rows) {
        int id = 0;
        for (JsonElement e : rows) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Page page (from 1) of pagesize rows (0: all), with the whole count. */
    private static void page(Request r, JsonObject reply, String name, JsonArray rows) {
        int pagesize = r.integer("pagesize", 0);
        int from = pagesize <= 0 ? 0 : (Math.max(1, r.integer("page", 1)) - 1) * pagesize;
        JsonArray page = new JsonArray();
        for (int i = from; i < rows.size() && (pagesize <= 0 || i < from + pagesize); i++) {
            page.add(rows.get(i));
        }
        reply.add(name, page);
        reply.addProperty("count", rows.size());
    }
}
