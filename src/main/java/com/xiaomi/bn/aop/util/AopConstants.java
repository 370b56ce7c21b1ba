/*
 * Holds the string keys shared by the auto-track code: event property keys, event names, and the
 * layout attribute namespace and names that AopUtil.injectAopTagToView reads.
 */
package com.xiaomi.bn.aop.util;

public class AopConstants {

    /**
     * Keys under which tracked properties are stored; AopUtil writes SCREEN_NAME into the event's
     * JSON properties.
     */
    public static final String EX = "$ex";
    public static final String TITLE = "$title";
    public static final String ELEMENT_ID = "$element_id";
    public static final String ELEMENT_NAME = "$element_name";
    public static final String ELEMENT_CONTENT = "$element_content";
    public static final String ELEMENT_TYPE = "$element_type";
    public static final String ELEMENT_CHECKED = "$element_checked";
    public static final String ELEMENT_SELECTOR = "$element_selector";
    public static final String ELEMENT_POSITION = "$element_position";
    public static final String ELEMENT_EX = "$element_ex";
    public static final String SCREEN_NAME = "$screen_name";


    /**
     * Names of the tracked events.
     */
    public static final String APP_START_NAME = "$AppStart";
    public static final String APP_CLICK_NAME = "$AppClick";
    public static final String APP_END_NAME = "$AppEnd";
    public static final String APP_VIEW_SCREEN_NAME = "$AppViewScreen";

    /**
     * AopUtil.injectAopTagToView looks up AOP_ATTR_TAG_NAME and AOP_ATTR_TAG_EX under this
     * namespace and copies non-empty values into view tags.
     */
    public static final String AOP_ATTR_NAMESPACE = "http://schemas.android.com/android/aop";
    public static final String AOP_ATTR_TAG_NAME = "aop_name";
    public static final String AOP_ATTR_TAG_EX = "aop_ex";
    public static final String OKHTTP_IMAGE_HEADER = "aop_image_header";
}
