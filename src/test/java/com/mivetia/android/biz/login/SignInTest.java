/*
 * Drives the app's sign-in paths under Robolectric against StubServer: SMS code sign-in through
 * LoginActivity, VerificationCodeActivity and NicknameActivity; one-pass sign-in on
 * AuthPageActivity; and logout. The one-pass page is reached in one of two ways: from the launcher
 * and Mine tab through StartApp, or directly from Account.login. setUp leaves every test signed
 * out with no SIM. Pages are advanced either by catching the intent the previous page started
 * (nextStarted) and building that activity by hand, or by StartApp.follow. Outcomes from the login
 * callback collect in results, so an empty list means nothing has been reported yet. waitFor keeps
 * idling the main looper while answers from other threads arrive.
 */
package com.mivetia.android.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivetia.android.MainActivity;
import com.mivetia.android.StartApp;
import com.mivetia.android.biz.login.account.Account;
import com.mivetia.android.biz.login.account.AccountImpl;
import com.mivetia.android.biz.login.account.AccountProvider;
import com.mivetia.android.biz.login.activity.LoginActivity;
import com.mivetia.android.biz.login.activity.NicknameActivity;
import com.mivetia.android.biz.login.activity.OnePassLoadingActivity;
import com.mivetia.android.biz.login.activity.VerificationCodeActivity;
import com.mivetia.android.core.ui.bottomlayout.BottomTabLayout;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;
import com.netease.nis.quicklogin.AuthPageActivity;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Sign-in through the Account service, the login pages and the state machine, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Outcomes passed to the login callback, and to any consumer registered later, in arrival
     * order; tests wait on its size.
     */
    private final List<Boolean> results = new ArrayList<>();
    @Rule
    public final StubServerRule stub = new StubServerRule();
    /**
     * Field initializers run in declaration order, so stub is already assigned here and server is
     * the rule's own instance.
     */
    private final StubServer server = stub.server;
    /**
     * Shadow of the system TelephonyManager, set in setUp and changed by sim().
     */
    private ShadowTelephonyManager phone;
    /**
     * Tracks the activities it launches; tearDown finishes them all.
     */
    private final StartApp start = new StartApp();

    @Before
    public void setUp() throws Exception {
        // MMKV has to be initialized before any of its instances are opened, so this comes before
        // the UserManager calls.
        MMKV.initialize(app);
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Every test starts without a SIM; only sim() gives the device a ready SIM and a number.
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // reset then logout, so each test starts signed out whatever an earlier test left in the
        // singleton.
        UserManager.getInstance().reset();
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        start.finishAll();
    }

    /**
     * Polls done, running everything due on the main looper between checks and sleeping 10 ms so
     * work on other threads can post its result; fails after 10 seconds of wall time.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // waitFor declares no checked exceptions, so an interruption is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until an activity targeting page has been started and returns its intent, so the
     * caller can build that activity.
     */
    private Intent nextStarted(Class<? extends Activity> page) {
        // One-element array because the lambda may only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            // Intents for other pages are taken off the queue and dropped, so a later nextStarted
            // for one of them will not find it.
            while (i != null && !page.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(app).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /**
     * Reads tv_msg from the custom toast view; getLatestToast() is null before any toast, which is
     * why the wait below checks it first.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.mivetia.android.core.R.id.tv_msg)).getText().toString();
    }

    /**
     * Starts sign-in with "mine" as the source; every outcome is appended to results.
     */
    private Account startLogin() {
        Account account = AccountProvider.getAccount();
        assertTrue(account instanceof AccountImpl);
        account.login(app, "mine", results::add);
        return account;
    }

    /** Types the phone number on the phone page and asks for a code; returns the code page. */
    private VerificationCodeActivity askCode(String number) {
        // Builds the phone page from the intent that startLogin caused; the consent box is ticked
        // first, so Next depends only on the number.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class)).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // Box ticked but field empty: Next is still disabled, and typing the number enables it.
        assertFalse(login.findViewById(R.id.next_layout).isEnabled());
        ((EditText) login.findViewById(R.id.phone_et)).setText(number);
        assertTrue(login.findViewById(R.id.next_layout).isEnabled());
        login.findViewById(R.id.next_layout).performClick();
        return Robolectric.buildActivity(VerificationCodeActivity.class, nextStarted(VerificationCodeActivity.class)).setup().get();
    }

    /**
     * Puts one character in each child EditText of the code input, in order; e.g. "123456" puts
     * "1" in child 0 and "6" in child 5.
     */
    private static void typeCode(Activity page, String code) {
        ViewGroup input = page.findViewById(R.id.verification_code_input_v);
        for (int i = 0; i < code.length(); i++) ((EditText) input.getChildAt(i)).setText(code.substring(i, i + 1));
    }

    @Test
    public void smsSignInOfNewUserAsksNicknameThenSignsIn() {
        Account account = startLogin();
        VerificationCodeActivity code = askCode("13912345678");
        // The code request reached the server with the typed number as its phone parameter; get()
        // fails if no such request was recorded.
        assertEquals("13912345678", server.received().stream().filter(r -> r.path.equals("/api/v1/login/code")).findFirst().get().p("phone"));

        // Types the code the server last issued; an unknown number goes to the nickname page
        // first.
        typeCode(code, server.lastSmsCode());
        NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class, nextStarted(NicknameActivity.class)).setup().get();
        // Still signed out while the nickname is pending.
        assertFalse(account.isLogin());

        ((EditText) nickname.findViewById(R.id.nick_name_et)).setText("新人");
        nickname.findViewById(R.id.go_tv).performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(true), results);
        assertTrue(account.isLogin());
        assertEquals("新人", account.getUser().getNickName());
        // After the callback reports true, the nickname page finishes itself.
        assertTrue(nickname.isFinishing());
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneSignsInAKnownUser() {
        Account account = startLogin();
        VerificationCodeActivity code = askCode("13800000002");
        // Picks a code sure to differ from the issued one: "111111" if the issued code happens to
        // be "000000", otherwise "000000".
        typeCode(code, "000000".equals(server.lastSmsCode()) ? "111111" : "000000");
        waitFor(() -> ShadowToast.getLatestToast() != null && toast().equals(app.getString(R.string.login_verification_code_error)));
        assertFalse(account.isLogin());
        // A refused code reports nothing to the callback.
        assertTrue(results.isEmpty());

        // Retyping the right code into the same boxes signs in. This number belongs to a known
        // user, so no nickname page appears and the code page finishes.
        typeCode(code, server.lastSmsCode());
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(true), results);
        assertEquals("u2", account.getUser().getUserId());
        assertTrue(code.isFinishing());
    }

    /** A device whose SIM has the given number; the app holds the phone-state permission. */
    private void sim(String number) {
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setDataEnabled(true);
        phone.setLine1Number(number);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** From the launcher as a new user with the given SIM: consent, then the Mine tab, which opens the one-pass page. */
    private Activity onePassPageFromTheMineTab(String number) {
        sim(number);
        start.launchLauncher();
        // Accepts the consent dialog; MainActivity must then appear within 5 seconds.
        start.clickInDialog(com.mivetia.android.R.id.tv_agree);
        Activity main = start.follow(MainActivity.class.getName(), 5000);
        ((ViewGroup) main.findViewById(com.mivetia.android.R.id.bottom_tab_layout)).getChildAt(2).performClick();
        Activity page = start.follow(AuthPageActivity.class.getName(), 5000);
        assertTrue(page instanceof AuthPageActivity);
        // The page shows the number masked as its first three digits, four asterisks, then the
        // rest from the eighth digit; e.g. 13800000001 appears as 138****0001.
        assertTrue(find(page, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(number.substring(0, 3) + "****" + number.substring(7))).isShown());
        return page;
    }

    /**
     * Breadth-first search of the window's view tree from the decor view, returning the first view
     * that matches. Children are appended while the loop runs, so views.size() is read again on
     * each pass. Throws AssertionError when nothing matches, so it also serves as an existence
     * check.
     */
    private static View find(Activity page, Predicate<View> which) {
        List<View> views = new ArrayList<>(List.of(page.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            if (which.test(views.get(i))) return views.get(i);
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) views.get(i);
                for (int j = 0; j < g.getChildCount(); j++) views.add(g.getChildAt(j));
            }
        }
        throw new AssertionError("no such view");
    }

    /**
     * The one-pass button is found by its login_one_pass label.
     */
    private View loginButton(Activity page) {
        return find(page, v -> v instanceof Button && ((Button) v).getText().toString().equals(app.getString(R.string.login_one_pass)));
    }

    @Test
    public void onePassWithThePrivacyBoxUntickedGetsNoToken() {
        Activity page = onePassPageFromTheMineTab("13800000001");
        CheckBox box = (CheckBox) find(page, v -> v instanceof CheckBox);
        // The privacy box starts ticked; one click unticks it.
        assertTrue(box.isChecked());
        box.performClick();
        loginButton(page).performClick();
        start.idle(500);
        // After 500 ms of StartApp.idle, no one-pass request may have been recorded, the page
        // stays open and nobody is signed in.
        assertNull(server.lastReceived("/api/v1/login/onepass"));
        assertFalse(page.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void onePassSignsInTheSimsKnownNumberAndEndsOnTheMineTab() {
        Activity page = onePassPageFromTheMineTab("13800000001");
        loginButton(page).performClick();
        // the loading dialog shows; the app holds it weakly, so its dismissal on the page's end waits on the collector
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Success returns to MainActivity within 5 seconds.
        Activity main = start.follow(MainActivity.class.getName(), 5000);
        assertTrue(main instanceof MainActivity);
        assertEquals("u1", UserManager.getInstance().getUser().getUserId());
        // MainActivity is still on tab 2, where the flow began.
        assertEquals(2, ((BottomTabLayout) main.findViewById(com.mivetia.android.R.id.bottom_tab_layout)).getCurrentTab());
        // the sign-in's answer may end the page while another page's lifecycle step runs the looper: let it be destroyed
        start.idle(0);
        assertTrue(page.isDestroyed());
        // Each element's get() gives the activity or null; a null fails the instanceof check and
        // so passes, and any OnePassLoadingActivity found must be destroyed.
        assertTrue(start.launched.stream().allMatch(c -> !(c.get() instanceof OnePassLoadingActivity) || c.get().isDestroyed()));
    }

    @Test
    public void onePassWithANewNumberOpensTheNicknamePage() {
        Activity page = onePassPageFromTheMineTab("13912345670");
        loginButton(page).performClick();
        // A number with no known user leads to the nickname page, and the one-pass page is
        // destroyed on the way.
        assertTrue(start.follow(NicknameActivity.class.getName(), 5000) instanceof NicknameActivity);
        assertTrue(page.isDestroyed());
    }

    @Test
    public void otherPhoneOnTheOnePassPageOpensTheSmsLogin() {
        Activity page = onePassPageFromTheMineTab("13800000001");
        // the page is drawn on the config's dark background, where the app's white text shows
        View body = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Compares the resource the background was created from, not its colour.
        assertEquals(R.drawable.login_one_pass_bg, shadowOf(body.getBackground()).getCreatedFromResId());
        page.findViewById(R.id.login_other_phone_tv).performClick();
        assertTrue(start.follow(LoginActivity.class.getName(), 5000) instanceof LoginActivity);
    }

    @Test
    public void onePassServerErrorFallsBackToThePhonePage() {
        sim("13800000001");
        // With the server shut down before any request, the one-pass call cannot succeed.
        server.shutdown();
        startLogin();
        // Builds the one-pass page straight from the intent that startLogin caused, without the
        // launcher.
        loginButton(Robolectric.buildActivity(AuthPageActivity.class, nextStarted(AuthPageActivity.class)).setup().get()).performClick();
        // The failure falls back to the phone page with the login_one_pass_fail toast, and no
        // outcome reaches the callback.
        nextStarted(LoginActivity.class);
        assertEquals(app.getString(R.string.login_one_pass_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void logoutClearsUserAndCookies() {
        sim("13800000001");
        Account account = startLogin();
        // Signs in by one-pass; results[0] becomes true.
        loginButton(Robolectric.buildActivity(AuthPageActivity.class, nextStarted(AuthPageActivity.class)).setup().get()).performClick();
        waitFor(() -> !results.isEmpty());
        assertTrue(account.isLogin());

        // With results registered as a login consumer too, logout's false lands at results[1].
        account.registerLoginConsumer(results::add);
        account.logout();
        waitFor(() -> results.size() == 2);
        assertEquals(false, results.get(1));
        assertFalse(account.isLogin());
        // the device id is fetched again after the logout request, without the old cookies (other requests may come between)
        java.util.function.Supplier<java.util.Optional<StubServer.Received>> fetched = () -> server.received().stream()
                .dropWhile(r -> !r.path.equals("/api/v1/login/logout")).filter(r -> r.path.equals("/api/v1/login/deviceid")).findFirst();
        waitFor(() -> fetched.get().isPresent());
        // The viewer recorded for that deviceid request must be null.
        assertNull(fetched.get().get().viewer);
    }
}
