/*
 * Pairs an image's path and name in one serializable value.
 */
package com.mivetia.android.biz.login.image.selector.bean

import java.io.Serializable

data class ImageModel(val path: String, val name: String) : Serializable
