/*
 * Member-less marker annotation for types and methods, retained at runtime so reflection can read
 * it.
 */
package com.xiaomi.bn.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AopInjected {
}
