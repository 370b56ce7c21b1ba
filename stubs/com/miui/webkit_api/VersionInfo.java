// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
// Version of the MIUI web engine core; the system engine has no such core: 0.
package com.miui.webkit_api;

public class VersionInfo {
    public static int getCoreIntVersion() {
        return 0;
    }
}
