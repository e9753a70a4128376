/*
 * Feeds a ViewPager whose pages each wrap one of the given PagerAdapters. The page count is the
 * size of the list. instantiateItem builds a fresh AddCameraTask view for the position, gives it
 * that position's adapter, adds it to the container and returns the view itself. destroyItem
 * removes that same view, and isViewFromObject therefore compares by identity.
 */
package com.valletro.sesc;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Kept by reference, so changes to the caller's list change getCount; the ViewPager expects
	 * notifyDataSetChanged after such a change.
	 */
	private ArrayList<PagerAdapter> pages;
	
	public ViewPagerAdapter(Context mContext, ArrayList<PagerAdapter> mPages)
	{
		context = mContext;
		this.pages = mPages;
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * Create the page for the given position.  The adapter is responsible
	 * for adding the view to the container given here, although it only
	 * must ensure this is done by the time it returns from
	 * {@link #finishUpdate(ViewGroup)}.
	 *
	 * @param container The containing View in which the page will be shown.
	 * @param position The page position to be instantiated.
	 * @return Returns an Object representing the new page.  This does not
	 * need to be a View, but can be some other container of the page.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
			// A new view is built on every call, with no reuse; it fills the container and shows
			// the PagerAdapter at this position.
			AddCameraTask newView = new AddCameraTask(context);
			newView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			newView.setAdapter(pages.get(position));
		container.addView(newView);
		return newView;
	}
	
	/**
	 * Remove a page for the given position.  The adapter is responsible
	 * for removing the view from its container, although it only must ensure
	 * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
	 *
	 * @param container The containing View from which the page will be removed.
	 * @param position The page position to be removed.
	 * @param object The same object that was returned by
	 * {@link #instantiateItem(View, int)}.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast matches instantiateItem, which always returns the View it added.
		container.removeView((View) object);
	}
}
