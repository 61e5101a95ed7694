/*
 * Acts as a waiting screen shown with an ad before opening the message pager. onCreate reads the
 * description list and start position from the launching intent and prepares an intent for
 * FullSMS. The go button only finishes this screen, while skip forwards both values to FullSMS.
 */
package com.lanrozo.sm5app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdView;
import com.vrdev.wtxt.R;

public class AdIntermediateScreen extends SherlockActivity {


	AdView adview;
	Intent intent;
	LinearLayout linear1;
	static DescriptionList itemDesc;
	int startPos = 0;
	TextView txt_wait;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adintermidatescreen);
		
		adview=(AdView)findViewById(R.id.ad);
		linear1=(LinearLayout)findViewById(R.id.linear1);
		txt_wait=(TextView)findViewById(R.id.txt_wait);
		
		Bundle b = getIntent().getExtras();
		itemDesc = b.getParcelable("itemDesc");
		startPos = b.getInt("position");
		intent = new Intent(AdIntermediateScreen.this, FullSMS.class);
	}
	
	
	
	public void ButtonOnClick(View v){
		switch (v.getId()) {
		case R.id.bt_go:
			finish();
			break;

		case R.id.bt_skip:
				// Repacks the same "itemDesc" and "position" keys that FullSMS.onCreate reads, so
				// the pager opens at the item that was tapped.
				Bundle b1 = new Bundle();
				b1.putParcelable("itemDesc", itemDesc);
				b1.putInt("position", startPos);
				intent.putExtras(b1);
				startActivity(intent);
				break;
		
		default:
			break;
		}
	}

}
