/*
 * Applies a fixed discount amount taken from the rule. For whole-condition and transaction modes
 * the full amount is the result, and for POSITION_REBATE_SHARE it is split across positions in
 * proportion to each position's trigger amount, with the last position taking the remainder. Both
 * calculate entry points dispatch on the mode or type and fall back to a logged warning and an
 * empty result for anything else. It reports itself as a non-percentage, total rebate method with
 * no mix-and-match reduction method, and it refuses mix-and-match calculation.
 */
package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationContext;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.price_modification.TransactionPriceModificationType;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;

import java.math.BigDecimal;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Order(5000)
public class TotalAbsoluteDiscountPriceModification extends AbstractPriceModification {

    private static final Logger LOGGER = LoggerFactory.getLogger(TotalAbsoluteDiscountPriceModification.class);

    @Override
    public PriceCalculationResult calculatePositionCondition(final Context context, final PartialResult<?> partialResult,
                                                             final RebatePromotionConditionRuleSO rule, final PriceCalculationContext calculationContext) {
        // Non-total, awarded-points and total-rebate modes all yield the rule's full amount with
        // the transaction flag false; only the share mode splits the amount.
        switch (calculationContext.getPriceModificationMode()) {
            case NON_TOTAL_CONDITION_VALUE:
            case TOTAL_AWARDED_POINTS:
            case TOTAL_REBATE:
                return calculateResult(partialResult, rule, false, calculationContext.getLineItemSummarResult());
            case POSITION_REBATE_SHARE:
                return calculatePositionRebateShare(partialResult, calculationContext);
            default:
                LOGGER.warn("Not supported discount type: {} for price modification method: {}", calculationContext.getPriceModificationMode(), this.getPriceModificationMethod());
                return createEmptyResult();
        }
    }

    @Override
    public PriceCalculationResult calculateTransactionCondition(final Context context, final PartialResult<?> partialResult, final RebatePromotionConditionRuleSO rule, final TransactionPriceModificationType type) {
        // Here the transaction flag is true, which lets calculateResult scale bonus points with
        // the partial result's rounding settings.
        switch (type) {
            case TOTAL_AWARDED_POINTS:
            case TOTAL_REBATE:
                return calculateResult(partialResult, rule, true, null);
            default:
                LOGGER.warn("Not supported discount type: {} for price modification method: {}", type, this.getPriceModificationMethod());
                return createEmptyResult();
        }
    }

    protected PriceCalculationResult calculatePositionRebateShare(final PartialResult<?> partialResult, final PriceCalculationContext calculationContext) {
        BigDecimal usedAmount = calculationContext.getUsedAmount();
        BigDecimal assignedRebate = calculationContext.getAssignedRebate();
        BigDecimal usedIntervalTriggerAmount = calculationContext.getUsedIntervalTriggerAmount();
        boolean isLastPosition = calculationContext.isLastPosition();
        BigDecimal unroundedRebate;

        BigDecimal baseAmount = calculationContext.getBaseAmount();
        // The last position takes usedAmount minus assignedRebate instead of its own proportion,
        // so when assignedRebate holds the shares already handed out, all shares add up to
        // usedAmount despite rounding; for example, usedAmount 10 and assignedRebate 7 give 3.
        if (BooleanUtils.isTrue(isLastPosition)) {
            unroundedRebate = usedAmount.subtract(assignedRebate);
        } else {
            // Proportional share is usedAmount × usedIntervalTriggerAmount ÷ baseAmount; for
            // example, usedAmount 10, trigger amount 30 and base 100 give 10 × 30 = 300, then 300
            // ÷ 100 = 3 before rounding.
            BigDecimal usedAmountAndUsedIntervalTriggerAmount = NumberUtils.multiply(usedAmount, usedIntervalTriggerAmount);
            unroundedRebate = NumberUtils.divide(usedAmountAndUsedIntervalTriggerAmount, baseAmount);
        }

        // The difference between the unrounded and rounded share is returned as the rounding
        // amount, while percent and new price are left null.
        BigDecimal roundedRebate = roundDiscountAmount(partialResult, unroundedRebate);
        BigDecimal roundingAmount = calculateRoundingAmount(unroundedRebate, roundedRebate);

        return createCalculationResult(roundedRebate, roundingAmount, null, null, partialResult.getRebateBase(), calculationContext.getLineItemSummarResult());
    }

    /**
     * Starts from the rule's fixed priceModificationAmount; the rounding amount returned stays
     * zero in every branch.
     */
    protected PriceCalculationResult calculateResult(final PartialResult<?> partialResult, final RebatePromotionConditionRuleSO rule,
                                                     final boolean isTransactionRelatedCondition, LineItemSummaryResult lineItemSummaryResult) {

        BigDecimal priceModificationAmount = rule.getPriceModificationAmount();
        BigDecimal rebateAmount = priceModificationAmount;

        BigDecimal roundingAmount = NumberUtils.ZERO;

        if (isTransactionRelatedCondition) {
            // Transaction bonus points are first scaled to the partial result's rounding scale and
            // method, then passed through roundDiscountAmount; every other case goes through
            // getAmountFromSaleReturnTypeCheck instead.
            if (partialResult.isBonusPointsCondition()) {
                RoundingMethod roundingMethod = partialResult.getRoundingMethod();
                Integer roundingScale = partialResult.getRoundingScale();
                rebateAmount = GkMath.scaleBigDecimal(priceModificationAmount, roundingScale, roundingMethod);
                rebateAmount = roundDiscountAmount(partialResult, rebateAmount);
            } else {
                rebateAmount = getAmountFromSaleReturnTypeCheck(rebateAmount, partialResult);
            }
        } else {
            rebateAmount = getAmountFromSaleReturnTypeCheck(rebateAmount, partialResult);
        }

        return createCalculationResult(rebateAmount, roundingAmount, null, null, partialResult.getRebateBase(), lineItemSummaryResult);
    }

    /**
     * Fixed total discounts take no part in mix-and-match, so this only logs and returns an empty
     * result.
     */
    @Override
    public PriceCalculationResult calculateMixAndMatchConditionValue(final Context context, final BigDecimal condiQuantity, final MatchingItemSO matchingItem
            , final PartialResult<?> partialResult, final LineItemSummaryResult lineItemSummaryResult) {
        LOGGER.warn("calculate_MM_ConditionValue not supported for total absolute discounts ({})", PriceModificationMethodEnum.DISCOUNT_TOTAL);
        return createEmptyResult();
    }

    @Override
    public PriceModificationMethod getPriceModificationMethod() {
        return PriceModificationMethodEnum.DISCOUNT_TOTAL;
    }

    /**
     * No mix-and-match reduction method, matching the refusal above.
     */
    @Override
    public ReductionMethodMixAndMatch getReductionMethodMixAndMatch() {
        return null;
    }

    @Override
    public boolean isPercentageDiscount() {
        return false;
    }

    /**
     * Returning true makes the engine's isTotalRebateMethod report rules handled by this strategy
     * as total rebates.
     */
    @Override
    public boolean isTotalRebateMethod() {
        return true;
    }
}
