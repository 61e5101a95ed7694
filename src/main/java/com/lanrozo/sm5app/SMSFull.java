/*
 * Shows a list of text messages one per page in a swipeable pager, with a banner ad below. The
 * pager starts at the index the caller asked for. onCreate reads the list and the start index from
 * the launching intent into the static itemDesc, and the inner pager adapter builds each page from
 * that list by position. Copy, share and open-in-browser act on whichever entry the pager
 * currently shows, found through pagerSMS.getCurrentItem(). Copying is offered from the options
 * menu, from a floating context menu on older platforms, and from a contextual action mode started
 * by long-pressing the message text.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vrdev.wtxt.R;

public class SMSFull extends SherlockFragmentActivity {
    int startPos = 0;
    /**
     * Static, so every instance of this activity shares one list, and each onCreate replaces it;
     * the adapter, the menus and every copy path index into it by pager position.
     */
    public static DescriptionList itemDesc;
    PagerSMSlAdapter pagerSMSlAdapter;
    ViewPager pagerSMS;
    TextView tv1, wv1;
    private Activity _activity;
    private LayoutInflater inflater;
    public int checktouch = 0;
    ShareActionProvider mShareActionProvider;
    private AdView mAdViewSimpleBannerAdView;
    AdRequest adRequest;
    /**
     * Non-null only while a contextual action mode is running; onLongClick checks it so only one
     * mode starts, and onDestroyActionMode clears it.
     */
    ActionMode mActionMode;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sms_pager_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _activity = this;
        // When no connection is found this opens RetryActivity but does not return, so the rest of
        // onCreate still runs.
        checkconnection();
        // The launching intent must carry extras with a DescriptionList under itemDesc and an int
        // under position; a missing position reads as 0.
        Bundle b = getIntent().getExtras();
        itemDesc = b.getParcelable("itemDesc");
        startPos = b.getInt("position");

        pagerSMS = (ViewPager) findViewById(R.id.pagerSMS);
        // itemDesc must be set before the adapter is attached, since attaching makes the pager ask
        // getCount for its size.
        pagerSMSlAdapter = new PagerSMSlAdapter(SMSFull.this);
        pagerSMS.setAdapter(pagerSMSlAdapter);
        // Example: position 3 with a list of 10 opens on the fourth message, and the user can
        // swipe through indexes 0 to 9.
        pagerSMS.setCurrentItem(startPos);

        mAdViewSimpleBannerAdView = (AdView) findViewById(R.id.ad);
        adRequest = new AdRequest.Builder().build();
        // The ad view's lifecycle is forwarded in onResume, onPause and onDestroy below.
        mAdViewSimpleBannerAdView.loadAd(adRequest);
    }



    @Override
    public void onResume() {
        super.onResume();
        mAdViewSimpleBannerAdView.resume();
        System.out.println("in onresume start");
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdViewSimpleBannerAdView.pause();
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before the activity's own teardown runs.
        mAdViewSimpleBannerAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Only one item is added, and onContextItemSelected does not check which item was picked.
        menu.add(0, v.getId(), 0, "Copy");

    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Html.fromHtml parses the stored markup and toString keeps only its text, so tags are
        // stripped before copying; the entry comes from the pager's current page, not from the
        // view that opened the menu.
        String textString = Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        clipboard.setText(textString);
        Toast.makeText(getApplicationContext(), "Message copied to clipboard", Toast.LENGTH_SHORT).show();
        return super.onContextItemSelected(item);

    }

    /*************************************************************
     * Check Network connection availability
     *************************************************************/
    private void checkconnection() {
        boolean isInternetAvailable = Utils.checkNetworkConnection(this);
        if (!isInternetAvailable) {
            Utils.goToPage(this, RetryActivity.class, null);
            System.out.println("NETWORK CONNECTION NOT AVAILABLE");
        } else {
            System.out.println("NETWORK CONNECTION AVAILABLE");
        }
    }


    /**
     * Turns each entry of itemDesc into one page; pages are plain inflated views, not fragments,
     * and each view is also the key object the pager tracks for its page.
     */
    @SuppressWarnings("deprecation")
    public class PagerSMSlAdapter extends PagerAdapter {

        /**
         * The activity argument is not kept; as an inner class the adapter reaches the activity's
         * fields directly.
         */
        public PagerSMSlAdapter(Activity m) {
        }

        @Override
        public int getCount() {
            return itemDesc.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough; the cast requires the layout's root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewLayout = inflater.inflate(R.layout.fullsms_fragment_layout,
                    container, false);
            // Locate the TextViews in fullsms_fragment_layout.xml
            tv1 = (TextView) viewLayout.findViewById(R.id.tv1);
            // tv1 and wv1 are activity fields overwritten on every call, so after the pager builds
            // neighbouring pages they point at the last page built, not necessarily the one on
            // screen.
            wv1 = (TextView) viewLayout.findViewById(R.id.wv1);

            // The floating context menu is registered only on API 10 and below, so
            // onCreateContextMenu and onContextItemSelected can be reached only there.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                registerForContextMenu(wv1);
            }
            wv1.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // Returning false while a mode is already running leaves the press unhandled
                    // instead of starting a second mode.
                    if (mActionMode != null) {
                        return false;
                    }

                    // Start the CAB using the ActionMode.Callback of this activity
                    mActionMode = startActionMode(mActionModeCallback);
                    view.setSelected(true);
                    return true;
                }
            });
            // Both fields hold HTML and are shown as styled text; position is the pager index into
            // itemDesc.
            tv1.setText(Html.fromHtml(itemDesc.get(position).getItemName()));
            wv1.setText(Html.fromHtml(itemDesc.get(position).getItemDesc()));


            // Add fullsms_fragment_layout.xml to ViewPager
            container.addView(viewLayout);
            return viewLayout;
        }

        /**
         * The object removed is the same view instantiateItem added, so this undoes that addView.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove fullsms_fragment_layout.xml from ViewPager
            container.removeView((LinearLayout) object);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu resource supplies the copy, web and share items handled below.
        getSupportMenuInflater().inflate(R.menu.share_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            // Same copy as the context menu path, but it returns true itself instead of deferring
            // to the superclass.
            case R.id.copy:
                String textString = Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(
                        Context.CLIPBOARD_SERVICE);
                clipboard.setText(textString);
                Toast.makeText(getApplicationContext(), "Message copied to clipboard", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.web:
                String post_url = itemDesc.get(pagerSMS.getCurrentItem()).getPost_url();
                Uri postUri = Uri.parse(post_url);
                String scheme = postUri.getScheme();
                // Only http and https links are opened; any other scheme, or none, is ignored and
                // the item still counts as handled. Example: a url of /post/5 has no scheme, so
                // nothing opens.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, postUri);
                    startActivity(browserIntent);
                }
                return true;
            case R.id.share:
                Log.d("shareIntent", "true");
                // The intent is started directly, with no chooser around it.
                Intent shareIntent = getDefaultShareIntent();
                startActivity(shareIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Builds the share intent for the current message
    private Intent getDefaultShareIntent() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        System.out.println("sub=" + Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemName()).toString());
        System.out.println("desc=" + Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString());
        // Only the plain-text description goes into EXTRA_TEXT; the name is only printed to the
        // log above.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString());
        return intent;
    }

    /**
     * One callback serves the long-press on every page, and its copy item takes the pager's
     * current page, not the page that was pressed.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.context_menu, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.copy:
                    String textString = Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString();
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    clipboard.setText(textString);
                    Toast.makeText(getApplicationContext(), "Message copied to clipboard", Toast.LENGTH_SHORT).show();
                    mode.finish(); // Action picked, so close the CAB
                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the field lets the next long-press start a new mode.
            mActionMode = null;
        }
    };


}
