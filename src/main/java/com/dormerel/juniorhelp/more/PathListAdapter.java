/*
 * Adapter for the storage-path dialog. Its rows come from the list that setItems receives, which
 * LoadPathsTask builds. Each row shows a path and its free space, marks the current storage path,
 * and gets a PathItemClickListener.
 */
package com.dormerel.juniorhelp.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.model.PathItem;

import java.util.ArrayList;

final class PathListAdapter extends BaseAdapter {

	/** The Activity. */
	final MoreInfoActivity activity;

	/** The Items. */
	private ArrayList<PathItem> items;

	/**
	 * Instantiates a new path list adapter.
	 * 
	 * @param activity
	 *            the activity
	 */
	PathListAdapter(MoreInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sets the items.
	 * 
	 * @param arrayList
	 *            the new items
	 */
	public final void setItems(ArrayList<PathItem> arrayList) {
		// The list is stored by reference, and nothing here notifies observers of the change.
		items = arrayList;
	}

	@Override
	public final int getCount() {
		// Before setItems is called, the count is 0, so getView is never asked for a row while
		// items is still null.
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so rows are reached only
		// through getView.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so no row keeps
		// state from another item.
		View itemView = LayoutInflater.from(activity.context).inflate(
				R.layout.item_path_listview, null);
		TextView pathText = (TextView) itemView
				.findViewById(R.id.item_path_tv);
		TextView sizeText = (TextView) itemView
				.findViewById(R.id.item_size_tv);
		ImageView selectImage = (ImageView) itemView
				.findViewById(R.id.item_path_select);
		RelativeLayout itemLayout = (RelativeLayout) itemView
				.findViewById(R.id.item_path_layout);
		PathItem pathItem = items.get(position);
		pathText.setText(pathItem.getPath());
		sizeText.setText(pathItem.getSize());
		// A row is marked when its path plus "/wordsjuniorhelp" equals storagePath. For example,
		// "/mnt/sdcard" is marked when storagePath is "/mnt/sdcard/wordsjuniorhelp". INVISIBLE
		// keeps the icon's space so the rows stay aligned.
		if ((pathItem.getPath() + "/wordsjuniorhelp")
				.equals(AppConstants.storagePath)) {
			selectImage.setVisibility(View.VISIBLE);
		} else {
			selectImage.setVisibility(View.INVISIBLE);
		}
		itemLayout.setOnClickListener(new PathItemClickListener(this, pathItem));
		return itemView;
	}
}
