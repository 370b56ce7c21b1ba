/*
 * Runtime-retained method annotation carrying an event name, empty by default, and a properties
 * string defaulting to an empty JSON object.
 */
package com.xiaomi.bn.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AopTrackEvent {
    /**
     * 埋点事件名称
     */
    String eventName() default "";

    /**
     * 埋点事件的属性 json 格式
     */
    String properties() default "{}";
}
