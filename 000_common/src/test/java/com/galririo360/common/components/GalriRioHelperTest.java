/*
 * Checks that the three null-or-empty checks, both GalriRioHelper spellings and
 * StringUtils.isNullOrEmpty, agree: null and "" are empty, a lone blank and "en" are not.
 */
package com.galririo360.common.components;

import com.galririo.threesixty.common.utils.StringUtils;
import org.junit.Test;

import static org.junit.Assert.*;

public class GalriRioHelperTest {

    @Test
    public void onlyNullAndEmptyStringsAreEmpty() {
        for (String empty : new String[]{null, "", GalriRioHelper.EmptyString}) {
            assertTrue(GalriRioHelper.IsNullOrEmpty(empty));
            assertTrue(GalriRioHelper.isNullOrEmpty(empty));
            assertTrue(StringUtils.isNullOrEmpty(empty));
        }
        // A single blank counts as not empty, because none of the checks trims.
        for (String notEmpty : new String[]{" ", "en"}) {
            assertFalse(GalriRioHelper.IsNullOrEmpty(notEmpty));
            assertFalse(GalriRioHelper.isNullOrEmpty(notEmpty));
            assertFalse(StringUtils.isNullOrEmpty(notEmpty));
        }
    }
}
