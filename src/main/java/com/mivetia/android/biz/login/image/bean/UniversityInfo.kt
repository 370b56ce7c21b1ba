/*
 * Serializable record of a chosen university, college and year, all nullable.
 */
package com.mivetia.android.biz.login.image.bean

import java.io.Serializable

data class UniversityInfo(
    val universityId: String?,
    val icon: String?,
    val university: String?,
    val college: String?,
    val year: String?
) : Serializable
