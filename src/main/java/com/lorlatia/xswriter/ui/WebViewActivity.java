/*
 * Shows a web page in a WebView with JavaScript on and UTF-8 as the default text encoding.
 */
package com.lorlatia.xswriter.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.fgjf.gjr.R;

public class WebViewActivity extends BaseActivity {
  WebView webView;

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    webView = (WebView) findViewById(R.id.webview);
    webView.getSettings().setDefaultTextEncodingName("UTF-8");
    webView.getSettings().setJavaScriptEnabled(true);
    webView.loadUrl("https://app.example/data.html");
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back returns to the previous page while the WebView has history. Only on its first page does
    // the key fall through and leave the screen.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
