/*
 * Gives an activity a swipe-back container: setupSwipeBack makes the window background
 * transparent, inflates a SwipeBackLayout and registers a listener on it, and attachSwipeBack
 * later hands the activity to that layout. The two calls must run in that order, because
 * attachSwipeBack uses the layout that setup creates; findSwipeBackViewById and getSwipeBackLayout
 * read the same field.
 */
package com.norridex.lib.commom.view.SwipeBackLayout.app;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.norridex.lib.commom.ResourceIds;
import com.norridex.lib.commom.view.SwipeBackLayout.SwipeBackLayout;

public class SwipeBackHelper {
	private Activity activity;
	private SwipeBackLayout swipeBackLayout;

	public SwipeBackHelper(Activity activity) {
		this.activity = activity;
	}

	public void setupSwipeBack() {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		activity.getWindow().getDecorView().setBackgroundDrawable(null);

		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(ResourceIds.layout.layout_swipeback, null);
		swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

			@Override
			public void onScrollStateChange(int state, float scrollPercent) {

			}

			@Override
			public void onEdgeTouch(int edgeFlag) {
				// Every edge touch calls the converter again, while the other two callbacks do
				// nothing.
				com.norridex.lib.commom.view.SwipeBackLayout.SwipeBackUtils.convertActivityToTranslucent(activity);
			}

			@Override
			public void onScrollOverThreshold() {
			}
		});
	}

	public void attachSwipeBack() {
		swipeBackLayout.attachToActivity(activity);
	}

	public View findSwipeBackViewById(int id) {
		return swipeBackLayout != null ? swipeBackLayout.findViewById(id) : null;
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
}
