/*
 * Opens one fixed privacy policy page in the layout's WebView when the screen is created; nothing
 * reloads it later.
 */
package video.status.maker.music.video.master.FlameApps;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import video.status.maker.music.video.master.R;

/**
 * Shows the privacy policy page; links open inside the same WebView.
 */
public class Privacy_Policy_activity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        webView = findViewById(R.id.webView);
        // Without a WebViewClient, a tapped link would be passed to another app instead of loading
        // here.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://privacy-policy.example/");
    }
}
