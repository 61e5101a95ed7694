package com.lanrozo.sm5app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vrdev.wtxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	private final StartScreen activity = Robolectric.buildActivity(StartScreen.class).setup().get();

	private Intent click(int button) {
		activity.findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenMainScreenMarketAndSite() {
		assertEquals(MainActivity.class.getName(), click(R.id.bt_start).getComponent().getClassName());
		Intent market = click(R.id.bt_rate);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.vrdev.wtxt", market.getDataString());
		assertEquals("http://www.sms-feed.example/", click(R.id.bt_visit).getDataString());
	}

	@Test
	public void rateWithoutStoreAppToasts() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.id.bt_rate);
		assertEquals("Could not reach to the market.", ShadowToast.getTextOfLatestToast());
	}
}
