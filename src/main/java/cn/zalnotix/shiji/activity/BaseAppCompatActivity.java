/*
 * Lighter base for screens that set their content view themselves. It declares the three setup
 * steps subclasses call from their own onCreate, and provides a toast helper and one reusable
 * progress dialog.
 */
package cn.zalnotix.shiji.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the screens that set their own content view in onCreate and then call initViews,
 * initEvents and init themselves.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    private ProgressDialog mDialog;

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void init();

    public void showTips(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }

    public void showPreDialog(String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setMessage(message);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    public void hidePreDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so a dialog left open by a pending request does not
        // outlive the screen.
        hidePreDialog();
        super.onDestroy();
    }
}
