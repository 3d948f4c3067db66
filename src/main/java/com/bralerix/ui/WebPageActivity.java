package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the web page a push message (target type 24) points at.
 */
public class WebPageActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, int pubId, String url, String image) {
        return new Intent(context, WebPageActivity.class)
                .putExtra("pub_id", pubId)
                .putExtra("url", url)
                .putExtra("image", image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links open inside the page instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
