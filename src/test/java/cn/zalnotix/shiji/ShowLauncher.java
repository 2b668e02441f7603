/*
 * Finds the manifest's launcher activity through the package manager's launch intent, builds it
 * through Robolectric's full lifecycle against a freshly started local server, and prints its
 * visible view tree. `main` wraps the same test in JUnitCore so it can also run as a plain
 * program.
 */
package cn.zalnotix.shiji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launch example: starts the replacement server, then the manifest's launcher activity
 * under Robolectric, and prints its view tree. Run: mvn -q test -Dtest=ShowLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLauncher {

    /**
     * The process exits with 0 only when every test passed, and with 1 otherwise.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(ShowLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        TestServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The manifest must declare a launcher activity: if it does not, `launch` is null and this
        // line throws a NullPointerException.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        // The condition holds at once, so this idles the main looper exactly once, running tasks
        // already posted, and returns.
        TestServer.idleUntil(() -> true);
        System.out.println("launcher = " + cls.getName() + ", server = " + HttpOptions.BASEURL);
        dump(a.getWindow().getDecorView(), "");
    }

    /**
     * Walks the tree depth first, each view before its children, indenting two spaces per level,
     * and skips GONE views together with their whole subtree.
     */
    static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        // Views without a positive id (for example View.NO_ID, -1) print no id; a TextView prints
        // like `TextView #title_txt "text"`.
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String txt = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + txt);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
