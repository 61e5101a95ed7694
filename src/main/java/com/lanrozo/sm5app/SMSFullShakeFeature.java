/*
 * Shows one randomly chosen text post at a time, fetched from a web API when the device is shaken,
 * with a help hint until a response arrives and a banner ad below. onShake starts the GetPosts
 * task only while dialogFlag is set. The task downloads a post by random id in the background.
 * handlePostsResponse then parses the JSON into results, and handleData swaps that list into
 * itemDesc and rebuilds the pager. dialogFlag is cleared when a fetch starts and set again on each
 * outcome the response handler reaches, so shakes during a fetch are ignored.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SMSFullShakeFeature extends SherlockFragmentActivity implements AccelerometerListener {
    int startPos = 0;
    /**
     * Starts empty and holds the list the pager shows; handleData replaces it with results after
     * each successful fetch.
     */
    public static DescriptionList itemDesc;
    PagerSMSlAdapter pagerSMSlAdapter;
    /**
     * Collects the post parsed from the latest response; onPreExecute gives it a fresh list before
     * each fetch.
     */
    DescriptionList results;
    ViewPager pagerSMS;
    TextView tv1, wv1;
    TextView tvHelp;
    ImageView ivHelp;
    private Activity _activity;
    private LayoutInflater inflater;
    public int checktouch = 0;
    ShareActionProvider mShareActionProvider;
    private AdView mAdViewSimpleBannerAdView;
    AdRequest adRequest;
    ActionMode mActionMode;
    /**
     * True when a shake may start a fetch; onShake clears it and the response handling sets it
     * back.
     */
    boolean dialogFlag = true;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sms_pager_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _activity = this;
        results = new DescriptionList();
        // Both lists start empty, so the adapter has no pages and the menus have no post to act on
        // until the first fetch succeeds.
        itemDesc = new DescriptionList();

        pagerSMS = (ViewPager) findViewById(R.id.pagerSMS);
        tvHelp = (TextView) findViewById(R.id.tvHelp);
        // The hint and its image stay visible until a response is handled.
        tvHelp.setVisibility(View.VISIBLE);
        ivHelp = (ImageView) findViewById(R.id.imageView1);
        ivHelp.setVisibility(View.VISIBLE);
        // The adapter is created but not attached here; handleData attaches it once there is a
        // post.
        pagerSMSlAdapter = new PagerSMSlAdapter(SMSFullShakeFeature.this);

        // Without a connection this opens RetryActivity, but onCreate still goes on to set up the
        // ad.
        checkconnection();
        mAdViewSimpleBannerAdView = (AdView) findViewById(R.id.ad);
        adRequest = new AdRequest.Builder().build();
        mAdViewSimpleBannerAdView.loadAd(adRequest);
    }

    /**
     * Called only from handlePostsResponse after a post was added to results. It hides the hint,
     * shows results in the pager from its first page and lets the next shake start a fetch.
     */
    private void handleData() {
        tvHelp.setVisibility(View.GONE);
        ivHelp.setVisibility(View.GONE);
        getIntent().getExtras();
        // results now holds exactly the one post just parsed, since onPreExecute gave it a new
        // empty list before the fetch.
        itemDesc = results;
        startPos = 0;
        // Detaching and reattaching the same adapter makes the pager drop the pages built from the
        // old list and build new ones from itemDesc; otherwise a page already on screen could keep
        // showing the previous post, since the count stays 1.
        pagerSMS.setAdapter(null);
        pagerSMS.setAdapter(pagerSMSlAdapter);
        pagerSMS.setCurrentItem(startPos);
        dialogFlag = true;
    }

    /**
     * Raw acceleration is not used; only the shake callback below acts.
     */
    @Override
    public void onAccelerationChanged(float x, float y, float z) {

    }

    @Override
    public void onShake(float force) {
        // Only one request at a time
        if (dialogFlag) {
            // Cleared before the task starts, so a second shake during the request is dropped;
            // handleData or the failure paths of handlePostsResponse set it back.
            dialogFlag = false;
            new GetPosts().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdViewSimpleBannerAdView.resume();
        System.out.println("in onresume start");
        // Listening starts only on devices that report an accelerometer, and again on every
        // resume.
        if (AccelerometerManager.isSupported(this)) {
            AccelerometerManager.startListening(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdViewSimpleBannerAdView.pause();
    }

    @Override
    public void onDestroy() {
        mAdViewSimpleBannerAdView.destroy();
        Log.i("Sensor", "Service  distroy");
        if (AccelerometerManager.isListening())
            AccelerometerManager.stopListening();

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Listening also stops at onStop, so shakes are not picked up while the activity is
        // hidden; onResume starts it again.
        if (AccelerometerManager.isListening()) {
            AccelerometerManager.stopListening();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        menu.add(0, v.getId(), 0, "Copy");

    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Copies the shown post's description as plain text, stripped of its HTML tags.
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
     * Same page builder as in the list viewer, reading from itemDesc, which stays empty until the
     * first successful fetch, so the pager has no pages before then.
     */
    @SuppressWarnings("deprecation")
    public class PagerSMSlAdapter extends PagerAdapter {

        public PagerSMSlAdapter(Activity m) {
        }

        @Override
        public int getCount() {
            return itemDesc.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key; the cast requires the
            // layout's root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewLayout = inflater.inflate(R.layout.fullsms_fragment_layout,
                    container, false);
            // Locate the TextViews in fullsms_fragment_layout.xml
            tv1 = (TextView) viewLayout.findViewById(R.id.tv1);
            // tv1 and wv1 are overwritten on every call, so they point at the last page built.
            wv1 = (TextView) viewLayout.findViewById(R.id.wv1);
            // The floating context menu is registered only on API 10 and below.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                registerForContextMenu(wv1);
            }
            wv1.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // Returning false while a mode is running keeps a second mode from starting.
                    if (mActionMode != null) {
                        return false;
                    }

                    // Start the CAB using the ActionMode.Callback of this activity
                    mActionMode = startActionMode(mActionModeCallback);
                    view.setSelected(true);
                    return true;
                }
            });
            // After a fetch itemDesc holds one post, so position here is 0.
            tv1.setText(Html.fromHtml(itemDesc.get(position).getItemName()));
            wv1.setText(Html.fromHtml(itemDesc.get(position).getItemDesc()));


            // Add fullsms_fragment_layout.xml to ViewPager
            container.addView(viewLayout);
            return viewLayout;
        }

        /**
         * The removed view is the one instantiateItem added for this page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove fullsms_fragment_layout.xml from ViewPager
            container.removeView((LinearLayout) object);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.share_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Copy, web and share act on the shown post, and there is none before the first fetch.
        if (itemDesc.isEmpty() && item.getItemId() != android.R.id.home)
            return true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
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
                // Only http and https links open a browser; any other scheme, or none, is ignored
                // but still reported as handled.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, postUri);
                    startActivity(browserIntent);
                }
                return true;
            case R.id.share:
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
        // Only the plain-text description is shared; the name goes to the log only.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(itemDesc.get(pagerSMS.getCurrentItem()).getItemDesc()).toString());
        return intent;
    }

    /**
     * Runs one fetch. onPreExecute, on the UI thread, shows a loading dialog that cannot be
     * cancelled and resets results. doInBackground performs the HTTP GET off the UI thread.
     * onPostExecute, back on the UI thread, closes the dialog and hands the body to
     * handlePostsResponse.
     */
    private class GetPosts extends AsyncTask<Void, Integer, String> {
        private SearchDialog progressdialog;

        @Override
        protected String doInBackground(Void... params) {
            // Fetch a random post
            int ran = (int) (15000 * Math.random() + 410);
            // Math.random() is in [0, 1), so ran runs from 410 to 15409; for example 0.5 gives
            // 7500 + 410 = 7910. The id is sent as the post_id query parameter.
            String sms_category_url = "http://api.textposts.example/vfxapi/get_post/?post_id=" + ran;
            System.out.println("====" + sms_category_url);
            // The response body is passed unchanged to onPostExecute; its format is checked only
            // in handlePostsResponse.
            return SimpleHTTPConnection.sendByGET(sms_category_url);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before parsing so the new post or the Try Again hint can be
            // seen.
            if (progressdialog != null && progressdialog.isShowing())
                progressdialog.dismiss();

            handlePostsResponse(result);
            Log.d("visibility", "::gone");
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressdialog = new SearchDialog(_activity, android.R.style.Theme_Translucent_NoTitleBar);
            progressdialog.setContentView(R.layout.loading);
            // Not cancellable, so the user cannot dismiss it while the request runs; only
            // onPostExecute closes it.
            progressdialog.setCancelable(false);
            progressdialog.show();
            ((TextView) progressdialog.findViewById(R.id.loading_text)).setText("Please Wait");
            // The loading icon spins with the rotate360 animation while the dialog is up.
            progressdialog.findViewById(R.id.loading_icon).startAnimation(AnimationUtils.loadAnimation(_activity, R.anim.rotate360));
            Log.d("visibility", "::visible");
            // results starts empty for each fetch, so a successful response leaves exactly one
            // post. itemDesc keeps the shown post until handleData replaces it.
            if (results != null) {
                results = new DescriptionList();
            }

            super.onPreExecute();
        }
    }

    /**
     * One callback serves the long-press on every page; its copy item always takes the pager's
     * current page.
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

    /**
     * Parses one response and either shows its post or shows Try Again. On every path this method
     * handles, dialogFlag ends up true again. Example:
     * {"status":"ok","post":{"title":"T","content":"Hi","url":"u"}} becomes one entry and goes to
     * handleData.
     */
    private void handlePostsResponse(String result) {

        try {
            // Both hint views are hidden first; failure paths bring back only the text, now
            // reading Try Again.
            tvHelp.setVisibility(View.GONE);
            ivHelp.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject(result);
            // Any status other than error, in any letter case, counts as success; a missing status
            // throws and lands in the catch.
            if (!jsonObject.getString("status").equalsIgnoreCase("error")) {
                // getJSONObject and getString throw JSONException when a key is missing, which the
                // catch below turns into Try Again.
                JSONObject jobject = jsonObject.getJSONObject("post");
                String post_content = jobject.getString("content");
                String post_title = jobject.getString("title");
                String post_url = jobject.getString("url");
                // getString turns a JSON null into the text null, so this rejects a post whose
                // content is null or empty. Example: "content":null reads as "null", and the user
                // sees Try Again.
                if (post_title != null && post_content != null && post_url != null && !post_content.equalsIgnoreCase("null") && !post_content.equalsIgnoreCase("")) {
                    // Title, content and url come from the post; the two empty strings fill the
                    // middle constructor arguments.
                    SMSItemGetterSetter cat = new SMSItemGetterSetter(post_title, post_content, "", "", post_url);
                    results.add(cat);
                    // handleData runs only on this path, and it sets dialogFlag back itself.
                    handleData();
                } else {
                    tvHelp.setVisibility(View.VISIBLE);
                    tvHelp.setText("Try Again");
                    dialogFlag = true;
                }
                Log.d("ResulSize", "::" + results.size());
            } else {
                tvHelp.setVisibility(View.VISIBLE);
                tvHelp.setText("Try Again");
                dialogFlag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tvHelp.setVisibility(View.VISIBLE);
            tvHelp.setText("Try Again");
            dialogFlag = true;
        }

    }


}
