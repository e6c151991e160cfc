/*
 * Base for calculation rule processors: supplies default answers that subclasses override, and
 * shared helpers for limit and threshold arithmetic over line item summaries. Threshold type codes
 * are read as 0 for quantity, 1 for amount and 2 for both. The helpers compute how much of an
 * item's trigger remains after condition and interval usage. They split quantity and amount
 * proportionally when a limit cuts an item off, and record the usage in the summary's interval
 * values. They also track the single item an interval is tied to when mixing is forbidden. The
 * object factory, price modification engine and rebate validator service come from the
 * constructor.
 */
package com.mimetec.pricing_engine.core.rules;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.api.rules.RuleCalculationContext;
import com.mimetec.pricing_engine.common.impl.result.EligibilityPartialResultValues;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.core.rules.calculation.CalculationRuleItemResult;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractCalculationRule implements CalculationRuleProcessor {

    private RebateValidatorService rebateValidatorService;
    /**
     * The provider default is overwritten by whatever the constructor receives, including null.
     */
    private PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();
    private PriceModificationEngine priceModificationEngine;

    public AbstractCalculationRule (final PricingEngineObjectFactory objectFactory, final PriceModificationEngine priceModificationEngine,
                                    final RebateValidatorService rebateValidatorService) {
        this.objectFactory = objectFactory;
        this.priceModificationEngine = priceModificationEngine;
        this.rebateValidatorService = rebateValidatorService;
    }

    @Override
    public boolean isDiscountNotApplicable() {
        return false;
    }

    public boolean isZeroTotalRebateAllowed() {
        return false;
    }

    public boolean isCouponConsumptionDependentOnEligibility() {
        return true;
    }

    @Override
    public BigDecimal getPriceModificationPercent(final PromotionConditionRuleSO promotionConditionRuleSO, final PartialResult<?> partialResult, final SaleReturnLineItem saleReturnLineItem) {
        return NumberUtils.ZERO;
    }

    public String getCalculationMethodCode(final PartialResult<?> partialResult, final SaleReturnLineItem saleReturnLineItem) {
        return null;
    }

    @Override
    public boolean isTransactionRebateCalculationRequired() {
        return false;
    }

    @Override
    public boolean isPositionRebateCalculationRequired() {
        return false;
    }

    /**
     * No-op by default; subclasses that consume coupons regardless of eligibility override it.
     */
    public void consumeNonEligibilityDependentCoupons(final Context context, final PartialResult<?> partialResult) {
    }

    @Override
    public boolean isTotalRebateMethod(final PromotionConditionRuleSO rule) {
        return false;
    }

    public boolean isPercentageRebateMethod(final PromotionConditionRuleSO rule) {
        return false;
    }

    @Override
    public boolean supports(final PromotionConditionRuleSO delimiter) {
        // Matches on the rule's type code against the type each subclass reports through
        // getRuleType.
        return getRuleType().is(delimiter.getTypeCode());
    }

    public PriceModificationEngine getPriceModificationEngine() {
        return priceModificationEngine;
    }

    protected PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

    /**
     * Works out how much of one line item is used toward the current limit. The quantity limit is
     * tried first, then the amount limit; if neither is hit, the whole remainder is used. Example
     * with threshold type 0: limit 5, quantity 3 already counted and 4 remaining gives 3+4=7>=5,
     * so the used quantity is 5-3=2, the amount is prorated for 2 units, and the limit is flagged
     * as reached.
     */
    protected CalculationRuleItemResult calculateUsedValuesForItem(final PartialResult<?> partialResult, final LineItemSummaryResult lineItemSummaryResult, final Integer resolvedThresholdType,
                    final BigDecimal limitQuantity, final BigDecimal limitAmount, final BigDecimal quantity, final BigDecimal amount) {
        BigDecimal usedQuantity;
        BigDecimal usedAmount;
        BigDecimal remainingTriggerQuantity = calculateRemainingTriggerQuantity(lineItemSummaryResult);
        BigDecimal remainingTriggerAmount = calculateRemainingTriggerAmount(lineItemSummaryResult);
        boolean isLimitReached = false;
        boolean isReturnLineItem = lineItemSummaryResult.getLineItem().isReturnLineItem();
        // Because quantity is checked first, it decides the split when both limits of type 2 are
        // hit.
        if (isQuantityLimitReached(limitQuantity, remainingTriggerQuantity, quantity, resolvedThresholdType)) {
            usedQuantity = NumberUtils.subtract(limitQuantity, quantity);
            usedAmount = calculateUsedAmount(lineItemSummaryResult, usedQuantity);
            isLimitReached = true;
        } else if (isAmountLimitReached(partialResult, limitAmount, remainingTriggerAmount, amount, resolvedThresholdType, isReturnLineItem)) {
            // For return items the result is negated so it keeps the sign of return amounts: limit
            // 10 and amount -4 give -(10-4) = -6.
            usedAmount = isReturnLineItem ? NumberUtils.add(limitAmount, amount).negate() : NumberUtils.subtract(limitAmount, amount);
            usedQuantity = calculateUsedQuantity(lineItemSummaryResult, usedAmount, isReturnLineItem);
            isLimitReached = true;
        } else {
            // No limit hit, so everything still unused on the item counts.
            usedQuantity = remainingTriggerQuantity;
            usedAmount = remainingTriggerAmount;
        }
        return new CalculationRuleItemResult(usedQuantity, usedAmount, isLimitReached);
    }

    /**
     * True if any of the three checks holds. Codes 0 and 2 both pass the quantity check and codes
     * 1 and 2 both pass the amount check, so for type 2 reaching either threshold alone is enough.
     */
    protected boolean isThrehsoldExceeded(final PartialResult<?> partialResult, final Integer itemEligibilityThresholdTypeCode, final BigDecimal quantity, final BigDecimal thresholdQuantity,
                    final BigDecimal amount, final BigDecimal thresholdAmount) {
        return isQuantityLimitExceeded(itemEligibilityThresholdTypeCode, quantity, thresholdQuantity) ||
               isAmountLimitExceeded(partialResult, itemEligibilityThresholdTypeCode, amount, thresholdAmount) ||
               isQuantityAmountLimitExceeded(itemEligibilityThresholdTypeCode, quantity, thresholdQuantity, amount, thresholdAmount);
    }

    protected boolean isQuantityLimitExceeded(final Integer itemEligibilityThresholdTypeCode, final BigDecimal quantity,
                    final BigDecimal limitQuantity) {
        // Equality counts as exceeded, so quantity 5 against limit 5 is true.
        return (itemEligibilityThresholdTypeCode.intValue() == 0
                        || itemEligibilityThresholdTypeCode.intValue() == 2)
               && (NumberUtils.compareBD(quantity, limitQuantity) >= 0);
    }

    protected boolean isAmountLimitExceeded(final PartialResult<?> partialResult, final Integer itemEligibilityThresholdTypeCode, BigDecimal amount,
                    final BigDecimal limitAmount) {
        // Return calculations flip the sign so that negative return amounts compare against a
        // positive limit. Only the local copy changes.
        if (PartialResultUtils.isReturnCalculation(partialResult)) {
            amount = amount.negate();
        }
        return (itemEligibilityThresholdTypeCode.intValue() == 1
                        || itemEligibilityThresholdTypeCode.intValue() == 2)
               && (NumberUtils.compareBD(amount, limitAmount) >= 0);
    }

    protected boolean isQuantityAmountLimitExceeded(final Integer itemEligibilityThresholdTypeCode, final BigDecimal quantity, final BigDecimal limitQuantity, final BigDecimal amount,
                    final BigDecimal limitAmount) {
        // Requires both the quantity and the amount to meet their thresholds.
        return (itemEligibilityThresholdTypeCode.intValue() == 2) && (NumberUtils.compareBD(quantity, limitQuantity) >= 0) && (NumberUtils.compareBD(amount, limitAmount) >= 0);
    }

    protected boolean isQuantityLimitReached(final BigDecimal limitQuantity, final BigDecimal remainingTriggerQuantity, final BigDecimal quantity, final Integer resolvedThresholdType) {
        // The sum is scaled before comparison. An item with no remaining quantity never reports
        // the limit as reached, even if the counted quantity already meets it.
        BigDecimal quantityPlusRemainingTriggerQuantity = GkMath.scaleBigDecimal(quantity.add(remainingTriggerQuantity));
        return (NumberUtils.isGreaterZero(remainingTriggerQuantity)
                && isQuantityLimitExceeded(resolvedThresholdType, quantityPlusRemainingTriggerQuantity, limitQuantity));
    }

    protected boolean isAmountLimitReached(final PartialResult<?> partialResult, final BigDecimal limitAmount, final BigDecimal remainingTriggerAmount, final BigDecimal amount,
                    final Integer resolvedThresholdType, final boolean isReturnItem) {
        BigDecimal amountPlusRemainingTriggerAmount = GkMath.scaleBigDecimal(amount.add(remainingTriggerAmount));
        // Return items carry negative amounts, so for them a remainder counts as present only
        // below zero.
        boolean hasRemainingTriggerAmount = isReturnItem ? NumberUtils.isLowerZero(remainingTriggerAmount) : NumberUtils.isGreaterZero(remainingTriggerAmount);
        return (hasRemainingTriggerAmount
                && isAmountLimitExceeded(partialResult, resolvedThresholdType, amountPlusRemainingTriggerAmount, limitAmount));
    }

    /**
     * Prorates the item amount by quantity: for 3 units at 12.00 in total and a used quantity of
     * 2, 12.00*2/3 = 8.00. A used quantity that is not positive yields zero without dividing.
     */
    protected BigDecimal calculateUsedAmount(final LineItemSummaryResult lineItemSummaryResult, final BigDecimal usedQuantity) {
        BigDecimal usedAmount = NumberUtils.ZERO;
        if (NumberUtils.isGreaterZero(usedQuantity)) {
            BigDecimal actualTriggerAmountAndUsedQuantity = lineItemSummaryResult.getConditionValues().getActualTriggerAmount().multiply(usedQuantity);
            usedAmount = actualTriggerAmountAndUsedQuantity.divide(lineItemSummaryResult.getConditionValues().getActualTriggerQuantity(), GkMath.defaultMathContext());
        }
        return GkMath.scaleBigDecimal(usedAmount);
    }

    /**
     * Inverse proration: for 3 units at 12.00, a used amount of 8.00 gives 3*8.00/12.00 = 2. For
     * return items only negative amounts are prorated; otherwise the result is zero.
     */
    protected BigDecimal calculateUsedQuantity(final LineItemSummaryResult lineItemSummaryResult, final BigDecimal usedAmount, final boolean isReturnLineItem) {
        BigDecimal usedQuantity = NumberUtils.ZERO;
        boolean hasUsedAmount = isReturnLineItem ? NumberUtils.isLowerZero(usedAmount) : NumberUtils.isGreaterZero(usedAmount);
        if (hasUsedAmount) {
            BigDecimal actualTriggerQuantityAndUsedAmount = lineItemSummaryResult.getConditionValues().getActualTriggerQuantity().multiply(usedAmount);
            usedQuantity = actualTriggerQuantityAndUsedAmount.divide(lineItemSummaryResult.getConditionValues().getActualTriggerAmount(), GkMath.defaultMathContext());
        }
        return GkMath.scaleBigDecimal(usedQuantity);
    }

    /**
     * Actual amount minus what the condition and the current interval have used. Unlike the
     * quantity remainder, this is not clamped, so it may be negative.
     */
    protected BigDecimal calculateRemainingTriggerAmount(final LineItemSummaryResult lineItemSummaryResult) {
        return GkMath.scaleBigDecimal(lineItemSummaryResult.getConditionValues().getActualTriggerAmount()
                        .subtract(lineItemSummaryResult.getConditionValues().getUsedTriggerAmount())
                        .subtract(lineItemSummaryResult.getIntervalValues().getUsedTriggerAmount()));
    }

    /**
     * Clamped at zero: actual 5 with 3+1 used leaves 1; with 6 used it leaves 0.
     */
    protected BigDecimal calculateRemainingTriggerQuantity(final LineItemSummaryResult lineItemSummaryResult) {
        BigDecimal triggerQuantity = lineItemSummaryResult.getConditionValues().getActualTriggerQuantity();
        BigDecimal usedQuantity = NumberUtils.add(lineItemSummaryResult.getConditionValues().getUsedTriggerQuantity(), lineItemSummaryResult.getIntervalValues().getUsedTriggerQuantity());
        return NumberUtils.compareBD(triggerQuantity, usedQuantity) > 0 ? NumberUtils.subtract(triggerQuantity, usedQuantity) : NumberUtils.ZERO;
    }

    /**
     * Mutates the summary's interval usage, so later remaining-trigger calculations on the same
     * summary see less left.
     */
    protected void setSummaryResultUsedIntervalTriggers(final LineItemSummaryResult lineItemSummaryResult, final BigDecimal usedQuantity, final BigDecimal usedAmount) {
        LineItemSummaryValues intervalValues = lineItemSummaryResult.getIntervalValues();
        BigDecimal usedIntervalTriggerQuantity = intervalValues.getUsedTriggerQuantity().add(usedQuantity);
        BigDecimal usedIntervalTriggerAmount = intervalValues.getUsedTriggerAmount().add(usedAmount);
        intervalValues.setUsedTriggerQuantity(usedIntervalTriggerQuantity);
        intervalValues.setUsedTriggerAmount(usedIntervalTriggerAmount);
    }

    /**
     * Only the dimension selected by the threshold type counts as usage; type 2 accepts either
     * one. Any other code yields false.
     */
    protected boolean hasUsedTriggers(final BigDecimal usedQuantity, final BigDecimal usedAmount, final Integer thresholdType) {
        boolean hasUsedQuantityTriggers = (thresholdType.intValue() == 0) && !NumberUtils.isZero(usedQuantity);
        boolean hasUsedAmounttriggers = (thresholdType.intValue() == 1) && !NumberUtils.isZero(usedAmount);
        boolean hasUsedQuantityAmountTriggers = (thresholdType.intValue() == 2) && (!NumberUtils.isZero(usedQuantity) || !NumberUtils.isZero(usedAmount));
        return hasUsedQuantityTriggers || hasUsedAmounttriggers || hasUsedQuantityAmountTriggers;
    }

    /**
     * Builds a new bucket from the context's bucket and removes every entry with the given item ID
     * from it. Matches are collected first so the bucket is not modified while it is iterated. The
     * ID must not be null, since equals is called on it.
     */
    protected Bucket<NormalizedItem> removeItemsAlreadyUsedForIntervalFromBucket(RuleCalculationContext calculationContext, String itemUsedForInterval) {
        Bucket<NormalizedItem> bucket = calculationContext.getItemBucket();
        Bucket<NormalizedItem> newBucket = getObjectFactory().createNormalizedItemBucket(bucket.size());
        newBucket.addBucket(bucket);

        Set<NormalizedItem> itemsToRemove = new HashSet<>();
        for (NormalizedItem normalizedItem : newBucket) {
            if (itemUsedForInterval.equals(normalizedItem.getItemID())) {
                itemsToRemove.add(normalizedItem);
            }
        }
        newBucket.removeAll(itemsToRemove);
        return newBucket;
    }

    /**
     * A line qualifies only if it exists, the partial result accepts it and the mixing rule
     * permits it. Manual eligibility is checked only for non-transaction conditions; without a
     * condition wrapper a null eligibility is passed on.
     */
    protected boolean canItemBeUsedInCalculation(final Context context, final PartialResult<?> partialResult, final LineItemSummaryResult lineItemSummaryResult, final boolean isMixingForbidden,
                    final String itemUsedForInterval, final boolean checkRebatablePosition, final boolean isTransactionRelatedCondition) {
        boolean canPositionBeUsedInCalculation = lineItemSummaryResult != null
                                                 && partialResult.isLineItemValidForCalculation(checkRebatablePosition, lineItemSummaryResult)
                                                 && isMixingForbiddenCalculationAllowed(isMixingForbidden, itemUsedForInterval, lineItemSummaryResult);
        if (!isTransactionRelatedCondition && canPositionBeUsedInCalculation) {
            ManualPromotionConditionEligibilitySO manualEligibility = partialResult.getConditionWrapper() != null ? partialResult.getConditionWrapper().getManualEligibility() : null;
            return LineItemSummaryResultUtils.isManualEligibilityValidForItem(context, lineItemSummaryResult, manualEligibility);
        }
        return canPositionBeUsedInCalculation;
    }

    /**
     * With mixing forbidden, once an item ID is fixed for the interval only lines with that same
     * ID qualify.
     */
    protected boolean isMixingForbiddenCalculationAllowed(final boolean isMixingForbidden, final String itemUsedForInterval, final LineItemSummaryResult lineItemSummaryResult) {
        return !isMixingForbidden
               || itemUsedForInterval == null
               || itemUsedForInterval.equals(lineItemSummaryResult.getLineItem().getItemID());
    }

    /**
     * The first qualifying line fixes the item ID for the interval; later calls keep it.
     */
    protected String getMixingForbiddenItemUsedForInterval(final boolean isMixingForbidden, final String itemUsedForInterval, final LineItemSummaryResult lineItemSummaryResult) {
        if (isMixingForbidden && itemUsedForInterval == null) {
            return lineItemSummaryResult.getLineItem().getItemID();
        }
        return itemUsedForInterval;
    }

    /**
     * Signals a retry with another item: mixing is forbidden, an item was fixed, and the result
     * for it was not valid.
     */
    protected boolean canApplyMixingForbiddenRuleOnNextItem(final boolean isMixingForbidden, final String itemUsedForInterval, final boolean resultValid) {
        return !resultValid && isMixingForbidden && itemUsedForInterval != null;
    }

    /**
     * Records the triggering line only when the result carries eligibility values; otherwise
     * nothing happens.
     */
    protected void cacheTriggeringLineItemSummaryResult(final PartialResult<?> partialResult, final LineItemSummaryResult lineItemSummaryResult) {
        EligibilityPartialResultValues eligibilityCustomPartialResultValues = (EligibilityPartialResultValues) partialResult.getCustomPartialResultValue(EligibilityPartialResultValues.class);
        if (eligibilityCustomPartialResultValues != null) {
            eligibilityCustomPartialResultValues.getTriggeredLineItemSummaryResultsForEligibility().add(lineItemSummaryResult);
        }
    }

    /**
     * All three amounts are zero, for rules that produce no price modification.
     */
    protected PriceCalculationResult createEmptyResult() {
        PriceCalculationResult result = objectFactory.createPriceCalculationResult();
        result.setAmountResult(NumberUtils.ZERO);
        result.setRoundingAmount(NumberUtils.ZERO);
        result.setCalculationBaseAmount(NumberUtils.ZERO);
        return result;
    }

    protected RebateValidatorService getRebateValidatorService() {
        return rebateValidatorService;
    }
}
