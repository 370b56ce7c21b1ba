/*
 * Holds the two tab titles, in display order, as one array.
 */
package com.mivetia.android.biz.userinfo.fragment

val tabTitles = arrayOf("关注", "粉丝")
