/*
 * Checks that MaxLengthFilter counts the width left after the replaced range, with a wide
 * character taking two units.
 */
package com.mivetia.android.core.text;

import static org.junit.Assert.assertEquals;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxLengthFilterTest {

    @Test
    public void replacedRangeFreesItsWidth() {
        MaxLengthFilter filter = new MaxLengthFilter(4, null);
        SpannedString dest = new SpannedString("abcd");
        // replacing "cd" with "xy" fits
        assertEquals("xy", filter.filter("xy", 0, 2, dest, 2, 4).toString());
        // appending to a full text keeps nothing; a wide char counts 2
        assertEquals("", filter.filter("x", 0, 1, dest, 4, 4).toString());
        // dest "ab" uses 2 of 4 units. The first wide character (2 units) fits, but the second
        // would bring the total to 6, so only the first is kept.
        assertEquals("中", filter.filter("中文", 0, 2, new SpannedString("ab"), 2, 2).toString());
    }
}
