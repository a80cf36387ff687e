/*
 * Screen for signing in to a Wi-Fi portal in a WebView. After permissions are granted it loads the
 * portal page and starts a 60-second close timer. Each load request, including links the WebView
 * is asked to follow, also runs CheckWifiLoginUtils, and when that check reports a working
 * connection the screen shows a success toast and finishes. If the timer fires first, the screen
 * shows a timeout toast and finishes the same way. Each explicit exit sets RESULT_OK, so the
 * result code alone does not tell the caller whether the login succeeded.
 */
package com.zalnerex.settings.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnerex.settings.R;
import com.zalnerex.settings.base.AbsActivity;
import com.zalnerex.settings.ext.ToastExtKt;
import com.zalnerex.settings.ext.ViewExtendKt;
import com.zalnerex.settings.util.CheckWifiLoginUtils;
import com.zaze.utils.log.ZLog;

import java.util.List;

public class SettingAuthLinkActivity extends AbsActivity {
    private static final String TAG = "SettingAuthLinkActivity";
    /**
     * Set in initWebActivity and cleared in onDestroy; startLoadUrl and initWebView tolerate null,
     * while onBackPressed and onDestroy expect it to be set.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private final String filePath = "/sdcard/zalnerex/config/net/net_config.ini";
    private static final String LOCAL_ERROR_URL = "file:///android_asset/error.html";
    private static final String LOCAL_SUCCESS_URL = "file:///android_asset/success.html";

    public SettingAuthLinkActivity() {

    }


    private void showToast(String msg) {
        ToastExtKt.toast(msg, false);
    }

    /**
     * Built on the thread that constructs the activity, which is the main thread, so the timeout
     * task runs on the UI thread.
     */
    private final Handler handler = new Handler();
    private final Runnable autoCloseTask = new Runnable() {
        @Override
        public void run() {
            // Removes any other queued copies of this task before finishing, so the timeout is not
            // handled twice.
            handler.removeCallbacks(this);
            showToast(getResources().getString(R.string.net_auth_time_out));
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    public void initView() {
        final ImageView back_btn = findViewById(R.id.edu_back_btn);
        TextView titleTv = findViewById(R.id.edu_title_tv);

        // The lambda returns null to satisfy a Kotlin Unit-returning function type.
        ViewExtendKt.shakeClickNoMsg(back_btn, v -> {
            setResult(RESULT_OK);
            finish();
            return null;
        });
        titleTv.setText(getString(R.string.setting_wlan_authentication_network));
        // start depends on the webView set here; if it is still null, startLoadUrl skips the load
        // but still runs the connectivity check.
        initWebActivity();
    }

    private void start() {
        // The timer is posted only here, so it counts 60 seconds from the first load, and later
        // navigations do not reset it.
        startLoadUrl("http://portal.example/data/wifi.html");
        //设置定时关闭
        handler.postDelayed(autoCloseTask, 60000);
    }

    @Override
    public List<String> getPermissionsToRequest() {
        return super.getPermissionsToRequest();
    }

    @Override
    public void afterPermissionGranted() {
        super.afterPermissionGranted();
        // The first page load and the close timer start from this point.
        start();
    }

    private void startLoadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }

        // Runs on every load request, including links taken over below, so each navigation checks
        // again whether the device is already online and may close the screen.
        checkConnect();
    }

    protected final void initWebActivity() {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        webView.setWebViewClient(new WebViewClient() {
            /**
             * 页面开始加载
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ZLog.i(TAG, "onPageStarted 页面开始加载: " + url);
            }

            /**
             * 页面加载完成
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ZLog.i(TAG, "onPageFinished  页面加载完成: " + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // error 是一个 WebResourceError 对象，包含有关错误的信息
                CharSequence errorMsg = "";
                // The description is read only on API 23 and later; on API 21 and 22 the log shows
                // an empty message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        errorMsg = error.getDescription();
                    }
                    ZLog.e(TAG, "onReceivedError request 页面加载失败: request.url =" + request.getUrl() + ", 错误: " + errorMsg);
                }
            }

            // 定义一个方法，用于在加载错误时调用
            @Override
            public void onReceivedError(@NonNull WebView webView, int errorCode,
                                        @Nullable String description,
                                        @Nullable String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                //可做处理：失败了 自定义页面或者文字描述错误信息等等
                ZLog.e(TAG, "onReceivedError request 页面加载失败: errorCode =" + errorCode
                        + "， failingUrl = " + failingUrl + ", 错误: " + description);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                String errorMsg = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Logs the response object's toString instead of reading its status code or
                    // reason.
                    errorMsg = errorResponse.toString();
                    ZLog.e(TAG, "onReceivedHttpError request 页面加载失败: request.url =" + request.getUrl() + ", errorResponse: " + errorMsg);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书错误交由系统默认处理
                ZLog.e(TAG, "onReceivedSslError: " + sslError);
                // Calling super hands the error to the default handling, which cancels the load
                // instead of proceeding.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            /**
             * 这个方法在 API < 24 时被调用
             *
             * 功能：控制跳转的URL， false就继续在webView里跳转，true则由应用自行处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ZLog.e(TAG, "shouldOverrideUrlLoading url：" + url);
                // Every non-empty URL is taken over: the activity loads it through startLoadUrl
                // and returns true, which also runs a new connectivity check.
                if (!TextUtils.isEmpty(url)) {
                    startLoadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // request.getUrl is only read from API 21 on; a null request leaves the URL
                    // empty and falls back to the default behaviour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null) {
                        url = request.getUrl().toString();
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    ZLog.e(TAG, "shouldOverrideUrlLoading request url：" + url);
                    startLoadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                ZLog.d(TAG, "onConsoleMessage JavaScript Console: " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; only 100 hides the bar and starts the fade, and any
                // other value shows the bar again.
                progressBar.setProgress(newProgress);
                ZLog.d(TAG, "onProgressChanged newProgress: " + newProgress + "%");
                if (newProgress == 100) {
                    //当进度完成隐藏progress并播放淡出动画
                    progressBar.setVisibility(View.INVISIBLE);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    // Fades the bar from fully opaque to transparent over 500 ms and keeps it
                    // invisible when the fade ends.
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    progressBar.startAnimation(alphaAnimation);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        initWebView();
    }

    //初始化WebView
    private void initWebView() {
        if (webView == null) {
            return;
        }
        WebSettings mSettings = webView.getSettings();
        if (mSettings == null) {
            return;
        }

        mSettings.setTextZoom(100);//文字大小，关闭网页字体根据系统字体大小变化

        //加载html页面中的图片, 添加判断，兼容android4.4 以下版本
        mSettings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);

        //5.x以上混合模式，允许加载http；默认不允许在https页面加载http图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 4.4 以上先使用软件层绘制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Pages are always fetched from the network and never from the HTTP cache, so each load
        // shows the portal's current state.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setDomStorageEnabled(true);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setSupportZoom(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setAppCacheEnabled(true);
        mSettings.setDefaultTextEncodingName("UTF-8");
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        // Replaces the software layer set above on every API level, so the WebView ends up
        // hardware-rendered.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Returning false leaves long presses to the WebView's default handling.
        webView.setOnLongClickListener(view -> {
            // 长按事件不做处理
            return false;

        });
    }

    private void checkConnect() {
        ZLog.i(TAG, "尝试验证此时网络是否正常");
        // The callback's boolean decides the outcome: true closes the screen with a success toast,
        // and false leaves the page showing so the user can sign in. The null return satisfies a
        // Kotlin Unit type.
        CheckWifiLoginUtils.checkWifiLoginAuth(connected -> {

            if (connected) {
                //此时网络正常，关闭页面
                ZLog.i(TAG, "此时网络正常，关闭页面");
                showToast(getResources().getString(R.string.net_auth_success));
                setResult(RESULT_OK);
                finish();
            } else {
                //此时网络无法连接服务器, 显示页面内容
                ZLog.i(TAG, "此时网络无法连接示例平台, 显示页面内容");

            }
            return null;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The toolbar home button closes the screen with RESULT_OK, like the other exits.
        if (id == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 处理手机的返回按钮
     */
    @Override
    public void onBackPressed() {
        // Back first walks the WebView history, and only when there is none does it close the
        // screen with RESULT_OK.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // After the WebView is destroyed the field is nulled, so any later startLoadUrl call skips
        // loading.
        webView.destroy();
        webView = null;
        // Drops the pending timeout so it cannot show a toast or call finish after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_auth_link;
    }
}
