/*
 * Runs a message centre screen with two expandable sections, logistics and community, each showing
 * an unread-count badge and a swipe-to-delete list of notifications. onCreate calls initViews,
 * initEvents and init in that order. initViews must run first because initEvents attaches
 * listeners to the views it finds, and init then fetches the badge counts. Tapping a section
 * header toggles its panel. Opening a panel fetches the first page once, and closing it refreshes
 * that section's badge. The two ArrayLists are handed to the adapters, so later appends from
 * paging and removals from deletes reach the screen through notifyDataSetChanged.
 */
package cn.zalnotix.shiji.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.adapter.MessageCentListAdapter;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.NotifyDetailCount;
import cn.zalnotix.shiji.models.NotifyListItem;
import cn.zalnotix.shiji.models.NotifyListObject;
import cn.zalnotix.shiji.utils.SimpleUtils;
import cn.zalnotix.shiji.widgets.MySwipeMenuListview;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * Each HttpRequest call here is given mHandler, and every result is handled in a MsgCallBack that
 * updates the view fields below.
 */
public class MessageCenterActivity extends BaseAppCompatActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvtitle;

	private RelativeLayout rlytLogistics;
	private RelativeLayout rlytCommunity;
	private RelativeLayout rlytOther;

	private LinearLayout llytLogistics;
	private LinearLayout llytCommunity;
	private MySwipeMenuListview mCommunityListView;
	private MySwipeMenuListview mLogisticsListView;
	private MySwipeMenuListview mOtherListView;

	private TextView tvLogistics;
	private TextView tvCommunity;
	private TextView tvOther;

	/**
	 * These stay null until a first page comes back with at least one item. getListData tests them
	 * for null to decide whether to fetch, and the same instance is passed to the adapter.
	 */
	private ArrayList<NotifyListItem> mLogisticsLists;
	private ArrayList<NotifyListItem> mCommunityLists;

	/**
	 * Each list gets its own footer, inflated from the same layout, because a view can only have
	 * one parent. The footer sits after the data rows, so its position equals the list size.
	 */
	private LinearLayout mLogisticsFooterView;
	private LinearLayout mCommunityFooterView;

	/**
	 * The type passed to getNotifyList and upDateMessageNumber.
	 */
	public static final int LOGISTICS_TYPE = 1;
	/**
	 * In the count and first-page callbacks, any type other than LOGISTICS_TYPE is handled as
	 * community.
	 */
	public static final int COMMUNITY_TYPE = 2;
	private MessageCentListAdapter mAdapterLogistics;
	private MessageCentListAdapter mAdapterCommunity;

	/**
	 * Created in onCreate before initViews runs, so every request made afterwards has a handler to
	 * report on.
	 */
	private Handler mHandler;
	private ProgressBar mCommunityProgressBar,mLogisticsProgressBar;
	private TextView tvCommunityLoard,tvLogisticsLoard;
	private LinearLayout llyCommunityLoardMore,llyLogisticsLoardMore;
	private ScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up views by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		mHandler = new Handler();
		initViews();
		initEvents();
		init();
	}

	private void initView() {

		LayoutInflater inflater = LayoutInflater.from(this);
		mScrollView = (ScrollView) findViewById(R.id.mine_scroll);
		mScrollView.smoothScrollTo(0,0);
		mCommunityFooterView = (LinearLayout) inflater.inflate(R.layout.mine_footer_view,null);
		mLogisticsFooterView = (LinearLayout) inflater.inflate(R.layout.mine_footer_view,null);
		llyCommunityLoardMore = (LinearLayout) mCommunityFooterView.findViewById(R.id.lly_loard_more);
		mCommunityProgressBar = (ProgressBar) mCommunityFooterView.findViewById(R.id.pro_lord_more);
		tvCommunityLoard = (TextView) mCommunityFooterView.findViewById(R.id.msg_loard_more);

		llyLogisticsLoardMore = (LinearLayout) mLogisticsFooterView.findViewById(R.id.lly_loard_more);
		mLogisticsProgressBar = (ProgressBar) mLogisticsFooterView.findViewById(R.id.pro_lord_more);
		tvLogisticsLoard = (TextView) mLogisticsFooterView.findViewById(R.id.msg_loard_more);

		rlytLogistics = (RelativeLayout) findViewById(R.id.msg_logistics);
		rlytCommunity = (RelativeLayout) findViewById(R.id.msg_community);
		rlytOther = (RelativeLayout) findViewById(R.id.msg_other);

		llytLogistics = (LinearLayout) findViewById(R.id.llyt_logistics);
		mLogisticsListView = (MySwipeMenuListview) findViewById(R.id.logistics_list);
		llytCommunity = (LinearLayout) findViewById(R.id.llyt_community);
		mCommunityListView = (MySwipeMenuListview) findViewById(R.id.community_list);

		mOtherListView = (MySwipeMenuListview) findViewById(R.id.other_list);

		//给ListView设置向左滑动出现删除按钮事件
		mLogisticsListView.addFooterView(mLogisticsFooterView);
		mCommunityListView.addFooterView(mCommunityFooterView);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());// 设置背景颜色
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xEB, 100,
						103)));// 设置宽度
				deleteItem.setWidth(SimpleUtils.px2dp(MessageCenterActivity.this,
						(SimpleUtils.getScreenHeight(MessageCenterActivity.this)/4)));// 设置圖標
				deleteItem.setIcon(R.drawable.del_icon_normal);// 添加一个按钮到左滑视图
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mLogisticsListView.setMenuCreator(creator);
		mCommunityListView.setMenuCreator(creator);
		mOtherListView.setMenuCreator(creator);
		tvLogistics = (TextView) findViewById(R.id.tv_logistics_num);
		tvCommunity = (TextView) findViewById(R.id.tv_community_num);
		tvOther = (TextView) findViewById(R.id.other_count);

		ivBack = (ImageView) findViewById(R.id.title_back);
		tvtitle = (TextView) findViewById(R.id.title_txt);
		tvtitle.setText("消息中心");
		findViewById(R.id.title_right).setVisibility(View.GONE);
		getGroupData();
	}

	@Override
	protected void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		mScrollView = findViewById(R.id.mine_scroll);
		mScrollView.smoothScrollTo(0,0);
		// Two separate inflations produce two independent footers; the same child ids are then
		// looked up inside each one.
		mCommunityFooterView = (LinearLayout) inflater.inflate(R.layout.mine_footer_view,null);
		mLogisticsFooterView = (LinearLayout) inflater.inflate(R.layout.mine_footer_view,null);
		llyCommunityLoardMore = mCommunityFooterView.findViewById(R.id.lly_loard_more);
		mCommunityProgressBar = mCommunityFooterView.findViewById(R.id.pro_lord_more);
		tvCommunityLoard = mCommunityFooterView.findViewById(R.id.msg_loard_more);

		llyLogisticsLoardMore = mLogisticsFooterView.findViewById(R.id.lly_loard_more);
		mLogisticsProgressBar = mLogisticsFooterView.findViewById(R.id.pro_lord_more);
		tvLogisticsLoard = mLogisticsFooterView.findViewById(R.id.msg_loard_more);

		rlytLogistics = findViewById(R.id.msg_logistics);
		rlytCommunity = findViewById(R.id.msg_community);
		rlytOther = findViewById(R.id.msg_other);

		llytLogistics = findViewById(R.id.llyt_logistics);
		mLogisticsListView = findViewById(R.id.logistics_list);
		llytCommunity = findViewById(R.id.llyt_community);
		mCommunityListView = findViewById(R.id.community_list);

		mOtherListView = findViewById(R.id.other_list);

		//给ListView设置向左滑动出现删除按钮事件
		mLogisticsListView.addFooterView(mLogisticsFooterView);
		mCommunityListView.addFooterView(mCommunityFooterView);
		// One creator is shared by all three lists and adds a single delete item per row, so the
		// menu index in the click callbacks is always 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());// 设置背景颜色
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xEB, 100,
						103)));// 设置宽度
				// The width is a quarter of the screen height run through px2dp. For example, a
				// screen height of 1920 passes 480 to px2dp.
				deleteItem.setWidth(SimpleUtils.px2dp(MessageCenterActivity.this,
						(SimpleUtils.getScreenHeight(MessageCenterActivity.this)/4)));// 设置圖標
				deleteItem.setIcon(R.drawable.del_icon_normal);// 添加一个按钮到左滑视图
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mLogisticsListView.setMenuCreator(creator);
		mCommunityListView.setMenuCreator(creator);
		mOtherListView.setMenuCreator(creator);
		tvLogistics = findViewById(R.id.tv_logistics_num);
		tvCommunity = findViewById(R.id.tv_community_num);
		tvOther = findViewById(R.id.other_count);

		ivBack = findViewById(R.id.title_back);
		tvtitle = findViewById(R.id.title_txt);
		tvtitle.setText("消息中心");
		findViewById(R.id.title_right).setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		ivBack.setOnClickListener(this);
		rlytLogistics.setOnClickListener(this);
		rlytCommunity.setOnClickListener(this);
		rlytOther.setOnClickListener(this);
		mLogisticsListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position indexes straight into mLogisticsLists. Returning false tells
				// SwipeMenuListView to close the menu after the click.
				deleteMsg(mLogisticsLists.get(position).getId(), position, LOGISTICS_TYPE);
				return false;
			}
		});

		mLogisticsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Only the footer row triggers paging, and not while its page is loading. The current
				// list size is the offset, so the next page starts right after the loaded rows.
				if (position == mLogisticsLists.size() && mLogisticsProgressBar.getVisibility() != View.VISIBLE) {
					mLogisticsProgressBar.setVisibility(View.VISIBLE);
					tvLogisticsLoard.setText("加载中...");
					HttpRequest.getInstance().getNotifyList(LOGISTICS_TYPE, mLogisticsLists.size(), mHandler, new MsgCallBack() {
						@Override
						public void onResult(HttpMessage msg) {
							if (msg.isSuccess()) {
								NotifyListObject info = (NotifyListObject) msg.obj;
								// A null or empty page means there is nothing more to load, so the
								// whole footer is hidden and paging stops. On a failed request the
								// footer stays visible with its text reset, so the user can tap it
								// again.
								if (info.list != null && info.list.size() > 0){
									mLogisticsLists.addAll(info.list);
									mAdapterLogistics.notifyDataSetChanged();
									mLogisticsFooterView.setVisibility(View.VISIBLE);
									mLogisticsProgressBar.setVisibility(View.GONE);
									tvLogisticsLoard.setText("加载更多");
								}else{
									mLogisticsFooterView.setVisibility(View.GONE);
									mLogisticsProgressBar.setVisibility(View.GONE);
									tvLogisticsLoard.setVisibility(View.GONE);
								}
							} else {
								showTips(msg.message);
								mLogisticsFooterView.setVisibility(View.VISIBLE);
								mLogisticsProgressBar.setVisibility(View.GONE);
								tvLogisticsLoard.setText("加载更多");
							}
						}
					});
				}
			}
		});
		//给ListView设置菜单点击事件
		mCommunityListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The community list is deleted the same way, keyed by the row's position in
				// mCommunityLists.
				deleteMsg(mCommunityLists.get(position).getId(), position, COMMUNITY_TYPE);
				return false;
			}
		});
		mCommunityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Paging works as for logistics. The footer row is identified by its position
				// equalling the size of the loaded list, and a visible progress bar blocks
				// duplicate requests.
				if (position == mCommunityLists.size() && mCommunityProgressBar.getVisibility() != View.VISIBLE) {
					mCommunityProgressBar.setVisibility(View.VISIBLE);
					tvCommunityLoard.setText("加载中...");
					HttpRequest.getInstance().getNotifyList(COMMUNITY_TYPE, mCommunityLists.size(), mHandler, new MsgCallBack() {
						@Override
						public void onResult(HttpMessage msg) {
							hidePreDialog();
							if (msg.isSuccess()) {
								NotifyListObject info = (NotifyListObject) msg.obj;
								if (info.list != null && info.list.size() > 0){
									mCommunityLists.addAll(info.list);
									mAdapterCommunity.notifyDataSetChanged();
									mCommunityFooterView.setVisibility(View.VISIBLE);
									mCommunityProgressBar.setVisibility(View.GONE);
									tvCommunityLoard.setText("加载更多");
								}else{
									mCommunityFooterView.setVisibility(View.GONE);
									mCommunityProgressBar.setVisibility(View.GONE);
									tvCommunityLoard.setVisibility(View.GONE);
								}
							} else {
								showTips(msg.message);
								mCommunityFooterView.setVisibility(View.VISIBLE);
								mCommunityProgressBar.setVisibility(View.GONE);
								tvCommunityLoard.setText("加载更多");
							}
						}
					});
				}
			}
		});
		// For every action, ACTION_UP included, this asks the enclosing ScrollView not to
		// intercept, so drags inside the list scroll the list rather than the page. Returning
		// false leaves normal list handling in place.
		mLogisticsListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				NBSEventTrace.onTouchEvent(view, motionEvent);
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}else {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		mCommunityListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				NBSEventTrace.onTouchEvent(view, motionEvent);
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}else {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	@Override
	protected void init() {
		// Only the badge counts load at start; list rows wait until a section is opened.
		getGroupData();
	}

	/**
	 * The dialog is hidden before the result is checked, so it also closes on failure; a failed
	 * request leaves both badges as they were. A count above 99 shows "99+", for example 150
	 * becomes "99+" and 7 becomes "7". A count of 0 or less makes the badge INVISIBLE, which keeps
	 * its layout space.
	 */
	private void getGroupData(){
		showPreDialog("正在加载");
		HttpRequest.getInstance().getNotifyDetailCount(new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				hidePreDialog();
				if (msg.isSuccess()) {
					NotifyDetailCount info = (NotifyDetailCount) msg.obj;
					if (info.getLogistics_count() > 0) {
						if (info.getLogistics_count() > 99) {
							tvLogistics.setVisibility(View.VISIBLE);
							tvLogistics.setText("99+");
						} else {
							tvLogistics.setVisibility(View.VISIBLE);
							tvLogistics.setText("" + info.getLogistics_count());
						}
					} else {
						tvLogistics.setVisibility(View.INVISIBLE);
					}
					if (info.getSns_count() > 0) {
						if (info.getSns_count() > 99) {
							tvCommunity.setVisibility(View.VISIBLE);
							tvCommunity.setText("99+");
						} else {
							tvCommunity.setVisibility(View.VISIBLE);
							tvCommunity.setText("" + info.getSns_count());
						}
					} else {
						tvCommunity.setVisibility(View.INVISIBLE);
					}
				}
			}
		},mHandler);
	}

	/**
	 * Refreshes only the badge for the given type, with no progress dialog. The server returns
	 * both counts, but the other badge is left untouched.
	 */
	private void upDateMessageNumber(final int type){
		HttpRequest.getInstance().getNotifyDetailCount(new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					NotifyDetailCount info = (NotifyDetailCount) msg.obj;
					if (type == LOGISTICS_TYPE) {
						if (info.getLogistics_count() > 0) {
							tvLogistics.setVisibility(View.VISIBLE);
							if (info.getLogistics_count() > 99) {
								tvLogistics.setText("99+");
							} else {
								tvLogistics.setText("" + info.getLogistics_count());
							}
						} else {
							tvLogistics.setVisibility(View.INVISIBLE);
						}
					} else {
						if (info.getSns_count() > 0) {
							tvCommunity.setVisibility(View.VISIBLE);
							if (info.getSns_count() > 99) {
								tvCommunity.setText("99+");
							} else {
								tvCommunity.setText("" + info.getSns_count());
							}
						} else {
							tvCommunity.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		},mHandler);
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Only the back button and the two section headers have cases here; any other id falls to
		// default and does nothing.
		switch (view.getId()) {
			case R.id.title_back:
				// Finishing with RESULT_OK matches onBackPressed, so the caller gets the same
				// result whichever way the screen is left.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.msg_logistics:
				// Collapsing a section refreshes its badge, presumably because the count may have
				// changed while it was open; expanding it calls getListData, which fetches only if
				// nothing is loaded yet.
				if (llytLogistics.getVisibility() == View.VISIBLE) {
					llytLogistics.setVisibility(View.GONE);
					upDateMessageNumber(LOGISTICS_TYPE);
				} else {
					llytLogistics.setVisibility(View.VISIBLE);
					getListData(LOGISTICS_TYPE, rlytLogistics);
				}
				break;
			case R.id.msg_community:
				if (llytCommunity.getVisibility() == View.VISIBLE) {
					llytCommunity.setVisibility(View.GONE);
					upDateMessageNumber(COMMUNITY_TYPE);
				} else {
					llytCommunity.setVisibility(View.VISIBLE);
					getListData(COMMUNITY_TYPE, rlytCommunity);
				}
				break;
			default:
				break;
		}
	}


	private void getListData(final int type, final View view) {
		// The view id picks which list to test. A non-null list means rows, including any pages
		// appended since, are already loaded, so reopening a section shows them without a request.
		// The first fetch always uses offset 0.
		if (view.getId() == R.id.msg_community ? mCommunityLists == null : mLogisticsLists == null) {
			showPreDialog("加载中");
			HttpRequest.getInstance().getNotifyList(type, 0, mHandler, new MsgCallBack() {
				@Override
				public void onResult(HttpMessage msg) {
					hidePreDialog();
					if (msg.isSuccess()) {
						NotifyListObject info = (NotifyListObject) msg.obj;
						if (type == LOGISTICS_TYPE) {
							if (info.list != null && info.list.size() > 0){
								// The response list is adopted directly as the backing list, and a
								// new adapter is built around it. This is the only place each list
								// and adapter are assigned.
								mLogisticsLists = info.list;
								llyLogisticsLoardMore.setVisibility(View.VISIBLE);
								mLogisticsProgressBar.setVisibility(View.GONE);
								tvLogisticsLoard.setText("加载更多");
								mAdapterLogistics = new MessageCentListAdapter(MessageCenterActivity.this, mLogisticsLists, type);
								mLogisticsListView.setAdapter(mAdapterLogistics);
							}else{
								// For an empty first page the load-more row is hidden and the list
								// stays null, so the next time the section is opened the fetch is
								// tried again.
								llyLogisticsLoardMore.setVisibility(View.GONE);
							}
						} else {
							if (info.list != null && info.list.size() > 0){
								mCommunityLists = info.list;
								llyCommunityLoardMore.setVisibility(View.VISIBLE);
								mCommunityProgressBar.setVisibility(View.GONE);
								tvCommunityLoard.setText("加载更多");
								mAdapterCommunity = new MessageCentListAdapter(MessageCenterActivity.this, mCommunityLists, type);
								mCommunityListView.setAdapter(mAdapterCommunity);
							}else{
								llyCommunityLoardMore.setVisibility(View.GONE);
							}
						}
					}
				}
			});
		}
	}


	/***
	 * 删除信息
	 */
	private void deleteMsg(int id, final int positon, final int type) {
		// The row is removed locally only after the server reports success; on failure the list is
		// left unchanged. The note is taken now, so earlier deletes can't shift which row goes.
		final NotifyListItem item = (type == COMMUNITY_TYPE ? mCommunityLists : mLogisticsLists).get(positon);
		// The id sent is the one the menu callback read from the same row. On failure nothing is
		// shown and the list is unchanged.
		HttpRequest.getInstance().delateNotify(id, mHandler, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					showTips("删除成功");
					if (type == COMMUNITY_TYPE) {
						// The item is removed by reference, so a row shifted by appended pages or
						// an earlier delete is still the one that goes.
						mCommunityLists.remove(item);
						mAdapterCommunity.notifyDataSetChanged();
					} else {
						mLogisticsLists.remove(item);
						mAdapterLogistics.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

}
