/*
 * Plain JUnit with no Android runtime: signParams gives an 8-character signature over a sorted
 * map, the same for an equal copy, and a different one once a value changes.
 */
package com.mivetia.android.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.TreeMap;

public class SignUtilsTest {

    @Test
    public void signatureIsStableAndCoversEveryParameter() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "1");
        String sign = SignUtils.signParams(params);
        assertEquals(8, sign.length());
        // A new TreeMap with the same entries must sign the same, so the signature depends only on
        // the content.
        assertEquals(sign, SignUtils.signParams(new TreeMap<>(params)));
        params.put("a", "3");
        assertNotEquals(sign, SignUtils.signParams(params));
    }
}
