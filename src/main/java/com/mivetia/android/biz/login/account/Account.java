/*
 * One interface to read, save and clear the signed-in user and to start sign-in. Sign-in results
 * reach Boolean consumers: one passed to login, others added through registerLoginConsumer.
 */
package com.mivetia.android.biz.login.account;

import android.content.Context;

import com.mivetia.android.biz.login.bean.User;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Login facade; AccountImpl forwards every call to UserManager or LoginManager.
 */
public interface Account {

    User getUser();

    void persistUser(User user);

    boolean isLogin();

    void logout();

    void registerLoginConsumer(Consumer<Boolean> consumer);

    void login(Context context, String source, Consumer<Boolean> loginConsumer);
}
