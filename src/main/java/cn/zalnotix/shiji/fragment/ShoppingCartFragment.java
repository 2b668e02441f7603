/*
 * Shows the shopping cart as an ExpandableListView of goods grouped by site, reloading it on every
 * resume from one of two sources: for a guest, a base64 cart string kept in a local cookie is
 * posted to the server to get goods details; for a logged-in user, the server-side cart is fetched
 * directly. Both loads refill the index-aligned mGroup and mChilds lists, build a new
 * ShoppingCartAdapter that reports totals back through mListener, and choose among the success,
 * failure, empty and no-network layouts. Edit mode swaps the checkout bar for delete controls.
 * Deletes change the lists in place and are also sent to the server for logged-in users, and
 * leaving edit mode writes the remaining cart back to the local and H5 cookies. Logged-in users
 * also see recently viewed goods, either as a list footer or, when the cart is empty, as a
 * full-screen grid.
 */
package cn.zalnotix.shiji.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.CustomEvent;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.LoginActivity;
import cn.zalnotix.shiji.activity.SubmitOrderActivity;
import cn.zalnotix.shiji.adapter.MallGoodsAdapter;
import cn.zalnotix.shiji.adapter.MallGoodsVisitAdapter;
import cn.zalnotix.shiji.adapter.ShoppingCartAdapter;
import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.CookieInfo;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.MallGoodsDetailObject;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.models.ShoppingCarSourceObject;
import cn.zalnotix.shiji.models.ShoppingCartGoods;
import cn.zalnotix.shiji.models.ShoppingCartGroup;
import cn.zalnotix.shiji.models.ShoppingCartList;
import cn.zalnotix.shiji.models.ShoppingCartObject;
import cn.zalnotix.shiji.models.ShoppingCartPost;
import cn.zalnotix.shiji.models.ShoppingCartPostObject;
import cn.zalnotix.shiji.newTest.NewMainActivity;
import cn.zalnotix.shiji.utils.NetUtil;
import cn.zalnotix.shiji.utils.Util;
import cn.zalnotix.shiji.widgets.recyclerview.FullyGridLayoutManager;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.ArrayList;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The title bar is shared layout; the back arrow, title text and right-hand edit label are
     * looked up inside it.
     */
    private LinearLayout llytTitle;    // 标题Layout
    private RelativeLayout rlytAccount;    // 结算Layout
    private TextView tvTitle;
    private TextView tvEdit;
    private ImageView ivBack;
    private TextView tvShopTotal;    // 总价
    private TextView tvAccount;
    private TextView tvDeleteSoldOut;    // 删除售罄
    private TextView tvDeleteGoods;// 删除
    private TextView tvAccountTips;    // 结算左侧提示语
    private TextView tvFail;
    private TextView tvGotoView;
    private TextView tvreload;// 重新加载

    private CheckBox cbAllSelect;

    private ExpandableListView mListView;
    private View exListFooter;// 有购物车时展示最近浏览商品的ListView底部View
    private SwipeRefreshLayout sLayout;
    /**
     * Replaced by a new adapter on every successful load, so any reference to an older adapter
     * goes stale after a refresh.
     */
    private ShoppingCartAdapter mAdapter;
    /**
     * Group i in mGroup owns the goods list at mChilds.get(i); loads add both together and deletes
     * remove both at the same index, so the two lists always have equal size.
     */
    private ArrayList<ShoppingCartGroup> mGroup;
    private ArrayList<ArrayList<ShoppingCartGoods>> mChilds;
    private ArrayList<NewGoodsItem> mVisitLists;
    /**
     * Handed to each new ShoppingCartAdapter; its callback keeps nCount and the checkout and
     * delete labels in step with the adapter's selection.
     */
    private ShoppingCartAdapter.updatePriceListener mListener;

    /**
     * True while the bottom bar shows delete controls; swichEditView is the only place that flips
     * it.
     */
    private boolean IsEdit = false; // 是否编辑标记
    /**
     * Last selected count reported by the adapter; a checkout click is refused while it is 0.
     */
    private int nCount = 0;// 当前选中的Item的数量
    /**
     * Cart ids removed by the delete methods, collected until shoppingCarDelete sends them and
     * resets the string.
     */
    private String ids = "";

    private RelativeLayout rlytRoot; // 根Layout
    private RelativeLayout rlytSubmit;
    private RelativeLayout rlytNone;
    private RecyclerView mRecyclerView;
    /**
     * Recently viewed goods grid added straight to rlytRoot when a logged-in cart is empty;
     * exListFooter is the version shown under a non-empty list.
     */
    private View recycleFooter;

    private RelativeLayout rlShoppingcart;// 购物车总布局
    private RelativeLayout rlWithoutNew; // 没有网络时布局

    /**
     * Recomputed from the stored user id in onResume and postAcccountToService; it picks the guest
     * cookie load or the server cart load.
     */
    private boolean bLogin;
    /**
     * Set by the loads and read by getVisitGoods to choose between the empty-cart layout and the
     * list footer.
     */
    private boolean bNone;// 购物车是否为空
    /**
     * Bound to the main looper and passed to getVisitGoods and deleteShoppingCart as the handler
     * for their results.
     */
    private Handler mHandler;
    /**
     * Count of items removed by the last delete; deleteSoldOut sets it back to 0 for guests.
     */
    public int deleteNumm;

    @Override
    public BaseCtrl onFragmentCreate(Bundle savedInstanceState) {
        // Created here, before any view is bound, so it already exists when the first request in
        // onResume needs it.
        mHandler = new Handler(getActivity().getMainLooper());
        return null;
    }

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopcart, null);
    }

    @Override
    public void bindViews() {
        // initView must run first, because initEvents attaches listeners to the views it looks up.
        initView();
        initEvents();
        mGroup = new ArrayList<>();
        mChilds = new ArrayList<>();
    }

    private void initView() {

        llytTitle = (LinearLayout) findViewById(R.id.shopcart_title);
        ivBack = (ImageView) llytTitle.findViewById(R.id.title_back);
        // When the host activity's rdgroup_main view is visible, the back arrow is hidden;
        // otherwise it is shown, and a click finishes the host activity.
        if (getActivity().findViewById(R.id.rdgroup_main).getVisibility() == View.VISIBLE) {
            ivBack.setVisibility(View.GONE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(this);
        }

        tvTitle = (TextView) llytTitle.findViewById(R.id.title_txt);
        tvTitle.setText("购物车");

        tvEdit = (TextView) llytTitle.findViewById(R.id.title_right);
        tvEdit.setText("编辑");

        rlytAccount = (RelativeLayout) findViewById(R.id.account_layout);

        if (rlytSubmit != null) {
            rlytSubmit.setVisibility(View.GONE);
        }
        rlytAccount.setVisibility(View.VISIBLE);

        tvShopTotal = (TextView) findViewById(R.id.shop_total);
        tvAccount = (TextView) findViewById(R.id.shop_account);

        // 编辑Layout的View
        tvDeleteSoldOut = (TextView) findViewById(R.id.delete_sold_out);
        tvDeleteGoods = (TextView) findViewById(R.id.delete_goods);

        // The cart starts at a zero total until the adapter reports a real one through mListener.
        tvShopTotal.setText(Util.changeTextStytle("商品总价：￥0", 5));

        tvAccountTips = (TextView) findViewById(R.id.account_tips);
        cbAllSelect = (CheckBox) findViewById(R.id.shop_all_cb);

        // The screen opens in checkout mode, with the delete controls hidden.
        showEditView(false);

        mListView = (ExpandableListView) findViewById(R.id.shop_listview);
        mListView.setDivider(null);

        sLayout = (SwipeRefreshLayout) findViewById(R.id.shop_pulldown);

        rlytRoot = (RelativeLayout) findViewById(R.id.shop_root_layout);
        tvFail = (TextView) findViewById(R.id.load_fail);

        // The edit label and checkout bar stay hidden until a load succeeds and setSuccessView
        // shows them.
        tvEdit.setVisibility(View.GONE);
        rlytAccount.setVisibility(View.GONE);

        rlytNone = (RelativeLayout) findViewById(R.id.shopping_none_layout);
        tvGotoView = (TextView) rlytNone.findViewById(R.id.go_to_view);

        rlShoppingcart = (RelativeLayout) findViewById(R.id.layout_root);
        rlWithoutNew = (RelativeLayout) findViewById(R.id.rl_without_net);
        rlWithoutNew.setOnClickListener(this);

        tvreload = (TextView) findViewById(R.id.reload);
        tvreload.setOnClickListener(this);


    }

    private void initEvents() {

        cbAllSelect.setOnClickListener(this);
        tvAccount.setOnClickListener(this);
        tvDeleteGoods.setOnClickListener(this);
        tvDeleteSoldOut.setOnClickListener(this);

        tvEdit.setOnClickListener(this);
        tvFail.setOnClickListener(this);
        tvGotoView.setOnClickListener(this);

        // Returning true consumes every group click, so groups cannot be collapsed; the loads
        // expand all groups after setting the adapter.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        mListener = new ShoppingCartAdapter.updatePriceListener() {

            // For example, price 12.5 and count 2 set the checkout label to "去结算(2)" and the
            // delete label to "删除(2)"; onClick checks for the exact text "删除(0)" to refuse a
            // delete.
            @Override
            public void updatePrice(float price, int count) {
                nCount = count;
                tvShopTotal.setText(Util.changeTextStytle("商品总价：￥" + Util.FloatKeepTwo(price), 5));
                tvAccount.setText("去结算(" + count + ")");
                tvDeleteGoods.setText("删除(" + count + ")");
            }
        };

        sLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // bLogin was set in onResume, so a pull-to-refresh reloads from the same source
                // the screen was first loaded from.
                if (!bLogin) {
                    getShoppingCartData();
                } else {
                    getServerShoppingCartList();
                }
            }
        });

    }
    /**
     * 设置所有商品的编辑状态
     *
     * @param isEdit
     */
    private void setData(boolean isEdit) {

        // Touches every goods item in every group, then redraws once through the adapter, so
        // mAdapter must already exist.
        for (int i = 0; i < mChilds.size(); i++) {
            for (int j = 0; j < mChilds.get(i).size(); j++) {
                ShoppingCartGoods info = mChilds.get(i).get(j);
                info.setIsEdit(isEdit);
            }
        }

        mAdapter.notifyDataSetChanged();

    }

    /**
     * 从本地获取数据 根据商品id从服务器获取商品相关数据
     */
    private void getShoppingCartData() {

        // With no network, no request is sent; the whole cart layout is swapped for the no-network
        // layout, whose reload button and own click retry the load.
        if (!NetUtil.NetAvailable(getActivity())) {
            rlShoppingcart.setVisibility(View.GONE);
            rlWithoutNew.setVisibility(View.VISIBLE);

        } else {
            sLayout.setRefreshing(true);

            // This is the base64 cart string that swichEditView writes when edit mode ends, so the
            // guest cart lives only in this local cookie.
            String data = Util.getAndroidGoodsCookie(mContext);
            // An empty cookie means an empty cart. Logged-in callers go to getVisitGoods, which
            // can show recently viewed goods; guests get the plain empty view.
            if (TextUtils.isEmpty(data)) {
                sLayout.setRefreshing(false);
                bNone = true;
                if (bLogin) {
                    getVisitGoods();
                } else {
                    setNoneView();
                }

            } else {
                // The cookie string is sent unchanged with format "base64", and the server returns
                // the goods grouped by site.
                ShoppingCartPostObject object = new ShoppingCartPostObject();
                object.setData(data);
                object.setFormat("base64");
                Gson gson = new Gson();
                String s = NBSGsonInstrumentation.toJson(gson, object);
                HttpRequest.getInstance().getShoppingCartList(new MsgCallBack() {

                    @Override
                    public void onResult(HttpMessage msg) {
                        if (msg.isSuccess()) {
                            ShoppingCartObject info = (ShoppingCartObject) msg.obj;
                            ArrayList<ShoppingCartList> mList = info.getList();
                            // The same list objects are refilled on every load, so they are
                            // cleared first; otherwise a refresh would append the groups a second
                            // time.
                            if (mGroup != null) {
                                mGroup.clear();
                            }
                            if (mChilds != null) {
                                mChilds.clear();
                            }

                            // Each returned entry becomes one group, and its goods list is added
                            // at the same index of mChilds, which keeps the two lists aligned.
                            for (int i = 0; i < mList.size(); i++) {
                                ShoppingCartGroup group = new ShoppingCartGroup();
                                group.setCountry(mList.get(i).getCountry());
                                group.setCountry_flag(mList.get(i).getCountry_flag());
                                group.setSite(mList.get(i).getSite());
                                mGroup.add(group);
                                ArrayList<ShoppingCartGoods> childs = mList.get(i).getGoodses();
                                for (int j = 0; j < childs.size(); j++) {
                                }
                                mChilds.add(mList.get(i).getGoodses());
                            }
                            sLayout.setRefreshing(false);
                            bNone = false;
                            setSuccessView();
                            // The adapter is rebuilt with the refilled lists, so state held by the
                            // previous adapter, such as checked items, starts over.
                            mAdapter = new ShoppingCartAdapter(getActivity(), mGroup, mChilds, 0, cbAllSelect, mListener);
                            mListView.setAdapter(mAdapter);

                            for (int i = 0; i < mGroup.size(); i++) {
                                mListView.expandGroup(i);
                            }
                            // After each load every item is checked, so the total and the checkout
                            // count first cover the whole cart.
                            cbAllSelect.setChecked(true);
                            mAdapter.allChecked(true);

                            // Does nothing for guests, because getVisitGoods only runs when bLogin
                            // is true.
                            getVisitGoods();
                            rlShoppingcart.setVisibility(View.VISIBLE);
                            rlWithoutNew.setVisibility(View.GONE);
                        } else {
                            // On failure the server's message is shown, and the retry label.
                            hideProgressDialog();
                            showToast(msg.message);
                            setFailView();
                        }

                    }
                }, s, new Handler(Looper.getMainLooper()));

            }
        }
    }

    private void getServerShoppingCartList() {
        // Same no-network handling as the guest load: the cart layout is swapped for the
        // no-network layout.
        if (!NetUtil.NetAvailable(getActivity())) {
            rlShoppingcart.setVisibility(View.GONE);
            rlWithoutNew.setVisibility(View.VISIBLE);
        } else {
            // The request body is the JSON of a source object set to "1"; the reply has the same
            // grouped shape as the guest load.
            ShoppingCarSourceObject source = new ShoppingCarSourceObject();
            source.setSource("1");
            Gson gson = new Gson();
            String s = NBSGsonInstrumentation.toJson(gson, source);
            sLayout.setRefreshing(true);
            HttpRequest.getInstance().getServerShoppingCartList(new MsgCallBack() {

                @Override
                public void onResult(HttpMessage msg) {
                    if (msg.isSuccess()) {
                        ShoppingCartObject info = (ShoppingCartObject) msg.obj;
                        ArrayList<ShoppingCartList> mList = info.getList();
                        // An empty server cart only sets bNone here; getVisitGoods below then
                        // decides which empty layout to show.
                        if (mList == null || mList.size() == 0) {
                            bNone = true;
                        } else {
                            if (mGroup != null) {
                                mGroup.clear();
                            }
                            if (mChilds != null) {
                                mChilds.clear();
                            }

                            // Server groups also carry delivery, fee and site id data, which the
                            // guest load leaves unset.
                            for (int i = 0; i < mList.size(); i++) {
                                ShoppingCartGroup group = new ShoppingCartGroup();
                                group.setCountry(mList.get(i).getCountry());
                                group.setCountry_flag(mList.get(i).getCountry_flag());
                                group.setSite(mList.get(i).getSite());
                                group.setDelivery(mList.get(i).getDelivery());
                                group.setDelivery_des(mList.get(i).getDelivery_des());
                                group.setFee(mList.get(i).getFee());
                                group.setFree_fee(mList.get(i).getFree_fee());
                                group.setSite_id(mList.get(i).getSite_id());
                                group.setSiteDes(mList.get(i).getSiteDes());
                                mGroup.add(group);
                                ArrayList<ShoppingCartGoods> childs = mList.get(i).getGoodses();
                                for (int j = 0; j < childs.size(); j++) {
                                }
                                mChilds.add(mList.get(i).getGoodses());
                            }
                            setSuccessView();
                            sLayout.setRefreshing(false);
                            bNone = false;
                            if (mAdapter != null)
                                mAdapter = null;
                            // The result can arrive after the fragment has left its activity, so
                            // the adapter is built only while an activity is attached.
                            if (getActivity() != null) {
                                mAdapter = new ShoppingCartAdapter(getActivity(), mGroup, mChilds, 0, cbAllSelect, mListener);
                                mListView.setAdapter(mAdapter);
                                cbAllSelect.setChecked(true);
                                mAdapter.allChecked(true);

                            }
                            for (int i = 0; i < mGroup.size(); i++)

                            {
                                mListView.expandGroup(i);
                            }
                        }


                        // Runs for both empty and non-empty carts, so the recently viewed section
                        // is refreshed on every successful load.
                        getVisitGoods();
                        rlShoppingcart.setVisibility(View.VISIBLE);
                        rlWithoutNew.setVisibility(View.GONE);
                    } else {
                        hideProgressDialog();
                        showToast(msg.message);
                        setFailView();
                    }

                }
            }, s, new Handler(Looper.getMainLooper()));
        }

    }

    /**
     * 提单到服务器
     */
    private void postAcccountToService() {

        // Login is checked again at checkout time rather than trusting the value read in onResume.
        bLogin = !TextUtils.isEmpty(BaseApplication.getInstance().readUserId());
        if (!bLogin) {
            // Request code 1 is matched in onActivityResult, which shows the checkout confirmation
            // again after a successful login.
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.slide_in_top_buttom, R.anim.slide_out_top_buttom);

        } else {
            CustomEvent.onEvent(getActivity(), mTracker, "ShoppingCartFragment", "Checkout_Android");

            Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
            // The adapter supplies the ids of the selected cart entries that the order screen
            // receives.
            intent.putExtra("cartids", mAdapter.getCartIds());
            startActivity(intent);
        }


    }

    /**
     * 确认去结算
     */

    private void confirmAccount() {
        // Only the positive button continues to checkout; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("确定要去结算吗").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                postAcccountToService();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the login request (code 1) leads on to the confirmation; a cancel
        // or any other result does nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
        } else {
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                confirmAccount();
            }

        }
    }

    /**
     * 购物车为空或没有网络
     */
    private void setNoneView() {
        // Hides the list, edit label, checkout bar and any empty-cart grid, then shows the
        // empty-cart view or, with no network, the no-network view.
        tvFail.setVisibility(View.GONE);
        tvEdit.setVisibility(View.GONE);
        rlytAccount.setVisibility(View.GONE);

        sLayout.setVisibility(View.GONE);

        // Removes the full-screen recently viewed grid if setNoCartView added one earlier.
        if (recycleFooter != null)
            rlytRoot.removeView(recycleFooter);
        if (!NetUtil.NetAvailable(mContext)) {
            rlytNone.setVisibility(View.GONE);
            rlWithoutNew.setVisibility(View.VISIBLE);
        } else {
            rlShoppingcart.setVisibility(View.VISIBLE);
            rlytNone.setVisibility(View.VISIBLE);
            rlWithoutNew.setVisibility(View.GONE);

        }

        ((NewMainActivity) getActivity()).tvCarcount.setVisibility(View.INVISIBLE);

    }

    /**
     * 获取数据异常
     */
    private void setFailView() {

        // Clicking tvFail (load_fail) calls getShoppingCartData again, whichever source was used
        // before.
        sLayout.setVisibility(View.GONE);
        tvFail.setVisibility(View.VISIBLE);
        tvEdit.setVisibility(View.GONE);
        rlytAccount.setVisibility(View.GONE);
        rlytNone.setVisibility(View.GONE);

    }

    /**
     * 获取数据成功
     */

    private void setSuccessView() {

        sLayout.setVisibility(View.VISIBLE);
        tvFail.setVisibility(View.GONE);
        tvEdit.setVisibility(View.VISIBLE);
        rlytAccount.setVisibility(View.VISIBLE);
        rlytNone.setVisibility(View.GONE);
        // The badge counts goods entries, not quantities: groups holding 2 and 3 entries give 5.
        int count = 0;
        for (ArrayList<ShoppingCartGoods> childs : mChilds) {
            count += childs.size();
        }
        setCartCount(count);
    }

    /**
     * 当没有数据时，没有为你推荐的商品
     */

    private void setNoVisitView() {
        // Removes only the list footer; recycleFooter is not touched here.
        if (exListFooter != null) {
            mListView.removeFooterView(exListFooter);
        }

    }

    @Override
    public void onClick(View view) {
        // Reports the click to the networkbench agent before it is handled.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.title_right:

                // The edit label always calls the toggle with saving on, so leaving edit mode this
                // way writes the cart back to the cookies.
                swichEditView(true);

                break;
            case R.id.title_back:
                getActivity().finish();
                break;

            case R.id.load_fail:// 加载不出来
                mListView.setVisibility(View.VISIBLE);
                tvFail.setVisibility(View.GONE);
                getShoppingCartData();

                break;
            case R.id.shop_all_cb:// 全选
                // The click has already toggled the checkbox, so its new state is read back and
                // pushed to every item through the adapter.
                boolean bCheck = cbAllSelect.isChecked();
                cbAllSelect.setChecked(bCheck);
                mAdapter.allChecked(bCheck);


                break;
            case R.id.shop_account:
                // nCount comes from mListener, so a checkout with nothing selected is refused
                // before any login check.
                if (nCount == 0) {
                    showToast("当前未选中商品");
                } else
                    postAcccountToService();
                break;

            case R.id.delete_sold_out:
                // The adapter counts the sold-out entries; a dialog opens only when there is at
                // least one.
                int count = mAdapter.getSoldCount();
                if (count == 0) {
                    showToast("当前无售罄商品");
                } else {
                    confirmDelete("删除" + count + "件售罄商品？", 0);
                }
                break;

            case R.id.delete_goods:
                // The label text is the selection test here; deleteSelected resets it to "删除(0)"
                // after removing items.
                if (tvDeleteGoods.getText().equals("删除(0)")) {
                    showToast("当前未选择商品");
                } else {
                    confirmDelete("确定删除选中商品？", 1);
                }
                break;
            case R.id.reload:
            case R.id.rl_without_net:
                if (!bLogin) {
                    getShoppingCartData();
                } else {
                    getServerShoppingCartList();
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment in edit mode leaves edit mode with saving off, so the cookies are
        // not rewritten.
        if (hidden && IsEdit) {
            swichEditView(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is reloaded on every resume, so returning from login or from the order screen
        // shows fresh data.
        bLogin = !TextUtils.isEmpty(BaseApplication.getInstance().readUserId());
        if (!bLogin) {
            getShoppingCartData();
        } else {
            getServerShoppingCartList();
        }

    }

    /**
     * 切换编辑状态
     *
     * @param bSave 是否存储到Cookie中
     */
    private void swichEditView(boolean bSave) {

        // Entering edit mode unchecks everything, so a delete starts with nothing selected, and
        // turns off pull-to-refresh so a reload cannot replace the lists during editing.
        if (!IsEdit) {
            IsEdit = true;
            tvEdit.setText("完成");
            setData(IsEdit);
            showEditView(true);
            cbAllSelect.setChecked(false);
            mAdapter.allChecked(false);
            sLayout.setEnabled(false);
        } else {
            IsEdit = false;
            sLayout.setEnabled(true);
            tvEdit.setText("编辑");
            setData(IsEdit);
            showEditView(false);
            cbAllSelect.setChecked(true);

            // Leaving edit mode checks every item again and rebuilds the total, the checkout label
            // and the tab badge from the adapter's remaining entries.
            mAdapter.allChecked(true);
            tvShopTotal.setText(mAdapter.getTotalPrice());
            ShoppingCartPost[] carts = mAdapter.getCartList();

            Gson gson = new Gson();
            String goods = NBSGsonInstrumentation.toJson(gson, carts);
            tvAccount.setText("去结算(" + carts.length + ")");
            setCartCount(carts.length);
            // bSave is true for the edit label and after a delete, and false when the fragment is
            // only hidden.
            if (bSave) {

                // An emptied cart clears both cookies, so the next guest load finds an empty
                // string and shows the empty view.
                if (mAdapter.getCartList().length == 0) {
                    setNoCartView();
                    Util.saveAndroidGoodsCookie(getActivity(), "");
                    CookieInfo info = new CookieInfo();
                    info.setCookie("");

                    Gson gson1 = new Gson();
                    Util.saveH5GoodsCookie(getActivity(), NBSGsonInstrumentation.toJson(gson1, info));


                } else {
                    // Base64.DEFAULT breaks lines every 76 characters, so the newlines are removed
                    // to keep the cookie on one line; this is the string getShoppingCartData reads
                    // back.
                    String data = Base64.encodeToString(goods.getBytes(), Base64.DEFAULT).replace("\n", "");

                    Util.saveAndroidGoodsCookie(getActivity(), data);
                    // The H5 cookie stores the same string wrapped in the JSON of a CookieInfo.
                    CookieInfo info = new CookieInfo();
                    info.setCookie(data);
                    Gson gson1 = new Gson();
                    Util.saveH5GoodsCookie(getActivity(), NBSGsonInstrumentation.toJson(gson1, info));
                }

            }
        }

    }

    /**
     * 当删除售罄 type=0 删除所选 type=1
     *
     * @param title
     * @param type
     */
    private void confirmDelete(String title, final int type) {
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(title).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A type above 0 deletes the checked items; 0 deletes sold-out items. Only
                // logged-in users also send the collected ids to the server; guests rely on the
                // cookie write that follows.
                if (type > 0) {
                    deleteSelected();
                    if (bLogin)
                        shoppingCarDelete();
                } else {
                    deleteSoldOut();
                    if (bLogin)
                        shoppingCarDelete();
                }
                // Called while still in edit mode, so this leaves edit mode and saves the reduced
                // cart to the cookies.
                swichEditView(true);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }

    /**
     * 删除售罄
     */
    private void deleteSoldOut() {
        deleteNumm = 0;
        int nSize = mGroup.size();
        // Walking both loops from the end keeps the indices not yet visited valid as items are
        // removed.
        for (int i = nSize - 1; i >= 0; i--) {
            int nChild = mChilds.get(i).size();
            for (int j = nChild - 1; j >= 0; j--) {
                // Any goods entry whose status is not 1 counts as sold out here.
                if (mChilds.get(i).get(j).getStatus() != 1) {
                    deleteNumm++;
                    // Removed cart ids are appended with a trailing comma, so ids 12 and 15 give
                    // "12,15,". shoppingCarDelete sends them to the server cart and resets the
                    // string.
                    ids = ids + mChilds.get(i).get(j).getCartId() + ",";
                    mChilds.get(i).remove(j);
                }
            }
            // A group left with no goods is removed from both lists at the same index, keeping
            // them aligned; for example, a group whose only item is sold out disappears
            // completely.
            if (mChilds.get(i).size() == 0) {
                mChilds.remove(i);
                mGroup.remove(i);
            }

        }
        if (!bLogin) {
            deleteNumm = 0;
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 删除选择
     */
    private void deleteSelected() {
        // Same backward walk and empty-group removal as deleteSoldOut, but it removes checked
        // items instead.
        deleteNumm = 0;
        int nSize = mGroup.size();
        for (int i = nSize - 1; i >= 0; i--) {
            int nChild = mChilds.get(i).size();
            for (int j = nChild - 1; j >= 0; j--) {
                if (mChilds.get(i).get(j).getChecked()) {
                    deleteNumm++;
                    ids = ids + mChilds.get(i).get(j).getCartId() + ",";
                    mChilds.get(i).remove(j);
                }
            }
            if (mChilds.get(i).size() == 0) {
                mChilds.remove(i);
                mGroup.remove(i);
            }

        }
        if (!bLogin) {
        }
        mAdapter.notifyDataSetChanged();
        // The label is reset at once because no listener callback reports the new zero selection
        // here; the delete click depends on this text.
        tvDeleteGoods.setText("删除(0)");

    }

    /**
     * 切换编辑与结算底部栏的显示
     *
     * @param bShow 是否显示编辑栏
     */
    private void showEditView(boolean bShow) {
        // Checkout mode and edit mode use the same bottom bar; this swaps the tips, total and
        // checkout button for the two delete buttons.
        if (bShow) {
            tvAccountTips.setVisibility(View.GONE);
            tvAccount.setVisibility(View.GONE);
            tvShopTotal.setVisibility(View.GONE);
            tvDeleteGoods.setVisibility(View.VISIBLE);
            tvDeleteSoldOut.setVisibility(View.VISIBLE);
        } else {
            tvAccountTips.setVisibility(View.VISIBLE);
            tvAccount.setVisibility(View.VISIBLE);
            tvShopTotal.setVisibility(View.VISIBLE);
            tvDeleteGoods.setVisibility(View.GONE);
            tvDeleteSoldOut.setVisibility(View.GONE);
        }
    }

    /**
     * 获取最近浏览的商品
     */

    private void getVisitGoods() {
        // Guests never request recently viewed goods, so nothing below runs for them.
        if (bLogin) {
            HttpRequest.getInstance().getVisitGoods(mHandler, new MsgCallBack() {

                @Override
                public void onResult(HttpMessage msg) {

                    if (msg.isSuccess()) {
                        MallGoodsDetailObject object = (MallGoodsDetailObject) msg.obj;
                        // Only a non-empty result replaces mVisitLists; an empty or failed result
                        // leaves the previous list in place.
                        if (object != null && object.getList().size() > 0) {
                            if (mVisitLists != null)
                                mVisitLists.clear();
                            mVisitLists = object.getList();

                            // bNone was set by the load that called this method, so it decides
                            // between the full-screen grid and a footer under the cart list.
                            if (bNone) {
                                setNoCartView();
                                hideProgressDialog();
                            } else {
                                // 最近浏览商品
                                if (exListFooter != null) {
                                    // Any earlier footer and any full-screen grid are removed
                                    // first, so repeated refreshes do not stack copies of them.
                                    mListView.removeFooterView(exListFooter);
                                    exListFooter = null;
                                }
                                if (recycleFooter != null) {
                                    rlytRoot.removeView(recycleFooter);
                                    recycleFooter = null;
                                }
                                exListFooter = LayoutInflater.from(mContext).inflate(R.layout.browse_goods, null);
                                mRecyclerView = (RecyclerView) exListFooter.findViewById(R.id.recycler_browse_goods);
                                exListFooter.findViewById(R.id.visit_goods_txt).setVisibility(View.VISIBLE);
                                // A two-column grid inside the list footer; the visit_goods_txt
                                // heading is shown here but hidden in the full-screen grid.
                                mRecyclerView.setLayoutManager(new FullyGridLayoutManager(2, GridLayoutManager.VERTICAL));
                                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                mRecyclerView.setAdapter(new MallGoodsAdapter(getActivity(), mVisitLists, false));
                                mListView.addFooterView(exListFooter);
                            }

                        } else {
                            hideProgressDialog();
                            // With an empty cart and nothing to recommend, the plain empty view is
                            // shown.
                            if (bNone) {
                                setNoneView();
                            }
                        }

                    } else {
                        hideProgressDialog();
                        if (bNone) {
                            setNoneView();
                        }
                    }

                }
            });
        }


    }

    private void setNoCartView() {
        // Guests have no recently viewed goods, so they get the plain empty view instead.
        if (!bLogin) {
            setNoneView();
        } else {
            tvFail.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            rlytAccount.setVisibility(View.GONE);
            rlytNone.setVisibility(View.GONE);
            sLayout.setVisibility(View.GONE);
            if (recycleFooter != null) {
                rlytRoot.removeView(recycleFooter);
                recycleFooter = null;
            }

            // Inflating against rlytRoot with attach set to false gives the view layout params
            // from the root; addView then attaches it.
            recycleFooter = LayoutInflater.from(mContext).inflate(R.layout.browse_goods, rlytRoot, false);
            mRecyclerView = (RecyclerView) recycleFooter.findViewById(R.id.recycler_browse_goods);
            recycleFooter.findViewById(R.id.visit_goods_txt).setVisibility(View.GONE);
            rlytRoot.addView(recycleFooter);
            // A staggered two-column grid with MallGoodsVisitAdapter, unlike the fixed grid with
            // MallGoodsAdapter used for the footer.
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            MallGoodsVisitAdapter noCartAdapter = new MallGoodsVisitAdapter(getActivity(), mVisitLists);
            mRecyclerView.setAdapter(noCartAdapter);

        }
    }


    private void shoppingCarDelete() {
        // The comma-separated ids are sent with no callback, so the result of the server delete is
        // not handled, and ids is cleared at once.
        HttpRequest.getInstance().deleteShoppingCart(ids, mHandler, null);
        ids = "";
    }

    /** 购物车 Tab 上的商品数 */
    private void setCartCount(int count) {
        // Requires the host to be NewMainActivity, like setNoneView.
        TextView tvCount = ((NewMainActivity) getActivity()).tvCarcount;
        tvCount.setText("" + count);
        // A count of 0 hides the badge; any positive count shows it.
        tvCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

}
