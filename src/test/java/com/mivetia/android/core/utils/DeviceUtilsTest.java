/*
 * Checks DeviceUtils' identifiers under Robolectric. The Android ID is non-empty, the same on a
 * second call, and equal to the device hash, and the unique id is stable across calls. isMiui is
 * false, getOaid falls back to "", and the device info JSON embeds the Android ID.
 */
package com.mivetia.android.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.xiaomi.bn.utils.coreutils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void deviceIdsAreStableAndTheOaidFallsBackToEmpty() {
        // MMKV and AppContext are set up before the first DeviceUtils call, as the other tests
        // here do before the code under test runs.
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app);

        String androidId = DeviceUtils.getAndroidId();
        assertFalse(androidId.isEmpty());
        assertEquals(androidId, DeviceUtils.getAndroidId());
        assertEquals(androidId, DeviceUtils.getDeviceHash());
        assertEquals(DeviceUtils.getUniqueAndroidId(), DeviceUtils.getUniqueAndroidId());
        // No MIUI property here: not MIUI, and no recursion through the stored mode.
        assertFalse(DeviceUtils.isMiui());
        // Neither the OAID SDK nor MIUI has an id on this device.
        assertEquals("", DeviceUtils.getOaid());
        // The match is on the compact JSON form, key and quoted value with no spaces.
        assertTrue(DeviceUtils.getDeviceInfoJson().contains("\"androidId\":\"" + androidId + "\""));
    }
}
