/*
 * Computes absolute-amount rebates: a fixed amount per unit on a line item, a fixed amount per
 * reached interval on a whole transaction, or a matching item's fixed amount in mix-and-match.
 * Each path first makes the amount negative for a return calculation, then hands it to
 * calculateRebate. That method multiplies by the quantity when one is given, rounds with the
 * partial result's rounding settings, and builds a result carrying the rounded rebate, the
 * rounding difference and the partial result's rebate base. Unsupported modes and types log a
 * warning and yield an all-zero result.
 */
package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationContext;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.price_modification.TransactionPriceModificationType;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatchEnum;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Order(2000)
public class AbsoluteDiscountPriceModification extends AbstractPriceModification {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbsoluteDiscountPriceModification.class);

    /**
     * This method calculates the modification price for the position condition.
     *
     */
    @Override
    public PriceCalculationResult calculatePositionCondition(Context context,
            PartialResult<?> partialResult,
            RebatePromotionConditionRuleSO rule,
            PriceCalculationContext calculationContext) {

        // Only the non-total condition value mode is computed per position; any other mode falls
        // to the default branch and yields zero amounts rather than an exception.
        switch (calculationContext.getPriceModificationMode()) {
            case NON_TOTAL_CONDITION_VALUE:
                return calculatePositionNonTotalConditionValue(calculationContext.getUsedQuantity(), partialResult, rule,
                        calculationContext.getLineItemSummarResult());
            default:
                LOGGER.warn("Not supported discount type: {} for price modification method: {}",
                        calculationContext.getPriceModificationMode(), getPriceModificationMethod());
                return createEmptyResult();
        }
    }

    /**
     * This method calculates the modification price for the transaction condition.
     *
     */
    @Override
    public PriceCalculationResult calculateTransactionCondition(Context context,
            PartialResult<?> partialResult,
            RebatePromotionConditionRuleSO rule,
            TransactionPriceModificationType type) {
        switch (type) {
            // Awarded points and total rebate share one calculation: the real interval count times
            // the rule's amount.
            case TOTAL_AWARDED_POINTS:
            case TOTAL_REBATE:
                return calculateTransactionRebate(partialResult, rule);
            default:
                LOGGER.warn("Not supported discount type: {} for price modification method: {}", type, getPriceModificationMethod());
                return createEmptyResult();
        }
    }

    protected PriceCalculationResult calculatePositionNonTotalConditionValue(BigDecimal usedQuantity,
            PartialResult<?> partialResult,
            RebatePromotionConditionRuleSO rule,
            LineItemSummaryResult lineItemSummaryResult) {
        // The sign is applied to the per-unit amount before multiplying, which gives the same
        // total as negating the product: for a return, 2.00 per unit with 3 used units becomes
        // -2.00 × 3 = -6.00.
        BigDecimal priceModificationAmount = getAmountFromSaleReturnTypeCheck(rule.getPriceModificationAmount(),
                partialResult);

        return calculateRebate(priceModificationAmount, usedQuantity, partialResult, lineItemSummaryResult);
    }

    protected PriceCalculationResult calculateRebate(BigDecimal priceModificationAmount, BigDecimal usedQuantity,
            PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult) {
        // A null quantity means the amount is already the total; the transaction and mix-and-match
        // paths pass null.
        BigDecimal unroundedRebate = usedQuantity != null ? NumberUtils.multiply(priceModificationAmount, usedQuantity)
                : priceModificationAmount;
        BigDecimal roundedRebate = roundDiscountAmount(partialResult, unroundedRebate);
        BigDecimal roundingAmount = calculateRoundingAmount(unroundedRebate, roundedRebate);
        // Percent and new price are passed as null, so createCalculationResult leaves them unset
        // on the result.
        return createCalculationResult(roundedRebate, roundingAmount, null, null, partialResult.getRebateBase(),
                lineItemSummaryResult);
    }

    protected PriceCalculationResult calculateTransactionRebate(PartialResult<?> partialResult,
            RebatePromotionConditionRuleSO rule) {
        // Example: a rule amount of 5.00 with a real interval count of 2 gives 10.00, or -10.00
        // for a return, before rounding.
        BigDecimal priceModificationAmount = getAmountFromSaleReturnTypeCheck(
                NumberUtils.multiply(NumberUtils.toBigDecimal(partialResult.getRealIntervalCount()),
                        rule.getPriceModificationAmount()),
                partialResult);
        // Passes neither a quantity nor a line item summary, so the result's line item summary is
        // null.
        return calculateRebate(priceModificationAmount, null, partialResult, null);
    }

    @Override
    public PriceCalculationResult calculateMixAndMatchConditionValue(Context context,
            BigDecimal condiQuantity,
            MatchingItemSO matchingItem,
            PartialResult<?> partialResult,
            LineItemSummaryResult lineItemSummaryResult) {

        // The matching item's amount is the whole rebate; no quantity multiplies it.
        BigDecimal priceModificationAmount = getAmountFromSaleReturnTypeCheck(matchingItem.getPriceModificationAmount(),
                partialResult);

        return calculateRebate(priceModificationAmount, null, partialResult, lineItemSummaryResult);
    }

    /**
     * The inherited supports check compares this code with the rule's method code, so rules coded
     * DISCOUNT_SINGLE are routed here.
     */
    @Override
    public PriceModificationMethod getPriceModificationMethod() {
        return PriceModificationMethodEnum.DISCOUNT_SINGLE;
    }

    @Override
    public ReductionMethodMixAndMatch getReductionMethodMixAndMatch() {
        return ReductionMethodMixAndMatchEnum.REBATE_SINGLE;
    }

    /**
     * Together with isTotalRebateMethod below, both false: the amounts produced are money values,
     * not percentages, and this is not a total-rebate method.
     */
    @Override
    public boolean isPercentageDiscount() {
        return false;
    }

    @Override
    public boolean isTotalRebateMethod() {
        return false;
    }

}
