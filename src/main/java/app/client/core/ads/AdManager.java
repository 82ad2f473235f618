/*
 * Runs the ad consent flow for one activity. requestConsent either finds a stored answer or shows
 * a two-button dialog whose buttons call saveAnswer. Both paths end in allowAds, which sets
 * canShowAds and calls the listener's refreshAd. buildAdRequest reads the stored answer again each
 * time it builds a request.
 */
package app.client.core.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.client.core.listeners.AdRefreshListener;

import com.app.core.interfaces.DialogCallback;
import com.geekdashboard.android.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.ixdevex.android.utils.CommonUtils;

/**
 * Asks once whether ads may be personalised and builds banner requests that follow the answer.
 */
public class AdManager {
    /**
     * Absent until the user answers; true for personalised ads.
     */
    private static final String PERSONALISED_ADS = "wpdroid_personalised_ads";

    private final Activity activity;
    private final Context context;
    private final AdRefreshListener listener;
    /**
     * Stays false until allowAds or setCanShowAds sets it; within this class, only canShowAds()
     * reads it.
     */
    private boolean canShowAds = false;

    public AdManager(Activity activity, Context context, AdRefreshListener listener, String tag) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Asks the user unless an answer is stored, then allows ads and has the banner loaded.
     */
    public void requestConsent() {
        // Either stored value, true or false, skips the dialog.
        if (preferences().contains(PERSONALISED_ADS)) {
            allowAds();
            return;
        }
        CommonUtils.showConfirmDialog(context, activity,
                context.getString(R.string.ads_consent_title),
                context.getString(R.string.ads_consent_message),
                context.getString(R.string.ads_consent_personalised),
                context.getString(R.string.ads_consent_non_personalised),
                false, new DialogCallback() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        saveAnswer(true);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        saveAnswer(false);
                    }
                });
    }

    private void saveAnswer(boolean personalised) {
        // apply writes in the background, but the in-memory preferences hold the value at once, so
        // a buildAdRequest called from refreshAd already sees it.
        preferences().edit().putBoolean(PERSONALISED_ADS, personalised).apply();
        allowAds();
    }

    /**
     * Both consent paths reach this method, so the listener is asked to reload the banner even
     * when the answer was already stored.
     */
    private void allowAds() {
        canShowAds = true;
        listener.refreshAd();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setCanShowAds(boolean canShowAds) {
        this.canShowAds = canShowAds;
    }

    public boolean canShowAds() {
        return canShowAds;
    }

    /**
     * Marks the request non-personalised ("npa") when the user declined personalised ads.
     */
    public AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // With no stored answer the default of true applies, so requests stay personalised until
        // the user picks the non-personalised button.
        if (!preferences().getBoolean(PERSONALISED_ADS, true)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
