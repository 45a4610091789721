/*
 * Caches the child views of one player-list row so that PlayWordsAdapter can reuse them through
 * the row's tag.
 */
package com.dormerel.juniorhelp.words;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 播放单词视图
 */
final class PlayWordViewHolder {
	TextView englishText;
	TextView chineseText;
	RelativeLayout moreLayout;
	ImageView moreIcon;
	ImageView lineView;
}
