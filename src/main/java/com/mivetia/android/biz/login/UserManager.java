/*
 * Keeps the signed-in user as a process-wide singleton. It is loaded from AccountPrefs when first
 * created and falls back to an empty User when nothing is stored or the stored JSON fails to
 * parse. Callers read and change the same User object through getUser and then persist it with
 * saveUser. updateUser does both and also writes the session values as cookies for every trusted
 * host and passes them to ApiClient. logout clears only cookies and reset clears only the user and
 * stored prefs, so clearing everything takes both calls.
 */
package com.mivetia.android.biz.login;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.miui.webkit_api.CookieManager;
import com.miui.webkit_api.CookieSyncManager;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.JsonUtils;
import com.mivetia.android.biz.login.bean.User;
import com.mivetia.android.core.net.ApiClient;
import com.mivetia.android.core.prefs.AccountPrefs;
import com.mivetia.android.core.utils.DeviceUtils;
import com.mivetia.android.core.utils.UrlConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    private List<io.reactivex.rxjava3.functions.Consumer<Boolean>> loginObservers = new CopyOnWriteArrayList<>();

    /**
     * Null only after setUser(null); getUser replaces null with an empty User before returning.
     */
    private User currentUser;

    private UserManager() {
        currentUser = loadUser();
    }

    public static class InstanceHolder {
        /**
         * Created on first use of the holder class, which the JVM initializes once, so getInstance
         * needs no locking.
         */
        private final static UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3056, new Class[0], UserManager.class);
        if (result.isSupported) {
            return (UserManager) result.result;
        }
        return InstanceHolder.INSTANCE;
    }

    public User getUser() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3057, new Class[0], User.class);
        if (result.isSupported) {
            return (User) result.result;
        }
        if (currentUser == null) {
            currentUser = new User();
        }
        return currentUser;
    }

    /**
     * Replaces the object without persisting it; call saveUser afterwards to store it.
     */
    public void setUser(User user) {
        currentUser = user;
    }

    private User loadUser() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3058, new Class[0], User.class);
        if (result.isSupported) {
            return (User) result.result;
        }
        String userJson = AccountPrefs.getUserJson();
        if (TextUtils.isEmpty(userJson)) {
            return new User();
        }
        User user;
        // Any failure while parsing is caught and replaced with an empty User, so a corrupt stored
        // value cannot make the constructor throw.
        try {
            user = (User) JsonUtils.fromJson(userJson, new TypeToken<User>() {
            }.getType());
        } catch (Throwable t) {
            t.printStackTrace();
            user = new User();
        }
        return user;
    }

    public void saveUser() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3059, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Writes the JSON and the separate id, token and login flag from the same current user,
        // and stamps the cookie check time with the current time.
        AccountPrefs.setUserJson(JsonUtils.toJson(currentUser));
        AccountPrefs.setLastCookieCheckTime(System.currentTimeMillis());
        AccountPrefs.setUserId(currentUser.getUserId());
        AccountPrefs.setBusinessToken(currentUser.getToken());
        // The flag is computed at save time, so a user with an id but no nickname is stored as
        // logged out.
        AccountPrefs.setLoggedIn(isLoggedIn());
    }

    private static String buildCookie(String host, String key, String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host, key, value}, null, changeQuickRedirect, true, 3060, new Class[]{String.class, String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Example: host H, key userId and value 42 give "userId=42; domain=H; path=/".
        return String.format("%s=%s; domain=%s; path=/", key, value, host);
    }

    public boolean isLoggedIn() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3061, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return !TextUtils.isEmpty(getUser().getUserId())
                && !TextUtils.isEmpty(getUser().getNickName());
    }

    public void updateUser(User user) {
        if (PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 3062, new Class[]{User.class}, Void.TYPE).isSupported) {
            return;
        }
        // Copies the fields into the existing User instead of replacing it, so objects already
        // returned by getUser see the new values.
        User loginUser = UserManager.getInstance().getUser();
        loginUser.setUserId(user.getUserId());
        loginUser.setNickName(user.getNickName());
        loginUser.setUserVerified(user.getUserVerified());
        loginUser.setToken(user.getToken());
        loginUser.setVerifiedContent(user.getVerifiedContent());
        loginUser.setGender(user.getGender());
        loginUser.setProvince(user.getProvince());
        loginUser.setCity(user.getCity());
        loginUser.setNewUser(user.isNewUser());
        loginUser.setUserDesc(user.getUserDesc());
        loginUser.setHeadIcon(user.getHeadIcon());
        loginUser.setThumbnailHeadIcon(user.getThumbnailHeadIcon());
        loginUser.setBirthday(user.getBirthday());
        loginUser.setAge(user.getAge());
        loginUser.setConstellation(user.getConstellation());
        loginUser.setCreateTime(user.getCreateTime());
        // Saving comes before the cookie writes, so prefs already hold the new user if cookie sync
        // throws.
        saveUser();

        Map<String, String> cookies = new HashMap<>();
        cookies.put("business_token", loginUser.getToken());
        cookies.put("userId", loginUser.getUserId());
        cookies.put("deviceId", DeviceUtils.getDeviceHash());
        cookies.put("androidId", DeviceUtils.getAndroidId());
        syncCookies(cookies);
    }

    public void updateNickName(String nickName) {
        if (PatchProxy.proxy(new Object[]{nickName}, this, changeQuickRedirect, false, 3063, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        User loginUser = UserManager.getInstance().getUser();
        loginUser.setNickName(nickName);
        saveUser();
    }

    private void syncCookies(Map<String, String> values) {
        if (PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 3064, new Class[]{Map.class}, Void.TYPE).isSupported) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();

        // Every key is set on every trusted host, so two hosts and four keys give eight setCookie
        // calls.
        for (String host : UrlConfig.trustedHosts) {
            for (String key : values.keySet()) {
                manager.setCookie(host, buildCookie(host, key, values.get(key)));
            }
        }
        // API 21 and newer persist through flush; older versions sync through CookieSyncManager
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.flush();
        } else {
            CookieSyncManager.createInstance(AppContext.getContext()).sync();
        }
        // ApiClient gets the same map, so its requests carry the same values as the web cookies.
        ApiClient.getInstance().setCookies(values);
    }

    public void logout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3065, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only cookies are cleared; currentUser and AccountPrefs keep the old user until reset is
        // called.
        CookieManager.getInstance().removeAllCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            // The pre-21 path clears all cookies again, then the session cookies, before syncing.
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            CookieSyncManager.createInstance(AppContext.getContext()).sync();
        }
        ApiClient.getInstance().clearCookies();
    }

    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3068, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cookies set by updateUser stay in place; logout is the call that clears them.
        currentUser = new User();
        AccountPrefs.clear();
    }

}
