/*
 * Drives an Android WebView that shows one page, a progress bar and a replaceable error view, and
 * hands the page a JSON snapshot of the signed-in session read from shared preferences.
 * setWebViewInit must be called first: it stores the views and context, configures the WebView
 * through setWebView, starts the load or shows the error page when offline, and then builds the
 * JSON. The WebViewClient callbacks share state with the error-page methods through loadError,
 * mFailingUrl and mErrorView. A finished page whose origin equals the starting URL's origin
 * receives the JSON through a transferData call. androidToJs is a standalone helper for running
 * script in any WebView.
 */
package com.garsavan.spc_project.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUtil {
    private Context context;
    private String projectId;
    private String telephone;
    private String tokenLogin;
    private String userId;
    private String adminName;
    private String adminPost;
    private String projectName;
    private String deptId;
    private String appVersion;
    private String corId;
    private String corName;
    /**
     * Built at the end of setWebViewInit; onPageFinished skips injection while it is still null.
     */
    private JSONObject mJSONObject;
    private WebView webviewInit;
    private ProgressBar progressBar;
    private int scanMode;
    /**
     * Set by an error-like page title or by a main-frame load error, and cleared only by the retry
     * tap; while true, onPageFinished leaves the error view in place.
     */
    private boolean loadError = false;
    private android.view.View mErrorView;
    private LinearLayout webParentView;
    /**
     * URL that the retry tap reloads; it is set when offline at start and on every failed request.
     */
    private String mFailingUrl = null;
    /**
     * Normalised origin of the first URL; only pages with the same origin get the session JSON.
     */
    private String mPageOrigin = null;


    public void setWebViewInit(WebView webview_init, ProgressBar progressbar, Context context, String url) {
        webviewInit = webview_init;
        this.progressBar = progressbar;
        this.context = context;
        progressbar.setMax(100);//设置进度条的最大数量
        // Computed before setWebView so that later onPageFinished calls have an origin to compare
        // against.
        mPageOrigin = originOf(url);
        setWebView(webview_init,context);
        // When offline nothing is loaded; the starting URL is kept so the error view's retry tap
        // can load it once connected.
        if (DyNetUtils.isConnected(context)) {
            webviewInit.loadUrl(url);
        } else {
            mFailingUrl = url;
            showErrorPage();
        }
        Log.i("chi", "setWebViewInit");
        userId = DyUtility.loadSharedPreferencesString("admin_id", context);
        tokenLogin = DyUtility.loadSharedPreferencesString("access_token", context);
        projectId = DyUtility.loadSharedPreferencesString("prj_id", context);
        adminName = DyUtility.loadSharedPreferencesString("admin_name", context);
        adminPost = DyUtility.loadSharedPreferencesString("admin_post", context);
        projectName = DyUtility.loadSharedPreferencesString("prj_name", context);
        deptId = DyUtility.loadSharedPreferencesString("dept_id", context);
        telephone = DyUtility.loadSharedPreferencesString("userName", context);
        corId = DyUtility.loadSharedPreferencesString("cor_id", context);
        corName = DyUtility.loadSharedPreferencesString("cor_name", context);
        appVersion = DyUtility.loadSharedPreferencesString("app_verion", context);
        scanMode = DyUtility.loadSharedPreferencesInt("scan_setting", context);
        // Any stored value other than NFC_MODE (2), including an unset 0, becomes QR_MODE (1).
        scanMode = (scanMode == SpmContents.NFC_MODE? SpmContents.NFC_MODE: SpmContents.QR_MODE);
        DyLogUtils.i("chi", "token4 loaded");
        mJSONObject = new JSONObject();
        try {
            // Keys mirror the preference keys, except that the userName preference is sent as
            // telephone and scan_setting carries the normalised mode.
            mJSONObject.put("admin_id", userId);
            mJSONObject.put("access_token", tokenLogin);
            mJSONObject.put("prj_id", projectId);
            mJSONObject.put("admin_name", adminName);
            mJSONObject.put("admin_post", adminPost);
            mJSONObject.put("prj_name", projectName);
            mJSONObject.put("dept_id", deptId);
            mJSONObject.put("telephone", telephone);
            mJSONObject.put("cor_id", corId);
            mJSONObject.put("cor_name", corName);
            mJSONObject.put("app_verion", appVersion);
            mJSONObject.put("scan_setting", scanMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setWebView(final WebView webview_init, final Context context) {
        WebSettings settings = webview_init.getSettings();
        settings.setJavaScriptEnabled(true);//设为true表示支持js
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);  //启用内置缩放装置
        settings.setUseWideViewPort(true); //自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String cacheDirPath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setDatabasePath(cacheDirPath);
        //自适应版本，图片显示
// 版本小于4.4
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(false);
        } else {
// 大于等于4.4,加载时图片，则打开
            settings.setLoadsImagesAutomatically(true);
        }
        // Progress runs 0 to 100, matching the max set in setWebViewInit; the bar hides at 100 and
        // onPageStarted shows it again.
        webview_init.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is checked case-insensitively for "error" but literally for the two
                // Chinese phrases; a match only sets loadError and does not show the error view by
                // itself.
                if (!TextUtils.isEmpty(title) && (title.toLowerCase().contains("error")
                        || title.contains("页面不存在")
                        || title.contains("找不到网页"))) {
                    DyLogUtils.i("Log.i", "title-->" + title);
                    loadError = true;

                }
            }

        });

        webview_init.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 高版本回调的方法，拦截url，WebView默认的处理http请求，如果返回true自己处理，如果返回false系统处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;

            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load, so such pages never display.
                handler.cancel();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("Log.i", "onPageStarted-->" + url);
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                DyLogUtils.i("Log.i", "onPageFinished-->" + url);
                if (mJSONObject != null && mPageOrigin != null && mPageOrigin.equals(originOf(url))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The JSON text is placed directly in the call as an object literal, and
                        // the script's return value is ignored.
                        webview_init.evaluateJavascript("javascript:transferData(" + mJSONObject.toString() + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                //此处为 js 返回的结果
                            }
                        });
                    } else {
                        webview_init.loadUrl("javascript:transferData(" + mJSONObject.toString() + ")");
                    }
                }
                // A load with no recorded error restores the WebView after the error view has been
                // shown; a non-null webParentView marks that showErrorPage has run.
                if (!loadError) {
                    if (null != webParentView && null != mErrorView) {
                        mErrorView.setVisibility(View.GONE);
                        webviewInit.setVisibility(View.VISIBLE);
                    }
                }
                // 页面加载完成后再开启图片自动加载
                if (!settings.getLoadsImagesAutomatically()) {
                    settings.setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                String url = request.getUrl().toString();
                Log.i("chi", url);
                DyLogUtils.i("Log.i", "error-->" + error.toString());
                // Every failed request, subresources included, updates the retry URL, but only a
                // main-frame failure switches to the error view.
                mFailingUrl = url;
                if (request.isForMainFrame()) {
                    loadError = true;
                    showErrorPage();
                }
            }
        });
    }

    private static String originOf(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }
        String host = uri.getHost();
        return scheme.toLowerCase() + "://" + (host == null ? "" : host.toLowerCase()) + ":" + uri.getPort();
    }

    /**
     * 显示错误页面
     */
    protected void showErrorPage() {
        // The cast requires the WebView to sit directly in a LinearLayout.
        webParentView =(LinearLayout) webviewInit.getParent();
        initErrorPage();// 初始化自定义页面
        DyLogUtils.i("Log.i", "getChildCount-->" + webParentView.getChildCount());

        // Removes children from the front until only the last one remains; with the WebView as the
        // last child, this leaves just the WebView before the error view is put in front of it.
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        // Index 0 places the error view before the WebView in the layout.
        webParentView.addView(mErrorView, 0, params);

    }

    /**
     * 初始化自定义错误页面
     */
    protected void initErrorPage() {
        // The view is inflated on first use; later calls detach the old view and inflate a fresh
        // one, so each display gets a new view with its own retry listener.
        if (mErrorView == null) {
            mErrorView = View.inflate(context, R.layout.dy_request_error, null);
            ImageView imageError = (ImageView) mErrorView.findViewById(R.id.img_err);
            imageError.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap while still offline does nothing; when connected, it clears loadError
                    // and reloads mFailingUrl, and onPageFinished then hides the error view.
                    if (DyNetUtils.isConnected(context)) {
                        loadError = false;
                        webviewInit.loadUrl(mFailingUrl);
                    }

                }
            });
            // Passing null still makes the root clickable in Android, so taps outside the image
            // are consumed without any action.
            mErrorView.setOnClickListener(null);

        } else {
            ViewParent parent = mErrorView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mErrorView);
            }
            mErrorView = View.inflate(context, R.layout.dy_request_error, null);
            ImageView imageError = (ImageView) mErrorView.findViewById(R.id.img_err);
            imageError.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (DyNetUtils.isConnected(context)) {
                        loadError = false;
                        webviewInit.loadUrl(mFailingUrl);
                    }
                }
            });
            mErrorView.setOnClickListener(null);
        }


    }

    /**
     * 在WebView中执行js
     */
    public static void androidToJs(WebView view, String js) {
        // On the older path the string is loaded as a URL, so it runs as script only when it
        // starts with javascript:, as the transferData call does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    //此处为 js 返回的结果
                }
            });
        } else {
            view.loadUrl(js);
        }
    }
}
