/*
 * Base FragmentActivity giving subclasses a log tag, a reference to itself, a reusable progress
 * dialog and short toasts.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.kf5.support.v4.app.FragmentActivity;
import com.cyvelix.view.ChatProgressDialogView;

public class BaseActivity extends FragmentActivity {
    
    protected static final String TAG="KF5";
    protected Activity activity;
    private ChatProgressDialogView dialogView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers below use this field, so they depend on onCreate having run first.
        activity=this;
    }
    
    protected void showDialog(String content){
        // The dialog is created once and reused on later calls.
        if(dialogView==null){
            dialogView=new ChatProgressDialogView(activity);
        }
        // While the dialog is already showing, the call is ignored and the new text is not
        // applied.
        if(!dialogView.isShowing()){
            dialogView.setText(content);
            dialogView.show();
        }
    }
    
    protected void closeDialog(){
        // Does nothing if showDialog was never called.
        if(dialogView!=null){
            dialogView.dismiss();
        }
    }
    
    protected void showToast(String contet){
        Toast.makeText(activity, contet, Toast.LENGTH_SHORT).show();
    }
}
