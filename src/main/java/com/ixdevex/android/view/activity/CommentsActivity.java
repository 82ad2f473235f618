/*
 * Hosts a CommentsFragment for one post, with a light status bar, a Lato-styled title and an
 * optional banner ad. onCreate passes the post id and comment status from the intent to the
 * fragment, creates an AdManager if AdMob is enabled and then checks the license. The banner is
 * not requested in onCreate: the public loadAd takes an ad unit id from its caller and runs the
 * same consent check before requestAd. When an ad loads, the listener shows the ad container and
 * pads the comments container by the banner height. The pause, resume and destroy callbacks
 * forward to the AdView.
 */
package com.ixdevex.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.client.core.ads.AdManager;
import app.client.core.listeners.AdRefreshListener;
import app.articles.CommentsFragment;

import com.geekdashboard.android.R;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixdevex.android.utils.CommonUtils;

public class CommentsActivity extends AppCompatActivity implements AdRefreshListener {

    Context context;
    Activity activity;
    RelativeLayout rootLayout;
    FrameLayout commentsContainer;
    /**
     * A fixed tag handed to AdManager to identify this screen.
     */
    String tag = "Comments Activity";
    boolean adsEnabled = false;
    AdManager adManager;

    private AdView adView;
    private FrameLayout adContainer;

    /*
     * Code to setup Listener
     */
    private void setupAdListener() {
        // setAdListener replaces any earlier listener, so repeated loads through requestAd and
        // refreshAd keep one listener.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                /*
                 * Code to be executed when an ad finishes loading.
                 */
                commentsContainer.setPadding(0, 0, 0, AdSize.SMART_BANNER.getHeightInPixels(activity));
                adContainer.setVisibility(View.VISIBLE);
                //delete everything before inserting
                adContainer.removeAllViews();
                adContainer.addView(adView);
                CommonUtils.trackEvent(context, "Comments Activity", "Admob",
                        "Banner Ad Loaded");
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /*
     * Request for ad
     */
    private void requestAd() {
        //Create Ad Request
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        //Load Ad
        adView.loadAd(adRequest);
        setupAdListener();
    }


    /**
     * ORing keeps the flags already set on the decor view and only adds the light-status-bar flag,
     * which makes status bar icons dark against the white bar.
     */
    private void makeStatusBarLight(View decor) {

        // The light-status-bar flag exists from API 23 (M) on; on older devices the status bar is
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /*
     * Code to Load Ad
     */
    public void loadAd(String adUnit) {
        //Load Ad
        if (adsEnabled) {
            // Needs onCreate to have run first, since adsEnabled and adManager are set there. A
            // call made earlier does nothing because adsEnabled is still false.
            adContainer = findViewById(R.id.adViewContainer);
            adView = new AdView(activity);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adUnit);
            // Users in the EEA or at an unknown location go through AdManager's consent request;
            // everyone else gets an immediate ad request.
            if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {

                adManager.requestConsent();
            } else {

                adManager.setCanShowAds(true);
                //Load Ad
                requestAd();
            }
        }
    }

    /**
     * The title is styled through CommonUtils.createLatoBoldText, which needs context. onCreate
     * therefore assigns context before the first call.
     */
    public void setToolbarTitle(String title) {
        //Set the given text as title
        getSupportActionBar().setTitle(CommonUtils.createLatoBoldText(title, context));
    }

    @Override
    public void refreshAd() {

        // Needs adView to have been built by an earlier loadAd call.
        adView.loadAd(adManager.buildAdRequest());
        setupAdListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        activity = CommentsActivity.this;
        context = getApplicationContext();
        //Set Comments as title
        setToolbarTitle(context.getResources().getString(R.string.comments));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A missing "postid" extra becomes 0 and reaches the fragment as the string "0".
        int postId = getIntent().getIntExtra("postid", 0);
        String commentStatus = getIntent().getStringExtra("comment_status");
        //Comments fragment
        Fragment commentsFragment = new CommentsFragment();
        //Created a bundle
        Bundle bundle = new Bundle();
        // Both values travel to the fragment as string arguments, and comment_status may be null
        // if the intent lacked it.
        bundle.putString("postid", String.valueOf(postId));
        bundle.putString("comment_status", commentStatus);
        commentsFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        //Start Transaction
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        //Launch Fragment
        fragmentTransaction.replace(R.id.comments_fragment, commentsFragment);
        //Commit Transaction
        fragmentTransaction.commit();

        rootLayout = findViewById(R.id.root);
        //Make status bar light
        makeStatusBarLight(rootLayout);
        commentsContainer = findViewById(R.id.comments_fragment);
        //Check if admod enabled
        this.adsEnabled = CommonUtils.isAdmobEnabled(context);
        // adManager exists only when ads are enabled, and every later use of it sits behind the
        // same adsEnabled check.
        if (adsEnabled) {
            adManager = new AdManager(activity, context, CommentsActivity.this, tag);
        }
        // Check if there is a valid license
        if (!CommonUtils.isFeatureAvailable(context)) {
            startActivity(new Intent(CommentsActivity.this, InvalidLicenseActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroy the ad.
        super.onDestroy();
        //Check if admod enabled
        if (adsEnabled) {
            // adView stays null until loadAd runs, hence the extra null check before destroy.
            if (adManager.canShowAds()) {
                //Check if ad is null
                if (adView != null) {
                    //If ad present
                    adView.destroy();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up finishes the activity, but the superclass still receives the item and decides the
        // return value.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Check if admod enabled
        if (adsEnabled) {
            if (adManager.canShowAds()) {
                //Check if ad is null
                if (adView != null) {
                    //If ad present
                    adView.pause();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Check if admod enabled
        if (adsEnabled) {
            // Resumes the AdView paused in onPause, under the same guards.
            if (adManager.canShowAds()) {
                //Check if ad is null
                if (adView != null) {
                    //If ad present
                    adView.resume();
                }
            }
        }
    }
}
