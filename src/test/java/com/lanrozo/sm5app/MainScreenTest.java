/*
 * Drives MainActivity as a user would against the stub feed. It covers the sliding category menu,
 * picking a category, searching from the action bar, the options menu, recreation and back.
 * openMainScreen builds the activity and waits for its first load before each test. pickCategory
 * clicks a menu row and waits again, and touch sends one synthetic touch event.
 */
package com.lanrozo.sm5app;

import static com.lanrozo.sm5app.PostsTest.lastRequest;
import static com.lanrozo.sm5app.PostsTest.row;
import static com.lanrozo.sm5app.PostsTest.rows;
import static com.lanrozo.sm5app.PostsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.vrdev.wtxt.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends FeedTestBase {

	/**
	 * Kept so chosenListSurvivesRecreation can recreate the activity and then fetch the new
	 * instance.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void openMainScreen() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		finishTasks();
	}

	private void pickCategory(int position) throws Exception {
		ListView menu = (ListView) activity.findViewById(android.R.id.list);
		menu.performItemClick(menu.getChildAt(position), position, position);
		finishTasks();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void swipeOpensCategoryMenuAndPickingListsItsPosts() throws Exception {
		ListView menu = (ListView) activity.findViewById(android.R.id.list);
		// The stub feed provides five categories. Row 1's count field is expected to show the slug
		// "friendship" rather than a number.
		assertEquals(5, menu.getAdapter().getCount());
		View friendship = menu.getAdapter().getView(1, null, menu);
		assertEquals("Friendship", text(friendship, R.id.cat_name));
		assertEquals("friendship", text(friendship, R.id.catogery_count));

		SlidingMenu sliding = activity.getSlidingMenu();
		// A drag that starts near the left edge and moves 180 pixels right, drifting 5 pixels
		// down, is expected to open the menu.
		touch(sliding, MotionEvent.ACTION_DOWN, 20, 200);
		touch(sliding, MotionEvent.ACTION_MOVE, 200, 205);
		touch(sliding, MotionEvent.ACTION_UP, 200, 205);
		assertTrue(sliding.isMenuShowing());

		pickCategory(1);
		assertFalse(sliding.isMenuShowing());
		// Picking a category must close the menu and ask for the category's first page by slug.
		// lastRequest takes the newest matching request, so earlier loads do not count.
		assertTrue(lastRequest(server.requests, "get_category_posts").endsWith("&slug=friendship&page=1"));
		assertEquals(8, rows(activity));
		assertEquals("Friendship message 8", text(row(activity, 0), R.id.catName));
	}

	@Test
	public void searchListsResultsForTrimmedEncodedWord() throws Exception {
		// Item id 1 is used as the search item in ActionBarSherlock's menu, which optionsMenu
		// reaches through the window.
		MenuItem search = optionsMenu(activity).findItem(1);
		search.expandActionView();
		EditText field = (EditText) search.getActionView().findViewById(R.id.autocompletetext);
		// The outer spaces are expected to be trimmed and the rest form-encoded, so "friend & my"
		// becomes "friend+%26+my", with each space as "+" and "&" as "%26".
		field.setText("  friend & my ");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		finishTasks();
		assertTrue(lastRequest(server.requests, "get_search_results").endsWith("?search=friend+%26+my&page=1"));
		assertEquals(1, rows(activity));
		assertEquals("Friendship message 6", text(row(activity, 0), R.id.catName));

		search.collapseActionView();
		assertEquals("", field.getText().toString());
	}

	@Test
	public void menuRefreshesAndOpensAddPage() {
		shadowOf(activity).clickMenuItem(R.id.add_m);
		// Add opens a web page by its URL. Refresh finishes this activity and starts a new
		// MainActivity in its place.
		assertEquals("http://api.sample-host.example/add-sms/", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chosenListSurvivesRecreation() throws Exception {
		pickCategory(0);
		// Requests made before recreation are set aside, so only the reload after it is checked.
		int asked = server.requests.size();
		controller.recreate();
		activity = controller.get();
		finishTasks();
		// The love category is row 0. After recreation the list must again show its 9 posts, not
		// the 30 recent posts the screen first loads.
		assertTrue(lastRequest(server.requests.subList(asked, server.requests.size()), "get_category_posts").contains("&slug=love&page=1"));
		assertEquals(9, rows(activity));
		assertEquals("Love message 34", text(row(activity, 0), R.id.catName));
	}

	@Test
	public void backSendsTaskToBackground() {
		// Back is expected to move the task to the background rather than finish the activity.
		activity.onBackPressed();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
	}
}
