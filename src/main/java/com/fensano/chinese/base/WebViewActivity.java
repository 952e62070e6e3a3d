package com.fensano.chinese.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.homework.student.StudentHomeworkDetailActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.message.ConfirmDialog;
import com.fensano.chinese.message.MessageDialog;
import com.fensano.chinese.message.MessageItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private ImageView backButton;
    private LinearLayout webViewContainer;

    /**
     * An absolute file-system path when isLocale is true, otherwise a URL loaded as given.
     */
    private String path;
    /**
     * Chooses the file load and the extra layout settings, and turns on the missing-file and
     * load-error checks in LocalFileWebViewClient.
     */
    private boolean isLocale;
    /**
     * Passed unchanged to setRequestedOrientation on every resume; 0 when the extra is absent.
     */
    private int screenDirection = 0;
    private String homeworkId;
    /**
     * Set by jsCallAndroid from the page's answer string and read by setHomeworkResult.
     */
    private String homeworkAnswers;


    /**
     * Never reset, so however many resources fail, the error dialog appears at most once per
     * activity instance.
     */
    private boolean errorShown = false;

    /**
     * Passes no homework id, so answers the page sends through jsCallAndroid are ignored.
     */
    public static Intent createIntent(Context context, String title, String path, boolean isLocale, boolean showTitle, int screenDirection) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        intent.putExtra("isLocale", isLocale);
        intent.putExtra("isShowTitle", showTitle);
        intent.putExtra("screenDirection", screenDirection);
        return intent;
    }

    public static Intent createIntentWithDetails(Context context, String title, String path, boolean isLocale, boolean showTitle, int screenDirection, String homeworkId, String resourceId, String detailId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        intent.putExtra("isLocale", isLocale);
        intent.putExtra("isShowTitle", showTitle);
        intent.putExtra("screenDirection", screenDirection);

        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("detailId", detailId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected boolean isToolbarVisible() {
        // Defaults to true when the extra is absent, so the toolbar shows unless the caller hides
        // it.
        return getIntent().getBooleanExtra("isShowTitle", true);
    }

    @Override
    protected void initViews() {
        path = getIntent().getStringExtra("path");
        isLocale = getIntent().getBooleanExtra("isLocale", false);
        screenDirection = getIntent().getIntExtra("screenDirection", 0);
        setToolbarTitle(getIntent().getStringExtra("title"));

        backButton = (ImageView) findViewById(R.id.img_back);

        webViewContainer = (LinearLayout) findViewById(R.id.web_view_main);
        // The WebView is built here and added to the container instead of coming from the layout,
        // which is why onDestroy must remove it from the container itself.
        webView = new WebView(this);
        webViewContainer.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The separate back button is shown only when the toolbar, and so its own navigation, is
        // hidden.
        if (! isToolbarVisible()){
            backButton.setVisibility(View.VISIBLE);
        }
        webView.setWebViewClient(new LocalFileWebViewClient());
        // Clears any stored state before the first load; an exception from these calls is ignored
        // so setup goes on.
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.web_view_main);
            layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            WebViewActivity.this.getCacheDir().delete();
        } catch (Exception e) {
        }
    }

    @Override
    protected void initListeners() {
        // Consume long presses so no context menu appears
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages call methods on this activity through the name "RealworldChinese"; only
        // jsCallAndroid carries @JavascriptInterface and so is reachable.
        webView.addJavascriptInterface(this, "RealworldChinese");


        // With caching and the database off, every load fetches the page again instead of reusing
        // stored copies.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(false);
        // Read here rather than in initViews; jsCallAndroid uses it to decide whether answers are
        // handled at all.
        homeworkId = getIntent().getStringExtra("homeworkId");


        if (isLocale) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
        }
        // Posted to the WebView's queue, so loading starts after initListeners has returned and
        // all settings above are applied.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (isLocale) {
                    if (FileUtils.isPathExisting(path)) {
                        webView.loadUrl(isLocale ? "file://" + path : path);
                    } else {
                        // Before showing the missing-file message the screen is switched to
                        // orientation 1, the platform's portrait value, if it is not already;
                        // confirming the message finishes the activity.
                        if (getRequestedOrientation() != 1) {
                            setRequestedOrientation(1);
                        }
                        MessageItem messageItem = new MessageItem();
                        messageItem.setTitle("提示");
                        messageItem.setContent("文件不存在，请重新下载");
                        MessageDialog.show(WebViewActivity.this, messageItem, new MessageDialog.ActionCallback() {
                            @Override
                            public void onAction() {
                                finish();
                            }
                        });
                    }
                } else {
                    // A logged-in user's session token travels as the "rwv-access-token" request
                    // header on the first load only; without a login the URL loads with no extra
                    // headers.
                    if (AppHelper.isLoggedIn(WebViewActivity.this)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("rwv-access-token", SessionCache.getAccessToken());
                        webView.loadUrl(path, params);
                    } else {
                        webView.loadUrl(path);
                    }
                }
            }
        });
    }

    /**
     * The left button just finishes; the right button sets result code 400 before finishing.
     */
    public void showHomeworkError() {
        if (!errorShown) {
            errorShown = true;
            ConfirmDialog.show(this, "提示", getResources().getString(R.string.homework_error), new ConfirmDialog.ConfirmCallback() {
                @Override
                public boolean onLeftClick() {
                    finish();
                    return true;
                }

                @Override
                public boolean onRightClick() {
                    setResult(400);
                    finish();
                    return true;
                }
            });
        }
    }

    private class LocalFileWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (isLocale && url != null && url.startsWith("file")) {
                try {
                    String filePath = Uri.parse(URLDecoder.decode(url, "UTF-8")).getPath();
                    File file = new File(filePath);
                    if (!file.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showHomeworkError();
                            }
                        });
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * In local mode any failed request, including sub-resources and not only the main page,
         * leads to the homework error dialog.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (isLocale) {
                showHomeworkError();
            }
        }

        /**
         * Appends a viewport tag that fixes the scale at 1 and turns off zooming; the same script
         * runs again in onPageFinished, so each page load appends the tag twice.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webView.loadUrl("javascript:var oMeta = document.createElement('meta');" +
                    "oMeta.name = \"viewport\";" +
                    "oMeta.content = \"width=device-width,height=device-height,initial-scale=1," +
                    "minimum-scale=1," +
                    "maximum-scale=1," +
                    "user-scalable=no\";" +
                    "document.getElementsByTagName('head')[0].appendChild(oMeta);");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.loadUrl("javascript:var oMeta = document.createElement('meta');" +
                    "oMeta.name = \"viewport\";" +
                    "oMeta.content = \"width=device-width,height=device-height,initial-scale=1," +
                    "minimum-scale=1," +
                    "maximum-scale=1," +
                    "user-scalable=no\";" +
                    "document.getElementsByTagName('head')[0].appendChild(oMeta);");
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so the orientation the caller asked for returns after a
        // missing-file message has forced portrait.
        if (getRequestedOrientation() != screenDirection) {
            setRequestedOrientation(screenDirection);
        }
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Removing the WebView from its parent before destroy detaches it from the window;
            // nulling the field stops repeated cleanup.
            webViewContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on a WebView background thread, so all work moves to the UI thread. The string is split
     * on commas and only tokens exactly "1" count as correct: "1,0,1" gives 3 questions, 2
     * correct; an empty string gives 1 question, 0 correct. Nothing happens when no homework id
     * was passed.
     */
    @JavascriptInterface
    public void jsCallAndroid(String answerString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (homeworkId != null && homeworkId.length() > 0) {
                    homeworkAnswers = answerString;
                    String[] homeworkAnswersArray = homeworkAnswers.split(",");
                    int correctNum = 0;

                    for (String s : homeworkAnswersArray) {
                        if ("1".equals(s)) {
                            correctNum++;
                        }
                    }
                    ConfirmDialog.show(WebViewActivity.this, "提交作业", "总共" + homeworkAnswersArray.length + "题，正确" + correctNum + "题，确认提交吗？", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public boolean onLeftClick() {
                            return true;
                        }

                        @Override
                        public boolean onRightClick() {
                            setHomeworkResult();
                            finish();
                            return true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Same result as the video screen plus the raw answer string under "homeworkFinishString"; the
     * Intent is only returned as result data with code 3, not started.
     */
    private void setHomeworkResult() {
        Intent intent = new Intent(this, StudentHomeworkDetailActivity.class);
        intent.putExtra("resourceId", getIntent().getStringExtra("resourceId"));
        intent.putExtra("homeworkFinishString", homeworkAnswers);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("detailId", getIntent().getStringExtra("detailId"));
        setResult(3, intent);
    }
}
