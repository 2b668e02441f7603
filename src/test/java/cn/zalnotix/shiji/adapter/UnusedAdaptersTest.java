/*
 * Renders adapters on their own against a bare Activity, feeding them models parsed from inline
 * JSON, and asserts on the views they produce and on the intents or callbacks their clicks raise.
 * BaseAdapter-style adapters go through getView with a throwaway GridView as parent. RecyclerView
 * adapters go through createViewHolder and bindViewHolder on a RecyclerView holding the layout
 * manager they expect. Started activities are read from the shadow of the one activity, and
 * assertGoodsOpened decodes the JSON data extra to tell which goods a click opened.
 */
package cn.zalnotix.shiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.activity.HotMessageActivity;
import cn.zalnotix.shiji.models.Goods;
import cn.zalnotix.shiji.models.GoodsIdInfo;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.models.PhotoItem;
import cn.zalnotix.shiji.models.TagItem;
import cn.zalnotix.shiji.models.TagLikeItem;
import cn.zalnotix.shiji.models.WorkItem;
import cn.zalnotix.shiji.navigation.NewsInfo;
import cn.zalnotix.shiji.navigation.ShopHoursInfo;
import cn.zalnotix.shiji.newactivity.GoodsDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnusedAdaptersTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own activity and
     * its own queue of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Gson's String-based fromJson reads leniently, which lets the inline JSON use unquoted keys
     * and single quotes; the anonymous TypeToken subclass carries the element type.
     */
    private static <T> ArrayList<T> list(String json, TypeToken<ArrayList<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    /**
     * The RecyclerView is never shown; it gives createViewHolder a parent and, in the staggered
     * case, layout params of the matching type.
     */
    private RecyclerView recycler(RecyclerView.LayoutManager manager) {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(manager);
        return recycler;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newsRowOpensTheNewsScreenWhichShowsTheNewsFromTheServer() throws Exception {
        // Only this test needs the server, since HotMessageActivity fills its content from it.
        TestServer.start();
        HotMessageAdapter adapter = new HotMessageAdapter(activity, list(
                "[{id:'3',title:'新宿广场延长营业时间',brief:'新宿广场延长营业时间，详情请看正文'}]",
                new TypeToken<ArrayList<NewsInfo>>() {}));
        HotMessageViewHolder holder = adapter.createViewHolder(recycler(new LinearLayoutManager(activity)), 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("新宿广场延长营业时间", holder.tvTitle.getText().toString());
        assertEquals("新宿广场延长营业时间，详情请看正文", holder.tvContext.getText().toString());

        // A row click opens HotMessageActivity; that intent is then launched and the content is
        // awaited because it fills in after launch.
        holder.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotMessageActivity.class.getName(), intent.getComponent().getClassName());
        final HotMessageActivity screen = Robolectric.buildActivity(HotMessageActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_hot_message_content).length() > 0);
        assertEquals("新宿广场延长营业时间", text(screen.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("新宿广场延长营业时间。", text(screen.getWindow().getDecorView(), R.id.tv_hot_message_content));

        // offline: only a toast
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the active network cleared, the same click only toasts 您尚未接入网络 and starts nothing.
        holder.itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("您尚未接入网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridAndGalleryAdaptersRenderTheirCellsFromTheirModels() {
        GridView grid = new GridView(activity);

        HotTagGalleryAdapter tags = new HotTagGalleryAdapter(activity);
        tags.setList(list("[{content:'北欧风'},{content:'日系'}]", new TypeToken<ArrayList<TagItem>>() {}));
        assertEquals("北欧风", text(tags.getView(0, null, grid), R.id.gallery_item_tag_name));
        // With two tags, position 1 shows 更多 in place of its own content 日系.
        assertEquals("更多", text(tags.getView(1, null, grid), R.id.gallery_item_tag_name));

        TagLikeAdapter likes = new TagLikeAdapter(activity);
        likes.setList(list("[{content:'复古'}]", new TypeToken<ArrayList<TagLikeItem>>() {}));
        assertEquals("复古", text(likes.getView(0, null, grid), R.id.grid_item_like_content));

        GalleryAdapter goods = new GalleryAdapter(activity, list("[{cover:'/img/g.png'}]", new TypeToken<ArrayList<Goods>>() {}));
        ImageView cover = (ImageView) goods.getView(0, null, grid).findViewById(R.id.imageview);
        // The goods cover is stretched with FIT_XY.
        assertEquals(ImageView.ScaleType.FIT_XY, cover.getScaleType());

        PhotoAdapter photos = new PhotoAdapter(activity);
        photos.setList(list("[{id:1,name:'p1',img:'/img/a.png'}]", new TypeToken<ArrayList<PhotoItem>>() {}));
        final PhotoItem[] clicked = new PhotoItem[1];
        photos.setOnActionClickListener(new PhotoAdapter.OnActionClickListener() {
            @Override
            public void onActionClick(PhotoItem current) {
                clicked[0] = current;
            }
        });
        View cell = photos.getView(0, null, grid);
        // The photo cell hides its name label and passes image clicks to the listener with the
        // same PhotoItem instance that getItem returns.
        assertEquals(View.GONE, cell.findViewById(R.id.grid_item_photo_name).getVisibility());
        cell.findViewById(R.id.grid_item_photo_image).performClick();
        assertSame(photos.getItem(0), clicked[0]);

        // MyWorkGridAdapter: an add cell follows zero or one work, not two
        MyWorkGridAdapter works = new MyWorkGridAdapter(activity);
        String work = "{content:'新作',like_count:3,comment_count:2,images:[{url:'/img/w.png'}]}";
        works.setList(list("[" + work + "]", new TypeToken<ArrayList<WorkItem>>() {}));
        // One work gives a count of 2: the work cell plus a trailing add cell. Position 0 hides
        // the add button; position 1 shows it and hides the work layout llout.
        assertEquals(2, works.getCount());
        cell = works.getView(0, null, grid);
        assertEquals("新作", text(cell, R.id.grid_item_work_content));
        assertEquals("3", text(cell, R.id.grid_item_work_like));
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.add).getVisibility());
        // Reusing the work cell as convertView for the add cell shows that getView sets both
        // visibilities itself instead of relying on a fresh inflate.
        cell = works.getView(1, cell, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.add).getVisibility());
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.llout).getVisibility());
        works.setList(list("[" + work + "," + work + "]", new TypeToken<ArrayList<WorkItem>>() {}));
        // Two works still count 2, so no add cell follows; an empty list counts 1, the add cell
        // alone.
        assertEquals(2, works.getCount());
        works.setList(new ArrayList<WorkItem>());
        assertEquals(1, works.getCount());

        WorkGridAdapter workGrid = new WorkGridAdapter(activity);
        workGrid.setList(list("[" + work + "]", new TypeToken<ArrayList<WorkItem>>() {}));
        cell = workGrid.getView(0, null, grid);
        assertEquals("新作", text(cell, R.id.grid_item_work_content));
        assertEquals("2", text(cell, R.id.grid_item_work_comment));

        ImageAdapter images = new ImageAdapter(activity, list("['/img/a.png']", new TypeToken<ArrayList<String>>() {}), 3);
        // Straight after getView the ImageView holds the user_dafault resource.
        assertEquals(R.drawable.user_dafault, shadowOf(((ImageView) images.getView(0, null, grid)).getDrawable()).getCreatedFromResId());

        ImagePreviewAdapter previews = new ImagePreviewAdapter(list("['/sdcard/a.jpg']",
                new TypeToken<ArrayList<String>>() {}), activity);
        // One preview path gives a count of 2, the last cell being the add_grey image.
        assertEquals(2, previews.getCount());
        previews.getView(0, null, grid);
        assertEquals(R.drawable.add_grey, shadowOf(((ImageView) previews.getView(1, null, grid))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recyclerRowsBindTheirModelsAndReportTheirClicks() {
        MallTimeAdapter adapter = new MallTimeAdapter(activity);
        adapter.setmList(list("[{day_ofweek:0,start_time:'10:00',end_time:'21:00'},{day_ofweek:6,start_time:'9:30',end_time:'22:00'}]",
                new TypeToken<ArrayList<ShopHoursInfo>>() {}));
        MallTimeViewHolser holder = adapter.createViewHolder(recycler(new LinearLayoutManager(activity)), 0);
        // day_ofweek 6 binds as 周六, and the time joins start and end with a dash, so 9:30 and
        // 22:00 give 9:30-22:00.
        adapter.bindViewHolder(holder, 1);
        assertEquals("周六", holder.tvDayofweek.getText().toString());
        assertEquals("9:30-22:00", holder.tvMorningTime.getText().toString());
        // Rebinding the same holder to position 0 shows that binding overwrites the earlier day: 0
        // is 周日.
        adapter.bindViewHolder(holder, 0);
        assertEquals("周日", holder.tvDayofweek.getText().toString());

        PopMallStringAdapter strings = new PopMallStringAdapter(activity, list("['全部','服饰']", new TypeToken<ArrayList<String>>() {}));
        final int[] clicked = {-1};
        strings.setOnItemStringListener(new PopMallStringAdapter.OnItemStringListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                clicked[0] = position;
            }
        });
        // The selection is set before binding, so row 1 draws in text_red; rebinding the same
        // holder to unselected row 0 has to restore main_text_color.
        strings.setSelected(1);
        PopStringViewHolder row = strings.createViewHolder(recycler(new LinearLayoutManager(activity)), 0);
        strings.bindViewHolder(row, 1);
        assertEquals("服饰", row.tvShow.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.text_red), row.tvShow.getCurrentTextColor());
        row.tvShow.performClick();
        // The listener reports position 1, the position the holder was bound to when clicked.
        assertEquals(1, clicked[0]);
        strings.bindViewHolder(row, 0);
        assertEquals(activity.getResources().getColor(R.color.main_text_color), row.tvShow.getCurrentTextColor());
    }

    @Test
    public void waterFallHeaderTabsAndCardsOpenTheGoodsTheyShow() {
        TypeToken<ArrayList<NewGoodsItem>> goods = new TypeToken<ArrayList<NewGoodsItem>>() {};
        WaterFallAdapter adapter = new WaterFallAdapter(activity, list("[{id:'1',price:'10'},{id:'2',price:'20'}]", goods),
                list("[{id:'7',price:'70'}]", goods),
                list("[{id:'11',title:'大衣',cover:'/img/c.png',cover_info:{width:100,height:150},price:'99',list_price:'120'},"
                        + "{id:'12',title:'围巾',cover_info:{width:100,height:100},price:'50',list_price:'50'},"
                        + "{id:'13',title:'手套',cover_info:{width:100,height:100},price:'30'}]", goods));
        // Four items: one header for the hot and latest lists, then the three detail goods; the
        // hot and latest lists add no rows of their own.
        assertEquals(4, adapter.getItemCount());
        assertEquals(WaterFallAdapter.HOT_GOODS, adapter.getItemViewType(0));
        assertEquals(WaterFallAdapter.DETAIL_GOODS, adapter.getItemViewType(1));

        RecyclerView recycler = recycler(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        DetailViewHolder header = adapter.createViewHolder(recycler, WaterFallAdapter.HOT_GOODS);
        adapter.bindViewHolder(header, 0);
        // The header spans both staggered columns.
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) header.itemView.getLayoutParams()).isFullSpan());
        // The header starts on the hot tab, so child 1 is the second hot goods, priced 20 and
        // opening id 2.
        assertEquals("￥20", text(header.mHotView.getChildAt(1), R.id.hot_single_price));
        header.mHotView.performItemClick(header.mHotView.getChildAt(1), 1, 1);
        assertGoodsOpened("2");
        // The latest tab swaps in the single latest goods, id 7.
        header.tvLatest.performClick();
        assertEquals(1, header.mHotView.getChildCount());
        header.mHotView.performItemClick(header.mHotView.getChildAt(0), 0, 0);
        assertGoodsOpened("7");
        // Scrolled off and back, the header still shows the latest goods it opens.
        adapter.bindViewHolder(header, 0);
        assertEquals(1, header.mHotView.getChildCount());
        header.mHotView.performItemClick(header.mHotView.getChildAt(0), 0, 0);
        assertGoodsOpened("7");

        DetailViewHolder card = adapter.createViewHolder(recycler, WaterFallAdapter.DETAIL_GOODS);
        adapter.bindViewHolder(card, 1);
        assertEquals("大衣", card.tvTxt.getText().toString());
        assertEquals("￥99", card.tvNow.getText().toString());
        assertEquals("￥120", card.tvOrignal.getText().toString());
        assertEquals(View.VISIBLE, card.tvOrignal.getVisibility());
        // The image height follows the cover's aspect: 100 by 150 gives height = width × 150 /
        // 100, which is width × 3 / 2.
        assertEquals(card.ivImg.getLayoutParams().width * 3 / 2, card.ivImg.getLayoutParams().height);
        card.ivImg.performClick();
        assertGoodsOpened("11");
        adapter.bindViewHolder(card, 2);
        // 围巾's list price equals its price of 50, so the original price is hidden.
        assertEquals(View.GONE, card.tvOrignal.getVisibility());
        // A card that showed a list price hides it for goods without one.
        adapter.bindViewHolder(card, 1);
        adapter.bindViewHolder(card, 3);
        assertEquals(View.GONE, card.tvOrignal.getVisibility());
    }

    /**
     * Takes the next started activity, so each call uses up one intent; the data extra is JSON
     * read back as GoodsIdInfo to compare the goods id.
     */
    private void assertGoodsOpened(String id) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, new Gson().fromJson(intent.getStringExtra("data"), GoodsIdInfo.class).getGoodsId());
    }
}
