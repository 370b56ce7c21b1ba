/*
 * Receives push service callbacks and routes them. Pass-through messages go to PushManager on the
 * main thread, notification arrivals and clicks are reported through PushHandler, and a successful
 * register command stores the id, sets an alias from the device hash and stops the registration
 * retry timer. Clicks are gated by login: unless the type is NOT_LOGIN, the link opens only if
 * there is no account or it is logged in, or else once the login started here calls back. Each
 * override calls its superclass first and then does its own work.
 */
package com.mivetia.android.core.push;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.logger.LogManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.mivetia.android.biz.login.account.Account;
import com.mivetia.android.biz.login.account.AccountProvider;
import com.mivetia.android.core.utils.DeviceUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * @description 消息接收类
 */
public class PushMessageReceiverImpl extends PushMessageReceiver {
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public void onReceivePassThroughMessage(final Context context, final MiPushMessage message) {
    AppMethodBeat.i(19604);
    if (PatchProxy.proxy(new Object[]{context, message}, this, changeQuickRedirect, false, 5273, new Class[]{Context.class, MiPushMessage.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19604);
      return;
    }
    super.onReceivePassThroughMessage(context, message);

    // Handling is deferred to the main thread, so PushManager runs after this method has returned.
    AndroidSchedulers.mainThread().scheduleDirect(() -> {
      PushManager.onPushMessage(context, message);
    });
    AppMethodBeat.o(19604);
  }

  @Override
  public void onNotificationMessageArrived(final Context context, final MiPushMessage message) {
    AppMethodBeat.i(19605);
    if (PatchProxy.proxy(new Object[]{context, message}, this, changeQuickRedirect, false, 5274, new Class[]{Context.class, MiPushMessage.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19605);
      return;
    }
    super.onNotificationMessageArrived(context, message);

    // Null messages are neither reported nor opened.
    if (message != null) {
      PushHandler.reportPushArrive(message.getContent());
    }
    AppMethodBeat.o(19605);
  }

  @Override
  public void onNotificationMessageClicked(final Context context, final MiPushMessage message) {
    AppMethodBeat.i(19606);
    if (PatchProxy.proxy(new Object[]{context, message}, this, changeQuickRedirect, false, 5275, new Class[]{Context.class, MiPushMessage.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19606);
      return;
    }
    super.onNotificationMessageClicked(context, message);

    if (message != null) {
      // Example: a push_video_content click opens at once. Any other docId opens at once when
      // there is no account or it is logged in, and otherwise from the login callback, which opens
      // the link whatever Boolean it receives.
      if (!needLogin(message.getContent()) || checkAndLogin(context, result -> {
        PushManager.onPushClicked(context, message);
      })) {
        PushManager.onPushClicked(context, message);
      }
      // The click is reported right away, even while the link waits for login.
      PushHandler.reportPushClick(message.getContent());
    }
    AppMethodBeat.o(19606);
  }

  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    AppMethodBeat.i(19607);
    if (PatchProxy.proxy(new Object[]{context, message}, this, changeQuickRedirect, false, 5276, new Class[]{Context.class, MiPushCommandMessage.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19607);
      return;
    }
    super.onReceiveRegisterResult(context, message);
    String command = message.getCommand();
    List<String> arguments = message.getCommandArguments();
    // For a register command the first argument is the regId; it is null when no arguments came
    // back.
    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
    if ("register".equals(command)) {
      // Only result code 0 counts as success; a failure leaves the retry timer running, so
      // scheduleRetry registers again.
      if (message.getResultCode() == 0) {
        PushManager.setRegId(cmdArg1);
        LogManager.debug("regId", cmdArg1);
        // The outcome of this alias call arrives later in onCommandResult as a set-alias command.
        MiPushClient.setAlias(context, DeviceUtils.getDeviceHash(), null);
        // Cancelling after setRegId stops the pending retry; retryCount is left where it is.
        PushManager.cancelRetry();
      }
    }
    AppMethodBeat.o(19607);
  }

  @Override
  public void onCommandResult(Context context, MiPushCommandMessage message) {
    AppMethodBeat.i(19608);
    if (PatchProxy.proxy(new Object[]{context, message}, this, changeQuickRedirect, false, 5277, new Class[]{Context.class, MiPushCommandMessage.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(19608);
      return;
    }
    super.onCommandResult(context, message);
    String command = message.getCommand();
    List<String> arguments = message.getCommandArguments();
    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
    String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
    // A successful set-alias result is only logged.
    if ("set-alias".equals(command)) {
      if (message.getResultCode() == 0) {
        LogManager.debug("alias", cmdArg1);
      }
    }
    AppMethodBeat.o(19608);
  }

  private boolean needLogin(String content) {
    AppMethodBeat.i(19609);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 5278, new Class[]{String.class}, Boolean.TYPE);
    if (patchProxyResult.isSupported) {
      boolean booleanValue = (boolean) patchProxyResult.result;
      AppMethodBeat.o(19609);
      return booleanValue;
    }
    // Login is required by default, so INVALID and every type except NOT_LOGIN are gated.
    boolean result = true;
    if (PushHandler.getPushType(content) == PushHandler.PUSH_TYPE_NOT_LOGIN) {
      result = false;
    }
    AppMethodBeat.o(19609);
    return result;
  }

  private boolean checkAndLogin(Context context, Consumer<Boolean> callback) {
    AppMethodBeat.i(19610);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, callback}, this, changeQuickRedirect, false, 5279, new Class[]{Context.class, Consumer.class}, Boolean.TYPE);
    if (patchProxyResult.isSupported) {
      boolean booleanValue = (boolean) patchProxyResult.result;
      AppMethodBeat.o(19610);
      return booleanValue;
    }
    Account account = AccountProvider.getAccount();
    // Only an account that exists and is logged out starts a login; the callback then opens the
    // link, and false tells the caller not to open it now. A null account falls through to true.
    if (account != null && !account.isLogin()) {
      account.login(context, "push", callback);
      AppMethodBeat.o(19610);
      return false;
    }
    AppMethodBeat.o(19610);
    return true;
  }
}
