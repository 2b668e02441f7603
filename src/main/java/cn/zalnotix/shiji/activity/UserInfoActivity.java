/*
 * Shows a user's profile by hosting a MineFragment in the layout's frame container. The caller's
 * user_id and is_follow extras are passed on as the fragment's arguments, and the activity keeps
 * no controller or state of its own.
 */
package cn.zalnotix.shiji.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.fragment.MineFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class UserInfoActivity extends BaseActivity {

	@Override
	protected BaseCtrl onActivityCreate(Bundle savedInstanceState) {
		// No controller is created; the hosted fragment gets its input only through its arguments.
		return null;
	}

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_user_info);
		Bundle bundle =  new Bundle();
		// A missing user_id extra becomes 0 and a missing is_follow becomes false, and the
		// fragment receives those defaults.
		bundle.putInt("user_id", getIntent().getIntExtra("user_id", 0));
		bundle.putBoolean("is_follow", getIntent().getBooleanExtra("is_follow", false));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment  userInfo = Fragment.instantiate(this, MineFragment.class.getName(), bundle);
		ft.add(R.id.framelayout, userInfo);
		ft.commit();

	}

	@Override
	public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
	}

}
