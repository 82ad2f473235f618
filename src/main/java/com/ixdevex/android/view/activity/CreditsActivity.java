/*
 * Shows the credits screen. onCreate sets up a toolbar with an up arrow and the credits title,
 * then places a CreditsFragment in the about_credits_fragment container with the incoming source
 * "about_credits". The up arrow finishes the activity, returning to the screen that launched it.
 */
package com.ixdevex.android.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.articles.CreditsFragment;

import com.geekdashboard.android.R;

/**
 * Credits Activity
 */

public class CreditsActivity extends AppCompatActivity {

    Context context;
    String tag = getClass().getSimpleName();

    private Toolbar toolbar;

    /**
     * Show Fragment
     *
     * @param incoming_source
     * @param fragment
     */
    private void showFragment(String incoming_source, Fragment fragment) {
        //Created a bundle
        Bundle bundle = new Bundle();
        // The source tag is stored in the fragment's arguments so the fragment can read it,
        // including after recreation.
        bundle.putString("incoming_source", incoming_source);

        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        // replace leaves a single fragment in the container, and nothing goes on the back stack,
        // so back leaves the activity directly.
        fragmentTransaction.replace(R.id.about_credits_fragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        context = getApplicationContext();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is set from a string resource after setSupportActionBar, since the action bar
        // exists only once the toolbar is installed.
        getSupportActionBar().setTitle(R.string.credits);

        showFragment("about_credits", new CreditsFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up finishes the activity, but the item still goes to the superclass, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
