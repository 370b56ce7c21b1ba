/*
 * Runtime-retained annotation for types or methods carrying one title string, which stays empty
 * unless set.
 */
package com.xiaomi.bn.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用位置：注解方法 注解标签类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface FragmentTrackTitle {
    String title() default "";
}
