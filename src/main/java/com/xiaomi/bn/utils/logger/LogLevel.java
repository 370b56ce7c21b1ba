package com.xiaomi.bn.utils.logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日志级别
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {
}
