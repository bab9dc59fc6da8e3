/*
 * Plays a service video by loading its URL straight into a JavaScript-enabled WebView, and offers
 * two ways out: an external Instagram page and the enquiry form, pre-filled with the comment the
 * caller passed in.
 */
package com.example.insplay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class VideoPlayerActivity extends AppCompatActivity {

    private WebView videoWebView;
    private Button enquireNowBtn;
    private Button moreVideosBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoWebView = findViewById(R.id.videoWebView);
        enquireNowBtn = findViewById(R.id.enquireNowBtn);
        moreVideosBtn = findViewById(R.id.moreVideosBtn); // Instagram button

        // Get video URL from Intent
        String videoUrl = getIntent().getStringExtra("video_url");
        String defaultComment = getIntent().getStringExtra("default_comment"); // default comment
        // A missing or empty extra falls back to the first service video, so the player never
        // loads a blank URL.
        if (videoUrl == null || videoUrl.isEmpty()) {
            videoUrl = "https://eventsite.example/user/ads/digi1.mp4";
        }

        // WebView setup
        videoWebView.setWebViewClient(new WebViewClient());
        videoWebView.getSettings().setJavaScriptEnabled(true);
        videoWebView.loadUrl(videoUrl);

        // Instagram button click listener
        moreVideosBtn.setOnClickListener(v -> {
            String instagramUrl = "https://www.instagram.com/example_account/";
            // ACTION_VIEW lets the system choose the Instagram app or a browser for the link.
            Intent instaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl));
            startActivity(instaIntent);
        });

        // Enquire Now button click listener
        enquireNowBtn.setOnClickListener(v -> {
            Intent enquireIntent = new Intent(this, EnquiryActivity.class);
            // Null when the caller sent no comment; the lambda captures the value read once in
            // onCreate.
            enquireIntent.putExtra("default_comment", defaultComment); // pass comment
            startActivity(enquireIntent);
        });
    }
}
