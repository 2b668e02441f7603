/*
 * Shows a two-column staggered grid of goods. Source 0 lists goods for a brand or category id, and
 * source 1 lists the results for a search word. onActivityCreate reads the intent extras, and
 * bindViews seeds the filter options in mInfos and starts the first-page and option requests.
 * Every request reads its filters and word from the shared ParaObject post. Filter taps in the tab
 * popups, or a submitted right-drawer form, rebuild the comma-joined id strings and reload page
 * one through getDataBySource, and scrolling near the end calls loadMore. Focusing the search box
 * opens an overlay with stored history, hot words and suggestions, and addRecord runs the chosen
 * search.
 */
package cn.zalnotix.shiji.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.CustomEvent;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.adapter.FilterAdapter;
import cn.zalnotix.shiji.adapter.FilterPopularWordsAdapter;
import cn.zalnotix.shiji.adapter.MallGoodsAdapter;
import cn.zalnotix.shiji.adapter.PopMallTypeAdapter;
import cn.zalnotix.shiji.adapter.RecordAdapter;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.fragment.RightFilterFragment;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.MallGoodsDetailObject;
import cn.zalnotix.shiji.models.MallLimitOptionInfo;
import cn.zalnotix.shiji.models.MallLimitOptionObject;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.models.ParaObject;
import cn.zalnotix.shiji.models.PopularDataObject;
import cn.zalnotix.shiji.models.SearchHotWords;
import cn.zalnotix.shiji.models.SearchRecordObject;
import cn.zalnotix.shiji.models.SortInfo;
import cn.zalnotix.shiji.utils.MyPreference;
import cn.zalnotix.shiji.utils.NetUtil;
import cn.zalnotix.shiji.utils.SimpleUtils;
import cn.zalnotix.shiji.utils.Util;
import cn.zalnotix.shiji.widgets.AllListView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.view.ViewHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*****************************************
 *此类包含商品列表和搜素结果列表
 *商品列表只需要发送source为0
 * *************************************/
public class MallGoodsDetailActivity extends BaseActivity {

    private int shopId;//品牌id或者商品类型id
    /**
     * Sent with every listing and option request to choose which kind of id shopId holds.
     */
    public int nFromIn = 0;//关联id类型
    private TextView tvTitle,tvRight,tvGender,tvBrand,tvOrder,tvCurNum,tvTotal;
    private RecyclerView mRecyclerView,mPopRecycleView;
    private ImageView ivBack;
    private ImageView imageViewBack;
    private DrawerLayout mDrawerLayout;
    private ArrayList<NewGoodsItem> mallHomeLists;
    private PopupWindow filterPopupWindow;
    private PopMallTypeAdapter adapter = null;
    private MallGoodsAdapter mallAdapter = null;
    /**
     * nOffset is the paging offset: page-one loaders set it to 0 and loadMore moves it in steps of
     * 40. nType records which filter tab was tapped last (0, 1 or 2), and the popup item handler
     * reads it.
     */
    private int nOffset = 0,nType;
    /**
     * Request parameters shared by every goods request; the loaders copy the current filter
     * strings and page flag into it before each call, and the search word stays in it between
     * calls.
     */
    private ParaObject post;
    private FilterAdapter filterAdapter;
    /**
     * Set when a later page comes back empty, which stops the scroll listener from calling
     * loadMore; a non-empty first page clears it again.
     */
    private boolean isBottom;
    /**
     * True while a later-page request is outstanding, so loadMore sends only one page request at a
     * time.
     */
    private boolean isLoading;
    /**
     * Largest last-visible position across both grid columns; onScrolled writes it and
     * onScrollStateChanged reads it to decide on paging.
     */
    private int lastVisibleItemPosition;
    /**
     * Filter options for the popups and the drawer. initDefaultData puts a checked catch-all entry
     * at index 0 of each list, and server options are appended after it.
     */
    protected MallLimitOptionInfo mInfos;
    private String brand_ids = "",category_ids = "",sort_ids = "",price_ranges_id = "";//已选中的品牌id，品类id，排序id，价格区间id用逗号隔开
    /**
     * Comma-joined keys of the checked gender options, or empty when the catch-all entry is
     * chosen.
     */
    private String genders = "";

    /**
     * Taken from the cached popular data and handed to the suggestion adapter together with
     * arrayList.
     */
    public HashMap<String, String[]>[] datas;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * filterData prefix-matches the typed text against these strings when the array is non-null.
     */
    private String[] data;
    private TextView tv_record, tv_clean_record;
    /**
     * Read from the "show" extra and passed to each MallGoodsAdapter that is created.
     */
    public   boolean bShow;
    private AllListView mListView;
    private RecordAdapter mRecordAdapter;
    private View mLinearLayout;
    private RelativeLayout mRelativeLayout;
    /**
     * Search word kept in URL-encoded form; it is decoded again wherever it is shown in the search
     * box.
     */
    private String word;
    private TagFlowLayout tagFlowLayout;
    private  ImageView  ivClean ;
    private AutoCompleteTextView mAutoCompleteTextView;
    FilterPopularWordsAdapter filterPopularWordsAdapter;

    private String[] words;
    private TagAdapter tagAdapter;


    private ScrollView myScrollView;
    private LinearLayout wordsLinearLayout;
    private RelativeLayout rlytSearch;

    private RelativeLayout rl_reminder;

    private SearchHotWords hotWords;

    /**
     * Root of whichever popup was inflated last; showPopUpwindow and showSearchView both overwrite
     * it, and filterData passes it to the keyboard helper.
     */
    private View view;
    //搜索
    private LayoutInflater mLayoutInflater;
    private SearchHotWords hotData;

    /**
     * 1 selects search mode (search bar, sort tab, search endpoints); any other value selects the
     * listing mode.
     */
    private int source;
    /**
     * Handler on the main looper; it is passed to every HttpRequest and Util save call, and
     * getLimitData posts its runnable on it.
     */
    private android.os.Handler mHandle;
    /**
     * Last runnable posted by getLimitData, kept so that a pending one can be removed before a new
     * one is posted.
     */
    private Runnable myRunnable;


    private static final int REQUEST_CODE = 300;
    /**
     * Preferences file that holds the search history under "record" and the cached popular data
     * under "popularData".
     */
    private SharedPreferences sharedPreferences;
    /**
     * Search overlay; showPopUpwindow and addRecord reset it to null, and showSearchView creates a
     * new one on each focus gain.
     */
    private PopupWindow searchPopupWindow;
    private SearchRecordObject object = new SearchRecordObject();
    /**
     * History shown in the overlay, newest first and at most five entries; history row clicks
     * index into this same list.
     */
    private List<String> listrecord = new ArrayList<String>();
    PopularDataObject popularDataObject;


    /**
     * Suggestion words from the cached popular data; initView builds the suggestion adapter only
     * when this is non-null.
     */
    ArrayList<String> arrayList = new ArrayList<String>();





    /**
     * Reads the intent extras and opens the preferences. initView, which bindViews calls, uses
     * sharedPreferences and word, so both must be set here before bindViews runs. No controller is
     * returned.
     */
    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        CustomEvent.onEvent(mContext,((BaseApplication)getApplication()).getDefaultTracker(),"MallGoodsDetailActivity","BrandsMallShow");
        // Built on the main looper so that anything posted to it, such as the option-loading
        // runnable, runs on the UI thread.
        mHandle = new android.os.Handler(MallGoodsDetailActivity.this.getMainLooper());
        setContentView(R.layout.activity_mall_goods_detail);
        shopId = getIntent().getIntExtra("id",0);
       nFromIn = getIntent().getIntExtra("type",0);
        bShow = getIntent().getBooleanExtra("show",false);
        source = getIntent().getIntExtra("source",0);
        word = getIntent().getStringExtra("word");
        if (word != null){
            // The one-argument URLEncoder.encode uses the platform default charset and turns
            // spaces into plus signs, so "red shoe" is stored as "red+shoe".
            word = URLEncoder.encode(word);
        }
        // Both the search history and the popular-data cache are read from and written to this
        // private preferences file.
        sharedPreferences = getSharedPreferences("supermammy", Context.MODE_PRIVATE);

        return null;
    }

    /**
     * initView must run before initEvents, because initEvents uses the drawer found in initView.
     * initDefaultData must fill mInfos before any option reply arrives, since the replies append
     * to its lists. mallHomeLists and post must exist before the first request is sent.
     */
    @Override
    protected void bindViews() {
        initView();
        initEvents();
        mInfos = new MallLimitOptionInfo();
        initDefaultData();
        mallHomeLists = new ArrayList<NewGoodsItem>();
        post = new ParaObject();
        post.setId(shopId);
        // Search mode shows the search bar instead of the title bar, relabels the third tab as
        // sort and stores the word in post, then loads page one and the search options.
        if(source == 1){//搜索过来的
            mRelativeLayout.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            tvOrder.setText("排序");
            post.setWord(word);

            getSearchGoodsList(word);
            getSearchLimitList(word);

        }else{
            getMallData();
            getLimitData();
        }




    }

    /**
     * Gives each of the five option lists a single checked catch-all entry at index 0. The popup
     * handler treats a tap on index 0 as clearing that filter, and checkSelected relies on this
     * entry to show the no-filter state.
     */
    private void initDefaultData() {
        ArrayList<SortInfo> gList = new ArrayList<SortInfo>();
        ArrayList<SortInfo> bList = new ArrayList<SortInfo>();
        ArrayList<SortInfo> cList = new ArrayList<SortInfo>();
        ArrayList<SortInfo> pList = new ArrayList<SortInfo>();
        ArrayList<SortInfo> sList = new ArrayList<SortInfo>();
        SortInfo gInfo = new SortInfo();
        gInfo.setCheck(true);
        gInfo.setName("所有人群");
        // The gender entry gets an empty key, so picking it leaves the joined gender string empty.
        gInfo.setKey("");
        gList.add(gInfo);
        mInfos.setGenders(gList);

        SortInfo bInfo = new SortInfo();
        bInfo.setName("所有品牌");
        bInfo.setCheck(true);
        bList.add(bInfo);
        mInfos.setBrands(bList);

        SortInfo cInfo = new SortInfo();
        cInfo.setCheck(true);
        cInfo.setName("所有品类");
        cList.add(cInfo);
        mInfos.setCategories(cList);

        SortInfo pInfo = new SortInfo();
        pInfo.setCheck(true);
        pInfo.setName("所有价格");
        pList.add(pInfo);
        mInfos.setPrice_ranges(pList);

        SortInfo sInfo = new SortInfo();
        sInfo.setCheck(true);
        sInfo.setName("默认排序");
        sList.add(sInfo);
        mInfos.setSorts(sList);
    }


    /**
     * Finds the views and sets up the suggestion adapter from cached data. It then wires the
     * search box focus and editor-action handlers and the paging scroll listener.
     */
    private void initView() {
        mAutoCompleteTextView = (AutoCompleteTextView)findViewById(R.id.title_text);
        mAutoCompleteTextView.setDropDownWidth(SimpleUtils.getScreenWidth(mContext));


        Gson gson = new Gson();

        // Reads the cached popular-data JSON. When the parse gives null, arrayList, stamp and
        // datas keep their earlier values.
        String result = sharedPreferences.getString("popularData","");
        popularDataObject = gson.fromJson(result, PopularDataObject.class);

        if (popularDataObject != null) {
            arrayList = popularDataObject.arrayList;
            stamp = popularDataObject.stamp;

            datas = popularDataObject.datas;
        }


        // The suggestion adapter is only built when the cache supplied a word list; a suggestion
        // click goes through addRecord like any other search.
        if (arrayList != null) {
            filterPopularWordsAdapter = new FilterPopularWordsAdapter(datas, this, 2, arrayList);

            mAutoCompleteTextView.setAdapter(filterPopularWordsAdapter);

            filterPopularWordsAdapter.setOnItemClickListener(new FilterPopularWordsAdapter.OnItemClickListener() {
                @Override
                public void onClickListener(String record) {
                    addRecord(record);
                }
            });


        }

        ivClean = (ImageView) findViewById(R.id.imageview);

        mDrawerLayout = (DrawerLayout)findViewById(R.id.id_drawerlayout);
        // Locked closed so a swipe cannot open the filter drawer; OpenRightMenu unlocks it and
        // onDrawerClosed locks it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);


        mRelativeLayout = (RelativeLayout)findViewById(R.id.search_relativelayout);
        mLinearLayout = findViewById(R.id.include_title);
        rl_reminder = (RelativeLayout)findViewById(R.id.rl_reminder);

        ivBack = (ImageView)findViewById(R.id.title_back);
        tvTitle = (TextView)findViewById(R.id.title_txt);

        tvRight = (TextView)findViewById(R.id.title_right);//右侧筛选按钮

        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_mall_list);

        tvCurNum = (TextView)findViewById(R.id.visible_counts);
        tvTotal = (TextView)findViewById(R.id.total_counts);

        tvGender = (TextView)findViewById(R.id.mall_gender);
        tvBrand = (TextView)findViewById(R.id.mall_brand);
        tvOrder = (TextView)findViewById(R.id.mall_order);
        tvGender.setOnClickListener(this);
        tvBrand.setOnClickListener(this);
        tvOrder.setOnClickListener(this);




        // Two spans; onScrolled reads exactly two last-visible positions, so the span count and
        // that code must change together.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

       ivBack.setOnClickListener(this);

        tvRight.setText("筛选");
        tvRight.setOnClickListener(this);

        tvTitle.setText("商品列表");

        imageViewBack = (ImageView) findViewById(R.id.iv_back);
        imageViewBack.setOnClickListener(this);


        // The stored word is URL-encoded, so it is decoded before it is shown in the search box.
        if (word != null) {
            mAutoCompleteTextView.setText(URLDecoder.decode(word));
        }


        // Gaining focus opens the search overlay first, because showSearchView inflates the scroll
        // view, history list and labels that the code below uses.
        mAutoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mAutoCompleteTextView.getText().length() > 0) {
                        ivClean.setVisibility(View.VISIBLE);
                    }


                    showSearchView();


                    myScrollView.setVisibility(View.VISIBLE);

                    Gson gson = new Gson();

                    // History is stored with the newest entry last. Reversing and keeping five
                    // gives the newest first: [a,b,c,d,e,f,g] becomes [g,f,e,d,c].
                    String result = sharedPreferences.getString("record", "");
                    object = gson.fromJson(result, SearchRecordObject.class);

                    if (object != null) {
                        listrecord = object.getList();
                        // This reverses the list object returned by getList in place, and that
                        // object is then shown.
                        Collections.reverse(listrecord);
                        if (listrecord.size() > 5) {
                            listrecord = listrecord.subList(0, 5);
                        }

                        mRecordAdapter = new RecordAdapter(listrecord, mContext, 1);

                        mRecordAdapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
                            @Override
                            public void onClickListener(String record) {

                                addRecord(record);

                            }
                        });

                        mListView.setAdapter(mRecordAdapter);
                        // With stored history, the empty-history label is hidden and the
                        // clear-history link is shown; with none, the other way round.
                        tv_record.setVisibility(View.GONE);

                        tv_clean_record.setVisibility(View.VISIBLE);

                    } else {
                        tv_record.setVisibility(View.VISIBLE);

                        tv_clean_record.setVisibility(View.GONE);
                    }

                    // If the box already holds text, the suggestion panel replaces the history
                    // panel, the cursor moves to the end and suggestions are computed for the
                    // current text.
                    if (mAutoCompleteTextView.getText().toString() != "") {
                        wordsLinearLayout.setVisibility(View.VISIBLE);
                        myScrollView.setVisibility(View.GONE);
                        mAutoCompleteTextView.setSelection(mAutoCompleteTextView.getText().length());
                        filterData(mAutoCompleteTextView.getText().toString());
                    }
                }
            }
        });//设置editText监听事件


        // The Next and Done keys submit the search. Matching entries are removed from the stored
        // history and the text is appended at the end, and the JSON is saved; addRecord then
        // records the same word and runs the search.
        mAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE) {

                    ArrayList<String> mList = new ArrayList<String>();
                    Gson gson = new Gson();
                    String results = sharedPreferences.getString("record", "");
                    SearchRecordObject record = gson.fromJson(results, SearchRecordObject.class);

                    if (record != null) {
                        Gson gs = new Gson();

                        String result = sharedPreferences.getString("record", "");
                        SearchRecordObject obj = gs.fromJson(result, SearchRecordObject.class);

                        mList = obj.getList();

                        for (int i = 0; i < mList.size(); i++) {
                            if ((mAutoCompleteTextView.getText().toString()).equals(mList.get(i).toString())) {
                                mList.remove(i);
                            }
                        }

                        // An empty box adds nothing to the history; the toast below reports it
                        // instead.
                        if (!(mAutoCompleteTextView.getText().toString()).equals("")) {
                            mList.add(mAutoCompleteTextView.getText().toString());

                            object = new SearchRecordObject();

                            object.setList(mList);
                            Gson gsontrings = new Gson();
                            String mJsonStream = gsontrings.toJson(object);
                            //往本地中写入搜索查询记录
                            Util.saveLocalSearchRecord(mHandle, sharedPreferences, mJsonStream);
                        }

                    } else {

                        if (!(mAutoCompleteTextView.getText().toString()).equals("")) {
                            mList.add(mAutoCompleteTextView.getText().toString());
                            object = new SearchRecordObject();

                            object.setList(mList);

                            Gson gsons = new Gson();
                            String mJsonStream = gsons.toJson(object);
                            Util.saveLocalSearchRecord(mHandle, sharedPreferences, mJsonStream);
                        }
                    }


                    if (!(mAutoCompleteTextView.getText().toString()).equals("")) {
                        addRecord(mAutoCompleteTextView.getText().toString());
                    } else {
                        Util.toast(mContext, "搜索不能为空", true);
                    }


                    // Returning true consumes Next and Done; other actions return false and keep
                    // their default handling.
                    return true;
                }
                return false;
            }
        });


        // Keeps the shown-count label current and starts paging when scrolling stops close to the
        // end of the loaded items.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();




                // When every loaded item fits on screen, the current count equals the loaded
                // count.
                if (visibleItemCount >= totalItemCount){
                    tvCurNum.setText(""+totalItemCount);
                }


                // totalItemCount is the number of loaded items, not the server total. With 40
                // loaded, a last visible position of 25 meets 25 >= 20, so the next page loads
                // once scrolling stops, unless isBottom is set.
                if (visibleItemCount > 0  && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >=(totalItemCount-20) && !isBottom){

                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast relies on the staggered grid manager that initView installs.
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)layoutManager;
                int[] lastPositions = null;
                lastPositions = new int[2];
                if(lastPositions == null){
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);

                // Each column reports its own last visible item; the larger of the two is the
                // furthest item on screen.
                int value = Math.max(lastPositions[0],lastPositions[1]);
                lastVisibleItemPosition = value;

                // The total label must hold a plain integer here. The loaders write the server
                // count into it before any items appear.
                int totalNum = Integer.parseInt(tvTotal.getText().toString().trim());

                // The label shows the last visible position plus one, capped at the total. For
                // example, a last position of 9 shows 10, but with a total of 8 it shows 8.
                if(lastVisibleItemPosition+1 >= totalNum){
                    tvCurNum.setText(""+totalNum);
                }else{

                    tvCurNum.setText(""+(lastVisibleItemPosition+1));

                }

            }
        });
    }


    /**
     * Installs the drawer listener that animates the page content as the filter drawer slides, and
     * that locks the drawer again when it closes.
     */
    private  void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset goes from 0 (closed) to 1 (open), so rightScale goes from 1 down to
                // 0.8. At 0.5 the content is scaled to 0.9 and shifted left by half the drawer
                // width.
                float scale = (float)1 - slideOffset;
                float rightScale = (float) 0.8 + (float) (scale * 0.2);
                View mContent = mDrawerLayout.getChildAt(0);
                View mMenu = drawerView;

                ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth()*slideOffset);
                // Pivot at the right edge and vertical centre, so the content shrinks toward the
                // side where the drawer appears.
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent,
                        mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Locking again after close means the drawer can only be reopened through the
                // filter button.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

            }
        });
    }


    /**
     * Loads page one with the loading dialog shown; the boolean overload can skip the dialog.
     */
    private void getMallData(){
        getMallData(true);
    }


    /**
     * Page-one load for listing mode. It resets nOffset to 0, copies every current filter string
     * into post and sends count 1, whereas loadMore sends count 0 for later pages.
     */
    private void getMallData(boolean bShowDialog){
        if (bShowDialog){
            showPreDialog("正在加载");
        }

        nOffset = 0;
        post.setCategory_ids(category_ids);
        post.setGenders(genders);
        post.setBrand_ids(brand_ids);
        post.setCount(1);
        post.setSort_id(sort_ids);
        post.setPrice_ranges_id(price_ranges_id);
        HttpRequest.getInstance().getMallHomeDetailOrderGoods(nFromIn, nOffset, post, mHandle, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                //关闭
                hidePreDialog();
                if(msg.isSuccess()){
                    MallGoodsDetailObject object = (MallGoodsDetailObject)msg.obj;
                    // A non-empty reply replaces the loaded list and clears isBottom so that
                    // paging can resume. It also sets the total label from the server count and
                    // resets the current label to 0.
                    if (object != null && object.getList().size() > 0) {
                        if (mallHomeLists != null) {
                            mallHomeLists.clear();
                        }
                        isBottom = false;
                        mallHomeLists.addAll(object.getList());



                        tvTotal.setText(""+object.getCount());
                        tvCurNum.setText("0");
                        // BaseApplication.testList is given the same list object, so later appends
                        // from loadMore are visible through it too.
                        BaseApplication.testList = mallHomeLists;

                        // The adapter is created once and keeps a reference to mallHomeLists;
                        // later loads change that list, notify the adapter and scroll back to the
                        // top.
                        if(mallAdapter == null){
                            mallAdapter = new MallGoodsAdapter(MallGoodsDetailActivity.this,mallHomeLists,bShow);
                            mRecyclerView.setAdapter(mallAdapter);
                        }else{
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                            mRecyclerView.scrollToPosition(0);
                        }
                    }else{

                        // An empty result clears the grid and sets the total label to 0, which the
                        // scroll listener parses.
                        showTips("无数据显示");
                        tvTotal.setText("0");
                        if (mallHomeLists != null) {
                            mallHomeLists.clear();
                        }

                        if(mallAdapter != null) {
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }else {
                    //关闭
                    hidePreDialog();
                    // A failed request only shows a message when the device is offline; otherwise
                    // it fails without a message.
                    if (!NetUtil.IsInNetwork(MallGoodsDetailActivity.this)) {
                        showTips("您尚未接入网络");
                    }

                }
            }
        });

    }



    /**
     * Each of the three tabs turns itself red and the other two back to the default colour, then
     * records its index in nType before opening the popup, because the popup item handler switches
     * on nType.
     */
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()){
            case R.id.title_right:
                OpenRightMenu(mDrawerLayout);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.title_back:

                onBackPressed();
                break;

            case R.id.mall_gender:
                tvGender.setTextColor(getResources().getColor(R.color.text_red));
                tvBrand.setTextColor(getResources().getColor(R.color.main_text_color));
                tvOrder.setTextColor(getResources().getColor(R.color.main_text_color));
                nType = 0;
                showPopUpwindow(view,nType);
                break;

            case R.id.mall_brand:
                tvBrand.setTextColor(getResources().getColor(R.color.text_red));
                tvGender.setTextColor(getResources().getColor(R.color.main_text_color));
                tvOrder.setTextColor(getResources().getColor(R.color.main_text_color));
                nType = 1;
                showPopUpwindow(view,nType);
                break;

            case R.id.mall_order:
                tvOrder.setTextColor(getResources().getColor(R.color.text_red));
                tvBrand.setTextColor(getResources().getColor(R.color.main_text_color));
                tvGender.setTextColor(getResources().getColor(R.color.main_text_color));
                nType = 2;
                showPopUpwindow(view, nType);
                break;

            default:
                break;
        }
    }



    //右侧菜单筛选
    public void OpenRightMenu(View v) {
        // The current options go to the fragment as a JSON string under "data", with type 0, and
        // the fragment replaces whatever is in the filter container.
        Fragment fragment = new RightFilterFragment();
        Bundle bundle = new Bundle();
        if(mInfos != null){
            Gson gson = new Gson();
            String result = gson.toJson(mInfos);
            bundle.putString("data",result);
        }

        bundle.putInt("type", 0);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.filter_content, fragment).commit();
        mDrawerLayout.openDrawer(Gravity.RIGHT);
        // Unlocked only while open, so the user can swipe the drawer shut; onDrawerClosed locks it
        // again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }


    //加载更多
    private void loadMore(){
        // Each extra page moves the offset 40 further on, and the first-page loaders reset it to
        // 0. Later pages send count 0, while first pages send 1. One page is asked at a time: a
        // failed page gives its offset back, and a reply that comes after a first-page loader
        // reset the offset belongs to the old query and is dropped.
        if (isLoading)
            return;
        isLoading = true;
        nOffset+=40;
        // The offset is captured so the reply can tell whether it is stale. If page 40 is in
        // flight and a filter tap resets nOffset to 0, the reply sees 40 != 0 and is ignored.
        final int offset = nOffset;
        post.setCount(0);
        if(source == 1){//搜索接口

            HttpRequest.getInstance().getSearchGoods(mHandle, nOffset, post, new MsgCallBack() {
                @Override
                public void onResult(HttpMessage msg) {
                    // isLoading is cleared before the staleness check, so a dropped reply does not
                    // block the paging of the new query.
                    isLoading = false;
                    if (offset != nOffset)
                        return;
                    if(msg.isSuccess()){
                        MallGoodsDetailObject object = (MallGoodsDetailObject)msg.obj;
                        if(object != null && object.getList().size() > 0){
                            mallHomeLists.addAll(object.getList());
                            mRecyclerView.getAdapter().notifyDataSetChanged();

                        }else{

                            // An empty later page marks the end; isBottom stays set until a
                            // non-empty first page clears it.
                            isBottom = true;
                        }
                    }else{
                        nOffset-=40;
                    }
                }
            });

        }else{
            HttpRequest.getInstance().getMallHomeDetailOrderGoods(nFromIn,nOffset,post, mHandle, new MsgCallBack() {
                @Override
                public void onResult(HttpMessage msg) {
                    isLoading = false;
                    if (offset != nOffset)
                        return;
                    if(msg.isSuccess()){
                        MallGoodsDetailObject object = (MallGoodsDetailObject)msg.obj;
                        if(object != null && object.getList().size() > 0){
                            mallHomeLists.addAll(object.getList());
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        }else{
                            isBottom = true;
                        }
                    }else{
                        nOffset-=40;
                    }
                }
            });

        }


    }


    /**
     * Builds a new popup on each tab tap, listing the options of one tab in a two-column grid.
     * Taps change the check flags and the joined id strings, then reload page one.
     */
    private void showPopUpwindow(View v,int type){

        CustomEvent.onEvent(mContext,((BaseApplication)getApplication()).getDefaultTracker(),"MallGoodsDetailActivity","MallFilter");
        // Clears the search overlay reference; addRecord and showSearchView manage the next
        // overlay.
        searchPopupWindow = null;
        view = LayoutInflater.from(this).inflate(R.layout.pop_goods_type,null);
        mPopRecycleView = (RecyclerView)view.findViewById(R.id.recycler_mall_type);
        final LinearLayout llytTips = (LinearLayout) view.findViewById(R.id.llyt_tips);
        int height = 0;
        mPopRecycleView.setLayoutManager(new GridLayoutManager(this,2));
        mPopRecycleView.setItemAnimator(new DefaultItemAnimator());
        switch(type){
            case 0:
                // The height is 32dp per option, counting the catch-all entry, and is capped at
                // half the screen further down.
                height = mInfos.getGenders().size() * SimpleUtils.dp2px(this,32);
                break;
            case 1:
                height = mInfos.getBrands().size() * SimpleUtils.dp2px(this,32);

                // When the brand list has more than six entries and the preference flag is not yet
                // set, a tip fades in over 1s after 0.5s. The flag is saved at once, so the tip
                // appears this one time.
                if (mInfos.getBrands().size() > 6 && !MyPreference.takeSharedPreferences(mContext, MyPreference.BANER_FILTER)) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setDuration(1000);
                    alphaAnimation.setStartOffset(500);
                    llytTips.setVisibility(View.VISIBLE);
                    llytTips.setAnimation(alphaAnimation);
                    alphaAnimation.startNow();
                    MyPreference.saveSharedPreferences(mContext, MyPreference.BANER_FILTER, true);

                    //动画开始
                    final Handler mHandler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 10:
                                    if (llytTips.getVisibility() == View.VISIBLE) {
                                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                                        alphaAnimation.setFillAfter(true);
                                        alphaAnimation.setDuration(1000);
                                        llytTips.setVisibility(View.INVISIBLE);
                                        llytTips.setAnimation(alphaAnimation);
                                        alphaAnimation.startNow();
                                    }
                                    break;
                            }
                        }
                    };
                    final Timer timer = new Timer();
                    // Three seconds after showing, the timer sends message 10 to fade the tip out
                    // if it is still visible, then cancels itself after this single run.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(10);
                            timer.cancel();
                        }
                    }, 3000);
                }
                break;
            // In search mode the third tab shows the sort options; in listing mode it shows the
            // categories.
            case 2:
                if(source == 1){ //搜索结果的排序选项
                    height = mInfos.getSorts().size() * SimpleUtils.dp2px(this,32);
                }else{
                    height = mInfos.getCategories().size() * SimpleUtils.dp2px(this,32);
                }
                break;
        }

        // Example: on a 1920px-tall screen the popup height is capped at 960px, however many
        // options there are.
        if(height > mScreenHeight / 2){
            filterPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, mScreenHeight/2);
        }else{
            filterPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        adapter = new PopMallTypeAdapter(this, mInfos,type,0,source);
        mPopRecycleView.setAdapter(adapter);
        filterPopupWindow.setFocusable(true);
        filterPopupWindow.setOutsideTouchable(true);
        // Setting a background drawable lets the outside-touch setting dismiss the popup when the
        // user taps outside it.
        filterPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        filterPopupWindow.showAsDropDown(v);
        // Dims the whole window while the popup is open; the dismiss listener restores full
        // opacity.
        setBackgroundAlpha(0.7f);

        adapter.setOnItemActionListener(new PopMallTypeAdapter.OnItemActionListener() {
            @Override
            public void onItemClickListener(View v, int pos) {

                // While the brand tip is visible, the first tap only fades the tip out and is not
                // applied as a selection.
                if (llytTips.getVisibility() == View.VISIBLE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setDuration(1000);
                    llytTips.setVisibility(View.INVISIBLE);
                    llytTips.setAnimation(alphaAnimation);
                    alphaAnimation.startNow();
                    return;
                }

                switch (nType){

                    case 0: //性别
                        SortInfo gInfo = mInfos.getGenders().get(pos);
                        // A tap on the catch-all entry checks it, empties the gender string and
                        // unchecks every other gender.
                        if(pos == 0){
                            gInfo.setCheck(true);
                            genders = "";
                            for(int i=1;i<mInfos.getGenders().size();i++){
                                mInfos.getGenders().get(i).setCheck(false);
                            }
                        }else{
                            // Other entries toggle, and their key is added to or removed from the
                            // comma string.
                            if(gInfo.isCheck()){
                                gInfo.setCheck(false);
                                genders = getRemoveGenders(genders,gInfo.getKey());//移除
                            }else{
                                gInfo.setCheck(true);

                                genders = getAddGenders(genders,gInfo.getKey());
                            }

                            // checkSelected also counts index 0. Starting from [all] checked,
                            // tapping entry 1 gives [all, 1]; the scan finds a check and unchecks
                            // the catch-all. Tapping entry 1 again leaves nothing checked, so the
                            // catch-all is checked again.
                            if(checkSelected(nType)){//全部没有选择
                                mInfos.getGenders().get(0).setCheck(true);
                            }else{
                                mInfos.getGenders().get(0).setCheck(false);
                            }

                        }

                        adapter.notifyDataSetChanged();

                        // Each tap reloads page one at once, with the popup still open.
                        getDataBySource();

                        break;

                    case 1://品牌
                        SortInfo bInfo = mInfos.getBrands().get(pos);
                        if(pos == 0){
                            bInfo.setCheck(true);
                            brand_ids = "";
                            for(int i=1;i<mInfos.getBrands().size();i++){
                                mInfos.getBrands().get(i).setCheck(false);
                            }
                        }else{
                            if(bInfo.isCheck()){
                                bInfo.setCheck(false);
                                // Brands are tracked by their numeric id, not by their key as
                                // genders are.
                                brand_ids = getRemoveGenders(brand_ids,String.valueOf(bInfo.getId()));//移除
                            }else{
                                bInfo.setCheck(true);
                                brand_ids = getAddGenders(brand_ids,String.valueOf(bInfo.getId()));
                            }

                            if(checkSelected(nType)){//全部没有选择
                                mInfos.getBrands().get(0).setCheck(true);
                            }else{
                                mInfos.getBrands().get(0).setCheck(false);
                            }
                        }

                        getDataBySource();
                        adapter.notifyDataSetChanged();
                        break;

                    case 2://商品品类或者排序

                            // Search sort is single-choice. Picking an entry unchecks every entry,
                            // including the catch-all, then checks that entry and sets sort_ids to
                            // its id alone. Tapping the checked entry again clears sort_ids.
                            if(source == 1){  // 代表搜索结果点击排序
                                SortInfo cInfo = mInfos.getSorts().get(pos);
                                if(pos == 0){
                                    cInfo.setCheck(true);
                                    sort_ids = "";
                                    for(int i=1;i<mInfos.getSorts().size();i++){
                                        mInfos.getSorts().get(i).setCheck(false);
                                    }
                                }else{
                                    if(cInfo.isCheck()){
                                        cInfo.setCheck(false);
                                        sort_ids = "";
                                    }else{
                                        for(int i = 0;i<mInfos.getSorts().size();i++){   //单选
                                            if (mInfos.getSorts().get(i).isCheck()){
                                                mInfos.getSorts().get(i).setCheck(false);
                                            }
                                        }
                                        cInfo.setCheck(true);
                                        sort_ids = ""+cInfo.getId();
                                    }

                                    if(checkSelected(nType)){//全部没有选择
                                        mInfos.getSorts().get(0).setCheck(true);
                                    }else{
                                        mInfos.getSorts().get(0).setCheck(false);
                                    }
                                }

                            }else{ //商品品类

                                // Categories work like brands: a multi-select list of ids joined
                                // by commas, with index 0 meaning no category filter.
                                SortInfo cInfo = mInfos.getCategories().get(pos);
                                if(pos == 0){
                                    cInfo.setCheck(true);
                                    category_ids = "";
                                    for(int i=1;i<mInfos.getCategories().size();i++){
                                        mInfos.getCategories().get(i).setCheck(false);
                                    }
                                }else{
                                    if(cInfo.isCheck()){
                                        cInfo.setCheck(false);
                                        category_ids = getRemoveGenders(category_ids,String.valueOf(cInfo.getId()));//移除
                                    }else{
                                        cInfo.setCheck(true);
                                        category_ids = getAddGenders(category_ids,String.valueOf(cInfo.getId()));
                                    }

                                    if(checkSelected(nType)){//全部没有选择
                                        mInfos.getCategories().get(0).setCheck(true);
                                    }else{
                                        mInfos.getCategories().get(0).setCheck(false);
                                    }
                                }
                            }

                            getDataBySource();


                        adapter.notifyDataSetChanged();
                        break;
                }
            }

        });


        // Closing the popup resets all three tab colours, hides the tip and removes the window
        // dimming.
        filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                tvOrder.setTextColor(getResources().getColor(R.color.main_text_color));
                tvBrand.setTextColor(getResources().getColor(R.color.main_text_color));
                tvGender.setTextColor(getResources().getColor(R.color.main_text_color));
                llytTips.setVisibility(View.GONE);

                setBackgroundAlpha(1f);

            }
        });



    }

    /**
     * Changes the alpha of the whole activity window and adds the dim-behind flag; 0.7 dims it
     * while a popup is open and 1 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * Returns true when no entry of the chosen list is checked, the catch-all included. Type 2
     * checks the sort list in search mode and the category list otherwise. Any other type returns
     * true.
     */
    private boolean checkSelected(int type){
        int size;
        switch (type){
            case 0: //性别
                size = mInfos.getGenders().size();
                for(int i =0;i<size;i++){
                    if(mInfos.getGenders().get(i).isCheck()){
                        return false;
                    }
                }
                break;
            case 1://品牌
                size = mInfos.getBrands().size();
                for(int i =0;i<size;i++){
                    if(mInfos.getBrands().get(i).isCheck()){
                        return false;
                    }
                }
                break;
            case 2://品类或者商品排序
                if(source == 1){ //代表搜索结果的排序
                    size = mInfos.getSorts().size();
                    for(int i =0;i<size;i++){
                        if(mInfos.getSorts().get(i).isCheck()){
                            return false;
                        }
                    }
                }else{ //代表品类
                    size = mInfos.getCategories().size();
                    for(int i =0;i<size;i++){
                        if(mInfos.getCategories().get(i).isCheck()){
                            return false;
                        }
                    }
                }


                break;
        }

        return true;
    }


    /**
     * Removes a posted runnable that has not yet run before posting a new one, so only the latest
     * one waits on the main handler; a request that has already been sent is not affected.
     */
    private void getLimitData(){
       if(myRunnable!=null){
           mHandle.removeCallbacks(myRunnable);
       }
        myRunnable=new MyRunnable();

       mHandle.post(myRunnable);
    }

    public class MyRunnable implements Runnable{

        @Override
        public void run() {
            // The option request carries shopId under "id", and nFromIn selects which kind of id
            // that is.
            HashMap<String,Object> maps = new HashMap<String, Object>();
            maps.put("id",shopId);
            HttpRequest.getInstance().getMallHomeLimitOption(nFromIn,maps,mHandle,new MsgCallBack() {
                @Override
                public void onResult(HttpMessage msg) {
                    if(msg.isSuccess()){
                        MallLimitOptionObject object = (MallLimitOptionObject)msg.obj;
                        if(object != null){
                            if(object != null && object.getList() != null) {

                                // Categories are grouped by product_type_id so that entries of one
                                // type end up next to each other. For [A(type 1), B(type 2),
                                // C(type 1)], A and C sit together and B forms its own group.
                                // Order within a group follows the server, and the order of the
                                // groups follows HashMap iteration.
                                ArrayList<SortInfo> caList = object.getList().getCategories();
                                HashMap<String,ArrayList<SortInfo>> maps=new HashMap<String, ArrayList<SortInfo>>();

                                for(int i=0;i<caList.size();i++){
                                    String productTypeId=caList.get(i).getProduct_type_id()+"";
                                   if(maps.get(productTypeId)==null){
                                    ArrayList<SortInfo> productTypeIds=new ArrayList<SortInfo>();
                                       productTypeIds.add(caList.get(i));
                                       maps.put(productTypeId,productTypeIds);

                                   }else{
                                       ArrayList<SortInfo> productTypeIds=maps.get(productTypeId);
                                       productTypeIds.add(caList.get(i));
                                       maps.put(productTypeId,productTypeIds);
                                   }
                                }
                                Iterator<Map.Entry<String, ArrayList<SortInfo>>> iter = maps.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry<String, ArrayList<SortInfo>> entry = iter.next();
                                    ArrayList<SortInfo>  productCategories= entry.getValue();
                                    mInfos.getCategories().addAll(productCategories);
                                }

                                // The server options are appended after the entries already in
                                // each list, so the catch-all entry stays at index 0.
                                mInfos.getGenders().addAll(object.getList().getGenders());
                                mInfos.getBrands().addAll(object.getList().getBrands());
                                mInfos.getPrice_ranges().addAll(object.getList().getPrice_ranges());
                                mInfos.getSorts().addAll(object.getList().getSorts());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes one id from a comma list. "3,5,7" without "5" gives "3,7"; "3,5" without "3" gives
     * "5", because an empty target takes the next element without a comma. "" gives "".
     */
    private String getRemoveGenders(String orignal,String key){
        String target = "";
        String[] array = orignal.split(",");
        int length = array.length;
        for(int i=0;i<length;i++){
            if(array[i].equals(key)){
                array[i] = "";
            }
            if(target.equals("")){
                target += array[i];
            }else{
                if(!TextUtils.isEmpty(array[i])){
                    target +=",";
                    target += array[i];
                }
            }

        }
        return target;
    }

    /**
     * Appends a key with a comma separator. "" plus "4" gives "4", and "4" plus "9" gives "4,9".
     */
    private String getAddGenders(String orignal,String key){

        if(orignal.equals("")){
            orignal += key;
        }else{
            orignal += ",";
            orignal += key;
        }
        return orignal;
    }

    /**
     * Takes a complete options object, closes the drawer and replaces mInfos with it. It rebuilds
     * the gender, category, price and sort strings from the check flags and reloads page one for
     * the current source.
     */
    public void getCommitData(MallLimitOptionInfo data){
        mDrawerLayout.closeDrawers();
        if(data != null){

            genders = "";
            category_ids = "";
            sort_ids = "";
            price_ranges_id = "";
            mInfos = data;
            for(int i=0;i<mInfos.getGenders().size();i++){
                SortInfo gInfo = mInfos.getGenders().get(i);
                if(gInfo.isCheck()){
                    if(genders.equals("")){
                        genders = gInfo.getKey();
                    }else{
                        genders +=",";
                        genders +=gInfo.getKey();
                    }
                }
            }

            // Checked categories with ids 12 and 15 give "12,15"; with none checked the string
            // stays empty.
            for(int i=0;i<mInfos.getCategories().size();i++){
                SortInfo cInfo = mInfos.getCategories().get(i);
                if(cInfo.isCheck()){
                    if(category_ids.equals("")){
                        category_ids = ""+cInfo.getId();
                    }else{
                        category_ids +=",";
                        category_ids +=cInfo.getId();
                    }
                }
            }

            for(int i=0;i<mInfos.getPrice_ranges().size();i++){
                SortInfo pInfo = mInfos.getPrice_ranges().get(i);
                if(pInfo.isCheck()){
                    if(price_ranges_id.equals("")){
                        price_ranges_id = ""+pInfo.getId();
                    }else{
                        price_ranges_id +=",";
                        price_ranges_id +=pInfo.getId();
                    }
                }
            }


            for(int i=0;i<mInfos.getSorts().size();i++){
                SortInfo sInfo = mInfos.getSorts().get(i);
                if(sInfo.isCheck()){
                    if(sort_ids.equals("")){
                        sort_ids = ""+sInfo.getId();
                    }else{
                        sort_ids +=",";
                        sort_ids +=sInfo.getId();
                    }
                }
            }


            // getSearchGoodsList does not use its argument; the search word already stored in post
            // is what selects the results.
            if(source == 1){

                getSearchGoodsList("");//默认搜索为空串
            }else{
                getMallData();
            }


        }
    }


    @Override
    public void onBackPressed() {
        // Clearing the search box and setting RESULT_OK before finishing hands a plain OK result
        // back to the caller.
        mAutoCompleteTextView.setText("");
        setResult(RESULT_OK);
        finish();
    }


    //搜索到结果的商品详情
    private void getSearchGoodsList(String keyword){
        showPreDialog("正在加载");
        nOffset = 0;
        post.setCategory_ids(category_ids);
        post.setGenders(genders);
        post.setBrand_ids(brand_ids);
        post.setCount(1);
        post.setSort_id(sort_ids);
        post.setPrice_ranges_id(price_ranges_id);
        HttpRequest.getInstance().getSearchGoods(mHandle, nOffset, post, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {

                if(msg.isSuccess()){
                    MallGoodsDetailObject object = (MallGoodsDetailObject)msg.obj;
                    // The dialog is closed as soon as a successful reply arrives, before the
                    // result is checked.
                    hidePreDialog();
                    if (object != null && object.getList().size() > 0) {
                        if (mallHomeLists != null) {
                            mallHomeLists.clear();
                        }
                        isBottom = false;
                        mallHomeLists.addAll(object.getList());
                        tvTotal.setText(""+object.getCount());
                        tvCurNum.setText("0");
                        BaseApplication.testList = mallHomeLists;

                        if(mallAdapter == null){

                            mallAdapter = new MallGoodsAdapter(MallGoodsDetailActivity.this,mallHomeLists,bShow);
                            mRecyclerView.setAdapter(mallAdapter);
                            rl_reminder.setVisibility(View.GONE);
                            hidePreDialog();

                        }else{
                            rl_reminder.setVisibility(View.GONE);
                            mallAdapter.setmLists(mallHomeLists);
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                            mRecyclerView.scrollToPosition(0);
                        }
                    }else{

                        showTips("无数据显示");
                        rl_reminder.setVisibility(View.VISIBLE);
                        tvTotal.setText("0");
                        if (mallHomeLists != null) {
                            mallHomeLists.clear();
                        }

                        if(mallAdapter != null) {
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        }

                    }
                }else {
                    //关闭
                    hidePreDialog();
                    if (!NetUtil.IsInNetwork(MallGoodsDetailActivity.this)) {
                        showTips("您尚未接入网络");
                    }
                }
            }
        });

        // These run right after the request is sent, not when its reply arrives, so the search box
        // loses focus and the clear icon hides at once.
        mAutoCompleteTextView.clearFocus();
        ivClean.setVisibility(View.GONE);

    }




    //搜索第一次加载商品属性限制数据
    private void getSearchLimitList(String word){
        HttpRequest.getInstance().getSearchLimitList(mHandle,word,new MsgCallBack() {

            @Override
            public void onResult(HttpMessage msg) {
                if(msg.isSuccess()){
                    MallLimitOptionObject object = (MallLimitOptionObject)msg.obj;
                    if(object != null){
                            if(object.getList().getGenders() != null){
                                initDefaultFirstData(mInfos.getGenders(),0);
                                mInfos.getGenders().addAll(object.getList().getGenders());
                            }

                            if(object.getList().getBrands() != null){
                                initDefaultFirstData(mInfos.getBrands(),1);
                                mInfos.getBrands().addAll(object.getList().getBrands());
                            }

                            if(object.getList().getSorts() != null){
                                initDefaultFirstData(mInfos.getSorts(),2);
                                mInfos.getSorts().addAll(object.getList().getSorts());
                            }


                        }
                }


            }
        });
    }


    /**
     * Reloads page one from the endpoint that matches the current mode; every filter tap in the
     * popup goes through here.
     */
    private void getDataBySource(){
        if(source == 1){

            getSearchGoodsList("");

        }else{

            getMallData();

        }

    }



    /*******
     * 点击搜素框弹出搜索界面
     ***/
    private void showSearchView(){
        view = LayoutInflater.from(mContext).inflate(R.layout.search_activity_layout, null);
        searchPopupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // INPUT_METHOD_NEEDED with the visible, adjust-resize soft input mode keeps the keyboard
        // up and resizes the overlay around it.
        searchPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        searchPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);



        mLayoutInflater = LayoutInflater.from(mContext);

        myScrollView = (ScrollView) view.findViewById(R.id.myscrollView);
        tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.tfl_prices);
        wordsLinearLayout = (LinearLayout) view.findViewById(R.id.ll_words);
        mListView = (AllListView) view.findViewById(R.id.lv_record);
        tv_record = (TextView) view.findViewById(R.id.tv_record);
        tv_clean_record = (TextView) view.findViewById(R.id.tv_clean_record);

        mAutoCompleteTextView.requestFocus();
        mAutoCompleteTextView.setFocusable(true);


        searchPopupWindow.setFocusable(false);
        searchPopupWindow.setOutsideTouchable(false);

         searchPopupWindow.showAsDropDown(mAutoCompleteTextView);



        initData();

        initSearchEvent();

        showInput();



    }



    private void showInput() {

        Timer timer = new Timer();
    }


    /**
     * An empty text switches back to the history panel. Otherwise the words in data are
     * prefix-matched without regard to case ("ab" matches "ABC"), a RecordAdapter is built whose
     * clicks run addRecord, and the keyboard is shown.
     */
    private void filterData(String filterStr) {

        ArrayList<String> wordsList = new ArrayList<String>();
        if (TextUtils.isEmpty(filterStr)) {

            wordsLinearLayout.setVisibility(View.GONE);
            myScrollView.setVisibility(View.VISIBLE);
        } else {
            wordsList.clear();
            if (data != null) {
                for (int i = 0; i < data.length; i++) {
                    String word = data[i];
                    if (word.toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                        wordsList.add(word);
                    }
                }
            }

            RecordAdapter recordAdapter = new RecordAdapter(wordsList, mContext, 2);

            recordAdapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
                @Override
                public void onClickListener(String record) {
                    addRecord(record);
                }
            });
            Util.showIMETool(mContext, view);


        }
    }

    /********
     * 热门搜索词搜索请求
     ******/
    private String stamp;

    /**
     * Fills the hot-word tags from the server. words is kept in a field because the tag click
     * handler indexes into it by position.
     */
    private void getSearchHotWords() {
        HttpRequest.getInstance().getSearchHotWords(mHandle, new MsgCallBack() {


            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {

                    hotWords = (SearchHotWords) msg.obj;

                    words = hotWords.getWords(); //单词集合

                    tagAdapter = new TagAdapter<String>(words) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tvPrices = (TextView) mLayoutInflater.inflate(R.layout.search_words_item, tagFlowLayout, false);
                            tvPrices.setText(words[position]);
                            return tvPrices;
                        }
                    };
                    tagFlowLayout.setAdapter(tagAdapter);

                }
            }
        });


    }

    /*******
     * 服务器返回来做热点搜索词
     *****/

    public void getShopSearchData() {
        HttpRequest.getInstance().getShopSearchData(mHandle, stamp, new MsgCallBack() {


            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    hotData = (SearchHotWords) msg.obj;

                    if (hotData.getData() != null) {
                        Gson gson = new Gson();
                        String mJsonStream = gson.toJson(hotData);

                        Util.saveServerSearchData(mHandle, sharedPreferences, mJsonStream);

                    }

                }

            }
        });
    }

    /**
     * Reloads the cached popular data and stamp before the hot words are fetched, then asks the
     * server for newer popular data with that stamp.
     */
    private void initData() {

        Gson gson = new Gson();

        String result = sharedPreferences.getString("popularData","");
        popularDataObject = gson.fromJson(result, PopularDataObject.class);

        if (popularDataObject != null) {
            arrayList = popularDataObject.arrayList;
            stamp = popularDataObject.stamp;
        }



        getSearchHotWords();

        getShopSearchData();

    }


    /**
     * Wires the overlay views inflated by showSearchView; it runs again on each new overlay
     * because those views are new.
     */
    private void initSearchEvent() {


/*********
 *点击热词
 * *******/
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {


                // A hot-word tap searches that word through addRecord and hides the keyboard;
                // returning false leaves the tap to the layout's own handling as well.
                addRecord(words[position]);

                Util.hintIMETool(mContext, view);

                return false;
            }
        });


        /********
         * 点击搜索历史词
         * ******/

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position matches listrecord because the history adapter was built from that
                // same newest-first, five-entry list.
                addRecord(listrecord.get(position));

                Util.hintIMETool(mContext, view);
            }
        });


        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any text shows the suggestion panel and the clear icon; empty text hides both and
            // brings the history panel back.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordsLinearLayout.setVisibility(View.VISIBLE);
                myScrollView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(s.toString())) {
                    ivClean.setVisibility(View.GONE);
                    wordsLinearLayout.setVisibility(View.GONE);
                    myScrollView.setVisibility(View.VISIBLE);
                } else {
                    ivClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        /*********
         * 设置scrollview滑动软键盘隐藏
         ****/
        myScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                NBSEventTrace.onTouchEvent(v, motionEvent);

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        Util.hintIMETool(MallGoodsDetailActivity.this, v);
                        break;
                }
                return false;
            }
        });




/********
 * 清空搜索历史
 * *******/

        tv_clean_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // Clearing empties the shown list and the stored history, then swaps the clear
                // link for the empty-history label.
                listrecord.clear();

                mRecordAdapter.notifyDataSetChanged();

                Util.cleanLocalSearchRecord(mHandle, sharedPreferences);


                tv_clean_record.setVisibility(View.GONE);

                tv_record.setVisibility(View.VISIBLE);
            }
        });



        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Emptying the box fires the text watcher, which hides the clear icon and shows
                // the history panel again.
                mAutoCompleteTextView.setText("");
            }
        });


    }


    /**
     * Runs a search for a chosen word. An empty word only shows a toast. Otherwise the word is
     * moved to the end of the stored history, the overlay is closed, the gender, brand and sort
     * strings are reset, and page one and the options are loaded for the word.
     */
    private void addRecord(String word){
        if(TextUtils.isEmpty(word)){
            Util.toast(mContext, "搜索不能为空", true);
        }else{
            ArrayList<String> mList = new ArrayList<String>();
            Gson gson = new Gson();
            String result = sharedPreferences.getString("record", "");
            SearchRecordObject object = gson.fromJson(result, SearchRecordObject.class);

            if (object != null) {
                mList = object.getList();

                // Entries equal to the word are removed before it is appended. History [a,b,c]
                // with "b" becomes [a,c,b], which the overlay later shows as [b,c,a].
                for (int i=0;i<mList.size();i++){
                    if(word.equals(mList.get(i).toString())){
                        mList.remove(i);
                    }
                }

            }

            mList.add(word);


            this.object = new SearchRecordObject();

            this.object.setList(mList);

            Gson gsons = new Gson();
            String mJsonStrings = gsons.toJson(this.object);

            //往本地中写入搜索查询记录
            Util.saveLocalSearchRecord(mHandle, sharedPreferences, mJsonStrings);

            searchPopupWindow.dismiss();

            searchPopupWindow = null;
            // The encoded form goes into the field and into post for the requests, and the decoded
            // form goes back into the search box.
            word = URLEncoder.encode(word);
            post.setWord(word);
            brand_ids = "";
            genders = "";
            sort_ids = "";
            getSearchGoodsList(word);
            getSearchLimitList(word);
            wordsLinearLayout.setVisibility(View.GONE);

            mAutoCompleteTextView.setText(URLDecoder.decode(word));


            mAutoCompleteTextView.clearFocus();
            ivClean.setVisibility(View.GONE);

        }

    }


    /**
     * Resets a list to its single checked catch-all entry: types 0, 1 and 2 match the gender,
     * brand and sort defaults of initDefaultData. Any other type leaves the list empty.
     */
    private void initDefaultFirstData(ArrayList<SortInfo> list,int type){

        list.clear();
        switch (type){
            case 0:
                SortInfo gInfo = new SortInfo();
                gInfo.setCheck(true);
                gInfo.setName("所有人群");
                gInfo.setKey("");
                list.add(gInfo);
                break;

            case 1:
                SortInfo bInfo = new SortInfo();
                bInfo.setCheck(true);
                bInfo.setName("所有品牌");
                list.add(bInfo);
                break;

            case 2:
                SortInfo sInfo = new SortInfo();
                sInfo.setCheck(true);
                sInfo.setName("默认排序");
                list.add(sInfo);
                break;
        }

    }




}
