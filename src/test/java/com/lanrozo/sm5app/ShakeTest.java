/*
 * Tests SMSFullShakeFeature, which fetches a random post when the phone is shaken. The tests feed
 * fake accelerometer readings through Robolectric's sensor manager. openShakeScreen registers an
 * accelerometer, opens the screen from the main list's footer link and clears the request log, so
 * each test counts only the requests that shakes make. serve and serveEveryShakeId swap in new
 * feed data partway through a test by calling startFeed.
 */
package com.lanrozo.sm5app;

import static com.lanrozo.sm5app.PostsTest.lastRequest;
import static com.lanrozo.sm5app.ReaderTest.clipboard;
import static com.lanrozo.sm5app.ReaderTest.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vrdev.wtxt.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ShakeTest extends FeedTestBase {

	/**
	 * Built once, so every event's source is the same sensor that was added to the manager.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private SensorManager sensors;
	private ActivityController<SMSFullShakeFeature> controller;
	private SMSFullShakeFeature shake;

	/** Opens the shake screen from the footer of the main screen's list. */
	@Before
	public void openShakeScreen() throws Exception {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before any screen starts, so a sensor-list lookup during
		// startup finds it.
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		finishTasks();
		((SMSListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).tvShakeFeature.performClick();
		controller = Robolectric.buildActivity(SMSFullShakeFeature.class, shadowOf(main).getNextStartedActivity()).setup();
		shake = controller.get();
		// Clearing the log here makes the request counts below start at zero, whatever the main
		// screen loaded.
		server.requests.clear();
	}

	private void move(float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
	}

	/** Serves the given posts as the only data, for ids from 410 to 15409, every id a shake may ask for. */
	private void serveEveryShakeId(String content) throws Exception {
		StringBuilder posts = new StringBuilder();
		for (int id = 410; id < 15410; id++)
			posts.append(id > 410 ? "," : "").append("{\"id\":").append(id).append(",\"title\":\"Message ").append(id)
					.append("\",\"url\":\"http://www.sms-feed.example/?p=").append(id).append("\",\"content\":").append(content).append("}");
		serve(posts.toString());
	}

	private void serve(String posts) throws Exception {
		File data = File.createTempFile("feed", ".json");
		// An empty posts string gives a feed with no posts at all.
		Files.write(data.toPath(), ("{\"categories\":[],\"posts\":[" + posts + "]}").getBytes(StandardCharsets.UTF_8));
		startFeed(data);
	}

	private String helpText() {
		return ((TextView) shake.findViewById(R.id.tvHelp)).getText().toString();
	}

	@Test
	public void shakeShowsOneRandomPostAtATime() throws Exception {
		assertEquals(View.VISIBLE, shake.findViewById(R.id.tvHelp).getVisibility());
		assertEquals(View.VISIBLE, shake.findViewById(R.id.imageView1).getVisibility());
		shadowOf(shake).clickMenuItem(R.id.copy);
		serveEveryShakeId("\"<p>Shaken <b>text</b></p>\"");

		// A phone at rest reads about 1 g, below the 2 g threshold, so nothing is fetched. A
		// reading of (30, 0, 9.8) comes to about 3.2 g and counts as a shake.
		move(0, 0, 9.8f);
		finishTasks();
		assertEquals(0, server.requests.size());
		// Two shakes made before the first fetch completes are expected to ask only once.
		move(30, 0, 9.8f);
		move(0, 30, 9.8f);
		finishTasks();
		assertEquals(1, server.requests.size());
		// The requested id is cut out of the request URL, so the title and the web link can be
		// checked against it.
		String id = server.requests.get(0).replaceAll(".*get_post/\\?post_id=", "");
		assertEquals(View.GONE, shake.findViewById(R.id.tvHelp).getVisibility());
		assertEquals(View.GONE, shake.findViewById(R.id.imageView1).getVisibility());
		assertEquals("Message " + id + "|Shaken text", shownPage((ViewPager) shake.findViewById(R.id.pagerSMS)));

		shadowOf(shake).clickMenuItem(R.id.copy);
		assertEquals("Shaken text", clipboard().trim());
		shadowOf(shake).clickMenuItem(R.id.share);
		assertEquals("Shaken text", shadowOf(shake).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).trim());
		shadowOf(shake).clickMenuItem(R.id.web);
		assertEquals("http://www.sms-feed.example/?p=" + id, shadowOf(shake).getNextStartedActivity().getDataString());

		// With the server gone, the next shake fails and shows "Try Again". Web must still open
		// the last post that loaded.
		server.stop();
		move(30, 0, 9.8f);
		finishTasks();
		assertEquals("Try Again", helpText());
		shadowOf(shake).clickMenuItem(R.id.web);
		assertEquals("http://www.sms-feed.example/?p=" + id, shadowOf(shake).getNextStartedActivity().getDataString());
	}

	@Test
	public void errorEmptyPostOrNoAnswerSaysTryAgainAndShakeRetries() throws Exception {
		// Three failures are checked: a feed with no matching post, a post with empty content that
		// must leave the pager with no pages, and no server at all. Before the last case the help
		// text is cleared, so "Try Again" must be set again.
		serve("");
		move(30, 0, 9.8f);
		finishTasks();
		assertEquals("Try Again", helpText());

		serveEveryShakeId("\"\"");
		move(30, 0, 9.8f);
		finishTasks();
		// Only one request is logged despite the earlier shake, because startFeed replaced the
		// server and with it the request log.
		assertEquals(1, server.requests.size());
		assertEquals("Try Again", helpText());
		assertEquals(0, ((ViewPager) shake.findViewById(R.id.pagerSMS)).getChildCount());

		server.stop();
		((TextView) shake.findViewById(R.id.tvHelp)).setText("");
		move(30, 0, 9.8f);
		finishTasks();
		assertEquals("Try Again", helpText());
	}

	@Test
	public void shakesAfterStopAreNotHeard() throws Exception {
		// Pausing and stopping the screen is expected to unregister it from the accelerometer, so
		// later readings reach nothing.
		controller.pause().stop();
		assertFalse(AccelerometerManager.isListening());
		move(30, 0, 9.8f);
		finishTasks();
		assertEquals(0, server.requests.size());
	}

	@Test
	public void shakeCategoryOpensPost410InReader() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		finishTasks();
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		menu.performItemClick(menu.getChildAt(4), 4, 4);
		finishTasks();
		assertTrue(lastRequest(server.requests, "get_post").endsWith("get_post/?post_id=410"));
		Intent reader = shadowOf(main).getNextStartedActivity();
		assertEquals(SMSFull.class.getName(), reader.getComponent().getClassName());
		assertEquals(0, reader.getIntExtra("position", -1));
		assertEquals("Message of the day", ((DescriptionList) reader.getParcelableExtra("itemDesc")).get(0).getItemName());
	}
}
