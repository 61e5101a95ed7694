/*
 * Tests SMSFull, the message reader, opened the way a user would from a row on the main screen. It
 * covers paging, the three ways to copy, sharing, opening the post on the web and going up.
 * openThirdMessage loads the main screen, clicks row 2 and builds the reader from the intent that
 * click started. shownPage and clipboard are read helpers that the other tests reuse.
 */
package com.lanrozo.sm5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vrdev.wtxt.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ReaderTest extends FeedTestBase {

	private SMSFull reader;

	/** Opens the reader from the third row of the main screen's recent posts. */
	@Before
	public void openThirdMessage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		finishTasks();
		ListView list = (ListView) main.findViewById(R.id.cat_listview);
		// Row 2 is the third recent post, so the reader should open at pager position 2 and show
		// it.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent open = shadowOf(main).getNextStartedActivity();
		reader = Robolectric.buildActivity(SMSFull.class, open).setup().get();
	}

	/** The title and text the pager shows on its current page. */
	static String shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Only the page under the current scroll has its left edge equal to scrollX, so this
			// picks the shown page. A null result means no page lines up.
			if (page.getLeft() == pager.getScrollX())
				return ((TextView) page.findViewById(R.id.tv1)).getText() + "|" + ((TextView) page.findViewById(R.id.wv1)).getText().toString().trim();
		}
		return null;
	}

	static String clipboard() {
		ClipboardManager clipboard = (ClipboardManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getText().toString();
	}

	@Test
	public void rowOpensReaderAtItsMessageAndSwipePages() {
		ViewPager pager = (ViewPager) reader.findViewById(R.id.pagerSMS);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Funny message 33|Keep calm and text on.", shownPage(pager));

		// A fake drag of 200 pixels to the left, followed by computeScroll, should settle the
		// pager on the next page, 3.
		pager.beginFakeDrag();
		pager.fakeDragBy(-200);
		pager.endFakeDrag();
		pager.computeScroll();
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void copyFromMenuActionBarAndContextMenu() {
		View text = reader.findViewById(R.id.wv1);
		String expected = "Keep calm and text on.";

		// Copy must work from the options menu, from the action mode that a long press on the text
		// opens, and from the context menu item whose id is the text view's. The clipboard is
		// emptied between checks, so each path is proven on its own.
		shadowOf(reader).clickMenuItem(R.id.copy);
		assertEquals(expected, clipboard().trim());
		assertEquals("Message copied to clipboard", ShadowToast.getTextOfLatestToast());

		((ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
		assertTrue(text.performLongClick());
		reader.mActionMode.getMenu().performIdentifierAction(R.id.copy, 0);
		assertEquals(expected, clipboard().trim());
		// Choosing copy in the action mode is also expected to close the mode, which clears
		// mActionMode.
		assertNull(reader.mActionMode);

		((ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
		reader.onContextItemSelected(new RoboMenuItem(text.getId()));
		assertEquals(expected, clipboard().trim());
	}

	@Test
	public void shareSendsPlainText() {
		shadowOf(reader).clickMenuItem(R.id.share);
		Intent share = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Keep calm and text on.", share.getStringExtra(Intent.EXTRA_TEXT).trim());
	}

	@Test
	public void webOpensHttpLinksOnlyAndUpCloses() {
		shadowOf(reader).clickMenuItem(R.id.web);
		assertEquals("https://www.sms-feed.example/?p=433", shadowOf(reader).getNextStartedActivity().getDataString());

		// Replacing the shown item with a mailto URL checks that web opens http links only.
		// itemDesc is static, so the change reaches the running reader.
		SMSFull.itemDesc.set(2, new SMSItemGetterSetter("t", "c", "", "", "mailto:someone@sms-feed.example"));
		shadowOf(reader).clickMenuItem(R.id.web);
		assertNull(shadowOf(reader).getNextStartedActivity());

		// Going up through the home item is expected to finish the reader.
		shadowOf(reader).clickMenuItem(android.R.id.home);
		assertTrue(reader.isFinishing());
	}
}
