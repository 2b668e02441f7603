/*
 * Robolectric tests of the launcher activity. One test checks the tab bar and the default discover
 * page. The other walks the orders and messages entries through a forced sign-in. Each test builds
 * a fresh activity, and the second calls TestServer.signIn before the login result is delivered.
 */
package cn.zalnotix.shiji;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.zalnotix.shiji.activity.LoginActivity;
import cn.zalnotix.shiji.activity.MessageCenterActivity;
import cn.zalnotix.shiji.activity.OrderActivity;
import cn.zalnotix.shiji.newTest.NewMainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsItsTabBarAndDiscoverPage() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rdgroup_main);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Four tabs, with discover checked and its layout visible at start.
        assertEquals(4, tabs.getChildCount());
        assertEquals(R.id.rb_discover, tabs.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_discover).getVisibility());
    }

    /** A guest's 我的订单 and 消息中心 sign in first, then open the asked-for screen. */
    @Test
    public void ordersAndMessagesEntriesOpenTheirScreenAfterSignIn() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        int[] entries = {R.id.discover_orders, R.id.discover_messages};
        Class<?>[] screens = {OrderActivity.class, MessageCenterActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Clearing the saved user id on each pass makes the entry treat the user as a guest,
            // so it must launch LoginActivity for a result.
            BaseApplication.getInstance().saveUserId("");
            activity.findViewById(entries[i]).performClick();
            Intent login = shadow.getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            TestServer.signIn(1);
            // Delivering RESULT_OK for that same login intent must make the activity start the
            // screen that matches the entry.
            shadow.receiveResult(login, Activity.RESULT_OK, null);
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
