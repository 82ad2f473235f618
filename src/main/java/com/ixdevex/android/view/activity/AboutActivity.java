/*
 * Shows the about screen. onCreate inflates the layout, installs the toolbar with an up arrow and
 * swaps an AboutFragment into the about_fragment container, tagged with the incoming source
 * "about". A license check then runs, and if CommonUtils.isFeatureAvailable reports false the user
 * is sent to InvalidLicenseActivity. The options menu adds a credits entry that opens
 * CreditsActivity.
 */
package com.ixdevex.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.articles.AboutFragment;

import com.geekdashboard.android.R;
import com.ixdevex.android.utils.CommonUtils;

/**
 * About Activity
 */

public class AboutActivity extends AppCompatActivity {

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
        // The source tag goes into the fragment's arguments, which the framework keeps when it
        // recreates the fragment.
        bundle.putString("incoming_source", incoming_source);

        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        // replace removes whatever fragment already sits in the container, so repeated calls leave
        // one fragment rather than a stack, and nothing is added to the back stack.
        fragmentTransaction.replace(R.id.about_fragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        context = getApplicationContext();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // diplay fragment
        showFragment("about", new AboutFragment());

        // Check if there is a valid license
        if (!CommonUtils.isFeatureAvailable(context)) {
            // On a failed check this screen is replaced by InvalidLicenseActivity, and finish
            // takes it off the back stack so back cannot return here.
            startActivity(new Intent(AboutActivity.this, InvalidLicenseActivity.class));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about_activity, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.about_credits:

                Intent creditsIntent = new Intent(this, CreditsActivity.class);
                startActivity(creditsIntent);

                break;

            case android.R.id.home:

                finish();

                break;
        }

        // Both handled items still fall through to the superclass, whose result is what the method
        // returns.
        return super.onOptionsItemSelected(item);
    }
}
