/* Part of the replacement backend (stubs/server): the parameters, files and signed-in user of one call. */
package cn.zalnotix.shiji.server;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {

    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    /** The signed-in user's id the app sends with every call, or null. */
    public final Integer uid;
    /** This server's address as the app reached it (http://host:port), to make whole image addresses. */
    public final String base;

    public Request(HttpExchange exchange, byte[] body) {
        String uidHeader = exchange.getRequestHeaders().getFirst("uid");
        uid = uidHeader == null || uidHeader.isEmpty() ? null : Integer.valueOf(uidHeader);
        base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = between(headers, "name=\"", "\"");
            String fileName = headers.contains("filename=\"") ? between(headers, "filename=\"", "\"") : null;
            if (fileName != null) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                fileNames.put(name, fileName);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start) + start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    public String str(String key) {
        return params.get(key);
    }

    public int integer(String key, int defaultValue) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    /** The signed-in user's id; without one the call fails with the "sign-in needed" code. */
    public int userId() throws ApiException {
        if (uid == null) {
            throw new ApiException(ReplacementServer.CODE_LOSS_LOGIN, "请先登录");
        }
        return uid;
    }

    /** One page of the list, by the request's offset and limit (limit 0 or absent: all). */
    public JsonArray page(JsonArray list) {
        int offset = Math.max(0, integer("offset", 0));
        int limit = integer("limit", 0);
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && (limit <= 0 || i < offset + limit); i++) {
            page.add(list.get(i));
        }
        return page;
    }
}
