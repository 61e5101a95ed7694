/*
 * Shows one page of posts fetched from a remote feed: posts from a category, posts matching a
 * search word, or a single post opened straight in SMSFull. onActivityCreated starts GetPosts. Its
 * background step builds the request URL from searchValue, categoryName and pageNumber, and its
 * result reaches handlePostsResponse on the main thread, which fills the shared results list and
 * binds it to the list view. The footer's previous and next images move pageNumber between 1 and
 * pageCount, fetch again and load an interstitial ad. Tapping a row hands the page's list and the
 * tapped position to SMSFull.
 */
package com.lanrozo.sm5app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vrdev.wtxt.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SMSListFragment extends Fragment implements android.view.View.OnClickListener {
	private String categoryName="";
	ListView cat_lv;
	String thumb_image="";
	private AdView mAdViewSimpleBanner;

	public int checktouch=0;
	
	private AlphaAnimation buttonClick;
	/**
	 * 1-based page sent with every request except the single-post one; only onClick changes it
	 * after construction.
	 */
	public int pageNumber = 1;
	/**
	 * Page total taken from the last response's "pages" field; it starts at 1, so Next does
	 * nothing until a response reports more pages.
	 */
	int pageCount = 1;
	RelativeLayout pbar10;

	/**
	 * Posts of the current page: onPreExecute swaps in a fresh list before a refetch, and
	 * handlePostsResponse appends to it, so pages are never mixed.
	 */
	DescriptionList results;
	boolean searchValue = false;
	String searchWord;
	SMSItemAdapter adapter;
	ImageView ivPrev, ivNext;
	AdRequest adRequest;
	private InterstitialAd mInterstitial;
	TextView tvShakeFeature;
	public static PendingIntent pendingIntent;
	public static AlarmManager alarmManager;
	public static Intent myIntent;

	/**
	 * setRetainInstance keeps this object across configuration changes, so the page number, list
	 * and search settings survive a rotation.
	 */
	public SMSListFragment(String categoryName) {
		this.categoryName = categoryName;
		setRetainInstance(true);
	}

	/**
	 * categoryName keeps its empty initial value here, so neither "shake" branch can apply to a
	 * search.
	 */
	public SMSListFragment(boolean searchValue, String searchWord) {
		this.searchValue = searchValue;
		this.searchWord = searchWord;
		this.pageNumber = 1;
		setRetainInstance(true);
	}

	/**
	 * With an empty category and no search, the category-posts request is sent with an empty slug
	 * unless restored state supplies a name.
	 */
	public SMSListFragment() {
		this("");
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

			View v=inflater.inflate(R.layout.activity_main,null);
			// The retained fragment outlives its views, so the previous view's banner is released.
			if (mAdViewSimpleBanner != null)
				mAdViewSimpleBanner.destroy();
			mAdViewSimpleBanner = (AdView) v.findViewById(R.id.ad);
			buttonClick = new AlphaAnimation(1f, 0.5f);
	    	adRequest = new AdRequest.Builder().build();
			mAdViewSimpleBanner.loadAd(adRequest);

			return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the category is saved; onActivityCreated reads it back when a saved state is
		// present.
		outState.putString("categoryName", categoryName);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
			categoryName = savedInstanceState.getString("categoryName");
		pbar10=(RelativeLayout) getActivity().findViewById(R.id.pbar10);

		// getAllData runs before setupViews, but the response is delivered later on the main
		// thread, so cat_lv, results and the adapter already exist when it is handled.
		getAllData();
		setupViews();
	
	}



	private void getAllData() {
		new GetPosts().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner is resumed and paused together with the fragment, so it is active only while
		// the fragment is.
		mAdViewSimpleBanner.resume();
		System.out.println("in onresume start");
	}


	@Override
	public void onPause() {
		mAdViewSimpleBanner.pause();
		super.onPause();
	}

	/** Called before the fragment is destroyed. */
	@Override
	public void onDestroy() {
		mAdViewSimpleBanner.destroy();
		super.onDestroy();
	}

	private void setupViews() 
	{
		cat_lv=(ListView)getActivity().findViewById(R.id.cat_listview);
		setfooter();
		
		results = new DescriptionList();
		// This adapter is not attached to cat_lv; handlePostsResponse attaches a new one once the
		// data arrives.
		adapter = new SMSItemAdapter(getActivity(), R.id.cat_listview, results);
		
		cat_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle b = new Bundle();
				// SMSFull receives the whole page list plus the tapped index, not a single item.
				b.putParcelable("itemDesc", results);
				b.putInt("position", arg2);
				
				Intent intent = new Intent(getActivity(), SMSFull.class);
	    		intent.putExtras(b);
	    		startActivity(intent);
			}
			
		});
				
		}

	
	
	private void setfooter() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.list_footer, null);
		ivNext = (ImageView) v.findViewById(R.id.ivNext);
		ivPrev = (ImageView) v.findViewById(R.id.ivPrev);
		tvShakeFeature=(TextView)v.findViewById(R.id.tvShakeFeature);
		
		
		tvShakeFeature.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),SMSFullShakeFeature.class));
			}
		});

		ivNext.setOnClickListener(this);
		ivPrev.setOnClickListener(this);
		// setfooter runs before any adapter is set, which platform versions before 4.4 require for
		// addFooterView.
		cat_lv.addFooterView(v);
	}
	
	/**
	 * If "pages" is absent, pageCount keeps its previous value. On a JSONException the posts read
	 * so far are listed, the progress bar is hidden and a toast tells the user.
	 */
	private void handlePostsResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("pages")) {
				pageCount = Integer.parseInt(jsonObject.getString("pages"));
			}
			
			// The single-post endpoint answers with one "post" object instead of a "posts" array.
			if(categoryName.equalsIgnoreCase("shake"))
			{
				JSONObject jobject = jsonObject.getJSONObject("post");
			
				String post_content = jobject.getString("content");
				String post_title = jobject.getString("title");
				String post_url = jobject.getString("url");
				
				results.add(new SMSItemGetterSetter(post_title, post_content, "", "", post_url));
				Log.d("ResulSize", "::"+results.size());
			}
			else{
				// "posts" is read as a string and then parsed, so it must hold JSON array text.
				JSONArray jArray = new JSONArray(jsonObject.getString("posts"));
	
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jobject = jArray.getJSONObject(i);
					String post_content = jobject.getString("content");
					String post_title = jobject.getString("title");
					String post_url = jobject.getString("url");
					results.add(new SMSItemGetterSetter(post_title, post_content, "", "", post_url));
					Log.d("ResulSize", "::"+results.size());
				}
			}
			// In shake mode nothing is listed; the one post opens in SMSFull at index 0.
			if(categoryName.equalsIgnoreCase("shake"))
			{
				Bundle b = new Bundle();
				b.putParcelable("itemDesc", results);
				b.putInt("position", 0);
				Intent intent = new Intent(getActivity(), SMSFull.class);
	    		intent.putExtras(b);
	    		startActivity(intent);
			}
			else{
				// A new adapter is built because results is a different list from the one the
				// previous adapter was given.
				adapter = new SMSItemAdapter(getActivity(), R.id.cat_listview, results);
				cat_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			pbar10.setVisibility(View.GONE);
			

		} catch (JSONException e) {
			e.printStackTrace();
			// Posts parsed before the failure are still shown, for example the first 10 of 30 if
			// the eleventh lacks "url".
			cat_lv.setAdapter(new SMSItemAdapter(getActivity(), R.id.cat_listview, results));
			pbar10.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "Messages could not be loaded", Toast.LENGTH_SHORT).show();
		}

	}

	private class GetPosts extends AsyncTask<Void, Integer, String> {

		private SearchDialog progressdialog;
	
		@Override
		protected String doInBackground(Void... params) {
			String sms_category_url = "";
			if (searchValue) {
				// the search word goes into a query parameter, so it is URL-encoded
				String encodedWord = String.valueOf(searchWord);
				try {
					encodedWord = URLEncoder.encode(encodedWord, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// For example, "good morning" becomes "good+morning"; a null searchWord becomes
				// the text "null" through String.valueOf.
				sms_category_url = "http://www.sms-feed.example/vfxapi/get_search_results/?search="+ encodedWord + "&page="+ pageNumber;
			} else {
				if(categoryName.equalsIgnoreCase("get_recent_posts")){
					// Recent posts come 30 per page, with only title, url and content requested.
					sms_category_url = "http://www.sms-feed.example/vfxapi/get_recent_posts/?include=title,url,content&count=30&page="+ pageNumber;
				}
				else if(categoryName.equalsIgnoreCase("shake")){
					// A fixed post id, with no page parameter, so paging has no effect in this
					// mode.
					sms_category_url = "http://www.sms-feed.example/vfxapi/get_post/?post_id=410";
				}
				else{
					sms_category_url = "http://www.sms-feed.example/vfxapi/get_category_posts/?include=title,url,content&count=30&slug="+ categoryName + "&page=" + pageNumber;
					Log.d("sms_category_url", "::"+sms_category_url);
				}
			}
			System.out.println("===="+sms_category_url);

			// The response body returned here is what onPostExecute passes to handlePostsResponse.
			return SimpleHTTPConnection.sendByGET(sms_category_url);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed before parsing, so a parse error still leaves the screen
			// usable.
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			handlePostsResponse(result);
			Log.d("visibility", "::gone");
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			 // The dialog cannot be cancelled, which blocks input until the response arrives.
			 progressdialog = new SearchDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			 
				progressdialog.setContentView(R.layout.loading);
				progressdialog.setCancelable(false);
				progressdialog.show();

				TextView loadingText = (TextView) progressdialog
						.findViewById(R.id.loading_text);
				loadingText.setText("Please Wait");
				View progressIcon = progressdialog
						.findViewById(R.id.loading_icon);
				Animation rotation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.rotate360);
				progressIcon.startAnimation(rotation);
			
			
			Log.d("visibility", "::visible");
			// On the first load results is still null here, because execute() calls this before
			// setupViews runs; later runs empty the old list, which the attached adapter also
			// holds, and start a new one.
			if (results != null) {
				results.clear();
				results = new DescriptionList();
			}
			super.onPreExecute();
		}

	}
	
	@Override
	public void onClick(View v) {

		if (v == ivPrev) {
			// Page 1 is the lower bound, so Previous does nothing there.
			if (pageNumber != 1) {
				v.startAnimation(buttonClick);
				pageNumber = pageNumber - 1;

				getAllData();
				
				// A new interstitial is made on every page change; it is shown from onAdLoaded
				// once its request finishes.
				mInterstitial = new InterstitialAd(this.getActivity());
		    	mInterstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_publisher_id));
		    	mInterstitial.loadAd(adRequest);
		    	mInterstitial.setAdListener(new AdListener() {
		    		public void onAdLoaded() {
		    			displayInterstitialAd();
		    		}
		    	});
			}
		} else if (v == ivNext) {
			// With pageCount 3, Next works from pages 1 and 2 and does nothing on page 3.
			if (pageNumber < pageCount) {
				v.startAnimation(buttonClick);
				pageNumber = pageNumber + 1;

				getAllData();
				
				mInterstitial = new InterstitialAd(this.getActivity());
		    	mInterstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_publisher_id));
		    	mInterstitial.loadAd(adRequest);
		    	mInterstitial.setAdListener(new AdListener() {
		    		public void onAdLoaded() {
		    			displayInterstitialAd();
		    		}
		    	});
			}
		}
	}
	
	private void displayInterstitialAd() {
        // The isLoaded check guards the call; otherwise the user only sees a toast.
        if (mInterstitial != null && mInterstitial.isLoaded())
            mInterstitial.show();
        else
        	Toast.makeText(getActivity(), "Ad did not load", Toast.LENGTH_SHORT).show();
    }

}
