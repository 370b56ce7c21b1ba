/*
 * Helpers for views that follow the app theme: the parse methods turn a view's XML attributes into
 * theme attribute ids, and the apply methods later resolve such an id, or a plain resource id,
 * against a given theme and set the color, drawable or tint on the view. A caller keeps the int a
 * parse method returned and passes it back as attr, with -1 standing for no theme reference. Every
 * theme lookup goes through resolve, and every color result goes through colorOf, so a resolved
 * value may be either a color resource or a literal color.
 */
package com.mivetia.android.core.ui.multipletheme;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;

/**
 * Theme support of the Themed* views: parse* reads which theme attribute ("?attr/...") an XML
 * attribute points at (-1 if it is no theme reference); apply* resolves an attribute or a
 * resource against a theme and sets the result on the view.
 */
public final class ThemeHelper {

    /**
     * Namespace of the android: attributes; parseThemeAttr reads textColor, background and tint
     * only under it, so attributes of the same names in another namespace are not seen.
     */
    public static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private ThemeHelper() {
    }

    public static int parseTextAttr(AttributeSet attrs) {
        return parseThemeAttr(attrs, "textColor");
    }

    public static int parseBackgroundAttr(AttributeSet attrs) {
        return parseThemeAttr(attrs, "background");
    }

    public static int parseTintAttr(AttributeSet attrs) {
        return parseThemeAttr(attrs, "tint");
    }

    /**
     * Reads the raw attribute string; only a value that starts with ? and continues with digits
     * counts, so "?123" gives 123, while a null attribute set, a missing attribute, a literal
     * color or a non-numeric rest such as "?attr/x" all give -1.
     */
    private static int parseThemeAttr(AttributeSet attrs, String name) {
        String value = attrs == null ? null : attrs.getAttributeValue(ANDROID_NS, name);
        if (value != null && value.startsWith("?")) {
            try {
                return Integer.parseInt(value.substring(1));
            } catch (NumberFormatException ignored) {
            }
        }
        return -1;
    }

    private static TypedValue resolve(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a chain of references is followed to its end; a theme without
        // the attribute yields null, and every apply method then leaves the view unchanged.
        return theme.resolveAttribute(attr, value, true) ? value : null;
    }

    private static ColorStateList colorOf(View view, Resources.Theme theme, TypedValue value) {
        // A non-zero resourceId means the attribute led to a color resource, which may be a
        // selector and is loaded against the theme; otherwise data holds a literal color, wrapped
        // as a one-color list.
        if (value.resourceId != 0) {
            return ResourcesCompat.getColorStateList(view.getResources(), value.resourceId, theme);
        }
        return ColorStateList.valueOf(value.data);
    }

    public static void applyTextAttr(TextView view, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        if (value != null) {
            view.setTextColor(colorOf(view, theme, value));
        }
    }

    public static void applyTextAttr(Toolbar view, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        if (value != null) {
            view.setTitleTextColor(colorOf(view, theme, value));
        }
    }

    public static void applySubtitleAttr(Toolbar view, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        if (value != null) {
            view.setSubtitleTextColor(colorOf(view, theme, value));
        }
    }

    public static void applyBackgroundDrawable(View view, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        if (value == null) {
            return;
        }
        // A resource is set as a drawable through applyBackground; a literal color goes straight
        // to setBackgroundColor.
        if (value.resourceId != 0) {
            applyBackground(view, theme, value.resourceId);
        } else {
            view.setBackgroundColor(value.data);
        }
    }

    public static void applyBackgroundAttr(View view, Resources.Theme theme, int attr) {
        applyBackgroundDrawable(view, theme, attr);
    }

    public static void applyTintAttr(View view, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        // Views other than ImageView get no tint.
        if (value != null && view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, colorOf(view, theme, value));
        }
    }

    public static void applyImage(ImageView view, Resources.Theme theme, int resId) {
        // The > 0 guard skips 0 and negative ids such as -1, leaving the current image in place.
        if (resId > 0) {
            view.setImageDrawable(ResourcesCompat.getDrawable(view.getResources(), resId, theme));
        }
    }

    public static void applyBackground(View view, Resources.Theme theme, int resId) {
        if (resId > 0) {
            Drawable drawable = ResourcesCompat.getDrawable(view.getResources(), resId, theme);
            view.setBackground(drawable);
        }
    }

    public static void applyTextColor(TextView view, Resources.Theme theme, int resId) {
        if (resId > 0) {
            view.setTextColor(ResourcesCompat.getColorStateList(view.getResources(), resId, theme));
        }
    }
}
