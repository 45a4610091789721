/*
 * Feeds QueryActivity.wordList to the suggestion ListView, one row per WordEntry with its English
 * word and decoded Chinese meaning, reusing row views through ItemViewHolder tags.
 */
package com.dormerel.juniorhelp.query;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class ResultAdapter extends BaseAdapter {
    final QueryActivity activity;

    ResultAdapter(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // A null list, set for an empty prefix or no match, yields zero rows.
        return activity.wordList == null ? 0 : activity.wordList.size();
    }

    @Override
    public final Object getItem(int position) {
        // Gives no item and id 0; ItemClickListener reads wordList itself instead.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // A recycled convertView already carries its holder as its tag, so inflation and view
        // lookups happen only for new rows.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_query, parent, false);
            holder = new ItemViewHolder();
            holder.chineseView = convertView.findViewById(R.id.item_query_tv_chinese);
            holder.englishView = convertView.findViewById(R.id.item_query_tv_english);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        WordEntry entry = (WordEntry) activity.wordList.get(position);
        holder.englishView.setText(entry.getEnglish());
        holder.chineseView.setText(entry.getChinese());
        return convertView;
    }
}
