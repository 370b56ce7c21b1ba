/*
 * Records user interactions as "$AppClick" events with JSON properties. These include view clicks,
 * list and expandable-list rows, menu items, dialog buttons, preferences, radio groups, tab
 * selections and drawer open/close. Each public entry point first applies ignore rules: the global
 * switch, an ignored event type, or an ignored view class or instance. Several also drop repeats
 * from the same source within 500 ms through the shared eventTimestamp map. They then fill fields
 * such as $screen_name, $title, $element_id, $element_type, $element_content and $element_position
 * and pass the object to track. Classes from optional libraries (material TabLayout, AppCompat
 * SwitchCompat, AndroidX ViewPager) are loaded by name and read through reflection, and every
 * static method begins with a PatchProxy check that can replace its body.
 */
package com.xiaomi.bn.aop.track;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.preference.Preference;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.aop.AopGlobalConfig;
import com.xiaomi.bn.aop.R;
import com.xiaomi.bn.aop.util.AopLog;
import com.xiaomi.bn.aop.util.AopUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the private constructor blocks instances, so the only mutable state
 * is changeQuickRedirect and the debounce map, both shared by every call on every thread that
 * reaches them.
 */
public class ViewClickTrackHelper {

    /**
     * Short names written to $element_type. trackViewOnClick falls back to the view's canonical
     * class name when none of its type checks match, and trackListView may leave the field out
     * entirely.
     */
    public static final String VIEW_TYPE_DIALOG = "Dialog";
    public static final String VIEW_TYPE_LIST_VIEW = "ListView";
    public static final String VIEW_TYPE_GRID_VIEW = "GridView";
    public static final String VIEW_TYPE_EXPANDABLE_LIST_VIEW = "ExpandableListView";
    public static final String VIEW_TYPE_MENU_ITEM = "MenuItem";
    public static final String VIEW_TYPE_PREFERENCE = "Preference";
    public static final String VIEW_TYPE_CHECK_BOX = "CheckBox";
    public static final String VIEW_TYPE_RADIO_BUTTON = "RadioButton";
    public static final String VIEW_TYPE_TOGGLE_BUTTON = "ToggleButton";
    public static final String VIEW_TYPE_BUTTON = "Button";
    public static final String VIEW_TYPE_RATING_BAR = "RatingBar";
    public static final String VIEW_TYPE_SEEK_BAR = "SeekBar";
    public static final String VIEW_TYPE_TEXT_VIEW = "TextView";
    public static final String VIEW_TYPE_CHECKED_TEXT_VIEW = "CheckedTextView";
    public static final String VIEW_TYPE_IMAGE_VIEW = "ImageView";
    public static final String VIEW_TYPE_SPINNER = "Spinner";
    public static final String VIEW_TYPE_VIEW_PAGER = "ViewPager";
    public static final String VIEW_TYPE_TAB_HOST = "TabHost";
    public static final String VIEW_TYPE_TAB_LAYOUT = "TabLayout";
    public static final String VIEW_TYPE_SWITCH_COMPAT = "SwitchCompat";

    /**
     * Passed to every PatchProxy.proxy call at the top of each static method. When the proxy
     * reports isSupported, the method returns the proxy's result, or nothing for void methods,
     * instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Last event time in milliseconds per click source, keyed by the source's hashCode and read
     * and written only by isDeBounceTrack. Two sources with equal hash codes share one entry, and
     * entries are never removed here.
     */
    private static HashMap<Integer, Long> eventTimestamp = new HashMap<>();

    /**
     * Private so the helper is only reached through its static methods.
     */
    private ViewClickTrackHelper() {
    }

    /**
     * Every event from this class goes out under the single name $AppClick, so the element kind is
     * told apart only by $element_type and the other properties.
     */
    private static void track(JSONObject properties) {
        if (PatchProxy.proxy(new Object[]{properties}, null, changeQuickRedirect, true, 112, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        AopAutoTrackHelper.track("$AppClick", properties);
    }

    /**
     * Global gate that returns true, meaning skip, when tracking is switched off in
     * AopGlobalConfig or the $AppClick event type is on the auto-track ignore list. Entry points
     * with no view or class to test use it alone.
     */
    private static boolean isIgnoreClickTrack() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 113, new Class[0], boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        if (!AopGlobalConfig.isTrackEnabled()) {
            return true;
        }
        if (AopAutoTrackConfig.getInstance().isAutoTrackEventTypeIgnored("$AppClick")) {
            return true;
        }
        return false;
    }

    /**
     * Adds a class-level ignore rule on top of the global gate. It is used for element kinds with
     * no single View to inspect, such as TabHost, MenuItem, Preference and Dialog.
     */
    private static boolean isIgnoreClickTrack(Class viewType) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{viewType}, null, changeQuickRedirect, true, 114, new Class[]{Class.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        return isIgnoreClickTrack() || AopUtil.isViewIgnored(viewType);
    }

    /**
     * Full check for view-based events, run in order: global gate, missing context, ignored class,
     * then the specific view instance. The first check that matches returns true, so a null
     * context alone is enough to skip the event.
     */
    private static boolean isIgnoreClickTrack(Context context, View view, Class clazz) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, view, clazz}, null, changeQuickRedirect, true, 115, new Class[]{Context.class, View.class, Class.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        if (isIgnoreClickTrack()) {
            return true;
        }
        if (context == null) {
            return true;
        }
        if (AopUtil.isViewIgnored(clazz)) {
            return true;
        }
        if (AopUtil.isViewIgnored(view)) {
            return true;
        }
        return false;
    }

    private static void insertAopEx(View view, JSONObject jsonObject){
        if (PatchProxy.proxy(new Object[]{view, jsonObject}, null, changeQuickRedirect, true, 116, new Class[]{View.class, JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        // The object stored under the click-extra tag id is sent as its toString() in $element_ex.
        // With no tag nothing is added, and a JSONException is ignored, so this step never stops
        // the event.
        Object tag = view.getTag(R.id.aop_tag_view_click_ex);
        if(tag != null && jsonObject != null){
            try {
                jsonObject.put("$element_ex", tag.toString());
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Returns true when the same source fired less than 500 ms ago. The timestamp is stored on
     * every call, even a suppressed one, so a burst keeps extending the window. Events at 1000,
     * 1300 and 1700 ms send only the first, since the gaps of 300 and 400 are below 500, while a
     * fourth at 2300 ms (600 later) is sent.
     */
    private static boolean isDeBounceTrack(Object viewClickSource) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{viewClickSource}, null, changeQuickRedirect, true, 117, new Class[]{Object.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        long timestamp = System.currentTimeMillis();
        Long lastClickTimeStamp = eventTimestamp.get(viewClickSource.hashCode());
        boolean isOnVoke = lastClickTimeStamp != null && (timestamp - lastClickTimeStamp.longValue()) < 500;
        // Written before returning so the next call measures against this event whether or not it
        // was suppressed.
        eventTimestamp.put(viewClickSource.hashCode(), timestamp);
        return isOnVoke;
    }

    /**
     * Records a tap on a group header. The list supplies the context, the ignore checks, the
     * element id and the fragment lookup. The tapped row view supplies the text and the
     * $element_ex tag.
     */
    public static void trackExpandableListViewOnGroupClick(ExpandableListView expandableListView, View view, int groupPosition) {
        if (PatchProxy.proxy(new Object[]{expandableListView, view, new Integer(groupPosition)}, null, changeQuickRedirect, true, 99, new Class[]{ExpandableListView.class, View.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Taking the context from the list means the per-view ignore check below also tests
            // the list, not the row.
            Context context = expandableListView.getContext();
            if (isIgnoreClickTrack(context, expandableListView, ExpandableListView.class)) {
                return;
            }
            Activity activity = AopUtil.getActivityFromContext(context);
            JSONObject jsonObject = new JSONObject();
            if (activity != null) {
                jsonObject.put("$screen_name", activity.getClass().getCanonicalName());
                String activityTitle = AopUtil.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    jsonObject.put("$title", activityTitle);
                }
            }
            String viewId = AopUtil.getViewOrParentId(expandableListView);
            if (!TextUtils.isEmpty(viewId)) {
                jsonObject.put("$element_id", viewId);
            }
            // Formatting with %d gives plain digits, so group 3 is sent as "3".
            jsonObject.put("$element_position", String.format(Locale.CHINA, "%d", groupPosition));
            jsonObject.put("$element_type", VIEW_TYPE_EXPANDABLE_LIST_VIEW);
            String viewText = null;
            // Only rows that are ViewGroups contribute text. A row that is a plain TextView leaves
            // $element_content out here, unlike trackListView.
            if (view instanceof ViewGroup) {
                try {
                    viewText = AopUtil.traverseView(new StringBuilder(), (ViewGroup) view);
                    if (!TextUtils.isEmpty(viewText)) {
                        // drop the last character
                        viewText = viewText.substring(0, viewText.length() - 1);
                    }
                } catch (Exception e) {
                    AopLog.printStackTrace(e);
                }
            }
            if (!TextUtils.isEmpty(viewText)) {
                jsonObject.put("$element_content", viewText);
            }
            AopUtil.getFragmentNameFromView(expandableListView, jsonObject);
            // $element_ex is read from the tapped row, not from the list.
            insertAopEx(view,jsonObject);
            track(jsonObject);
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }

    /**
     * Sends the same fields as the group tap, but the position joins group and child with a colon,
     * so group 2, child 5 gives "2:5".
     */
    public static void trackExpandableListViewOnChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition) {
        if (PatchProxy.proxy(new Object[]{expandableListView, view, new Integer(groupPosition), new Integer(childPosition)}, null, changeQuickRedirect, true, 100, new Class[]{ExpandableListView.class, View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Context context = expandableListView.getContext();
            if (isIgnoreClickTrack(context, expandableListView, ExpandableListView.class)) {
                return;
            }
            Activity activity = AopUtil.getActivityFromContext(context);
            JSONObject jsonObject = new JSONObject();
            // Added first here, before the other fields; the resulting JSON is the same.
            insertAopEx(view,jsonObject);
            jsonObject.put("$element_position", String.format(Locale.CHINA, "%d:%d", groupPosition, childPosition));
            if (activity != null) {
                jsonObject.put("$screen_name", activity.getClass().getCanonicalName());
                String activityTitle = AopUtil.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    jsonObject.put("$title", activityTitle);
                }
            }
            String viewId = AopUtil.getViewOrParentId(expandableListView);
            if (!TextUtils.isEmpty(viewId)) {
                jsonObject.put("$element_id", viewId);
            }
            jsonObject.put("$element_type", VIEW_TYPE_EXPANDABLE_LIST_VIEW);
            String viewText = null;
            if (view instanceof ViewGroup) {
                try {
                    viewText = AopUtil.traverseView(new StringBuilder(), (ViewGroup) view);
                    if (!TextUtils.isEmpty(viewText)) {
                        // drop the last character
                        viewText = viewText.substring(0, viewText.length() - 1);
                    }
                } catch (Exception e) {
                    AopLog.printStackTrace(e);
                }
            }
            if (!TextUtils.isEmpty(viewText)) {
                jsonObject.put("$element_content", viewText);
            }
            AopUtil.getFragmentNameFromView(expandableListView, jsonObject);
            track(jsonObject);
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }

    /**
     * No context is available, so the event has no screen name, title or element id. Only the
     * global gate and the TabHost class rule apply.
     */
    public static void trackTabHost(String tab) {
        if (PatchProxy.proxy(new Object[]{tab}, null, changeQuickRedirect, true, 101, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (isIgnoreClickTrack(TabHost.class)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            // The tab string is sent unchanged. JSONObject.put with a null value stores nothing,
            // so a null tab leaves $element_content out.
            jsonObject.put("$element_content", tab);
            jsonObject.put("$element_type", VIEW_TYPE_TAB_HOST);
            track(jsonObject);
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }

    /**
     * The first argument may be a Context or any other object that keeps an Activity in one of its
     * fields. The tab is read only through reflection on the material TabLayout.Tab class.
     */
    public static void trackTabLayoutSelected(final Object activity, Object tab) {
        if (PatchProxy.proxy(new Object[]{activity, tab}, null, changeQuickRedirect, true, 102, new Class[]{Object.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (isIgnoreClickTrack()) {
                return;
            }
            Class clazz = null;
            try {
                clazz = Class.forName("com.google.android.material.tabs.TabLayout");
            } catch (Exception e) {
            }
            Class clazz1 = null;
            try {
                clazz1 = Class.forName("com.google.android.material.tabs.TabLayout");
            } catch (Exception e) {
            }
            // When TabLayout can't be loaded the method returns with no event, so tab events need
            // that class in the app.
            if (clazz == null && clazz1 == null) {
                return;
            }
            if (clazz != null && AopUtil.isViewIgnored(clazz)) {
                return;
            }
            if (clazz1 != null && AopUtil.isViewIgnored(clazz1)) {
                return;
            }
            // Debounced on the tab object, so selecting the same tab twice within 500 ms sends one
            // event.
            if(isDeBounceTrack(tab)) {
                return;
            }
            Activity currentActivity;
            // A non-Context owner is scanned field by field, and the first field holding an
            // Activity wins. getDeclaredFields covers only the owner's own class, not its
            // superclasses. Any reflection error leaves the activity null, and the event is still
            // sent without screen data.
            if (activity instanceof Context) {
                currentActivity = AopUtil.getActivityFromContext((Context) activity);
            } else {
                try {
                    currentActivity = null;
                    for (Field field : activity.getClass().getDeclaredFields()) {
                        field.setAccessible(true);
                        Object object = field.get(activity);
                        if (object instanceof Activity) {
                            currentActivity = (Activity) object;
                            break;
                        }
                    }
                } catch (Exception e) {
                    AopLog.printStackTrace(e);
                    currentActivity = null;
                }
            }
            JSONObject jsonObject = new JSONObject();
            if (currentActivity != null) {
                jsonObject.put("$screen_name", currentActivity.getClass().getCanonicalName());
                String activityTitle = AopUtil.getActivityTitle(currentActivity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    jsonObject.put("$title", activityTitle);
                }
            }
            Class tClass = null;
            try {
                tClass = Class.forName("com.google.android.material.tabs.TabLayout$Tab");
            } catch (Exception e) {
            }
            Class tClass2 = null;
            try {
                tClass2 = Class.forName("com.google.android.material.tabs.TabLayout$Tab");
            } catch (Exception e) {
            }
            if (tClass != null) {
                tClass2 = tClass;
            }
            if (tClass2 != null) {
                Method getTextMethod = null;
                try {
                    getTextMethod = tClass2.getMethod("getText");
                } catch (NoSuchMethodException e) {
                }
                // The tab text, when present, becomes $element_content; a tab without text sends
                // none.
                if (getTextMethod != null) {
                    Object text = getTextMethod.invoke(tab);
                    if (text != null) {
                        jsonObject.put("$element_content", text);
                    }
                }
                // The element id needs the activity's resources, so it is looked up only when an
                // activity was found.
                if (currentActivity != null) {

                    try {
                        Field field = null;
                        Field field2 = null;
                        try {
                            // Both the prefixed and the unprefixed field names are tried, so
                            // either field naming in the Tab class is handled.
                            field = tClass2.getDeclaredField("mCustomView");
                        } catch (NoSuchFieldException e) {
                        }
                        if (field == null) {
                            try {
                                field = tClass2.getDeclaredField("customView");
                            } catch (NoSuchFieldException e) {
                            }
                        }
                        View view = null;
                        if (field != null) {
                            field.setAccessible(true);
                            view = (View) field.get(tab);
                        }

                        // With no custom view, or one without an id, the tab's parent field is
                        // used instead. If neither parent field name exists, the exception skips
                        // the id but the event is still sent.
                        if (view == null || view.getId() == View.NO_ID) {
                            try {
                                field2 = tClass2.getDeclaredField("mParent");
                            } catch (NoSuchFieldException e) {
                                field2 = tClass2.getDeclaredField("parent");
                            }
                            field2.setAccessible(true);
                            view = (View) field2.get(tab);
                        }

                        // getResourceEntryName throws for an id that is not a resource, and a null
                        // view throws here too. The catch below turns either case into an event
                        // without $element_id.
                        String viewId = currentActivity.getResources().getResourceEntryName(view.getId());
                        if (!TextUtils.isEmpty(viewId)) {
                            jsonObject.put("$element_id", viewId);
                        }
                    } catch (Exception e) {
                        AopLog.printStackTrace(e);
                    }
                }
            }
            jsonObject.put("$element_type", VIEW_TYPE_TAB_LAYOUT);
            track(jsonObject);
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }

    /**
     * Without an owner there is no context, so this event has no screen name, title or resource
     * name for the item.
     */
    public static void trackMenuItem(MenuItem menuItem) {
        if (PatchProxy.proxy(new Object[]{menuItem}, null, changeQuickRedirect, true, 103, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
            return;
        }
        trackMenuItem(null, menuItem);
    }

    /**
     * The owner is used only when it is a Context; it then gives both the activity and the
     * resource entry name of the item id.
     */
    public static void trackMenuItem(Object object, MenuItem menuItem) {
        if (PatchProxy.proxy(new Object[]{object, menuItem}, null, changeQuickRedirect, true, 104, new Class[]{Object.class, MenuItem.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (isIgnoreClickTrack(MenuItem.class)) {
                return;
            }
            // Debounced on the menu item itself, after the ignore checks, so ignored items never
            // touch the debounce map.
            if(isDeBounceTrack(menuItem)) {
                return;
            }
            Context context;
            if (object != null && object instanceof Context) {
                context = (Context) object;
            } else {
                context = null;
            }
            Activity activity = null;
            if (context != null) {
                activity = AopUtil.getActivityFromContext(context);
            }
            String name = null;
            if (context != null) {
                try {
                    // Items with no resource id, or with an id unknown to these resources, throw
                    // here. The failure is logged and the event goes out without $element_id.
                    name = context.getResources().getResourceEntryName(menuItem.getItemId());
                } catch (Exception e) {
                    AopLog.printStackTrace(e);
                }
            }
            JSONObject jsonObject = new JSONObject();
            if (activity != null) {
                jsonObject.put("$screen_name", activity.getClass().getCanonicalName());
                String activityTitle = AopUtil.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    jsonObject.put("$title", activityTitle);
                }
            }
            if (!TextUtils.isEmpty(name)) {
                jsonObject.put("$element_id", name);
            }
            // Items without a title send no $element_content.
            if (!TextUtils.isEmpty(menuItem.getTitle())) {
                jsonObject.put("$element_content", menuItem.getTitle());
            }
            jsonObject.put("$element_type", VIEW_TYPE_MENU_ITEM);
            track(jsonObject);
        } catch (Exception e2) {
            AopLog.printStackTrace(e2);
        }
    }

    /**
     * Records a change in a radio group. Screen data and the element id come from the group. The
     * label comes from the button currently checked in the group, found through the activity's
     * view tree.
     */
    public static void trackRadioGroup(RadioGroup radioGroup, int checkedId) {
        if (PatchProxy.proxy(new Object[]{radioGroup, new Integer(checkedId)}, null, changeQuickRedirect, true, 105, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Context context = radioGroup.getContext();
            if (isIgnoreClickTrack(context, radioGroup, RadioGroup.class)) {
                return;
            }
            Activity activity = AopUtil.getActivityFromContext(context);
            JSONObject jsonObject = new JSONObject();
            String viewId = AopUtil.getViewOrParentId(radioGroup);
            if (!TextUtils.isEmpty(viewId)) {
                jsonObject.put("$element_id", viewId);
            }
            if (activity != null) {
                jsonObject.put("$screen_name", activity.getClass().getCanonicalName());
                String activityTitle = AopUtil.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    jsonObject.put("$title", activityTitle);
                }
            }
            jsonObject.put("$element_type", VIEW_TYPE_RADIO_BUTTON);

            String name = null;
            // When no button is checked the id is View.NO_ID (-1), and findViewById returns null,
            // so no $element_content is sent.
            int id = radioGroup.getCheckedRadioButtonId();
            if(activity != null) {
                try {
                    // If the id belongs to a view that is not a RadioButton, the cast throws. The
                    // inner catch then drops only the label and the event is still sent.
                    RadioButton radioButton = (RadioButton) activity.findViewById(id);
                    if (radioButton != null && !TextUtils.isEmpty(radioButton.getText())) {
                        name = radioButton.getText().toString();
                        if (!TextUtils.isEmpty(name)) {
                            jsonObject.put("$element_content", name);
                        }
                    }
                } catch (Exception e) {
                    AopLog.printStackTrace(e);
                }
            }
            AopUtil.getFragmentNameFromView(radioGroup, jsonObject);
            insertAopEx(radioGroup, jsonObject);
            track(jsonObject);

        } catch (Exception e2) {
            AopLog.printStackTrace(e2);
        }
    }

    /**
     * Preferences are not views, so ignore rules apply by class only, and a preference with no
     * context sends nothing.
     */
    public static void trackPreference(Preference preference) {
        if (PatchProxy.proxy(new Object[]{preference}, null, changeQuickRedirect, true, 106, new Class[]{Preference.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (isIgnoreClickTrack(Preference.class)) {
                return;
            }
            Context context = preference.getContext();
            if(context == null) {
                return;
            }
            Activity activity = AopUtil.getActivityFromContext(context);
            JSONObject jsonObject = new JSONObject();
            if (activity != null) {
                jsonObject.put("$screen_name", activity.getClass().getCanonicalName());
                String activityTitle = AopUtil.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    jsonObject.put("$title", activityTitle);
                }
            }
            jsonObject.put("$element_type", VIEW_TYPE_PREFERENCE);
            CharSequence title = preference.getTitle();
            if (!TextUtils.isEmpty(title)) {
                jsonObject.put("$element_content", title.toString());
            }
            track(jsonObject);
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }

    /**
     * which is either a DialogInterface button constant or, in list dialogs, the index of the
     * clicked item. The code below tries a button first and falls back to the list item.
     */
    public static void trackDialog(DialogInterface dialog, int which) {
        if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, null, changeQuickRedirect, true, 107, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (isIgnoreClickTrack(Dialog.class)) {
                return;
            }
            // Only real Dialog instances are tracked; any other DialogInterface implementation
            // returns here.
            Dialog mDialog = dialog instanceof Dialog ? (Dialog) dialog : null;
            if(mDialog == null) {
                return;
            }
            // Debounced on the dialog, so two clicks in one dialog within 500 ms send one event,
            // even on different buttons.
            if(isDeBounceTrack(mDialog)) {
                return;
            }
            // The dialog's context may not lead to an activity, so the activity set with
            // setOwnerActivity is the fallback.
            Activity activity = AopUtil.getActivityFromContext(mDialog.getContext());
            if(activity == null){
                activity = mDialog.getOwnerActivity();
            }

            JSONObject jsonObject = new JSONObject();
            try {
                if (mDialog.getWindow() != null) {
                    // The id comes from a tag on the window's decor view. A dialog with a null
                    // window or no such tag has no $element_id.
                    String dialogName = (String) mDialog.getWindow().getDecorView().getTag(R.id.aop_tag_view_id);
                    if (!TextUtils.isEmpty(dialogName)) {
                        jsonObject.put("$element_id", dialogName);
                    }
                }
            } catch (Exception e) {
                AopLog.printStackTrace(e);
            }
            if (activity != null) {
                jsonObject.put("$screen_name", activity.getClass().getCanonicalName());
                String activityTitle = AopUtil.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    jsonObject.put("$title", activityTitle);
                }
            }
            jsonObject.put("$element_type", VIEW_TYPE_DIALOG);
            // AlertDialog.getButton returns null for values that are not button constants, such as
            // item index 2. The adapter item at that index is then used instead, if it is a
            // String.
            if (mDialog instanceof AlertDialog) {
                AlertDialog alertDialog = ((AlertDialog) mDialog);
                Button button = alertDialog.getButton(which);
                if (button != null) {
                    if (!TextUtils.isEmpty(button.getText())) {
                        jsonObject.put("$element_content", button.getText());
                    }
                } else {
                    ListView listView = alertDialog.getListView();
                    if (listView != null) {
                        // Only String items are recorded; items of any other type leave
                        // $element_content out.
                        Object item = listView.getAdapter().getItem(which);
                        if ((item != null) && (item instanceof String)) {
                            jsonObject.put("$element_content", item);
                        }
                    }
                }
            } else {
                // Other dialogs are handled through the dialog class set in AopAutoTrackConfig. If
                // none is set, the method returns before track and no event is sent. A dialog that
                // is not an instance of a set class is still sent, without content.
                Class mUnControlledDialogClass = AopAutoTrackConfig.getInstance().getDialogClass();
                if (mUnControlledDialogClass == null) {
                    return;
                }

                if (mUnControlledDialogClass.isInstance(mDialog)) {
                    Method method = null;
                    Button button = null;
                    try {
                        // getButton(int) and getListView are found by name on the dialog's runtime
                        // class. A missing method or a failed cast is swallowed and the content is
                        // left out.
                        method = mDialog.getClass().getMethod("getButton", int.class);
                        if (method != null) {
                            button = (Button) method.invoke(mDialog, which);
                        }
                    } catch (Exception e) {
                    }

                    if (button != null) {
                        if (!TextUtils.isEmpty(button.getText())) {
                            jsonObject.put("$element_content", button.getText());
                        }
                    } else {
                        try {
                            method = mDialog.getClass().getMethod("getListView");
                            if (method != null) {
                                ListView listView = (ListView) method.invoke(mDialog);
                                if (listView != null) {
                                    Object item = listView.getAdapter().getItem(which);
                                    if ((item != null) && (item instanceof String)) {
                                        jsonObject.put("$element_content", item);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                }
            }
            track(jsonObject);
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }

    /**
     * Records a row click in any AdapterView. The row view supplies the context, the per-view
     * ignore check, the text and $element_ex. The adapter view supplies the class for the ignore
     * rule, the element id and the fragment lookup.
     */
    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
        if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(position)}, null, changeQuickRedirect, true, 108, new Class[]{AdapterView.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Context context = view.getContext();
            // The row is tested against per-view ignore rules, while the class rule uses the
            // adapter view's runtime class, such as a ListView subclass.
            if (isIgnoreClickTrack(context, view, adapterView.getClass())) {
                return;
            }
            Activity activity = AopUtil.getActivityFromContext(context);
            JSONObject jsonObject = new JSONObject();
            // $element_type is set, and the ListView or GridView ignore check made, only when an
            // ignored view type list exists. Otherwise, and for adapter views that are neither,
            // the event has no $element_type.
            if (AopAutoTrackConfig.getInstance().getIgnoredViewTypeList() != null) {
                if (adapterView instanceof ListView) {
                    jsonObject.put("$element_type", VIEW_TYPE_LIST_VIEW);
                    if (AopUtil.isViewIgnored(ListView.class)) {
                        return;
                    }
                } else if (adapterView instanceof GridView) {
                    jsonObject.put("$element_type", VIEW_TYPE_GRID_VIEW);
                    if (AopUtil.isViewIgnored(GridView.class)) {
                        return;
                    }
                }
            }
            String viewId = AopUtil.getViewOrParentId(adapterView);
            if (!TextUtils.isEmpty(viewId)) {
                jsonObject.put("$element_id", viewId);
            }
            if (activity != null) {
                jsonObject.put("$screen_name", activity.getClass().getCanonicalName());
                String activityTitle = AopUtil.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    jsonObject.put("$title", activityTitle);
                }
            }
            // The raw adapter position is sent, so the fourth row gives "3".
            jsonObject.put("$element_position", String.valueOf(position));
            String viewText = null;
            if (view instanceof ViewGroup) {
                try {
                    viewText = AopUtil.traverseView(new StringBuilder(), (ViewGroup) view);
                    if (!TextUtils.isEmpty(viewText)) {
                        // drop the last character
                        viewText = viewText.substring(0, viewText.length() - 1);
                    }
                } catch (Exception e) {
                    AopLog.printStackTrace(e);
                }
            } else if (view instanceof TextView) {
                viewText = ((TextView) view).getText().toString();
            }
            if (!TextUtils.isEmpty(viewText)) {
                jsonObject.put("$element_content", viewText);
            }

            AopUtil.getFragmentNameFromView(adapterView, jsonObject);
            insertAopEx(view, jsonObject);
            track(jsonObject);
        } catch (Exception e2) {
            AopLog.printStackTrace(e2);
        }
    }

    /**
     * The drawer view is passed to trackViewOnClick, which builds and sends the event under its
     * own ignore checks and 500 ms debounce.
     */
    public static void trackDrawerOpened(View drawerView) {
        if (PatchProxy.proxy(new Object[]{drawerView}, null, changeQuickRedirect, true, 109, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!isIgnoreClickTrack()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("$element_content", "Open");
                AopUtil.setViewProperties(drawerView, jsonObject);
                trackViewOnClick(drawerView);
            } catch (Exception e) {
                AopLog.printStackTrace(e);
            }
        }
    }

    /**
     * Same path as trackDrawerOpened. Both end in trackViewOnClick for the drawer view, so opening
     * and closing one drawer within 500 ms sends a single event.
     */
    public static void trackDrawerClosed(View drawerView) {
        if (PatchProxy.proxy(new Object[]{drawerView}, null, changeQuickRedirect, true, 110, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!isIgnoreClickTrack()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("$element_content", "Close");
                AopUtil.setViewProperties(drawerView, jsonObject);
                trackViewOnClick(drawerView);
            } catch (Exception e) {
                AopLog.printStackTrace(e);
            }
        }
    }

    /**
     * Generic click handler, run in order: ignore checks, then the debounce on the view, then the
     * properties. $element_type starts as the view's canonical class name and is replaced by a
     * short type name when one of the type checks below matches.
     */
    public static void trackViewOnClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 111, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Context context = view.getContext();
            if (isIgnoreClickTrack(context, view, view.getClass())) {
                return;
            }
            Activity activity = AopUtil.getActivityFromContext(context);
            // Runs after the ignore rules, so ignored clicks never update the debounce map.
            if (isDeBounceTrack(view)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            String viewId = AopUtil.getViewOrParentId(view);
            if (!TextUtils.isEmpty(viewId)) {
                jsonObject.put("$element_id", viewId);
            }

            if (activity != null) {
                jsonObject.put("$screen_name", activity.getClass().getCanonicalName());
                String activityTitle = AopUtil.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    jsonObject.put("$title", activityTitle);
                }
            }
            CharSequence viewText = null;
            // Kept for views that match none of the short types below. A plain View subclass, or
            // any ViewGroup that is not a Spinner, keeps its full class name. For an anonymous
            // class getCanonicalName returns null, and JSONObject.put with null stores nothing, so
            // $element_type is then absent.
            String viewTypeLongClassName = view.getClass().getCanonicalName();

            // Switch Type Start
            Class aClass = null;
            try {
                aClass = Class.forName("androidx.appcompat.widget.SwitchCompat");
            } catch (Exception e) {
            }

            Class aClass1 = null;
            try {
                aClass1 = Class.forName("androidx.appcompat.widget.SwitchCompat");
            } catch (Exception e) {
            }
            // mSwitchCompatClass and mViewPagerClass stay null when the class can't be loaded,
            // which turns their branches off instead of failing the event.
            Class mSwitchCompatClass = aClass != null ? aClass : aClass1;
            // Switch Type End

            // View Pager Start
            Class aClass3 = null;
            try {
                aClass3 = Class.forName("androidx.viewpager.widget.ViewPager");
            } catch (Exception e) {
            }

            Class aClass4 = null;
            try {
                aClass4 = Class.forName("androidx.viewpager.widget.ViewPager");
            } catch (Exception e) {
            }

            Class mViewPagerClass = aClass3 != null ? aClass3 : aClass4;
            // View Pager End

            if (view instanceof CheckBox) {
                // The chain is ordered by subclassing. CheckBox, SwitchCompat, RadioButton and
                // ToggleButton are all Buttons, so they must be tested before Button. Button and
                // CheckedTextView are TextViews, so they come before TextView, and Spinner is a
                // ViewGroup, so it comes before the generic ViewGroup case.
                viewTypeLongClassName = VIEW_TYPE_CHECK_BOX;
                CheckBox viewGroup = (CheckBox) view;
                viewText = viewGroup.getText();
                jsonObject.put("$element_checked", viewGroup.isChecked());
            } else if (mViewPagerClass != null && mViewPagerClass.isInstance(view)) {
                viewTypeLongClassName = VIEW_TYPE_VIEW_PAGER;
                try {
                    Method getAdapterMethod = view.getClass().getMethod("getAdapter");
                    if (getAdapterMethod != null) {
                        Object adapter = getAdapterMethod.invoke(view);
                        Method getCurrentItemMethod = view.getClass().getMethod("getCurrentItem");
                        if (getCurrentItemMethod != null) {
                            // Position and title come from the current page: page 2 sends "2" and
                            // the adapter's getPageTitle(2). A reflection failure leaves the
                            // remaining fields out, but the event is still sent.
                            int cur = (int) getCurrentItemMethod.invoke(view);
                            jsonObject.put("$element_position", String.format(Locale.CHINA, "%d", cur));
                            Method getPageTitleMethod = adapter.getClass().getMethod("getPageTitle", int.class);
                            if (getPageTitleMethod != null) viewText = (String) getPageTitleMethod.invoke(adapter, cur);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mSwitchCompatClass != null && mSwitchCompatClass.isInstance(view)){
                viewTypeLongClassName = VIEW_TYPE_SWITCH_COMPAT;
                CompoundButton viewGroup = (CompoundButton) view;
                // The on or off label is chosen from the current checked state, as in the
                // ToggleButton case. The methods are looked up by name because the class itself is
                // only known at run time.
                Method getTextOnMethod = viewGroup.isChecked() ? view.getClass().getMethod("getTextOn") : view.getClass().getMethod("getTextOff");
                if(getTextOnMethod != null) viewText = (String) getTextOnMethod.invoke(view);
                jsonObject.put("$element_checked", viewGroup.isChecked());
            } else if (view instanceof RadioButton) {
                viewTypeLongClassName = VIEW_TYPE_RADIO_BUTTON;
                RadioButton viewGroup = (RadioButton) view;
                viewText = viewGroup.getText();
                jsonObject.put("$element_checked", viewGroup.isChecked());
            } else if (view instanceof ToggleButton) {
                viewTypeLongClassName = VIEW_TYPE_TOGGLE_BUTTON;
                ToggleButton viewGroup = (ToggleButton) view;
                boolean status = viewGroup.isChecked();
                viewText = status ? viewGroup.getTextOn() : viewGroup.getTextOff();
                jsonObject.put("$element_checked", status);
            } else if (view instanceof Button) {
                viewTypeLongClassName = VIEW_TYPE_BUTTON;
                viewText = ((Button) view).getText();
            } else if (view instanceof CheckedTextView) {
                viewTypeLongClassName = VIEW_TYPE_CHECKED_TEXT_VIEW;
                CheckedTextView viewGroup = (CheckedTextView) view;
                viewText = viewGroup.getText();
                jsonObject.put("$element_checked", viewGroup.isChecked());
            } else if (view instanceof TextView) {
                viewTypeLongClassName = VIEW_TYPE_TEXT_VIEW;
                viewText = ((TextView) view).getText();
            } else if (view instanceof ImageView) {
                viewTypeLongClassName = VIEW_TYPE_IMAGE_VIEW;
                ImageView viewGroup = (ImageView) view;
                // Images have no text, so the content description stands in; an image without one
                // sends no $element_content.
                if (!TextUtils.isEmpty(viewGroup.getContentDescription())) {
                    viewText = viewGroup.getContentDescription().toString();
                }
            } else if (view instanceof RatingBar) {
                viewTypeLongClassName = VIEW_TYPE_RATING_BAR;
                RatingBar viewGroup = (RatingBar) view;
                // Numeric state becomes the content, so a rating of 3.5 sends "3.5" and a seek bar
                // at 40 sends "40".
                viewText = String.valueOf(viewGroup.getRating());
            } else if (view instanceof SeekBar) {
                viewTypeLongClassName = VIEW_TYPE_SEEK_BAR;
                SeekBar viewText2 = (SeekBar) view;
                viewText = String.valueOf(viewText2.getProgress());
            } else if (view instanceof Spinner) {
                viewTypeLongClassName = VIEW_TYPE_SPINNER;

                try {
                    viewText = AopUtil.traverseView(new StringBuilder(), (ViewGroup) view);

                    if (!TextUtils.isEmpty(viewText)) {
                        // drop the last character
                        viewText = viewText.toString().substring(0, viewText.length() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view instanceof ViewGroup) {
                // Any other container is described by the text traverseView collects from its
                // children, while its $element_type keeps the canonical class name.
                try {
                    viewText = AopUtil.traverseView(new StringBuilder(), (ViewGroup) view);

                    if (!TextUtils.isEmpty(viewText)) {
                        // drop the last character
                        viewText = viewText.toString().substring(0, viewText.length() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A view with empty text, such as an unlabelled button, sends no $element_content.
            if (!TextUtils.isEmpty(viewText)) {
                jsonObject.put("$element_content", viewText.toString());
            }

            jsonObject.put("$element_type", viewTypeLongClassName);
            Object tag = view.getTag();
            // A String tag that starts with the name prefix is copied, minus its leading
            // characters, into the click-name tag, so it is reused as $element_name on this and
            // later clicks.
            if(tag instanceof String && ((String) tag).startsWith("aop_view_tag_name_prefix")){
                view.setTag(R.id.aop_tag_view_click_name, ((String) tag).substring(25));
            }
            // With no click-name tag the value is null and JSONObject.put stores nothing, so
            // $element_name is left out.
            jsonObject.put("$element_name", view.getTag(R.id.aop_tag_view_click_name));
            AopUtil.getFragmentNameFromView(view, jsonObject);
            insertAopEx(view, jsonObject);
            track(jsonObject);
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }
}
