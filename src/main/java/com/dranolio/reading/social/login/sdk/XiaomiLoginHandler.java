/*
 * Runs Xiaomi OAuth login in two stages on AsyncTask workers. login builds an XiaomiOAuthorize
 * with the configured app id, redirect URL and two scopes, and fetchAccessToken waits on the
 * resulting future in the background to build an OAuthToken. Without keepLogin the token alone is
 * delivered as success. With keepLogin it is first sent as a partial result, then fetchUserInfo
 * calls the openidV2 and profile open APIs, parses both JSON replies into the nested classes and
 * delivers token plus profile. Errors found in doInBackground are reported from the worker thread,
 * while results are delivered in onPostExecute on the UI thread.
 */
package com.dranolio.reading.social.login.sdk;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dranolio.reading.social.AppConfig;
import com.dranolio.reading.social.login.LoginCallback;
import com.dranolio.reading.social.login.LoginResult;
import com.dranolio.reading.social.login.model.LoginCredential;
import com.dranolio.reading.social.login.model.OAuthToken;
import com.dranolio.reading.social.login.model.UserProfile;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.bn.utils.coreutils.JsonUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class XiaomiLoginHandler extends SdkLoginHandler {
    private LoginCallback callback;
    /**
     * Context for the open API calls in fetchUserInfo; login uses its own activity argument
     * instead.
     */
    private Activity activity;
    /**
     * Shared across fetchUserInfo calls: it is created once, then overwritten with each new openId
     * and nickname.
     */
    private UserProfile userInfo;
    /**
     * The constructor's value picks the one-stage or two-stage flow in deliverToken.
     */
    private boolean keepLogin;

    public XiaomiLoginHandler(Activity activity, LoginCallback callback, boolean keepLogin) {
        super(activity, callback, keepLogin);
        this.callback = callback;
        this.keepLogin = keepLogin;
        this.activity = activity;
    }

    @Override
    public void login(Activity activity, LoginCallback callback, boolean keepLogin) {
        AppMethodBeat.i(11068);
        WeakReference<Activity> ref = new WeakReference<>(activity);

        XiaomiOAuthorize authorize = new XiaomiOAuthorize()
                .setAppId(AppConfig.getInstance().getXiaomiAppId())
                .setRedirectUrl(AppConfig.getInstance().getXiaomiRedirectUrl())
                .setScope(new int[]{
                        AppConfig.getInstance().getXiaomiPrimaryScope(),
                        AppConfig.getInstance().getXiaomiSecondaryScope()});

        // startGetAccessToken returns a future; the wait for the user's authorization happens in
        // fetchAccessToken's background task.
        fetchAccessToken(authorize
                .startGetAccessToken(ref.get()));
        AppMethodBeat.o(11068);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Resolves the future off the UI thread and maps the outcome. A failed result or a caught
     * exception goes to reportError and yields null; otherwise the access token, MAC key and MAC
     * algorithm are copied into a new OAuthToken.
     */
    private void fetchAccessToken(final XiaomiOAuthFuture<XiaomiOAuthResults> future) {
        AppMethodBeat.i(11069);
        new AsyncTask<Void, Void, OAuthToken>() {

            @Override
            protected OAuthToken doInBackground(Void... params) {
                AppMethodBeat.i(11071);
                OAuthToken credential;
                try {
                    // getResult waits for the authorization to finish, which is why it runs in
                    // doInBackground.
                    XiaomiOAuthResults results = future.getResult();
                    // An error result reaches the callback with only its message, from the worker
                    // thread, and null is returned so deliverToken stops.
                    if (results.hasError()) {
                        int errCode = results.getErrorCode();
                        String errMsg = results.getErrorMessage();
                        reportError(null, callback, new Exception(errMsg));
                        AppMethodBeat.o(11071);
                        return null;
                    }
                    credential = new OAuthToken();
                    credential.setAccessToken(results.getAccessToken());
                    credential.setMacAlgorithm(results.getMacAlgorithm());
                    credential.setMacKey(results.getMacKey());
                } catch (IOException | OperationCanceledException | XMAuthericationException e) {
                    reportError(null, callback, e);
                    AppMethodBeat.o(11071);
                    return null;
                }
                AppMethodBeat.o(11071);
                return credential;
            }

            @Override
            protected void onPostExecute(OAuthToken token) {
                AppMethodBeat.i(11073);
                deliverToken(token);
                AppMethodBeat.o(11073);
            }

            protected void deliverToken(OAuthToken token) {
                AppMethodBeat.i(11072);
                // A null token means the failure was already passed to reportError in
                // doInBackground, so returning here avoids a second callback.
                if (token == null) {
                    AppMethodBeat.o(11072);
                    return;
                }
                //如果是保持登录，则拉取用户信息，否则返回token
                if (keepLogin) {
                    // The token is handed out as a partial result before the profile request
                    // starts, so the caller holds it even if that request fails.
                    if (callback != null) {
                        callback.onPartialResult(token);
                    }
                    fetchUserInfo(token);
                } else {
                    if (callback != null) {
                        // Type code 4 with only the token; profile stays null.
                        callback.onSuccess(new LoginResult(4, token));
                    }
                }
                AppMethodBeat.o(11072);
            }
        }.execute();
        AppMethodBeat.o(11069);
    }

    /**
     * Requests the open ID and profile for an OAuthToken and completes the login with both. Input
     * that is null, is not an OAuthToken or has an empty access token returns silently, with no
     * callback at all. Both open API futures are created on the calling thread and resolved in
     * order in a background task.
     */
    public void fetchUserInfo(LoginCredential credential) {
        AppMethodBeat.i(11070);
        if (credential == null || !(credential instanceof OAuthToken) || TextUtils.isEmpty(credential.getAccessToken())) {
            AppMethodBeat.o(11070);
            return;
        }
        final OAuthToken token = (OAuthToken) credential;
        final XiaomiOAuthFuture<String> openIdFuture = new XiaomiOAuthorize()
                .callOpenApi(activity, AppConfig.getInstance().getXiaomiAppId(),
                        "/user/openidV2",
                        token.getAccessToken(),
                        token.getMacKey(),
                        token.getMacAlgorithm());
        final XiaomiOAuthFuture<String> profileFuture = new XiaomiOAuthorize()
                .callOpenApi(activity, AppConfig.getInstance().getXiaomiAppId(),
                        "/user/profile",
                        token.getAccessToken(),
                        token.getMacKey(),
                        token.getMacAlgorithm());
        new AsyncTask<Void, Void, UserProfile>() {

            @Override
            protected UserProfile doInBackground(Void... params) {
                AppMethodBeat.i(11075);
                UserProfile credential;
                try {
                    String openIdJson = openIdFuture.getResult();
                    // The open ID is awaited first, then the profile; if the first throws, the
                    // second is never awaited and the catch block reports the error.
                    String profileJson = profileFuture.getResult();
                    // An empty reply from either API fails the whole step, although below only the
                    // open ID is required.
                    if (TextUtils.isEmpty(openIdJson) || TextUtils.isEmpty(profileJson)) {
                        reportError(null, callback, new Exception("获取用户信息失败"));
                        AppMethodBeat.o(11075);
                        return null;
                    }
                    if (userInfo == null) {
                        userInfo = new UserProfile();
                    }
                    String openId = null;
                    String nickName = null;
                    // The anonymous TypeToken subclasses keep the generic argument, so the JSON
                    // data object is parsed as XiaomiOpenId or XiaomiProfile.
                    ApiResponse<XiaomiOpenId> openIdResp = JsonUtils.fromJson(openIdJson,
                            new TypeToken<ApiResponse<XiaomiOpenId>>() {
                            }.getType());
                    ApiResponse<XiaomiProfile> profileResp = JsonUtils.fromJson(profileJson,
                            new TypeToken<ApiResponse<XiaomiProfile>>() {
                            }.getType());
                    if (openIdResp != null && openIdResp.getData() != null) {
                        openId = openIdResp.getData().getOpenId();
                    }
                    if (profileResp != null && profileResp.getData() != null) {
                        nickName = profileResp.getData().getNick();
                    }
                    // Only a missing open ID is fatal. For example, a profile reply whose data is
                    // null leaves nickName null, and the login still succeeds with an open ID and
                    // no nickname.
                    if (TextUtils.isEmpty(openId)) {
                        reportError(null, callback, new Exception("获取openid失败"));
                        AppMethodBeat.o(11075);
                        return null;
                    }
                    userInfo.setOpenId(openId);
                    userInfo.setNickName(nickName);
                    // token is the same object as credential, so the open ID written here is also
                    // carried by the credential that deliverProfile sends.
                    token.setOpenId(openId);
                    credential = userInfo;
                } catch (IOException | OperationCanceledException | XMAuthericationException e) {
                    reportError(null, callback, e);
                    AppMethodBeat.o(11075);
                    return null;
                }
                AppMethodBeat.o(11075);
                return credential;
            }

            @Override
            protected void onPostExecute(UserProfile profile) {
                AppMethodBeat.i(11077);
                deliverProfile(profile);
                AppMethodBeat.o(11077);
            }

            // A null profile means doInBackground already reported the failure. The result pairs
            // the method's credential, now carrying the open ID, with the shared userInfo, and
            // anything thrown by onSuccess is routed to reportError instead of escaping.
            protected void deliverProfile(UserProfile profile) {
                AppMethodBeat.i(11076);
                if (profile != null) {
                    try {
                        callback.onSuccess(new LoginResult(
                                4,
                                credential,
                                userInfo));
                    } catch (Throwable th) {
                        reportError(null, callback, th);
                    }
                }
                AppMethodBeat.o(11076);
            }
        }.execute();
        AppMethodBeat.o(11070);
    }

    /**
     * Target for the profile reply's data object; JSON keys are mapped to fields through
     * SerializedName.
     */
    public static class XiaomiProfile {
        @SerializedName("miliaoNick")
        private String nick;

        @SerializedName("miliaoIcon")
        private String icon;

        @SerializedName("unionId")
        private String unionId;

        private XiaomiProfile() {
        }

        public String getNick() {
            return nick;
        }
    }


    /**
     * Target for the openidV2 reply's data object.
     */
    public static class XiaomiOpenId {
        @SerializedName("openId")
        private String openId;

        private XiaomiOpenId() {
        }

        public String getOpenId() {
            return openId;
        }
    }

    /**
     * Envelope of both open API replies; the TypeToken at each parse call fixes T.
     */
    public static class ApiResponse<T> {
        @SerializedName("code")
        private int code;

        @SerializedName("result")
        private String result;

        @SerializedName("description")
        private String description;

        @SerializedName("data")
        private T data;

        private ApiResponse() {
        }

        public T getData() {
            return data;
        }
    }
}
