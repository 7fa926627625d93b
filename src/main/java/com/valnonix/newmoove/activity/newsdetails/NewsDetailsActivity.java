/*
 * Shows one news item's body as HTML in a web view. It uses text already held on the passed News,
 * or fetches the body by permalink first. start puts the News in the intent, and onCreate reads it
 * back, binds the views and then either renders or requests. A successful response stores the
 * fetched text on the News and renders it. A failure hides both views and shows an error message.
 */
package com.valnonix.newmoove.activity.newsdetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.request.NewsDetailsRequest;
import com.valnonix.newmoove.model.News;
import com.valnonix.newmoove.model.RequestError;
import com.newmoove.R;

public class NewsDetailsActivity extends BaseActivity {
    public static final String NEWS_KEY = "news_key";

    private News news;


    private WebView webView;
    private ProgressBar progressBar;

    public static void start(Activity activity, News news) {
        Intent intent = new Intent(activity, NewsDetailsActivity.class);
        intent.putExtra(NewsDetailsActivity.NEWS_KEY, news);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiry_news_details);
        initToolBar(true, R.string.menu_item_news);

        // readParams and initGUI must run before the check below, because the check needs news and
        // both branches toggle webView and progressBar.
        readParams();
        initGUI();
        setRightButtonClickListener();

        // Null text means the body has not been loaded yet, so it is fetched before anything is
        // shown.
        if (news.getSpannableText() == null) {
            makeRequest();
        } else {
            setValues();
        }
    }

    private void readParams() {
        news = (News) getIntent().getSerializableExtra(NEWS_KEY);
    }

    protected void initGUI() {
        progressBar = (ProgressBar) findViewById(R.id.news_progress_bar);

        webView = (WebView) findViewById(R.id.news_detail_text);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundResource(R.drawable.default_item_background);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    protected void setValues() {
        // Swaps the loading state for the content: the web view is shown and the progress bar is
        // removed from layout.
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // With no base URL, the HTML is loaded as a data string decoded as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, news.getSpannableText(), "text/html", "utf-8", null);

        webView.setVisibility(View.VISIBLE);
    }

    private void makeRequest() {
        // While the request runs, only the progress bar is visible.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        NewsDetailsRequest newsDetailsRequest = new NewsDetailsRequest(news.getPermaLink());
        AppController.getApiClient().makeRequest(newsDetailsRequest, new ApiClient.RequestListener<NewsDetailsRequest.NewsDetailsResponse>() {
            @Override
            public void onSuccess(NewsDetailsRequest.NewsDetailsResponse response) {
                // Storing the text on news lets setValues read it back from the same object.
                news.setSpannableText(response.longText);
                setValues();
            }

            @Override
            public void onFailure(RequestError error) {
                // Both views end up hidden, so the screen only shows the error.
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                showError(R.string.request_failed);
            }
        });
    }
}
