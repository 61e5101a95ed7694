/*
 * Shows the launch screen and acts on its three buttons: it opens MainActivity, opens the app's
 * store page for rating, or opens the feed's website in a browser.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.vrdev.wtxt.R;

public class StartScreen extends Activity {

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.startscreen);
	}
	
	/**
	 * Dispatches on the clicked view's id; any other id falls through the switch and does nothing.
	 */
	public void MoveForward(View v)
	{
		switch(v.getId())
		{
		case R.id.bt_start:
						Intent intent=new Intent(StartScreen.this,MainActivity.class);
						startActivity(intent);
						break;
		case R.id.bt_rate:
							// The store page is addressed by this app's package name through a
							// market URI.
							Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
			        		Intent GoToMarket = new Intent(Intent.ACTION_VIEW, uri);
			        		try {
			        			startActivity(GoToMarket);
			        		} catch (ActivityNotFoundException ex) {
			        			Toast.makeText(StartScreen.this,
			        					"Could not reach to the market.",
			        					Toast.LENGTH_SHORT).show();
			        		}
							break;
		case R.id.bt_visit:
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sms-feed.example/"));
						startActivity(browserIntent);
						break;
		}
	}
	
}
