/*
 * Feeds the activity's prebuilt pageViews list to a ViewPager without creating views:
 * instantiateItem adds the stored view to the container and returns that same view as the page
 * key, which is why isViewFromObject compares by identity and destroyItem simply removes it.
 */
package com.dormerel.juniorhelp.wys.books;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class PlayPagerAdapter extends PagerAdapter{

	final WysPlayerBooksActivityNew activity;
	
	PlayPagerAdapter(WysPlayerBooksActivityNew activity){
		this.activity = activity;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {       
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {                    
        View view = activity.pageViews.get(position);
        container.addView(view);   
        return view;
    }

    @Override
    public int getCount() {                
        return  activity.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {               
        return view==object;
    }
	}
