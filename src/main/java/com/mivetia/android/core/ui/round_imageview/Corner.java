/*
 * Annotation with no members and source retention, so the compiler drops it.
 */
package com.mivetia.android.core.ui.round_imageview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Corner {
}
