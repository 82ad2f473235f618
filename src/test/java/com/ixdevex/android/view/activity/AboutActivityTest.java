/*
 * Tests AboutActivity, which fetches the site's about text and shows it in about_content. One test
 * shows that, once fetched, the text is still shown after the site becomes unreachable. The other
 * follows the toolbar menu to CreditsActivity and checks that every credit row shows its title and
 * opens its URL.
 */
package com.ixdevex.android.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.geekdashboard.android.R;
import com.ixdevex.android.TestSite;
import com.ixdevex.android.app.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    AboutActivity about;

    /**
     * The finished-listener is added to the app's shared request queue before the activity is
     * built, so the about request can't finish unseen. The one-element array lets the lambda set
     * the flag. Listeners added by earlier calls stay on the queue, so any of them may see this
     * request.
     */
    private String openAbout(String site) {
        TestSite.pointAt(site);
        boolean[] answered = {false};
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> answered[0] = true);
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TestSite.waitUntil("the about page's answer", () -> answered[0]);
        return ((TextView) about.findViewById(R.id.about_content)).getText().toString();
    }

    @Test
    public void showsSiteAboutAndKeepsItWhenSiteIsGone() {
        // The order matters. The first unreachable load shows the offline text, and once the local
        // site has answered, a later unreachable load still shows its text.
        assertEquals("No internet connection", openAbout(TestSite.UNREACHABLE));
        assertTrue(openAbout(TestSite.LOCAL).contains("A local test blog."));
        assertTrue(openAbout(TestSite.UNREACHABLE).contains("A local test blog."));
    }

    @Test
    public void menuOpensCreditsAndATapOpensTheCreditUrl() {
        openAbout(TestSite.LOCAL);
        ((Toolbar) about.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.about_credits, 0);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(CreditsActivity.class.getName(), next.getComponent().getClassName());

        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, next).setup().get();
        RecyclerView list = credits.findViewById(R.id.credits_list);
        // The list is measured 20000 px tall so that every credit row is laid out and
        // findViewByPosition returns a view for each position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        Resources res = credits.getResources();
        String[] titles = res.getStringArray(R.array.credit_titles);
        String[] urls = res.getStringArray(R.array.credit_urls);
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.credit_title)).getText().toString());
            // Each tap records one VIEW intent. It is taken off right away, so intent i pairs with
            // url i.
            row.performClick();
            Intent view = shadowOf(credits).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(urls[i]), view.getData());
        }
    }
}
