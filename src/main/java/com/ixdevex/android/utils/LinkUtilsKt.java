/*
 * Builds clickable links inside checkbox labels and opens URLs from a context or a fragment.
 * makeClickableLink swaps the link text for a template placeholder, refills it with a span that
 * runs a callback, and enables link movement on the checkbox. setPrivacyPolicyLink wires that up
 * with a callback that opens a fixed privacy-policy page through openLinkFromFragment and
 * openLink. getLogTag gives a short class-based tag for logging failed opens.
 */
package com.ixdevex.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * This class contains util methods that are concerned with links
 */
public final class LinkUtilsKt {

    /**
     * The span covers all of linkText, underlines it on top of the default link styling and calls
     * callback on tap.
     */
    public static final void makeClickableLink(
            AppCompatCheckBox checkBox,
            String fullText,
            SpannableString linkText,
            Function0<Unit> callback
    ) {
        // Define a totally custom clickable span

        linkText.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {
                        // Cancelling pending input events keeps the tap from also reaching the
                        // checkbox as a click, so it does not toggle.
                        widget.cancelPendingInputEvents();
                        callback.invoke();
                    }
                },
                0,
                linkText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // Define a simple substitution template
        final String linkTemplate = "^1";
        String linkConvertTemplate = StringsKt.replace(fullText, linkText.toString(), linkTemplate, false);

        // Fill the template with the clickable link
        checkBox.setText(TextUtils.expandTemplate(linkConvertTemplate, linkText));

        // MovementMethod is needed in addition for the ClickableSpan to work
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Class names longer than 23 characters are cut to their first 23, the log-tag length limit on
     * older Android versions; a 30-character name keeps only its first 23 characters.
     */
    public static final String getLogTag(Object target) {
        String tag = target.getClass().getSimpleName();
        if (tag.length() > 23) {
            tag = tag.substring(0, 23);
        }
        return tag;
    }

    public static final void openLink(Context context, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

            String tag = getLogTag(context);

            // A failure such as no app handling the URI is only logged, using the localized
            // message, or a fallback naming the link when that is null.
            String reason = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : "Reason unknown: Unable to open the link " + link + " ";
            Log.e(tag, reason);
        }
    }

    public static final void openLinkFromFragment(Fragment fragment, String link) {
        // requireContext throws if the fragment is not attached, before any intent is built.
        Context context = fragment.requireContext();
        openLink(context, link);
    }

    public static final void setPrivacyPolicyLink(
            Fragment fragment,
            AppCompatCheckBox checkBox,
            String fullText,
            String linkText) {

        // A zero-arity function object, so it fits makeClickableLink's Function0 callback and
        // opens the privacy page when the link is tapped.
        class OpenPrivacyPolicy extends Lambda implements Function0 {
            OpenPrivacyPolicy() {
                super(0);
            }

            @Override
            public Object invoke() {
                open();
                // Function0.invoke must return a value, so Unit.INSTANCE stands for "no result".
                return Unit.INSTANCE;
            }

            public final void open() {
                openLinkFromFragment(fragment, "https://www.sampleblog.example/privacy-policy/");
            }
        }

        makeClickableLink(checkBox, fullText, new SpannableString(linkText), new OpenPrivacyPolicy());
    }
}
