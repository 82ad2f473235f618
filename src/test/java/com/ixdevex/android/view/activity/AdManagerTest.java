/*
 * Tests the banner flow shared by CategoriesActivity and CommentsActivity through their adManager
 * field. The first banner request shows a consent dialog. Accepting gives a request with no AdMob
 * extras, and declining gives one marked "npa" = "1". The answer is kept, so later activities ask
 * no more. Each test stores a unit id, opens an activity, and reads its private adView by
 * reflection. When no id is stored, no banner or dialog appears at all.
 */
package com.ixdevex.android.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.geekdashboard.android.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.ixdevex.android.TestSite;
import com.ixdevex.android.utils.CommonUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /** Google's public test banner unit. */
    private static final String UNIT = "ca-app-pub-3940256099942544/6300978111";
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void pointAtLocalSite() {
        TestSite.pointAt(TestSite.LOCAL);
    }

    /**
     * Opens the Astronomy category (id 2) as if chosen from the categories dialog.
     */
    private CategoriesActivity openCategory() {
        Intent intent = new Intent(context, CategoriesActivity.class).putExtra("category_id", 2)
                .putExtra("category_name", "Astronomy").putExtra("incoming_source", "categories");
        return Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();
    }

    /**
     * Reads the private adView field; null means the activity made no banner.
     */
    private static AdView banner(Object activity) throws Exception {
        Field field = activity.getClass().getDeclaredField("adView");
        field.setAccessible(true);
        return (AdView) field.get(activity);
    }

    /**
     * Idling the main looper lets the click's handlers run before the dialog is checked as
     * dismissed.
     */
    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void categoryAsksOnceThenRequestsItsBanner() throws Exception {
        // The unit id must be stored before the activity opens, since the banner is built during
        // setup.
        CommonUtils.setAdmobBannerId(context, UNIT);
        CategoriesActivity first = openCategory();
        assertFalse(first.adManager.canShowAds());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(first.adManager.canShowAds());
        // After acceptance the request carries no AdMob extras bundle, so it stays personalised.
        assertNull(first.adManager.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        AdView banner = banner(first);
        assertEquals(UNIT, banner.getAdUnitId());
        // The listener is set right after loadAd; offline no ad arrives, so report one.
        banner.getAdListener().onAdLoaded();
        FrameLayout container = first.findViewById(R.id.adViewContainer);
        // Once an ad is reported loaded, the banner is the first child of its container and the
        // container is shown.
        assertSame(banner, container.getChildAt(0));
        assertEquals(View.VISIBLE, container.getVisibility());

        // Counts the dialogs shown so far, so the second open can be shown to ask nothing new.
        int asked = ShadowDialog.getShownDialogs().size();
        // The local site's posts carry no banner id, so their settings reset it: store it again.
        TestSite.waitUntil("the posts' settings", () -> !UNIT.equals(CommonUtils.getAdmobBannerId(context)));
        CommonUtils.setAdmobBannerId(context, UNIT);
        CategoriesActivity second = openCategory();
        assertEquals(asked, ShadowDialog.getShownDialogs().size());
        // The earlier answer is remembered, so ads are allowed without another dialog and the
        // banner gets its listener.
        assertTrue(second.adManager.canShowAds());
        assertNotNull(banner(second).getAdListener());
    }

    @Test
    public void declinedCommentsBannerIsNonPersonalised() throws Exception {
        Intent intent = new Intent(context, CommentsActivity.class).putExtra("postid", 28);
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        // CommentsActivity is given the unit directly through loadAd, which raises the consent
        // dialog answered next.
        comments.loadAd(UNIT);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", comments.adManager.buildAdRequest()
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(UNIT, banner(comments).getAdUnitId());
        assertNotNull(banner(comments).getAdListener());
    }

    @Test
    public void markerIdMakesNoBanner() throws Exception {
        // Nothing stores a banner id in this test; with the id the app holds then, no banner view
        // is made, no dialog shows and ads stay off.
        CategoriesActivity activity = openCategory();
        assertNull(banner(activity));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(activity.adManager.canShowAds());
    }
}
