/*
 * Robolectric tests of the settings, about, inspect, user-info edit and mine screens, run against
 * a stub server after the same SMS sign-in in start. Sign-out is judged by
 * signedOutWithANewDeviceId, which needs a logout request followed by a device id request in the
 * server's log, plus a signed-out user with a stored device id. Screens are opened by route, by
 * clicking and taking the recorded intent, or built directly, and results between activities are
 * fed back with receiveResult. stop resets the debug and test-environment settings that the about
 * and inspect tests change, then the user and cookies.
 */
package com.mivetia.android.biz.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivetia.android.StartApp;
import com.mivetia.android.biz.login.UserManager;
import com.mivetia.android.biz.login.service.LoginService;
import com.mivetia.android.biz.settings.activity.AboutActivity;
import com.mivetia.android.biz.settings.activity.InspectActivity;
import com.mivetia.android.biz.settings.activity.UserInfoEditActivity;
import com.mivetia.android.biz.settings.activity.UserNameEditActivity;
import com.mivetia.android.biz.settings.activity.SettingActivity;
import com.mivetia.android.core.net.ApiClient;
import com.mivetia.android.core.prefs.AppPrefs;
import com.mivetia.android.core.router.AppRoutes;
import com.mivetia.android.core.router.DeepLinkRouter;
import com.mivetia.android.core.ui.checkitem.PreferenceItem;
import com.mivetia.android.core.utils.TestEnvUtils;
import com.mivetia.android.core.utils.UrlConfig;
import com.mivetia.android.webview.WebViewContainer;
import com.mivetia.android.webview.WebViewEx;
import com.mivetia.android.webview.WebWhiteList;
import com.mivetia.android.webview.activity.CommonWebViewActivity;
import com.mivetia.android.webview.js.WebViewJsBridge;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;
import com.sankuai.waimai.router.Router;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Settings, its sign-out, and the about screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Taken when the test object is built, before the rule and start run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final StubServer server = stub.server;

    @Before
    public void start() throws Exception {
        MMKV.initialize(app);
        // Both are set up before any test, since the settings screen is started by its /setting
        // path.
        AppRoutes.registerServices();
        Router.init(new DeepLinkRouter(app));
        LoginService login = LoginService.getInstance();
        login.getMessageCode("13800000001").blockingFirst();
        // lastSmsCode is the code the stub issued for the request just before; blockingFirst makes
        // sign-in finish before each test.
        UserManager.getInstance().updateUser(login.login("13800000001", server.lastSmsCode()).blockingFirst().getData());
    }

    @After
    public void stop() throws Exception {
        // The about test toggles debug mode and the inspect test saves a test environment, so both
        // are set back to off and empty here.
        AppPrefs.setDebugMode(false);
        TestEnvUtils.setTestFlag(0);
        TestEnvUtils.setTestEnvInput("");
        UserManager.getInstance().reset();
        ApiClient.getInstance().clearCookies();
    }

    /**
     * Up to 500 rounds of 20 ms real sleep (about 10 s), each followed by running the main
     * looper's pending work; on failure the message lists every request the server received.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.received().toString(), done.getAsBoolean());
    }

    /** Sign-out ends with the device id fetched again after the logout request. */
    private boolean signedOutWithANewDeviceId() {
        java.util.List<StubServer.Received> all = server.received();
        int logout = -1;
        // Keeps overwriting, so logout ends as the index of the last logout request, or -1 if
        // there was none.
        for (int i = 0; i < all.size(); i++) if (all.get(i).path.equals("/api/v1/login/logout")) logout = i;
        // Only requests after that logout are scanned, and the logout >= 0 check ends the loop at
        // once when there was none; for paths login, logout, deviceid, logout is 1 and the
        // deviceid at index 2 matches.
        for (int i = logout + 1; logout >= 0 && i < all.size(); i++) {
            if (all.get(i).path.equals("/api/v1/login/deviceid")) {
                // Finding the request is not enough: the user must also be signed out and a device
                // id stored.
                return !UserManager.getInstance().isLoggedIn() && !AppPrefs.getDeviceId().isEmpty();
            }
        }
        return false;
    }

    @Test
    public void settingsOpenByRouteAndSignOutEndsTheSession() throws Exception {
        // A bare activity serves as the context the route starts from, so its recorded intent can
        // be read back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.startUri(from, "/setting");
        Intent opened = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        View exit = activity.findViewById(R.id.setting_exit);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        // Idling shows the confirmation dialog that the exit row opens, so its confirm view can be
        // clicked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.mivetia.android.core.R.id.confirmView).performClick();
        // The screen finishes at once; the logout and device id requests are awaited afterwards.
        assertTrue(activity.isFinishing());
        waitFor(this::signedOutWithANewDeviceId);
    }

    @Test
    public void helpOpensTheAppsOwnPageWhoseScriptReachesTheBridge() throws Exception {
        WebWhiteList.INSTANCE.loadRemoteWhiteList(); // as the app does at start
        // Waits until the loaded list allows scripts on the help page before the page is opened.
        waitFor(() -> WebWhiteList.INSTANCE.isAllowedJsUrl(UrlConfig.INSTANCE.getHelpUrl()));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_help).performClick();
        Intent opened = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());

        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, opened).setup().get();
        WebViewEx web = ((WebViewContainer) page.findViewById(R.id.web_view_container)).getWebViewEx();
        // getView is cast to the platform WebView to reach its shadow, which records the loaded
        // URL and the registered script interfaces.
        ShadowWebView engine = Shadows.shadowOf((android.webkit.WebView) web.getView());
        assertEquals(UrlConfig.INSTANCE.getHelpUrl(), engine.getLastLoadedUrl());
        WebViewJsBridge bridge = (WebViewJsBridge) engine.getJavascriptInterface("jsBridge");
        // The bridge is called as page script would call it, by name with a JSON argument; a reply
        // starting with code 0 shows the call went through.
        assertTrue(bridge.invoke("getApkVersion", "{\"appPackageName\":\"" + app.getPackageName() + "\"}").startsWith("{\"code\":0"));
    }

    @Test
    public void aboutShowsTheVersionAndSevenTapsToggleDebugMode() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) activity.findViewById(R.id.tv_summary)).getText().toString());

        View icon = activity.findViewById(R.id.iv_icon);
        // Six taps leave debug mode off, the seventh turns it on, and seven more turn it off
        // again.
        for (int i = 0; i < 6; i++) icon.performClick();
        assertFalse(AppPrefs.isDebugMode());
        icon.performClick();
        assertTrue(AppPrefs.isDebugMode());
        for (int i = 0; i < 7; i++) icon.performClick();
        assertFalse(AppPrefs.isDebugMode());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The text read is the toast for debug mode going off, which asks for a restart of the
        // app.
        assertEquals("debug模式关闭,请重启app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutRunsTheUpdateCheck() throws Exception {
        AboutActivity activity = (AboutActivity) new StartApp().launch(new Intent(app, AboutActivity.class));
        PreferenceItem update = activity.findViewById(R.id.setting_version_update);
        update.performClick();
        // The update check answers over the network, so the test polls until the update dialog is
        // showing, then reads its release notes.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复问题，提升稳定性", ((TextView) dialog.findViewById(com.mivetia.android.R.id.contentTv)).getText().toString());

        // on mobile data: 立即升级, then 升级 in the size question, downloads the package and installs it
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 100, 100, 100); // the device's free storage
        dialog.findViewById(com.mivetia.android.R.id.updatePairTv).performClick();
        // Positive button of the size question that follows on mobile data.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs in the background; the test waits for the install intent it ends with.
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through the app's FileProvider authority, with the
        // package-archive MIME type.
        assertEquals("com.mivetia.android.fileprovider", install.getData().getAuthority());
        assertTrue(server.lastReceived("/static/update.apk") != null);
        dialog.dismiss(); // the upgrade dialog guard is static: cleared on dismiss
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inspectSavingAnEnvironmentSignsOutAndRestartsTheApp() throws Exception {
        // The controller is kept so the screen can be destroyed later, which is when the restart
        // is started.
        ActivityController<InspectActivity> controller = Robolectric.buildActivity(InspectActivity.class).setup();
        InspectActivity activity = controller.get();
        ((android.widget.EditText) activity.findViewById(R.id.key_input_net)).setText("http://test.invalid/");
        activity.findViewById(R.id.btn_save_net).performClick();
        waitFor(this::signedOutWithANewDeviceId);
        assertEquals(4, TestEnvUtils.getTestFlag());

        android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // One app task is given to the activity manager and earlier recorded intents are cleared,
        // so the next started intent is the one that destroying the screen produces.
        Shadows.shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        Shadows.shadowOf(app).clearNextStartedActivities();
        controller.pause().stop().destroy();
        Intent rebirth = Shadows.shadowOf(app).getNextStartedActivity();
        // The restart goes through ProcessPhoenix, whose activity relaunches the process.
        assertEquals("com.jakewharton.processphoenix.ProcessPhoenix", rebirth.getComponent().getClassName());
    }

    @Test
    public void inspectRefusesTheCustomEnvironmentWhileNoneIsSavedAndKeepsTheSession() {
        ActivityController<InspectActivity> controller = Robolectric.buildActivity(InspectActivity.class).setup();
        android.widget.Spinner envs = controller.get().findViewById(R.id.test_env_change_spinner);
        // Position 4 is picked with no custom environment saved; once the looper has run, the
        // empty-input toast is shown and the spinner is back at 0.
        envs.setSelection(4);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("输入环境为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, envs.getSelectedItemPosition());
        // Refusing leaves the session in place.
        assertTrue(UserManager.getInstance().isLoggedIn());

        Shadows.shadowOf(app).clearNextStartedActivities();
        controller.pause().stop().destroy();
        // No restart intent is recorded on destroy, unlike after a save.
        assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingsUserRowOpensTheEditScreenWhichShowsWhatTheNameEditorSaved() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_user).performClick();
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(UserInfoEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Request code 2 is the one the settings screen uses for the edit screen.
        assertEquals(2, edit.requestCode);

        UserInfoEditActivity activity = Robolectric.buildActivity(UserInfoEditActivity.class, edit.intent).setup().get();
        PreferenceItem name = activity.findViewById(R.id.nickNamePi);
        // The summary shows the signed-in user's name.
        assertEquals("阿青", name.getSummary());
        name.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(UserNameEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        // receiveResult feeds the editor's result to the edit screen's result handling, as if the
        // editor had finished with extra_name set.
        shadow.receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("extra_name", "新阿青"));
        assertEquals("新阿青", name.getSummary());
        // After the name changed, the edit screen sets its own result to OK for the settings
        // screen that started it.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void mineTabOpensSettingsAndTheAvatarPreview() throws Exception {
        com.mivetia.android.biz.login.bean.UserInfo info = new com.mivetia.android.biz.login.bean.UserInfo();
        info.setUserId("u1");
        Intent intent = new Intent(app, com.mivetia.android.biz.userinfo.activity.UserActivity.class)
                .putExtra("userId", "u1").putExtra("userInfo", info).putExtra("frompath", "test");
        ActivityController<com.mivetia.android.biz.userinfo.activity.UserActivity> page = Robolectric.buildActivity(com.mivetia.android.biz.userinfo.activity.UserActivity.class, intent).setup();
        Activity mine = page.get();
        // The container must hold a MineFragment, as the cast expects for the signed-in u1.
        com.mivetia.android.biz.userinfo.fragment.MineFragment tab = (com.mivetia.android.biz.userinfo.fragment.MineFragment)
                page.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // the name shows from the signed-in account at once; the server's answer comes with the page's videos
        waitFor(() -> "阿青".equals(((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString()) && tab.getVideoHome() != null);

        mine.findViewById(R.id.iv_user_edit).performClick();
        // Idling lets the click's work run before the recorded intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.iv_user_icon).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent preview = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(com.mivetia.android.biz.settings.activity.PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is told whose avatar to show through userId.
        assertEquals("u1", preview.getStringExtra("userId"));
        // The page is closed within the test, since stop does not close it.
        page.pause().stop().destroy();
    }
}
