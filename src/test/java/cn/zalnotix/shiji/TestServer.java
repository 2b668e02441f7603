/*
 * Keeps one replacement server per JVM in a static field. `start` stops any earlier instance and
 * serves a fresh copy of the seed directory, so each test that calls it in @Before begins from the
 * same data. `idleUntil` drives Robolectric's main looper while polling, so replies that
 * background threads post to the main thread get delivered.
 */
package cn.zalnotix.shiji;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import cn.zalnotix.shiji.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server in this JVM with fresh seed data and points the app at it. */
public class TestServer {

    public static ReplacementServer server;

    public static ReplacementServer start() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new ReplacementServer(new File("stubs/server/data"));
        HttpOptions.setServer("http://127.0.0.1:" + server.start(0));
        return server;
    }

    public static void signIn(int userId) {
        BaseApplication.getInstance().saveUserId(String.valueOf(userId));
    }

    /** Runs the main Looper until the condition holds; fails after 10 seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Each pass first drains the looper and then tests the condition, so a condition that
        // becomes true on the last pass before the deadline still returns. Exceptions thrown by
        // the condition propagate unchanged.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the server's reply");
            }
            // The 20 ms pause gives server and network threads time to post their results before
            // the next drain.
            Thread.sleep(20);
        }
    }
}
