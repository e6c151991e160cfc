package com.mimetec.pricing_engine.model.typecodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.PriceModificationMethodTx;
import com.mimetec.pricing_engine.model.typecodes.transaction.PriceModificationMethodTxEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction_default.PriceModificationMethodTxImpl;

import java.math.RoundingMode;

import org.junit.jupiter.api.Test;

/**
 * Looking up type codes by value: case insensitive within the enumeration; an unknown value gives a generic code
 * that keeps the value as it is and compares case insensitively with the enumeration's codes.
 */
class TypeCodesTest {

    @Test
    void knownAndUnknownValues() {
        assertSame(ThresholdTypeEnum.QUTI, ThresholdTypeEnum.fromValue("quti"));
        assertSame(PriceModificationMethodTxEnum.RS, PriceModificationMethodTxEnum.fromValue("Rs"));

        PriceModificationMethodTx unknown = PriceModificationMethodTxEnum.fromValue("Xy");
        // An unknown value is wrapped in a generic implementation. It is never an enumeration
        // constant, so a switch or instanceof on the enum misses it.
        assertFalse(unknown instanceof PriceModificationMethodTxEnum);
        assertEquals("Xy", unknown.value());
        assertTrue(unknown.is("XY"));
        // a generic code with a known value is that code
        PriceModificationMethodTx generic = new PriceModificationMethodTxImpl("rp");
        // Matching works in both directions between enumeration and generic codes, because both
        // sides compare values ignoring case: "rp" and RP.
        assertTrue(PriceModificationMethodTxEnum.RP.is(generic));
        assertTrue(generic.is(PriceModificationMethodTxEnum.RP));
        assertFalse(PriceModificationMethodTxEnum.RS.is(generic));
        // The cast picks the overload taking a code over the one taking a string. A null code
        // gives false.
        assertFalse(PriceModificationMethodTxEnum.RS.is((PriceModificationMethodTx) null));
    }

    @Test
    void roundingMethodsAndTheirModes() {
        // Method values are two-digit strings, and "02" rounds toward zero.
        assertEquals(RoundingMode.DOWN, RoundingMethodEnum.fromValue("02").getRoundingMode());
        // 00 is "no rounding": no mode, so values stay as they are
        assertNull(RoundingMethodEnum.fromValue("00").getRoundingMode());
        // an unknown method keeps its value; its mode UNNECESSARY fails any rounding it is asked for
        RoundingMethod unknown = RoundingMethodEnum.fromValue("09");
        assertEquals("09", unknown.value());
        assertEquals(RoundingMode.UNNECESSARY, unknown.getRoundingMode());
    }
}
