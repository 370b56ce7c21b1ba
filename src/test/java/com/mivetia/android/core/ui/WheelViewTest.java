/*
 * Exercises WheelView with a MaxTextLengthWheelAdapter that holds three names. Scrolling by one
 * item's height and releasing moves the selection from 0 to 1 and reports the old and new index to
 * the changing listener. Scrolling five items further stops at the last index, 2, and the adapter
 * shortens the long entry with an ellipsis.
 */
package com.mivetia.android.core.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.TypedValue;

import com.mivetia.android.core.ui.date_picker.adapter.DefaultConfig;
import com.mivetia.android.core.ui.date_picker.adapter.MaxTextLengthWheelAdapter;
import com.mivetia.android.core.ui.date_picker.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void wheelReturnsTheChosenItemAndStopsAtItsEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        MaxTextLengthWheelAdapter adapter = new MaxTextLengthWheelAdapter(activity, new DefaultConfig(0xFF000000));
        adapter.setDataList(Arrays.asList("Peking University", "Fudan", "Zhejiang University of Technology"));
        wheel.setViewAdapter(adapter);
        List<int[]> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[]{oldValue, newValue}));
        // One item's height is 40 dp converted to pixels for this device; the scroll distances
        // below are multiples of it.
        int item = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());

        // A negative distance scrolls toward later items, and one item's worth moves the selection
        // from 0 to 1.
        wheel.onScroll(-item);
        wheel.onRelease();
        assertEquals(1, wheel.getCurrentItem());
        assertEquals(0, changes.get(0)[0]);
        assertEquals(1, changes.get(0)[1]);

        // Five more items from index 1 would reach 6, but with three entries the wheel stops at
        // index 2.
        wheel.onScroll(-5 * item);
        assertEquals(2, wheel.getCurrentItem());
        // The long name is cut to its first twelve characters, followed by an ellipsis.
        assertEquals("Zhejiang Uni…", adapter.getItemText(2).toString());
    }
}
