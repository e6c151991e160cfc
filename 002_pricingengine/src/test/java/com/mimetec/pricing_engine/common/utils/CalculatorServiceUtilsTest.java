/*
 * Exercises three static helpers of CalculatorServiceUtils. roundConditionValue rounds a value to
 * a multiple of a denomination with a given rounding method. resolveItemEligibilityThresholdType
 * turns a threshold type into a numeric class, and getCombinationEligibility finds the combination
 * eligibility that a wrapper stands for. The first two are checked against worked numbers. The
 * third needs a ContextImpl whose promotion condition context maps eligibility IDs to wrappers, so
 * the combination is registered there before the lookups.
 */
package com.mimetec.pricing_engine.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mimetec.pricing_engine.api.context.ContextMode;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.impl.PricingEngineDefaultObjectFactory;
import com.mimetec.pricing_engine.common.impl.context.ContextImpl;
import com.mimetec.pricing_engine.common.impl.context.EligibilityWrapperImpl;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.CombinationPromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ItemPromotionConditionEligibilityDefaultSO;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The rounding of condition values and shares to a denomination, the item threshold type and the combination
 * eligibility a partial result entry stands for.
 */
class CalculatorServiceUtilsTest {

    @Test
    void conditionValuesRoundToTheDenomination() {
        // With a denomination of 0.01 the rounding is ordinary rounding to two decimal places.
        BigDecimal cent = new BigDecimal("0.01");
        // a share of 5.00 x 10/30 = 1.666666...: half up to the cent 1.67, down (towards zero) -1.66 for a negative
        assertAmount("1.67", CalculatorServiceUtils.roundConditionValue(
                new BigDecimal("1.6666666667"), RoundingMethodEnum.HALF_UP, cent));
        assertAmount("-1.66", CalculatorServiceUtils.roundConditionValue(
                new BigDecimal("-1.6666666667"), RoundingMethodEnum.DOWN, cent));
        // to 0.05: 1.6667 / 0.05 = 33.33 -> 33 x 0.05 = 1.65 half up; 1.675 / 0.05 = 33.5 -> 34 x 0.05 = 1.70
        assertAmount("1.65", CalculatorServiceUtils.roundConditionValue(
                new BigDecimal("1.6667"), RoundingMethodEnum.HALF_UP, new BigDecimal("0.05")));
        // 1.675 is an exact half of the step (quotient 33.5), so this case shows HALF_UP breaking
        // the tie upwards.
        assertAmount("1.70", CalculatorServiceUtils.roundConditionValue(
                new BigDecimal("1.675"), RoundingMethodEnum.HALF_UP, new BigDecimal("0.05")));
        // up to 0.05: 1.601 / 0.05 = 32.02 -> 33 x 0.05 = 1.65
        assertAmount("1.65", CalculatorServiceUtils.roundConditionValue(
                new BigDecimal("1.601"), RoundingMethodEnum.UP, new BigDecimal("0.05")));
        // no denomination means whole units: 2.5 -> 3
        assertAmount("3", CalculatorServiceUtils.roundConditionValue(
                new BigDecimal("2.5"), RoundingMethodEnum.HALF_UP, null));
        // no value is zero
        assertAmount("0", CalculatorServiceUtils.roundConditionValue(null, RoundingMethodEnum.HALF_UP, cent));
    }

    @Test
    void itemEligibilityThresholdType() {
        // 0 quantity, 1 amount, 2 amount and quantity; anything else (COMB, none) defaults to 1
        assertEquals(0, CalculatorServiceUtils.resolveItemEligibilityThresholdType(ThresholdTypeEnum.QUT));
        assertEquals(0, CalculatorServiceUtils.resolveItemEligibilityThresholdType(ThresholdTypeEnum.QUTI));
        assertEquals(1, CalculatorServiceUtils.resolveItemEligibilityThresholdType(ThresholdTypeEnum.AMT));
        assertEquals(1, CalculatorServiceUtils.resolveItemEligibilityThresholdType(ThresholdTypeEnum.AMTI));
        // AMTS counts with the amount types.
        assertEquals(1, CalculatorServiceUtils.resolveItemEligibilityThresholdType(ThresholdTypeEnum.AMTS));
        // Of the types checked here, only AMQU gives 2, the combined amount and quantity class.
        assertEquals(2, CalculatorServiceUtils.resolveItemEligibilityThresholdType(ThresholdTypeEnum.AMQU));
        assertEquals(1, CalculatorServiceUtils.resolveItemEligibilityThresholdType(ThresholdTypeEnum.COMB));
        // A null threshold type does not throw; it falls into the same default 1.
        assertEquals(1, CalculatorServiceUtils.resolveItemEligibilityThresholdType(null));
    }

    /**
     * The raw types are needed for the second lookup, where a wrapper of an item eligibility is
     * passed where a wrapper of a combination eligibility is expected.
     */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void combinationEligibilityOfAPartialResultEntry() {
        // A fresh standard-mode context with the default object factory; its promotion condition
        // context holds the ID-to-wrapper map that the child lookup reads.
        ContextImpl context = new ContextImpl(new PricingEngineDefaultObjectFactory(), ContextMode.STANDARD);
        CombinationPromotionConditionEligibilityDefaultSO combination = new CombinationPromotionConditionEligibilityDefaultSO();
        combination.setInternalEligibilityID(30L);
        // The key 30 equals both the combination's internal ID and the child's parent ID; the
        // child's lookup goes through this entry.
        context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID()
                .put(30L, new EligibilityWrapperImpl<>(combination));
        ItemPromotionConditionEligibilityDefaultSO child = new ItemPromotionConditionEligibilityDefaultSO();
        child.setInternalEligibilityID(31L);
        // The child has its own ID 31 but points to 30 as its parent; it is not put into the map
        // itself.
        child.setParentEligibilityID(30L);

        // a combination eligibility stands for itself
        assertSame(combination, CalculatorServiceUtils.getCombinationEligibility(context,
                new EligibilityWrapperImpl<CombinationPromotionConditionEligibilitySO>(combination), null));
        // a child (item-or) stands for the combination registered under its parent ID
        assertSame(combination, CalculatorServiceUtils.getCombinationEligibility(context,
                (EligibilityWrapper) new EligibilityWrapperImpl<>(child), null));
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale, so an expected 1.70 equals a result of 1.7; the message shows
        // both values when they differ.
        assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " <> " + actual);
    }
}
