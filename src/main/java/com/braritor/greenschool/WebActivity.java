/*
 * Shows a titled screen that loads the URL from R.string.web_url in a WebView with JavaScript
 * enabled and keeps link navigation inside that view; the title comes from the "heading" intent
 * extra, and a button opens SettingActivity.
 */
package com.braritor.greenschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class WebActivity extends Activity{

    WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leave full-screen mode
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_layout_two);

        ImageButton imgBtn= (ImageButton)findViewById(R.id.setting_img);

        // The caller supplies the title through the "heading" extra.
        String heading = getIntent().getStringExtra("heading");

        TextView txtHeading=(TextView)findViewById(R.id.title);

        txtHeading.setText(heading);

        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(WebActivity.this, SettingActivity.class));

            }
        });

        mWebView = (WebView) findViewById(R.id.web_view);

        String url = getResources().getString(R.string.web_url);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        Log.e("url","url = "+ url);

        mWebView.loadUrl(url);

        // Every link the page opens is loaded into this same WebView, and returning true tells the
        // WebView the load has been handled, so no other app opens it.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("WebViewClient","WebViewClient = "+ url);

                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());

    }

    /**
     * Closes the screen; it takes a View so it can act as a click handler.
     */
    public void goBackHandler(View v) {

        finish();
    }

}
