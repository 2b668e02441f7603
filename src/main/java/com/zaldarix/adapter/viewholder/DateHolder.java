/*
 * Holds two text views for a date row.
 */
package com.zaldarix.adapter.viewholder;

import android.widget.TextView;

public class DateHolder {
    public TextView textView;
    public TextView tvDate;
}
