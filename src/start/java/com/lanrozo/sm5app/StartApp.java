/*
 * Launches the app the way a device launcher would, against the local feed, and reports what
 * appears. It starts the feed server and points the http proxy settings at its port. It then looks
 * up the launcher activity through the package manager and drives it through Robolectric's setup.
 * Finally it prints every visible text in the window and renders the window to a PNG. The server
 * is stopped only when every step before it succeeded.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn -q -Pstart test): plays the host's part. It runs the feed server of stubs/ on a
 * loopback port, launches the manifest's MAIN/LAUNCHER activity as a launcher does, prints the
 * texts on the screen and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		FeedServer server = new FeedServer(new File("stubs/feedserver/feed.json"), 0);
		// HttpURLConnection honours these system properties, so the app's fixed http URLs reach
		// the local server instead of the network.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class is loaded by its name because it is known only from the manifest's
		// launch intent at run time.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View screen = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName() + "; on the screen:");
		printTexts(screen);
		// The bitmap takes the size setup has already laid the window out to, and drawing the
		// decor view captures the whole window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
		server.stop();
	}

	/**
	 * Walks the view tree depth first. A TextView is printed only when it and all its ancestors
	 * are visible, which is what isShown checks.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
