/*
 * Hosts a one-step sign-in form that checks the entered name, email and privacy-policy box
 * locally. On success it stores the name and email through CommonUtils, marks the app as signed in
 * but not through Google, and moves on to Home.
 */
package com.ixdevex.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.geekdashboard.android.R;
import com.ixdevex.android.utils.CommonUtils;
import com.ixdevex.android.utils.LinkUtilsKt;

/**
 * Sign-in screen: remembers the reader's name and email on this device; no account server.
 */
public class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        getSupportActionBar().setTitle(R.string.sign_in);
        // On recreation the fragment manager restores the form, so a fresh fragment is added only
        // on first creation; otherwise a new empty form would replace the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.sign_in_fragment, new SignInFragment())
                    .commit();
        }
    }

    /**
     * The form; a fragment because the privacy-policy link opens from one.
     */
    public static class SignInFragment extends Fragment {
        String tag = "Sign In Fragment";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
            EditText nameField = view.findViewById(R.id.sign_in_name);
            EditText emailField = view.findViewById(R.id.sign_in_email);
            AppCompatCheckBox privacyPolicy = view.findViewById(R.id.sign_in_privacy_policy);
            // Passes this fragment and both strings so the checkbox label carries the policy link.
            LinkUtilsKt.setPrivacyPolicyLink(this, privacyPolicy,
                    getString(R.string.sign_in_privacy_policy_agree), getString(R.string.privacy_policy));
            // Text is trimmed before checking, so a name of only spaces counts as empty.
            view.findViewById(R.id.sign_in_continue).setOnClickListener(v ->
                    signIn(nameField.getText().toString().trim(),
                            emailField.getText().toString().trim(), privacyPolicy.isChecked()));
            return view;
        }

        /**
         * Remembers the person and opens Home, or says what is missing and stays.
         */
        private void signIn(String name, String email, boolean policyAccepted) {
            Context context = requireActivity().getApplicationContext();
            // Checks run in order and only the first failure is reported: an empty name with a
            // malformed email shows sign_in_empty_field, and 0 means every check passed.
            int problem = name.isEmpty() || email.isEmpty() ? R.string.sign_in_empty_field
                    : !Patterns.EMAIL_ADDRESS.matcher(email).matches() ? R.string.sign_in_invalid_email
                    : !policyAccepted ? R.string.sign_in_accept_privacy_policy : 0;
            if (problem != 0) {
                CommonUtils.showToast(context, getString(problem), tag);
                return;
            }
            // Stored only after every check passes, and before Home starts, so Home sees the
            // person as signed in.
            CommonUtils.setCommentPersonName(name, context);
            CommonUtils.setCommentPersonEmail(email, context);
            CommonUtils.setLoggedIn(context, true, tag);
            CommonUtils.setGoogleLogin(context, false, tag);
            startActivity(new Intent(context, HomeActivity.class));
            // Finishing removes the form from the back stack, so Back from Home does not return to
            // it.
            requireActivity().finish();
        }
    }
}
