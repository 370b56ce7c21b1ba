/*
 * Groups one folder's name, path, cover image and mutable image list into a single serializable
 * value.
 */
package com.mivetia.android.biz.login.image.selector.bean

import java.io.Serializable

data class ImageFolderModel(val name: String,
                            val path: String,
                            val cover: ImageModel,
                            var imageList: ArrayList<ImageModel>) : Serializable
