/*
 * Hosts a single web page in a WebView set up with JavaScript, zoom and DOM storage, under a
 * header with back, close and an actions menu. onCreate reads the url and title from the launching
 * Intent in init(), lets subclasses rewrite targetUrl through processTargetUrl(), upgrades known
 * server hosts from http to https, builds the request headers and then either hands a foreign
 * scheme to another app or loads it. Pages call into the app through two bridge objects registered
 * by addJs(): nativePageListener for user, device and navigation actions, and onPageEventListener
 * for the image browser. currentUrl, updated on every history change, decides whether the bridge
 * gives out the token and password. File-chooser requests and their results are matched through
 * requesterId and EventBus events delivered on the main thread.
 */
package com.talnetec.scimu.util.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.DeviceUtil;
import cn.ixvaren.android.utils.Installation;
import cn.ixvaren.android.utils.NetworkDetector;
import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.android.utils.gson.GsonParseUtil;
import cn.ixvaren.android.utils.image.select.SelectImageUtil;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageCancelEvent;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageSingleEvent;
import cn.ixvaren.java.utils.StringUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.R;
import com.talnetec.scimu.event.OnPostLogoutEvent;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.model.AppInfo;
import com.talnetec.scimu.model.AttachPic;
import com.talnetec.scimu.model.DeviceInfo;
import com.talnetec.scimu.model.OneStepRelation;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.ui.home.OrganizationSelectActivity;
import com.talnetec.scimu.ui.home.app.freshman.FreshmanNodeInfoActivity;
import com.talnetec.scimu.ui.home.app.freshman.event.UpdateFreshmanWebPageEvent;
import com.talnetec.scimu.ui.home.app.live.LiveVideoRecordActivity;
import com.talnetec.scimu.ui.home.app.live.PlayVideoActivity;
import com.talnetec.scimu.ui.home.app.model.LiveVideoInfo;
import com.talnetec.scimu.ui.home.app.timetable.OtherTimeTableActivity;
import com.talnetec.scimu.ui.home.app.topic.TopicWeiboActivity;
import com.talnetec.scimu.ui.message.osr.OneStepRelationMessageListActivity;
import com.talnetec.scimu.ui.message.pl.CreateMessageActivity;
import com.talnetec.scimu.ui.my.UserInfoActivity;
import com.talnetec.scimu.ui.zbar.ZBarScannerFragmentActivity;
import com.talnetec.scimu.util.CommonOperation;
import com.talnetec.scimu.util.gson.config.GsonExclusion;
import com.talnetec.scimu.util.ui.model.ConsultAction;
import com.talnetec.scimu.widget.NumberProgressBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class WebActivity extends BaseHeaderActivity {

    // When true, init() does not set the header-right menu icon; because init() runs inside
    // onCreate, a subclass must set this before onCreate, for example in its constructor.
    protected boolean isWebApp = false;

    // Kept as the Intent value before processTargetUrl() and the https upgrade change targetUrl;
    // the share, copy and open-in-browser menu actions use this, not the loaded URL.
    protected String originalUrl;  // 原始url
    // Never null after init(): a missing extra becomes "", which contains no "://" and so goes to
    // webView.loadUrl.
    protected String targetUrl;    //  目标url
    // When empty, onPageFinished puts the page's own title element into the header instead.
    protected String title;        //  在页面加载完成之前设置的标题
    // Volatile because doUpdateVisitedHistory writes it on the main thread while bridge methods
    // read it on the JavaBridge thread; it stays null until the first history update, and
    // isAppServerUrl treats null as not the app server.
    protected volatile String currentUrl;  // 当前页面的url，桥接口据此决定是否交出令牌与密码
    protected boolean showServingDetail;
    protected ImageView ivClose;
    protected WebView webView;
    protected NumberProgressBar npb;
    // Extra headers sent only with the first load in onCreate; a subclass may fill it beforehand,
    // since onCreate creates the map only when it is null, and the later loadUrl calls in this
    // class pass no headers.
    protected HashMap<String, String> header;
    // Uses GsonExclusion's strategy; the bridge's device and app info are serialized with it,
    // while getUserInfo and recordLiveVideo build a plain Gson instead.
    protected Gson gson;

    // While true, onPause leaves the WebView running.
    private boolean isSelectingImage;
    // Callback from the older openFileChooser overloads; it and the array form below are both
    // cleared once a select or cancel event for requesterId arrives.
    private ValueCallback<Uri> mFilePathCallback4;
    private ValueCallback<Uri[]> mFilePathCallback5;
    // Id returned by SelectImageUtil for the latest chooser request; the EventBus handlers ignore
    // events with another id, so a newer request supersedes an older one.
    private long requesterId;

    // Set by the showStepInfo and openZyScan bridge calls and consumed once in onResume to refresh
    // the page's data.
    private boolean needUpdateFreshmanProcessData;

    // 视频播放相关
    protected final static FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    // Non-null only while a video is shown full screen; showCustomView and hideCustomView use it
    // as the on/off state.
    private View customView;
    // Black, touch-swallowing holder added to the window's decor view over everything else while a
    // video is full screen.
    private FrameLayout fullscreenContainer;
    private android.webkit.WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init() must run before processTargetUrl() and the https upgrade, because it reads
        // targetUrl from the Intent and finds webView and npb, which later steps use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        gson = new GsonBuilder().setExclusionStrategies(GsonExclusion.instance).create();

        NetworkDetector.getLocalMacAddress(this);

        init();

        // 子类根据不同的情况处理targetUrl
        processTargetUrl();

        // 将本应用服务器的http链接切换为https
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            if (AppConfig.IS_SUPPORT_HTTPS_REQUEST) {
                if (StringUtil.isUrl(targetUrl)) {
                    if (targetUrl.contains(AppConfig.SERVER_HOST)) {
                        if (targetUrl.startsWith("http://")) {
                            targetUrl = targetUrl.replace("http://", "https://");
                        }
                    }
                }
            }
            {
                // The newsfeed host is upgraded on SDK 19 and later regardless of
                // IS_SUPPORT_HTTPS_REQUEST.
                if (StringUtil.isUrl(targetUrl)) {
                    if (targetUrl.contains(AppConfig.NEWSFEED_SERVER_HOST)) {
                        if (targetUrl.startsWith("http://")) {
                            targetUrl = targetUrl.replace("http://", "https://");
                        }
                    }
                }
            }
        }
        App.Logger.e("WebActivity", "FINAL_URL=" + targetUrl);


        // 清空WebView缓存
        clearWebViewCache();
        // 向WebView中添加Cookie
        addCookies();

        // 隐式请求头
        {
            if (header == null) {
                header = new HashMap<>();
            }
            header.put("client-platform", "android");
            // The token header is added only for a logged-in user and only when the target's host
            // equals SERVER_HOST's host, so pages on other hosts do not get it in this header.
            if (App.getCurrentUser() != null && isAppServerUrl(targetUrl)) {
                header.put("access-token", AppLocalCache.getToken());
            }
        }

        //  非http链接交给第三方应用打开
        if (!StringUtil.isUrl(targetUrl) && targetUrl.contains("://")) {
            try {
                npb.setVisibility(View.GONE);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            } catch (Exception e) {
                // The missing-app toast is queued with post so it runs on the UI thread after the
                // current work finishes.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        App.Logger.t(WebActivity.this, R.string.not_install_the_app);
                    }
                });
            }
        } else {
            webView.loadUrl(targetUrl, header);
        }

        // Registers the two bridges, then removes the interfaces listed in removeDangerousJs.
        addJs();
        removeDangerousJs();
    }

    private void init() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        // A missing "url" extra becomes "" so later string calls never see null.
        targetUrl = intent.getStringExtra("url");
        if (targetUrl == null) {
            targetUrl = "";
        }
        originalUrl = targetUrl;
        App.Logger.e("WebActivity", "INITIAL_URL=" + targetUrl);

        title = intent.getStringExtra("title");
        if (title == null) {
            title = "";
        }
        showServingDetail = intent.getBooleanExtra("show_serving_detail", false);
        // The menu icon appears only when this is neither a web app nor a serving-detail page.
        if (!isWebApp && !showServingDetail) {
            setHeaderRightBgRes(R.drawable.icon_show_serving_detail_selector);
        }

        webView = (WebView) findViewById(R.id.webview);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false); // 不阻止加载网络图片
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        // Appends a fixed marker to the platform user agent, so every request from this WebView
        // carries it in its User-Agent header.
        settings.setUserAgentString(settings.getUserAgentString() + " CORP/www.corp.example");
        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        // LOAD_NO_CACHE makes every load go to the network rather than the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(getCacheDir().getAbsolutePath());
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 14) {
            settings.setDisplayZoomControls(false);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 根据屏幕密度设置默认缩放
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        // ldpi maps to CLOSE, mdpi to MEDIUM and hdpi to FAR; any other density, for example xhdpi
        // (320), keeps the MEDIUM default.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW: {
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            }
            case DisplayMetrics.DENSITY_MEDIUM: {
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            }
            case DisplayMetrics.DENSITY_HIGH: {
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            }
            default:
                break;
        }

        settings.setDefaultZoom(zoomDensity);
        webView.requestFocus();
        webView.requestFocusFromTouch();

        // Shows the Intent title straight away; onPageFinished may replace it only when it was
        // empty.
        tvHeaderCenter.setText(title);

        npb = (NumberProgressBar) findViewById(R.id.npb_progress);

        webView.setWebViewClient(new WebViewClient() {

            // Hands the error to the default WebViewClient handling, with no certificate
            // exceptions added here.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // https设置
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                App.Logger.e("WebActivity", "shouldOverrideUrl=" + url);

                // Returning true tells the WebView not to load the URL itself because this method
                // dealt with it.
                boolean result = true;

                // 非http链接交给第三方应用打开
                if (!StringUtil.isUrl(url) && url.contains("://")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        App.Logger.t(WebActivity.this, R.string.not_install_the_app);
                    }
                }
                // 调用其它应用
                else if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        App.Logger.t(WebActivity.this, R.string.not_install_the_app);
                    }
                } else {
                    // Ordinary links return false so the WebView loads them itself.
                    result = false;
                }

                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // With history to go back to, the close icon is shown and the title gets 80dp side
                // margins to clear it; otherwise 50dp and the icon is hidden.
                if (webView.canGoBack()) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tvHeaderCenter.getLayoutParams();
                    rlp.setMargins(DensityUtil.dip2px(WebActivity.this, 80), 0, DensityUtil.dip2px(WebActivity.this, 80), 0);
                    tvHeaderCenter.setLayoutParams(rlp);
                    ivClose.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tvHeaderCenter.getLayoutParams();
                    rlp.setMargins(DensityUtil.dip2px(WebActivity.this, 50), 0, DensityUtil.dip2px(WebActivity.this, 50), 0);
                    tvHeaderCenter.setLayoutParams(rlp);
                    ivClose.setVisibility(View.GONE);
                }

                // The image script is injected again on every finished page, because each new page
                // starts without it.
                if (needAddImageJs()) {
                    addOnPageEventListener(view);
                }

                if (StringUtil.isEmpty(title)) {
                    String titleText = null;
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        // The script yields the text of the page's only title element, or "" when
                        // there are none or several.
                        String javascript = "(function() { var titles = document.getElementsByTagName(\"title\");" +
                                "if (titles == null || titles.length != 1) return \"\";" +
                                "return titles[0].textContent; })();";
                        webView.evaluateJavascript(javascript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // evaluateJavascript returns the result JSON-encoded, so the
                                // quotes are stripped; for example "\"News\"" becomes News, and a
                                // "" result leaves the header unchanged.
                                value = value.replace("\"", "");
                                if (value != null && value.length() > 0) {
                                    tvHeaderCenter.setText(value);
                                    App.Logger.e("PageTitle", "" + value);
                                }
                            }
                        });
                    } else {
                        // Before SDK 19 the WebView's own getTitle() is used instead of a script.
                        titleText = view.getTitle();
                        if (titleText != null && titleText.length() > 0) {
                            tvHeaderCenter.setText(titleText);
                            App.Logger.e("PageTitle", "" + titleText);
                        }
                    }
                }
                // The subclass hook runs after the header, close icon and title have been updated.
                WebActivity.this.onPageFinished(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Tracks the URL after every navigation, including goBack, so the bridge judges
                // the page that is showing now rather than the first one loaded.
                currentUrl = url;
            }
        });

        // 全屏播放需要而外的两个处理函数
        webView.setWebChromeClient(new WebChromeClient() {

            //video加载时的进度条
            @Override
            public View getVideoLoadingProgressView() {
                // A blank full-size frame is shown while a video loads.
                FrameLayout frameLayout = new FrameLayout(WebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            // Older WebView implementations call these openFileChooser overloads by name, so they
            // carry no @Override; each one stores the callback and opens the single-image picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                App.Logger.e("----------------------", "openFileChooser(1)");
                mFilePathCallback4 = uploadMsg;
                requesterId = SelectImageUtil.selectImageSingle(WebActivity.this);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                App.Logger.e("----------------------", "openFileChooser(2)");
                mFilePathCallback4 = uploadMsg;
                requesterId = SelectImageUtil.selectImageSingle(WebActivity.this);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                App.Logger.e("----------------------", "openFileChooser(3)");
                mFilePathCallback4 = uploadMsg;
                requesterId = SelectImageUtil.selectImageSingle(WebActivity.this);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
                App.Logger.e("----------------------", "openFileChooser(4)");
                // Returning true takes ownership of uploadFile, which must later get a value; the
                // EventBus handlers always give it one, either the chosen file or null.
                mFilePathCallback5 = uploadFile;
                requesterId = SelectImageUtil.selectImageSingle(WebActivity.this);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                npb.setVisibility(View.VISIBLE);
                // Progress is shown as at least 20 and the bar is hidden from 90 up; for example 5
                // shows as 20 and 95 hides the bar.
                if (newProgress <= 20) {
                    newProgress = 20;
                }
                npb.setProgress(newProgress);
                if (newProgress >= 90) {
                    npb.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not kept in the app; the URL goes to whichever app handles
                // ACTION_VIEW, and a missing app gives a toast.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    App.Logger.t(WebActivity.this, R.string.not_install_the_app);
                }
            }
        });
    }

    // Only one full-screen view at a time: if one is already shown, the new one is refused at once
    // through its own callback.
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            // Hide the custom view.
            callback.onCustomViewHidden();
            return;
        }

        // Add the custom view to its container.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        // The holder goes onto the decor view, above the activity's layout, and the status bar is
        // hidden for full screen.
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Consumes every touch so nothing under the full-screen video reacts to it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    // 退出视频全屏
    private void hideCustomView() {
        // Doing nothing when no view is shown means a second hide call is harmless.
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The WebView's callback is told only after the holder is removed and the fields are
        // cleared, so a new showCustomView can start cleanly.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // The mask is always FLAG_FULLSCREEN, so hiding the status bar sets that bit and showing
        // it clears it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    // Exposed to page scripts as nativePageListener; its methods run on the WebView's JavaBridge
    // thread, so calls that touch the WebView post to the main thread.
    public class WebAppInterface {
        @JavascriptInterface
        public void close() {
            WebActivity.this.close();
        }

        @JavascriptInterface
        public void logout() {
            WebActivity.this.doLogout();
        }

        @JavascriptInterface
        public String getUserInfo() {
            User user = App.getCurrentUser();
            if (user == null) {
                return null;
            }
            // The JSON round trip yields a separate User, so setting the token and password below
            // leaves the cached current user unchanged.
            Gson gson = new GsonBuilder().create();
            // 交给网页的是当前用户的副本，令牌与密码只交给本应用服务器的页面
            user = gson.fromJson(gson.toJson(user), User.class);
            boolean appServerPage = isAppServerUrl(currentUrl);
            // On other hosts both fields are null, and Gson's default builder omits null fields,
            // so the JSON then has no token or password keys.
            user.setToken(appServerPage ? AppLocalCache.getToken() : null);
            user.setPassword(appServerPage ? AppLocalCache.getPassword() : null);
            return gson.toJson(user);
        }

        @JavascriptInterface
        public String getPassword() {
            return isAppServerUrl(currentUrl) ? AppLocalCache.getPassword() : null;
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            // Screen width and height go to the page in dp, converted from App's pixel values,
            // together with the installation id.
            String clientId = Installation.id(App.getAppContext());
            DeviceInfo deviceInfo = new DeviceInfo(DensityUtil.px2dip(WebActivity.this, App.getScreenWidth()), DensityUtil.px2dip(WebActivity.this, App.getScreenHeight()), clientId);
            return gson.toJson(deviceInfo);
        }

        @JavascriptInterface
        public String getAppInfo() {
            // The last two AppInfo fields are sent as empty strings.
            AppInfo appInfo = new AppInfo(getString(R.string.app_name), DeviceUtil.getVersionName(App.getAppContext()), getString(R.string.copyright), "", "");
            return gson.toJson(appInfo);
        }

        @JavascriptInterface
        public void openTimetable(String code, int isTeacher) {
            Intent i = new Intent(WebActivity.this, OtherTimeTableActivity.class);
            // Only 1 means a teacher and sends staff_code; any other value sends student_code.
            if (isTeacher == 1) {
                i.putExtra("staff_code", code);
            } else {
                i.putExtra("student_code", code);
            }

            startActivity(i);
        }

        @JavascriptInterface
        public void showStepInfo(String stepId, String stepName) {
            Intent i = new Intent(WebActivity.this, FreshmanNodeInfoActivity.class);
            i.putExtra("key_string", stepId);
            i.putExtra("key_string2", stepName);
            startActivity(i);

            // Makes onResume call the page's updateFreshmanProcessData() when the user comes back
            // from the step screen.
            needUpdateFreshmanProcessData = true;
        }

        @JavascriptInterface
        public void finish(String account) {
            Intent i = new Intent();
            i.putExtra("key_string", account);
            setResult(RESULT_OK, i);
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public void playVideo(String url) {
            Intent ii = new Intent(WebActivity.this, PlayVideoActivity.class);
            ii.putExtra("url", url);
            startActivity(ii);
        }

        @JavascriptInterface
        public void recordLiveVideo(String liveInfo) {
            App.Logger.e("WebAactivity", "" + liveInfo);

            // Below SDK 16 live recording is refused with a prompt; otherwise the JSON is parsed
            // into LiveVideoInfo and passed on.
            if (android.os.Build.VERSION.SDK_INT < 16) {
                new PromptOk(WebActivity.this).show(R.string.prompt, R.string.sdk_verson_too_low_can_not_live_record);
            } else {
                Gson gson = new GsonBuilder().create();
                LiveVideoInfo info = gson.fromJson(liveInfo, LiveVideoInfo.class);
                Intent i = new Intent(WebActivity.this, LiveVideoRecordActivity.class);
                i.putExtra("live_video_info", info);
                startActivity(i);
            }
        }

        @JavascriptInterface
        public void profile(String uid) {
            Intent i = new Intent(WebActivity.this, UserInfoActivity.class);
            // A non-numeric uid makes Integer.valueOf throw, which is logged, and no profile
            // screen opens.
            try {
                i.putExtra("key_user_id", Integer.valueOf(uid));
                startActivity(i);
            } catch (Exception e) {
                App.Logger.e("WebActivity", "JS profile()方法，uid转换成int出错" + "  UID = " + uid);
            }
        }

        @JavascriptInterface
        public void gotoTopic(String topicName) {
            Intent intent = new Intent(WebActivity.this, TopicWeiboActivity.class);
            // The topic is wrapped in hash signs, for example "news" becomes "#news#".
            intent.putExtra("topic", "#" + topicName + "#");
            startActivity(intent);
        }

        @JavascriptInterface
        public void messageTo(String uid, String uname) {
            App.Logger.e("WebActivity_messageTo", "id=" + uid + " name=" + uname);
            try {
                // The same uid as the current user gives a toast instead of a letter; a
                // non-numeric uid ends in the catch and a failure toast.
                if (Integer.parseInt(uid) == App.getCurrentUser().getId()) {
                    App.Logger.t(WebActivity.this, R.string.can_not_send_msg_to_yourself);
                } else {
                    User user = new User();
                    user.setId(Integer.parseInt(uid));
                    user.setUserName(uname);
                    CommonOperation.sendPersonalLetter(WebActivity.this, user);
                }
            } catch (Exception e) {
                App.Logger.t(WebActivity.this, R.string.create_plmsg_failure);
            }
        }

        @JavascriptInterface
        public void consultOnline(String action) {
            App.Logger.e("JsBridge", action);
            try {
                // openType 1 opens a native screen chosen by consultType, 0 loads webUrl in this
                // WebView, and any other value asks the user to update the app.
                ConsultAction consultAction = GsonParseUtil.parse(action, ConsultAction.class);
                int openType = consultAction.getOpenType();
                if (openType == 1) {
                    String consultType = consultAction.getConsultType();
                    if (consultType.equals("message")) {
                        if (Integer.parseInt(consultAction.getId()) == App.getCurrentUser().getId()) {
                            App.Logger.t(WebActivity.this, R.string.can_not_send_msg_to_yourself);
                        } else {
                            User user = new User();
                            user.setId(Integer.parseInt(consultAction.getId()));
                            user.setUserName(consultAction.getName());
                            CommonOperation.sendPersonalLetter(WebActivity.this, user);
                        }
                    } else if (consultType.equals("one_step_relation")) {
                        OneStepRelation osr = new OneStepRelation();
                        osr.setId(consultAction.getId());
                        osr.setName(consultAction.getName());
                        Intent i = new Intent(WebActivity.this, OneStepRelationMessageListActivity.class);
                        i.putExtra("one_step_relation", osr);
                        startActivity(i);
                    } else {
                        // An unknown consultType also gets the update prompt, posted to the UI
                        // thread because this runs on the bridge thread.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                App.Logger.t(WebActivity.this, getString(R.string.currunt_version_not_ok_please_update, getString(R.string.app_name)));
                            }
                        });
                    }
                } else if (openType == 0) {
                    // JS 接口在 JavaBridge 线程中调用，WebView 只能在主线程中操作
                    final String webUrl = consultAction.getWebUrl();
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(webUrl);
                        }
                    });
                } else {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            App.Logger.t(WebActivity.this, getString(R.string.currunt_version_not_ok_please_update, getString(R.string.app_name)));
                        }
                    });
                }
            } catch (Exception e) {
                // Any parsing or lookup error is only logged; the page gets no result back.
                App.Logger.e("JsBridge", "consultOnLine error! ", e);
            }
        }

        @JavascriptInterface
        public void openDocument(String fileUrl, String originalFileName) {
            // An empty name falls back to the last path segment, for example ".../files/a.pdf"
            // gives "a.pdf".
            String fileName = "".equals(originalFileName) ?
                    fileUrl.substring(fileUrl.lastIndexOf("/") + 1) : originalFileName;
            CommonOperation.openDocument(WebActivity.this, fileUrl, fileName);
        }

        @JavascriptInterface
        public void openZyScan() {
            startActivity(new Intent(WebActivity.this, ZBarScannerFragmentActivity.class));
            needUpdateFreshmanProcessData = true;
        }
    }

    // Exposed as onPageEventListener; the script injected on each page calls displayImage to open
    // the tapped picture in the image browser.
    public class ImageJavascriptInterface {
        private Context context;


        public ImageJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void displayImage(String currentSrc, String[] srcs, String[] alts) {
            Intent intent = new Intent(context, ImageBrowserActivity.class);

            // index is the first position whose src equals currentSrc, or 0 when none matches.
            int index = 0;
            for (int i = 0; i < srcs.length; i++) {
                if (currentSrc.equals(srcs[i])) {
                    index = i;
                    break;
                }
            }
            ArrayList<AttachPic> pictures = new ArrayList<AttachPic>();
            for (int i = 0; i < srcs.length; i++) {
                AttachPic pic = new AttachPic(srcs[i]);
                // alts is read at the same index as srcs, so each caption goes with its picture;
                // empty captions are left unset.
                if (!StringUtil.isEmpty(alts[i])) {
                    pic.setDesc(alts[i]);
                }
                pictures.add(pic);
            }


            intent.putExtra("index", index);
            intent.putExtra("pics", pictures);

            startActivity(intent);
        }
    }

    // Empty hook that subclasses override to act after each page load.
    protected void onPageFinished(WebView view, String url) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // The WebView is not paused while an image is being picked, so the pending
            // file-chooser callback can still be delivered.
            if (!isSelectingImage) {
                webView.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }

        // 更新新生程序流程
        if (needUpdateFreshmanProcessData) {
            needUpdateFreshmanProcessData = false;
            webView.loadUrl("javascript:updateFreshmanProcessData()");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading about:blank first stops the current page before the WebView is destroyed.
        webView.loadUrl("about:blank");
        webView.destroy();
    }

    /** 是否为本应用服务器（AppConfig.SERVER_HOST）上的页面 */
    private static boolean isAppServerUrl(String url) {
        // Only hosts are compared, so scheme and port are ignored: http and https pages on
        // SERVER_HOST's host both match, a subdomain does not, and a null url returns false.
        return url != null && Uri.parse(AppConfig.SERVER_HOST).getHost().equals(Uri.parse(url).getHost());
    }

    private void addOnPageEventListener(WebView webView) {
        try {
            // Reads the whole asset into memory and fills its first two format arguments with the
            // same server base URL before running it as a javascript: URL.
            InputStream in = getAssets().open("eembed.js");
            int size = in.available();
            byte[] num = new byte[size];
            in.read(num);
            in.close();
            String js = new String(num);
            String serverUrl = AppConfig.SERVER_HOST + AppConfig.SERVER_PATH;
            js = String.format(js, serverUrl, serverUrl);
            webView.loadUrl("javascript:" + js);
        } catch (IOException e) {
            App.Logger.e("AddJS", "AddJsError", e);
        }
    }

    private void doLogout() {
        // Posts the logout event for other subscribers to handle, then closes this page.
        EventBus.getDefault().post(new OnPostLogoutEvent());
        finish();
    }

    protected void close() {
        finish();
    }

    protected void addJs() {
        // The names given here are the global objects page scripts use to reach the bridges.
        webView.addJavascriptInterface(new WebAppInterface(), "nativePageListener");
        // The image bridge and its per-page script are both controlled by needAddImageJs, so a
        // subclass returning false drops them together.
        if (needAddImageJs()) {
            webView.addJavascriptInterface(new ImageJavascriptInterface(this), "onPageEventListener");
        }
    }

    // Removes JavaScript interfaces that some platform versions add to every WebView by
    // themselves.
    protected void removeDangerousJs() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    protected void onClickHeaderRight() {
        showMoreAction();
    }

    private void showMoreAction() {
        final String[] itemArray;
        List<String> itemList = new ArrayList<>();

        // web_action_refresh
        itemList.add(getString(R.string.web_action_refresh));
        // web_action_share_to_friends
        itemList.add(getString(R.string.web_action_share_to_friends));
        // web_action_share_to_weibo
        itemList.add(getString(R.string.web_action_share_to_weibo));
        // web_action_copy_url
        itemList.add(getString(R.string.web_action_copy_url));
        // web_action_open_url_by_browser
        itemList.add(getString(R.string.web_action_open_url_by_browser));
        // web_action_close
        itemList.add(getString(R.string.web_action_close));

        itemArray = new String[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            itemArray[i] = itemList.get(i);
        }

        // The share text is the localized share label, "//" and the original URL, not the possibly
        // rewritten one.
        final String shareContent = App.getAppContext().getString(R.string.share) + "//" + originalUrl;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // operation
        builder.setTitle(R.string.operation);
        builder.setItems(itemArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped item is matched by its label text, so every label must stay unique.
                String item = itemArray[which];

                if (item.equals(getString(R.string.web_action_refresh))) {
                    refresh();
                }
                // 分享到朋友圈
                else if (item.equals(getString(R.string.web_action_share_to_friends))) {
                    Intent intent = new Intent(WebActivity.this, CreateMessageActivity.class);
                    intent.putExtra(AppConfig.ActionCode.ACTION_KEY, 59);
                    intent.putExtra("key_string", shareContent);
                    startActivity(intent);
                }
                // 分享到官微
                else if (item.equals(getString(R.string.web_action_share_to_weibo))) {
                    Intent intent = new Intent(WebActivity.this, OrganizationSelectActivity.class);
                    intent.putExtra("share_action_key", 14);
                    intent.putExtra("key_string", shareContent);
                    startActivity(intent);
                }
                // 复制链接
                else if (item.equals(getString(R.string.web_action_copy_url))) {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies originalUrl, not the page now shown, and confirms with a toast.
                    clip.setText(originalUrl);
                    App.Logger.t(WebActivity.this, R.string.copy_success);
                }
                // 手机浏览器中打开
                else if (item.equals(getString(R.string.web_action_open_url_by_browser))) {
                    Uri uri = Uri.parse(originalUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        // Without a browser that can open the URL, a toast replaces the crash.
                        App.Logger.t(WebActivity.this, R.string.no_browser);
                    }
                }
                // 关闭
                else if (item.equals(getString(R.string.web_action_close))) {
                    finish();
                }
            }
        });
        builder.create().show();
    }

    protected void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onClickHeaderLeft() {
        // The header back button walks the page history first and closes the activity only when
        // none is left.
        if (webView.canGoBack()) {
            doBack();
        } else {
            finish();
        }
    }

    @Override
    protected int getHeaderViewRes() {
        return R.layout.base_webview_header;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnSelectImageSingleEvent(OnSelectImageSingleEvent event) {
        if (requesterId == event.getRequesterId()) {
            Uri uri = Uri.fromFile(new File(event.getImage().getRealPath()));
            if (mFilePathCallback4 != null) {
                mFilePathCallback4.onReceiveValue(uri);
            }
            if (mFilePathCallback5 != null) {
                mFilePathCallback5.onReceiveValue(new Uri[]{uri});
            }
            // Important clear the callbacks otherwise it will remain the same old callback
            mFilePathCallback4 = null;
            mFilePathCallback5 = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnSelectImageCancelEvent(OnSelectImageCancelEvent event) {
        // A cancel still answers the waiting callback with null, so the page's chooser finishes
        // and can be opened again.
        if (requesterId == event.getRequesterId()) {
            if (mFilePathCallback4 != null) {
                mFilePathCallback4.onReceiveValue(null);
            }
            if (mFilePathCallback5 != null) {
                mFilePathCallback5.onReceiveValue(null);
            }
            // Important clear the callbacks otherwise it will remain the same old callback
            mFilePathCallback4 = null;
            mFilePathCallback5 = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdateFreshmanWebPageEvent(UpdateFreshmanWebPageEvent event) {
        // Another screen can ask for a data refresh through this event while this page stays open.
        webView.loadUrl("javascript:updateFreshmanProcessData()");
    }

    @Override
    protected boolean needRegisterEventBus() {
        // Returning true registers this activity for EventBus, which the image and freshman
        // handlers above need.
        return true;
    }

    // Subclasses return false to skip both the image bridge and its per-page script.
    protected boolean needAddImageJs() {
        return true;
    }

    // Empty hook run in onCreate after init(); subclasses may rewrite targetUrl here before the
    // https upgrade and the first load.
    protected void processTargetUrl() {

    }

    // Empty hook run before the first load so that a subclass can set cookies for it.
    protected void addCookies() {

    }

    // Empty hook run before the first load so that a subclass can clear the WebView's cached data.
    public void clearWebViewCache() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The hardware back key walks the WebView history first; only with no history does it fall
        // through to the default handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // Same rule as the back key: go back in the page history if possible, otherwise close.
    protected void doBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    // Gson binds these fields to the snake_case JSON keys named in each @SerializedName.
    private class SelectImageCondition {
        @SerializedName("max_photo_number")
        int maxSelectCount;

        @SerializedName("remaining_photo_number")
        int currentMaxSelectCount;

        @SerializedName("from_camera")
        int from;

        @SerializedName("item_id")
        String itemId;
    }

    // Gson binds these fields to the JSON keys img_data, item_id and upload_status.
    private class SelectImageResult {
        @SerializedName("img_data")
        List<String> imageList;

        @SerializedName("item_id")
        String itemId;

        @SerializedName("upload_status")
        int uploadStatus;
    }
}
