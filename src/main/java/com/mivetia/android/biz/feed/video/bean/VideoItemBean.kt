package com.mivetia.android.biz.feed.video.bean

/**
 * Review states arrive as strings, so compare them as strings; rejected is "-1", not a number.
 */
const val REVIEW_STATUS_DEFAULT = "0"//默认状态
const val REVIEW_STATUS_PROCESS = "1"//审核中
const val REVIEW_STATUS_PASS = "2"//审核通过
const val REVIEW_STATUS_REJECT = "-1"//审核被拒绝
