/*
 * Shows the sub-categories of one category. It reads a title and a numeric id from the launching
 * Intent and puts the title into the header. It then asks SecondClassCtrl for the sub-category
 * list and regroups it with DivideClass into nested lists for SecondLevelCategoryAdapter.
 * getSecondClass uses mSecondClassCtrl, which is only assigned in onActivityCreate, so that hook
 * must have run before bindViews calls it.
 */
package cn.zalnotix.shiji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.adapter.SecondLevelCategoryAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.SecondClassCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.SecondClassItem;
import cn.zalnotix.shiji.models.SecondClassObject;
import cn.zalnotix.shiji.widgets.InScrollListView;
import cn.zalnotix.shiji.widgets.viewpager.DivideClass;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class SecondLevelCategoryActivity extends BaseActivity{
    private Handler mhandler;
    private ImageView ivBack;
    private int id;
    private InScrollListView lvcategory;
    private TextView tvup, tvTitle, tvRight;
    private SecondLevelCategoryAdapter mSecondClassAdapter;
    private SecondClassCtrl mSecondClassCtrl;

    @Override
    protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
        mhandler = new Handler();
        // The Handler is created here and handed to the controller, so it must exist before the
        // controller is built.
        mSecondClassCtrl = new SecondClassCtrl(mhandler);
        return mSecondClassCtrl;
    }

    @Override
    protected void bindViews() {
        setContentView(R.layout.layout_details_class);
        Intent i = getIntent();
        tvup = (TextView) findViewById(R.id.textviewup);
        ivBack = (ImageView) findViewById(R.id.title_back);
        tvTitle = (TextView) findViewById(R.id.title_txt);
        tvup.setText(i.getStringExtra("title"));
        // The "id" extra must be a decimal string. Integer.parseInt throws NumberFormatException
        // on null or on non-numeric text, so the screen cannot start without a valid value.
        id = Integer.parseInt(i.getStringExtra("id"));
        tvRight = (TextView) findViewById(R.id.title_right);

        tvTitle.setText(i.getStringExtra("title"));
        tvRight.setVisibility(View.GONE);
        // The activity itself is the listener, so back taps arrive in onClick below.
        ivBack.setOnClickListener(this);
        mSecondClassAdapter = new SecondLevelCategoryAdapter(this);
        lvcategory = (InScrollListView) findViewById(R.id.mlistview);
        lvcategory.setAdapter(mSecondClassAdapter);
        getSecondClass(id);
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Opens a progress dialog before the request, and the callback hides it first whatever the
     * outcome. On failure, a null list or an empty list, the adapter keeps whatever rows it
     * already had.
     */
    public void getSecondClass(int id) {
        showPreDialog("正在加载中");
        mSecondClassCtrl.secondClassCtrl(id, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                hidePreDialog();
                if (msg.isSuccess()) {
                    SecondClassObject obj = (SecondClassObject) msg.obj;
                    if (obj.list != null && obj.list.size() > 0) {
                        DivideClass d = new DivideClass();
                        // getListByKey and then workByKeySetEntry turn the flat item list into a
                        // list of lists, which is the nested shape the adapter's setList takes.
                        ArrayList<ArrayList<SecondClassItem>> mList = d.workByKeySetEntry(d.getListByKey(obj.list));
                        mSecondClassAdapter.setList(mList);
                        mSecondClassAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
