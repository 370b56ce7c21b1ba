/*
 * Holds a nested source-retained annotation, Type, inside a singleton object with no other
 * members.
 */
package com.mivetia.android.core.log

object LogManager {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Type {
        companion object
    }
}
