package com.mimetec.pricing_engine.common.utils;

import static com.mimetec.pricing_engine.common.utils.GkMath.scaleAmount;
import static com.mimetec.pricing_engine.common.utils.GkMath.scaleBigDecimal;
import static com.mimetec.pricing_engine.common.utils.GkMath.scaleBigDecimalToDenom;
import static com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum.AMQU;
import static com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum.AMT;
import static com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum.AMTI;
import static com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum.AMTS;
import static com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum.QUT;
import static com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum.QUTI;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalculatorServiceUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(CalculatorServiceUtils.class);

    private CalculatorServiceUtils() {
    }

    /**
     * This method converts a current {@link ThresholdType} code to the item eligibility threshold type code.
     * In case the provided argument is not one of the expected {@link ThresholdType} codes or
     * in case of NULL, the default value 1 will be returned.
     *
     * @param thresholdTypeCode the current threshold type code
     * @return the converted threshold type code as an Integer
     */
    public static Integer resolveItemEligibilityThresholdType(ThresholdType thresholdTypeCode) {
        if (QUT.is(thresholdTypeCode) || QUTI.is(thresholdTypeCode)) {
            return 0;
        }
        if (AMT.is(thresholdTypeCode) || AMTI.is(thresholdTypeCode) || AMTS.is(thresholdTypeCode)) {
            return 1;
        }
        if (AMQU.is(thresholdTypeCode)) {
            return 2;
        }
        LOGGER.debug("[resolveItemEligibilityThresholdType] Unexpected item eligibility type code! {}", thresholdTypeCode);
        return 1;
    }

    /**
     * This method rounds a promotion condition value according to a rounding method and a
     * rounding denomination (like 10 or 50)
     *
     * @param value             the value which should be rounded
     * @param roundMethod       the rounding method
     * @param roundDenomination the rounding denomination, e.g. 1000, 50 or 20
     * @return the rounded value. If the provided value is NULL it returns ZERO.
     */
    public static BigDecimal roundConditionValue(BigDecimal value, RoundingMethod roundMethod, BigDecimal roundDenomination) {
        BigDecimal roundValue = value;
        if (roundValue == null) {
            roundValue = NumberUtils.ZERO;
        }
        BigDecimal scaledVal = scaleBigDecimal(roundValue, 10);
        BigDecimal roundedValue = scaleBigDecimalToDenom(scaledVal, roundDenomination, roundMethod);
        return roundedValue;
    }

    /**
     * Prepare all combinations of the given item IDs with the target size.
     *
     * @param accumulator result list with all possible item set combinations.
     * @param baseVariation base item set.
     * @param currentLevel current combination level.
     * @param startIndex current level index from base items set.
     * @param baseItemIDs base items set.
     * @param targetLevel target combination level.
     */
    public static void prepareType03ItemVariants(List<String[]> accumulator, String[] baseVariation, int currentLevel, int startIndex, String[] baseItemIDs, int targetLevel) {
        for (int i = startIndex; i < baseItemIDs.length; i++) {
            String[] newVariation = new String[currentLevel + 1];
            System.arraycopy(baseVariation, 0, newVariation, 0, currentLevel);
            newVariation[currentLevel] = baseItemIDs[i];

            if (currentLevel + 1 == targetLevel) {
                accumulator.add(newVariation);
            } else if (currentLevel + 1 < targetLevel) {
                prepareType03ItemVariants(accumulator, newVariation, currentLevel + 1, i + 1, baseItemIDs, targetLevel);
            }
        }
    }

    /**
     * Returns the combination eligibility an entry of the partial result's combination eligibility list stands for.
     * This is the eligibility of the wrapper itself when it is a combination eligibility. A child eligibility
     * (threshold type COMB, e.g. of an item-or combination) stands for its parent: the combination eligibility
     * registered in the context under the child's parent eligibility ID.
     *
     * @param context the calculation context
     * @param eligibilityWrapper the wrapper taken from the partial result
     * @param partialResult the partial result which is calculated
     * @return the combination eligibility
     */
    public static CombinationPromotionConditionEligibilitySO getCombinationEligibility(Context context,
            EligibilityWrapper<CombinationPromotionConditionEligibilitySO> eligibilityWrapper, PartialResult<?> partialResult) {
        PromotionConditionEligibilitySO eligibility = ((EligibilityWrapper<?>) eligibilityWrapper).getEligibility();
        if (eligibility instanceof CombinationPromotionConditionEligibilitySO) {
            return (CombinationPromotionConditionEligibilitySO) eligibility;
        }
        EligibilityWrapper<?> parentEligibilityWrapper = context.getPromotionConditionContext()
                .getPromotionConditionEligibilityMapByID().get(eligibility.getParentEligibilityID());
        return (CombinationPromotionConditionEligibilitySO) parentEligibilityWrapper.getEligibility();
    }

    /**
     * Calculates the rounding amount: roundedRebate - unroundedRebate, scaled as an amount.
     */
    public static BigDecimal calculateRoundingAmount(BigDecimal unroundedRebate, BigDecimal roundedRebate) {
        BigDecimal roundedRebateMinusUnroundedRebate = roundedRebate.subtract(unroundedRebate);
        return (scaleAmount(roundedRebateMinusUnroundedRebate));
    }
}
