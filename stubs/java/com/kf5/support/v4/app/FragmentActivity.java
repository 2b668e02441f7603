/* Stand-in for the chat SDK's renamed copy of the support library (not served by any registry): hands on to android.support. */
package com.kf5.support.v4.app;

public class FragmentActivity extends android.support.v4.app.FragmentActivity {
}
