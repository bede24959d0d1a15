package com.torteren.secondmoveliveproject.activity.home;

import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.torteren.secondmoveliveproject.databinding.ActivityWebViewBinding;

/**
 * Shows a web page: extras "url" (the page) and "title" (the bar's title).
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWebViewBinding binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvWebTitle.setText(getIntent().getStringExtra("title"));
        binding.tvWebBack.setOnClickListener(v -> finish());
        // Without a client of its own, tapped links would leave the app for an outside browser.
        binding.webView.setWebViewClient(new WebViewClient());
        // The "url" extra is required: if it is missing, the startsWith call on the next line
        // throws.
        String url = getIntent().getStringExtra("url");
        // The app's own pages (BaseNetWorkAllApi.HTML_*) are paths under the server's base URL.
        binding.webView.loadUrl(url.startsWith("/") ? EasyHttp.getBaseUrl() + url : url);
    }
}
