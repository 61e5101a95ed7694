/*
 * Shows a swipeable full view of messages and shares the one on screen. onCreate takes the
 * DescriptionList and start index from the extras, stores the list and its size in static fields,
 * and opens the pager at that index. The static pager adapter reads those fields to build a
 * FullSMSFragment per page from the item's name, description and large image. The action bar's
 * share item gets a plain-text ACTION_SEND intent built from the current page's item. onCreate
 * must fill the static fields before the adapter is queried.
 */
package com.lanrozo.sm5app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.vrdev.wtxt.R;

public class FullSMS extends SherlockFragmentActivity {



	/**
	 * Static so the nested static pager adapter can reach it; each onCreate replaces it.
	 */
	static DescriptionList itemDesc;
	static int count = 0;
	private static int currentposition = 0;
	int startPos = 0;
	ViewPager pager;
	static String itemName;
	public int checktouch=0;
	static String itemUrl;
	ShareActionProvider mShareActionProvider;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullsms);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle b = getIntent().getExtras();
		itemDesc = b.getParcelable("itemDesc");

		startPos = b.getInt("position");
		// Fixed here and returned by the adapter's getCount.
		count = itemDesc.size();

		
		
		pager = (ViewPager)findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager(); 
		FullsmsFragmentPagerAdapter pagerAdapter = new FullsmsFragmentPagerAdapter(fm);
		pager.setAdapter(pagerAdapter);
		// Called after setAdapter so the index falls within the count; position 3 opens the fourth
		// message.
		pager.setCurrentItem(startPos);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Log.i("page", "page selected " + arg0);
				// Records the selected page, but the share intent reads pager.getCurrentItem()
				// instead.
				currentposition = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		
		System.out.println("2222222222222222222");

	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate menu resource file.
		getSupportMenuInflater().inflate(R.menu.share_menu, menu);
		// Locate MenuItem with ShareActionProvider
		MenuItem item = menu.findItem(R.id.share);
		// Fetch and store ShareActionProvider
		mShareActionProvider = (ShareActionProvider) item.getActionProvider();
		
		/*
		 * Populate the share intent with the current item
		 */
		Intent intent = getDefaultShareIntent();

		// Gives the provider an intent at menu creation so the first share tap already has
		// content.
		if (intent != null)
		{               
			mShareActionProvider.setShareIntent(intent);
		}


		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean b = false; 

		switch (item.getItemId()) 
		{
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			b = true;
			break;

		case R.id.share:

			/*
			 * Populate the share intent with the current item
			 */
			Intent intent = getDefaultShareIntent();

			// Rebuilds the intent for whatever page is visible now, then falls through so the
			// superclass also handles the item.
			mShareActionProvider = (ShareActionProvider) item.getActionProvider();
			if (intent != null)
			{               
				mShareActionProvider.setShareIntent(intent);
			}
			// falls through to the default handling

		default:
			b = super.onOptionsItemSelected(item);
			break;
		}

		return b;
	}


	private Intent getDefaultShareIntent() {
		Intent shareIntent = null;
		
		System.out.println("getCurrentItem=="+pager.getCurrentItem());
		// Shares the page on screen; the index selects the matching entry of itemDesc.
		int index=pager.getCurrentItem();
		
		System.out.println("index=="+index);
		
		SMSItemGetterSetter tag = itemDesc.get(index);
		

		
		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		System.out.println("sub="+Html.fromHtml(tag.getItemName()).toString());
		
		System.out.println("desc="+Html.fromHtml(tag.getItemDesc()).toString());
		
		// Add data to the intent, the receiving app will decide
		// what to do with it.
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(tag.getItemName()).toString());

		// Html.fromHtml(...).toString() strips markup so receivers get plain text, turning
		// "<b>Hi</b>" into "Hi".
		shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(tag.getItemDesc()).toString());
		
		
		return shareIntent;
	}


	public static class FullsmsFragmentPagerAdapter extends FragmentStatePagerAdapter 
	{
		public FullsmsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Fragment getItem(int position) {
			// The pager calls this while creating pages, including off-screen neighbours, not only
			// the visible one.
			currentposition = position;
			System.out.println("position=="+position+"==="+currentposition);



			return FullSMSFragment.newInstance(itemDesc.get(position).getItemName(), itemDesc.get(position).getItemDesc(), itemDesc.get(position).getLargeImage());
		}
	}



}
