package com.mimetec.pricing_engine.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mimetec.pricing_engine.model.typecodes.RoundingMethodEnum;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Rounding of doubles (rounding denominations, unit prices) and of decimals to a scale.
 */
class GkMathTest {

    /**
     * Rounding follows the written decimal, not the binary value. A plain BigDecimal of the double
     * 1.005 would round half up to 1.00.
     */
    @Test
    void doublesRoundAsTheirDecimalValueDespiteBinaryErrors() {
        // 1.005 is 1.00499999999999989... as a double: half up still gives 1.01
        assertEquals(new BigDecimal("1.01"), GkMath.scaleDouble(1.005, 2, RoundingMethodEnum.HALF_UP));
        // 0.58 x 100 = 57.99999999999999 as a double: down keeps 0.58
        assertEquals(new BigDecimal("0.58"), GkMath.scaleDouble(0.58, 2, RoundingMethodEnum.DOWN));
        // half down: the exact half 0.575 goes down, 0.5751 up
        assertEquals(new BigDecimal("0.57"), GkMath.scaleDouble(0.575, 2, RoundingMethodEnum.HALF_DOWN));
        assertEquals(new BigDecimal("0.58"), GkMath.scaleDouble(0.5751, 2, RoundingMethodEnum.HALF_DOWN));
        // up: any rest rounds away from zero, also for negatives
        assertEquals(new BigDecimal("0.58"), GkMath.scaleDouble(0.571, 2, RoundingMethodEnum.UP));
        assertEquals(new BigDecimal("-0.58"), GkMath.scaleDouble(-0.571, 2, RoundingMethodEnum.UP));
        // a rounding denomination: destination value 5 with 2 decimal places = 5 x 10^-2 = 0.05
        assertEquals(new BigDecimal("0.05"), GkMath.scaleDouble(5 * Math.pow(10, -2), 2));
    }

    @Test
    void decimalsRoundToAScaleWithoutTrailingZeros() {
        // Without a method 2.345 becomes 2.35, so the default does not round half to even, which
        // would give 2.34.
        assertEquals(new BigDecimal("2.35"), GkMath.scaleBigDecimal(new BigDecimal("2.345"), 2));
        assertEquals(new BigDecimal("2.34"), GkMath.scaleBigDecimal(new BigDecimal("2.349"), 2, RoundingMethodEnum.DOWN));
        // assertEquals on BigDecimal checks scale too: 1.500 must come back as 1.5, with scale 1.
        assertEquals(new BigDecimal("1.5"), GkMath.scaleBigDecimal(new BigDecimal("1.500"), 2));
        // stripping zeros of 12300.00 would give 1.23E+4; the scale stays 0 instead
        assertEquals("12300", GkMath.scaleBigDecimal(new BigDecimal("12300.00"), 2).toPlainString());
        assertEquals(0, GkMath.scaleBigDecimal(new BigDecimal("12300.00"), 2).scale());
        // no rounding (method 00 has no rounding mode, or no method) leaves the value as it is
        BigDecimal value = new BigDecimal("2.3456");
        // The same instance comes back, not a copy with a new scale.
        assertSame(value, GkMath.scaleBigDecimal(value, 2, RoundingMethodEnum.NO_ROUNDING));
        assertSame(value, GkMath.scaleBigDecimal(value, 2, null));
    }
}
