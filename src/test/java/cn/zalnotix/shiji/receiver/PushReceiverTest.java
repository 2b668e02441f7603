/*
 * Sends the app's push broadcast and checks both action codes it handles. Code 10001 with a
 * payload starts PushService with the payload as its text, and the service then posts a
 * notification showing that text. Code 10002 saves the client id, which BaseApplication.readCID
 * returns.
 */
package cn.zalnotix.shiji.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.services.PushService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * The broadcast is limited to the app's own package; the int "action" extra selects which
     * branch of the receiver runs.
     */
    private Intent broadcast(Application app, int action) {
        return new Intent("com.igexin.sdk.action.shiji").setPackage(app.getPackageName()).putExtra("action", action);
    }

    @Test
    public void payloadReachesPushServiceAsANotificationAndClientIdIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        // The payload is sent as bytes and comes out as the "content" string of the service
        // intent.
        app.sendBroadcast(broadcast(app, 10001).putExtra("payload", "Sale starts at 10:00".getBytes())
                .putExtra("taskid", "t1").putExtra("messageid", "m1"));
        // Broadcasts are delivered on the main looper, so it is idled before the started service
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("Sale starts at 10:00", started.getStringExtra("content"));

        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and its start command is run by hand.
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sale starts at 10:00", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        app.sendBroadcast(broadcast(app, 10002).putExtra("clientid", "cid-42"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cid-42", ((BaseApplication) app).readCID());
    }
}
