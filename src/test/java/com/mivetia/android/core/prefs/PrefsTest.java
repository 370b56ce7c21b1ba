/*
 * Checks that values written through PrefStore, AccountPrefs and AppPrefs persist in MMKV across
 * new instances and stay within their namespace. It also checks that the permission-dialog expiry
 * does not misfire for long durations.
 */
package com.mivetia.android.core.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Before
    public void setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesKeptAcrossInstances() {
        // Each call uses a new PrefStore, so the reads show that the values are kept in the
        // default store and not in the object.
        new PrefStore().putString("k", "v");
        new PrefStore().putLong("n", 7L);
        assertEquals("v", new PrefStore().getString("k"));
        assertEquals(7L, new PrefStore().getLong("n"));
        // another namespace does not see them
        assertEquals(null, new PrefStore("other_pref").getString("k"));

        AccountPrefs.setUserId("u1");
        assertTrue(AccountPrefs.isLoggedIn());
        AccountPrefs.clear();
        assertFalse(AccountPrefs.isLoggedIn());
        assertEquals("", AccountPrefs.getUserId());
    }

    @Test
    public void permissionDialogExpiryCountsLongDurations() {
        // The time was just recorded, so neither window has passed. Taken as hours, 1000 is
        // 3,600,000,000 ms, beyond Integer.MAX_VALUE of 2,147,483,647. An int product would wrap
        // to a negative number and could report the dialog as expired.
        AppPrefs.recordPermissionDialogTime();
        // 1000 hours overflow an int count of milliseconds
        assertFalse(AppPrefs.isPermissionDialogExpired(1000));
        assertFalse(AppPrefs.isPermissionDialogExpired(1));
    }
}
