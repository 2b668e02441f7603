/*
 * Rewrites the incoming "data" extra before the parent binds its views, so the parent reads an
 * HtmlInfo either way.
 */
package cn.zalnotix.shiji.newactivity;

import android.text.TextUtils;

import cn.zalnotix.shiji.activity.FlashSaleWebViewActivity;
import cn.zalnotix.shiji.models.GoodsIdInfo;
import cn.zalnotix.shiji.models.HtmlInfo;

import com.google.gson.Gson;

/**
 * 商品详情：the H5 page of the "data" extra. A GoodsIdInfo becomes the HtmlInfo of the goods page;
 * an HtmlInfo (e.g. a brand activity) is shown as it is.
 */
public class GoodsDetailActivity extends FlashSaleWebViewActivity {

    @Override
    protected void bindViews() {
        Gson gson = new Gson();
        // Reads the extra as GoodsIdInfo first. HtmlInfo JSON carries no goods id, so its id comes
        // out empty and the extra is left untouched.
        GoodsIdInfo goodsIdInfo = gson.fromJson(getIntent().getStringExtra("data"), GoodsIdInfo.class);
        if (!TextUtils.isEmpty(goodsIdInfo.getGoodsId())) {
            HtmlInfo htmlInfo = new HtmlInfo();
            htmlInfo.setUrl("/goods/detail.html?goodsId=" + goodsIdInfo.getGoodsId());
            htmlInfo.setData(goodsIdInfo);
            // Replaces the extra in place. For example, goods id 42 gives the page
            // /goods/detail.html?goodsId=42, with the GoodsIdInfo attached as data.
            getIntent().putExtra("data", gson.toJson(htmlInfo));
        }
        // Must run after the rewrite, because the parent reads the extra here.
        super.bindViews();
    }
}
