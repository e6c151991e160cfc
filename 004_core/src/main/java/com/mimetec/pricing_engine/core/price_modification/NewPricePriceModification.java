package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationContext;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.price_modification.TransactionPriceModificationType;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.common.services.CalculationBaseService;
import com.mimetec.pricing_engine.common.utils.GkMath;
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

/**
 * New price calculations of price modification calculations for the condition values and the reward point bucket.
 */
@Order(value = 3000)
public class NewPricePriceModification extends AbstractPriceModification {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewPricePriceModification.class);

    private final CalculationBaseService calculationBaseService;

    public NewPricePriceModification(CalculationBaseService calculationBaseService) {
        this.calculationBaseService = calculationBaseService;
    }

    /**
     * Calculates the values of a position.
     * <br /><br />
     * <b>Supported modes:</b>
     *  <ul>
     *      <li> {@link PriceModificationModeEnum#NON_TOTAL_CONDITION_VALUE} </li>
     *  </ul>
     * <br /><br />
     * <b>nondefault-condvals:</b> Calculation base for condition values
     * <br /><br />
     * <b>nondefault-awardedPoints:</b><br />
     *  '(conditionRuleSO.newPriceAmount - (awardedPoints / positionQuantity)) x quantity'
     * <br /><br />
     * <b>nondefault-rebate:</b><br />
     *  '(currentAmount / quantity) - newPriceAmount) x quantity'
     * <br /><br />
     * <b>nondefault-rounding:</b><br />
     *  Rebate is rounded according to the precision.
     * <br /><br />
     *
     * @param context
     * @param partialResultBase
     * @param conditionRuleSO
     * @param calculationContext
     * @return a calculation result with values of a position
     */
    @Override
    public PriceCalculationResult calculatePositionCondition(Context context, PartialResult<?> partialResultBase, RebatePromotionConditionRuleSO conditionRuleSO, PriceCalculationContext calculationContext) {
        // Only the non-total condition-value mode is handled here; any other mode is logged and
        // yields an empty result rather than an exception.
        switch (calculationContext.getPriceModificationMode()) {
            case NON_TOTAL_CONDITION_VALUE: return calculatePositionNonTotalConditionValue(context, calculationContext, partialResultBase, conditionRuleSO);
            default:
                LOGGER.warn("Not supported discount type: {} for price modification method: {}", calculationContext.getPriceModificationMode(), getPriceModificationMethod());
                return createEmptyResult();
        }
    }

    /**
     * Calculates the values of the transaction.
     * <br /><br />
     * <b>Supported modes:</b>
     *  <ul>
     *      <li> {@link TransactionPriceModificationType#TOTAL_AWARDED_POINTS} </li>
     *      <li> {@link TransactionPriceModificationType#TOTAL_REBATE} </li>
     *  </ul>
     * <br /><br />
     * <b>nondefault-condvals:</b> Calculation base for condition values
     * <br /><br />
     * <b>nondefault-awardedPoints:</b><br />
     *  'conditionRuleSO.newPriceAmount - awardedPoints'
     * <br /><br />
     * <b>nondefault-rebate:</b><br />
     *  'calculationBaseAmount - newPriceAmount'
     * <br /><br />
     * <b>nondefault-rounding:</b><br />
     *  Awarded points are rounded according to the precision
     * <br /><br />
     *
     * @param context
     * @param partialResultBase
     * @param conditionRuleSO
     * @param transactionPriceModificationType
     * @return a calculation result with values of a position
     */
    @Override
    public PriceCalculationResult calculateTransactionCondition(Context context, PartialResult<?> partialResultBase, RebatePromotionConditionRuleSO conditionRuleSO, TransactionPriceModificationType transactionPriceModificationType) {
        // Both transaction modes share one calculation; calculateConditionValue chooses points or
        // rebate by the partial result's bonus-points flag, not by this type.
        switch (transactionPriceModificationType) {
            case TOTAL_AWARDED_POINTS:
            case TOTAL_REBATE: return calculateTransactionResult(context, partialResultBase, conditionRuleSO);
            default:
                LOGGER.warn("Not supported discount type: {} for price modification method: {}", transactionPriceModificationType, getPriceModificationMethod());
                return createEmptyResult();
        }
    }

    /**
     * @param context
     * @param calculationContext
     * @param partialResultBase
     * @param conditionRuleSO
     * @return a calculation result of the condition values.
     */
    protected PriceCalculationResult calculatePositionNonTotalConditionValue(Context context, PriceCalculationContext calculationContext, PartialResult<?> partialResultBase, RebatePromotionConditionRuleSO conditionRuleSO) {
        // For a position, the multiplier applied to the rebate is the used quantity, while
        // positionQuantity is the divisor that turns amounts into a unit value.
        BigDecimal actualTriggerQuantity = calculationContext.getUsedQuantity();
        BigDecimal actualTriggerAmount = calculationContext.getActualTriggerAmount();
        BigDecimal positionQuantity = calculationContext.getPositionQuantity();
        BigDecimal awardedPointsSum = calculationContext.getAwardedPointsSum();

        LineItemSummaryResult lineItemSummarResult = calculationContext.getLineItemSummarResult();
        return calculateConditionValue(context, actualTriggerQuantity, actualTriggerAmount, partialResultBase, positionQuantity, awardedPointsSum, conditionRuleSO, false, lineItemSummarResult);
    }

    /**
     * Calculates for the transaction without the positions.
     *
     * @param context
     * @param partialResultBase
     * @param conditionRuleSO
     * @return a calculation result
     */
    protected PriceCalculationResult calculateTransactionResult(Context context, PartialResult<?> partialResultBase, RebatePromotionConditionRuleSO conditionRuleSO) {
        // Stays zero for a non-bonus-points condition or when the bundle carries no points sum, so
        // the points formula never subtracts a null.
        BigDecimal awardedPointsSum = NumberUtils.ZERO;
        if(partialResultBase.isBonusPointsCondition()) {
            PartialResultBase<?> bundleResult = partialResultBase.getPartialResultBase();
            if(bundleResult.getAwardedPointsSum() != null) {
                awardedPointsSum = bundleResult.getAwardedPointsSum();
            }
        }

        // The transaction path reads none of the trigger quantity, trigger amount, position
        // quantity or line item summary, so nulls are passed for them.
        return calculateConditionValue(context, null, null, partialResultBase, null, awardedPointsSum, conditionRuleSO, true, null);
    }

    /**
     * Calculates the values of the condition values and reward points.
     *
     * @param context
     * @param actualTriggerQuantity
     * @param actualTriggeredAmount
     * @param partialResultBase
     * @param positionQuantity
     * @param awardedPointsSum
     * @param conditionRuleSO
     * @param isTransactionCondition
     * @param lineItemSummarResult
     * @return a calculation result with values of a position
     */
    protected PriceCalculationResult calculateConditionValue(Context context, BigDecimal actualTriggerQuantity, BigDecimal actualTriggeredAmount, PartialResult<?> partialResultBase, BigDecimal positionQuantity, BigDecimal awardedPointsSum, RebatePromotionConditionRuleSO conditionRuleSO, boolean isTransactionCondition, LineItemSummaryResult lineItemSummarResult) {
        BigDecimal roundingAmount = null;
        BigDecimal newPriceAmountResult = null;

        boolean isBonusPointsCondition = partialResultBase.isBonusPointsCondition();
        // The calculation base is fetched for both paths and always returned in the result, even
        // where the formula does not use it.
        BigDecimal calculationBaseAmount = calculationBaseService.getCalculationBaseAmountForTransaction(context, partialResultBase);

        BigDecimal amountResult;
        if(isTransactionCondition) {
            final BigDecimal newPriceAmount = getAmountFromSaleReturnTypeCheck(conditionRuleSO.getNewPriceAmount(), partialResultBase);
            if(isBonusPointsCondition) {
                // Example: new price 20 and 5 awarded points give 15 before rounding.
                BigDecimal unroundedRebate = newPriceAmount.subtract(awardedPointsSum);
                amountResult = roundDiscountAmount(partialResultBase, unroundedRebate);
                // Points at transaction level report no rounding difference, only the rounded
                // value.
                roundingAmount = NumberUtils.ZERO;
            } else {
                // The plain transaction rebate is neither rounded nor given a rounding amount, so
                // roundingAmount stays null. Example: base 50, new price 45 gives 5.
                amountResult = calculationBaseAmount.subtract(newPriceAmount);
            }
        } else {
            final BigDecimal newPriceAmount = getAmountFromSaleReturnTypeCheck(conditionRuleSO.getNewPriceAmount(), partialResultBase);
            BigDecimal unroundedRebate;
            if(isBonusPointsCondition) {
                // positionQuantity must be non-zero, since BigDecimal.divide throws
                // ArithmeticException on a zero divisor.
                BigDecimal awardedPointsSumDivPosQuantity = awardedPointsSum.divide(positionQuantity, GkMath.defaultMathContext());
                unroundedRebate = newPriceAmount.subtract(awardedPointsSumDivPosQuantity);
            } else {
                // Example: trigger amount 30 over position quantity 3 gives unit price 10; with
                // new price 8 the unit rebate is 2.
                BigDecimal actualTriggerAmountDivPositionQuantity = actualTriggeredAmount.divide(positionQuantity, GkMath.defaultMathContext());
                unroundedRebate = actualTriggerAmountDivPositionQuantity.subtract(newPriceAmount);
            }
            // Scaling by the used quantity happens before rounding, so the rounding difference
            // covers the whole rebate. Example: unit rebate 2 times quantity 2 gives 4.
            unroundedRebate = NumberUtils.multiply(unroundedRebate, actualTriggerQuantity);
            amountResult = roundDiscountAmount(partialResultBase, unroundedRebate);
            roundingAmount = calculateRoundingAmount(unroundedRebate, amountResult);
            // The new price is reported only for position results; transaction results carry null
            // here.
            newPriceAmountResult = newPriceAmount;
        }

        return createCalculationResult(amountResult, roundingAmount, null, newPriceAmountResult, calculationBaseAmount, lineItemSummarResult);
    }

    /**
     * Calculates the values of a matching item.
     * <br /><br />
     * <b>nondefault-condvals:</b> Calculation base for condition values and reward points
     * <br /><br />
     * <b>nondefault-awardedPoints:</b><br />
     *  '(newPriceAmount x triggerQuantityProItem) - ((awardedPoints / triggerQuantity) x triggerQuantityProItem)'
     * <br /><br />
     * <b>nondefault-rebate:</b><br />
     * '((amount / triggerQuantity) x triggerQuantityProItem) - newPriceAmount'
     * <br /><br />
     * <b>nondefault-rounding:</b><br />
     *  Rebate is rounded according to the precision
     * <br /><br />
     *
     * @param context
     * @param triggerQuantityProItem
     * @param matchingItemSO
     * @param partialResultBase
     * @param lineItemSummaryResult
     * @return a calculation result with values of a matching item.
     */
    @Override
    public PriceCalculationResult calculateMixAndMatchConditionValue(Context context, BigDecimal triggerQuantityProItem, MatchingItemSO matchingItemSO, PartialResult<?> partialResultBase, LineItemSummaryResult lineItemSummaryResult) {
        BigDecimal newPriceAmount = matchingItemSO.getNewPriceAmount();
        BigDecimal unroundedRebate, roudingAmount;
        // The trigger quantity divides the points sum or the used amount below, so it must be
        // non-zero.
        BigDecimal triggerQuantity = lineItemSummaryResult.getConditionValues().getActualTriggerQuantity();
        BigDecimal roundedRebate;
        if(partialResultBase.isBonusPointsCondition()) {
            newPriceAmount = getAmountFromSaleReturnTypeCheck(newPriceAmount, partialResultBase);
            BigDecimal awardedPointsSum = lineItemSummaryResult.getAwardedPointsSum();
            BigDecimal awardedPointsSumDivTriggerQuantity = awardedPointsSum.divide(triggerQuantity, GkMath.defaultMathContext());
            BigDecimal triggerQuantityProItemAndAwardedPointsSumDivTriggerQuantity = NumberUtils.multiply(awardedPointsSumDivTriggerQuantity, triggerQuantityProItem);
            // Example: 2 items at new price 5 give 10; points sum 9 over trigger quantity 3 gives
            // 3 per unit, 6 for two items, so the unrounded value is 4.
            BigDecimal triggerQuantityProItemAndNewPriceAmount = triggerQuantityProItem.multiply(newPriceAmount);

            unroundedRebate = triggerQuantityProItemAndNewPriceAmount.subtract(triggerQuantityProItemAndAwardedPointsSumDivTriggerQuantity);
            // The new-price part is rounded on its own, the points share is subtracted, and the
            // result is rounded again. The rounding amount therefore compares against the
            // single-step unrounded value.
            roundedRebate = roundDiscountAmount(partialResultBase, triggerQuantityProItemAndNewPriceAmount);
            roundedRebate = roundedRebate.subtract(triggerQuantityProItemAndAwardedPointsSumDivTriggerQuantity);
            roundedRebate = roundDiscountAmount(partialResultBase, roundedRebate);
        } else {
            newPriceAmount = getAmountFromSaleReturnTypeCheck(newPriceAmount, partialResultBase);
            BigDecimal usedAmount = lineItemSummaryResult.getConditionValues().getActualTriggerAmount();
            BigDecimal usedAmountDivTriggerQuantity = usedAmount.divide(triggerQuantity, GkMath.defaultMathContext());
            // Example: used amount 30 over trigger quantity 3, times 2 items, gives 20; with new
            // price 15 the rebate is 5.
            BigDecimal triggerQuantityProItemAndUsedAmountDivTriggerQuantity = triggerQuantityProItem.multiply(usedAmountDivTriggerQuantity);
            unroundedRebate = triggerQuantityProItemAndUsedAmountDivTriggerQuantity.subtract(newPriceAmount);
            roundedRebate = roundDiscountAmount(partialResultBase, unroundedRebate);
        }
        roudingAmount = calculateRoundingAmount(unroundedRebate, roundedRebate);
        // Mix-and-match results use the partial result's rebate base as calculation base and
        // report no new price amount.
        return createCalculationResult(roundedRebate, roudingAmount, null, null, partialResultBase.getRebateBase(), lineItemSummaryResult);
    }

    /**
     * @return the price modification method which is supported by this class.
     */
    @Override
    public PriceModificationMethod getPriceModificationMethod() {
        return PriceModificationMethodEnum.FIXED_PRICE;
    }

    /**
     * @return {@link com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatchEnum#PRICE_SINGLE}
     */
    @Override
    public ReductionMethodMixAndMatch getReductionMethodMixAndMatch() {
        return ReductionMethodMixAndMatchEnum.PRICE_SINGLE;
    }

    /**
     * @return <code>false</code> because the price modification method is not percentage-based.
     */
    @Override
    public boolean isPercentageDiscount() {
        return false;
    }

    /**
     * @return <code>false</code> because the price modification method is not total-based.
     */
    @Override
    public boolean isTotalRebateMethod() {
        return false;
    }
}
