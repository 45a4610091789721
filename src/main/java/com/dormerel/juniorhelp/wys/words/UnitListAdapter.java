/*
 * Builds the unit list rows from the activity's unitNames and reuses inflated rows through a
 * UnitViewHolder stored in the view's tag. Each row gets the latest-use colour if it matches
 * savedProgress. A downloaded unit shows its reload and right icons with no left margin; otherwise
 * the icons are hidden and the title is indented. getItem and getItemId return placeholders, so
 * callers must work from the position.
 */
package com.dormerel.juniorhelp.wys.words;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

final class UnitListAdapter extends BaseAdapter
{
    @Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
        final UnitViewHolder holder;
        // A new row is inflated and its views are looked up once, and the holder is kept in the
        // tag so recycled rows skip findViewById.
        if(convertView == null)
        {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
            holder = new UnitViewHolder();
            holder.rightIcon = (ImageView)convertView.findViewById(R.id.item_right);
            holder.reloadButton = (ImageView)convertView.findViewById(R.id.item_unit_reload_iv);
            holder.titleText = (TextView)convertView.findViewById(R.id.item_unit_textview);
            holder.lineView = (ImageView)convertView.findViewById(R.id.item_unit_line);
            holder.lineView.setBackgroundResource(activity.lineDrawable);
            convertView.setTag(holder);
        } else
        {
            holder = (UnitViewHolder)convertView.getTag();
        }
        // Colour, visibility and margin are set on every bind because a recycled row still carries
        // the previous row's state.
        if(position == activity.savedProgress)
            holder.titleText.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
        else
            holder.titleText.setTextColor(activity.textColor);
        RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)holder.titleText.getLayoutParams();
        if(activity.isTermDownloaded(activity.unitIndex, position))
        {
            holder.reloadButton.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.VISIBLE);
            layoutparams.leftMargin = 0;
        } else
        {
            holder.rightIcon.setVisibility(View.INVISIBLE);
            holder.reloadButton.setVisibility(View.GONE);
            layoutparams.leftMargin = (int)activity.getResources().getDimension(R.dimen.unit_item_left_margin);
        }
        holder.titleText.setLayoutParams(layoutparams);
        // A new listener is attached on every bind, so a recycled button reloads its current
        // position.
        holder.reloadButton.setOnClickListener(new ReloadClickListener(this, position));
        holder.titleText.setText(activity.unitNames[position]);
        return convertView;
    }
    
	@Override
	public final int getCount() {
		// A null unitNames gives an empty list instead of an exception.
		return activity.unitNames != null ? activity.unitNames.length : 0;
	}

	final WysUnitWordsActivity activity;
    
    UnitListAdapter(WysUnitWordsActivity wysunitwordsactivity)
    {
        super();
        activity = wysunitwordsactivity;
    }
}
