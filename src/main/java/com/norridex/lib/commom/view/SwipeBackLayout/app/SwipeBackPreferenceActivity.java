/*
 * A preference activity wired to SwipeBackHelper: the layout is built in onCreate and attached in
 * onPostCreate, after the content has been set.
 */
package com.norridex.lib.commom.view.SwipeBackLayout.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

public class SwipeBackPreferenceActivity extends PreferenceActivity {
	
	private SwipeBackHelper swipeBackHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeBackHelper = new SwipeBackHelper(this);
		swipeBackHelper.setupSwipeBack();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackHelper.attachSwipeBack();
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// The helper is null until onCreate runs, so an early lookup returns only what the window
		// itself finds.
		if (v == null && swipeBackHelper != null) {
			v = swipeBackHelper.findSwipeBackViewById(id);
		}
		return v;
	}

}
