/*
 * Shows a single web page in a WebView with JavaScript turned on, and keeps navigation inside it.
 * While a page loads, a progress bar is visible and the WebView's top margin is set to -13dp. The
 * margin returns to 0 when the page finishes or an error is reported. Each of these callbacks also
 * calls invalidateOptionsMenu(). Back walks the WebView history and closes the screen once no
 * history is left.
 */
package com.zaldano.istikametv2.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zaldano.istikametv2.AppController;
import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.utils.LocaleHelper;

public class VisitWebsiteActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Top margins in pixels, converted from dp with the screen density. For example, at density
     * 2.625, -13dp gives -34.125, which the int cast truncates to -34.
     */
    private int dp0;
    private int dpn13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_website);
        webView = findViewById(R.id.webView_visit_website);
        progressBar = findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // The clients are installed before loadUrl so that the first page's start, finish and
        // error callbacks reach them.
        initWebView();
        String url = "https://www.radiosite.example";
        webView.loadUrl(url);
    }

    private void initWebView() {
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The cast requires the parent layout to supply MarginLayoutParams; any other type
                // throws ClassCastException.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                dpn13 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -13, getResources().getDisplayMetrics());
                p.setMargins(0, dpn13, 0, 0);
                // Assigning the params back is what applies the changed margin; editing them in
                // place alone is not enough.
                webView.setLayoutParams(p);
                progressBar.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                // A value of 0dp is 0 px at any density, so this always resets the top margin to
                // zero.
                dp0 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                p.setMargins(0, dp0, 0 , 0);
                webView.setLayoutParams(p);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                dp0 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                p.setMargins(0, dp0, 0 , 0);
                webView.setLayoutParams(p);
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Stores a context but overrides nothing, so the WebView gets default WebChromeClient
     * behaviour.
     */
    private class MyWebChromeClient extends WebChromeClient {
        Context context;

        private MyWebChromeClient(Context context) {
            this.context = context;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Loads a blank page into the WebView before finish() when there is no history to go
            // back to.
            webView.loadUrl("about:blank");
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context passes through LocaleHelper.onAttach before super receives it, and the
        // locale is then set from AppController.LANGUAGE.
        super.attachBaseContext(LocaleHelper.onAttach(base));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }
}
