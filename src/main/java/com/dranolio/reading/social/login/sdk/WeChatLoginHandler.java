/*
 * Starts a WeChat OAuth authorization through the IWXAPI SDK and turns the SDK's auth response
 * into LoginCallback calls. The constructor creates the API object and registers it with the
 * configured app id. login then sends a SendAuth request using a scope and state read once from
 * AppConfig. The response arrives later as an Intent, which must be passed to
 * handleActivityResult; that method dispatches it through handleIntent to the callback stored by
 * the constructor.
 */
package com.dranolio.reading.social.login.sdk;

import android.app.Activity;
import android.content.Intent;

import com.dranolio.reading.social.AppConfig;
import com.dranolio.reading.social.login.LoginCallback;
import com.dranolio.reading.social.login.LoginResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.OkHttpClient;

public class WeChatLoginHandler extends SdkLoginHandler {
    private IWXAPI wxApi;
    private OkHttpClient httpClient;

    private static final String scope;
    private static final String state;
    private LoginCallback callback;
    private boolean keepLogin;

    static {
        AppMethodBeat.i(11066);
        // Scope and state are read once when the class is initialized, so later AppConfig changes
        // never reach login requests.
        scope = AppConfig.getInstance().getWxScope();
        state = AppConfig.getInstance().getWxState();
        AppMethodBeat.o(11066);
    }

    public WeChatLoginHandler(Activity activity, LoginCallback callback, boolean keepLogin) {
        super(activity, callback, keepLogin);
        AppMethodBeat.i(11063);
        this.callback = callback;
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), AppConfig.getInstance().getWxAppId());
        wxApi.registerApp(AppConfig.getInstance().getWxAppId());
        httpClient = new OkHttpClient();
        this.keepLogin = keepLogin;
        AppMethodBeat.o(11063);
    }

    @Override
    public void login(Activity activity, LoginCallback callback, boolean keepLogin) {
        AppMethodBeat.i(11064);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        // Only sends the request; nothing reaches the callback here, because the outcome comes
        // back through handleActivityResult.
        wxApi.sendReq(req);
        AppMethodBeat.o(11064);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(11065);
        wxApi.handleIntent(data, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                AppMethodBeat.i(11067);
                // Responses of any other class or command type are ignored and notify no callback.
                if (baseResp instanceof SendAuth.Resp && baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            // resp.code is a String, so this call picks the (type, message)
                            // constructor: the auth code lands in the message field, credential
                            // stays null, and the type code is 3.
                            callback.onSuccess(new LoginResult(3, resp.code));
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            callback.onCancel();
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            callback.onFailure(new Exception("Wx auth denied"));
                            break;
                        case BaseResp.ErrCode.ERR_UNSUPPORT:
                            callback.onFailure(new Exception("Wx UnSupport"));
                            break;
                        case BaseResp.ErrCode.ERR_SENT_FAILED:
                            callback.onFailure(new Exception("Wx sent failed"));
                            break;
                        default:
                            // Any error code not listed above becomes a generic failure.
                            callback.onFailure(new Exception("Wx auth error"));
                            break;
                    }
                }
                AppMethodBeat.o(11067);
            }
        });
        AppMethodBeat.o(11065);
    }
}
