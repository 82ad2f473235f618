/*
 * Robolectric tests for the sign-in form, where submit fills in name, email and the privacy
 * checkbox and then clicks continue. A valid form must store the name and email, open the home
 * screen and finish, and a splash screen built afterwards must neither forward nor finish at once.
 * Each kind of bad input must give its own toast and leave the user logged out. The policy text in
 * the checkbox must carry a link that opens a viewer.
 */
package com.ixdevex.android.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.geekdashboard.android.R;
import com.ixdevex.android.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * JUnit creates a new test instance per test method, so each test gets a fresh activity, and
     * Robolectric resets app state between tests, so saved sign-in data does not carry over.
     */
    private SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();

    /**
     * All three fields are always written, so each call fully replaces the previous submission
     * rather than editing it.
     */
    private void submit(String name, String email, boolean ticked) {
        ((EditText) activity.findViewById(R.id.sign_in_name)).setText(name);
        ((EditText) activity.findViewById(R.id.sign_in_email)).setText(email);
        ((CheckBox) activity.findViewById(R.id.sign_in_privacy_policy)).setChecked(ticked);
        activity.findViewById(R.id.sign_in_continue).performClick();
    }

    @Test
    public void validFormOpensHomeAndNextStartSkipsSignIn() {
        submit("Ada", "ada@example.com", true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("Ada", CommonUtils.getCommentPersonName(context));
        assertEquals("ada@example.com", CommonUtils.getCommentPersonEmail(context));
        // With the user now logged in, the splash only forwards after its delay, so right after
        // setup it has started nothing and is still open.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void incompleteFormStaysWithMessage() {
        // Each submission breaks exactly one rule, and each toast replaces the previous one, so
        // getTextOfLatestToast checks only the rule just broken.
        submit("", "ada@example.com", true);
        assertEquals(context.getString(R.string.sign_in_empty_field), ShadowToast.getTextOfLatestToast());
        submit("Ada", "ada@", true);
        assertEquals(context.getString(R.string.sign_in_invalid_email), ShadowToast.getTextOfLatestToast());
        submit("Ada", "ada@example.com", false);
        assertEquals(context.getString(R.string.sign_in_accept_privacy_policy), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity pops from a queue of started intents, so null here means none of
        // the three submissions started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(CommonUtils.isLoggedIn(context, "test"));
    }

    @Test
    public void privacyPolicyLinkOpensThePolicy() {
        CheckBox box = activity.findViewById(R.id.sign_in_privacy_policy);
        Spanned text = (Spanned) box.getText();
        assertEquals(context.getString(R.string.sign_in_privacy_policy_agree), text.toString());
        // Calls onClick on the first clickable span directly, which triggers the link without
        // touch handling; if the text had no span, the index would throw.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(box);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
