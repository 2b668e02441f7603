/*
 * Test screen that shows a blank view and sends one coupon-list request through TestInterface,
 * whose callbacks report the results as toasts.
 */
package cn.zalnotix.shiji.test;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zalnotix.shiji.activity.BaseActivity;
import cn.zalnotix.shiji.controller.BaseCtrl;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class TestActivity extends BaseActivity{
	private TestInterface mTestInterface;
	private Handler mHanlder;
	public static RecyclerView mRecycle_test;
	@Override
	protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
		mHanlder = new Handler();
		return null;
	}

	@Override
	protected void bindViews() {
		// initView must run before initData because it creates mTestInterface, which initData
		// calls; in the other order initData would throw a NullPointerException.
		initView();
		initData();
		initEvent();
	}

	private void initView(){
		setContentView(new View(this));
		mTestInterface = new TestInterface(mHanlder, this);
	}

	private void initData(){
		mTestInterface.getCouponListOfUser("570884666bcbc0f045471cdc");
	}

	private void initEvent(){

	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
	}
}
