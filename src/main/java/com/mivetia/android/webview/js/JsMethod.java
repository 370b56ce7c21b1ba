/*
 * RUNTIME retention keeps the annotation readable on methods through reflection. a has no default,
 * so every use must set it.
 */
package com.mivetia.android.webview.js;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bridge method that pages may call through jsBridge.invoke; a() is the name they call it by.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsMethod {
    String a();
}
