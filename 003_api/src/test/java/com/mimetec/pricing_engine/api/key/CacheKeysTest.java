package com.mimetec.pricing_engine.api.key;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.mimetec.pricing_engine.api.configuration.CalculationMode;

import org.junit.jupiter.api.Test;

/**
 * Keys of the master data caches: a cached lookup is found again only with the same arguments.
 */
class CacheKeysTest {

    @Test
    void keysMatchOnTheirLookupArguments() {
        // parent groups of a hierarchy group: direct and recursive lookups give different lists
        AssociatedMhgKey direct = new AssociatedMhgKey("MHG1", "Q", false);
        // Equal keys must also hash equally, or a hash-based cache misses the stored entry.
        assertEquals(direct, new AssociatedMhgKey("MHG1", "Q", false));
        assertEquals(direct.hashCode(), new AssociatedMhgKey("MHG1", "Q", false).hashCode());
        // The recursive flag is part of the key, so direct and recursive lookups never share a
        // cached list.
        assertNotEquals(direct, new AssociatedMhgKey("MHG1", "Q", true));
        assertNotEquals(direct, new AssociatedMhgKey("MHG1", "R", false));

        // coupon eligibilities by coupon number; the deprecated calculation mode is left out of the comparison
        CouponEligibilityKey coupon = new CouponEligibilityKey("C1");
        CouponEligibilityKey sameInLineItemMode = new CouponEligibilityKey("C1");
        // This key differs only in calculation mode, yet stays equal, so both lookups hit the same
        // entry.
        sameInLineItemMode.setCalculationMode(CalculationMode.LINE_ITEM);
        assertEquals(coupon, sameInLineItemMode);
        assertEquals(coupon.hashCode(), sameInLineItemMode.hashCode());
        assertNotEquals(coupon, new CouponEligibilityKey("C2"));
    }
}
