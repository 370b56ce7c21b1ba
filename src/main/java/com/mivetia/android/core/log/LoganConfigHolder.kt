/*
 * Keeps one shared, mutable Logan configuration that LoganLogger reads and fills on init.
 */
@file:JvmName("LoganConfigHolder")

package com.mivetia.android.core.log

import com.xiaomi.bn.logan.LoganConfig

internal var config: LoganConfig? = null
