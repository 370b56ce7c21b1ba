/*
 * Exercises the profile editing screens against the stub server with a signed-in user. start
 * registers routes and makes sure an Account service exists, adding AccountImpl when the router
 * has none. It then logs in through LoginService and stores the returned user in UserManager, so
 * every screen opens with the server's profile. Each test drives a screen by clicks and idles the
 * main looper so dialogs and callbacks run. It then checks the request the server saw, the
 * UserManager user, and the activity's result code and extras. stop clears ApiClient cookies
 * between tests.
 */
package com.mivetia.android.biz.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.mivetia.android.biz.login.UserManager;
import com.mivetia.android.biz.login.account.Account;
import com.mivetia.android.biz.login.account.AccountImpl;
import com.mivetia.android.biz.login.service.LoginService;
import com.mivetia.android.biz.settings.activity.PhotoPreviewActivity;
import com.mivetia.android.biz.settings.activity.PrivacyActivity;
import com.mivetia.android.biz.settings.activity.UserDescriptionEditActivity;
import com.mivetia.android.biz.settings.activity.UserInfoEditActivity;
import com.mivetia.android.biz.settings.activity.UserNameEditActivity;
import com.mivetia.android.biz.settings.c.SettingsPrefs;
import com.mivetia.android.core.net.ApiClient;
import com.mivetia.android.core.router.AppRoutes;
import com.mivetia.stubserver.StubServer;
import com.mivetia.stubserver.StubServerRule;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Profile edits against the server stand-in: name, description, gender, birthday, avatar, privacy. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final StubServer server = stub.server;

    @Before
    public void start() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppContext.init(RuntimeEnvironment.getApplication());
        AppRoutes.registerServices();
        // AccountImpl is registered only when lookup returns null, so a second start in the same
        // process does not register it again.
        if (Router.getService(Account.class, "Account") == null) {
            ServiceLoader.put(Account.class, "Account", AccountImpl.class, true);
        }
        LoginService login = LoginService.getInstance();
        // The code request must come first, because lastSmsCode reads the code that this request
        // made the server issue.
        login.getMessageCode("13800000001").blockingFirst();
        UserManager.getInstance().updateUser(login.login("13800000001", server.lastSmsCode()).blockingFirst().getData());
    }

    @After
    public void stop() throws Exception {
        ApiClient.getInstance().clearCookies();
    }

    /**
     * Same polling as in the other tests, but with 1000 rounds of 20 ms, about twenty seconds, and
     * no request log in the failure message.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Confirms the most recent dialog through core's confirmView id, then idles so the work the
     * confirm handler posts gets to run.
     */
    private static void clickDialogConfirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.mivetia.android.core.R.id.confirmView).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nameEditorRefusesAnEmptyNameAndSavesANewOne() throws Exception {
        UserNameEditActivity activity = Robolectric.buildActivity(UserNameEditActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.editNameView);
        // The field opens prefilled with the nickname from the login response.
        assertEquals("阿青", input.getText().toString());

        // An empty name is rejected on the device: a dialog shows the format error and no rename
        // request reaches the server.
        input.setText("");
        activity.findViewById(R.id.confirmView).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("昵称格式输⼊错误，请重新输⼊",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.mivetia.android.core.R.id.descView)).getText().toString());
        assertNull(server.lastReceived("/api/v1/user/edit/name"));

        input.setText("新阿青");
        // A valid name first raises a confirmation dialog, and only confirming it saves. The
        // activity then finishes with RESULT_OK, puts the new name in extra_name and updates the
        // UserManager user.
        activity.findViewById(R.id.confirmView).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        clickDialogConfirm();
        waitFor(activity::isFinishing);
        assertEquals("新阿青", UserManager.getInstance().getUser().getNickName());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("新阿青", shadow.getResultIntent().getStringExtra("extra_name"));
        assertNotNull(server.lastReceived("/api/v1/user/edit/name"));
    }

    @Test
    public void descriptionEditorSavesToTheServerAndTheAccount() throws Exception {
        UserDescriptionEditActivity activity = Robolectric.buildActivity(UserDescriptionEditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editDescView)).setText("傍晚常在湖边");
        // There is no confirmation step here: one click saves, updates the account and sets
        // extra_desc on the result.
        activity.findViewById(R.id.confirmView).performClick();
        waitFor(activity::isFinishing);
        assertEquals("傍晚常在湖边", UserManager.getInstance().getUser().getUserDesc());
        assertEquals("傍晚常在湖边", Shadows.shadowOf(activity).getResultIntent().getStringExtra("extra_desc"));
    }

    @Test
    public void genderAndBirthdayAreSavedThroughTheEditScreen() throws Exception {
        UserInfoEditActivity activity = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        // Gender is picked in a dialog. Choosing male stores gender 0 and changes the row summary.
        activity.findViewById(R.id.genderPi).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_male).performClick();
        waitFor(() -> UserManager.getInstance().getUser().getGender() == 0);
        assertEquals("男", ((com.mivetia.android.core.ui.checkitem.PreferenceItem) activity.findViewById(R.id.genderPi)).getSummary());

        activity.findViewById(R.id.birthdayPi).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May, and the saved birthday reads
        // 1999-05-06.
        picker.updateDate(1999, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1999-05-06".equals(UserManager.getInstance().getUser().getBirthday()));
        // A changed field makes the edit screen return RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void anAvatarPickedAndCroppedIsUploaded() throws Exception {
        // Toasts from earlier tests are cleared so the wait below sees only this test's toast.
        ShadowToast.reset();
        // The empty icon URL opens the preview with no current avatar; userId u1 is the uploader
        // the server should see.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra("userId", "u1").putExtra("user_icon_url", "");
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, start).setup().get();

        activity.findViewById(R.id.changeTextView).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a content URI from the pick makes the screen start a crop intent for it.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop output path comes from the crop intent's EXTRA_OUTPUT. The test writes a 64x64
        // JPEG there itself, as a crop app would.
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream s = new FileOutputStream(out)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, s);
        }
        // An OK result from the crop starts the upload, which sends the file base64-encoded in the
        // icon field.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The success toast (toolbox ToastUtils2) is a text toast with no view on this SDK.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        StubServer.Received upload = server.lastReceived("/api/v1/user/edit/icon");
        assertNotNull(upload);
        // viewer is the user id the server attributed the request to.
        assertEquals("u1", upload.viewer);
        // The first two decoded bytes, FF D8, are the JPEG start-of-image marker, which shows that
        // the written JPEG file was what got sent.
        byte[] jpeg = android.util.Base64.decode(upload.p("icon"), android.util.Base64.NO_WRAP);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void privacySwitchIsKept() {
        // The switch starts checked. One click turns it off, and SettingsPrefs reflects the change
        // synchronously, with no waiting.
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        androidx.appcompat.widget.SwitchCompat sw = activity.findViewById(R.id.switchButton);
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(SettingsPrefs.INSTANCE.isPersonalized());
    }
}
