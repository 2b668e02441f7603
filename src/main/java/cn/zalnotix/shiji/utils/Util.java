/*
 * Gathers small app helpers: toasts, turning server image paths into full addresses, reading one
 * JSON value, colouring a price, formatting floats, and showing and hiding the soft keyboard.
 * Search history and server search words are written on a caller's Handler, so each write runs on
 * that handler's thread in the order it was posted. The cart is kept twice in one preferences
 * file, under "android" and under "h5", and each copy is read and saved on its own.
 */
package cn.zalnotix.shiji.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.Locale;

import cn.zalnotix.shiji.HttpOptions;

public class Util {

    /**
     * Name of the preferences file that holds both cart copies.
     */
    private static final String GOODS_COOKIE = "goods_cookie";

    public static void toast(Context context, String text, boolean isShort) {
        Toast.makeText(context, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * An image path of the server becomes a whole address; whole addresses stay as they are.
     */
    public static String transfer(String url) {
        // Null or empty input comes back unchanged, and so does any address that already has a
        // scheme separator.
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        // Exactly one slash is put between the base and the path: "img/a.jpg" and "/img/a.jpg"
        // both end as BASEURL followed by "/img/a.jpg".
        return HttpOptions.BASEURL + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * The image address asking the server for a copy of the given width.
     */
    public static String transferCropImage(String url, int width) {
        String whole = transfer(url);
        // A null or empty path gets no width parameter.
        if (TextUtils.isEmpty(whole)) {
            return whole;
        }
        // The width is joined to any query already present: ".../a.jpg" becomes ".../a.jpg?w=300",
        // and ".../a.jpg?v=2" becomes ".../a.jpg?v=2&w=300".
        return whole + (whole.contains("?") ? "&" : "?") + "w=" + width;
    }

    /**
     * @return the value under key in the JSON object text, or null when it is not there
     */
    public static String singleJsonData(String json, String key) {
        try {
            // Text that does not parse as a JSON object throws, and the catch below turns that
            // into null.
            JSONObject object = new JSONObject(json);
            // getString gives the text of a value that is not a string, so a number 5 comes back
            // as "5".
            return object.has(key) ? object.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text after the first start characters is coloured as a price.
     */
    public static CharSequence changeTextStytle(String text, int start) {
        SpannableString span = new SpannableString(text);
        // A start at or past the end leaves the text uncoloured; with "¥12.50" and start 1, only
        // "12.50" gets the colour.
        if (start < text.length()) {
            span.setSpan(new ForegroundColorSpan(0xFFE8454A), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static String FloatKeepTwo(float value) {
        // Locale.US keeps a dot as the decimal mark whatever the device language; 3.456f gives
        // "3.46".
        return String.format(Locale.US, "%.2f", value);
    }

    public static String FloatKeepOne(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    public static void showIMETool(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first, because the input method only serves the focused view.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hintIMETool(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs only the window token, so any view in the window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Keeps the search history (the JSON the screen built) under "record". */
    public static void saveLocalSearchRecord(Handler handler, final SharedPreferences preferences, final String json) {
        // The write runs later on the handler's thread, so this method returns before anything is
        // stored; posts on one handler run in order, so a clean posted after a save wins.
        handler.post(new Runnable() {
            @Override
            public void run() {
                preferences.edit().putString("record", json).commit();
            }
        });
    }

    public static void cleanLocalSearchRecord(Handler handler, final SharedPreferences preferences) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removes the key, so a later read falls back to its default.
                preferences.edit().remove("record").commit();
            }
        });
    }

    /** Keeps the server's search words (the JSON the screen built) under "popularData". */
    public static void saveServerSearchData(Handler handler, final SharedPreferences preferences, final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                preferences.edit().putString("popularData", json).commit();
            }
        });
    }

    private static SharedPreferences cookies(Context context) {
        return context.getSharedPreferences(GOODS_COOKIE, Context.MODE_PRIVATE);
    }

    /** The cart as the app keeps it: Base64 of the JSON array of its ShoppingCartPost items. */
    public static String getAndroidGoodsCookie(Context context) {
        // An empty string means no cart has been saved.
        return cookies(context).getString("android", "");
    }

    public static void saveAndroidGoodsCookie(Context context, String data) {
        // Replaces the whole stored cart with the text exactly as given; no encoding happens here.
        cookies(context).edit().putString("android", data).commit();
    }

    /** The same cart wrapped in CookieInfo JSON, for the H5 pages. */
    public static String getH5GoodsCookie(Context context) {
        // An empty string means no H5 cart has been saved.
        return cookies(context).getString("h5", "");
    }

    /**
     * Written apart from the android copy; saving one never updates the other.
     */
    public static void saveH5GoodsCookie(Context context, String json) {
        cookies(context).edit().putString("h5", json).commit();
    }
}
