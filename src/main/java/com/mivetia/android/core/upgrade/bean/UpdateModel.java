/*
 * Holds the upgrade-check reply that Gson builds from JSON. The top-level object carries a
 * needUpgrade flag and a pkgInfo object, and Gson fills pkgInfo into the nested PackageInfoBean.
 * Both classes only get and set fields and hold no logic. A JSON key that is absent leaves its
 * field at the Java default: null, 0 or false.
 */
package com.mivetia.android.core.upgrade.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public class UpdateModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The JSON key is pkgInfo, not packageInfo. The Java field can be renamed freely, but changing
     * this annotation changes which key is parsed.
     */
    @SerializedName("pkgInfo")
    private PackageInfoBean packageInfo;
    @SerializedName("needUpgrade")
    private boolean needUpgrade;

    public PackageInfoBean getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfoBean packageInfo) {
        this.packageInfo = packageInfo;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public static class PackageInfoBean {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String summary;
        private String pkgUrl;

        private String messages;
        /**
         * Held as an int rather than a boolean; an absent key reads as 0, and so does
         * recommendUpdate below.
         */
        private int forceUpdate;
        /**
         * versionCode is a String here, while UpgradePrefs stores a version code as a long, so
         * moving it into prefs needs a conversion.
         */
        private String versionCode;
        private long pkgSize;
        private String versionName;
        private String pkgHash;
        private int recommendUpdate;

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getPkgUrl() {
            return pkgUrl;
        }

        public void setPkgUrl(String pkgUrl) {
            this.pkgUrl = pkgUrl;
        }

        public String getMessages() {
            return messages;
        }

        public void setMessages(String messages) {
            this.messages = messages;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public long getPkgSize() {
            return pkgSize;
        }

        public void setPkgSize(long pkgSize) {
            this.pkgSize = pkgSize;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getPkgHash() {
            return pkgHash;
        }

        public void setPkgHash(String pkgHash) {
            this.pkgHash = pkgHash;
        }

        public int getRecommendUpdate() {
            return recommendUpdate;
        }

        public void setRecommendUpdate(int recommendUpdate) {
            this.recommendUpdate = recommendUpdate;
        }
    }
}
