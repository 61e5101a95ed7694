/*
 * Runs the main screen with a sliding menu. The content frame holds an SMSListFragment, either
 * recent posts by default or the one restored from saved state, and the behind view holds
 * CategoryListFragment, whose taps reach switchContent. The search action view swaps in a
 * search-results fragment when the keyboard's search action fires. mContent always tracks the
 * current content so onSaveInstanceState can store it under "mContent" for onCreate to restore.
 * onCreate also loads an ad page into a WebView and routes offline users to RetryActivity.
 */
package com.lanrozo.sm5app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.vrdev.wtxt.R;

public class MainActivity extends SActivityMain {
	
	LayoutInflater inflator = null;
	EditText searchClientText;
	View searchView;
	String searchString="";
	private Fragment mContent;
	Bundle savedInsBundle;
	WebView wvNews;
	boolean dialogFlag=true;

	
	
	public MainActivity() {
		super(R.string.app_name);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedInsBundle = savedInstanceState;
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		if (mContent == null)
			mContent = new SMSListFragment("get_recent_posts");
		
		setContentView(R.layout.content_frame);
		
		wvNews=(WebView) findViewById(R.id.wvNews);
		wvNews.getSettings().setBuiltInZoomControls(false);
		wvNews.getSettings().setUseWideViewPort(false);
		wvNews.requestFocusFromTouch();

		wvNews.getSettings().setDisplayZoomControls(false);
		
		wvNews.loadUrl("http://ads.other-host.example/smsad.php");
		// When offline, this hands off to RetryActivity through Utils.goToPage, yet the rest of
		// onCreate still runs.
		checkconnection();
		// A restored mContent is already in content_frame; replacing a fragment with itself
		// would detach it from its container.
		if (!mContent.isAdded())
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.content_frame, mContent).commit();


		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		// The menu always gets a new CategoryListFragment, even after a restore.
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame,
				new CategoryListFragment()).commit();

		// customize the SlidingMenu: full-screen touch mode
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		

		

	}
	private void checkconnection() {

		if (Utils.checkNetworkConnection(MainActivity.this)) {
			System.out.println("NETWORK CONNECTION AVAILABLE");
		 }else {
			    Utils.goToPage(this, RetryActivity.class, null);
			      System.out.println("NETWORK CONNECTION NOT AVAILABLE");

		}
			
	}




	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		searchView = inflator.inflate(R.layout.search, null);

		
		searchClientText = (EditText) searchView.findViewById(R.id.autocompletetext);
		searchClientText.requestFocus();
		
		searchClientText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH){ 
					 // The query is trimmed, and an empty one still replaces the content.
					 searchString=searchClientText.getText().toString().trim();
					 
					 // Stored in mContent so a later save keeps the search results rather than the
					 // earlier list.
					 mContent = new SMSListFragment(true,searchString);
						getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, mContent).commit();
					
					  handled = true;
				}
				
				return handled;
			}
		});

		// Item id 1 is looked up on the next line; COLLAPSE_ACTION_VIEW makes the expand and
		// collapse callbacks below fire.
		menu.add(0, 1, 1, "").setIcon(android.R.drawable.ic_menu_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		MenuItem item=menu.findItem(1);
		item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem arg0) {

				getSupportActionBar().setIcon(android.R.drawable.ic_menu_search);

				searchClientText.requestFocus();
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem arg0) {

				// Collapsing restores the launcher icon and clears the query, so the next expand
				// starts empty.
				getSupportActionBar().setIcon(R.drawable.ic_launcher);
				searchClientText.setText("");

				searchClientText.clearFocus();


				return true;
			}
		});

		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true because refresh and add_m count as handled, and only other items defer to
		// the superclass.
		boolean b = true;
		switch (item.getItemId()) {
		
		case R.id.refresh:
			// Refresh finishes this activity and starts a new one, whose onCreate gets no saved
			// state and so shows recent posts again.
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
	        finish();
	        startActivity(i);
			
			break;
		case R.id.add_m:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.sample-host.example/add-sms/"));
			startActivity(browserIntent);
			break;
			
		
		default:
			b = super.onOptionsItemSelected(item);
			break;

		}
		return b;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Paired with getFragment in onCreate under the "mContent" key.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);



	}

	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, fragment)
		.commit();
		// Slides the menu closed so the new content is visible.
		getSlidingMenu().showContent();
	}
	
	
	
	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing, so the current content
		// survives.
		moveTaskToBack(true);
	}
}
