/*
 * Profile screen for either the signed-in user or another user, chosen by the fragment's
 * arguments; without arguments it shows the signed-in user with the id stored in BaseApplication.
 * bindViews wires the views, then loads the profile through getUserInfo and the first page of
 * works into a two-column grid. The profile comes from userInfo for the signed-in user or
 * userSnsInfo for others, and updateViews writes it to the views, including the follow state. The
 * follow button sends follow or unfollow depending on is_follow, updates the button at once, then
 * fetches the user again into mUser. The fans, following and tag rows open other screens with
 * user_id and, once loaded, the user's name.
 */
package cn.zalnotix.shiji.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.activity.BaseActivity;
import cn.zalnotix.shiji.activity.EditUserInfoActivity;
import cn.zalnotix.shiji.activity.SettingActivity;
import cn.zalnotix.shiji.activity.UserFansActivity;
import cn.zalnotix.shiji.activity.UserTagActivity;
import cn.zalnotix.shiji.adapter.MineWorkGridAdapter;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BaseCtrl;
import cn.zalnotix.shiji.controller.UserCtrl;
import cn.zalnotix.shiji.controller.WorkCtrl;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.User;
import cn.zalnotix.shiji.models.WorkObject;
import cn.zalnotix.shiji.netroid.Netroid;
import cn.zalnotix.shiji.utils.Util;
import cn.zalnotix.shiji.widgets.FullyGridLayoutManager;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private Button mLeftBtn;

    private TextView mTitleText;

    private Handler mHandler;

    private ImageView mAvatarView;

    private TextView mNameText;

    private LinearLayout mMineLayout;

    private TextView mLiked;

    private Button mFollow;

    private TextView mFollowingText;

    private TextView mTagText;

    private TextView mFansText;

    private UserCtrl mUserCtrl;

    private WorkCtrl mWorkCtrl;

    /**
     * Starts from the arguments and is overwritten by each updateViews and each successful follow
     * or unfollow; it decides which request the follow button sends.
     */
    private boolean is_follow;

    /**
     * Chooses the title, which profile request is used and whether tapping the header opens the
     * editor.
     */
    private boolean isCurUser;

    private int user_id;

    /**
     * Null until the first profile reply, so the navigation intents add the name only when it is
     * set.
     */
    private User mUser;

    private RecyclerView workRecyclerView;

    /**
     * Request code for the editor, matched in onActivityResult.
     */
    private static final int REQUEST_EDIT = 1;

    @Override
    public BaseCtrl onFragmentCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Missing keys read as false or 0, since Bundle returns those defaults.
            isCurUser = getArguments().getBoolean("isCurUser");
            user_id = getArguments().getInt("user_id");
            is_follow = getArguments().getBoolean("is_follow");
        }else {
            isCurUser = true;
            // Integer.parseInt throws NumberFormatException if the stored id is null or not a
            // number.
            user_id = Integer.parseInt(BaseApplication.getInstance().readUserId());
        }
        mHandler = new Handler(getActivity().getMainLooper());
        mUserCtrl = new UserCtrl(mHandler);
        mWorkCtrl=new WorkCtrl(mHandler);
        // Only mUserCtrl goes back to the base class; mWorkCtrl is kept only in this field.
        return mUserCtrl;
    }

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void bindViews() {
        mTitleText = (TextView)findViewById(R.id.title);
        mLeftBtn = (Button) findViewById(R.id.back);
        if(isCurUser){
            mTitleText.setText("我");
        }else {
            mTitleText.setText("用户信息");
        }
        mAvatarView = (ImageView) findViewById(R.id.mine_avatar);
        mMineLayout = (LinearLayout)findViewById(R.id.mine_layout);
        mNameText = (TextView)findViewById(R.id.mine_name);
        mLiked=(TextView)findViewById(R.id.list_item_remember_user_like);
        mFollow = (Button)findViewById(R.id.layout_work_details_follow);
        mFollowingText = (TextView)findViewById(R.id.mine_follow);
        mTagText = (TextView)findViewById(R.id.mine_tag);
        mFansText = (TextView)findViewById(R.id.mine_fans);
        workRecyclerView= (RecyclerView) findViewById(R.id.work_list);
        // Two columns of work thumbnails.
        workRecyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 2));
        workRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLeftBtn.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        mMineLayout.setOnClickListener(this);
        findViewById(R.id.mine_fans_layout).setOnClickListener(this);
        findViewById(R.id.mine_follow_layout).setOnClickListener(this);
        findViewById(R.id.mine_tag_layout).setOnClickListener(this);
        // Profile and the first page of works are requested together, and their replies can arrive
        // in either order.
        getUserInfo();
        getWorkList(0);
    }

    /**
     * Only a non-empty reply sets the grid, with a new adapter each time; an empty one leaves the
     * grid as it was.
     */
    private void getWorkList(int offset){
        mWorkCtrl.workList(user_id, offset, new MsgCallBack() {
            @Override
            public void onResult(HttpMessage msg) {
                if (msg.isSuccess()) {
                    WorkObject obj = (WorkObject) msg.obj;
                    if(obj.list != null && obj.list.size() > 0){
                        workRecyclerView.setAdapter(new MineWorkGridAdapter(mContext,obj.list));
                    }
                }else {
                    showToast(msg.message);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.top_right:
                //跳转到设置界面
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.layout_work_details_follow:
                // The current follow state decides the request: followed users get an unfollow and
                // others a follow.
                if(is_follow){
                    unFollowUser(user_id);
                }else{
                    followUser(user_id);
                }
                break;
            //编辑个人信息
            case R.id.mine_layout:
                // Only the signed-in user can open the editor, with a result that triggers a
                // reload.
                if(isCurUser){
                    Intent editIntent = new Intent(getActivity(), EditUserInfoActivity.class);
                    editIntent.putExtra("user_id", user_id);
                    startActivityForResult(editIntent, REQUEST_EDIT);
                }
                break;
            //跳转到tag 界面
            case R.id.mine_tag_layout:
                Intent tagIntent = new Intent(getActivity(), UserTagActivity.class);
                if (mUser != null) {
                    tagIntent.putExtra("user_name", mUser.getName());
                }
                tagIntent.putExtra("user_id",user_id);
                startActivity(tagIntent);
                break;
            //跳转到用户列表界面
            case R.id.mine_follow_layout:
                Intent followingIntent = new Intent(getActivity(), UserFansActivity.class);
                // isFans false opens the following list and true the fans list; both send type 2
                // and the user id.
                followingIntent.putExtra("isFans", false);
                if (mUser != null) {
                    followingIntent.putExtra("user_name", mUser.getName());
                }
                followingIntent.putExtra("user_id",user_id);
                followingIntent.putExtra("type", 2);
                startActivity(followingIntent);
                break;
            case R.id.mine_fans_layout:
                Intent fansIntent = new Intent(getActivity(), UserFansActivity.class);
                fansIntent.putExtra("isFans", true);
                fansIntent.putExtra("user_id",user_id);
                if (mUser != null) {
                    fansIntent.putExtra("user_name", mUser.getName());
                }
                fansIntent.putExtra("type", 2);
                startActivity(fansIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑个人信息保存后重新加载
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            getUserInfo();
        }
    }
    /**
     * 取消关注用户
     *
     * @param user_id
     */
    private void unFollowUser(final int user_id) {
        // On success the follow state and button change without waiting for the nested fetch,
        // which only replaces mUser and forces its follow flag to false; the views are not redrawn
        // from it.
        showProgressDialog("");
        mUserCtrl.userUnFollow(user_id, new MsgCallBack() {

            @Override
            public void onResult(HttpMessage msg) {
                hideProgressDialog();
                if (msg.isSuccess()) {
                    mUserCtrl.userSnsInfo(user_id, new MsgCallBack() {
                        @Override
                        public void onResult(HttpMessage msg) {
                            if (msg.isSuccess()) {
                                mUser = (User) msg.obj;
                                mUser.setIs_follow(false);
                            }else {
                                showToast(msg.message);
                            }
                        }
                    });

                    is_follow = false;
                    mFollow.setBackgroundResource(R.drawable.mine_tofollow);
                } else {
                    showToast(msg.message);
                }
            }
        });
    }
    /**
     * 关注用户
     *
     * @param user_id
     */
    private void followUser(final int user_id) {
        // Works like unFollowUser with the opposite state: is_follow becomes true, the button
        // shows followed, and the refetched mUser gets its flag set to true.
        showProgressDialog("");
        mUserCtrl.userFollow(user_id, new MsgCallBack() {

            @Override
            public void onResult(HttpMessage msg) {
                hideProgressDialog();
                if (msg.isSuccess()) {
                    mUserCtrl.userSnsInfo(user_id, new MsgCallBack() {
                        @Override
                        public void onResult(HttpMessage msg) {
                            if (msg.isSuccess()) {
                                mUser = (User) msg.obj;
                                mUser.setIs_follow(true);

                            }else {
                                showToast(msg.message);
                            }
                        }
                    });
                    is_follow = true;
                    mFollow.setBackgroundResource(R.drawable.mine_followed);
                } else {
                    showToast(msg.message);
                }
            }
        });
    }

    /**
     * 获取用户个人信息
     */
    public void getUserInfo() {
        // Posted so the jump to the top runs after pending layout and not before the content is
        // measured.
        final ScrollView svResult = (ScrollView) findViewById(R.id.mine_scroll);
        svResult.post(new Runnable() {
            public void run() {
                svResult.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // The dialog is the host's: a BaseActivity (UserInfoActivity), not the launcher's 我 tab.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showPreDialog("加载中");
        }
        // The signed-in user has their own profile request; other users are looked up by user_id.
        // Both replies end the host's dialog and store the result in mUser.
        if(isCurUser){
            mUserCtrl.userInfo(new MsgCallBack() {
                @Override
                public void onResult(HttpMessage msg) {
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity)getActivity()).hidePreDialog();
                    }
                    if (msg.isSuccess()) {
                        mUser = (User) msg.obj;
                        updateViews(mUser);
                    } else {
                        showToast(msg.message);
                    }
                }
            });
        }else {
            mUserCtrl.userSnsInfo(user_id, new MsgCallBack() {

                @Override
                public void onResult(HttpMessage msg) {
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity)getActivity()).hidePreDialog();
                    }
                    if (msg.isSuccess()) {
                        mUser = (User) msg.obj;
                        updateViews(mUser);
                    } else {
                        showToast(msg.message);
                    }
                }
            });
        }
    }

    private void updateViews(User user) {
        if (user != null) {
            // A non-empty head path goes through Util.transfer before loading; null or empty shows
            // the default icon.
            if (!TextUtils.isEmpty(user.getHead())) {
                if (isCurUser) {
                    Netroid.displayImage(Util.transfer(user.getHead()), mAvatarView);
                } else {
                    Netroid.displayImage(Util.transfer(user.getHead()), mAvatarView);
                }
            } else {
                mAvatarView.setImageResource(R.drawable.user_icon_default);
            }
            mNameText.setText(""+user.getName());
            ((TextView) findViewById(R.id.mine_sign)).setText(user.getSign());
            // Counts are turned into text by string concatenation.
            mLiked.setText("" + user.getLiked_count());
            mFansText.setText("" + user.getFans_count());
            mFollowingText.setText("" + user.getFollowing_count());
            mTagText.setText("" + user.getTags_count());
            // The button image follows the fetched user's follow state.
            is_follow = user.is_follow();
            if(is_follow){
                mFollow.setBackgroundResource(R.drawable.mine_followed);
            }else {
                mFollow.setBackgroundResource(R.drawable.mine_tofollow);
            }
        }
    }

}
