/*
 * Provides a dialog that shows the loading layout and keeps the activity it was built with. When
 * shown, its onCreate sets that layout and binds the loading text view.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.vrdev.wtxt.R;

public class SearchDialog extends Dialog {

	public Activity c;
	public Dialog d;
	public boolean isBackPressed = false;
	public TextView textView1;
	public Button search_again;

	public SearchDialog(Activity a) {
		super(a);
		this.c = a;
	}

	public SearchDialog(Activity activity,
			int theme_translucent_notitlebar) {
		super(activity, theme_translucent_notitlebar);
		this.c = activity;
		this.d = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Layout set again at show time, so textView1 is bound even if the caller already set
		// content.
		setContentView(R.layout.loading);
		textView1 = (TextView)findViewById(R.id.loading_text);
		  
	}

	
}
