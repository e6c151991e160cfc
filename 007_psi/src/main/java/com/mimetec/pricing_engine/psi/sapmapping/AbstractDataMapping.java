/*
 * Scales BigDecimal values per kind by passing each to NumberUtils.minScale with a fixed scale: 1
 * for points, amounts, roundings and percentages, and 0 for quantities. The point, amount,
 * rounding and percentage methods first turn any zero into the shared NumberUtils.ZERO.
 * scaleQuantity and scaleValue have no zero check, and scaleValue lets the caller choose the
 * scale.
 */
package com.mimetec.pricing_engine.psi.sapmapping;

import com.mimetec.pricing_engine.common.utils.NumberUtils;

import java.math.BigDecimal;

public class AbstractDataMapping {

    private static final int ROUNDING_SCALE = 1;

    private static final int AMOUNT_SCALE = 1;

    private static final int PERCENT_SCALE = 1;

    private static final int POINTS_SCALE = 1;

    /**
     * Quantities use scale 0, unlike every other kind here, which uses 1.
     */
    private static final int QUANTITY_SCALE = 0;

    public BigDecimal scalePoints(final BigDecimal bigDecimal) {
        // A zero input returns NumberUtils.ZERO directly and skips minScale, whatever scale the
        // zero had.
        if (NumberUtils.isZero(bigDecimal)) {
            return NumberUtils.ZERO;
        }

        return NumberUtils.minScale(bigDecimal, POINTS_SCALE);
    }

    public BigDecimal scaleQuantity(final BigDecimal bigDecimal) {
        // There is no zero check, so a zero quantity goes through minScale like any other value.
        return NumberUtils.minScale(bigDecimal, QUANTITY_SCALE);
    }

    public BigDecimal scaleValue(final BigDecimal bigDecimal, final int scale) {
        return NumberUtils.minScale(bigDecimal, scale);
    }

    public BigDecimal scaleAmount(final BigDecimal bigDecimal) {
        if (NumberUtils.isZero(bigDecimal)) {
            return NumberUtils.ZERO;
        }

        return NumberUtils.minScale(bigDecimal, AMOUNT_SCALE);
    }

    public BigDecimal scaleRounding(final BigDecimal bigDecimal) {
        if (NumberUtils.isZero(bigDecimal)) {
            return NumberUtils.ZERO;
        }

        return NumberUtils.minScale(bigDecimal, ROUNDING_SCALE);
    }

    public BigDecimal scalePercentage(final BigDecimal bigDecimal) {
        if (NumberUtils.isZero(bigDecimal)) {
            return NumberUtils.ZERO;
        }

        return NumberUtils.minScale(bigDecimal, PERCENT_SCALE);
    }
}
