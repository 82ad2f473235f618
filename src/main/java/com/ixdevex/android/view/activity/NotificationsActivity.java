/*
 * Fills a single announcement screen from intent extras. Title and message go straight into their
 * text views, and the image loads through Glide only when an image extra is present. The open
 * button appears only when a post_url is given, and it opens that address in a custom tab.
 */
package com.ixdevex.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.geekdashboard.android.R;
import com.ixdevex.android.others.GlideHelper;
import com.ixdevex.android.utils.CommonUtils;

/**
 * Shows an announcement opened from a notification (extras image, post_url, title, message).
 */
public class NotificationsActivity extends AppCompatActivity {

    Activity activity;
    ImageView notificationImage;
    TextView notificationTitle;
    TextView notificationMessage;
    Button openUrlButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        activity = this;

        notificationImage = findViewById(R.id.notification_image);
        notificationTitle = findViewById(R.id.notification_title);
        notificationMessage = findViewById(R.id.notification_message);
        openUrlButton = findViewById(R.id.notification_open_url);

        Intent intent = getIntent();
        String image = intent.getStringExtra("image");
        final String postUrl = intent.getStringExtra("post_url");
        notificationTitle.setText(intent.getStringExtra("title"));
        notificationMessage.setText(intent.getStringExtra("message"));

        // TextUtils.isEmpty treats null and "" alike, so a missing image extra hides the image
        // view.
        if (TextUtils.isEmpty(image))
            notificationImage.setVisibility(View.GONE);
        else
            GlideHelper.getRequestManager(activity).load(image).into(notificationImage);

        // Without a post_url the button is hidden; otherwise the final postUrl is captured by the
        // click listener.
        if (TextUtils.isEmpty(postUrl)) {
            openUrlButton.setVisibility(View.GONE);
        } else {
            openUrlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parsing is deferred to the click, so each tap parses the same captured
                    // string.
                    CommonUtils.openCustomTab(activity, Uri.parse(postUrl));
                }
            });
        }
    }
}
