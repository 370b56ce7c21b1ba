/*
 * Holds Platform, a parameter annotation kept only in source, so it is dropped at compile time and
 * cannot be read through reflection at runtime.
 */
package com.dranolio.reading.social.login;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class LoginPlatform {
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface Platform {
    }
}
