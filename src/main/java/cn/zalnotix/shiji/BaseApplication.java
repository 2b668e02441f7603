/*
 * Process-wide application object. onCreate publishes this object as the static instance and sets
 * up the shared ImageLoader. Other code reaches it through getInstance to read and write the
 * signed-in user id and the cid in the private "user" preferences, or to get the one Tracker it
 * creates on first use.
 */
package cn.zalnotix.shiji;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import cn.zalnotix.shiji.models.NewGoodsItem;

public class BaseApplication extends Application {

    public static ArrayList<NewGoodsItem> testList;
    private static BaseApplication instance;
    private Tracker mTracker;

    /**
     * Returns null until onCreate has run, because the instance is only assigned there.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The check makes sure the process-wide ImageLoader singleton gets the default
        // configuration, built from this context, only once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences("user", MODE_PRIVATE);
    }

    /**
     * @return the signed-in user's id, or an empty string when nobody is signed in
     */
    public String readUserId() {
        return getPreferences().getString("user_id", "");
    }

    public void saveUserId(String userId) {
        // commit writes the change before it returns, so a readUserId call right after sees the
        // new id.
        getPreferences().edit().putString("user_id", userId).commit();
    }

    public void saveCID(String cid) {
        getPreferences().edit().putString("cid", cid).commit();
    }

    public String readCID() {
        return getPreferences().getString("cid", "");
    }

    /**
     * synchronized so two callers cannot both see null and create separate Trackers; every later
     * call returns the same object.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
