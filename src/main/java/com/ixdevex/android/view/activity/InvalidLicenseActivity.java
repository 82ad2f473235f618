/*
 * Offers a retry screen: its button asks ConfigHolder to set the config again, and when that
 * reports back, CommonUtils.isFeatureAvailable decides between restarting at SplashScreenActivity
 * and showing a failure toast.
 */
package com.ixdevex.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.geekdashboard.android.R;
import com.ixdevex.android.utils.CommonUtils;
import com.ixdevex.android.utils.ConfigHolder;

import shared.common.core.listeners.ValidationListener;

public class InvalidLicenseActivity extends AppCompatActivity {

    /**
     * Application context, used for the config and feature checks; activity holds this screen for
     * the toasts and the intent inside the anonymous listeners.
     */
    Context context;
    Activity activity;

    Button tryAgainButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid_license);
        activity = this;
        context = getApplicationContext();
        // A failure to hide the action bar, such as a null action bar, is ignored so the screen
        // still opens.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {

        }
        tryAgainButton = findViewById(R.id.try_again);

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "Refreshing", Toast.LENGTH_SHORT).show();
                ConfigHolder.setConfig(new ValidationListener() {
                    @Override
                    public void onValidationCompleted(boolean b) {
                        if(CommonUtils.isFeatureAvailable(context)){
                            Intent intent = new Intent(activity, SplashScreenActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen, so back from the splash does not
                            // return here.
                            finish();
                        } else{
                            Toast.makeText(activity, "Invalid token", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, context, "first_time_visit");
            }
        });
    }
}
