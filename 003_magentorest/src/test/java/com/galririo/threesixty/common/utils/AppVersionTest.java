package com.galririo.threesixty.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppVersionTest {

    /**
     * The client sends SID instead of a token to apps at or below 3.11.2; that rests on this order.
     */
    @Test
    public void versionsCompareByNumberAndMissingPartsCountAsZero() {
        assertTrue(AppVersion.parse("3.11.2").compareTo(AppVersion.parse("3.12.0")) < 0);
        assertTrue(AppVersion.parse("3.9").compareTo(AppVersion.parse("3.10")) < 0);
        assertEquals(0, AppVersion.parse("3.11").compareTo(AppVersion.parse("3.11.0")));
        assertTrue(AppVersion.parse("3.11.2").compareTo(AppVersion.parse(null)) > 0);
    }
}
