/*
 * Feeds the unit list with one row per entry of activity.unitNames, recycling rows through
 * ItemViewHolder. Each row is colored by whether it matches savedExamCount. When the unit file for
 * activity.termIndex is complete, the row shows the right and reload icons with no left indent;
 * otherwise the icons are hidden and the text is indented. The reload icon's listener routes back
 * to the activity's confirmDownload.
 */
package com.dormerel.juniorhelp.words;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class UnitExamNewWordsAdapter extends BaseAdapter {
  final UnitExamNewWordsActivity activity;

  UnitExamNewWordsAdapter(final UnitExamNewWordsActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getCount() {
    // A null unitNames gives an empty list instead of failing.
    return activity.unitNames == null ? 0 : activity.unitNames.length;
  }

  @Override
  public Object getItem(final int position) {
    // Rows carry no item object or id; getView reads the activity directly.
    return null;
  }

  @Override
  public long getItemId(final int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View view, final ViewGroup parent) {
    ItemViewHolder holder = null;
    if (view == null) {
      holder = new ItemViewHolder();
      view = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
      holder.rightIcon = (ImageView) view.findViewById(R.id.item_right);
      holder.reloadIcon = (ImageView) view.findViewById(R.id.item_unit_reload_iv);
      holder.textView = (TextView) view.findViewById(R.id.item_unit_textview);
      holder.lineIcon = (ImageView) view.findViewById(R.id.item_unit_line);
      // The line background is set only when a row is first inflated, so recycled rows keep it.
      holder.lineIcon.setBackgroundResource(activity.lineDrawable);
      view.setTag(holder);
    } else
      holder = (ItemViewHolder) view.getTag();

    if (position == activity.savedExamCount) {
      holder.textView.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
    } else
      holder.textView.setTextColor(activity.selectTextColor);
    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) //
    holder.textView.getLayoutParams();
    if (activity.isFileComplete(activity.termIndex, position)) {
      holder.reloadIcon.setVisibility(ImageView.VISIBLE);
      holder.rightIcon.setVisibility(ImageView.VISIBLE);
      param.leftMargin = 0; // 内容区域左侧外边距的数值(px单位)
    } else { // 文件未下载，不显示对错图标
      holder.rightIcon.setVisibility(ImageView.INVISIBLE);
      // GONE takes the reload icon out of the layout, while INVISIBLE keeps the right icon's
      // space.
      holder.reloadIcon.setVisibility(ImageView.GONE);
      param.leftMargin = (int) activity.getResources()//
          .getDimension(R.dimen.unit_item_left_margin);
    }
    holder.textView.setLayoutParams(param);
    // A new listener is bound on every call so that a recycled row's icon reports its current
    // position.
    holder.reloadIcon.setOnClickListener(new ItemReloadClickListener(this, position));
    holder.textView.setText(activity.unitNames[position]);
    return view;
  }
}
