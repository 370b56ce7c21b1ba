/*
 * Builds a PreferenceCheckItem from an attribute set that gives a title and checked="true". It
 * checks that the title is shown, that the summary view is gone when no summary is given, and that
 * the item starts checked. It also checks that the switch carries the title as its click-name tag,
 * that clicking the switch unchecks the item, and that setChecked brings it back.
 */
package com.mivetia.android.core.ui.checkitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.view.View;

import com.mivetia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceCheckItemTest {

    @Test
    public void switchTogglesAndCarriesItsClickName() {
        // buildAttributeSet makes attributes as layout XML would, so the constructor reads them
        // just as it would during inflation.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pref_check_Title, "Push notifications")
                .addAttribute(R.attr.pref_checked, "true")
                .build();
        PreferenceCheckItem item = new PreferenceCheckItem(RuntimeEnvironment.getApplication(), attrs);
        assertEquals("Push notifications", item.getTitle().getText().toString());
        // No summary attribute is given, so the summary view must be GONE rather than showing an
        // empty line.
        assertEquals(View.GONE, item.findViewById(R.id.pref_check_item_summary).getVisibility());
        assertTrue(item.isChecked());

        View switchView = item.findViewById(R.id.pref_check_item_switch);
        assertEquals("Push notifications", switchView.getTag(R.id.aop_tag_view_click_name));
        // Clicking the switch view must flip the item's own checked state, not only the switch's.
        switchView.performClick();
        assertFalse(item.isChecked());
        item.setChecked(true);
        assertTrue(item.isChecked());
    }
}
