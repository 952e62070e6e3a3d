/*
 * Shows a community web page in a WebView inside a pull-to-refresh layout and lets the page call
 * back into the app. initView builds the WebView, clears cookies and cache, and wires refresh and
 * touch handling. onLazyLoad then attaches the dictionary popup and loads the entry page, adding
 * an access-token header when the user is logged in. Page scripts reach share and translate
 * through the JavaScript bridge. translate feeds parsed results into the dictionary popup, and any
 * touch on the page dismisses it. Network images stay blocked from page start until loading
 * progress reaches 100.
 */
package com.fensano.chinese.main.community;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.ShareDialogNew;
import com.fensano.chinese.dictionary.DictionaryFragment;
import com.fensano.chinese.dictionary.model.DictionaryQueryItem;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.widget.PullDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityFragment extends BaseFragment {

    private WebView webView;
    private LinearLayout webContainer;

    public static CommunityFragment newInstance() {
        CommunityFragment fragment = new CommunityFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView(View view) {
        webContainer = (LinearLayout) findCachedView(R.id.web_view_main);
        // The WebView is created in code, not inflated from the layout, and fills the container
        // (-1 is MATCH_PARENT for both sizes).
        webView = new WebView(activity);
        webContainer.addView(webView, new LinearLayout.LayoutParams(-1, -1));
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page scripts call the @JavascriptInterface methods of this fragment, share and
        // translate, through this bridge name.
        webView.addJavascriptInterface(this, "YiChan");
        webContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Any touch closes the dictionary popup. Returning false still lets the WebView handle the
        // touch, so scrolling and taps work as usual.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissDictionary();
                return false;
            }
        });
        // Cookies and cache are cleared before the first load, so each new view starts without
        // earlier session data.
        clearWebCache();
        refreshView = (PullDownListView) findCachedView(R.id.pull_down_view);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPage();
            }
        });
        // Pull-to-refresh starts only when the page is scrolled to the top. With scrollY at 0 the
        // child counts as unable to scroll up, and the refresh gesture is allowed.
        refreshView.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return webView.getScrollY() > 0;
            }
        });
        // Created here but attached only in onLazyLoad. translate and dismissDictionary check for
        // null, so bridge calls made earlier are ignored.
        dictionaryFragment = new DictionaryFragment();
    }

    @Override
    protected void onLazyLoad() {
        // The popup is attached before the page loads, so it is in place when the page starts
        // calling translate.
        dictionaryFragment.showIn(R.id.dictContainer, getChildFragmentManager());
        loadPage();
    }


    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Undoes the image block set in onPageStarted once loading reaches 100, so network
            // images load after the rest of the page.
            if (newProgress >= 100) {
                view.getSettings().setBlockNetworkImage(false);
            }
        }
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        /**
         * Shows loading and injects a viewport meta tag that fixes the scale at 1 and turns off
         * user zoom. onPageFinished runs the same script again, so the tag is also added after the
         * page has loaded.
         */
        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            showLoading();
            webView.loadUrl("javascript:" +
                    "var oMeta = document.createElement('meta');" +
                    "oMeta.name = \"viewport\";" +
                    "oMeta.content = \"width=device-width,height=device-height,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\";" +
                    "document.getElementsByTagName('head')[0].appendChild(oMeta);");
            webView.getSettings().setBlockNetworkImage(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoading();
            webView.loadUrl("javascript:" +
                    "var oMeta = document.createElement('meta');" +
                    "oMeta.name = \"viewport\";" +
                    "oMeta.content = \"width=device-width,height=device-height,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\";" +
                    "document.getElementsByTagName('head')[0].appendChild(oMeta);");
            super.onPageFinished(view, url);
        }
    }

    /**
     * Posting to the WebView's queue runs the load on its UI thread after the work already queued
     * there. Both branches use the same entry address. They differ only in whether the token
     * header is sent.
     */
    private void loadPage() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (AppHelper.isLoggedIn(getActivity())) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("rwv-access-token", SessionCache.getAccessToken());
                    //loadUrl的时候带着头部信息:rwv-access-token
                    webView.loadUrl("https://blog.community.example/jump", extraHeaders);
                } else {
                    webView.loadUrl("https://blog.community.example/jump");
                }
            }
        });

    }

    /**
     * CookieSyncManager.createInstance is called before CookieManager is used. CookieManager is
     * process-wide, so this clears cookies for every WebView in the app, not just this one.
     * clearCache(true) also removes disk files.
     */
    private void clearWebCache() {
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        //删除session cookie,
        cookieManager.removeSessionCookie();
        //删除所有cookie
        cookieManager.removeAllCookie();

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
    }

    /**
     * Assigned in initView and used by reloadPage to stop the refresh spinner.
     */
    private PullDownListView refreshView;

    /**
     * The spinner stops as soon as reload starts. From then on the loading indicator from
     * onPageStarted shows progress instead.
     */
    private void reloadPage() {
        if (webView != null) {
            refreshView.setRefreshing(false);
            webView.reload();
        }
    }


    /**
     * Unlike reloadPage, which reloads the current page, this clears all web data and starts again
     * from the entry page. The token header is recomputed from the current login state.
     */
    public void clearAndReloadPage() {
        if (webView != null) {
            clearWebCache();
            loadPage();
        }
    }

    /**
     * The four strings from the page are passed through as they are. title is used in two argument
     * positions, and the trailing arguments are fixed.
     */
    @JavascriptInterface
    public void share(String title, String shareTitle, String shareContent, String shareUrl) {
        ShareDialogNew.show(activity, shareTitle, title, shareContent, title, shareUrl, 4, true, null);
    }

    private DictionaryFragment dictionaryFragment;

    /**
     * The page passes a JSON array of DictionaryQueryItem and a screen position. An empty string
     * or empty array shows nothing. For [A, B, C] the list becomes [B, C, A] with indexes B=0,
     * C=1, A=2. A single result keeps index 0. x and y go unchanged to showQueryResults.
     */
    @JavascriptInterface
    public void translate(String str, int x, int y) {
        if (dictionaryFragment != null) {
            if (!TextUtils.isEmpty(str)) {
                List<DictionaryQueryItem> results = JSONArray.parseArray(str, DictionaryQueryItem.class);
                List<DictionaryQueryItem> list = new ArrayList<>();
                if (results.size() > 0) {
                    // With several results, the first one is moved to the end
                    if (results.size() > 1) {
                        DictionaryQueryItem firstSentence = results.get(0);
                        for (int i = 1; i < results.size(); i++) {
                            list.add(results.get(i));
                        }
                        list.add(firstSentence);
                    } else {
                        list.add(results.get(0));
                    }

                    for (int index = 0; index < list.size(); index++) {
                        list.get(index).setIndex(index);
                    }

                    dictionaryFragment.showQueryResults(list, x, y);
                }
            }
        }
    }

    private void dismissDictionary() {
        if (dictionaryFragment != null) {
            dictionaryFragment.hideResults();
        }
    }

    /**
     * Visibility changes and stop need no work here. The page loads only through onLazyLoad,
     * refresh and clearAndReloadPage.
     */
    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onPageStop() {

    }

}
