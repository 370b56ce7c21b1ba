// Stand-in for the carrier login SDK's debug switch (com.sdk, served by no registry): off.
package com.sdk.base.framework.config;

public class DebugConfig {
    public static boolean isDebug = false;
}
