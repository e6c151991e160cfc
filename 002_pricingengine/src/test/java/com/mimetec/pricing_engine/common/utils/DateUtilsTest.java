package com.mimetec.pricing_engine.common.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/**
 * The validity period check of eligibilities: both ends included, an open end where a date is missing.
 */
class DateUtilsTest {

    /**
     * A fixed moment, so the boundaries below lie exactly one second on either side of it.
     */
    private static final Timestamp NOW = Timestamp.valueOf("2026-12-10 12:00:00");

    @Test
    void validityPeriodIncludesBothEnds() {
        assertTrue(DateUtils.isDateValid(NOW, NOW, NOW));
        assertTrue(DateUtils.isDateValid(NOW, null, null));
        // The start is one second later, so the period has not begun yet.
        assertFalse(DateUtils.isDateValid(NOW, Timestamp.valueOf("2026-12-10 12:00:01"), null));
        // The end is one second earlier, so the period is already over.
        assertFalse(DateUtils.isDateValid(NOW, null, Timestamp.valueOf("2026-12-10 11:59:59")));
        // no timestamp to check: valid
        assertTrue(DateUtils.isDateValid(null, NOW, NOW));
    }
}
