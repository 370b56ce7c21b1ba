/*
 * Holds only a source-retained Unit annotation type and nothing else.
 */
package com.xiaomi.bn.utils.coreutils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StorageUtils {
    /**
     * The type Unit.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}
