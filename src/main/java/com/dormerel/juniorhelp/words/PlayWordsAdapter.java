/*
 * Builds the player's word list rows from the activity's parallel lists notes, words, phonetics
 * and newWordFlags, which are all indexed by row position. A row view is inflated once, its
 * children are cached in a PlayWordViewHolder stored as the view's tag, and the view is reused for
 * later rows. Each bind applies the activity's typeface, size and colours, highlights the row at
 * currentIndex, and wires the more button to a PlayWordMoreClickListener for that position.
 */
package com.dormerel.juniorhelp.words;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

/**
 * 播放控制中心单词列表适配器
 * 
 * 
 */
final class PlayWordsAdapter extends BaseAdapter {
	final PlayerWordsActivity activity;

	PlayWordsAdapter(PlayerWordsActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The row count follows notes only. getView indexes words, phonetics and newWordFlags with the
	 * same position, so each of them needs at least as many entries.
	 */
	public final int getCount() {
		if (activity.notes != null) {
			return activity.notes.size();
		} else {
			return 0;
		}
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		PlayWordViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new PlayWordViewHolder();

			view = activity
					.getLayoutInflater()
					.inflate(R.layout.item_play_word, parent, false);
			view.setTag(holder);
			holder.englishText = (TextView) view
					.findViewById(R.id.item_textview_english);
			holder.chineseText = (TextView) view
					.findViewById(R.id.item_textview_chinese);
			holder.moreLayout = (RelativeLayout) view
					.findViewById(R.id.item_play_layout_more);
			holder.moreIcon = (ImageView) view
					.findViewById(R.id.item_play_iv_more);
			holder.lineView = (ImageView) view
					.findViewById(R.id.item_unit_line);
			// The divider and the night-mode icon and background are set only when a row is
			// inflated, so a recycled row keeps the look it was created with.
			holder.lineView.setBackgroundResource(activity.lineDrawable);

			if (activity.nightMode) {
				holder.moreIcon.setImageResource(R.drawable.ic_dialog_more_dark);
				holder.moreLayout
						.setBackgroundResource(R.drawable.btn_grey_black_selector);
			} else {
				holder.moreIcon.setImageResource(R.drawable.ic_dialog_more);
				holder.moreLayout
						.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
		} else {
			holder = (PlayWordViewHolder) view.getTag();
		}

		holder.englishText.setTypeface(activity.typeface);
		holder.englishText.setTextSize(activity.fontSize);
		holder.chineseText.setTypeface(activity.typeface);
		// The meaning is drawn two units smaller than the word; for example, fontSize 17 gives 15.
		holder.chineseText.setTextSize(activity.fontSize - 2);

		/* 将文本高亮显示 */
		if (position == activity.currentIndex) {
			holder.englishText.setTextColor(activity.selectTextColor);
			holder.chineseText.setTextColor(activity.selectTextColor);
		} else {
			holder.englishText.setTextColor(activity.normalTextColor);
			holder.chineseText.setTextColor(activity.explainColor);
		}
		String meaning = activity.notes.get(position);
		// Bold is cleared first because a recycled row may still carry it from an earlier word.
		holder.englishText.getPaint().setFakeBoldText(false);
		int index = meaning.lastIndexOf("&");
		// 以&结尾的单词加粗显示
		if (index == meaning.length() - 1 && index != -1) {
			meaning = meaning.substring(0, index);
			holder.englishText.getPaint().setFakeBoldText(true);
		}
		holder.englishText.setText(activity.words.get(position) + "  "
				+ activity.phonetics.get(position));
		holder.chineseText.setVisibility(View.VISIBLE);
		// The meaning stays visible only when it is non-empty and explainHidden is true; otherwise
		// it is GONE.
		if (TextUtils.isEmpty(meaning) || !activity.explainHidden) {
			holder.chineseText.setVisibility(View.GONE);
		}
		holder.chineseText.setText(meaning);

		/* 点击可以查词 */
		if (activity.newWordFlags.get(position) == true) {
			holder.moreLayout.setVisibility(View.VISIBLE);
			holder.moreLayout.setOnClickListener(new PlayWordMoreClickListener(
					this, position));
		} else {
			holder.moreLayout.setVisibility(View.GONE);
		}
		return view;
	}
}
