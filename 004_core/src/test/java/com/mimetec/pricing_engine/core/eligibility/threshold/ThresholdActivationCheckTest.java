/*
 * Exercises the quantity, amount, and amount-and-quantity threshold checks on an item eligibility.
 * Each test builds a wrapper holding sold and returned totals in two original buckets, calls
 * activate, and then reads one status for each of the three transaction parts. In every case
 * shown, the returned status is ACTIVE when at least one part is active and INACTIVE when none is.
 * A threshold above its limit gives INVALID instead.
 */
package com.mimetec.pricing_engine.core.eligibility.threshold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.common.impl.context.EligibilityWrapperImpl;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ItemPromotionConditionEligibilityDefaultSO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The threshold checks of item eligibilities: each is done for the sold items, the returned items (their bucket holds
 * positive quantities and amounts) and the sales minus the returns.
 */
class ThresholdActivationCheckTest {

    /**
     * Short aliases keep the expected status lists of assertStatuses readable.
     */
    private static final EligibilityStatus A = EligibilityStatus.ACTIVE;
    private static final EligibilityStatus I = EligibilityStatus.INACTIVE;

    @Test
    void quantityThreshold() {
        // A check only handles the threshold types it supports, so the quantity check refuses AMT
        // and the amount check refuses QUT.
        ThresholdActivationCheckQUT check = new ThresholdActivationCheckQUT();
        assertTrue(check.supports(ThresholdTypeEnum.QUTI));
        assertFalse(check.supports(ThresholdTypeEnum.AMT));

        // threshold 3, limit 4. Sold 3 (exactly at the threshold), returned 2, sales minus returns 1
        EligibilityWrapperImpl<ItemPromotionConditionEligibilityDefaultSO> wrapper =
                wrapper("3", "4", null, null, "3", "0", "2", "0");
        // The first argument is null because these checks need only the wrapper's buckets and
        // thresholds. Sold 3 against threshold 3 is active, so the threshold is inclusive.
        assertEquals(A, check.activate(null, wrapper));
        assertStatuses(wrapper, A, I, I);
        // sold 5, returned 3: both reach 3, the difference 2 does not
        wrapper = wrapper("3", "4", null, null, "5", "0", "3", "0");
        assertEquals(A, check.activate(null, wrapper));
        // 5 >= 3 and 3 >= 3 activate sales and returns, while 5 - 3 = 2 < 3 leaves the difference
        // inactive.
        assertStatuses(wrapper, A, A, I);
        // sold 2, nothing returned
        wrapper = wrapper("3", "4", null, null, "2", "0", "0", "0");
        assertEquals(I, check.activate(null, wrapper));
        assertStatuses(wrapper, I, I, I);
        // a threshold above its limit makes the eligibility invalid for every part
        wrapper = wrapper("3", "2", null, null, "5", "0", "0", "0");
        // The INVALID outcome is set on the wrapper's own status as well as on each of its parts,
        // not only returned.
        assertEquals(EligibilityStatus.INVALID, check.activate(null, wrapper));
        assertEquals(EligibilityStatus.INVALID, wrapper.getStatus());
        assertStatuses(wrapper, EligibilityStatus.INVALID, EligibilityStatus.INVALID, EligibilityStatus.INVALID);
    }

    @Test
    void amountThreshold() {
        ThresholdActivationCheckAMT check = new ThresholdActivationCheckAMT();
        assertTrue(check.supports(ThresholdTypeEnum.AMTI));
        assertFalse(check.supports(ThresholdTypeEnum.QUT));

        // threshold 9.00: sold 8.99 misses it, returned 9.00 reaches it, 8.99 - 9.00 < 0 misses it
        EligibilityWrapperImpl<ItemPromotionConditionEligibilityDefaultSO> wrapper =
                wrapper(null, null, "9.00", "13.50", "1", "8.99", "1", "9.00");
        assertEquals(A, check.activate(null, wrapper));
        assertStatuses(wrapper, I, A, I);
        // sold 20.00, returned 5.00: 20.00 - 5.00 = 15.00 reaches 9.00 as well
        wrapper = wrapper(null, null, "9.00", "13.50", "4", "20.00", "1", "5.00");
        assertEquals(A, check.activate(null, wrapper));
        // 20.00 exceeds the limit 13.50 yet sales stay active: here the limit is only compared
        // with the threshold, not with the purchased amount.
        assertStatuses(wrapper, A, I, A);
    }

    @Test
    void amountAndQuantityThresholdNeedsBoth() {
        ThresholdActivationCheckAMQU check = new ThresholdActivationCheckAMQU();

        // thresholds 2 pieces and 10.00: 3 pieces for 9.00 reach the quantity only
        EligibilityWrapperImpl<ItemPromotionConditionEligibilityDefaultSO> wrapper =
                wrapper("2", "5", "10.00", "50.00", "3", "9.00", "0", "0");
        // 3 pieces reach the 2-piece threshold but 9.00 < 10.00, so every part stays inactive;
        // both conditions must hold.
        assertEquals(I, check.activate(null, wrapper));
        assertStatuses(wrapper, I, I, I);
        // 2 pieces for 10.00 reach both
        wrapper = wrapper("2", "5", "10.00", "50.00", "2", "10.00", "0", "0");
        assertEquals(A, check.activate(null, wrapper));
        // Nothing was returned, so the returns part stays inactive while sales and the difference
        // (2 pieces, 10.00) reach both thresholds.
        assertStatuses(wrapper, A, I, A);
        // a valid quantity threshold does not save an amount threshold above its limit
        wrapper = wrapper("2", "5", "60.00", "50.00", "2", "60.00", "0", "0");
        // The quantity threshold 2 is within its limit 5, but the amount threshold 60.00 exceeds
        // its limit 50.00, which alone makes the result INVALID.
        assertEquals(EligibilityStatus.INVALID, check.activate(null, wrapper));
    }

    /**
     * Thresholds and limits left null stay null, so each check sees only the dimension it tests.
     */
    private static EligibilityWrapperImpl<ItemPromotionConditionEligibilityDefaultSO> wrapper(String thresholdQuantity,
            String limitQuantity, String thresholdAmount, String limitAmount, String soldQuantity, String soldAmount,
            String returnedQuantity, String returnedAmount) {
        ItemPromotionConditionEligibilityDefaultSO eligibility = new ItemPromotionConditionEligibilityDefaultSO();
        eligibility.setThresholdQuantity(decimal(thresholdQuantity));
        eligibility.setLimitQuantity(decimal(limitQuantity));
        eligibility.setThresholdAmount(decimal(thresholdAmount));
        eligibility.setLimitAmount(decimal(limitAmount));
        EligibilityWrapperImpl<ItemPromotionConditionEligibilityDefaultSO> wrapper = new EligibilityWrapperImpl<>(eligibility);
        // Both buckets are always filled, even with zeros, so every check finds a sales and a
        // returns total.
        fill(wrapper, BucketItemTypeCodeEnum.SALES, soldQuantity, soldAmount);
        fill(wrapper, BucketItemTypeCodeEnum.RETURNS, returnedQuantity, returnedAmount);
        return wrapper;
    }

    /**
     * Adds a single bucket with no items, only totals, under the ORIGINAL classifier and the given
     * item type.
     */
    private static void fill(EligibilityWrapperImpl<?> wrapper, BucketItemTypeCodeEnum type, String quantity, String amount) {
        wrapper.getItemBucketFor(new BucketKeyImpl(BucketClassifierEnum.ORIGINAL, type))
                .addBucket(new NormalizedItemBucket(new ArrayList<>(), new BigDecimal(quantity), new BigDecimal(amount)));
    }

    private static BigDecimal decimal(String value) {
        return value == null ? null : new BigDecimal(value);
    }

    /**
     * The expected statuses must follow the fixed order sales, returns, sales minus returns; a
     * missing map entry shows up as null.
     */
    private static void assertStatuses(EligibilityWrapperImpl<?> wrapper, EligibilityStatus... expected) {
        List<EligibilityStatus> actual = Arrays.asList(wrapper.getStatusMap().get(EligibilityActivationType.SALES),
                wrapper.getStatusMap().get(EligibilityActivationType.RETURNS),
                wrapper.getStatusMap().get(EligibilityActivationType.SALES_MINUS_RETURNS));
        assertEquals(Arrays.asList(expected), actual);
    }
}
