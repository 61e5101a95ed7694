/*
 * Base activity with a sliding menu that sets its title from the string resource given to its
 * constructor, once the parent's onCreate has run.
 */
package com.lanrozo.sm5app;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of MainActivity: a Sherlock fragment activity with a sliding menu, titled by titleRes.
 */
public class SActivityMain extends SlidingFragmentActivity {

	private int mTitleRes;

	/**
	 * Android creates activities through a no-argument constructor, so each subclass passes its
	 * title from one of those.
	 */
	public SActivityMain(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
	}
}
