/*
 * Shows one image with its tags, read from a JSON string passed in the starting intent under
 * "json". The JSON is parsed into a PicDiaryUploadItem.ImageInfo, and its url is loaded as a local
 * file into a square TagAbleImageView, with the tags laid over it.
 */
package cn.zalnotix.shiji.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.PicDiaryUploadItem;
import cn.zalnotix.shiji.utils.BitmapTool;
import cn.zalnotix.shiji.utils.SimpleUtils;
import cn.zalnotix.shiji.widgets.TagAbleImageView;

import com.google.gson.Gson;

/**
 * 查看图片标签
 */
public class ImageTagActivity extends BaseActivity {
    private Handler mHandler;
    private TagAbleImageView tagView;

    private PicDiaryUploadItem.ImageInfo imageInfo;
    private String imagePath;

    /**
     * No controller is used here, so null is returned, and the JSON is parsed early so bindViews
     * can read imageInfo.
     */
    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mHandler = new Handler(getMainLooper());
        setContentView(R.layout.activity_image_tag);
        String json = getIntent().getStringExtra("json");
        Log.e("tagJson", json);
        imageInfo = new Gson().fromJson(json, PicDiaryUploadItem.ImageInfo.class);
        imagePath = imageInfo.url;
        return null;
    }

    @Override
    protected void bindViews() {
        findViewById(R.id.back).setOnClickListener(this);
        tagView = (TagAbleImageView)findViewById(R.id.tagAbleView);
        // Setting the height to the screen width keeps the tag view square across the screen.
        tagView.getLayoutParams().height = SimpleUtils.getScreenWidth(this);

        if(!TextUtils.isEmpty(imagePath)){
            BitmapTool.disaplayImage("file://" + imagePath, tagView.getImageView(),null);
        }
        tagView.initTags(imageInfo.tags, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

}
