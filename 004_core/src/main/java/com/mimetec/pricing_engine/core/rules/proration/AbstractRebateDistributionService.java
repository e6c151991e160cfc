/*
 * Distributes a position-level rebate or bonus-points result, computed by the price modification
 * engine, across the line items that triggered a promotion interval. distributePositionRebate is
 * the entry point. For the item-total method it sums the triggered items' interval trigger amounts
 * into a base and asks the engine for a total. It checks that total against the base, then either
 * books it onto a single item or prorates it item by item in ascending trigger-amount order. Each
 * booking changes the items' interval values, which are then committed, cleared or invalidated
 * depending on the outcome and on whether intervals are being processed.
 */
package com.mimetec.pricing_engine.core.rules.proration;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.RebateDistributionProcessor;
import com.mimetec.pricing_engine.common.impl.result.EligibilityPartialResultValues;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.RulePartialResultValues;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Subclasses report the rule type that supports matches against. The defaults here treat
 * transaction rebates and rule-specific position rebates as no-ops.
 */
public abstract class AbstractRebateDistributionService implements RebateDistributionProcessor {

    private RebateValidatorService rebateValidatorService;
    private PriceModificationEngine priceModificationEngine;
    /**
     * Taken from the global factory provider in the constructor and replaceable through
     * setObjectFactory. It supplies the comparator that orders items before proration.
     */
    private PricingEngineObjectFactory objectFactory;

    public AbstractRebateDistributionService(PriceModificationEngine priceModificationEngine, RebateValidatorService rebateValidatorService) {
        this.objectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();
        this.priceModificationEngine = priceModificationEngine;
        this.rebateValidatorService = rebateValidatorService;
    }

    /**
     * With false here, distributePositionRebate only distributes item-total rebates. A subclass
     * returning true routes other methods to distributeRuleTypeSpecificRebate.
     */
    @Override
    public boolean isPositionRebateDistributionRequired() {
        return false;
    }

    @Override
    public boolean isTransactionRebateDistributionRequired() {
        return true;
    }

    /**
     * Returns true only when distribution succeeded and its interval information was committed. On
     * failure during interval processing only the interval information is cleared. Outside
     * interval processing the whole partial result is invalidated with a reason. The cast requires
     * callers to pass a PositionPartialResult.
     */
    @Override
    public boolean distributePositionRebate(Context context, PartialResult<PositionSummaryResult> partialResult, boolean processingIntervals) {
        boolean resultValid = false;
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;

        if (positionPartialResult.isItemTotalRebateMethod()) {
            resultValid = distributeTotalResult(context, positionPartialResult);
        } else if (isPositionRebateDistributionRequired()) {
            resultValid = distributeRuleTypeSpecificRebate(context, partialResult);
        }

        if (resultValid) {
            PartialResultUtils.commitIntervalInformation(positionPartialResult, false);
            return true;
        } else {
            if (processingIntervals) {
                PartialResultUtils.clearIntervalInformation(positionPartialResult, false);
            } else {
                invalidatedRebateDistributionResult(positionPartialResult);
            }

            return false;
        }
    }

    /**
     * Default implementation distributes no rebate and returns false.
     */
    public boolean distributeRuleTypeSpecificRebate(Context context, PartialResult<PositionSummaryResult> partialResult) {
        return false;
    }

    /**
     * Default implementation distributes no rebate and returns false.
     */
    @Override
    public boolean distributeTransactionRebate(Context context, PartialResult<TransactionSummaryResult> transactionPartialResult) {
        return false;
    }

    /**
     * Returns false only when no items triggered or a bonus-points result is negative. An
     * out-of-range rebate returns whether every triggered item was free. Otherwise it returns true
     * even when validation failed; that failure is then recorded by saveInApplicableRuleInfo
     * rather than rejecting the result.
     */
    protected boolean distributeTotalResult(Context context, PositionPartialResult positionPartialResult) {
        boolean isBonusPointsCondition = positionPartialResult.isBonusPointsCondition();
        List<LineItemSummaryResult> sortedFilteredLineItemSummaries = new ArrayList<>();
        // Fills the list as a side effect. Its emptiness, not the returned zero, signals that
        // nothing triggered.
        BigDecimal baseAmount = calculateBaseAmount(positionPartialResult, isBonusPointsCondition, sortedFilteredLineItemSummaries);

        if (sortedFilteredLineItemSummaries.isEmpty()) {
            return false;
        }

        PriceCalculationResult totalCalculationResult = getPriceModificationEngine()
                .calculatePositionTotalResult(context, positionPartialResult, baseAmount, isBonusPointsCondition);

        BigDecimal resultAmount = totalCalculationResult.getAmountResult();

        // Points are only checked for being non-negative. The proration's validation outcome is
        // not used on this branch, so a bonus-points result is never recorded as failed.
        if (isBonusPointsCondition) {
            if (NumberUtils.isLowerZero(resultAmount)) {
                positionPartialResult.setErrorReason("Error in total rebate rule : points = " + resultAmount + ", sum of item prices = " + baseAmount);
                return false;
            } else {
                prorateCalculationResult(context, positionPartialResult, baseAmount, sortedFilteredLineItemSummaries, resultAmount);
            }
        } else {
            // The rebate may not pass the base on its sign's side. With a base of 20, a result of
            // 25 fails the second test. A negative result fails whenever it is below the base, for
            // example -25 against a base of -20.
            if ((NumberUtils.isLowerZero(resultAmount) && resultAmount.compareTo(baseAmount) < 0)
                    || (!NumberUtils.isLowerZero(resultAmount) && resultAmount.compareTo(baseAmount) > 0)) {
                positionPartialResult.setErrorReason("Error in total rebate rule : rebate = " + resultAmount + ", sum of item prices = " + baseAmount);
                // An out-of-range rebate is still accepted when all triggered items have a zero
                // actual unit price, as computed in calculateBaseAmount.
                return positionPartialResult.isTotalPriceFreeInInterval();
            }

            boolean isRuleApplicationSuccessful;
            // A single item takes the whole result and rounding amount directly, without the
            // engine's share calculation, and its interval trigger quantity is counted as applied.
            if (sortedFilteredLineItemSummaries.size() == 1) {
                LineItemSummaryResult lineItemSummaryResult = sortedFilteredLineItemSummaries.get(0);
                BigDecimal condiRebateAmountInInterval = NumberUtils.add(lineItemSummaryResult.getIntervalValues().getRebateAmount(), resultAmount);
                BigDecimal condiAppliedQuantityInInterval = NumberUtils.add(lineItemSummaryResult.getIntervalValues().getAppliedQuantity(), lineItemSummaryResult.getIntervalValues().getUsedTriggerQuantity());
                BigDecimal condiRebateRoundingAmountInInterval = NumberUtils.add(lineItemSummaryResult.getIntervalValues().getRebateRoundingAmount(), totalCalculationResult.getRoundingAmount());

                lineItemSummaryResult.getIntervalValues().setRebateAmount(condiRebateAmountInInterval);
                lineItemSummaryResult.getIntervalValues().setAppliedQuantity(condiAppliedQuantityInInterval);
                lineItemSummaryResult.getIntervalValues().setRebateRoundingAmount(condiRebateRoundingAmountInInterval);

                // Validates the item's accumulated interval rebate, not just this result.
                isRuleApplicationSuccessful = rebateValidatorService.executeLineItemRebateValidators(context, positionPartialResult,
                        lineItemSummaryResult, lineItemSummaryResult.getIntervalValues().getRebateAmount(), lineItemSummaryResult.getConditionValues().getActualTriggerAmount());

            } else {
                isRuleApplicationSuccessful = prorateCalculationResult(context, positionPartialResult, baseAmount, sortedFilteredLineItemSummaries, resultAmount);
            }

            if (!isRuleApplicationSuccessful) {
                saveInApplicableRuleInfo(positionPartialResult, sortedFilteredLineItemSummaries);
            }
        }
        return true;
    }

    /**
     * A positive given quantity is returned as is. Otherwise it falls back to the sum of
     * condition-level used trigger quantities over every line item summary of the position base;
     * for example, 0 with items using 2 and 3 gives 5.
     */
    protected BigDecimal getIntervalQuantity(PositionPartialResult positionPartialResult, BigDecimal intervalQuantity) {
        BigDecimal quantity = NumberUtils.ZERO;
        if (NumberUtils.isGreaterZero(intervalQuantity)) {
            quantity = intervalQuantity;
        } else {
            Bucket<LineItemSummaryResult> lineItemSummaryResultMap = positionPartialResult.getPositionPartialResultBase().getLineItemSummaryResultBucket();
            for (LineItemSummaryResult lineItemSummaryResult : lineItemSummaryResultMap) {
                quantity = quantity.add(lineItemSummaryResult.getConditionValues().getUsedTriggerQuantity());
            }
        }

        return quantity;
    }

    /**
     * Returns true once any one item's share passes the validators, and items after that one are
     * not validated. The list is sorted in place, so callers see it reordered.
     */
    protected boolean prorateCalculationResult(Context context,
                                               PositionPartialResult positionPartialResult,
                                               BigDecimal baseAmount,
                                               List<LineItemSummaryResult> sortedFilteredLineItemSummaries,
                                               BigDecimal resultAmount) {

        boolean isRuleApplicationSuccessful = false;

        RoundingMethod roundMethod = positionPartialResult.getRoundingMethod();
        BigDecimal roundingDenomination = positionPartialResult.getRoundingDenomination();

        boolean isReturnCalculation = PartialResultUtils.isReturnCalculation(positionPartialResult);
        // Ascending trigger-amount order puts the item with the largest trigger amount last, where
        // the engine is told isLastPosition and where any overshoot correction is applied.
        Comparator<LineItemSummaryResult> comparator = objectFactory.createLineItemSummariesTriggerAmountAscendingComparator();
        sortedFilteredLineItemSummaries.sort(comparator);

        BigDecimal assignedAmount = NumberUtils.ZERO;
        int index = 0;
        for (LineItemSummaryResult lineItemSummaryResult : sortedFilteredLineItemSummaries) {

            int assignedToResultAmountComparison = assignedAmount.compareTo(resultAmount);
            // For returns the amounts run negative, so the target counts as reached when the
            // assigned sum falls to or below it. Example: a result of 10 with shares 6 and 4
            // reaches 10 after two items, so a third item gets no rebate.
            boolean isResultAmountReached = (!isReturnCalculation && assignedToResultAmountComparison >= 0) || (isReturnCalculation && assignedToResultAmountComparison <= 0);
            BigDecimal positionRebate = NumberUtils.ZERO;

            if (!isResultAmountReached) {
                boolean isLastPosition = (index == sortedFilteredLineItemSummaries.size() - 1);
                positionRebate = setProratedResult(context, positionPartialResult, lineItemSummaryResult, baseAmount, resultAmount, isLastPosition, assignedAmount);

                BigDecimal amount = NumberUtils.add(assignedAmount, positionRebate);
                // The running total is rounded with the position's rounding method and
                // denomination after every share, and this rounded sum decides when the target is
                // reached.
                assignedAmount = CalculatorServiceUtils.roundConditionValue(amount, roundMethod, roundingDenomination);
            } else if (assignedToResultAmountComparison == 0) {
                BigDecimal usedIntervalTriggerQuantity = lineItemSummaryResult.getIntervalValues().getUsedTriggerQuantity();
                lineItemSummaryResult.getIntervalValues().setAppliedQuantity(NumberUtils.add(lineItemSummaryResult.getIntervalValues().getAppliedQuantity(), usedIntervalTriggerQuantity));
            }

            if (!isRuleApplicationSuccessful) {
                // Items that received nothing are validated with a zero rebate.
                isRuleApplicationSuccessful = checkValidRebateAmount(context, positionPartialResult, lineItemSummaryResult, positionRebate);
            }
            index++;
        }

        // When the rounded shares overshoot the result, the last item in sorted order gets a
        // further engine-computed share based on the assigned total. That share is then validated
        // like the others.
        if (!sortedFilteredLineItemSummaries.isEmpty()) {
            LineItemSummaryResult lineItemSummaryResult = sortedFilteredLineItemSummaries.get(sortedFilteredLineItemSummaries.size() - 1);
            BigDecimal positionRebate = correctAwardedAmountOnLastItem(context, positionPartialResult, baseAmount, resultAmount, assignedAmount, lineItemSummaryResult);

            if (!isRuleApplicationSuccessful) {
                isRuleApplicationSuccessful = checkValidRebateAmount(context, positionPartialResult, lineItemSummaryResult, positionRebate);
            }
        }
        return isRuleApplicationSuccessful;
    }

    /**
     * Sums the interval used trigger amounts of the eligibility's triggered items and copies those
     * items into the given list in set iteration order. Without triggered items it returns zero,
     * leaves the list empty and does not set the free-price flag.
     */
    protected BigDecimal calculateBaseAmount(PositionPartialResult positionPartialResult, boolean isBonusPointsCalculation, List<LineItemSummaryResult> sortedFilteredLineItemSummaries) {
        EligibilityPartialResultValues eligibilityCustomPartialResultValues = positionPartialResult.getCustomPartialResultValue(EligibilityPartialResultValues.class);
        Set<LineItemSummaryResult> triggeredItemsInInterval = eligibilityCustomPartialResultValues
                .getTriggeredLineItemSummaryResultsForCalculation();

        if (CollectionUtils.isEmpty(triggeredItemsInInterval)) {
            return NumberUtils.ZERO;
        }

        boolean isFreeItem = true;
        BigDecimal baseAmount = NumberUtils.ZERO;
        for (LineItemSummaryResult lineItemSummaryResult : triggeredItemsInInterval) {
            LineItemSummaryValues intervalValues = lineItemSummaryResult.getIntervalValues();
            baseAmount = NumberUtils.add(baseAmount, intervalValues.getUsedTriggerAmount());

            sortedFilteredLineItemSummaries.add(lineItemSummaryResult);

            // Stays true only while every item's actual unit price is zero. Bonus-points
            // calculations skip this check and leave the flag unchanged.
            if (!isBonusPointsCalculation && isFreeItem) {
                if (!NumberUtils.isZero(LineItemUtils.getActualUnitPrice(lineItemSummaryResult.getLineItem()))) {
                    isFreeItem = false;
                }
            }
        }

        if (!isBonusPointsCalculation) {
            positionPartialResult.setTotalPriceFreeInInterval(isFreeItem);
        }
        return baseAmount;
    }

    /**
     * Chooses the invalidation reason by rebate method.
     */
    protected void invalidatedRebateDistributionResult(PositionPartialResult positionPartialResult) {
        if (positionPartialResult.isItemTotalRebateMethod()) {
            PartialResultUtils.invalidateResult(positionPartialResult, "Unable to assign total rebate");
        } else {
            PartialResultUtils.invalidateResult(positionPartialResult, "Not enough promotional products");
        }
    }

    /**
     * Adds each item's interval used trigger quantity to a running total per line item key of
     * quantities in failed intervals; for example, 2 and then 3 over two failed intervals gives 5.
     * The failed-interval count rises by one per call, not per item.
     */
    private void saveInApplicableRuleInfo(PositionPartialResult positionPartialResult,
                                          List<LineItemSummaryResult> sortedFilteredLineItemSummaries) {
        RulePartialResultValues rulePartialResultValues = positionPartialResult.getCustomPartialResultValue(RulePartialResultValues.class);
        Map<SaleReturnLineItem.Key, BigDecimal> usedTriggerQuantityForNotAppliedIntervals = rulePartialResultValues.getUsedTriggerQuantityForFailedIntervals();

        BigDecimal notAppliedUsedTriggerQuantity;
        for (LineItemSummaryResult lineItemSummaryResult : sortedFilteredLineItemSummaries) {
            SaleReturnLineItem.Key normalizedItemKey = lineItemSummaryResult.getLineItem().getKey();
            notAppliedUsedTriggerQuantity = usedTriggerQuantityForNotAppliedIntervals.get(normalizedItemKey);
            if (notAppliedUsedTriggerQuantity == null) {
                notAppliedUsedTriggerQuantity = lineItemSummaryResult.getIntervalValues().getUsedTriggerQuantity();
            } else {
                notAppliedUsedTriggerQuantity = NumberUtils.add(notAppliedUsedTriggerQuantity, lineItemSummaryResult.getIntervalValues().getUsedTriggerQuantity());
            }
            usedTriggerQuantityForNotAppliedIntervals.put(normalizedItemKey, notAppliedUsedTriggerQuantity);
        }
        rulePartialResultValues.incrementFailedIntervalApplicationCount();
    }

    /**
     * Validates a rebate against the item's condition-level actual trigger amount.
     */
    private boolean checkValidRebateAmount(Context context, PositionPartialResult positionPartialResult,
                                           LineItemSummaryResult lineItemSummaryResult, BigDecimal positionRebate) {
        return rebateValidatorService.executeLineItemRebateValidators(context, positionPartialResult, lineItemSummaryResult,
                positionRebate, lineItemSummaryResult.getConditionValues().getActualTriggerAmount());
    }

    /**
     * Acts only when the assigned total exceeds the result and an item is given. Otherwise it
     * returns zero and changes nothing.
     */
    private BigDecimal correctAwardedAmountOnLastItem(Context context, PositionPartialResult positionPartialResult,
                                                      BigDecimal baseAmount, BigDecimal calculatedAmountResult,
                                                      BigDecimal assignedAmount, LineItemSummaryResult lineItemSummaryResult) {
        if (assignedAmount.compareTo(calculatedAmountResult) > 0 && lineItemSummaryResult != null) {
            boolean isLastPosition = true;
            return setProratedResult(context, positionPartialResult, lineItemSummaryResult, baseAmount, calculatedAmountResult, isLastPosition, assignedAmount);
        }
        return NumberUtils.ZERO;
    }

    /**
     * Asks the engine for this item's share and books it onto the interval values: points go to
     * awarded points, money goes to the rebate amount plus the rounding amount. Each call adds the
     * interval trigger quantity to the applied quantity.
     */
    private BigDecimal setProratedResult(Context context, PositionPartialResult positionPartialResult, LineItemSummaryResult lineItemSummaryResult, BigDecimal baseAmount, BigDecimal calculatedAmount, boolean isLastPosition, BigDecimal assignedAmount) {
        BigDecimal usedIntervalTriggerQuantity = lineItemSummaryResult.getIntervalValues().getUsedTriggerQuantity();
        PriceCalculationResult calculationResult = getPriceModificationEngine().calculatePositionRebateShare(context, positionPartialResult, lineItemSummaryResult, baseAmount, calculatedAmount, isLastPosition, assignedAmount);
        BigDecimal resultAmount = calculationResult.getAmountResult();

        lineItemSummaryResult.getIntervalValues().setAppliedQuantity(NumberUtils.add(lineItemSummaryResult.getIntervalValues().getAppliedQuantity(), usedIntervalTriggerQuantity));

        if (positionPartialResult.isBonusPointsCondition()) {
            BigDecimal condiAwardedPointsInInterval = NumberUtils.add(lineItemSummaryResult.getIntervalValues().getAwardedPoints(), resultAmount);
            lineItemSummaryResult.getIntervalValues().setAwardedPoints(condiAwardedPointsInInterval);
        } else {
            BigDecimal condiRebateAmountInInterval = NumberUtils.add(lineItemSummaryResult.getIntervalValues().getRebateAmount(), resultAmount);
            BigDecimal condiRebateRoundingAmountInInterval = NumberUtils.add(lineItemSummaryResult.getIntervalValues().getRebateRoundingAmount(), calculationResult.getRoundingAmount());

            lineItemSummaryResult.getIntervalValues().setRebateAmount(condiRebateAmountInInterval);
            lineItemSummaryResult.getIntervalValues().setRebateRoundingAmount(condiRebateRoundingAmountInInterval);
        }
        return resultAmount;
    }

    protected PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

    public void setObjectFactory(PricingEngineObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    /**
     * Matches when the rule type reported by the subclass accepts the condition rule's type code.
     */
    @Override
    public boolean supports(PromotionConditionRuleSO delimiter) {
        return getRuleType().is(delimiter.getTypeCode());
    }

    public PriceModificationEngine getPriceModificationEngine() {
        return priceModificationEngine;
    }

    public void setPriceModificationEngine(PriceModificationEngine priceModificationFacade) {
        this.priceModificationEngine = priceModificationFacade;
    }

}
