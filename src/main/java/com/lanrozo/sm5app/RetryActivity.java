/*
 * Shows a retry screen for when no network is available. Each tap re-checks connectivity and opens
 * MainActivity only when connected; otherwise the tap does nothing.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.vrdev.wtxt.R;

public class RetryActivity extends Activity {

	Button bt_retry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
			// requestWindowFeature must come before setContentView to take effect.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.retrylayout);
			
			bt_retry=(Button) findViewById(R.id.bt_retry);
			
			bt_retry.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (Utils.checkNetworkConnection(RetryActivity.this)) {
						
					    Utils.goToPage(RetryActivity.this, MainActivity.class, null);
					}
				}
			});

	}

}
