/*
 * Tests ArticleActivity, which loads one post from the local site by article_id and receives
 * incoming_source. The tests check the post's title, text and author, the related posts list and
 * its clicks, and the comments menu action. They also check the error layout with its try-again
 * button, and that Back from a notification leads home.
 */
package com.ixdevex.android.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.geekdashboard.android.R;
import com.ixdevex.android.TestSite;

import app.model.Article;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    @Before
    public void setUp() {
        TestSite.pointAt(TestSite.LOCAL);
    }

    private ArticleActivity open(int id, String source) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ArticleActivity.class)
                .putExtra("article_id", id).putExtra("incoming_source", source);
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    @Test
    public void showsPostRelatedPostsAndCommentsAction() {
        ArticleActivity a = open(28, "adapter");
        // Related posts are waited for because the asserts after this rely on the article having
        // loaded as well.
        TestSite.waitUntil("related posts", () -> !a.relatedPosts.isEmpty());
        assertEquals("Velvet Notes", a.titleView.getText().toString());
        // getText().toString() drops styling, so only the words of the post's formatted body are
        // compared.
        assertTrue(a.contentView.getText().toString().contains("Some bold and italic text."));
        assertEquals("Ada Admin", a.authorView.getText().toString());
        // 25 shares the category but is excluded by the site
        for (Article post : a.relatedPosts)
            assertTrue(post.getId() != 28 && post.getId() != 25);
        assertEquals(View.VISIBLE, a.relatedView.getVisibility());

        RecyclerView list = a.relatedView;
        // The height is left unspecified so the list takes whatever height its rows need, which
        // lays out child 0 as the first related post.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getChildAt(0).findViewById(R.id.rootLayout).performClick();
        // The related post's intent is read from the application's started activities, while the
        // comments intent is read from the activity.
        Intent related = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(a.relatedPosts.get(0).getId(), related.getIntExtra("article_id", 0));

        shadowOf(a).clickMenuItem(R.id.action_comments);
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(28, comments.getIntExtra("postid", 0));
        // The post's comment status, "open" here, is passed on to CommentsActivity with the post
        // id.
        assertEquals("open", comments.getStringExtra("comment_status"));
    }

    @Test
    public void failedLoadShowsMessageAndTryAgainLoads() {
        // No post 99999 exists on the local site, so loading fails into the error layout.
        ArticleActivity missing = open(99999, "adapter");
        TestSite.waitUntil("missing post", () -> missing.errorLayout.getVisibility() == View.VISIBLE);

        TestSite.pointAt(TestSite.UNREACHABLE);
        ArticleActivity a = open(24, "adapter");
        TestSite.waitUntil("unreachable site", () -> a.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.articleView.getVisibility());

        // The site is pointed back before the tap, so the retry reads the current URL and loads
        // post 24.
        TestSite.pointAt(TestSite.LOCAL);
        a.findViewById(R.id.article_try_again_button).performClick();
        TestSite.waitUntil("article", () -> a.articleView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.errorLayout.getVisibility());
    }

    @Test
    public void backFromNotificationLeadsHome() {
        ArticleActivity a = open(24, "notification");
        // A post opened from a notification goes back by starting HomeActivity and finishing
        // itself.
        a.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
