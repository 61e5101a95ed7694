/*
 * Builds one pager page that shows a message's title and text, both rendered from HTML.
 * newInstance stores the strings in the fragment's arguments, and onCreateView reads them back
 * from there, so the page can be rebuilt from those arguments alone.
 */
package com.lanrozo.sm5app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vrdev.wtxt.R;

/**
 * One page of FullSMS: the message's name and text, both from HTML.
 */
public class FullSMSFragment extends Fragment {

	public static FullSMSFragment newInstance(String name, String desc, String largeImage) {
		FullSMSFragment fragment = new FullSMSFragment();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("desc", desc);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fullsms_fragment_layout, container, false);
		((TextView) v.findViewById(R.id.tv1)).setText(Html.fromHtml(getArguments().getString("name")));
		((TextView) v.findViewById(R.id.wv1)).setText(Html.fromHtml(getArguments().getString("desc")));
		return v;
	}
}
