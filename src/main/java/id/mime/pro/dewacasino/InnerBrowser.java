/*
 * Shows a single page, named by the url extra of the starting intent, in a full-screen WebView.
 */
package id.mime.pro.dewacasino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InnerBrowser extends Activity {
    private WebView myWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_browser);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        myWebView = findViewById(R.id.webview);
        myWebView.getSettings().setLoadsImagesAutomatically(true);
        SharedPreferences sharedPref = getSharedPreferences("live_chat", Context.MODE_PRIVATE);
        // When no user agent is stored, the empty string is passed, and WebView then uses its
        // default agent.
        String useragent = sharedPref.getString("useragent" , "");
        myWebView.getSettings().setUserAgentString(useragent);
        // DOM storage, database and JavaScript are enabled so that script-driven pages can run and
        // keep local state.
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setDatabaseEnabled(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link clicks inside this view instead of handing them to
        // another app.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.loadUrl(url);
    }
}
