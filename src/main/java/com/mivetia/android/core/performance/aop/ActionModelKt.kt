/*
 * Flattens an ActionModel into a string map after merging device info into elementEx.
 * addDeviceInfo rewrites elementEx as a JSON object that keeps any parsed original keys and adds
 * os_version and model. toMap then round-trips the model through Gson into an ArrayMap, so calling
 * it mutates the receiver.
 */
@file:JvmName("ActionModelKt")

package com.mivetia.android.core.performance.aop

import android.os.Build
import android.util.ArrayMap
import com.google.gson.reflect.TypeToken
import com.xiaomi.bn.utils.coreutils.JsonUtils
import org.json.JSONException
import org.json.JSONObject

fun ActionModel.toMap(): Map<String, String> {
    addDeviceInfo()
    return JsonUtils.fromJson(JsonUtils.toJson(this), object : TypeToken<ArrayMap<String, String>>() {
    }.type)
}

private fun ActionModel.addDeviceInfo() {
    var ex: JSONObject? = null
    // Set when elementEx is not valid JSON; the original text is then kept under "oriEx"
    var parseFailed = false
    if (elementEx != "un") {
        try {
            ex = JSONObject(elementEx)
        } catch (e: JSONException) {
            parseFailed = true
        }
    }
    if (ex == null) {
        ex = JSONObject()
    }
    try {
        // For example, elementEx "abc" is not a JSON object, so it becomes
        // {"oriEx":"abc","os_version":…,"model":…}.
        if (parseFailed) {
            ex.put("oriEx", elementEx)
        }
        ex.put("os_version", Build.VERSION.SDK_INT.toString())
        ex.put("model", Build.MODEL)
        elementEx = ex.toString()
    } catch (e: JSONException) {
    }
}
