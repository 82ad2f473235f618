/*
 * Lists the articles of one category in an ArticlesFragment, with a search box in the toolbar and
 * an optional banner ad. onCreate reads the category id, name and source from the launching
 * intent, titles the toolbar and shows the fragment. It then loads an ad if AdMob is enabled and
 * finally checks the license. Search text goes to whatever SearchListener was registered through
 * setSearchListener, after the app bar is expanded. Ad loading passes through AdManager's consent
 * handling, and once an ad arrives the listener reveals the ad container; the pause, resume and
 * destroy callbacks forward to the AdView.
 */
package com.ixdevex.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.client.core.ads.AdManager;
import app.client.core.listeners.AdRefreshListener;
import app.client.core.listeners.SearchListener;
import app.articles.ArticlesFragment;

import com.geekdashboard.android.R;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.ixdevex.android.utils.CommonUtils;

/**
 * Category Activity
 */

public class CategoriesActivity extends AppCompatActivity implements AdRefreshListener {

    Context context;
    /**
     * activitySource is never reassigned and reaches the fragment as "activity_source". adsEnabled
     * stays false until onCreate reads it from CommonUtils.
     */
    boolean activitySource = true, adsEnabled = false;
    String tag = this.getClass().getSimpleName();
    Activity activity;
    /**
     * Must be registered before any query text arrives, because both query callbacks call it
     * directly.
     */
    SearchListener searchListener;
    /**
     * Created only in loadAd when ads are enabled, and the lifecycle methods touch it only under
     * the same adsEnabled guard.
     */
    AdManager adManager;
    SearchView searchView;
    FrameLayout fragmentContainer;
    AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private AdView adView;
    private FrameLayout adContainer;

    /*
     * Code to setup Listener
     */
    private void setupAdListener() {
        // setAdListener replaces the previous listener, so calling this after every load
        // (requestAd and refreshAd) keeps a single listener on the view.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                /*
                 * Code to be executed when an ad finishes loading.
                 */
                fragmentContainer.setPadding(0, 0, 0, AdSize.SMART_BANNER.getHeightInPixels(activity));
                adContainer.setVisibility(View.VISIBLE);
                //delete everything before inserting
                adContainer.removeAllViews();
                adContainer.addView(adView);
                CommonUtils.trackEvent(context, "Categories Activity", "Admob",
                        "Banner Ad Loaded");
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /*
     * Code to Load Ad
     */
    private void loadAd() {
        //Load Ad
        if (adsEnabled) {
            // loadAd relies on onCreate having set adsEnabled first. This activity is passed to
            // AdManager as its AdRefreshListener, the interface through which refreshAd is
            // reached.
            adManager = new AdManager(activity, context, this, tag);
            String adUnit = CommonUtils.getAdmobBannerId(context);
            // When the configured banner id equals this fixed marker string, no AdView is built
            // and adView stays null, which the lifecycle methods tolerate through their null
            // checks.
            if (!adUnit.equals("wp_droid_hide_view_3%F8##b23b")) {
                adContainer = findViewById(R.id.adViewContainer);
                adView = new AdView(activity);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(adUnit);
                // For a request located in the EEA or at an unknown location, consent is sought
                // through AdManager instead of loading at once. Elsewhere ads are allowed
                // immediately and a request goes out.
                if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {

                    adManager.requestConsent();
                } else {

                    adManager.setCanShowAds(true);
                    //Load Ad
                    requestAd();
                }
            }
        }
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
     * The category id is sent as a string argument under "category", e.g. id 12 becomes "12",
     * alongside the source and the activity_source flag.
     */
    private void showCategoryFragment(String incoming_source, Fragment fragment, int categoryId, boolean activitySource) {

        //Created a bundle
        Bundle bundle = new Bundle();
        bundle.putString("incoming_source", incoming_source);
        // An intent lacking "category_id" reaches this point as 0 and is passed on as "0".
        bundle.putString("category", String.valueOf(categoryId));
        bundle.putBoolean("activity_source", activitySource);

        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        // The container filled here is the same view held in fragmentContainer, which gets bottom
        // padding once an ad loads.
        fragmentTransaction.replace(R.id.category_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Expand the app bar
     */
    public void expandAppBar() {
        // Expands with animation, so a collapsed toolbar slides back into view while search
        // results change.
        appBarLayout.setExpanded(true, true);
    }

    /**
     * Search Listener
     */
    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Set Search hint
     */
    public void setSearchHint(String text) {
        // searchView is assigned only in onCreateOptionsMenu, so this works only after the options
        // menu has been created.
        searchView.setQueryHint(text);
    }

    @Override
    public void refreshAd() {

        // Uses AdManager's request builder rather than a plain AdRequest, and needs adView to
        // exist already, which loadAd ensures.
        adView.loadAd(adManager.buildAdRequest());
        setupAdListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        context = getApplicationContext();
        activity = CategoriesActivity.this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appBarLayout = findViewById(R.id.category_appBarLayout);
        fragmentContainer = findViewById(R.id.category_fragment);

        String incoming_source = getIntent().getStringExtra("incoming_source");
        String categoryName = getIntent().getStringExtra("category_name");
        int categoryCount = getIntent().getIntExtra("category_count", 0);
        int categoryId = getIntent().getIntExtra("category_id", 0);

        //Set Category name as title
        getSupportActionBar().setTitle(categoryName);
        // Launch the category fragment
        showCategoryFragment(incoming_source, new ArticlesFragment(), categoryId, activitySource);
        //Check if admod enabled
        this.adsEnabled = CommonUtils.isAdmobEnabled(context);
        //Load Ad
        loadAd();
        // Check if there is a valid license
        if (!CommonUtils.isFeatureAvailable(context)) {
            startActivity(new Intent(CategoriesActivity.this, InvalidLicenseActivity.class));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.recent_articles_search_bar, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Get SearchView object.
        searchView = (SearchView) searchItem.getActionView();

        // The hint is built from the search_website format string, with the app name filled in as
        // its argument.
        searchView.setQueryHint(context.getResources().getString(R.string.search_website, context.getResources().getString(R.string.app_name)));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // The trimmed query is forwarded, and returning false leaves SearchView to carry
                // out its default submit handling.
                expandAppBar();
                searchListener.onSearch(query.trim());

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                expandAppBar();
                // Fires on every keystroke, so typing "news" produces four searches and four
                // analytics events ("n", "ne", "new", "news"), and clearing the field sends an
                // empty query.
                searchListener.onSearch(newText.trim());

                //Track search
                CommonUtils.trackEvent(context, "Categories Activity", "Search",
                        newText.trim());

                return false;
            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {
        // Destroy the ad.
        super.onDestroy();
        //Check if admod enabled
        if (adsEnabled) {
            // adManager exists whenever adsEnabled is true, because loadAd creates it before its
            // other checks. adView may still be null if the banner id was the marker string.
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

        switch (item.getItemId()) {

            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home:

                finish();
                // Returning true here marks the up action as handled, so the superclass is not
                // consulted.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        super.onPause();
        //Check if admod enabled
        if (adsEnabled) {
            // Pausing stops ad refresh work while the activity is not in the foreground. It uses
            // the same guard chain as onDestroy.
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
