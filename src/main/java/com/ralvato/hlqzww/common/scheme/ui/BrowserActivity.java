/*
 * Hosts one BrowserFragment that fills the activity's content area. The fragment builds a WebView
 * with JavaScript on, gives it an anonymous SchemeWebViewClient subclass bound to the fragment,
 * and loads the URL taken from the activity's launching intent.
 */
package com.ralvato.hlqzww.common.scheme.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.base.BaseFragment;

/**
 * 内置浏览器: a WebView whose client is a SchemeWebViewClient, so the page's app-scheme links reach
 * its handleScheme and pay links leave the page. Extra "url" is the page to load.
 */
public class BrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding the fragment only on a fresh start prevents a second copy after recreation,
        // because the fragment manager restores the one already added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new BrowserFragment()).commit();
        }
    }

    public static class BrowserFragment extends BaseFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(getActivity());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new SchemeWebViewClient(this) {
            });
            // The extra is read again each time the view is created, so a new view always starts
            // from the launch URL.
            webView.loadUrl(getActivity().getIntent().getStringExtra("url"));
            return webView;
        }
    }
}
