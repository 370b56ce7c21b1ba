/*
 * Points the "yiyi.api.base" property at a StubServer, calls fetchConfigs, and waits for the
 * results to appear in the MMKV store "config_pref". It then checks the stored trace config, the
 * trace percent read back through RemoteConfigStore, and the raw aop_conf string.
 */
package com.mivetia.android.mediator.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivetia.stubserver.StubServer;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's app config lands in RemoteConfigStore ("config_pref"), where the startup tasks read it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void fetchedConfigIsStored() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("yiyi.api.base", server.start());
        try {
            MMKV store = MMKV.mmkvWithID("config_pref");
            // The key is absent at the start, so its later presence can only come from this fetch.
            assertFalse(store.contains("method_tracee_config"));
            ConfigManager.INSTANCE.fetchConfigs();
            // The fetch is asynchronous. The loop polls up to 250 times at 20 ms, about 5 s, and
            // waits only on aop_conf, so method_tracee_config is checked after that key appears.
            for (int i = 0; i < 250 && !store.contains("aop_conf"); i++) {
                Thread.sleep(20);
            }
            assertTrue(store.contains("method_tracee_config"));
            assertEquals(0, RemoteConfigStore.getMethodTracePercent());
            assertEquals("{\"okhttp\": {\"e_p\": 50}}", store.getString("aop_conf", null));
        } finally {
            // In finally, so the property is cleared and the server stopped even when an assertion
            // fails.
            System.clearProperty("yiyi.api.base");
            server.shutdown();
        }
    }
}
