/*
 * Checks the two screens that page through a message list received in an intent. The ad screen
 * must hand the list and position on to FullSMS. FullSMS must open at that position and share
 * whichever page is current. start builds the intent both tests use, and sharedIntent reads the
 * share provider's intent by reflection.
 */
package com.lanrozo.sm5app;

import static com.lanrozo.sm5app.FeedTestBase.optionsMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.vrdev.wtxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class FullSMSTest {

	/**
	 * Filled by start, so each test sees three messages; a second call to start would add three
	 * more.
	 */
	private final DescriptionList messages = new DescriptionList();

	/** The intent Android starts both screens with: the list and a position in it. */
	private Intent start(Class<?> screen) {
		// Position 1 selects the second message, so the expected page reads "Title 2" and "Text &
		// 2" once Html.fromHtml has stripped the tags and decoded "&amp;".
		for (int i = 1; i <= 3; i++)
			messages.add(new SMSItemGetterSetter("<b>Title " + i + "</b>", "<p>Text &amp; " + i + "</p>", "", "", "http://u/" + i));
		Bundle extras = new Bundle();
		extras.putParcelable("itemDesc", messages);
		extras.putInt("position", 1);
		return new Intent(Intent.ACTION_VIEW).setClassName("com.vrdev.wtxt", screen.getName()).putExtras(extras);
	}

	/** The intent ActionBarSherlock's share provider holds, kept in its chooser model. */
	private static Intent sharedIntent(ShareActionProvider provider) {
		// The provider's private fields supply the context and history file name that the chooser
		// model is looked up with.
		Object model = ReflectionHelpers.callStaticMethod(ShareActionProvider.class.getClassLoader(), "com.actionbarsherlock.widget.ActivityChooserModel", "get",
				ClassParameter.from(android.content.Context.class, ReflectionHelpers.getField(provider, "mContext")),
				ClassParameter.from(String.class, ReflectionHelpers.getField(provider, "mShareHistoryFileName")));
		return ReflectionHelpers.callInstanceMethod(model, "getIntent");
	}

	@Test
	public void adScreenGoClosesAndSkipOpensFullSMSAtSamePosition() {
		AdIntermediateScreen ad = Robolectric.buildActivity(AdIntermediateScreen.class, start(AdIntermediateScreen.class)).setup().get();
		ad.findViewById(R.id.bt_skip).performClick();
		Intent full = shadowOf(ad).getNextStartedActivity();
		assertEquals(FullSMS.class.getName(), full.getComponent().getClassName());
		// assertSame expects the very list object the ad screen was given, not an equal copy.
		assertSame(messages, full.getParcelableExtra("itemDesc"));
		assertEquals(1, full.getIntExtra("position", -1));

		// Go, unlike skip, is expected to close the ad screen.
		ad.findViewById(R.id.bt_go).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void fullSMSPagesFromPositionAndSharesCurrentPage() {
		FullSMS full = Robolectric.buildActivity(FullSMS.class, start(FullSMS.class)).setup().get();
		ViewPager pager = (ViewPager) full.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Title 2|Text & 2", ReaderTest.shownPage(pager));
		Intent shared = sharedIntent(full.mShareActionProvider);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("Title 2", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		// trim drops the line breaks that Html.fromHtml leaves after a paragraph.
		assertEquals("Text & 2", shared.getStringExtra(Intent.EXTRA_TEXT).trim());

		pager.setCurrentItem(2);
		// After the pager moves to page 2, choosing share through the window's menu must update
		// the provider's intent to the third message.
		optionsMenu(full).performIdentifierAction(R.id.share, 0);
		assertEquals("Title 3", sharedIntent(full.mShareActionProvider).getStringExtra(Intent.EXTRA_SUBJECT));

		// The home item, which is the action bar's up button, is expected to finish the screen.
		shadowOf(full).clickMenuItem(android.R.id.home);
		assertTrue(full.isFinishing());
	}
}
