/*
 * Base for tests that need the feed: each test gets a fresh server and proxy settings, plus
 * helpers that drain background tasks and reach ActionBarSherlock's menu. startFeed stops any
 * running server before it starts one on new data, so a test can switch data partway through.
 * stopFeed runs after every test.
 */
package com.lanrozo.sm5app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the feed server of stubs/ on a loopback port for each test, reached through the proxy
 * settings as the app's fixed URLs need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedTestBase {

	/**
	 * Stays null until startFeed runs, which is why stopFeed checks it.
	 */
	protected FeedServer server;

	@Before
	public void startFeed() throws Exception {
		startFeed(new File("stubs/feedserver/feed.json"));
	}

	protected void startFeed(File data) throws Exception {
		stopFeed();
		server = new FeedServer(data, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopFeed() {
		if (server != null)
			server.stop();
	}

	/**
	 * Runs what the main thread has queued (such as a fragment transaction that starts a task),
	 * waits for the AsyncTasks started so far, then runs their onPostExecute.
	 */
	protected static void finishTasks() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its work one item at a time, in order, so this countdown runs only
		// after every task queued before it has finished. The wait gives up after 20 seconds
		// without failing the test.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The activity's options menu as the window holds it: ActionBarSherlock fills it on its native
	 * path, where Robolectric's getOptionsMenu stays empty.
	 */
	protected static Menu optionsMenu(Activity activity) {
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		// The method and the field are both looked up by name, so a change in the window's
		// internals breaks this at run time rather than at compile time.
		return ReflectionHelpers.getField(panel, "menu");
	}
}
