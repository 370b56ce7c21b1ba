/*
 * Models one UI action event as a flat set of string fields that Gson serializes under snake_case
 * keys. Unset fields hold "un", while category, imei and version take fixed defaults. The
 * Java-facing create factory turns nulls into "un". elementEx is the only publicly writable field,
 * so extension code can rewrite it after construction. equals, hashCode and toString each cover
 * all thirteen fields.
 */
package com.mivetia.android.core.performance.aop

import com.google.gson.annotations.SerializedName
import com.mivetia.android.core.utils.DeviceUtils

/**
 * Default argument expressions run on each call, so DeviceUtils.getDeviceId() is called every time
 * imei is omitted, which includes every create call.
 */
class ActionModel(elementId: String = "un",
                  elementName: String = "un",
                  elementType: String = "un",
                  elementContent: String = "un",
                  elementPosition: String = "un",
                  elementChecked: String = "un",
                  elementEx: String = "un",
                  title: String = "un",
                  screenName: String = "un",
                  operation: String = "un",
                  category: String = "mobile-yiyi",
                  imei: String = DeviceUtils.getDeviceId(),
                  version: String = "1.0.10") {

    @SerializedName("element_id")
    private var elementId: String = elementId
    @SerializedName("element_name")
    private var elementName: String = elementName
    @SerializedName("element_type")
    private var elementType: String = elementType
    @SerializedName("element_content")
    private var elementContent: String = elementContent
    @SerializedName("element_position")
    private var elementPosition: String = elementPosition
    @SerializedName("element_checked")
    private var elementChecked: String = elementChecked
    /**
     * Public, unlike the other fields, which lets addDeviceInfo in ActionModelKt replace it with a
     * JSON string before serialization.
     */
    @SerializedName("element_ex")
    var elementEx: String = elementEx
        set(value) {
            field = value
        }
    @SerializedName("title")
    private var title: String = title
    @SerializedName("screen_name")
    private var screenName: String = screenName
    @SerializedName("operation")
    private var operation: String = operation
    @SerializedName("category")
    private var category: String = category
    @SerializedName("imei")
    private var imei: String = imei
    @SerializedName("version")
    private var version: String = version

    companion object {
        // Missing values fall back to "un"; category, imei and version keep their defaults
        @JvmStatic
        fun create(elementId: String?,
                   elementName: String?,
                   elementType: String?,
                   elementContent: String?,
                   elementPosition: String?,
                   elementChecked: String?,
                   elementEx: String?,
                   title: String?,
                   screenName: String?,
                   operation: String?): ActionModel {
            return ActionModel(elementId ?: "un",
                    elementName ?: "un",
                    elementType ?: "un",
                    elementContent ?: "un",
                    elementPosition ?: "un",
                    elementChecked ?: "un",
                    elementEx ?: "un",
                    title ?: "un",
                    screenName ?: "un",
                    operation ?: "un")
        }
    }

    override fun toString(): String {
        // Prints every field verbatim, including imei.
        return "ActionModel(elementId=$elementId, elementName=$elementName, elementType=$elementType, elementContent=$elementContent, elementPosition=$elementPosition, elementChecked=$elementChecked, elementEx=$elementEx, title=$title, screenName=$screenName, operation=$operation, category=$category, imei=$imei, version=$version)"
    }

    override fun hashCode(): Int {
        // Folds all thirteen fields in declaration order with multiplier 31. It must cover exactly
        // the fields equals compares, so a field added to one needs adding to the other.
        var result = elementId.hashCode()
        result = 31 * result + elementName.hashCode()
        result = 31 * result + elementType.hashCode()
        result = 31 * result + elementContent.hashCode()
        result = 31 * result + elementPosition.hashCode()
        result = 31 * result + elementChecked.hashCode()
        result = 31 * result + elementEx.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + screenName.hashCode()
        result = 31 * result + operation.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + imei.hashCode()
        result = 31 * result + version.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionModel) return false

        // Uses == on Strings, which compares content, so two models built from the same inputs are
        // equal even though imei is read separately for each.
        return elementId == other.elementId &&
               elementName == other.elementName &&
               elementType == other.elementType &&
               elementContent == other.elementContent &&
               elementPosition == other.elementPosition &&
               elementChecked == other.elementChecked &&
               elementEx == other.elementEx &&
               title == other.title &&
               screenName == other.screenName &&
               operation == other.operation &&
               category == other.category &&
               imei == other.imei &&
               version == other.version
    }

}
