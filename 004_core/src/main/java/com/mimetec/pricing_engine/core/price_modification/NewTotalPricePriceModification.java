package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationContext;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.price_modification.TransactionPriceModificationType;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.common.services.CalculationBaseService;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;

import java.math.BigDecimal;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * New price calculations of price modification calculations for the condition values and the reward point bucket.
 */
@Order(value = 4000)
public class NewTotalPricePriceModification extends AbstractPriceModification {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewTotalPricePriceModification.class);

    private final CalculationBaseService calculationBaseService;

    public NewTotalPricePriceModification(CalculationBaseService calculationBaseService) {
        this.calculationBaseService = calculationBaseService;
    }

    /**
     * Calculates the values of a position.
     * <br /><br />
     * <b>Supported modes:</b>
     *  <ul>
     *      <li> {@link PriceModificationModeEnum#NON_TOTAL_CONDITION_VALUE} </li>
     *      <li> {@link PriceModificationModeEnum#TOTAL_AWARDED_POINTS} </li>
     *      <li> {@link PriceModificationModeEnum#TOTAL_REBATE} </li>
     *      <li> {@link PriceModificationModeEnum#POSITION_REBATE_SHARE} </li>
     *  </ul>
     * <br /><br />
     * <b>nondefault-condvals:</b> Calculation base for condition values
     * <br /><br />
     * <b>nondefault-awardedPoints:</b><br />
     * On total rebate:<br />
     *  'conditionRuleSO.newPriceAmount - pointsToSubtract'<br />
     *  On single rebate:<br />
     *  'conditionRuleSO.newPriceAmount - awardedPoints'
     * <br /><br />
     * <b>nondefault-rebate:</b><br />
     *  On total rebate:<br />
     *  '(amount - newPriceAmount)'<br />
     *  On single rebate<br />
     *  '(((amount / triggerQuantity) - newPriceAmount) x triggerQuantity)'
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
        switch (calculationContext.getPriceModificationMode()) {
            case NON_TOTAL_CONDITION_VALUE: return calculatePositionResult(partialResultBase, conditionRuleSO, calculationContext, false);
            case TOTAL_AWARDED_POINTS:
            case TOTAL_REBATE: return calculatePositionResult(partialResultBase, conditionRuleSO, calculationContext, true);
            case POSITION_REBATE_SHARE: return calculatePositionRebateShare(partialResultBase, conditionRuleSO, calculationContext);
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
     *  'newPriceAmount - awardedPoints'
     * <br /><br />
     * <b>nondefault-rebate:</b><br />
     *  '(amount - newPriceAmount)'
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
        switch (transactionPriceModificationType) {
            case TOTAL_AWARDED_POINTS: return calculateTransactionPrice(context, partialResultBase, conditionRuleSO, true);
            case TOTAL_REBATE: return calculateTransactionPrice(context, partialResultBase, conditionRuleSO, false);
            default:
                LOGGER.warn("Not supported discount type: {} for price modification method: {}", transactionPriceModificationType, getPriceModificationMethod());
                return createEmptyResult();
        }
    }

    /**
     * @param partialResultBase
     * @param conditionRuleSO
     * @param calculationContext
     * @param isTotalCondition <code>true</code> if <code>PriceModificationMode != {@link PriceModificationModeEnum#NON_TOTAL_CONDITION_VALUE} </code>
     * @return a calculation result with values of the condition values.
     */
    protected PriceCalculationResult calculatePositionResult(PartialResult<?> partialResultBase, RebatePromotionConditionRuleSO conditionRuleSO, PriceCalculationContext calculationContext, boolean isTotalCondition) {
        BigDecimal actualTriggerQuantity = calculationContext.getUsedQuantity();
        BigDecimal positionQuantity = calculationContext.getPositionQuantity();
        BigDecimal actualTriggerAmount = calculationContext.getUsedAmount();
        BigDecimal awardedPointsSum = calculationContext.getAwardedPointsSum();
        BigDecimal newPriceAmount = conditionRuleSO.getNewPriceAmount();

        boolean isBonusPointsCondition = partialResultBase.isBonusPointsCondition();
        BigDecimal unroundedResultAmount;

        if(isBonusPointsCondition) {
            BigDecimal pointsToSubtract;
            if(isTotalCondition) {
                pointsToSubtract = calculatePointsToSubtract(partialResultBase);
            } else if(awardedPointsSum != null) {
                pointsToSubtract = awardedPointsSum;
            } else {
                pointsToSubtract = NumberUtils.ZERO;
            }
            unroundedResultAmount = newPriceAmount.subtract(pointsToSubtract);
        } else {
            newPriceAmount = getAmountFromSaleReturnTypeCheck(newPriceAmount, partialResultBase);
            if(isTotalCondition) {
                unroundedResultAmount = NumberUtils.subtract(actualTriggerAmount, newPriceAmount);
            } else {
                BigDecimal actualTriggerAmountDivPositionQuantiry = NumberUtils.divide(actualTriggerAmount, positionQuantity);
                unroundedResultAmount = NumberUtils.subtract(actualTriggerAmountDivPositionQuantiry, newPriceAmount);
                unroundedResultAmount = NumberUtils.multiply(unroundedResultAmount, actualTriggerQuantity);
            }
        }

        return calculatePositionResult(partialResultBase, unroundedResultAmount, null);
    }

    /**
     * Determines the results on the basis of the aliquot part of the rebate and amount.
     *
     * @param partialResultBase
     * @param conditionRuleSO
     * @param calculationContext
     * @return the rebate for the position.
     */
    protected PriceCalculationResult calculatePositionRebateShare(PartialResult<?> partialResultBase, RebatePromotionConditionRuleSO conditionRuleSO, PriceCalculationContext calculationContext) {
        BigDecimal actualTriggerAmount = calculationContext.getUsedAmount();
        BigDecimal assignedRebate = calculationContext.getAssignedRebate();

        BigDecimal usedIntervalTriggerAmount = calculationContext.getUsedIntervalTriggerAmount();
        BigDecimal baseAmount = calculationContext.getBaseAmount();

        BigDecimal unroundedResultAmount;
        boolean isLastPosition = calculationContext.isLastPosition();

        if(BooleanUtils.isTrue(isLastPosition)) {
            unroundedResultAmount = actualTriggerAmount.subtract(assignedRebate);
        } else {
            BigDecimal actualTriggerAmountAndUsedIntervalTriggerAmount = NumberUtils.multiply(actualTriggerAmount, usedIntervalTriggerAmount);
            unroundedResultAmount = NumberUtils.divide(actualTriggerAmountAndUsedIntervalTriggerAmount, baseAmount);
        }

        return calculatePositionResult(partialResultBase, unroundedResultAmount, conditionRuleSO.getNewPriceAmount());
    }

    /**
     * @param partialResultBase
     * @param unroundedResultAmount
     * @param newPriceAmount
     * @return the final calculation result.
     */
    protected PriceCalculationResult calculatePositionResult(PartialResult<?> partialResultBase, BigDecimal unroundedResultAmount, BigDecimal newPriceAmount) {
        BigDecimal resultAmount = roundDiscountAmount(partialResultBase, unroundedResultAmount);
        BigDecimal roundingAmount = calculateRoundingAmount(unroundedResultAmount, resultAmount);
        return createCalculationResult(resultAmount, roundingAmount, null, newPriceAmount, partialResultBase.getRebateBase(), null);
    }

    /**
     * @param partialResultBase
     * @return a calculation of the rewards points which are to be subtracted.
     */
    private BigDecimal calculatePointsToSubtract(PartialResult<?> partialResultBase) {
        BigDecimal pointsToSubtract =  NumberUtils.ZERO;
        for (LineItemSummaryResult lineItemSummarResult : partialResultBase.getLineItemSummaryResultBucket()) {
            BigDecimal actualTriggerQuantity = lineItemSummarResult.getConditionValues().getActualTriggerQuantity();
            BigDecimal usedIntervalTriggerQuantity = lineItemSummarResult.getIntervalValues().getUsedTriggerQuantity();

            BigDecimal usedIntervalTriggerAmount = lineItemSummarResult.getIntervalValues().getUsedTriggerQuantity();
            if(NumberUtils.isGreaterZero(usedIntervalTriggerQuantity) || NumberUtils.isGreaterZero(usedIntervalTriggerAmount)) { //we have rewards points for the position
                BigDecimal pointsTimesUsedIntervalTriggerQuantity = NumberUtils.multiply(lineItemSummarResult.getAwardedPointsSum(), usedIntervalTriggerQuantity);
                BigDecimal intervalPointsToSubtract = NumberUtils.divide(pointsTimesUsedIntervalTriggerQuantity, actualTriggerQuantity);
                pointsToSubtract = pointsToSubtract.add(intervalPointsToSubtract);
            }
        }
        return pointsToSubtract;
    }

    /**
     * Calculates for the transaction without the positions.
     *
     * @param context
     * @param partialResultBase
     * @param conditionRuleSO
     * @param isBonusPointsCondition <code>true</code> if <code>TransactionPriceModificationType == {@link TransactionPriceModificationType#TOTAL_AWARDED_POINTS} </code>
     * @return a calculation result.
     */
    protected PriceCalculationResult calculateTransactionPrice(Context context, PartialResult<?> partialResultBase, RebatePromotionConditionRuleSO conditionRuleSO, boolean isBonusPointsCondition) {
        BigDecimal roundingAmount = null;
        BigDecimal newPriceAmount = conditionRuleSO.getNewPriceAmount();
        newPriceAmount = getAmountFromSaleReturnTypeCheck(newPriceAmount, partialResultBase);
        BigDecimal calculationBaseAmount = calculationBaseService.getCalculationBaseAmountForTransaction(context, partialResultBase);
        BigDecimal amountResult;

        if(isBonusPointsCondition) {
            PartialResultBase<?> bundleResult = partialResultBase.getPartialResultBase();
            BigDecimal awardedPointsSum = bundleResult.getAwardedPointsSum();
            amountResult = newPriceAmount.subtract(awardedPointsSum);
            amountResult = roundDiscountAmount(partialResultBase, amountResult);
            roundingAmount = NumberUtils.ZERO;
        } else {
            amountResult = calculationBaseAmount.subtract(newPriceAmount);
        }
        return createCalculationResult(amountResult, roundingAmount, null, null, calculationBaseAmount, null);
    }

    /**
     * Mix and match price calculation is not supported.
     *
     * @param context
     * @param condTriggerQuantity
     * @param matchingItemSO
     * @param partialResultBase
     * @param lineItemSummaryResult
     * @return an empty calculation result.
     */
    @Override
    public PriceCalculationResult calculateMixAndMatchConditionValue(Context context, BigDecimal condTriggerQuantity, MatchingItemSO matchingItemSO, PartialResult<?> partialResultBase, LineItemSummaryResult lineItemSummaryResult) {
        LOGGER.warn("calculate_MM_ConditionValue not supported for new total price discounts ({})", PriceModificationMethodEnum.FIX_PRICE_TOTAL);
        return createEmptyResult();
    }

    /**
     * @return the price modification method which is supported by this class.
     */
    @Override
    public PriceModificationMethod getPriceModificationMethod() {
        return PriceModificationMethodEnum.FIX_PRICE_TOTAL;
    }

    @Override
    public ReductionMethodMixAndMatch getReductionMethodMixAndMatch() {
        return null;
    }

    /**
     * @return <code>false</code> because the price modification method is not percentage-based.
     */
    @Override
    public boolean isPercentageDiscount() {
        return false;
    }

    /**
     * @return <code>true</code> because the price modification method is total-based.
     */
    @Override
    public boolean isTotalRebateMethod() {
        return true;
    }
}
