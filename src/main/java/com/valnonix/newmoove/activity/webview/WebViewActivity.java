/*
 * Opens a URL in a full-screen WebView under a toolbar. Both start() overloads put the URL, a
 * title string resource id and a right-button flag into the intent. onCreate reads the same three
 * extras back to set up the toolbar and load the page.
 */
package com.valnonix.newmoove.activity.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnonix.newmoove.activity.BaseActivity;
import com.newmoove.R;

/**
 * Shows a web page (or a file:///android_asset page) under a toolbar with the given title.
 */
public class WebViewActivity extends BaseActivity {
    private static final String URL_KEY = "url_key";
    private static final String TITLE_KEY = "title_key";
    private static final String RIGHT_BUTTON_KEY = "right_button_key";

    public static void start(Activity activity, String url, int titleResId) {
        // The short overload passes false, so the flag stays off unless a caller asks for it.
        start(activity, url, titleResId, false);
    }

    /**
     * hasRightButton shows the toolbar's home button.
     */
    public static void start(Activity activity, String url, int titleResId, boolean hasRightButton) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, titleResId);
        intent.putExtra(RIGHT_BUTTON_KEY, hasRightButton);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        // Missing extras fall back to false for the flag and to 0 for the title id.
        initToolBar(true, intent.getBooleanExtra(RIGHT_BUTTON_KEY, false), intent.getIntExtra(TITLE_KEY, 0));
        setRightButtonClickListener();

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra(URL_KEY));
    }
}
