/*
 * Checks that DateUtils.isStartNotAfterEnd accepts an earlier full "yyyy-MM-dd HH:mm:ss" start and
 * returns false for a start given only as a date.
 */
package com.yf.ot.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateUtilsTest {

    @Test
    public void aTimeNotInTheFullFormatIsNoStartBeforeEnd() {
        assertTrue(DateUtils.isStartNotAfterEnd("2024-05-20 09:00:00", "2024-05-20 10:00:00"));
        assertFalse(DateUtils.isStartNotAfterEnd("2024-05-20", "2024-05-20 10:00:00"));
    }
}
