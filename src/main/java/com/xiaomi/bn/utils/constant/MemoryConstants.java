package com.xiaomi.bn.utils.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The type Memory constants.
 */
public final class MemoryConstants {

    /**
     * The type Unit.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}
