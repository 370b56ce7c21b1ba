/*
 * Checks that OnePassConfig.isAvailable needs both a ready SIM and mobile data, by setting those
 * two states on Robolectric's shadow TelephonyManager.
 */
package com.mivetia.android.biz.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.xiaomi.bn.utils.coreutils.AppContext;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class OnePassConfigTest {

    @Test
    public void onePassNeedsSimAndMobileData() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        ShadowTelephonyManager shadow = shadowOf(tm);
        shadow.setSimState(TelephonyManager.SIM_STATE_READY);
        shadow.setDataEnabled(true);
        assertTrue(OnePassConfig.isAvailable());

        // Data off while the SIM is still ready isolates the mobile-data requirement.
        shadow.setDataEnabled(false);
        assertFalse(OnePassConfig.isAvailable());

        shadow.setDataEnabled(true);
        // Data back on with the SIM absent isolates the SIM requirement.
        shadow.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(OnePassConfig.isAvailable());
    }
}
