/*
 * Robolectric tests that open CommentsActivity against the local site and check its
 * CommentsFragment. They cover listing a post's comments, the empty state of a closed post, and
 * sending a comment. Each test points the app at the local site, builds the activity with a post
 * id and a comment status, and reads the fragment from the layout. Answers from the site arrive
 * later on the main looper, so checks that depend on them go through TestSite.waitUntil.
 */
package app.articles;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.geekdashboard.android.R;
import com.ixdevex.android.TestSite;
import com.ixdevex.android.utils.CommonUtils;
import com.ixdevex.android.view.activity.CommentsActivity;

import app.model.CommentModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsFragmentTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestSite.pointAt(TestSite.LOCAL);
    }

    /**
     * Fully sets up the activity so the fragment already sits in the layout; the cast assumes the
     * fragment under R.id.comments_fragment is a CommentsFragment.
     */
    private CommentsFragment open(int postId, String status) {
        Intent intent = new Intent(context, CommentsActivity.class)
                .putExtra("postid", postId).putExtra("comment_status", status);
        Activity a = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        return (CommentsFragment) ((CommentsActivity) a).getSupportFragmentManager().findFragmentById(R.id.comments_fragment);
    }

    private int visibility(CommentsFragment f, int id) {
        return f.getView().findViewById(id).getVisibility();
    }

    @Test
    public void listsCommentsOfPost() {
        CommentsFragment f = open(28, "open");
        // Comments load asynchronously; post 28 on the local site is expected to hold exactly
        // four.
        TestSite.waitUntil("comments", () -> f.adapter.getItemCount() == 4);
        List<String> authors = new ArrayList<>();
        for (CommentModel c : f.comments)
            authors.add(c.getAuthorName());
        // containsAll checks membership only, so the order in which the fragment lists the
        // comments doesn't matter.
        assertTrue(authors.containsAll(List.of("Carol", "Dave", "Alice Archer", "Erin")));
        assertEquals(View.VISIBLE, visibility(f, R.id.comment_form));
        assertEquals(View.GONE, visibility(f, R.id.comments_message));
    }

    @Test
    public void closedPostWithoutCommentsShowsNoteAndEmptyText() {
        // Post 27 has no comments and a "closed" status, so the form is hidden and the closed note
        // is shown.
        CommentsFragment f = open(27, "closed");
        TestSite.waitUntil("empty text", () -> f.messageView.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.no_comments), f.messageView.getText().toString());
        assertEquals(View.GONE, visibility(f, R.id.comment_form));
        assertEquals(View.VISIBLE, visibility(f, R.id.comments_closed_note));
    }

    @Test
    public void sendsCommentAndRemembersAuthor() {
        // The name is stored before the activity opens, and the next assert shows the form is
        // prefilled from it.
        CommonUtils.setCommentPersonName("Old Name", context);
        CommentsFragment f = open(24, "open");
        assertEquals("Old Name", f.nameInput.getText().toString());

        // The nanoTime suffix makes the name, email and text unique to this run, so the first send
        // can't clash with a comment left by an earlier run.
        long run = System.nanoTime();
        f.nameInput.setText("Tess " + run);
        f.emailInput.setText("tess" + run + "@example.com");
        // The comment text is still empty, so the click is refused locally with the
        // fill_all_fields toast and the name is not stored.
        f.getView().findViewById(R.id.send_comment_button).performClick();
        assertEquals(context.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertNotEquals("Tess " + run, CommonUtils.getCommentPersonName(context));

        String text = "Hello from run " + run;
        f.commentInput.setText(text);
        f.getView().findViewById(R.id.send_comment_button).performClick();
        String held = context.getString(R.string.comment_held);
        // The author name and email are read only after the held message appears, because they are
        // saved once the send has gone through.
        TestSite.waitUntil("sent", () -> held.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Tess " + run, CommonUtils.getCommentPersonName(context));
        assertEquals("tess" + run + "@example.com", CommonUtils.getCommentPersonEmail(context));

        // The same comment again is refused by the site, which says why
        f.commentInput.setText(text);
        f.getView().findViewById(R.id.send_comment_button).performClick();
        TestSite.waitUntil("refusal", () -> ShadowToast.getTextOfLatestToast().contains("Duplicate"));
    }
}
