/*
 * Shared base for the screens. Subclasses supply an optional controller and their views, and the
 * base drives that controller through resume, pause and destroy. It also shows toasts and owns one
 * progress dialog, built on first use and reused for every wait message. The default onClick does
 * nothing, so subclasses that register themselves as a listener override it.
 */
package cn.zalnotix.shiji.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import cn.zalnotix.shiji.controller.BaseCtrl;

/**
 * Base of the app's screens: onCreate runs onActivityCreate (which may return the screen's
 * controller) and then bindViews, and the controller follows the screen's life.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    protected int mScreenHeight;
    protected BaseCtrl mCtrl;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // The controller's onCreate runs before bindViews, so it is ready when views are bound. A
        // null return makes every later controller call here a skip.
        mCtrl = onActivityCreate(savedInstanceState);
        if (mCtrl != null) {
            mCtrl.onCreate();
        }
        bindViews();
    }

    protected abstract BaseCtrl onActivityCreate(Bundle savedInstanceState);

    protected abstract void bindViews();

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCtrl != null) {
            mCtrl.setViewShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCtrl != null) {
            mCtrl.setViewHidden();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the controller and the window are torn down, so no dialog
        // stays attached to a finished screen.
        closeProgressDialog();
        if (mCtrl != null) {
            mCtrl.onDestory();
        }
        super.onDestroy();
    }

    public void showTips(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }

    public void showPreDialog(String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCancelable(true);
        }
        mDialog.setMessage(message);
        // Not shown while the activity is finishing. The message is still stored, so the next call
        // reuses the same dialog.
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    public void hidePreDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        showPreDialog("请稍候...");
    }

    public void closeProgressDialog() {
        hidePreDialog();
    }
}
