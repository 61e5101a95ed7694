/*
 * Fills the sliding menu with categories and turns a tap into new main content. onActivityCreated
 * starts GetCategory, which shows a non-cancelable loading dialog, fetches category JSON by GET in
 * the background, and parses it on the UI thread into CategoryItem rows of the shared adapter. A
 * tap hands an SMSListFragment for the row's slug to MainActivity.switchContent, then loads an
 * interstitial that shows itself once loaded. The adRequest built in onCreateView is reused by
 * every tap.
 */
package com.lanrozo.sm5app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vrdev.wtxt.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListFragment  extends ListFragment {

	RelativeLayout pbar10;
	CategoryAdapter adapter;


	private InterstitialAd mInterstitial;
	AdRequest adRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once per view creation and reused for every interstitial loaded in
		// onListItemClick.
		adRequest = new AdRequest.Builder().build();

		return inflater.inflate(R.layout.category_list, null);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		pbar10 =(RelativeLayout)getActivity().findViewById(R.id.pbar10);
		// The adapter must exist before the task runs, because handlePostsResponse adds rows to
		// it. It passes resource id 0 because getView inflates its own row layout.
		adapter = new CategoryAdapter(getActivity());
		new GetCategory().execute();
	}



	/**
	 * catSlug is what gets passed to SMSListFragment.
	 */
	private class CategoryItem
	{
		public String catName;
		public String catSlug;

		public CategoryItem(String catName,String catSlug) {
			this.catName = catName;
			this.catSlug = catSlug;

		}
	}
	private class GetCategory extends AsyncTask<Void, Integer, String>
	{
		private SearchDialog progressdialog;

		@Override
		protected String doInBackground(Void... params) 
		{
			// Runs off the UI thread, and whatever sendByGET returns goes to onPostExecute.
			return SimpleHTTPConnection.sendByGET("http://api.sample-host.example/vfxapi/get_category_index/");
		}

		protected void onPostExecute(String result) 
		{
			// The dialog from onPreExecute is dismissed before parsing, so a parse failure (caught
			// inside handlePostsResponse) still leaves the screen usable.
			if (progressdialog != null && progressdialog.isShowing()) 
			{
				progressdialog.dismiss();
			}
			handlePostsResponse(result);
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() 
		{
			progressdialog = new SearchDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressdialog.show();
			TextView tv = (TextView) progressdialog.findViewById(R.id.loading_text);
			tv.setText("Please Wait");
			View img = progressdialog.findViewById(R.id.loading_icon);
			img.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate360));
			super.onPreExecute();
		}

	}
	public class CategoryAdapter extends ArrayAdapter<CategoryItem> 
	{
		public CategoryAdapter(Context context)
		{
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{	
			LayoutInflater layoutInflater=LayoutInflater.from(getContext());
			// Each call inflates a fresh row and ignores the passed convertView; the holder is set
			// as the tag but never read back here.
			convertView =layoutInflater.inflate(R.layout.catgory_row, null);
			ViewHolder holder = new ViewHolder();
			holder.cat_name = (TextView) convertView.findViewById(R.id.cat_name);
			holder.cat_slug = (TextView) convertView.findViewById(R.id.catogery_count);
			convertView.setTag(holder);
			holder.cat_name.setText(getItem(position).catName);
			// The second text view, id catogery_count, shows the slug rather than a count.
			holder.cat_slug.setText(getItem(position).catSlug);
			return convertView;
		}
	}
	public static class ViewHolder
	{
		public TextView cat_name;
		public  TextView cat_slug;

	}
	private void handlePostsResponse(String postsResponse)
	{
		try 
		{
			JSONObject jsonObject = new JSONObject(postsResponse);
			// Expects an object whose "categories" array holds elements with "slug" and "title";
			// for example {"categories":[{"slug":"love","title":"Love"}]} adds one row showing
			// "Love" and "love". A missing key throws JSONException mid-loop, so rows already
			// added stay in the adapter but setListAdapter is never reached.
			JSONArray jArray = new JSONArray(jsonObject.getString("categories"));
			for(int i=0;i<jArray.length();i++)
			{
				JSONObject jobject=jArray.getJSONObject(i);
				String slug=jobject.getString("slug");
				String post_title=jobject.getString("title");
				adapter.add(new CategoryItem(post_title, slug));
			}

			setListAdapter(adapter);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// The list's adapter is CategoryAdapter, so the item at the tapped position is a
		// CategoryItem.
		CategoryItem cat_item=(CategoryItem) l.getItemAtPosition(position);
		
		String catSlug=cat_item.catSlug;

		Fragment newContent = new SMSListFragment(catSlug);
		if (newContent != null){
			switchFragment(newContent);
		}
		
		
		/* Intermidiate Screen Here */
		mInterstitial = new InterstitialAd(getActivity());
		mInterstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_publisher_id));
		mInterstitial.loadAd(adRequest);
		// Each tap creates its own InterstitialAd, and this listener shows it as soon as loading
		// completes, over the freshly switched list.
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitialAd();
			}

		});
		
		
	}
	
	
	
	private void switchFragment(Fragment fragment) {
		// A detached fragment has no activity, and only a MainActivity host can switch content;
		// any other host ignores the request.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof MainActivity) {
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(fragment);
		} 
	}
	private void displayInterstitialAd() {
		// Shows the ad only if it reports loaded, and otherwise shows a short toast.
		if (mInterstitial!= null && mInterstitial.isLoaded()) {
			mInterstitial.show();
		} else {
			Toast.makeText(getActivity(), "Ad did not load", Toast.LENGTH_SHORT).show();
		}
	}
}
