/*
 * Keeps the app's login session as a lazily built singleton. Each login runs through a new
 * LoginStateMachine, and the outcome comes back as a LoginEvent from an EventSubscriber. That
 * event answers the pending LoginCallback once and passes the logged-in status to registered
 * Boolean consumers on the main thread. Login and logout both refresh the stored device id through
 * LoginService. The one-pass and phone-check requests run on the IO scheduler, unwrap BaseResponse
 * data, store the User through UserManager and report to a state machine or OnePassCallback.
 */
package com.mivetia.android.biz.login

import android.content.Context
import com.xiaomi.bn.utils.logger.LogManager
import com.mivetia.android.biz.login.event.LoginEvent
import com.mivetia.android.biz.login.bean.User
import com.mivetia.android.biz.login.service.LoginCallback
import com.mivetia.android.biz.login.service.LoginService
import com.mivetia.android.biz.login.onepass.OnePassCallback
import com.mivetia.android.biz.login.onepass.OnePassLogin
import com.mivetia.android.biz.login.onepass.api.OnePassService
import com.mivetia.android.biz.login.state.LoginStateMachine
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.prefs.AppPrefs
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.CopyOnWriteArrayList

class LoginManager private constructor() {
    
    companion object {
        /**
         * SYNCHRONIZED mode means concurrent first calls to getInstance build only one
         * LoginManager, so the init block subscribes to LoginEvent only once.
         */
        private val lazyInstance: Lazy<LoginManager> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LoginManager() }
        
        fun getInstance(): LoginManager {
            return lazyInstance.value
        }
    }

    private var statusSubject: EventSubscriber
    /**
     * A copy-on-write list lets dispatchStatus iterate a snapshot while consumers add or remove
     * themselves during a callback, without a ConcurrentModificationException.
     */
    private val statusConsumers = CopyOnWriteArrayList<Consumer<Boolean>>()
    /**
     * Holds one pending callback at a time; a second startLogin before an event arrives replaces
     * the first, which is then never called.
     */
    private var loginListener: LoginCallback? = null

    init {
        statusSubject = EventSubscriber()
        // Consumers hear true from here, but false is dispatched only from logout2; a failed login
        // tells only loginListener. Clearing the listener after either branch means each
        // startLogin gets at most one answer.
        statusSubject.subscribe(object : Consumer<LoginEvent> {
            override fun accept(event: LoginEvent) {
                if (event.isLoggedIn) {
                    loginListener?.onSuccess()
                    requestDeviceId()
                    dispatchStatus(true)
                } else {
                    loginListener?.onFailure()
                }
                loginListener = null
            }
        }, 0)
    }

    fun addStatusConsumer(consumer: Consumer<Boolean>) {
        statusConsumers.add(consumer)
    }

    fun removeStatusConsumer(consumer: Consumer<Boolean>) {
        // A consumer added twice is stored twice and notified twice; each call here removes only
        // one occurrence.
        if (statusConsumers.contains(consumer)) {
            statusConsumers.remove(consumer)
        }
    }

    // Notifies every registered consumer on the main thread; one failing consumer does not stop the rest
    private fun dispatchStatus(status: Boolean) {
        // scheduleDirect posts the loop, so it runs after the caller returns, even when the caller
        // is already on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            for (consumer in statusConsumers) {
                try {
                    consumer.accept(status)
                } catch (e: Exception) {
                    LogManager.warn("jdoe", "updateLoginStatus: error${e.message}")
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * With a null context nothing happens and the callback is not stored. One-pass is used only
     * when OnePassConfig reports it both enabled and available.
     */
    fun startLogin(ctx: Context?, callback: LoginCallback?, loginType: String?) {
        if (ctx != null) {
            loginListener = callback
            if (OnePassConfig.isEnabled() && OnePassConfig.isAvailable()) {
                launchOnePassFlow(ctx, loginType)
            } else {
                launchLoginFlow(ctx, loginType)
            }
        }
    }
    
    private fun launchLoginFlow(ctx: Context, loginType: String?) {
        launchFlow(ctx, loginType, isOnePass = false)
    }
    
    private fun launchOnePassFlow(ctx: Context, loginType: String?) {
        launchFlow(ctx, loginType, isOnePass = true)
    }
    
    /**
     * A fresh state machine per attempt means no state carries over between logins; its starting
     * state is set before startLogin is called on it.
     */
    private fun launchFlow(ctx: Context, loginType: String?, isOnePass: Boolean) {
        val stateMachine = LoginStateMachine()
        if (isOnePass) {
            stateMachine.setState(stateMachine.getOnePassState())
        } else {
            stateMachine.setState(stateMachine.getActivityState())
        }
        stateMachine.startLogin(ctx, loginType, 2)
    }

    /**
     * Does nothing when already logged out. Local cleanup is in doOnComplete, so it runs only
     * after the logout request completes; on error, ErrorLogger just prints, and the user and
     * device id stay as they were.
     */
    fun logout2() {
        if (!isLoggedIn()) {
            return
        }
        LoginService.getInstance().logout()
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .map(TokenExtractor)
            .doOnComplete(Action {
                // Order here: the user is reset, then consumers are queued to hear false, then
                // UserManager logs out, a new device id is requested and the one-pass prefetch
                // time is reset.
                UserManager.getInstance().reset()
                dispatchStatus(false)
                UserManager.getInstance().logout()
                requestDeviceId()
                OnePassLogin.instance.resetLastPrefetchTime()
            })
            .subscribe(NoOpConsumer, ErrorLogger)
    }

    fun isLoggedIn(): Boolean {
        return UserManager.getInstance().isLoggedIn()
    }

    /**
     * The stored id is cleared before the request, so a failed request leaves no id rather than
     * the previous session's one.
     */
    private fun requestDeviceId() {
        AppPrefs.setDeviceId("")
        val service = LoginService.getInstance()
        service.getDeviceId()
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .map(StringExtractor)
            .subscribe(DeviceIdSaver, ErrorPrinter)
    }

    /**
     * observeOn comes before map, so unwrapping and the UserManager update run on the main thread.
     * Success passes isNewRegister to the state machine, and failure passes the error message.
     */
    fun loginWithOnePass(token: String, accessToken: String, loginStateMachine: LoginStateMachine) {
        OnePassService.getService().onePass(token, accessToken)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .map(LoginUserExtractor)
            .doOnNext(LoginUserSaver)
            .subscribe(LoginNewRegisterCallback(loginStateMachine), LoginErrorCallback(loginStateMachine))
    }

    /**
     * Same pipeline as loginWithOnePass but reports to an OnePassCallback; with a null callback,
     * the user is still saved and nothing is reported.
     */
    fun checkPhoneNumber2(token: String, accessToken: String, phoneNumber: String, callback: OnePassCallback?) {
        OnePassService.getService().checkPhoneNumber(token, accessToken, phoneNumber)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .map(UserExtractor)
            .doOnNext(UserSaver)
            .subscribe(NewRegisterNotifier(callback), ErrorNotifier(callback))
    }

    /**
     * Once logged in, the pending callback is kept; the next LoginEvent clears it anyway.
     */
    fun clearLoginListener() {
        if (!isLoggedIn()) {
            loginListener = null
        }
    }

    /**
     * Takes the data field of the response as the User; the saver that follows in the chain hands
     * it to UserManager.updateUser.
     */
    private object UserExtractor : Function<BaseResponse<User>, User> {
        override fun apply(response: BaseResponse<User>): User {
            return extractUser(response)
        }
        
        private fun extractUser(response: BaseResponse<User>): User {
            return response!!.data
        }
    }

    private object UserSaver : Consumer<User> {
        override fun accept(user: User) {
            saveUser(user)
        }
        
        private fun saveUser(user: User?) {
            UserManager.getInstance().updateUser(user)
        }
    }

    /**
     * Passes on only the isNewRegister flag, not the User.
     */
    private class NewRegisterNotifier(private val callback: OnePassCallback?) : Consumer<User> {
        override fun accept(user: User) {
            notifyNewRegister(user)
        }
        
        private fun notifyNewRegister(user: User?) {
            callback?.onPrivacyChanged(user!!.isNewRegister)
        }
    }

    /**
     * Failures are reported through onTokenReceived with the throwable's message, which may be
     * null.
     */
    private class ErrorNotifier(private val callback: OnePassCallback?) : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            notifyError(error)
        }
        
        private fun notifyError(error: Throwable?) {
            error!!.printStackTrace()
            callback?.onTokenReceived(error.message)
        }
    }

    /**
     * Unwraps the device id for requestDeviceId; there is no observeOn in that chain, so
     * DeviceIdSaver writes to AppPrefs on the IO thread.
     */
    private object StringExtractor : Function<BaseResponse<String>, String> {
        override fun apply(response: BaseResponse<String>): String {
            return extractString(response)
        }
        
        private fun extractString(response: BaseResponse<String>): String {
            return response!!.data
        }
    }

    private object DeviceIdSaver : Consumer<String> {
        override fun accept(deviceId: String) {
            saveDeviceId(deviceId)
        }
        
        private fun saveDeviceId(deviceId: String?) {
            AppPrefs.setDeviceId(deviceId)
        }
    }

    private object ErrorPrinter : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            printError(error)
        }
        
        private fun printError(error: Throwable?) {
            error!!.printStackTrace()
        }
    }

    /**
     * Unwraps the logout response's data; the value then goes only to NoOpConsumer.
     */
    private object TokenExtractor : Function<BaseResponse<String>, String> {
        override fun apply(response: BaseResponse<String>): String {
            return extractToken(response)
        }
        
        private fun extractToken(response: BaseResponse<String>): String {
            return response!!.data
        }
    }

    /**
     * Discards the logout result, since logout2 does its work in doOnComplete.
     */
    private object NoOpConsumer : Consumer<String> {
        override fun accept(param: String) {
            noOp(param)
        }
        
        private fun noOp(param: String?) {}
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            logError(error)
        }
        
        private fun logError(error: Throwable?) {
            error!!.printStackTrace()
        }
    }

    private object LoginUserExtractor : Function<BaseResponse<User>, User> {
        override fun apply(response: BaseResponse<User>): User {
            return extractLoginUser(response)
        }
        
        private fun extractLoginUser(response: BaseResponse<User>): User {
            return response!!.data
        }
    }

    private object LoginUserSaver : Consumer<User> {
        override fun accept(user: User) {
            saveLoginUser(user)
        }
        
        private fun saveLoginUser(user: User?) {
            UserManager.getInstance().updateUser(user)
        }
    }

    /**
     * Forwards isNewRegister from a successful one-pass login to the state machine that started
     * it.
     */
    private class LoginNewRegisterCallback(private val stateMachine: LoginStateMachine) : Consumer<User> {
        override fun accept(user: User) {
            notifyLoginNewRegister(user)
        }
        
        private fun notifyLoginNewRegister(user: User?) {
            stateMachine.onLoginSuccess(user!!.isNewRegister)
        }
    }

    /**
     * Prints the stack trace, then hands the message to the state machine's failure path.
     */
    private class LoginErrorCallback(private val stateMachine: LoginStateMachine) : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            notifyLoginError(error)
        }
        
        private fun notifyLoginError(error: Throwable?) {
            error!!.printStackTrace()
            stateMachine.onLoginFailure(error.message)
        }
    }
}
