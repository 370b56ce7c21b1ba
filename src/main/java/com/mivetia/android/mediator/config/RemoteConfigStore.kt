/*
 * Copies selected fields of a remote config JSON object into the "config_pref" PrefStore and
 * exposes the stored values as typed properties with fallback defaults. applyConfig writes only
 * keys present in the payload, so a key missing from a later payload keeps its earlier stored
 * value. The getters read the store on every access with no cache, so they see the latest
 * applyConfig at once. The white-list flag is the only value changed through a property setter
 * rather than by applyConfig.
 */
package com.mivetia.android.mediator.config

import com.google.gson.JsonObject
import com.mivetia.android.core.prefs.PrefStore

object RemoteConfigStore {
    private val prefStore = PrefStore("config_pref")

    /**
     * A key that is present but holds JSON null or a value that cannot convert makes the Gson
     * accessor throw, which stops the method: puts issued before it have already gone out, and
     * keys checked after it are not written.
     */
    @JvmStatic
    fun applyConfig(data: JsonObject) {
        // Stored under a key that differs from the JSON field name; methodTracePercent reads this
        // same stored key, so renaming either side breaks the link.
        if (data.has("methodTracePercent")) {
            prefStore.putInt("method_tracee_config", data["methodTracePercent"].asInt)
        }
        if (data.has("ioCanaryPercent")) {
            prefStore.putInt("io_canary_config", data["ioCanaryPercent"].asInt)
        }

        if (data.has("anrTracePercent")) {
            prefStore.putInt("anrTracePercent", data["anrTracePercent"].asInt)
        }

        if (data.has("startTracePercent")) {
            prefStore.putInt("startTracePercent", data["startTracePercent"].asInt)
        }
        if (data.has("progress_bar_duration")) {
            prefStore.putLong("progress_bar_duration", data["progress_bar_duration"].asLong)
        }
        if (data.has("official_user_id")) {
            prefStore.putString("official_user_id", data["official_user_id"].asString)
        }
        if (data.has("aop_conf")) {
            prefStore.putString("aop_conf", data["aop_conf"].asString)
        }
        if (data.has("notification_guide_close_threshold")) {
            prefStore.putInt("notification_guide_close_threshold", data["notification_guide_close_threshold"].asInt)
        }
        if (data.has("notification_cold_start_threshold")) {
            prefStore.putInt("notification_cold_start_threshold", data["notification_cold_start_threshold"].asInt)
        }
        if (data.has("logPersistType")) {
            prefStore.putInt("logPersistType", data["logPersistType"].asInt)
        }
        if (data.has("video_play_count_threshold")) {
            prefStore.putInt("video_play_count_threshold", data["video_play_count_threshold"].asInt)
        }
        if (data.has("video_play_ratio_threshold")) {
            prefStore.putFloat("video_play_ratio_threshold", data["video_play_ratio_threshold"].asFloat)
        }
        if (data.has("follow_guide_count_threshold")) {
            prefStore.putInt("follow_guide_count_threshold", data["follow_guide_count_threshold"].asInt)
        }
        if (data.has("comment_guide_count_threshold")) {
            prefStore.putInt("comment_guide_count_threshold", data["comment_guide_count_threshold"].asInt)
        }
        if (data.has("one_pass_agree_privacy_protocol")) {
            prefStore.putBoolean("one_pass_agree_privacy_protocol", data["one_pass_agree_privacy_protocol"].asBoolean)
        }
        if (data.has("privacy_dialog_interval")) {
            prefStore.putInt("privacy_dialog_interval", data["privacy_dialog_interval"].asInt)
        }
    }

    /**
     * Read without an explicit default, so a missing key yields whatever default PrefStore's
     * getBoolean uses.
     */
    @JvmStatic
    var isWhiteList: Boolean
        get() = prefStore.getBoolean("white_list")
        set(value) {
            prefStore.putBoolean("white_list", value)
        }

    @JvmStatic
    val methodTracePercent: Int
        get() = prefStore.getInt("method_tracee_config", 0)

    @JvmStatic
    val anrTracePercent: Int
        get() = prefStore.getInt("anrTracePercent", 0)

    /**
     * Falls back to 1000 when unset, while methodTracePercent and anrTracePercent fall back to 0.
     */
    @JvmStatic
    val startTracePercent: Int
        get() = prefStore.getInt("startTracePercent", 1000)

    val progressBarDuration: Long
        get() = prefStore.getLong("progress_bar_duration", 30_000)

    /**
     * Turns a missing stored string into an empty string, so callers never receive null.
     */
    val officialUserId: String
        get() = prefStore.getString("official_user_id") ?: ""

    /**
     * Falls back to 5 here and 3 below until a payload sets them; a stored zero or negative value
     * is returned as is, because no range check is applied.
     */
    val notificationGuideCloseThreshold: Int
        get() = prefStore.getInt("notification_guide_close_threshold", 5)

    val notificationColdStartThreshold: Int
        get() = prefStore.getInt("notification_cold_start_threshold", 3)

    val logPersistType: Int
        get() = prefStore.getInt("logPersistType", 1)

    val videoPlayCountThreshold: Int
        get() = prefStore.getInt("video_play_count_threshold", 2)

    val videoPlayRatioThreshold: Float
        get() = prefStore.getFloat("video_play_ratio_threshold", 0.5f)

    val followGuideCountThreshold: Int
        get() = prefStore.getInt("follow_guide_count_threshold", 1)

    val commentGuideCountThreshold: Int
        get() = prefStore.getInt("comment_guide_count_threshold", 3)

    val onePassAgreePrivacyProtocol: Boolean
        get() = prefStore.getBoolean("one_pass_agree_privacy_protocol", true)

    /**
     * Falls back to 24; applyConfig stores any incoming integer without a bounds check.
     */
    val privacyDialogInterval: Int
        get() = prefStore.getInt("privacy_dialog_interval", 24)
}
