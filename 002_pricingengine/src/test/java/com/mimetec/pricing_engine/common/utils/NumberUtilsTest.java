package com.mimetec.pricing_engine.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The safe division and the string checks of decimal values (request value lengths, GS1 coupon values).
 */
class NumberUtilsTest {

    @Test
    void divisionTakesCareOfZeroOneAndPrecision() {
        // division by zero (or by null) is logged and gives the dividend back
        assertEquals(new BigDecimal("5"), NumberUtils.divide(new BigDecimal("5"), BigDecimal.ZERO));
        assertEquals(new BigDecimal("5"), NumberUtils.divideSilentMode(new BigDecimal("5"), null));
        // a null dividend counts as zero
        assertEquals(0, NumberUtils.divide(null, new BigDecimal("4")).signum());
        // Dividing by ONE keeps the dividend's scale. assertEquals on BigDecimal checks scale, so
        // 7.5 would fail.
        assertEquals(new BigDecimal("7.50"), NumberUtils.divide(new BigDecimal("7.50"), NumberUtils.ONE));
        // 10 / 3 in the default context of 11 significant digits, half up
        assertEquals(new BigDecimal("3.3333333333"), NumberUtils.divide(BigDecimal.TEN, new BigDecimal("3")));
        // 2 / 3 = 0.666..., the 11th digit rounds up
        assertEquals(new BigDecimal("0.66666666667"), NumberUtils.divide(new BigDecimal("2"), new BigDecimal("3")));
    }

    @Test
    void decimalStringLengthsAndImpliedDecimals() {
        // at most 5 integer and 2 decimal digits (null is no value, so no violation)
        assertTrue(NumberUtils.checkLength("12345.67", 5, 2));
        // Six integer digits exceed 5, even though the 7 digits in total would fit 5 + 2.
        assertFalse(NumberUtils.checkLength("123456.7", 5, 2));
        // Three decimals exceed 2 whatever the integer part.
        assertFalse(NumberUtils.checkLength("1.234", 5, 2));
        // Without a decimal point there are zero decimals, so only the integer digits count.
        assertTrue(NumberUtils.checkLength("12345", 5, 2));
        assertFalse(NumberUtils.checkLength("123456", 5, 2));
        assertTrue(NumberUtils.checkLength(null, 5, 2));
        assertEquals(3, NumberUtils.getDecimalPlaces("1.234"));
        assertEquals(0, NumberUtils.getDecimalPlaces("1234"));
        assertEquals(5, NumberUtils.getIntegerDigits("12345.6"));
        assertEquals(4, NumberUtils.getIntegerDigits("1234"));

        // digits with implied decimals: the last n digits are the decimals, left padded with zeros
        assertEquals("1.50", NumberUtils.formatDecimalStringValue("150", 2));
        // Fewer digits than decimals: 5 is padded to 005 before the point goes in.
        assertEquals("0.05", NumberUtils.formatDecimalStringValue("5", 2));
        assertEquals("1.234", NumberUtils.formatDecimalStringValue("1234", 3));
        // Zero decimals leave the digits without a point.
        assertEquals("150", NumberUtils.formatDecimalStringValue("150", 0));
    }
}
