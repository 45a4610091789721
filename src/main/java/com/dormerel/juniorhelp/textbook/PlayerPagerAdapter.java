/*
 * Serves the activity's prebuilt pageViews to a ViewPager. instantiateItem adds the view at that
 * position and returns the view itself as the page key. That is why isViewFromObject is an
 * identity check and destroyItem can remove the key as a view.
 */
package com.dormerel.juniorhelp.textbook;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class PlayerPagerAdapter extends PagerAdapter {

	PlayerPagerAdapter(JjbPlayerBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = activity.pageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	final JjbPlayerBooksActivity activity;
}
