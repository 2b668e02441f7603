/* Part of the replacement backend (stubs/server): the community calls (users, works, tags, comments, follows). */
package cn.zalnotix.shiji.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Seed tables: users, tags, works (images, tag ids, banner flag), likes, follows, tag_follows,
 * comments, photos, reports. Lists page by offset/limit; counts and follow/like states are computed
 * from the tables on every call; images are answered as whole addresses on this server.
 */
public class CommunityApi {

    private final ReplacementServer server;
    private File uploads;

    private CommunityApi(ReplacementServer server) {
        this.server = server;
    }

    public static void register(final ReplacementServer server) {
        final CommunityApi c = new CommunityApi(server);
        server.on("getHotTag", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                return c.hotTags(r, "works");
            }
        });
        server.on("getHotTag2", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                return c.hotTags(r, "follows");
            }
        });
        server.on("tagDetails", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonObject tag = c.row("tags", r.integer("tag_id", 0), "标签不存在");
                JsonObject o = c.tagItem(r, tag, c.worksWithTag(id(tag), 0));
                o.addProperty("desc", tag.get("desc").getAsString());
                o.addProperty("is_follow", c.tagFollowed(r.uid, id(tag)));
                o.addProperty("follow_count", c.where("tag_follows", "tag_id", id(tag)).size());
                o.addProperty("contribution_count", c.rank(id(tag)).size());
                o.remove("works");
                return o;
            }
        });
        server.on("tagRank", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int tagId = id(c.row("tags", r.integer("tag_id", 0), "标签不存在"));
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, Integer> e : c.rank(tagId)) {
                    JsonObject o = c.userItem(r, c.row("users", e.getKey(), ""));
                    o.addProperty("score", e.getValue());
                    list.add(o);
                }
                return list(r, list);
            }
        });
        server.on("tagFollow", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                int tagId = id(c.row("tags", r.integer("tag_id", 0), "标签不存在"));
                if (!c.tagFollowed(uid, tagId)) {
                    c.table("tag_follows").add(obj("user_id", uid, "tag_id", tagId));
                }
                return null;
            }
        });
        server.on("tagUnFollow", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                c.remove("tag_follows", "user_id", r.userId(), "tag_id", r.integer("tag_id", 0));
                return null;
            }
        });
        server.on("tagStar", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int tagId = id(c.row("tags", r.integer("tag_id", 0), "标签不存在"));
                List<JsonObject> works = c.worksWithTag(tagId, 0);
                c.sortByLikes(works);
                return c.workCells(r, works);
            }
        });
        server.on("tagLike", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonArray list = new JsonArray();
                for (JsonObject f : c.newestFirst(c.where("tag_follows", "user_id", r.userId()))) {
                    JsonObject tag = c.row("tags", f.get("tag_id").getAsInt(), "");
                    list.add(obj("tag_id", id(tag), "content", tag.get("content").getAsString(),
                            "image", c.img(r, tag.get("image").getAsString())));
                }
                return list(r, list);
            }
        });
        server.on("userInfo", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                return c.userInfo(r, c.row("users", r.userId(), "用户不存在"));
            }
        });
        server.on("userSnsInfo", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                return c.userInfo(r, c.row("users", r.integer("user_id", 0), "用户不存在"));
            }
        });
        server.on("userFollow", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                int followId = id(c.row("users", r.integer("user_id", 0), "用户不存在"));
                if (followId == uid) {
                    throw new ApiException(1, "不能关注自己");
                }
                if (!c.follows(uid, followId)) {
                    c.table("follows").add(obj("user_id", uid, "follow_id", followId));
                }
                return null;
            }
        });
        server.on("userUnFollow", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                c.remove("follows", "user_id", r.userId(), "follow_id", r.integer("user_id", 0));
                return null;
            }
        });
        server.on("updateUserInfo", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonObject u = c.row("users", r.userId(), "用户不存在");
                String name = r.str("name") == null ? "" : r.str("name").trim();
                if (name.isEmpty()) {
                    throw new ApiException(1, "昵称不能为空");
                }
                u.addProperty("name", name);
                u.addProperty("sign", r.str("sign") == null ? "" : r.str("sign"));
                return null;
            }
        });
        server.on("userFollowing", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                return c.users(r, "user_id", "follow_id");
            }
        });
        server.on("userFans", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                return c.users(r, "follow_id", "user_id");
            }
        });
        server.on("userTag", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int userId = id(c.row("users", r.integer("user_id", 0), "用户不存在"));
                JsonArray list = new JsonArray();
                for (JsonObject tag : c.userTags(userId)) {
                    list.add(c.tagItem(r, tag, c.worksWithTag(id(tag), userId)));
                }
                return list(r, list);
            }
        });
        server.on("photoList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonArray list = new JsonArray();
                for (JsonObject p : c.newestFirst(c.where("photos", "user_id", r.integer("user_id", 0)))) {
                    list.add(c.photo(r, p));
                }
                return list(r, list);
            }
        });
        server.on("photoCount", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int count = 0;
                for (JsonObject p : c.where("photos", "user_id", r.userId())) {
                    count += p.get("work_id").getAsInt() == 0 ? 1 : 0;
                }
                return count;
            }
        });
        server.on("photoUpload", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonObject photo = c.upload(r, r.userId());
                // PublishWorkActivity publishes through this call: the photo also becomes the user's newest work
                JsonArray images = new JsonArray();
                images.add(obj("url", c.find("photos", id(photo)).get("img"), "goods_id", "", "tagInfos", new JsonArray()));
                c.table("works").add(obj("id", c.nextId("works"), "user_id", r.userId(), "content", "",
                        "create_time", System.currentTimeMillis() / 1000, "images", images, "tags", new JsonArray()));
                return photo;
            }
        });
        server.on("rememberUserList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonArray list = new JsonArray();
                for (JsonElement e : c.table("users")) {
                    if (r.uid == null || id(e.getAsJsonObject()) != r.uid) {
                        list.add(c.userInfo(r, e.getAsJsonObject()));
                    }
                }
                return list(r, list);
            }
        });
        server.on("rememberAgeUserList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonObject me = c.row("users", r.integer("user_id", 0), "用户不存在");
                final int age = me.get("age").getAsInt();
                List<JsonObject> near = new ArrayList<>();
                for (JsonElement e : c.table("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (id(u) != id(me) && Math.abs(u.get("age").getAsInt() - age) <= 3) {
                        near.add(u);
                    }
                }
                Collections.sort(near, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int d = Math.abs(a.get("age").getAsInt() - age) - Math.abs(b.get("age").getAsInt() - age);
                        return d != 0 ? d : id(a) - id(b);
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject u : near) {
                    list.add(c.userInfo(r, u));
                }
                return list(r, list);
            }
        });
        server.on("bannerList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                List<JsonObject> works = new ArrayList<>();
                for (JsonObject w : c.works()) {
                    if (w.has("banner") && w.get("banner").getAsBoolean()) {
                        works.add(w);
                    }
                }
                return c.workList(r, works);
            }
        });
        server.on("recommendList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                List<JsonObject> works = c.works();
                c.sortByLikes(works);
                return c.workList(r, works);
            }
        });
        server.on("followList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                List<JsonObject> works = new ArrayList<>();
                for (JsonObject w : c.works()) {
                    if (c.follows(uid, w.get("user_id").getAsInt())) {
                        works.add(w);
                    }
                }
                return c.workList(r, works);
            }
        });
        server.on("details", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                return c.work(r, c.row("works", r.integer("work_id", 0), "作品不存在"));
            }
        });
        server.on("addComment", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                int workId = id(c.row("works", r.integer("work_id", 0), "作品不存在"));
                String text = r.str("comment");
                if (text == null || text.trim().isEmpty()) {
                    throw new ApiException(1, "评论内容不能为空");
                }
                int parentId = r.integer("parent_id", 0);
                if (parentId != 0 && c.row("comments", parentId, "回复的评论不存在").get("work_id").getAsInt() != workId) {
                    throw new ApiException(1, "回复的评论不存在");
                }
                JsonObject comment = obj("id", c.nextId("comments"), "work_id", workId, "user_id", uid,
                        "content", text.trim(), "parent_id", parentId, "create_time", System.currentTimeMillis() / 1000);
                c.table("comments").add(comment);
                return c.comment(r, comment);
            }
        });
        server.on("commnetList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonArray list = new JsonArray();
                int workId = id(c.row("works", r.integer("work_id", 0), "作品不存在"));
                for (JsonObject comment : c.newestFirst(c.where("comments", "work_id", workId))) {
                    list.add(c.comment(r, comment));
                }
                return list(r, list);
            }
        });
        server.on("likedUser", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int workId = id(c.row("works", r.integer("work_id", 0), "作品不存在"));
                JsonArray list = new JsonArray();
                for (JsonObject like : c.newestFirst(c.where("likes", "work_id", workId))) {
                    list.add(c.userItem(r, c.row("users", like.get("user_id").getAsInt(), "")));
                }
                return list(r, list);
            }
        });
        server.on("workList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int userId = r.str("type") != null ? r.userId() : r.integer("user_id", 0);
                return c.workList(r, c.worksWithTag(0, userId));
            }
        });
        server.on("userTagWorks", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                return c.workList(r, c.worksWithTag(r.integer("tag_id", 0), r.integer("user_id", 0)));
            }
        });
        server.on("report", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                int workId = id(c.row("works", r.integer("work_id", 0), "作品不存在"));
                String reason = r.str("reason");
                if (reason == null || reason.trim().isEmpty()) {
                    throw new ApiException(1, "请填写举报原因");
                }
                for (JsonObject old : c.where("reports", "work_id", workId)) {
                    if (old.get("user_id").getAsInt() == uid) {
                        throw new ApiException(1, "您已经举报过该作品");
                    }
                }
                c.table("reports").add(obj("user_id", uid, "work_id", workId, "reason", reason.trim(),
                        "time", System.currentTimeMillis() / 1000));
                return null;
            }
        });
        server.on("like", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int uid = r.userId();
                JsonObject work = c.row("works", r.integer("work_id", 0), "作品不存在");
                if (!c.remove("likes", "user_id", uid, "work_id", id(work))) {
                    c.table("likes").add(obj("user_id", uid, "work_id", id(work), "time", System.currentTimeMillis() / 1000));
                }
                return c.work(r, work);
            }
        });
        server.on("getTagBrand", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                JsonObject tag = c.find("tags", r.integer("tag_id", 0));
                return obj("id", tag == null ? 0 : tag.get("brand_id").getAsInt());
            }
        });
        server.on("officialTagsList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                String name = r.str("tag") == null ? "" : r.str("tag").replace("%20", " ").trim();
                for (JsonElement e : c.table("tags")) {
                    JsonObject tag = e.getAsJsonObject();
                    if (tag.get("brand_id").getAsInt() > 0 && tag.get("content").getAsString().equalsIgnoreCase(name)) {
                        return obj("tag_id", id(tag), "content", tag.get("content").getAsString(),
                                "brand_id", tag.get("brand_id").getAsInt());
                    }
                }
                return null;
            }
        });
        server.on("tagProduceList", new ReplacementServer.Api() {
            @Override
            public Object handle(Request r) throws ApiException {
                int tagId = id(c.row("tags", r.integer("tag_id", 0), "标签不存在"));
                JsonObject cells = c.workCells(r, c.worksWithTag(tagId, 0));
                for (JsonElement e : cells.getAsJsonArray("list")) {
                    JsonObject cell = e.getAsJsonObject();
                    JsonObject work = c.row("works", cell.get("work_id").getAsInt(), "");
                    cell.add("user", c.userBrief(r, c.row("users", work.get("user_id").getAsInt(), "")));
                    cell.addProperty("create_time", work.get("create_time").getAsLong());
                }
                return cells;
            }
        });
    }

    // ---- tables ----

    JsonArray table(String name) {
        return server.table(name).getAsJsonArray();
    }

    static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) keyValues[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) keyValues[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) keyValues[i], (Boolean) v);
            } else {
                o.addProperty((String) keyValues[i], v == null ? null : v.toString());
            }
        }
        return o;
    }

    static JsonObject list(Request r, JsonArray all) {
        return obj("list", r.page(all), "count", all.size());
    }

    JsonObject find(String table, int id) {
        for (JsonElement e : table(table)) {
            if (id(e.getAsJsonObject()) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject row(String table, int id, String missing) throws ApiException {
        JsonObject row = find(table, id);
        if (row == null) {
            throw new ApiException(1, missing);
        }
        return row;
    }

    List<JsonObject> where(String table, String key, int value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** Removes the rows matching both keys; true when there was one. */
    boolean remove(String table, String key1, int value1, String key2, int value2) {
        boolean removed = false;
        JsonArray rows = table(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject o = rows.get(i).getAsJsonObject();
            if (o.get(key1).getAsInt() == value1 && o.get(key2).getAsInt() == value2) {
                rows.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    int nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, id(e.getAsJsonObject()));
        }
        return max + 1;
    }

    /** Rows added later come first (the tables keep the order rows were added in). */
    List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    boolean follows(Integer uid, int followId) {
        return uid != null && containsValue(where("follows", "user_id", uid), "follow_id", followId);
    }

    boolean tagFollowed(Integer uid, int tagId) {
        return uid != null && containsValue(where("tag_follows", "user_id", uid), "tag_id", tagId);
    }

    static boolean containsValue(List<JsonObject> rows, String key, int value) {
        for (JsonObject o : rows) {
            if (o.get(key).getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    String img(Request r, String path) {
        return path == null || path.isEmpty() || path.contains("://") ? path : r.base + path;
    }

    // ---- works ----

    /** All works, newest first. */
    List<JsonObject> works() {
        List<JsonObject> works = new ArrayList<>();
        for (JsonElement e : table("works")) {
            works.add(e.getAsJsonObject());
        }
        Collections.sort(works, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int d = Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong());
                return d != 0 ? d : id(b) - id(a);
            }
        });
        return works;
    }

    /** The works with the tag (any tag when tagId is 0) of one user (any user when userId is 0), newest first. */
    List<JsonObject> worksWithTag(int tagId, int userId) {
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject w : works()) {
            boolean tagged = false;
            for (JsonElement t : w.getAsJsonArray("tags")) {
                tagged |= t.getAsInt() == tagId;
            }
            if ((tagged || tagId == 0) && (userId == 0 || w.get("user_id").getAsInt() == userId)) {
                works.add(w);
            }
        }
        return works;
    }

    void sortByLikes(List<JsonObject> works) {
        final Map<Integer, Integer> likes = new LinkedHashMap<>();
        for (JsonObject w : works) {
            likes.put(id(w), where("likes", "work_id", id(w)).size());
        }
        Collections.sort(works, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return likes.get(id(b)) - likes.get(id(a));
            }
        });
    }

    JsonObject workList(Request r, List<JsonObject> works) {
        JsonArray list = new JsonArray();
        for (JsonObject w : works) {
            list.add(w);
        }
        JsonObject page = list(r, list);
        JsonArray items = new JsonArray();
        for (JsonElement w : page.getAsJsonArray("list")) {
            items.add(work(r, w.getAsJsonObject()));
        }
        page.add("list", items);
        return page;
    }

    JsonObject work(Request r, JsonObject w) {
        JsonObject o = workCell(r, w);
        o.addProperty("user_id", w.get("user_id").getAsInt());
        o.add("user", userBrief(r, find("users", w.get("user_id").getAsInt())));
        o.addProperty("create_time", w.get("create_time").getAsLong());
        o.addProperty("is_like", r.uid != null && containsValue(where("likes", "work_id", id(w)), "user_id", r.uid));
        JsonArray images = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("images")) {
            JsonObject image = e.getAsJsonObject().deepCopy();
            image.addProperty("url", img(r, image.get("url").getAsString()));
            images.add(image);
        }
        o.add("images", images);
        JsonArray tags = new JsonArray();
        for (JsonElement t : w.getAsJsonArray("tags")) {
            JsonObject tag = find("tags", t.getAsInt());
            tags.add(obj("tag_id", id(tag), "content", tag.get("content").getAsString()));
        }
        o.add("tags", tags);
        o.remove("image");
        return o;
    }

    /** A work as a grid cell: id, text, first image and counts. */
    JsonObject workCell(Request r, JsonObject w) {
        return obj("work_id", id(w), "content", w.get("content").getAsString(),
                "image", img(r, w.getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString()),
                "like_count", where("likes", "work_id", id(w)).size(),
                "comment_count", where("comments", "work_id", id(w)).size());
    }

    JsonObject workCells(Request r, List<JsonObject> works) {
        JsonArray list = new JsonArray();
        for (JsonObject w : works) {
            list.add(workCell(r, w));
        }
        return list(r, list);
    }

    JsonObject comment(Request r, JsonObject comment) {
        JsonObject o = comment.deepCopy();
        o.add("user", userBrief(r, find("users", comment.get("user_id").getAsInt())));
        JsonObject parent = find("comments", comment.get("parent_id").getAsInt());
        o.addProperty("reply_name", parent == null ? "" : find("users", parent.get("user_id").getAsInt()).get("name").getAsString());
        return o;
    }

    // ---- tags ----

    JsonObject hotTags(Request r, final String by) {
        final Map<Integer, Integer> score = new LinkedHashMap<>();
        List<JsonObject> tags = new ArrayList<>();
        for (JsonElement e : table("tags")) {
            JsonObject tag = e.getAsJsonObject();
            tags.add(tag);
            score.put(id(tag), by.equals("works") ? worksWithTag(id(tag), 0).size() : where("tag_follows", "tag_id", id(tag)).size());
        }
        Collections.sort(tags, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int d = score.get(id(b)) - score.get(id(a));
                return d != 0 ? d : id(a) - id(b);
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject tag : tags) {
            list.add(tagItem(r, tag, worksWithTag(id(tag), 0)));
        }
        return list(r, list);
    }

    /** A tag with the number of its works and the newest five of them. */
    JsonObject tagItem(Request r, JsonObject tag, List<JsonObject> works) {
        JsonArray recent = new JsonArray();
        for (int i = 0; i < works.size() && i < 5; i++) {
            JsonObject cell = workCell(r, works.get(i));
            recent.add(obj("work_id", cell.get("work_id"), "image", cell.get("image")));
        }
        return obj("tag_id", id(tag), "content", tag.get("content").getAsString(),
                "image", img(r, tag.get("image").getAsString()), "recent_upload", works.size(), "works", recent);
    }

    /** The contributors of a tag by score (10 a work with the tag plus its likes), best first. */
    List<Map.Entry<Integer, Integer>> rank(int tagId) {
        Map<Integer, Integer> score = new LinkedHashMap<>();
        for (JsonObject w : worksWithTag(tagId, 0)) {
            int user = w.get("user_id").getAsInt();
            int add = 10 + where("likes", "work_id", id(w)).size();
            score.put(user, score.containsKey(user) ? score.get(user) + add : add);
        }
        List<Map.Entry<Integer, Integer>> rank = new ArrayList<>(score.entrySet());
        Collections.sort(rank, new Comparator<Map.Entry<Integer, Integer>>() {
            @Override
            public int compare(Map.Entry<Integer, Integer> a, Map.Entry<Integer, Integer> b) {
                int d = b.getValue() - a.getValue();
                return d != 0 ? d : a.getKey() - b.getKey();
            }
        });
        return rank;
    }

    /** The tags on a user's works, the most used first. */
    List<JsonObject> userTags(int userId) {
        final Map<Integer, Integer> count = new LinkedHashMap<>();
        for (JsonObject w : works()) {
            if (w.get("user_id").getAsInt() == userId) {
                for (JsonElement t : w.getAsJsonArray("tags")) {
                    count.put(t.getAsInt(), count.containsKey(t.getAsInt()) ? count.get(t.getAsInt()) + 1 : 1);
                }
            }
        }
        List<JsonObject> tags = new ArrayList<>();
        for (Integer tagId : count.keySet()) {
            tags.add(find("tags", tagId));
        }
        Collections.sort(tags, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return count.get(id(b)) - count.get(id(a));
            }
        });
        return tags;
    }

    // ---- users ----

    JsonObject userBrief(Request r, JsonObject u) {
        return obj("user_id", id(u), "name", u.get("name").getAsString(), "head", img(r, u.get("head").getAsString()));
    }

    /** A user in a list: brief data and whether the signed-in user follows them. */
    JsonObject userItem(Request r, JsonObject u) {
        JsonObject o = userBrief(r, u);
        o.addProperty("is_follow", follows(r.uid, id(u)));
        return o;
    }

    JsonObject userInfo(Request r, JsonObject u) {
        JsonObject o = userItem(r, u);
        o.addProperty("sex", u.get("sex").getAsInt());
        o.addProperty("age", u.get("age").getAsInt());
        o.addProperty("sign", u.get("sign").getAsString());
        int liked = 0;
        List<JsonObject> works = where("works", "user_id", id(u));
        for (JsonObject w : works) {
            liked += where("likes", "work_id", id(w)).size();
        }
        o.addProperty("liked_count", liked);
        o.addProperty("fans_count", where("follows", "follow_id", id(u)).size());
        o.addProperty("following_count", where("follows", "user_id", id(u)).size());
        o.addProperty("tags_count", userTags(id(u)).size());
        o.addProperty("works_count", works.size());
        return o;
    }

    /** The users a user follows (key "user_id", answer "follow_id") or their fans (the other way). */
    JsonObject users(Request r, String key, String answer) throws ApiException {
        int userId = id(row("users", r.integer("user_id", 0), "用户不存在"));
        JsonArray list = new JsonArray();
        for (JsonObject f : newestFirst(where("follows", key, userId))) {
            JsonObject o = userItem(r, find("users", f.get(answer).getAsInt()));
            o.addProperty("sign", find("users", f.get(answer).getAsInt()).get("sign").getAsString());
            list.add(o);
        }
        return list(r, list);
    }

    // ---- photos ----

    JsonObject photo(Request r, JsonObject p) {
        JsonObject o = p.deepCopy();
        o.addProperty("img", img(r, p.get("img").getAsString()));
        return o;
    }

    JsonObject upload(Request r, int uid) throws ApiException {
        byte[] bytes = r.files.get("img");
        if (bytes == null || bytes.length == 0) {
            throw new ApiException(1, "请选择照片");
        }
        int id = nextId("photos");
        String name = r.fileNames.get("img");
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "";
        try {
            if (uploads == null) {
                uploads = Files.createTempDirectory("shiji-upload").toFile();
                uploads.deleteOnExit();
                server.context("/upload/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        String file = exchange.getRequestURI().getPath().substring("/upload/".length());
                        File f = new File(uploads, file);
                        if (!file.matches("[0-9]+[.A-Za-z0-9]*") || !f.isFile()) {
                            ReplacementServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                            return;
                        }
                        String type = URLConnection.guessContentTypeFromName(file);
                        ReplacementServer.send(exchange, 200, type == null ? "application/octet-stream" : type,
                                Files.readAllBytes(f.toPath()));
                    }
                });
            }
            File file = new File(uploads, id + ext);
            Files.write(file.toPath(), bytes);
            file.deleteOnExit();
        } catch (IOException e) {
            throw new ApiException(1, "照片保存失败");
        }
        String time = r.str("time");
        if (time == null || time.isEmpty()) {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        }
        JsonObject photo = obj("id", id, "user_id", uid, "name", name, "img", "/upload/" + id + ext, "time", time, "work_id", 0);
        table("photos").add(photo);
        return photo(r, photo);
    }
}
