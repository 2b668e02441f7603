/*
 * Fragment base that ties the fragment lifecycle to an optional controller, which the subclass
 * returns from onFragmentCreate. The controller is started in onCreate, marked shown in onResume
 * and hidden in onPause, and ended in onDestroy. findViewById only works once onCreateView has
 * stored the root view, so bindViews is the first place a subclass can look up its views.
 * Subclasses also share a short toast and one progress dialog that is created once and reused.
 */
package cn.zalnotix.shiji.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.controller.BaseCtrl;

/**
 * Base of the app's fragments: onCreate runs onFragmentCreate, onCreateView keeps the view that
 * setContentView returns and then runs bindViews.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Tracker mTracker;
    protected BaseCtrl mCtrl;
    private View mRootView;
    private ProgressDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The cast requires the app's Application to be a BaseApplication, and getActivity must be
        // non-null at this point.
        mTracker = ((BaseApplication) getActivity().getApplication()).getDefaultTracker();
        mCtrl = onFragmentCreate(savedInstanceState);
        if (mCtrl != null) {
            mCtrl.onCreate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = setContentView(inflater, savedInstanceState);
        // A newly returned view that is still attached to some parent is detached, because the
        // framework adds the returned view to the container. A view that is already the stored
        // root is left where it is.
        if (root != mRootView && root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        mRootView = root;
        bindViews();
        return mRootView;
    }

    public abstract BaseCtrl onFragmentCreate(Bundle savedInstanceState);

    public abstract View setContentView(LayoutInflater inflater, Bundle savedInstanceState);

    public abstract void bindViews();

    /**
     * Returns null until the first onCreateView has stored a root view.
     */
    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCtrl != null) {
            mCtrl.setViewShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCtrl != null) {
            mCtrl.setViewHidden();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the controller ends and before super runs.
        hideProgressDialog();
        if (mCtrl != null) {
            mCtrl.onDestory();
        }
        super.onDestroy();
    }

    public void showToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        // A single dialog is created on first use; later calls only change its message and show it
        // again.
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity());
        }
        mDialog.setMessage(message);
        mDialog.show();
    }

    public void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
