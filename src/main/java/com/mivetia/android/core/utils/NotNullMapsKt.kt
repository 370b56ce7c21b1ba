/*
 * Removes entries whose key or value is null, giving a map with non-null types.
 */
package com.mivetia.android.core.utils

fun <K : Any, V> Map<out K?, V?>.filterNotNull(): Map<K, V> {
    return mapNotNull { entry ->
        val key = entry.key ?: return@mapNotNull null
        val value = entry.value ?: return@mapNotNull null
        key to value
    }.toMap()
}
