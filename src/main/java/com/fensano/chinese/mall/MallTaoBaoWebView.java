/*
 * Shows one shop book's item page inside a WebView. createIntent stores the MallBookItem as a
 * parcelable under the "item" key, and initViews reads it back to set the title and build the item
 * URL from getTbId, in the same way the list screen does. A loading view is shown as each page
 * starts and hidden when it finishes.
 */
package com.fensano.chinese.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.mall.model.MallBookItem;

public class MallTaoBaoWebView extends BaseActivity {
    public static Intent createIntent(Context context, MallBookItem item) {
        Intent intent = new Intent(context, MallTaoBaoWebView.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    private MallBookItem item;
    private WebView webView;
    private LinearLayout loadingView;

    @Override
    protected int getLayoutResId() {
        return R.layout.mall_taobao_webview_activity;
    }

    @Override
    protected void initViews() {
        // The extra is dereferenced right away, so this screen must be started through
        // createIntent.
        item = getIntent().getParcelableExtra("item");
        setToolbarTitle(item.getTitle());

        webView = (WebView) findCachedView(R.id.webview);
        loadingView = getLinearLayout(R.id.loading_view);

        String url = "https://item.taobao.com/item.htm?id=" + item.getTbId();
        webView.loadUrl(url);
        // 设置支持javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // 注册一个辅助对象
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown on every page start, including redirects and link clicks, not only the
                // first load.
                loadingView.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void initListeners() {

    }
}
