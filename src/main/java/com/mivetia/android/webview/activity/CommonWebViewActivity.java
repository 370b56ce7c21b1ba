/*
 * Hosts a full-page WebView that loads a URL passed in through Intent extras, with an optional
 * title bar and full-screen mode. Callers use start or startWithMenu, which build the Intent that
 * parseArguments later reads back in onCreate. onCreate attaches a WebViewClientAdapter that can
 * show the title bar late, then parses the extras, then loads the URL, then lays out the status
 * bar area. Long-pressing an image offers to share it or save it. The back key can walk the page
 * history before closing, and lifecycle callbacks are passed on to the WebViewContainer.
 */
package com.mivetia.android.webview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.webkit_api.WebView;
import com.xiaomi.bn.utils.coreutils.StatusBarUtils;
import com.xiaomi.bn.utils.logger.LogManager;
import com.mivetia.android.core.ui.dialog.AlertDialogBuilder;
import com.mivetia.android.core.ui.swipeback.SwipeBackProcessor;
import com.mivetia.android.core.ui.widget.ActionBarView;
import com.mivetia.android.core.utils.ImageUtils;
import com.mivetia.android.core.utils.ShareUtils;
import com.mivetia.android.mediator.activity.YYCheckBackActivity;
import com.mivetia.android.webview.R;
import com.mivetia.android.webview.SoftKeyboardResizer;
import com.mivetia.android.webview.WebViewClientAdapter;
import com.mivetia.android.webview.WebViewContainer;
import com.mivetia.android.webview.WebViewEx;

/**
 * 通用WebView页
 */
public class CommonWebViewActivity extends YYCheckBackActivity { // SUPPRESS CHECKSTYLE

    private ActionBarView actionBar; // 标题
    private LinearLayout contentLayout; // 内容区
    protected WebViewContainer webViewContainer; // WebView
    /**
     * Read from the "url" extra in parseArguments; it is null until then.
     */
    private String url;
    /**
     * Title shown in the action bar; if it is empty, onLoadResource may fill it with the first
     * loaded resource URL.
     */
    private String title;
    /**
     * Updated on every loaded resource; it falls back to title when the URL is empty.
     */
    private String pageTitle;
    private boolean showTitle;
    private boolean fullScreen;
    /**
     * Overridden only when the "back_history" extra is a non-empty string.
     */
    private boolean backHistory = true; // 是否优先回退历史页面，默认优先


    /**
     * 启动当前页面
     *
     * @param context   上下文
     * @param title     页面标题
     * @param url       链接地址
     * @param showTitle 是否显示顶部导航栏
     */
    public static void start(Context context, CharSequence title, String url, boolean showTitle) {
        startWithMenu(context, title, url, showTitle, null);
    }

    public static void startWithMenu(Context context, CharSequence title, String url, boolean showTitle, String menu) {
        context.startActivity(buildIntent(context, title, url, showTitle, menu));
    }


    /**
     * The extra keys written here must match the keys read in parseArguments; fromPage is always
     * -1 from buildIntent.
     */
    private static Intent createIntent(final Context context, final CharSequence title, String url, boolean showTitle, String menu, int fromPage) {
        final Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("page_title", title);
        intent.putExtra("url", url);
        intent.putExtra("show_title", showTitle);  // 是否显示actionBar标题
        intent.putExtra("menu", menu); // 菜单类型
        intent.putExtra("from_page", fromPage); // 页面来源标识
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 非 Activity 的 Context 需要加 NEW_TASK flag
        }
        return intent;
    }

    private static Intent buildIntent(final Context context, final CharSequence title, String url, boolean showTitle, String menu) {
        return createIntent(context, title, url, showTitle, menu, -1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_web_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackProcessor.addIgnoredViewClass(WebViewEx.class.getName());
        actionBar = (ActionBarView) findViewById(R.id.general_action_bar);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        webViewContainer = (WebViewContainer) findViewById(R.id.web_view_container);
        // The client is set before parseArguments runs, but loadUrl comes after it, so every
        // callback already sees the parsed showTitle and title.
        webViewContainer.setWebClient(new WebViewClientAdapter() { // 仅仅针对actionBar显示处理
            @Override
            public void onLoadResource(String url) {
                // Because title is non-empty after the first match, only the first loaded resource
                // URL becomes the title; later resources leave the bar unchanged.
                if (showTitle && TextUtils.isEmpty(title)) {
                    title = url;
                    actionBar.setVisibility(View.VISIBLE);
                    actionBar.setTitle(title);
                }
                pageTitle = url;
                if (TextUtils.isEmpty(pageTitle)) {
                    pageTitle = title;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url) {
            }
        });
        // Returning true from onImageLongClick consumes every long press, even when the hit is not
        // an image.
        webViewContainer.getWebViewEx().setOnLongClickListener(v -> onImageLongClick(v));
        // Must run before loadUrl, because url is still null until parseArguments sets it.
        parseArguments();
        webViewContainer.loadUrl(url);

        // Non-full-screen pages push the content below the status bar with a top margin;
        // full-screen pages draw under the transparent status bar and only request a new layout.
        SoftKeyboardResizer.attach(contentLayout, fullScreen);
        if (!fullScreen /*强制设置全屏展示*/) {
            StatusBarUtils.setStatusBarColor(this, 0, 0); // 设置状态栏透明
            StatusBarUtils.addMarginTopEqualStatusBarHeight(contentLayout);
            StatusBarUtils.setLightStatusBar(this, false);
        } else {
            StatusBarUtils.setStatusBarColor(this, 0, 0); // 设置状态栏透明
            contentLayout.requestLayout();
        }
    }

    private boolean onImageLongClick(View v) {
        final WebView.HitTestResult result = webViewContainer.getWebViewEx().getHitTestResult();
        if (result != null) {
            final int resultType = result.getType();
            final String extra = result.getExtra();
            // 5：图片类型
            if (resultType == 5 && !TextUtils.isEmpty(extra)) {
                // Items are passed in order share, save, so index 0 in handleImageAction means
                // share.
                new AlertDialogBuilder(this, AlertDialogBuilder.Type.SAVE)
                        .setItems(new CharSequence[]{getString(R.string.pic_share_wechat), getString(R.string.dialog_message_save)}, -1,
                                (dialog, which) -> handleImageAction(extra, dialog, which))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        }
        return true;
    }

    private static void handleImageAction(final String extra, DialogInterface dialog, int which) {
        // Any index other than 0 saves the image at extra, which is the URL from the hit test.
        if (which == 0) {
            ShareUtils.shareContentDirect(2, extra, null);
        } else {
            ImageUtils.saveImage(extra);
        }
        dialog.dismiss();
    }


    private void parseArguments() {
        final Bundle args = getIntent().getExtras();
        // Going through String.valueOf accepts either a boolean or a "true" string extra; a
        // missing key becomes "null" and parses to false.
        showTitle = Boolean.parseBoolean(String.valueOf(args.get("show_title")));
        final String menu = args.getString("menu");
        title = args.getString("page_title");
        if (TextUtils.isEmpty(title)) {
            title = args.getString("title");
        }
        fullScreen = Boolean.parseBoolean(String.valueOf(args.get("full_screen"))); // 强制展示全屏
        // A key that is absent or empty keeps the default of true, and swipe-back stays enabled.
        if (args.containsKey("back_history") && !TextUtils.isEmpty(args.getString("back_history"))) {
            backHistory = Boolean.parseBoolean(args.getString("back_history"));
            if (backHistory) {
                // When history-first back is on, the swipe-back gesture is turned off and only the
                // back key navigates.
                setSwipeBackEnabled(false);
            }
        }
        url = args.getString("url");

        // The bar starts hidden and is shown at once only for a non-full-screen page with a known
        // title; otherwise onLoadResource may show it later.
        actionBar.setVisibility(View.GONE); // 优先隐藏，在WebViewClientAdapter中根据条件显示
        if (!fullScreen && showTitle && !TextUtils.isEmpty(title)) {
            actionBar.setVisibility(View.VISIBLE);
            actionBar.setTitle(title);
        }

        if ("share".equals(menu)) {
            // 暂不支持分享
        } else if ("more".equals(menu)) {
            LogManager.error("now not support more menu");
        }
    }

    @Override
    public void onBackPressed() {
        if ((backHistory && webViewContainer.canGoBack()) || webViewContainer.isReady()) {
            webViewContainer.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webViewContainer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webViewContainer.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The container is destroyed before the base class tears down the activity.
        webViewContainer.destroy();
        super.onDestroy();
    }
}
