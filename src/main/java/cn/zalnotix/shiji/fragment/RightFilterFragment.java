/*
 * Shows a filter panel with four tag groups (gender, category, price range, sort) built from a
 * MallLimitOptionInfo parsed from the fragment arguments, and hands the chosen filters back to the
 * host activity. The check flag on each SortInfo holds the selection: click listeners edit the
 * flags, then initChooseState copies them onto the TagView children of each TagFlowLayout. Index 0
 * of each group works as a catch-all entry that the click logic checks whenever nothing else in
 * that group is checked. onFragmentCreate must run before bindViews because the views read mInfos
 * and nType. Commit passes the edited mInfos to the host, and Cancel passes null.
 */
package cn.zalnotix.shiji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.MallGoodsDetailActivity;
import cn.zalnotix.shiji.activity.SingleBrandOrderActivity;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.models.MallLimitOptionInfo;
import cn.zalnotix.shiji.models.SortInfo;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.ArrayList;

/**
 * Receives clicks from the cancel, reset, commit and "more categories" controls through onClick.
 */
public class RightFilterFragment extends BaseFragment implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;

    private TextView filterCategoryMore;
    private TextView filterCancle;
    private TextView filterReset;
    private Button filterCommit;
    private String data;
    /**
     * Category selection mode from the "type" argument: 0 allows several categories, 1 allows one,
     * and any other value leaves the layout's default limit.
     */
    private int nType;
    private TagFlowLayout tagFlowLayoutGender, tagFlowLayoutCategroy, tagFlowLayoutPrice, tagFlowLayoutSort;
//切换切换分类筛选模式（单选、多选）
    private TextView tvCategoryText;

    /**
     * Parsed options whose check flags are edited in place and handed to the host on commit.
     */
    private MallLimitOptionInfo mInfos;

    /**
     * Categories currently shown; it is either the same list object as mInfos' categories (fewer
     * than 7) or a copy of the first six that grows when "more" is tapped, and in both cases it
     * holds the same SortInfo objects.
     */
    private ArrayList<SortInfo> mCategoryLists;

    private TagAdapter categroyTagAdapter;
    private TagAdapter sortTagAdapter;
    private TagAdapter priceTagAdapter;
    private TagAdapter genderTagAdapter;

    @Override
    public BaseCtrl onFragmentCreate(Bundle savedInstanceState) {
        // Reads arguments "data" (JSON of MallLimitOptionInfo) and "type" before any view is bound.
        // A host opening the filter before its options arrive leaves out "data": empty groups then.
        data = getArguments().getString("data", "{\"genders\":[],\"brands\":[],\"categories\":[],\"price_ranges\":[],\"sorts\":[]}");
        // getInt returns 0 when "type" is absent, so a missing type means multi-select categories.
        nType = getArguments().getInt("type");
        mInfos = new Gson().fromJson(data, MallLimitOptionInfo.class);
        return null;
    }

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filter, null);
    }

    @Override
    public void bindViews() {
        // initView must come first, because the listeners set up in intEvent use the layouts and
        // mCategoryLists that it creates.
        initView();
        intEvent();
    }

    private void initView() {
        mLayoutInflater = LayoutInflater.from(mContext);
        filterCommit = (Button) findViewById(R.id.filter_commit);
        filterCancle = (TextView) findViewById(R.id.filter_cancle);
        filterReset = (TextView) findViewById(R.id.filter_reset);
        filterCategoryMore = (TextView) findViewById(R.id.filter_more_category);
        tvCategoryText = (TextView) findViewById(R.id.category_txt);

        tagFlowLayoutGender = (TagFlowLayout) findViewById(R.id.tfl_gender);
        tagFlowLayoutCategroy = (TagFlowLayout) findViewById(R.id.tfl_categroy);
        // A max select count of -1 in TagFlowLayout means no limit.
        switch (nType) {
            case 0:
                tagFlowLayoutCategroy.setMaxSelectCount(-1);
                tvCategoryText.setText("(可多选)");
                break;
            case 1:
                tagFlowLayoutCategroy.setMaxSelectCount(1);
                tvCategoryText.setText("(单选)");
                break;
        }

        tagFlowLayoutPrice = (TagFlowLayout) findViewById(R.id.tfl_prices);
        tagFlowLayoutSort = (TagFlowLayout) findViewById(R.id.tfl_sorts);

        genderTagAdapter = new TagAdapter<SortInfo>(mInfos.getGenders()) {

            @Override
            public View getView(FlowLayout parent, int position, SortInfo info) {
                TextView tvGenders = (TextView) mLayoutInflater.inflate(R.layout.filter_recyelerview_item, tagFlowLayoutGender, false);
                tvGenders.setText(info.getName());
                return tvGenders;
            }
        };

        mCategoryLists = new ArrayList<>();
        // Seven or more categories are cut to the first six, and the "more" link appears. For
        // example, 9 categories show indices 0 to 5, and "more" adds 6 to 8.
        if (mInfos.getCategories().size() < 7) {
            filterCategoryMore.setVisibility(View.INVISIBLE);
            mCategoryLists = mInfos.getCategories();
        } else {
            filterCategoryMore.setVisibility(View.VISIBLE);
            for (int i = 0; i < 6; ++i) {
                mCategoryLists.add(mInfos.getCategories().get(i));
            }
        }

        categroyTagAdapter = new TagAdapter<SortInfo>(mCategoryLists) {
            @Override
            public View getView(FlowLayout parent, int position, SortInfo info) {
                TextView tvCategroy = (TextView) mLayoutInflater.inflate(R.layout.filter_recyelerview_item, tagFlowLayoutCategroy, false);
                tvCategroy.setText(info.getName());
                return tvCategroy;
            }
        };

        priceTagAdapter = new TagAdapter<SortInfo>(mInfos.getPrice_ranges()) {
            @Override
            public View getView(FlowLayout parent, int position, SortInfo info) {
                TextView tvPrices = (TextView) mLayoutInflater.inflate(R.layout.filter_recyelerview_item, tagFlowLayoutPrice, false);
                tvPrices.setText(info.getName());
                return tvPrices;
            }
        };

        sortTagAdapter = new TagAdapter<SortInfo>(mInfos.getSorts()) {
            @Override
            public View getView(FlowLayout parent, int position, SortInfo info) {
                TextView tvSort = (TextView) mLayoutInflater.inflate(R.layout.filter_recyelerview_item, tagFlowLayoutSort, false);
                tvSort.setText(info.getName());
                return tvSort;
            }
        };

        // Adapters are set before initChooseState, since setting them creates the TagView children
        // that it indexes.
        tagFlowLayoutGender.setAdapter(genderTagAdapter);
        tagFlowLayoutCategroy.setAdapter(categroyTagAdapter);
        tagFlowLayoutPrice.setAdapter(priceTagAdapter);
        tagFlowLayoutSort.setAdapter(sortTagAdapter);


        initChooseState(tagFlowLayoutCategroy, mCategoryLists);
        initChooseState(tagFlowLayoutGender, mInfos.getGenders());
        initChooseState(tagFlowLayoutPrice, mInfos.getPrice_ranges());
        initChooseState(tagFlowLayoutSort, mInfos.getSorts());


        filterCancle.setOnClickListener(this);
        filterReset.setOnClickListener(this);
        filterCommit.setOnClickListener(this);
        filterCategoryMore.setOnClickListener(this);


    }

    /**
     * Copies each entry's check flag onto the child at the same index. The layout must already
     * hold at least list.size() TagView children, or getChildAt returns null.
     */
    private void initChooseState(TagFlowLayout layout, ArrayList<SortInfo> list) {
        for (int i = 0; i < list.size(); ++i) {
            TagView tag = (TagView) layout.getChildAt(i);
            tag.setChecked(list.get(i).isCheck());
        }
    }

    private void intEvent() {
        // The last argument selects single mode (1) or multi mode (0). Price and sort are always
        // single, gender is always multi, and category follows nType.
        tagFlowLayoutCategroy.setOnTagClickListener(new onTabTextClickListener(tagFlowLayoutCategroy,
                mCategoryLists, nType > 0 ? 1 : 0));
        tagFlowLayoutPrice.setOnTagClickListener(new onTabTextClickListener(tagFlowLayoutPrice,
                mInfos.getPrice_ranges(), 1));
        tagFlowLayoutGender.setOnTagClickListener(new onTabTextClickListener(tagFlowLayoutGender,
                mInfos.getGenders(), 0));
        tagFlowLayoutSort.setOnTagClickListener(new onTabTextClickListener(tagFlowLayoutSort,
                mInfos.getSorts(), 1));
    }


    private class onTabTextClickListener implements TagFlowLayout.OnTagClickListener {

        private ArrayList<SortInfo> mSorts;
        private TagFlowLayout mLayout;
        private int nType;

        public onTabTextClickListener(TagFlowLayout layout, ArrayList<SortInfo> info, int type) {
            mSorts = info;
            mLayout = layout;
            nType = type;
        }

        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            SortInfo info = mSorts.get(position);
            boolean bCheck = info.isCheck();
            // Tapping the catch-all entry while it is unchecked clears every other entry and
            // checks it. Tapping it while it is already checked changes no flags.
            if (position == 0) {
                int nSize = mSorts.size();
                if (!bCheck) {
                    for (int i = 1; i < nSize; ++i) {
                        TagView child = (TagView) mLayout.getChildAt(i);
                        child.setChecked(false);
                        mSorts.get(i).setCheck(false);
                    }
                    info.setCheck(true);
                }
                // The layout toggles the tapped tag itself, so the first one is re-synced too.
                initChooseState(mLayout, mSorts);
            } else {
                // In single mode, checking an entry also clears every other one, including index
                // 0.
                info.setCheck(!bCheck);
                if (nType > 0) {//单选模式
                    for (int i = 0; i < mSorts.size(); ++i) {
                        if (i != position) {
                            mSorts.get(i).setCheck(false);
                        }
                    }
                }

                // The catch-all entry is rechecked only when no entry is left checked. Example in
                // multi mode: with only entry 2 checked, tapping 2 clears it, nothing is checked,
                // so index 0 becomes checked. Tapping 3 instead leaves 2 and 3 checked and 0
                // cleared.
                if (checkAllChoose(mSorts)) {
                    TagView child = (TagView) mLayout.getChildAt(0);
                    child.setChecked(true);
                    mSorts.get(0).setCheck(true);
                } else {
                    TagView child = (TagView) mLayout.getChildAt(0);
                    child.setChecked(false);
                    mSorts.get(0).setCheck(false);
                }
                initChooseState(mLayout, mSorts);
            }
            // Returning false leaves the click event for further handling.
            return false;
        }
    }

    /**
     * Returns true only when no entry is checked, index 0 included, and also for an empty list.
     */
    private boolean checkAllChoose(ArrayList<SortInfo> sList) {
        for (int i = 0; i < sList.size(); ++i) {
            if (sList.get(i).isCheck()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {

            case R.id.filter_cancle:
                // Any host that is not MallGoodsDetailActivity is cast to
                // SingleBrandOrderActivity, so the fragment needs one of those two hosts.
                if (getActivity() instanceof MallGoodsDetailActivity) {
                    ((MallGoodsDetailActivity) getActivity()).getCommitData(null);    //取消
                } else {
                    ((SingleBrandOrderActivity) getActivity()).getCommitData(null);    //取消
                }
                break;

            case R.id.filter_reset:
                reset();
                break;
            case R.id.filter_commit:
                // Selections reach the host only as the check flags inside mInfos. Category flags
                // are included because mCategoryLists shares its SortInfo objects with mInfos.
                if (getActivity() instanceof MallGoodsDetailActivity) {
                    ((MallGoodsDetailActivity) getActivity()).getCommitData(mInfos);    //确定
                } else {
                    ((SingleBrandOrderActivity) getActivity()).getCommitData(mInfos);    //确定
                }
                break;
            case R.id.filter_more_category:
                // Appends the categories from index 6 on. When there are fewer than 7,
                // mCategoryLists is the full list already, and this loop adds nothing.
                for (int i = 6; i < mInfos.getCategories().size(); ++i) {
                    mCategoryLists.add(mInfos.getCategories().get(i));
                }
                categroyTagAdapter.notifyDataChanged();
                initChooseState(tagFlowLayoutCategroy, mCategoryLists);
                filterCategoryMore.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void reset() {
        // Each group is reset to just its catch-all entry. The full category list is reset,
        // including entries not yet shown.
        for (int i = 0; i < mInfos.getGenders().size(); ++i) {
            if (i == 0) {
                mInfos.getGenders().get(i).setCheck(true);
            } else {
                mInfos.getGenders().get(i).setCheck(false);
            }
        }

        for (int i = 0; i < mInfos.getCategories().size(); ++i) {
            if (i == 0) {
                mInfos.getCategories().get(i).setCheck(true);
            } else {
                mInfos.getCategories().get(i).setCheck(false);
            }
        }

        for (int i = 0; i < mInfos.getPrice_ranges().size(); ++i) {
            if (i == 0) {
                mInfos.getPrice_ranges().get(i).setCheck(true);
            } else {
                mInfos.getPrice_ranges().get(i).setCheck(false);
            }
        }

        for (int i = 0; i < mInfos.getSorts().size(); ++i) {
            if (i == 0) {
                mInfos.getSorts().get(i).setCheck(true);
            } else {
                mInfos.getSorts().get(i).setCheck(false);
            }
        }

        // After the adapter refresh, the flags are pushed onto the tags again so the views match
        // the reset model.
        genderTagAdapter.notifyDataChanged();
        categroyTagAdapter.notifyDataChanged();
        sortTagAdapter.notifyDataChanged();
        priceTagAdapter.notifyDataChanged();

        initChooseState(tagFlowLayoutCategroy, mCategoryLists);
        initChooseState(tagFlowLayoutGender, mInfos.getGenders());
        initChooseState(tagFlowLayoutPrice, mInfos.getPrice_ranges());
        initChooseState(tagFlowLayoutSort, mInfos.getSorts());

        showToast("筛选条件已重置");
    }


}
