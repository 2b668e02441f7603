/*
 * Runs NetCloud's calls against the local TestServer under Robolectric. setUp starts the server
 * and stores a UserInfo whose base URL is HttpOptions.BASEURL. The helpers init and download each
 * start an asynchronous call and then wait in TestServer.idleUntil until the callback has written
 * into a small array. Tests then read the outcome from SDKPreference, from the server's helpdesk
 * token table, or from files under GlobalVariable.SAVE. The refused-connection case shows that
 * calls use the base URL in the stored UserInfo, so rewriting it affects every later call in that
 * test.
 */
package com.cyvelix.internet;

import android.content.Context;

import com.cyvelix.api.CallBack;
import com.cyvelix.api.DataLoadListener;
import com.cyvelix.init.UserInfo;
import com.cyvelix.model.GlobalVariable;
import com.cyvelix.model.MessageResult;
import com.cyvelix.utils.SDKPreference;
import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cn.zalnotix.shiji.HttpOptions;
import cn.zalnotix.shiji.TestServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NetCloudTest {

    private Context context;
    /**
     * Slot 0 takes the success reply and slot 1 the failure reply of the last init call.
     */
    private String[] result;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        context = RuntimeEnvironment.getApplication();
        SDKPreference.saveUserInfo(new UserInfo(HttpOptions.BASEURL, "shiji", "bob@example.com"), context);
    }

    private void init(String email, String appid) throws Exception {
        // A fresh array on every call, so a reply left by an earlier init in the same test is
        // never mistaken for the new one.
        result = new String[2];
        NetCloud.initUserInfo(context, new CallBack() {
            @Override
            public void onSuccess(String r) {
                result[0] = r;
            }

            @Override
            public void onFailure(String r) {
                result[1] = r;
            }
        }, email, appid);
        // Returns once either callback has filled its slot, and the caller then checks which one
        // did.
        TestServer.idleUntil(() -> result[0] != null || result[1] != null);
    }

    private MessageResult download(String url, String name) throws Exception {
        // An array of one element, because the anonymous listener may only assign into a local
        // that is effectively final.
        MessageResult[] loaded = new MessageResult[1];
        NetCloud.sendGetFileRequest(context, url, name, new DataLoadListener() {
            @Override
            public void onLoadData(MessageResult r) {
                loaded[0] = r;
            }
        });
        TestServer.idleUntil(() -> loaded[0] != null);
        return loaded[0];
    }

    private JsonArray tokens() {
        // Reads the helpdesk table straight from the server's store, so the assertions see what
        // the server saved and not what NetCloud reports.
        return TestServer.server.table("helpdesk").getAsJsonObject().getAsJsonArray("tokens");
    }

    @Test
    public void callerInitsTheUserSavesAndDeletesTheTokenAndDownloadsAFile() throws Exception {
        init("bob@example.com", "shiji");
        assertTrue(SDKPreference.isLoginSuccess(context));

        // savePushToken takes no callback, so the test polls the server's table until the token
        // appears. The email stored with it is the one the user was initialised with.
        NetCloud.savePushToken(context, "token-1");
        TestServer.idleUntil(() -> tokens().size() == 1);
        assertEquals("bob@example.com", tokens().get(0).getAsJsonObject().get("email").getAsString());
        NetCloud.deletePushToken(context, "token-1");
        TestServer.idleUntil(() -> tokens().size() == 0);
        assertEquals("字段", NetCloud.getCustomField(context, "字段"));

        // The second argument is a name relative to GlobalVariable.SAVE, and the file is expected
        // at SAVE plus that name.
        MessageResult loaded = download(HttpOptions.BASEURL + "/helpdesk/download?file=returns.txt", "docs/returns.txt");
        // Status 0 means the download succeeded; every refused case in the third test gives 1.
        assertEquals(0, loaded.getErrorStatus());
        assertTrue(new String(Files.readAllBytes(new File(GlobalVariable.SAVE + "docs/returns.txt").toPath()), "UTF-8").startsWith("退换货说明"));
    }

    @Test
    public void initFailureGivesTheWholeReplyAndKeepsTheServersMessage() throws Exception {
        // The server rejects appid "other". onFailure gets the whole raw reply, while
        // SDKPreference keeps only the server's message text and leaves the login flag false.
        init("bob@example.com", "other");
        assertNull(result[0]);
        assertTrue(result[1].contains("\"error\":1"));
        assertEquals("应用不存在", SDKPreference.getFailureInfo(context));
        assertFalse(SDKPreference.isLoginSuccess(context));

        // A malformed email also ends in failure, and its message replaces the stored failure
        // info.
        init("not-an-email", "shiji");
        assertEquals("邮箱格式不正确", SDKPreference.getFailureInfo(context));

        // Nothing listens on port 1, so init fails at connect and the exception text reaches
        // onFailure.
        SDKPreference.saveUserInfo(new UserInfo("http://127.0.0.1:1", "shiji", "bob@example.com"), context);
        init("bob@example.com", "shiji");
        assertNull(result[0]);
        assertTrue(result[1].contains("Connection refused"));
    }

    @Test
    public void downloadOutsideTheSaveFolderOrMissingIsRefused() throws Exception {
        // The spot a "../" name would resolve to, one folder above SAVE. It is deleted first so
        // that a leftover file can't satisfy or break the check below.
        File outside = new File(new File(GlobalVariable.SAVE).getParentFile(), "escaped.txt");
        outside.delete();
        // A name that climbs out of SAVE is refused with status 1, and no file is written outside.
        assertEquals(1, download(HttpOptions.BASEURL + "/helpdesk/download?file=returns.txt", "../escaped.txt").getErrorStatus());
        assertFalse(outside.exists());
        // A file the server lacks and an unreachable host both give status 1 as well.
        assertEquals(1, download(HttpOptions.BASEURL + "/helpdesk/download?file=none.txt", "none.txt").getErrorStatus());
        assertEquals(1, download("http://127.0.0.1:1/nothing", "nothing.txt").getErrorStatus());

        // a download cut off midway leaves no part-written file behind
        TestServer.server.context("/cut", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Length 0 asks for a chunked body of unknown size, so the client can't tell from
                // a length header that the body will end short.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[4096]);
                exchange.getResponseBody().flush();
                // The exception ends the exchange after 4096 bytes have gone out, leaving the
                // chunked body unterminated, so the client's read fails midway.
                throw new IOException("cut");
            }
        });
        assertEquals(1, download(HttpOptions.BASEURL + "/cut", "cut.txt").getErrorStatus());
        // The 4096 bytes already received must not remain under the target name.
        assertFalse(new File(GlobalVariable.SAVE + "cut.txt").exists());
    }
}
