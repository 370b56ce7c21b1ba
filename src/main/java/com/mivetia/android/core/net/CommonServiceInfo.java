/*
 * Changes only the base URL, which, unlike ServiceInfo's, does not switch with the test
 * environment.
 */
package com.mivetia.android.core.net;

/**
 * The partner feed server (group feeds); requests carry what ServiceInfo's carry.
 */
public class CommonServiceInfo extends ServiceInfo {

    @Override
    public String getBaseUrl() {
        return "https://feed.partner.example/";
    }
}
