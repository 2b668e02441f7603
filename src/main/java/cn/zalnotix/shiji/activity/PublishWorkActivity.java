/*
 * Lets the user pick one image through ACTION_GET_CONTENT, copies it into the app cache, previews
 * it, and uploads it with the current time through UserCtrl.photoUpload. mPhoto holds the latest
 * copied file and gates publishing; picking again replaces it. The controller is returned from
 * onActivityCreate, so BaseActivity forwards lifecycle calls to it.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.UserCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.utils.BitmapTool;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 发布作品: pick a photo and upload it; RESULT_OK once it is published.
 */
public class PublishWorkActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to recognize the picker's answer.
     */
    private static final int REQUEST_PICK = 1;

    private UserCtrl mUserCtrl;
    private File mPhoto;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mUserCtrl = new UserCtrl(new Handler(getMainLooper()));
        return mUserCtrl;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_publish_work);
        ((TextView) findViewById(R.id.tv_title)).setText("发布作品");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.publish_pick).setOnClickListener(this);
        findViewById(R.id.publish_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.publish_pick:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
                break;
            case R.id.publish_submit:
                publish();
                break;
        }
    }

    private void publish() {
        if (mPhoto == null) {
            showTips("请选择照片");
            return;
        }
        showPreDialog("发布中");
        // The pattern gives 24-hour time to the second, formatted in the device's default time
        // zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        mUserCtrl.photoUpload(mPhoto, time, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (msg.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showTips(msg.message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored unless it is the picker's answer, the user confirmed, and a content Uri came
        // back. A cancelled pick keeps any earlier photo.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked image is copied into the cache so that it can be sent as a file.
        try {
            // The millisecond timestamp in the name gives each pick its own file, so an earlier
            // copy is not overwritten.
            File file = new File(getCacheDir(), "publish_" + System.currentTimeMillis() + ".jpg");
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // Copies 8192-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // Set only after the copy completes, so a failed read leaves mPhoto at its earlier
            // value.
            mPhoto = file;
            BitmapTool.disaplayImage("file://" + file.getPath(), (ImageView) findViewById(R.id.publish_image), null);
        } catch (Exception e) {
            // Any failure while opening or copying the image lands here and shows a tip, with no
            // preview change.
            showTips("照片读取失败");
        }
    }
}
