/*
 * Tests LoginActivity the way a calling screen uses it. A plain host Activity starts it for a
 * result, and the login screen is then built from the Intent Robolectric recorded for that start,
 * so its finish() leaves a result code that its shadow can read. TestServer.start() runs before
 * every test. signIn fills both fields and clicks the button, and each test then waits for the
 * asynchronous reply to change the screen.
 */
package cn.zalnotix.shiji.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A screen that needs a user starts LoginActivity for a result. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Rebuilt before every test from the recorded for-result Intent, so no state carries over
     * between tests.
     */
    private LoginActivity login;

    @Before
    public void openForResult() throws Exception {
        TestServer.start();
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        opener.startActivityForResult(new Intent(opener, LoginActivity.class), 200);
        // Taking the Intent back from the host's shadow makes the login screen a for-result
        // launch, which is what lets the result-code asserts below mean anything.
        Intent intent = shadowOf(opener).getNextStartedActivityForResult().intent;
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void signIn(String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void rightPasswordSavesTheUserAndReturnsOk() throws Exception {
        signIn("bob", "123456");
        // The sign-in reply comes back asynchronously, so the checks only run once the screen has
        // started to finish.
        TestServer.idleUntil(() -> login.isFinishing());
        assertEquals("2", BaseApplication.getInstance().readUserId());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndBackCancels() throws Exception {
        signIn("bob", "654321");
        TestServer.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The rejected password leaves the stored user id empty and the screen open.
        assertEquals("", BaseApplication.getInstance().readUserId());

        // Going back without a successful sign-in ends the screen with RESULT_CANCELED, which is
        // what the calling screen receives.
        login.onBackPressed();
        assertEquals(true, login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }
}
