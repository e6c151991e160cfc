/*
 * Runs the position-level part of promotion calculation on a PositionPartialResult, which every
 * method here reads and changes in place. preparePartialResult copies trigger quantities and
 * amounts from a base line item summary bucket into the partial bucket. checkCoupons then sets
 * coupon-derived limits on the partial result. applyPriceDerivationRule runs the eligibility
 * handlers over a first interval and then over further intervals up to the coupon limit.
 * calculateRebate sets a rebate or bonus point value on each usable line item summary and may hand
 * the result to the rebate distribution processor.
 */
package com.mimetec.pricing_engine.core.calculator_service;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.api.rules.EligibilityRuleHandler;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.common.impl.result.EligibilityPartialResultValues;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.services.CalculationBaseService;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;

/**
 * Calculator for PositionSummaryResult partial results; every override casts the incoming
 * PartialResult to PositionPartialResult, so callers must pass that subtype.
 */
public class CalculatorPositionPartialService extends AbstractCalculatorPartialService<PositionSummaryResult> {

    /**
     * Passes the collaborators to the base class; calculationBaseService and
     * rebateValidatorService are later used here as inherited fields.
     */
    public CalculatorPositionPartialService(CalculationBaseService calculationBaseService,
                                            RebateValidatorService rebateValidatorService,
                                            List<EligibilityRuleHandler> eligibilityRuleHandlers) {
        super(calculationBaseService, rebateValidatorService, eligibilityRuleHandlers);
    }

    /**
     * Resets the partial result before a calculation run, in a fixed order: the base bucket is
     * recalculated for position discounts before trigger values are read from it. The partial
     * bucket is cleared before initActualTriggers writes fresh condition values into it. The
     * item-total rebate method flag is stored here because isRebateDistributionRequired reads it
     * later.
     */
    @Override
    public void preparePartialResult(Context context, PartialResult<PositionSummaryResult> partialResult) {
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
        Bucket<LineItemSummaryResult> partialLineItemSummaryResultBucket = positionPartialResult.getLineItemSummaryResultBucket();
        Bucket<LineItemSummaryResult> baseLineItemSummaryResultBucket = getBaseLineItemSummary(context, positionPartialResult);
        // Must run before initActualTriggers, because that method reads trigger quantities,
        // trigger amounts and calculation base amounts from this same base bucket.
        LineItemSummaryResultUtils.recalculateLineItemSummariesForPositionDiscounts(baseLineItemSummaryResultBucket, partialResult.getConditionRule());
        LineItemSummaryResultUtils.clearLineItemSummaryResultBucket(partialLineItemSummaryResultBucket);
        positionPartialResult.initRebatablePositions();
        PromotionConditionRuleSO conditionRule = positionPartialResult.getConditionRule();
        // A null flag counts as false, because BooleanUtils.isTrue returns true only for
        // Boolean.TRUE.
        boolean considerPreviousPromotionConditionFlag = BooleanUtils.isTrue(conditionRule.getConsiderPreviousPromotionConditionFlag());
        boolean isBonusPointsCondition = positionPartialResult.isBonusPointsCondition();
        initActualTriggers(baseLineItemSummaryResultBucket, partialLineItemSummaryResultBucket, isBonusPointsCondition, considerPreviousPromotionConditionFlag);
        Boolean itemTotalRebateMethod = PartialResultUtils.isItemTotalRebateMethodCode(positionPartialResult);
        // Caches the flag on the partial result so later checks do not need to derive it again.
        positionPartialResult.setItemTotalRebateMethod(itemTotalRebateMethod);
        initializeCustomPartialResultValues(partialResult);
    }

    /**
     * For each base summary, finds the partial summary with the same line item key and sets its
     * actual trigger values. Every base key must have a partial counterpart, because the lookup
     * result is dereferenced directly. The lost trigger amount is taken from the points variant
     * for bonus point conditions and from the rebate variant otherwise.
     */
    protected void initActualTriggers(Bucket<LineItemSummaryResult> baseLineItemSummaryResultBucket,
                                      Bucket<LineItemSummaryResult> partialLineItemSummaryResultBucket,
                                      boolean isBonusPointsCondition, boolean considerPreviousPromotionCondition) {
        for (LineItemSummaryResult baseLineItemSummaryResult : baseLineItemSummaryResultBucket) {
            SaleReturnLineItem.Key baseKey = baseLineItemSummaryResult.getLineItem().getKey();
            LineItemSummaryResult summaryResult = partialLineItemSummaryResultBucket.getItemByLineItemKey(baseKey);
            BigDecimal triggerQuantity = LineItemSummaryResultUtils.getTriggerQuantity(baseLineItemSummaryResult, considerPreviousPromotionCondition, isBonusPointsCondition);
            BigDecimal triggerAmount = LineItemSummaryResultUtils.getTriggerAmount(baseLineItemSummaryResult, considerPreviousPromotionCondition, isBonusPointsCondition);
            // The lost amount reduces both the actual trigger amount and the calculation base. For
            // example, a trigger amount of 10.00, a lost amount of 3.00 and a base amount of 12.00
            // give an actual trigger amount of 7.00 and a calculation base of 9.00.
            BigDecimal triggerAmountLostForCondition = isBonusPointsCondition ?
                    summaryResult.getLostTriggerAmount().getValueForPointsExcludeNoInflu() :
                    summaryResult.getLostTriggerAmount().getValueForRebateExcludeNoInflu();

            // The trigger quantity is copied unchanged; only the amount side is reduced by the
            // lost trigger amount.
            summaryResult.getConditionValues().setActualTriggerQuantity(triggerQuantity);
            summaryResult.getConditionValues().setActualTriggerAmount(NumberUtils.subtract(triggerAmount, triggerAmountLostForCondition));
            summaryResult.setCalculationBaseAmount(NumberUtils.subtract(baseLineItemSummaryResult.getCalculationBaseAmount(), triggerAmountLostForCondition));
        }
    }

    /**
     * A reference search is needed only when the rule's consider-previous-condition flag is true
     * (null counts as false) and the rule resolves to a non-null calculation base sequence.
     */
    @Override
    public boolean isLineItemSummaryReferenceSearchRequired(PromotionConditionRuleSO rule) {
        boolean considerCalculationBaseSequence = BooleanUtils.isTrue(rule.getConsiderPreviousPromotionConditionFlag());
        if (!considerCalculationBaseSequence) {
            return false;
        }
        return PromotionConditionRuleUtils.getCalculationBaseSequence(rule) != null;
    }

    /**
     * Looks up the reference bucket in the sequence summaries of the context's position summary
     * result. When no reference bucket is found, it falls back to the partial result's bucket
     * without reductions.
     */
    @Override
    public Bucket<LineItemSummaryResult> searchLineItemSummaryReference(Context context, PartialResult<PositionSummaryResult> currentPartialResult) {
        SummaryResult summaryResult = context.getPositionSummaryResult();
        Bucket<LineItemSummaryResult> referenceLineItemSummaryResultBucket =
                calculationBaseService.getReferenceLineItemSummaryResultBucketForPosition(currentPartialResult.getConditionRule(), summaryResult.getSequenceLineItemSummaries());
        if (referenceLineItemSummaryResultBucket == null) {
            referenceLineItemSummaryResultBucket = getLineItemSummaryBucketNoReduction(currentPartialResult);
        }
        return referenceLineItemSummaryResultBucket;
    }

    /**
     * Runs the first interval and then hands over to calculateNextIntervals. All handlers first
     * process simple eligibilities, then all handlers process interval eligibilities. If any
     * handler returns false, the rule is abandoned at once with no distribution or commit.
     */
    @Override
    public void applyPriceDerivationRule(Context context, PartialResult<PositionSummaryResult> partialResult) {
        List<EligibilityRuleHandler> supportedHandlers = getEligibilityRuleHandlersForCalculation(partialResult);
        // No handler supports this partial result, so nothing is applied and the interval count
        // stays unchanged.
        if (supportedHandlers.isEmpty()) {
            return;
        }
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
        for (EligibilityRuleHandler handler : supportedHandlers) {
            if (!handler.applyPositionRulesForSimpleEligibilities(context, positionPartialResult)) {
                return;
            }
        }

        for (EligibilityRuleHandler handler : supportedHandlers) {
            if (!handler.applyPositionRulesForIntervalEligibilities(context, positionPartialResult)) {
                return;
            }
        }
        // Either distributes the rebate or commits the interval information; it stops only when
        // distribution fails.
        if (!checkRebateDistributionRequired(context, positionPartialResult)) {
            return;
        }
        // An interval whose total price is free is not counted as a real interval.
        if (!positionPartialResult.isTotalPriceFreeInInterval()) {
            positionPartialResult.increaseRealIntervalCount();
        }
        setCouponRealCount(positionPartialResult);
        // When no position eligibilities are counted for the first interval, the extra interval
        // passes are skipped.
        if (partialResult.getPartialResultPositionEligibilitiesCount(true) == 0) {
            return;
        }
        calculateNextIntervals(context, supportedHandlers, positionPartialResult);
    }

    /**
     * Repeats the handler pass for intervals 1 up to the coupon interval limit minus one, since
     * interval 0 was already handled by applyPriceDerivationRule. For example, a limit of 3 runs
     * intervals 1 and 2, which gives three passes in total. The loop also ends early when the
     * coupon count check, a handler or the distribution fails. When the limit is
     * Integer.MAX_VALUE, only those early exits end it.
     */
    protected void calculateNextIntervals(Context context, List<EligibilityRuleHandler> supportedHandlers, PositionPartialResult positionPartialResult) {
        int intervalLimitFromCoupons = PartialResultUtils.getIntervalLimitForCoupons(positionPartialResult);
        for (int nextInterval = 1; nextInterval < intervalLimitFromCoupons; nextInterval++) {
            if (!PartialResultUtils.checkCouponCountForPartialResult(context, positionPartialResult)) {
                return;
            }
            // Clears the per-interval state left by the previous pass, so each handler starts the
            // new interval from a zero maximum eligibility count.
            positionPartialResult.setMaxEligibilityCount(0);
            PartialResultUtils.clearIntervalInformation(positionPartialResult, false);

            for (EligibilityRuleHandler handler : supportedHandlers) {
                if (!handler.applyNextPositionIntervalRulesForEligibility(context, positionPartialResult)) {
                    return;
                }
            }

            if (!checkRebateDistributionRequired(context, positionPartialResult)) {
                // Breaking here has the same effect as returning, because nothing follows the
                // loop; the failed interval is not counted.
                break;
            }
            positionPartialResult.increaseRealIntervalCount();
            setCouponRealCount(positionPartialResult);
        }
    }

    /**
     * Returns false only when distribution is required and the processor's
     * distributePositionRebate call, made with the interval flag set to true, fails. When
     * distribution is not required, the interval information is committed instead and the result
     * is true.
     */
    protected boolean checkRebateDistributionRequired(Context context, PositionPartialResult positionPartialResult) {
        if (isRebateDistributionRequired(positionPartialResult)) {
            if (!positionPartialResult.getRebateDistributionProcessor().distributePositionRebate(context, positionPartialResult, true)) {
                return false;
            }
        } else {
            PartialResultUtils.commitIntervalInformation(positionPartialResult, false);
        }
        return true;
    }

    /**
     * Distribution is needed when the processor asks for it, or when preparePartialResult marked
     * the condition as using the item-total rebate method.
     */
    protected boolean isRebateDistributionRequired(PositionPartialResult positionPartialResult) {
        return positionPartialResult.getRebateDistributionProcessor().isPositionRebateDistributionRequired() || positionPartialResult.isItemTotalRebateMethod();
    }

    /**
     * Takes effect only when checkCoupons found a per-item consumed coupon. The real coupon count
     * is the eligibility count times the number of coupon eligibilities, so 2 eligibilities and 3
     * coupon eligibilities give 6. Each summary's used count grows by its required count, so
     * repeated calls across intervals add up.
     */
    protected void setCouponRealCount(PositionPartialResult positionPartialResult) {
        if (positionPartialResult.isCheckCouponLimit()) {
            int realCouponCount = positionPartialResult.getEligibilityCount() * positionPartialResult.getCouponCount();
            positionPartialResult.setRealCouponCount(realCouponCount);
            for (LineItemSummaryResult lineItemSummaryResult : positionPartialResult.getLineItemSummaryResultBucket()) {
                int usedCount = lineItemSummaryResult.getUsedCount() + lineItemSummaryResult.getRequiredCount();
                lineItemSummaryResult.setUsedCount(usedCount);
            }
        }
    }

    /**
     * Calculates the item values and then distributes them when required. The map counts how many
     * normalized items each manual trigger has covered. The real interval count is incremented at
     * the end only when no manual trigger was recorded in that map.
     */
    @Override
    public void calculateRebate(Context context, PartialResult<PositionSummaryResult> partialResult) {
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
        Map<SaleReturnLineItemPromotionTrigger.Key, Integer> normalizedItemCountMappedByManualTriggerKey = new HashMap<SaleReturnLineItemPromotionTrigger.Key, Integer>();
        if (!calculateRebateOnItemBucket(context, positionPartialResult, normalizedItemCountMappedByManualTriggerKey)) {
            return;
        }
        if (isRebateDistributionRequired(positionPartialResult) && !distributeRebate(context, positionPartialResult)) {
            return;
        }
        updateRealIntervalCount(positionPartialResult, normalizedItemCountMappedByManualTriggerKey.keySet());
    }

    /**
     * Works on the bucket filtered for fully priced line items; for a fully priced condition, that
     * filtered content also replaces the partial result's own bucket. The coupon limit is checked
     * again for each item because checkUsedManualTrigger can raise the real interval count during
     * the loop. Returns false only when an item discount fails.
     */
    protected boolean calculateRebateOnItemBucket(Context context, PositionPartialResult positionPartialResult,
                                                  Map<SaleReturnLineItemPromotionTrigger.Key, Integer> normalizedItemCountMappedByManualTriggerKey) {
        CalculationRuleProcessor ruleProcessor = positionPartialResult.getCalculationRuleProcessor();
        PromotionConditionWrapper conditionWrapper = positionPartialResult.getConditionWrapper();
        int intervalLimitFromCoupons = PartialResultUtils.getIntervalLimitForCoupons(positionPartialResult);
        boolean isTotalRebateMethod = ruleProcessor.isTotalRebateMethod(positionPartialResult.getConditionRule());
        ManualPromotionConditionEligibilitySO manualEligibilityForCondition = conditionWrapper != null ? conditionWrapper.getManualEligibility() : null;

        // May be null when no eligibility values are attached to the partial result; the later add
        // is guarded for that case.
        EligibilityPartialResultValues eligibilityCustomPartialResultValues = (EligibilityPartialResultValues) positionPartialResult.getCustomPartialResultValue(EligibilityPartialResultValues.class);

        Bucket<LineItemSummaryResult> workingLineItemSummaryResultBucket= PartialResultUtils.filterBucketForFullyPricedLineItemSummaryResults(context, positionPartialResult, positionPartialResult.getLineItemSummaryResultBucket());
        if (PartialResultUtils.isFullyPricedCondition(positionPartialResult)) {
            positionPartialResult.getLineItemSummaryResultBucket().clear();
            positionPartialResult.getLineItemSummaryResultBucket().addAll(workingLineItemSummaryResultBucket);
        }
        for (LineItemSummaryResult lineItemSummaryResult : workingLineItemSummaryResultBucket) {
            // When a manual eligibility exists and the limit is reached, the loop keeps running
            // but the check below skips every further item instead of returning.
            boolean isCouponLimitExceeded = positionPartialResult.getRealIntervalCount() >= intervalLimitFromCoupons;
            if (isCouponLimitExceeded && manualEligibilityForCondition == null) {
                return true;                                            // coupon limit reached and no manual eligibility: remaining items are skipped
            }
            boolean canItemBeUsedInCalculation = canLineItemBeUsedForRebateCalculation(context, positionPartialResult, manualEligibilityForCondition, lineItemSummaryResult);
            // Only items that pass the usability check and fall within the coupon limit get a
            // trigger lookup and a discount calculation.
            if (canItemBeUsedInCalculation && !isCouponLimitExceeded) {
                SaleReturnLineItemPromotionTrigger trigger = getManualTriggerForPosition(context, conditionWrapper, manualEligibilityForCondition, lineItemSummaryResult, canItemBeUsedInCalculation);
                if (!calculateItemDiscount(context, positionPartialResult, isTotalRebateMethod, normalizedItemCountMappedByManualTriggerKey, trigger, lineItemSummaryResult)) {
                    return false;
                }
                if (eligibilityCustomPartialResultValues != null) {
                    // Records the item as triggered for calculation only after its discount
                    // succeeded.
                    eligibilityCustomPartialResultValues.getTriggeredLineItemSummaryResultsForCalculation().add(lineItemSummaryResult);
                }
            }
        }
        return true;
    }

    /**
     * Returns a manual trigger only when the condition has a manual eligibility and the item is
     * usable. The trigger is looked up in the context by the eligibility, the wrapper's manual
     * trigger addend and the item's transaction line item key. In all other cases it returns null.
     */
    protected SaleReturnLineItemPromotionTrigger getManualTriggerForPosition(Context context, PromotionConditionWrapper conditionWrapper, ManualPromotionConditionEligibilitySO manualEligibilityForCondition, LineItemSummaryResult lineItemSummaryResult, boolean canItemBeUsedInCalculation) {
        return manualEligibilityForCondition != null && canItemBeUsedInCalculation ?
                PartialResultUtils.getManualTriggerForPositionFromContext(context, manualEligibilityForCondition, conditionWrapper.getManualTriggerAddend(), lineItemSummaryResult.getRetailTransactionLineItemKey())
                : null;
    }

    /**
     * For the total rebate method, no per-item value is calculated here: the actual trigger
     * quantity and amount are stored as used values on the interval values. Otherwise the item
     * rebate or points value is calculated, and a failure there is passed back as false.
     */
    protected boolean calculateItemDiscount(Context context, PositionPartialResult positionPartialResult,
                                            boolean isTotalRebateMethod,
                                            Map<SaleReturnLineItemPromotionTrigger.Key, Integer> normalizedItemCountMappedByManualTriggerKey,
                                            SaleReturnLineItemPromotionTrigger trigger, LineItemSummaryResult lineItemSummaryResult) {
        LineItemSummaryValues conditionValues = lineItemSummaryResult.getConditionValues();
        BigDecimal actualTriggerQuantity = conditionValues.getActualTriggerQuantity();
        if (isTotalRebateMethod) {
            BigDecimal actualTriggerAmount = conditionValues.getActualTriggerAmount();
            lineItemSummaryResult.getIntervalValues().setUsedTriggerQuantity(actualTriggerQuantity);
            lineItemSummaryResult.getIntervalValues().setUsedTriggerAmount(actualTriggerAmount);
        } else {
            boolean isValid = calculateRebateForLineItemSummaryResult(context, positionPartialResult, normalizedItemCountMappedByManualTriggerKey, lineItemSummaryResult, trigger);
            if (!isValid) {
                return false;
            }
        }
        return true;
    }

    /**
     * An item is usable only when its actual trigger quantity is non-zero, the partial result
     * accepts it for calculation, and the manual eligibility check passes for it.
     */
    protected boolean canLineItemBeUsedForRebateCalculation(Context context, PositionPartialResult positionPartialResult,
                                                            ManualPromotionConditionEligibilitySO manualEligibilityForCondition, LineItemSummaryResult lineItemSummaryResult) {
        BigDecimal actualTriggerQuantity = lineItemSummaryResult.getConditionValues().getActualTriggerQuantity();
        return !NumberUtils.isZero(actualTriggerQuantity)
                && positionPartialResult.isLineItemValidForCalculation(true, lineItemSummaryResult)
                && LineItemSummaryResultUtils.isManualEligibilityValidForItem(context, lineItemSummaryResult, manualEligibilityForCondition);
    }

    /**
     * The map is filled only by checkUsedManualTrigger when the coupon limit check is off. If any
     * manual trigger was recorded, the interval counting was already done per trigger, so no extra
     * increment happens here.
     */
    protected void updateRealIntervalCount(PositionPartialResult positionPartialResult, Set<SaleReturnLineItemPromotionTrigger.Key> usedManualTriggers) {
        if (CollectionUtils.isEmpty(usedManualTriggers)) {
            positionPartialResult.increaseRealIntervalCount();
        }
    }

    /**
     * Asks the rule processor for the item's value, then checks validity, because the processor
     * leaves its verdict in the partial result's isResultValid flag. Once valid, the whole actual
     * trigger quantity and amount are marked as used and applied. The value is stored as awarded
     * points or as a rebate with its rounding amount, depending on the condition type.
     */
    protected boolean calculateRebateForLineItemSummaryResult(Context context, PositionPartialResult positionPartialResult,
                                                                  Map<SaleReturnLineItemPromotionTrigger.Key, Integer> normalizedItemCountMappedByManualTriggerKey,
                                                                  LineItemSummaryResult lineItemSummaryResult, SaleReturnLineItemPromotionTrigger trigger) {
        CalculationRuleProcessor ruleProcessor = positionPartialResult.getCalculationRuleProcessor();
        LineItemSummaryValues conditionValues = lineItemSummaryResult.getConditionValues();
        BigDecimal actualTriggerQuantity = conditionValues.getActualTriggerQuantity();
        BigDecimal actualTriggerAmount = conditionValues.getActualTriggerAmount();
        PriceCalculationResult calculationResult = ruleProcessor.calculatePositionConditionValue(context, positionPartialResult, lineItemSummaryResult); //calculate currentDiscount from unused actualTrigger
        BigDecimal conditionValue = calculationResult.getAmountResult();
        BigDecimal conditionValueRoundingAmount = calculationResult.getRoundingAmount();
        // An invalid result stops the whole rebate calculation through the false return and leaves
        // an error reason on the partial result.
        if (!positionPartialResult.isResultValid()) {
            positionPartialResult.setErrorReason("This type of reduction method (" + ruleProcessor.getPriceModificationMethodCode(positionPartialResult.getConditionRule()) + ") is invalid or must have at least one ITEM or MSTR eligibility");
            return false;
        }
        conditionValues.setUsedTriggerQuantity(actualTriggerQuantity);
        conditionValues.setUsedTriggerAmount(actualTriggerAmount);
        conditionValues.setAppliedQuantity(actualTriggerQuantity);
        if (positionPartialResult.isBonusPointsCondition()) {
            conditionValues.setAwardedPoints(conditionValue);
        } else {
            conditionValues.setRebateAmount(conditionValue);
            conditionValues.setRebateRoundingAmount(conditionValueRoundingAmount);
            // May reset the rebate, the used values and the applied quantity to zero when the
            // validators reject the rebate.
            checkValidRebateAmount(context, lineItemSummaryResult, positionPartialResult);
        }
        // Checked after checkValidRebateAmount, so an item whose rebate was rejected and zeroed
        // does not raise the applied count.
        if (NumberUtils.isGreaterZero(lineItemSummaryResult.getConditionValues().getAppliedQuantity())) {
            lineItemSummaryResult.incrementAppliedCount();
        }
        checkUsedManualTrigger(context, positionPartialResult, lineItemSummaryResult, trigger, normalizedItemCountMappedByManualTriggerKey);
        return true;
    }

    /**
     * Counts a manual trigger as used only when one exists and the rebate validators accept the
     * item. With the coupon limit check on, each accepted item adds one real interval. Otherwise,
     * usage is counted per trigger key, and an interval is added once the count reaches the linked
     * sale line item's quantity. For example, with a quantity of 3, the third normalized item adds
     * it.
     */
    protected void checkUsedManualTrigger(Context context, PositionPartialResult positionPartialResult,
                                          LineItemSummaryResult lineItemSummaryResult, SaleReturnLineItemPromotionTrigger trigger,
                                          Map<SaleReturnLineItemPromotionTrigger.Key, Integer> normalizedItemCountMappedByManualTriggerKey) {
        if (trigger != null && rebateValidatorService.executeLineItemRebateValidators(context, positionPartialResult, lineItemSummaryResult,
                lineItemSummaryResult.getConditionValues().getRebateAmount(),
                lineItemSummaryResult.getConditionValues().getActualTriggerAmount())) {
            if (positionPartialResult.isCheckCouponLimit()) {
                positionPartialResult.increaseRealIntervalCount();
            } else {
                SaleReturnLineItemPromotionTrigger.Key triggerKey = trigger.getKey();
                Integer triggerUsageCount = normalizedItemCountMappedByManualTriggerKey.get(triggerKey);
                if (triggerUsageCount == null) {
                    triggerUsageCount = 0;
                }
                triggerUsageCount++;
                normalizedItemCountMappedByManualTriggerKey.put(triggerKey, triggerUsageCount);
                // The line item must be a NormalizedItem with a linked sale line item, since the
                // cast and the quantity lookup depend on it.
                Integer saleReturnLineItemQuantity = ((NormalizedItem) lineItemSummaryResult.getLineItem()).getLinkedSaleReturnLineItem().getQuantity();
                if (saleReturnLineItemQuantity <= triggerUsageCount) {
                    positionPartialResult.increaseRealIntervalCount();
                }
            }
        }
    }

    /**
     * Runs the rebate validators for the item. When the rebate is allowed and equals the actual
     * trigger amount, meaning the item is fully discounted, the whole actual trigger quantity is
     * recorded as lost; for example, a rebate of 5.00 on an amount of 5.00 with quantity 1 loses
     * 1. Otherwise zero is recorded as lost. When the rebate is rejected, the rebate, the used
     * quantity, the used amount and the applied quantity are set to zero.
     */
    protected void checkValidRebateAmount(Context context, LineItemSummaryResult lineItemSummaryResult, PositionPartialResult positionPartialResult) {
        boolean rebateAllowed = rebateValidatorService.executeLineItemRebateValidators(context, positionPartialResult, lineItemSummaryResult,
                lineItemSummaryResult.getConditionValues().getRebateAmount(), lineItemSummaryResult.getConditionValues().getActualTriggerAmount());
        if (rebateAllowed) {
            BigDecimal lostTriggerQuantity = NumberUtils.ZERO;
            // compareTo ignores scale, so 5.0 and 5.00 count as equal here.
            if (lineItemSummaryResult.getConditionValues().getRebateAmount().compareTo(lineItemSummaryResult.getConditionValues().getActualTriggerAmount()) == 0) {
                lostTriggerQuantity = lineItemSummaryResult.getConditionValues().getActualTriggerQuantity();
            }
            lineItemSummaryResult.getLostTriggerQuantity().setValue(lostTriggerQuantity);
        } else {
            lineItemSummaryResult.getConditionValues().setRebateAmount(NumberUtils.ZERO);
            lineItemSummaryResult.getConditionValues().setUsedTriggerQuantity(NumberUtils.ZERO);
            lineItemSummaryResult.getConditionValues().setUsedTriggerAmount(NumberUtils.ZERO);
            lineItemSummaryResult.getConditionValues().setAppliedQuantity(NumberUtils.ZERO);
        }
    }

    /**
     * Builds the coupon limits from the non-threshold COUP eligibilities and the remaining coupon
     * counts in the transaction. Each limit starts unbounded, except that the interval limit
     * starts at the forced limit when that is positive. Null or CONSUME coupons narrow the
     * interval limit, and CONSUME_PER_ITEM coupons turn on the coupon count check and narrow its
     * limit. A CONSUME_PER_DIFFERENT_ITEM limit, or a NOT_CONSUMED coupon with nothing left, below
     * 1 blocks both. For example, CONSUME coupons with 4 and 2 remaining give an interval limit of
     * 2.
     */
    @Override
    public void checkCoupons(Context context, PartialResult<PositionSummaryResult> partialResult) {
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
        List<EligibilityWrapper<?>> couponEligibilityList = positionPartialResult.getEligibilityListFor(
                new EligibilityMixedKeyImpl(EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), false);
        int couponEligibilitiesCount = couponEligibilityList.size();
        int intervalLimitFromCoupons = positionPartialResult.getForcedIntervalLimit() > 0 ? positionPartialResult.getForcedIntervalLimit() : Integer.MAX_VALUE;
        int limitFromCouponsCount = Integer.MAX_VALUE;
        // Starts from the current interval limit, so a forced limit also caps the item-dependent
        // coupon limit.
        int limitFromType03Coupons = intervalLimitFromCoupons;
        boolean checkCouponCountLimit = false;
        String firstCouponEligibilityCouponNumber = null;
        List<RetailTransactionCouponSummary> retailTransactionCouponSummaryList = TransactionUtils.getRetailTransactionCouponSummaryList(context.getTransaction());
        for (EligibilityWrapper<?> eligibilityWrapper : couponEligibilityList) {
            CouponPromotionConditionEligibilitySO couponEligibility = (CouponPromotionConditionEligibilitySO) eligibilityWrapper.getEligibility();
            if (firstCouponEligibilityCouponNumber == null) {
                firstCouponEligibilityCouponNumber = couponEligibility.getCouponNumber();
            }
            CouponConsumptionCode typeCode = couponEligibility.getConsumptionTypeCode();
            boolean isNotConsumed = CouponConsumptionCodeEnum.NOT_CONSUMED.is(typeCode);
            // Whether the coupon is the not-consumed type is passed on, so the remaining-count
            // lookup can treat that type differently.
            int couponCount = TransactionUtils.getRemainingCouponCountForCouponNumber(retailTransactionCouponSummaryList, couponEligibility.getCouponNumber(), isNotConsumed);
            if (typeCode == null || CouponConsumptionCodeEnum.CONSUME.is(typeCode)) {
                intervalLimitFromCoupons = Math.min(intervalLimitFromCoupons, couponCount);
            } else if (CouponConsumptionCodeEnum.CONSUME_PER_ITEM.is(typeCode)) {
                checkCouponCountLimit = true;
                limitFromCouponsCount = Math.min(limitFromCouponsCount, couponCount);
            } else if (CouponConsumptionCodeEnum.CONSUME_PER_DIFFERENT_ITEM.is(typeCode)) {
                limitFromType03Coupons = Math.min(limitFromType03Coupons, couponCount);
                if (limitFromType03Coupons < 1) {
                    intervalLimitFromCoupons = 0;
                    limitFromCouponsCount = 0;
                }
            } else if (isNotConsumed && couponCount < 1) {
                intervalLimitFromCoupons = 0;
                limitFromCouponsCount = 0;
            }
        }
        // The coupon count stored here is the number of coupon eligibilities, not the number of
        // coupons; setCouponRealCount multiplies by it.
        positionPartialResult.setCouponCount(couponEligibilitiesCount);
        positionPartialResult.setIntervalLimitFromCoupons(intervalLimitFromCoupons);
        positionPartialResult.setLimitFromCouponsCount(limitFromCouponsCount);
        positionPartialResult.setLimitFromItemDependentCoupons(limitFromType03Coupons);
        positionPartialResult.setCheckCouponLimit(checkCouponCountLimit);

        checkItemDependentCoupons(context, positionPartialResult);
    }

    /**
     * Sets the item-dependent flag when any COUP eligibility has an item-dependent consumption
     * code. Only then are fresh possible-item and used-item maps created, and the possible items
     * are filled from the simple and interval MSTR eligibilities. Without such a coupon, both maps
     * are left as they were.
     */
    protected void checkItemDependentCoupons(Context context, PartialResult<PositionSummaryResult> partialResult) {
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
        positionPartialResult.setItemDependentCouponUsed(false);
        for (EligibilityWrapper<?> eligibilityContext : positionPartialResult.getEligibilityListFor(new EligibilityMixedKeyImpl(EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), false)) {
            CouponPromotionConditionEligibilitySO couponEligibility = (CouponPromotionConditionEligibilitySO) eligibilityContext.getEligibility();
            if (EligibilityUtils.isConsumptionCodeItemDependent(couponEligibility)) {
                positionPartialResult.setItemDependentCouponUsed(true);
                break;
            }
        }
        if (positionPartialResult.getItemDependentCouponUsed()) {
            positionPartialResult.setPossibleItemsForItemDependentCoupons(new HashMap<>());
            positionPartialResult.setUsedItemsForItemDependentCoupons(new HashMap<>());

            addPossibleItemsForItemDependentCoupons(context, positionPartialResult, positionPartialResult.getEligibilityListFor(new EligibilityMixedKeyImpl(EligibilityTypeClassifier.SIMPLE, EligibilityTypeEnum.MSTR), false));
            addPossibleItemsForItemDependentCoupons(context, positionPartialResult, positionPartialResult.getEligibilityListFor(new EligibilityMixedKeyImpl(EligibilityTypeClassifier.INTERVAL, EligibilityTypeEnum.MSTR), false));
        }
    }

    /**
     * Maps each eligibility's internal ID to the set of item IDs in its working bucket.
     * Eligibilities without a working bucket get no entry at all, and line items without an item
     * ID are left out. Duplicate IDs collapse into one set entry, and a repeated eligibility ID
     * replaces the earlier set.
     */
    protected void addPossibleItemsForItemDependentCoupons(Context context, PositionPartialResult positionPartialResult, List<EligibilityWrapper<?>> eligibilityList) {
        for (EligibilityWrapper<?> mhgEligibilityWrapper : eligibilityList) {
            Bucket<NormalizedItem> normalizedItemBucket = PartialResultUtils.getWorkingItemBucket(context, positionPartialResult, mhgEligibilityWrapper, false);
            if (normalizedItemBucket == null) {
                continue;
            }
            HashSet<String> itemSet = new HashSet<String>();
            positionPartialResult.getPossibleItemsForItemDependentCoupons().put(mhgEligibilityWrapper.getEligibility().getInternalEligibilityID(), itemSet);
            for (SaleReturnLineItem saleReturnLineItem : normalizedItemBucket) {
                String itemID = LineItemUtils.getItemID(saleReturnLineItem);
                if (itemID != null) {
                    itemSet.add(itemID);
                }
            }
        }
    }

    /**
     * Distributes the rebate with the interval flag set to false, unlike
     * checkRebateDistributionRequired, which passes true during interval processing; the
     * processor's result is returned unchanged.
     */
    @Override
    public boolean distributeRebate(Context context, PartialResult<PositionSummaryResult> partialResult) {
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;

        return positionPartialResult.getRebateDistributionProcessor().distributePositionRebate(context, positionPartialResult, false);
    }
}
