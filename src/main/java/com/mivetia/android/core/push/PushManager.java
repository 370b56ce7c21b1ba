/*
 * Manages registration with the push service and the registration id it issues. scheduleRetry
 * registers and re-arms itself every 20 seconds, up to three attempts, until cancelRetry is
 * called; the receiver calls cancelRetry once registration succeeds. The receiver then hands the
 * id to setRegId, which keeps it in memory and in PushRegIdHolder and uploads it for a logged-in
 * account. onPushMessage and onPushClicked only forward to PushHandler. regId, the timer and the
 * counter are static and shared by all callers; only scheduleRetry and cancelRetry synchronise on
 * the class.
 */
package com.mivetia.android.core.push;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushConfiguration;
import com.mivetia.android.biz.login.account.Account;
import com.mivetia.android.biz.login.account.AccountProvider;
import com.mivetia.android.core.net.exception.ErrorCodeException;
import com.mivetia.android.core.net.bean.BaseResponse;
import com.mivetia.android.core.prefs.PushRegIdHolder;
import com.mivetia.android.core.utils.executor.ThreadSchedulers;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 消息推送
 */
public class PushManager {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * In-memory copy of the registration id; getRegId refills it from PushRegIdHolder when it is
   * empty.
   */
  private static String regId;
  /**
   * Timer of the pending retry; cancelled and replaced on each attempt.
   */
  private static Timer retryTimer;
  /**
   * Attempts made so far. It is only ever incremented, so the cap of three counts across every
   * call in the process.
   */
  private static int retryCount;

  /**
   * Turns on the three extra channels the builder names. The outcome arrives asynchronously in the
   * receiver's onReceiveRegisterResult, not in this method.
   */
  private static void registerMiPush() {
    AppMethodBeat.i(19594);
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5263, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(19594);
      return;
    }
    PushConfiguration options = new PushConfiguration.PushConfigurationBuilder()
            .openHmsPush(true)
            .openCOSPush(true)
            .openFTOSPush(true).build();
    MiPushClient.registerPush(AppContext.getContext(), "YOUR_MI_PUSH_APP_ID",
            "YOUR_MI_PUSH_APP_KEY", options);
    AppMethodBeat.o(19594);
  }

  public static void setRegId(String id) {
    AppMethodBeat.i(19595);
    if (PatchProxy.proxy(new Object[]{id}, null, changeQuickRedirect, true, 5264, new Class[]{String.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19595);
      return;
    }
    // The id is stored before uploadRegId runs, so the getRegId call inside it reads the new
    // value.
    regId = id;
    PushRegIdHolder.setPushRegId(regId);
    uploadRegId();
    AppMethodBeat.o(19595);
  }

  public static String getRegId() {
    AppMethodBeat.i(19596);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5265, new Class[0], String.class);
    if (patchProxyResult.isSupported) {
      String str = (String) patchProxyResult.result;
      AppMethodBeat.o(19596);
      return str;
    }
    // An empty cached id, including null before the first setRegId, is refilled from
    // PushRegIdHolder, so a saved id is used when none was set in this process.
    if (TextUtils.isEmpty(regId)) {
      regId = PushRegIdHolder.getPushRegId();
    }
    String id = regId;
    AppMethodBeat.o(19596);
    return id;
  }

  /**
   * Each call cancels any pending timer, registers again and schedules itself 20 seconds later.
   * The chain ends when cancelRetry stops the timer or the count passes 2.
   */
  public synchronized static void scheduleRetry() {
    AppMethodBeat.i(19597);
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5266, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(19597);
      return;
    }
    cancelRetry();
    // Example: calls made with retryCount 0, 1 and 2 each register, raising it to 3. A fourth call
    // only cancels and returns, so at most three registrations are made.
    if (retryCount > 2){
      AppMethodBeat.o(19597);
      return;
    }
    retryCount++;
    registerMiPush();
    // A fresh Timer is needed each time because a cancelled Timer cannot schedule new tasks.
    retryTimer = new Timer();
    retryTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        AppMethodBeat.i(19603);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5272, new Class[0], Void.TYPE).isSupported) {
          AppMethodBeat.o(19603);
          return;
        }
        // Runs on the timer's own thread. Because scheduleRetry is synchronized, it cannot
        // interleave with a cancelRetry coming from the receiver.
        scheduleRetry();
        AppMethodBeat.o(19603);
      }
    }, 20 * 1000);
    AppMethodBeat.o(19597);
  }

  public synchronized static void cancelRetry() {
    AppMethodBeat.i(19598);
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5267, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(19598);
      return;
    }
    // retryTimer stays set after cancelling; that is harmless, because Timer.cancel has no effect
    // on a timer that is already cancelled.
    if (retryTimer != null) {
      retryTimer.cancel();
    }
    AppMethodBeat.o(19598);
  }

  public static void onPushMessage(Context context, MiPushMessage message) {
    AppMethodBeat.i(19599);
    if (PatchProxy.proxy(new Object[]{context, message}, null, changeQuickRedirect, true, 5268, new Class[]{Context.class, MiPushMessage.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19599);
      return;
    }
    PushHandler.postMessageEvent(context, message);
    AppMethodBeat.o(19599);
  }

  public static void onPushClicked(Context context, MiPushMessage message) {
    AppMethodBeat.i(19600);
    if (PatchProxy.proxy(new Object[]{context, message}, null, changeQuickRedirect, true, 5269, new Class[]{Context.class, MiPushMessage.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19600);
      return;
    }
    PushHandler.handleCommonPush(context, message);
    AppMethodBeat.o(19600);
  }

  public static void uploadRegId() {
    AppMethodBeat.i(19601);
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5270, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(19601);
      return;
    }
    // Only a logged-in account uploads; otherwise the id is not sent. The request runs on the IO
    // scheduler, and any error is only printed.
    Account account = AccountProvider.getAccount();
    if (account != null && account.isLogin()) {
      PushApi.getService()
              .registerPush(getRegId())
              .subscribeOn(ThreadSchedulers.getIoScheduler())
              .doOnNext((BaseResponse<String> response) -> {
                checkRegisterStatus(response);
              })
              .subscribe(PushManager::onRegisterSuccess, Throwable::printStackTrace);
    }
    AppMethodBeat.o(19601);
  }

  private static void checkRegisterStatus(BaseResponse response) throws Throwable {
    AppMethodBeat.i(19602);
    if (PatchProxy.proxy(new Object[]{response}, null, changeQuickRedirect, true, 5271, new Class[]{BaseResponse.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19602);
      return;
    }
    // Throwing inside doOnNext sends a non-200 response to the subscribe error handler, so
    // onRegisterSuccess only sees status 200. Example: status 500 with data "x" raises an
    // exception whose message is status:500,x.
    if (response.getStatus() != 200) {
      ErrorCodeException exception = new ErrorCodeException("status:" + response.getStatus() + "," + response.getData());
      AppMethodBeat.o(19602);
      throw exception;
    }
    AppMethodBeat.o(19602);
  }

  private static void onRegisterSuccess(BaseResponse response) throws Throwable {

  }
}
