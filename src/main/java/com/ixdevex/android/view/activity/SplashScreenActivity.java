/*
 * Routes the user by login state: a signed-in user reaches HomeActivity after a 1500 ms delay, and
 * anyone else goes straight to SignInActivity. Before routing, onCreate tracks the screen view,
 * hides the action bar and tints the status bar. The shared handler holds the pending navigation
 * so that onDestroy can cancel it. onValidationCompleted skips the delay, storing the first-visit
 * flag and opening HomeActivity at once.
 */
package com.ixdevex.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.geekdashboard.android.R;
import com.ixdevex.android.utils.CommonUtils;

import shared.common.core.listeners.ValidationListener;

public class SplashScreenActivity extends AppCompatActivity implements ValidationListener {
    private final String screenName = "Splash Screen";
    RelativeLayout splashLayout;

    Context context;

    /**
     * Created with the activity on its thread, so the delayed runnable runs on that thread's
     * looper.
     */
    private final Handler handler = new Handler();

    /**
     * Finishing the splash keeps it off the back stack, so back from HomeActivity does not land
     * here.
     */
    private void openHomeActivity() {
        Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void scheduleHomeNavigation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openHomeActivity();
            }
        }, 1500);
    }

    private void setLightStatusBar(View view) {
        // Light status bar icons need API 23 or later; on older versions the default bar is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            // OR-ing into the current flags keeps any flags already set, and the white bar below
            // keeps the dark icons this flag requests readable.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    private void initViews(){
        splashLayout = findViewById(R.id.activity_splash_screen);
        // setLightStatusBar runs only if hiding the action bar does not throw. Any exception from
        // either call is ignored so the splash still opens.
        try {
            getSupportActionBar().hide();
            setLightStatusBar(splashLayout);
        } catch (Exception e) {

        }
    }

    @Override
    public void onValidationCompleted(boolean b) {
        CommonUtils.logMessage("error", screenName, "First validation completed");
        CommonUtils.setFirstVisit(context, true);
        openHomeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        context = getApplicationContext();

        CommonUtils.trackScreenView(context, screenName);

        initViews();
        if (CommonUtils.isLoggedIn(context, screenName)) {
            scheduleHomeNavigation();
        } else {
            Intent intent = new Intent(context, SignInActivity.class);
            // These extras tell SignInActivity that the splash screen opened it.
            intent.putExtra("incoming_source", "splash_screen");
            intent.putExtra("postid", "1");
            startActivity(intent);
            CommonUtils.applyExitTransition(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Back during the delay finishes the splash: the pending move to HomeActivity goes too.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
