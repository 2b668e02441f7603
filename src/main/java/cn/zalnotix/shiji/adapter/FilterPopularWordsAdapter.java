/*
 * Suggests words for a search box from a fixed list whose entries start with what the user typed.
 * getFilter builds a Filter that matches by prefix, ignoring case, against mWords and swaps the
 * matches into mShowWords. mShowWords backs getCount, getItem and getView, and a tapped row hands
 * its word to the registered OnItemClickListener. Nothing shows until the first filter pass, since
 * mShowWords starts empty.
 */
package cn.zalnotix.shiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.zalnotix.shiji.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索框的联想词：按输入的开头过滤热门词
 */
public class FilterPopularWordsAdapter extends BaseAdapter implements Filterable {

    private HashMap<String, String[]>[] datas;
    private Context mContext;
    /**
     * The full candidate list, held by reference; filtering reads it but never changes it.
     */
    private ArrayList<String> mWords;
    private ArrayList<String> mShowWords = new ArrayList<String>();
    private OnItemClickListener mOnItemClickListener;

    public FilterPopularWordsAdapter(HashMap<String, String[]>[] datas, Context context, int mode, ArrayList<String> words) {
        this.datas = datas;
        mContext = context;
        mWords = words;
    }

    @Override
    public int getCount() {
        return mShowWords.size();
    }

    @Override
    public Object getItem(int position) {
        return mShowWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.record_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.record_text)).setText(mShowWords.get(position));
        // A new listener is set on each getView, so a recycled row reports the word at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickListener(mShowWords.get(position));
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<String> list = new ArrayList<String>();
                if (constraint != null && mWords != null) {
                    // Both sides are upper-cased, so "ab" matches "Abc" and "ABD" but not "cab".
                    // An empty constraint matches every word, while a null constraint or a null
                    // word list yields no matches.
                    String key = constraint.toString().toUpperCase();
                    for (String word : mWords) {
                        if (word.toUpperCase().startsWith(key)) {
                            list.add(word);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mShowWords = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClickListener(String record);
    }
}
