/*
 * Feeds the player's list: page 0 shows questionTexts and other pages show listenTexts. Rows are
 * inflated once and reused through an ItemViewHolder tag. Each getView call then rebinds the font,
 * the highlight of the row equal to activity.position, the optional answers, and header or footer
 * images on page 0. getItem and getItemId carry no data, so callers must work from the position.
 */
package com.dormerel.juniorhelp.listen;

import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class PlayerListAdapter extends BaseAdapter{
	final ListenPlayerActivity activity;

	PlayerListAdapter(ListenPlayerActivity activity) {
		this.activity=activity;
	}

	@Override
	public final int getCount() {
		if(activity.pageIndex==0)
			return activity.questionTexts.size();
		return activity.listenTexts.size();
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ItemViewHolder holder=null;
		// New rows get their fixed parts here, the line drawable and the underlined 原文 label, so
		// the rebinding below touches only what changes per row.
		if(view==null){
			view=activity.getLayoutInflater().inflate(R.layout.item_play_listen,parent,false);
			holder=new ItemViewHolder();
			holder.titleView=(TextView)view.findViewById(R.id.item_textview);
			holder.answerView=(TextView)view.findViewById(R.id.item_answer);
			holder.bgImage=(ImageView)view.findViewById(R.id.item_image);
			holder.unitLine=(ImageView)view.findViewById(R.id.item_unit_line);
			holder.unitLine.setBackgroundResource(activity.lineDrawable);
			holder.originalView=(TextView)view.findViewById(R.id.item_yuanwen);
			holder.originalView.setText(Html.fromHtml("<u>原文</u>"));
			view.setTag(holder);
		}else
			holder=(ItemViewHolder)view.getTag();
		// On page 0 the first row shows the icon and the last row shows the last icon, each only
		// when the decoded bitmap is over 100 pixels high; with a single row only the first branch
		// runs.
		if(activity.pageIndex==0&&position==0){
			holder.bgImage.setVisibility(View.VISIBLE);
			int height=BitmapFactory.decodeResource(activity.getResources(), activity.getIconRes()).getHeight();
			if(height>100){
				holder.bgImage.setBackgroundResource(activity.getIconRes());
			}else{
				holder.bgImage.setVisibility(View.GONE);
			}
		}else if(activity.pageIndex==0&&position==this.getCount()-1){
			holder.bgImage.setVisibility(View.VISIBLE);
			int height=BitmapFactory.decodeResource(activity.getResources(), activity.getLastIconRes()).getHeight();
			if(height>100){
				holder.bgImage.setBackgroundResource(activity.getLastIconRes());
			}else{
				holder.bgImage.setVisibility(View.GONE);
			}
		}else{
			holder.bgImage.setVisibility(View.GONE);
		}
		holder.titleView.setTypeface(activity.typeface);
		holder.titleView.setTextSize(activity.fontSize);
		if(position==activity.position){
			holder.titleView.setTextColor(activity.selectTextColor);
		}else{
			holder.titleView.setTextColor(activity.normalTextColor);
		}
		if(activity.pageIndex==0)
			holder.titleView.setText(activity.questionTexts.get(position));
		else
			holder.titleView.setText(activity.listenTexts.get(position));
		// Answers are indexed by row, so answers needs at least as many entries as questionTexts
		// when they are shown.
		if(activity.answersShown&&activity.pageIndex==0){
			holder.answerView.setVisibility(View.VISIBLE);
			holder.answerView.setText("答案："+activity.answers[position]);
		}else{
			holder.answerView.setVisibility(View.GONE);
		}
		// A fresh listener is set on every bind because a reused view would otherwise keep an old
		// row's position.
		holder.originalView.setOnClickListener(new ItemTextClickListener(this,position));
		return view;
	}
}
