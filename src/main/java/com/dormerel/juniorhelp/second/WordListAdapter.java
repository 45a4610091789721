/*
 * Supplies the new-word ListView from NewWordsActivity.words, drawing each NewWordItem as the word
 * with its phonetic and its explanation. Row views are inflated once and recycled through a
 * WordViewHolder in the view tag. Colors, icons and the divider follow the activity's night mode
 * and are set only at inflate time, while the text and the more button are set on every bind.
 */
package com.dormerel.juniorhelp.second;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.model.NewWordItem;

final class WordListAdapter extends BaseAdapter {
    final NewWordsActivity activity;

    WordListAdapter(NewWordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Before the loader delivers a list, words is null and the list shows no rows.
        if (this.activity.words != null) {
            return this.activity.words.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        WordViewHolder holder = null;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_play_word, parent, false);
            holder = new WordViewHolder();
            holder.englishView = ((TextView) view.findViewById(R.id.item_textview_english));
            holder.chineseView = ((TextView) view.findViewById(R.id.item_textview_chinese));
            holder.englishView.setTextColor(activity.textColor);
            holder.chineseView.setTextColor(activity.textColor);
            holder.moreLayout = ((RelativeLayout) view.findViewById(R.id.item_play_layout_more));
            holder.moreIcon = ((ImageView) view.findViewById(R.id.item_play_iv_more));
            // nightMode is read only when a row is inflated, so every row uses the setting fixed
            // in onCreate.
            if (activity.nightMode) {
                holder.moreIcon.setImageResource(R.drawable.ic_dialog_more_dark);
                holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_black_selector);
            } else {
                holder.moreIcon.setImageResource(R.drawable.ic_dialog_more);
                holder.moreLayout.setBackgroundResource(R.drawable.btn_word_more_selector);
            }
            holder.lineIcon = ((ImageView) view.findViewById(R.id.item_unit_line));
            holder.lineIcon.setBackgroundResource(activity.lineDrawable);
            view.setTag(holder);
        } else {
            holder = (WordViewHolder) view.getTag();
        }
        NewWordItem word = (NewWordItem) activity.words.get(index);
        // Two spaces separate the word from its phonetic; for example, "cat" and "[kæt]" give "cat
        // [kæt]".
        holder.englishView.setText(word.getWord() + "  " + word.getPhonetic());
        holder.chineseView.setText(word.getExplain());
        // Only type "0" shows the more button. Both branches run because rows are recycled.
        if (word.getHaveMore().equals("0")) {
            holder.moreLayout.setVisibility(View.VISIBLE);
            // A new listener on each bind ties the button to the word now shown in this row.
            holder.moreLayout.setOnClickListener(new MoreClickListener(this, word));
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }
        return view;
    }
}
