/*
 * Tests the main screen's post list against the stub feed: the first load and its loading dialog,
 * paging with the footer arrows, an unreachable feed, offline handling and parcelling of
 * DescriptionList. Its static helpers read the list's rows and texts and pick requests out of the
 * server log. The other screen tests reuse these helpers.
 */
package com.lanrozo.sm5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.vrdev.wtxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PostsTest extends FeedTestBase {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString().trim();
	}

	/** The post list's rows, the footer left out. */
	static int rows(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.cat_listview);
		// A ListView with a footer counts the footer as an adapter item, so it is subtracted: 31
		// items with one footer give 30 rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static View row(MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.cat_listview);
		// getView builds the row fresh from the adapter, so rows outside the visible area can be
		// read too.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Returns the newest request that contains endpoint, or null when none does. A null makes the
	 * callers' endsWith or contains checks fail with a NullPointerException.
	 */
	static String lastRequest(List<String> requests, String endpoint) {
		String last = null;
		for (String request : requests)
			if (request.contains(endpoint))
				last = request;
		return last;
	}

	@Test
	public void mainScreenListsRecentPostsPageOne() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The loading dialog is expected to be showing already when setup returns, before the load
		// has finished.
		SearchDialog loading = (SearchDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Please Wait", loading.textView1.getText().toString());
		finishTasks();

		// The first load asks for 30 recent posts from page 1. Afterwards both the dialog and the
		// progress bar must be gone.
		assertTrue(lastRequest(server.requests, "get_recent_posts").endsWith("count=30&page=1"));
		assertFalse(loading.isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.pbar10).getVisibility());
		assertEquals(30, rows(activity));
		assertEquals("Love message 34", text(row(activity, 1), R.id.catName));
		assertEquals("Sweet dreams & good night.", text(row(activity, 1), R.id.catDesc));
		assertEquals("http://ads.other-host.example/smsad.php", shadowOf((WebView) activity.findViewById(R.id.wvNews)).getLastLoadedUrl());
	}

	@Test
	public void footerArrowsPageWithinBounds() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		finishTasks();
		SMSListFragment list = (SMSListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);

		// Next loads page 2, which holds only 5 posts. A second next on that last page must stay
		// on page 2 and ask for nothing.
		list.ivNext.performClick();
		finishTasks();
		assertTrue(lastRequest(server.requests, "get_recent_posts").endsWith("page=2"));
		assertEquals(5, rows(activity));
		int asked = server.requests.size();
		list.ivNext.performClick();
		assertEquals(2, list.pageNumber);

		// Previous goes back to page 1. Pressed again on page 1 it must not ask, so only that one
		// request is added after asked.
		list.ivPrev.performClick();
		finishTasks();
		assertTrue(lastRequest(server.requests, "get_recent_posts").endsWith("page=1"));
		assertEquals(30, rows(activity));
		list.ivPrev.performClick();
		finishTasks();
		assertEquals(asked + 1, server.requests.size());
	}

	@Test
	public void unreachableFeedShowsEmptyListAndSaysSo() throws Exception {
		// Stopping the server while the proxy settings still point at its port makes every request
		// fail. sendByGET then returns "", and the screen shows an empty list, a hidden progress
		// bar and a toast.
		server.stop();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		finishTasks();
		assertEquals("", SimpleHTTPConnection.sendByGET("http://www.sms-feed.example/vfxapi/get_category_index/"));
		assertEquals(0, rows(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.pbar10).getVisibility());
		assertEquals("Messages could not be loaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineScreensOpenRetryWhichWaitsForNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A null active network makes the connection check report offline. The original network is
		// kept so it can be restored later.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		DescriptionList messages = new DescriptionList();
		messages.add(new SMSItemGetterSetter("t", "c", "", "", "http://u"));
		// The cast picks putExtra's Parcelable overload. As an ArrayList, DescriptionList is also
		// Serializable, so without the cast the call would be ambiguous.
		Intent reader = new Intent().putExtra("itemDesc", (Parcelable) messages).putExtra("position", 0);
		// The main screen, the reader and the shake screen are each expected to open RetryActivity
		// straight away when offline.
		for (Activity screen : new Activity[] {Robolectric.buildActivity(MainActivity.class).setup().get(),
				Robolectric.buildActivity(SMSFull.class, reader).setup().get(),
				Robolectric.buildActivity(SMSFullShakeFeature.class).setup().get()})
			assertEquals(RetryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		RetryActivity retry = Robolectric.buildActivity(RetryActivity.class).setup().get();
		// While offline, retry starts nothing; once the network is back, it starts MainActivity.
		retry.findViewById(R.id.bt_retry).performClick();
		assertNull(shadowOf(retry).getNextStartedActivity());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		retry.findViewById(R.id.bt_retry).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(retry).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void descriptionListSurvivesParcel() {
		DescriptionList list = new DescriptionList();
		list.add(new SMSItemGetterSetter("t", "<p>c</p>", "thumb", "large", "http://u"));
		Parcel parcel = Parcel.obtain();
		list.writeToParcel(parcel, 0);
		// A parcel reads from its current position, so it must be rewound to 0 after writing.
		parcel.setDataPosition(0);
		SMSItemGetterSetter item = DescriptionList.CREATOR.createFromParcel(parcel).get(0);
		// Joining all five fields checks that each one lands in its own slot. thumbImage is read
		// directly because it has no getter.
		assertEquals("t|<p>c</p>|thumb|large|http://u",
				String.join("|", item.getItemName(), item.getItemDesc(), item.thumbImage, item.getLargeImage(), item.getPost_url()));
	}
}
