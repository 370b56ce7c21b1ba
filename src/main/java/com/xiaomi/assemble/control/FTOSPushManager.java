/*
 * Drives vivo push registration. A manager built by newInstance initializes the vivo PushClient,
 * and register or unregister then turn push on or off, with results reported through a
 * PushResultListener. State 0 cancels any pending retry, clears mipush's need-register flag and
 * uploads a non-empty regId through FTOSPushHelper. States 1003, 1005, 10000 and 102 call
 * registerWhenEnabled, which queues a delayed retry on a lazily created RetryScheduler or, with no
 * network, flags mipush to register later. retryUnregister, set from the listener's action name,
 * decides whether a retry repeats unregister or register.
 */
package com.xiaomi.assemble.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.bn.utils.logger.LogManager;
import com.xiaomi.mipush.sdk.AbstractPushManager;
import com.xiaomi.mipush.sdk.FTOSPushHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FTOSPushManager implements AbstractPushManager {

    private static final String TAG = FTOSPushManager.class.getSimpleName();

    /**
     * PushClient calls use this context's application context, except handleRegId, which passes
     * the context itself.
     */
    private Context context;

    /**
     * The two listeners differ only in their actionName, "bind" or "unbind", which later selects
     * the retry action.
     */
    private PushResultListener bindListener, unbindListener;

    private FTOSPushManager(Context context) {
        this.context = context;
        // The client is initialized once per manager, before any turnOnPush or turnOffPush call.
        PushClient.getInstance(context.getApplicationContext()).initialize();
        // The listeners hold the manager only through a WeakReference.
        bindListener = new PushResultListener(new WeakReference<>(this), "bind");
        unbindListener = new PushResultListener(new WeakReference<>(this), "unbind");
    }

    /**
     * No instance is cached: each call builds a new manager and initializes PushClient again.
     */
    public static FTOSPushManager newInstance(Context context) {
        return new FTOSPushManager(context);
    }

    @Override
    public void register() {
        // On an unsupported system it returns without calling PushClient, so no listener callback
        // follows.
        if (!isSupportPush(context)) {
            LogManager.info("Assemble vivo push register failed. cause system not support");
            return;
        }
        // 开启vivo push
        PushClient.getInstance(context.getApplicationContext()).turnOnPush(bindListener);
    }

    @Override
    public void unregister() {
        // 判断是否支持
        if (!isSupportPush(context)) {
            LogManager.info("Assemble vivo push unregister failed. cause system not support");
            return;
        }
        // 关闭vivo push 推送
        PushClient.getInstance(context.getApplicationContext()).turnOffPush(unbindListener);
    }

    public static boolean isSupportPush(Context context) {
        return PushClient.getInstance(context.getApplicationContext()).isSupport();
    }

    /**
     * 操作失败后：条件满足时按延迟重试注册，否则交给 mipush 标记为需要注册。
     */
    private void registerWhenEnabled(Context context) {
        if (!isSupportPush(this.context)) {
            LogManager.info("Assemble vivo push failed. cause system not support");
            return;
        }
        // When hasNetwork(context) holds, another delayed attempt is queued. Otherwise mipush is
        // only flagged through setNeedRegister(true), and nothing is retried here.
        if (FTOSPushHelper.hasNetwork(context)) {
            // The scheduler is created once and reused, so its retry count carries across failures
            // until cancelPendingRetry drops it.
            if (retryScheduler == null) {
                retryScheduler = new RetryScheduler(FTOSPushHelper.RETRY_DELAYS, new Runnable() {
                    @Override
                    public void run() {
                        if (retryUnregister) {
                            unregister();
                        } else {
                            register();
                        }
                    }
                });
            }
            // When the count has reached the number of delays, or the scheduler is cancelled, this
            // queues nothing.
            retryScheduler.scheduleRetry();
        } else {
            FTOSPushHelper.setNeedRegister(true);
        }
    }

    private void handleRegId() {
        // Success stops any pending retries before the regId is read and uploaded.
        cancelPendingRetry();
        String regId = PushClient.getInstance(context).getRegId();
        LogManager.warn(TAG + " onReceiveRegId regId = " + regId);
        if (!TextUtils.isEmpty(regId)) {
            FTOSPushHelper.uploadToken(context, regId);
        }
    }

    /**
     * Setting the field to null means the next failure builds a fresh scheduler whose count starts
     * at 0.
     */
    private void cancelPendingRetry() {
        if (retryScheduler != null) {
            retryScheduler.cancel();
            retryScheduler = null;
        }
        FTOSPushHelper.setNeedRegister(false);
    }

    public class PushResultListener implements IPushActionListener {

        private WeakReference<FTOSPushManager> manager;
        private String actionName;

        public PushResultListener(WeakReference<FTOSPushManager> manager, String actionName) {
            this.manager = manager;
            this.actionName = actionName;
        }

        @Override
        public void onStateChanged(int state) {
            // This is set on every callback, so a retry after an unbind failure repeats unregister
            // rather than register.
            retryUnregister = "unbind".equals(actionName);
            switch (state) {
                // 成功
                case 0:
                    handleRegId();
                    LogManager.warn(TAG + " " + actionName + " success");
                    break;
                // 失败，重试
                case 1003:
                case 1005:
                case 10000:
                    // The context comes from the weakly referenced manager; the support check
                    // inside registerWhenEnabled uses the field instead.
                    registerWhenEnabled(this.manager.get().context);
                    break;
                // State 101 is ignored: no retry and no regId handling.
                case 101:
                    break;
                // 重新初始化后重试
                case 102:
                    // State 102 reinitializes the client first, so the retried register() runs against a
                    // fresh client.
                    PushClient.getInstance(context.getApplicationContext()).initialize();
                    registerWhenEnabled(this.manager.get().context);
                    break;
                default:
                    break;
            }
        }
    }

    private RetryScheduler retryScheduler = null;

    /**
     * This is read inside the retry runnable, which runs on the scheduler's executor thread.
     */
    private volatile boolean retryUnregister;

    /**
     * 重试算法
     * 每次调用 scheduleRetry 在单线程 Executor 中按 retryDelays 中对应的延迟执行一次重试。
     */
    static public class RetryScheduler {
        /**
         * This indexes retryDelays and counts only retries whose action actually ran.
         */
        private int retryCount;
        private int maxRetries;
        private int[] retryDelays;
        private Runnable action;
        private volatile boolean cancelled;
        private Executor executor;

        /**
         * @param index 每次重试前的延迟（毫秒），不能为空
         * @param runnable 重试时执行的操作
         */
        private RetryScheduler(int[] index, Runnable runnable) {
            this.retryCount = 0;
            this.cancelled = false;
            // A null or empty delay array is rejected with IllegalArgumentException.
            if (!(index == null || index.length <= 0)) {
                this.maxRetries = index.length;
                this.retryDelays = index;
                this.action = runnable;
                // With a single thread, queued retries run one after another, so their sleeps
                // never overlap.
                this.executor = Executors.newSingleThreadExecutor();
            } else {
                throw new IllegalArgumentException("参数传入出错！");
            }
        }

        // 启动重试的方法
        private void scheduleRetry() {
            // The same check is repeated inside the task because earlier tasks or cancel can
            // change the state before it runs. With delays {a, b}, the first task sleeps a ms,
            // runs the action and raises the count to 1; the second sleeps b ms and raises it to
            // 2; a third call queues nothing.
            if (retryCount < maxRetries && !cancelled) {
                executor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG, "第"+retryCount+"次　register");
                                    // 按当前重试次数取延迟时间
                                    if (retryCount < maxRetries && !cancelled) {
                                        try {
                                            Thread.sleep(retryDelays[retryCount]);
                                        } catch (InterruptedException e) {
                                            // An interrupt, for example from shutdownNow in
                                            // cancel, ends the sleep early; the cancelled check
                                            // that follows then skips the action.
                                            Thread.currentThread().interrupt();
                                        }
                                        if (action != null && !cancelled) {
                                            action.run();
                                            // The count rises only after the action has run, so a
                                            // cancelled task does not use up a delay.
                                            retryCount++;
                                        }
                                    } else {
                                        // 已达到最大重试次数
                                        Log.v(TAG, "重试未能成功，但已达到最大重试次数.");
                                    }
                            }
                        });
            }


        }

        // 取消重试
        private void cancel() {
            // The flag is set before shutdownNow, so a task that wakes from its sleep sees it and
            // skips the action.
            cancelled = true;
            retryCount = 0;
            ((ExecutorService) executor).shutdownNow();
        }

    }
}
