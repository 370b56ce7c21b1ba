/*
 * LimitedList drops its oldest items once full: with a limit of 2, adding a, b, c and d leaves
 * only c and d.
 */
package com.xiaomi.bn.utils.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LimitedListTest {

    @Test
    public void keepsOnlyTheNewestMaxItems() {
        LimitedList<String> list = new LimitedList<>(2);
        list.add("a");
        list.add("b");
        list.add("c");
        list.add("d");
        assertEquals(2, list.size());
        assertEquals(false, list.contains("b"));
        assertEquals(true, list.contains("c"));
    }
}
