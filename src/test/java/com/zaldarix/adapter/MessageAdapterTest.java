/*
 * Drives MessageAdapter with five IMMessages parsed in setUp: a received text, a failed sent text,
 * a sending image, a received voice and a system notice, shown inside a bare ChatActivity that
 * hosts a ListView. Tests either attach the adapter to the list and wait in TestServer.idleUntil
 * for layout and the voice download, or call getView directly through row(). They then look up
 * child views by resource name through ResourceIDFinder. ChatActivity records onResend positions,
 * which is how a tap on the failed row is seen.
 */
package com.zaldarix.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.Utils;
import com.google.gson.Gson;
import com.zaldarix.adapter.listener.MessageResendHost;
import com.zaldarix.adapter.viewholder.VoiceHolder;
import com.zaldarix.model.FilePath;
import com.zaldarix.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zalnotix.shiji.HttpOptions;
import cn.zalnotix.shiji.TestServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    /**
     * Implements MessageResendHost because a tap on a failed row arrives here as onResend; resent
     * keeps the positions in call order.
     */
    public static class ChatActivity extends Activity implements MessageResendHost {
        ListView listView;
        List<Integer> resent = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            listView = new ListView(this);
            setContentView(listView);
        }

        @Override
        public void onResend(int position) {
            resent.add(position);
        }
    }

    private ChatActivity activity;
    private MessageAdapter adapter;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        String url = HttpOptions.BASEURL;
        // Gson parses leniently, so the unquoted keys and single quotes are accepted. The created
        // values differ by 100 between the first two rows and by 200 before the image, which the
        // date-header checks below depend on. Status -1 is the failed row and 1 the sending one.
        IMMessage[] messages = new Gson().fromJson("["
                + "{message_type:TEXT,is_com:true,message:'您好',created:1000,status:0},"
                + "{message_type:TEXT,is_com:false,message:'鞋子想换码',created:1100,status:-1},"
                + "{message_type:IMAGE,is_com:false,created:1300,status:1,upload:{url:'" + url + "/img/none.png'}},"
                + "{message_type:VOICE,is_com:true,created:1310,upload:{url:'" + url + "/helpdesk/download?file=welcome.amr'}},"
                + "{message_type:SYSTEM,message:'客服已接入',created:1500}]", IMMessage[].class);
        activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        adapter = new MessageAdapter(activity, Arrays.asList(messages));
    }

    private View row(int position) {
        // A null convertView makes the adapter build a new row each time, so calls don't affect
        // each other.
        return adapter.getView(position, null, activity.listView);
    }

    private View find(View row, String id) {
        // The ids are resolved from names, so these lookups depend on the names used in the row
        // layouts.
        return row.findViewById(ResourceIDFinder.getResIdID(id));
    }

    private String text(View row, String id) {
        return ((TextView) find(row, id)).getText().toString();
    }

    @Test
    public void chatListShowsEachRowAndDownloadsAMissingVoice() throws Exception {
        File voice = new File(FilePath.SAVE_RECORDER + "welcome.amr");
        // Deleted first so the voice row must fetch the file from the server's download endpoint
        // when it is bound.
        voice.delete();
        ListView list = activity.listView;
        list.setAdapter(adapter);
        // getChildCount counts only the rows the list has laid out, so this waits until all five
        // exist.
        TestServer.idleUntil(() -> list.getChildCount() == 5);
        assertEquals("您好", text(list.getChildAt(0), "message_item_with_text"));
        assertEquals("客服已接入", text(list.getChildAt(4), "message_item_system"));
        assertNotNull(find(list.getChildAt(2), "message_item_with_image_content_img"));
        // "#!AMR\n" is 6 bytes, so a size of 6 means the download has finished writing.
        TestServer.idleUntil(() -> voice.length() == 6);
        assertEquals("#!AMR\n", new String(java.nio.file.Files.readAllBytes(voice.toPath()), "UTF-8"));
    }

    @Test
    public void rowTypesSendStatesDateHeadersAndListeners() throws Exception {
        // Expected types by row: received text 0, failed sent text 1, sending image 2, received
        // voice 7, system 12.
        int[] types = {0, 1, 2, 7, 12};
        for (int i = 0; i < 5; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }

        View received = row(0);
        assertEquals(View.VISIBLE, find(received, "tvDate").getVisibility());
        // The first row shows a header, formatted by Utils.getDetailTime from its created value.
        assertEquals(Utils.getDetailTime(1000), text(received, "tvDate"));
        // Received rows have no progressbar view at all, so the lookup returns null.
        assertNull(find(received, "progressbar"));
        // A long press on a text bubble copies its text to the system clipboard.
        find(received, "message_item_with_text").performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("您好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // failed: no spinner, the failed mark, and a tap asks the screen to resend; 100 s after the last: no header
        View failed = row(1);
        assertEquals(View.GONE, find(failed, "tvDate").getVisibility());
        assertEquals(View.GONE, find(failed, "progressbar").getVisibility());
        // The failed mark is a bitmap background on progress_layout, while the sending row below
        // has a ColorDrawable of color 0 there.
        assertTrue(find(failed, "progress_layout").getBackground() instanceof BitmapDrawable);
        find(failed, "progress_layout").performClick();
        // The tap reports the row's own position, 1.
        assertEquals(Arrays.asList(1), activity.resent);

        // sending, 200 s after the last: spinner and header
        View sending = row(2);
        assertEquals(View.VISIBLE, find(sending, "progressbar").getVisibility());
        assertEquals(0, ((ColorDrawable) find(sending, "progress_layout").getBackground()).getColor());
        assertEquals(View.VISIBLE, find(sending, "tvDate").getVisibility());
    }

    @Test
    public void imageBubbleTakesTheLocalImagesSizeAndVoiceLengthReleasesItsPlayer() throws Exception {
        File image = new File(activity.getCacheDir(), "sent.png");
        // Copies a PNG from the server's data folder into the cache dir, giving the sent message a
        // local_path that the adapter can read.
        Files.copy(new File("stubs/server/data/img/community/work_1.png").toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File voice = new File(FilePath.SAVE_RECORDER + "welcome.amr");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), "#!AMR\n".getBytes("UTF-8"));
        // Tells Robolectric's player shadow that this file lasts 2500 ms, which the voice row
        // shows as 2''.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2500, 0));
        IMMessage sent = new Gson().fromJson("{message_type:IMAGE,is_com:false,created:1300,status:0,upload:{url:'"
                + HttpOptions.BASEURL + "/img/community/work_1.png',local_path:'" + image + "'}}", IMMessage.class);
        // getItem(3) is the received voice from setUp, whose URL ends in welcome.amr, the file
        // written above.
        adapter = new MessageAdapter(activity, Arrays.asList(sent, adapter.getItem(3)));

        View bubble = find(row(0), "message_item_with_image_content_img");
        // Both sides are 48, taken from the local file at local_path.
        assertEquals(48, bubble.getLayoutParams().width);
        assertEquals(48, bubble.getLayoutParams().height);
        View voiceRow = row(1);
        assertEquals("2''", text(voiceRow, "message_item_with_voice"));
        // END is the shadow's state after release, so the holder frees its player once it has read
        // the duration.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(((VoiceHolder) voiceRow.getTag()).mediaPlayer).getState());
    }
}
