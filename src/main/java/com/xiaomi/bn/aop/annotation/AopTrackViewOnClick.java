/*
 * Member-less marker annotation for methods, retained at runtime so it can be read reflectively.
 */
package com.xiaomi.bn.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AopTrackViewOnClick {
}
