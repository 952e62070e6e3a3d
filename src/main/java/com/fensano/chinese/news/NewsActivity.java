/*
 * Shows one news article. It reads the list item and type from the intent, fetches the article
 * detail through ApiClient, and then loads a bundled HTML template into the WebView. Once that
 * page finishes, it injects the title, date and body by calling the template's showMain function.
 * newsDetail is set before setupWebView runs, which is why DetailPageClient can read it when the
 * page finishes. The share button needs that detail. The reply button needs a logged-in user.
 * Activity results are forwarded to any share dialog that has been opened.
 */
package com.fensano.chinese.news;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.base.ShareDialogNew;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.news.replyList.NewsReplyListActivity;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity {

    private Menu menu;
    private WebView webView;
    private NewsItem newsDetail;
    private NewsListItem newsItem;
    private int itemType;
    private ShareDialogNew shareDialog;

    /**
     * The extras keys "item" and "type" must match the ones initViews reads back.
     */
    public static Intent getStartIntent(Context context, NewsListItem item, int type) {
        Intent intent = new Intent(context, NewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_webview;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        Intent intent = super.getIntent();
        newsItem = (NewsListItem) intent.getSerializableExtra("item");
        itemType = intent.getIntExtra("type", 0);
        // The menu may not exist yet at this point. When it does, the second item's visibility
        // ends up following the item's is_share flag.
        if (menu != null) {
            if (itemType == 1) {
                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(true);
            }
            menu.getItem(1).setVisible(newsItem.is_share());
        }
        setToolbarTitle(getString(R.string.details));

        webView = (WebView) findViewById(R.id.webview);
        findCachedView(R.id.btnBox).setVisibility(View.VISIBLE);
        findCachedView(R.id.btn_share).setOnClickListener(this);
        findCachedView(R.id.btn_reply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // Tapping share before the detail has loaded does nothing. The fallback URL puts
                // the detail id into the %1$s slot.
                if (newsDetail != null) {
                    String shareUrl;
                    if (TextUtils.isEmpty(newsItem.getSharePage())) {
                        shareUrl = String.format("http://res.example//find.html?id=%1$s", newsDetail.getId());
                    } else {
                        shareUrl = newsItem.getSharePage();
                    }
                    shareDialog = ShareDialogNew.show(this, newsDetail.getTitle(), shareUrl, newsDetail.getSummary(), shareUrl,
                            newsItem.getImage(), 4, true, null);
                }
                break;
            case R.id.btn_reply:
                // A logged-out user is sent to the login screen, and the reply list is not opened
                // afterwards; they must tap again.
                if (!AppHelper.isLoggedIn(this)){
                    startActivity(ManyLoginActivity.newIntent(this,"",false));
                }else {
                    Intent intent = new Intent(this, NewsReplyListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", newsItem);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void initListeners() {

        // The loading indicator shown here is dismissed in each of the three callbacks, so no
        // outcome leaves it on screen.
        AppHelper.showLoading(this);
        ApiClient.getInstance().createService().getNewsDetail(this.newsItem.getId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel response) throws JSONException {
                AppHelper.dismissLoading(NewsActivity.this);
                // If obj is null, newsDetail stays null, the web view is never set up and share
                // stays inert.
                if (response.obj != null) {
                    newsDetail = JSON.parseObject(response.obj.toString(), NewsItem.class);
                    setupWebView(webView);
                }
            }

            @Override
            public void onFail(BaseCallModel response) {
                AppHelper.dismissLoading(NewsActivity.this);
                CommonUtils.showToastIfNotEmpty(NewsActivity.this, response.msg);
            }

            @Override
            public void onError(String msg) {
                AppHelper.dismissLoading(NewsActivity.this);
                CommonUtils.showToastIfNotEmpty(NewsActivity.this, msg);
            }
        });
    }

    /**
     * JavaScript must be on for showMain to run. onJsAlert turns page alerts into toasts, cancels
     * the JsResult and returns true, so no native alert dialog appears.
     */
    private void setupWebView(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        mWebView.loadUrl("file:///android_asset/html/index.html");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                CommonUtils.showToastIfNotEmpty(NewsActivity.this, message);
                result.cancel();
                return true;
            }
        });
        mWebView.setWebViewClient(new DetailPageClient());
    }

    private class DetailPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String s) {
            try {
                // The title and date are HTML-escaped, while the content is inserted as raw HTML.
                String html = "<div class=\"ub ub-fh\"><div class=\"ub ub-f1 uinn ub-ac ub-pc ulev2\">" +
                        TextUtils.htmlEncode(String.valueOf(newsDetail.getTitle())) + "</div></div>";
                html = html + "<div class=\"ub ub-fh\"><div class=\"ub ub-f1 uinn ub-ac ub-pc sc-text ulev-1\">" +
                        TextUtils.htmlEncode(String.valueOf(newsDetail.getDate())) + "</div></div>";
                html = html + "<div class=\"ub ub-fh\"><div class=\"ub ub-f1 uinn ub-ver\">" +
                        newsDetail.getContent() + "</div></div>";
                // Spaces become %20 before URL encoding, so "a b" ends up as "a%2520b". URL
                // encoding also turns single quotes into %27, so the payload cannot close the
                // quoted JavaScript argument early.
                html = html.replaceAll(" ", "%20");
                html = URLEncoder.encode(html, "UTF-8");
                String brand = Build.BRAND;
                String model = Build.MODEL;
                // evaluateJavascript needs KITKAT (API 19) or later. Devices with the EEBBK brand,
                // and older versions, fall back to a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !(brand.toUpperCase().equals("EEBBK"))) {
                    webView.evaluateJavascript(
                            "showMain('" + html + "','" + "http://res.example/" + "')",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                } else {
                    webView.loadUrl("javascript:showMain('" + html + "','" + "http://res.example/" + "')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The forwarded results go only to the share dialog most recently shown.
        if (shareDialog!=null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
