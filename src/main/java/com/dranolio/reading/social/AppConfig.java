/*
 * Keeps the login, QQ, Weibo, Xiaomi and share settings in one process-wide object. That object is
 * built the first time getInstance touches the nested Holder class. Each setter returns the same
 * instance so calls can be chained, and getters return whatever was last set. Fields never set
 * stay null, 0 or false. SocialShare reads the QQ app id, the login app id and the Weibo key from
 * here when it picks a share handler.
 */
package com.dranolio.reading.social;

public class AppConfig {

    private String appId;
    private String appKey;
    private String redirectUrl;
    private String scope;

    private String packageName;
    private String signature;

    private String qqAppId;
    private String qqAppKey;
    private String weiboAppKey;
    private String weiboSecret;
    private String weiboRedirect;

    private long xiaomiAppId;
    private String xiaomiRedirectUrl;
    private int xiaomiPrimaryScope;
    private int xiaomiSecondaryScope;

    private long timestamp;
    private String shareUrl;
    private int width;
    private int height;

    private boolean initialized = false;

    /**
     * Private so that Holder.INSTANCE is the only object, reached through getInstance.
     */
    private AppConfig() {

    }

    /**
     * 获取当前实例
     *
     * @return {@link AppConfig}
     */
    public static AppConfig getInstance() {
        // The JVM initializes Holder once, on its first use, so concurrent first callers still get
        // the same instance.
        return Holder.INSTANCE;
    }

    // 设置需要登录的配置信息
    public AppConfig setAppInfo(String appId, String appKey, String redirectUrl, String scope, String packageName, String signature) {
        this.appId = appId;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
        this.packageName = packageName;
        this.signature = signature;
        return this;
    }

    // 设置微博配置信息
    public AppConfig setWeiboInfo(String appId, String appKey, String redirectUrl) {
        // The first argument becomes the value of getWeiboAppKey and the second becomes
        // getWeiboSecret. For example, setWeiboInfo("k", "s", "r") makes getWeiboAppKey() return
        // "k".
        this.weiboAppKey = appId;
        this.weiboSecret = appKey;
        this.weiboRedirect = redirectUrl;
        return this;
    }

    // 设置QQ配置信息
    public AppConfig setQqInfo(String appId, String appKey) {
        this.qqAppId = appId;
        this.qqAppKey = appKey;
        return this;
    }

    // 设置小米账号配置信息
    public AppConfig setXiaomiInfo(long appId, String redirectUrl, int primaryScope, int secondaryScope) {
        // Unlike the other platforms' ids, the Xiaomi app id is a long; both scopes are stored as
        // plain ints without checks.
        this.xiaomiAppId = appId;
        this.xiaomiRedirectUrl = redirectUrl;
        this.xiaomiPrimaryScope = primaryScope;
        this.xiaomiSecondaryScope = secondaryScope;
        return this;
    }

    // 通用配置信息
    public AppConfig setShareParams(long timeStamp, String url, int width, int height) {
        // Stored as given with no validation; width and height read 0 until this is called.
        this.timestamp = timeStamp;
        this.shareUrl = url;
        this.width = width;
        this.height = height;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
    public String getRedirectUrl() {
        return redirectUrl;
    }

    // WeChat sign-in uses the login config set by setAppInfo; no state is configured, so WeChat
    // echoes none back.
    public String getWxAppId() {
        return appId;
    }

    public String getWxScope() {
        return scope;
    }

    public String getWxState() {
        return null;
    }

    public long getXiaomiAppId() {
        return xiaomiAppId;
    }

    public String getXiaomiRedirectUrl() {
        return xiaomiRedirectUrl;
    }

    public int getXiaomiPrimaryScope() {
        return xiaomiPrimaryScope;
    }

    public int getXiaomiSecondaryScope() {
        return xiaomiSecondaryScope;
    }

    public String getQqAppId() {
        return qqAppId;
    }
    public String getQqAppKey() {
        return qqAppKey;
    }
    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public String getWeiboSecret() {
        return weiboSecret;
    }

    public String getWeiboRedirect() {
        return weiboRedirect;
    }

    public long getTimestamp() {
        return timestamp;
    }
    public String getShareUrl() {
        return shareUrl;
    }
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }

    /**
     * The holder class is public, but its field is private, so the instance is still only
     * reachable through getInstance.
     */
    public static class Holder {
        private static final AppConfig INSTANCE = new AppConfig();
    }
}
