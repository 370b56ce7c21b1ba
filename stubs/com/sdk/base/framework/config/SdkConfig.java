// Stand-in for the carrier login SDK's config (com.sdk, served by no registry): debug off.
package com.sdk.base.framework.config;

public class SdkConfig {
    public static boolean isDebug = false;
}
