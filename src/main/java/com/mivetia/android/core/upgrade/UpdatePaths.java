/*
 * Holds the update folder path under the external cache directory, computed once when the class
 * loads.
 */
package com.mivetia.android.core.upgrade;

import com.xiaomi.bn.utils.coreutils.AppContext;

import java.io.File;

public final class UpdatePaths {

    public static final String updateDir = AppContext.getContext().getExternalCacheDir() + File.separator + "update" + File.separator;
}
