/*
 * Checks IdCardUtils.isValidIdCard. 18-character numbers pass with an upper- or lower-case X check
 * character, and so does a 15-digit one; numbers that differ in check character, date or leading
 * area fail, as does a 16-character one.
 */
package com.yf.ot.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IdCardUtilsTest {

    @Test
    public void numbersWithTheirGb11643CheckCharacterAndRealDatesPass() {
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002x"));
        assertTrue(IdCardUtils.isValidIdCard("330106200002290045"));
        assertTrue(IdCardUtils.isValidIdCard("110105491231002"));
    }

    @Test
    public void wrongCheckCharacterImpossibleDateOrUnknownAreaFail() {
        assertFalse(IdCardUtils.isValidIdCard("110105194912310021"));
        assertFalse(IdCardUtils.isValidIdCard("110105194902300020"));
        assertFalse(IdCardUtils.isValidIdCard("990105194912310023"));
        assertFalse(IdCardUtils.isValidIdCard("110105490230002"));
        assertFalse(IdCardUtils.isValidIdCard("1101051949123100"));
    }
}
