/*
 * Nullable university record: id, icon, name, college list, grade list.
 */
package com.mivetia.android.biz.login.image.bean

data class UniversityBean(
    val id: String?,
    val icon: String?,
    val university: String?,
    val colleges: ArrayList<String>?,
    val grades: ArrayList<String>?
)
