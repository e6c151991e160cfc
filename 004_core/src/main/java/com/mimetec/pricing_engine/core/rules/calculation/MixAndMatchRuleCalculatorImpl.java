/*
 * Computes one interval of a mix-and-match promotion rule for a position partial result. A
 * combination-type processor is chosen for the rule's combination code, and the rule's matching
 * items are walked in order; each one takes trigger quantity from the line items that match it
 * until its required quantity is reached. For each portion, the price modification engine supplies
 * the condition value, which a proration customizer may spread over other items; the rebate is
 * then validated and added to per-matching-item interval values on the line item. The processor
 * judges each matching item, decides when to stop and whether the rule succeeds. A
 * merchandise-set-to-item-ID map is built on the context on first use and reused afterwards.
 */
package com.mimetec.pricing_engine.core.rules.calculation;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.rules.MixAndMatchCombinationTypeProcessor;
import com.mimetec.pricing_engine.api.rules.MixAndMatchProrationCustomizer;
import com.mimetec.pricing_engine.api.rules.MixAndMatchResult;
import com.mimetec.pricing_engine.api.rules.RebateShareResult;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.impl.result.EligibilityPartialResultValues;
import com.mimetec.pricing_engine.common.impl.result.LineItemSummaryValuesImpl;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.rules.calculation.MixAndMatchRuleCalculator;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.MixAndMatchUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.core.price_modification.MixAndMatchPriceCalculationResult;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionMhgFilterSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no calculation state in fields, only injected collaborators, so all progress travels
 * through parameters, the context and the partial result.
 */
@SuppressWarnings("unchecked")
public class MixAndMatchRuleCalculatorImpl implements MixAndMatchRuleCalculator {

    private static final Logger LOGGER = LoggerFactory.getLogger(MixAndMatchRuleCalculatorImpl.class);

    /**
     * Used only to load the merchandise set IDs of each transaction item when the context map is
     * built.
     */
    private final DataAccessService dataAccessService;

    /**
     * Its line-item rebate validators run before any interval value is written, and a rejection
     * stops that update.
     */
    private RebateValidatorService rebateValidatorService;

    /**
     * The constructor replaces this initial value with the factory it is given; it creates the
     * bucket that holds proration items.
     */
    private PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();

    /**
     * Searched in list order, and the first processor whose supports accepts the combination code
     * is used.
     */
    private List<MixAndMatchCombinationTypeProcessor> mixAndMatchCombinationTypeProcessors;

    private PriceModificationEngine priceModificationEngine;

    /**
     * Searched in list order; when one supports the matching item, the rebate is shared over the
     * items it chooses instead of going to the calculated line item alone.
     */
    private List<MixAndMatchProrationCustomizer> prorationCustomizers;

    public MixAndMatchRuleCalculatorImpl(
            DataAccessService dataAccessService,
            RebateValidatorService rebateValidatorService,
            PricingEngineObjectFactory objectFactory,
            List<MixAndMatchCombinationTypeProcessor> mixAndMatchCombinationTypeProcessors,
            PriceModificationEngine priceModificationEngine,
            List<MixAndMatchProrationCustomizer> prorationCustomizers) {
        this.dataAccessService = dataAccessService;
        this.rebateValidatorService = rebateValidatorService;
        this.objectFactory = objectFactory;
        this.mixAndMatchCombinationTypeProcessors = mixAndMatchCombinationTypeProcessors;
        this.priceModificationEngine = priceModificationEngine;
        this.prorationCustomizers = prorationCustomizers;
    }

    @Override
    public boolean calculateMixAndMatchRuleForInterval(Context context, PartialResult<?> partialResult) {
        MixAndMatchPromotionConditionRuleSO rule = PartialResultUtils.getMixAndMatchRuleOfPartialResult(partialResult);
        if (rule == null || rule.getCombinationCode() == null) {
            return false;
        }

        MixAndMatchCombinationTypeProcessor combinationTypeProcessor = getMixAndMatchCombinationTypeProcessor(rule.getCombinationCode());
        if (combinationTypeProcessor == null) {
            return false;
        }

        // The partial result must be a PositionPartialResult; the cast comes after the early
        // returns, so those cases never reach it.
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;

        // The map is stored on the context even when empty, so only the first call for a context
        // loads it and later calls reuse it.
        if (context.getPromotionConditionContext().getMatchingItemIDMapByMerchandiseSetID() == null) {
            fillMatchingItemMapByMerchandiseSetID(context);
        }

        // get sorter for matching item bucket
        EligibilityMatchingItemBucketSorter matchingItemBucketSorter = combinationTypeProcessor
                .getMatchingItemBucketSorter(positionPartialResult);
        // Smart sorting is on exactly when the processor offers a sorter for this partial result.
        boolean isSmartAlgorithmSortingRequired = isSmartAlgorithmSortingRequired(combinationTypeProcessor, positionPartialResult);

        // Regroups the item buckets with the sorter before any matching item collects its
        // candidates, so collection below sees the sorted grouping.
        if (isSmartAlgorithmSortingRequired) {
            MixAndMatchUtils.aggregateItemBucketsForMatchingItems(context,
                    positionPartialResult, matchingItemBucketSorter);
        }

        // May be null; each use below checks for that before reading or writing the list.
        @SuppressWarnings("rawtypes")
        EligibilityPartialResultValues eligibilityCustomPartialResultValues = (EligibilityPartialResultValues) partialResult
                .getCustomPartialResultValue(EligibilityPartialResultValues.class);
        BigDecimal totalUsedItemQuantity = NumberUtils.ZERO;
        // Counts only the matching items the processor accepted; the processor compares it with
        // the rule to decide success.
        int appliedMatchingItemCount = 0;
        for (MatchingItemSO matchingItem : positionPartialResult.getMixAndMatchItems()) {
            // get entity with fitting requirements
            BigDecimal limitQuantity = combinationTypeProcessor.getLimitQuantityForRuleCalculation(rule, matchingItem);
            // A matching item with no candidate items is skipped below without being counted,
            // revoked or passed to the processor's stop check.
            Bucket<NormalizedItem> normalizedItemBucket = MixAndMatchUtils.collectMatchingNormalizedItems(context,
                    matchingItem, positionPartialResult, isSmartAlgorithmSortingRequired);

            if (!CollectionUtils.isNotEmpty(normalizedItemBucket)) {
                continue;
            }
            // Created fresh for each matching item; as a set, a line item that receives shares
            // more than once is held once.
            Set<LineItemSummaryResult> itemsUsedForMatchingItemCalculation = new HashSet<>();
            // the limit count of an OR set is shared by its matching items: each takes what the ones before it left
            BigDecimal requiredQuantity = MixAndMatchCombinationTypeEnum.OR.is(rule.getCombinationCode())
                    ? NumberUtils.subtract(limitQuantity, totalUsedItemQuantity) : limitQuantity;
            // Example for OR with a limit of 3: if the first matching item uses 2, the second is
            // asked for 3 - 2 = 1; for other codes every matching item is asked for the full
            // limit.
            BigDecimal usedItemQuantity = applyMatchingItemRuleOnMatchingItems(context,
                    positionPartialResult, matchingItem, requiredQuantity, normalizedItemBucket,
                    itemsUsedForMatchingItemCalculation);
            // The running total grows before the processor judges this matching item, so a
            // matching item revoked below still counts toward the OR remainder.
            totalUsedItemQuantity = NumberUtils.add(totalUsedItemQuantity, usedItemQuantity);

            boolean wasLimitReachedByMatchingItem = combinationTypeProcessor
                    .wasLimitReached(limitQuantity, usedItemQuantity, totalUsedItemQuantity,
                            itemsUsedForMatchingItemCalculation);
            boolean isMatchingItemSuccessfullyApplied = combinationTypeProcessor
                    .isMatchingItemSuccessfullyApplied(itemsUsedForMatchingItemCalculation, wasLimitReachedByMatchingItem);
            // On success the used line items join the eligibility list; on failure the matching
            // item is taken off each used line item's applied list.
            if (isMatchingItemSuccessfullyApplied) {
                appliedMatchingItemCount = handleSuccessfullyAppliedMatchingItem(eligibilityCustomPartialResultValues,
                        appliedMatchingItemCount, itemsUsedForMatchingItemCalculation);
            } else {
                revokeAppliedMatchingItem(matchingItem, itemsUsedForMatchingItemCalculation);
            }

            // The processor alone decides whether the loop goes on, given whether this matching
            // item reached its limit.
            if (!combinationTypeProcessor
                    .canApplyNextMatchingItem(wasLimitReachedByMatchingItem)) {
                break;
            }

        }
        boolean isRuleSuccessfullyApplied = combinationTypeProcessor.isRuleSuccessfullyApplied(rule, appliedMatchingItemCount);
        if (!isRuleSuccessfullyApplied && eligibilityCustomPartialResultValues != null) {
            // an incomplete set gives nothing: drop what the matching items that did fit have written
            PartialResultUtils.clearItemIntervalValues(false, true, eligibilityCustomPartialResultValues.getMatchingLineItemSummaryResultList());
            // Emptied after its interval values are cleared, so no line item from this interval
            // stays listed as matching.
            eligibilityCustomPartialResultValues.getMatchingLineItemSummaryResultList().clear();
        }
        return isRuleSuccessfullyApplied;
    }

    /**
     * Asks the processor for its sorter a second time; a non-null sorter means smart sorting is
     * needed.
     */
    private boolean isSmartAlgorithmSortingRequired(
            MixAndMatchCombinationTypeProcessor combinationTypeProcessor,
            PositionPartialResult positionPartialResult) {
        return combinationTypeProcessor
                .getMatchingItemBucketSorter(positionPartialResult) != null;
    }

    /**
     * Removes every applied entry equal to the matching item, skipping nulls, and leaves the other
     * applied matching items of each line item in place.
     */
    protected void revokeAppliedMatchingItem(MatchingItemSO matchingItem,
            Set<LineItemSummaryResult> itemsUsedForMatchingItemCalculation) {
        // matchingItem not valid, so remove it from the applied items of all used line items
        for (LineItemSummaryResult lineItemSummaryResult : itemsUsedForMatchingItemCalculation) {
            MixAndMatchResult matchingResult = lineItemSummaryResult.getMixAndMatchResult();
            matchingResult.getAppliedMixAndMatchItems().removeIf(
                    m -> m != null && m.equals(matchingItem));
        }
    }

    /**
     * Returns the raised count because the int is passed by value; the caller must store the
     * return value.
     */
    protected int handleSuccessfullyAppliedMatchingItem(
            @SuppressWarnings("rawtypes") EligibilityPartialResultValues eligibilityCustomPartialResultValues,
            int appliedMatchingItemCount, Set<LineItemSummaryResult> itemsUsedForMatchingItemCalculation) {
        appliedMatchingItemCount++;
        if (eligibilityCustomPartialResultValues != null) {
            eligibilityCustomPartialResultValues.getMatchingLineItemSummaryResultList()
                    .addAll(itemsUsedForMatchingItemCalculation);
        }
        return appliedMatchingItemCount;
    }

    /**
     * Walks the bucket in its current order and returns the running used quantity, starting from
     * zero. Each element is cast to SaleReturnLineItem, so the bucket must hold such items, and
     * its key finds the line item result in the partial result. Line items the partial result
     * rejects are skipped, and the walk stops as soon as a step reports the limit reached.
     */
    protected BigDecimal applyMatchingItemRuleOnMatchingItems(
            Context context,
            PositionPartialResult positionPartialResult, MatchingItemSO matchingItem,
            BigDecimal requiredQuantity,
            Bucket<NormalizedItem> normalizedItemBucket,
            Set<LineItemSummaryResult> itemsUsedForMatchingItemCalculation) {
        BigDecimal usedItemQuantity = NumberUtils.ZERO;

        for (Iterator iterator = normalizedItemBucket.iterator(); iterator.hasNext();) {
            SaleReturnLineItem saleReturnLineItem = (SaleReturnLineItem) iterator.next();
            SaleReturnLineItem.Key saleReturnLineItemKey = saleReturnLineItem.getKey();
            LineItemSummaryResult lineItemSummaryResult = positionPartialResult
                    .getLineItemSummaryResultBucket().getItemByLineItemKey(saleReturnLineItemKey);
            if (!positionPartialResult.isLineItemValidForCalculation(true, lineItemSummaryResult)) {
                continue;
            }

            MatchingItemCalculationResult result = applyMatchingItemRule(context,
                    positionPartialResult, matchingItem, lineItemSummaryResult, usedItemQuantity,
                    requiredQuantity);
            // The step returns the new running total, not the amount it added, so the value
            // replaces rather than adds.
            usedItemQuantity = result.getQuantity();
            itemsUsedForMatchingItemCalculation.addAll(result.getItemsUsedInCalculation());
            if (result.isLimitReached()) {
                break;
            }
        }
        return usedItemQuantity;
    }

    /**
     * Example: actual trigger quantity 5 with 1 used by the condition and 1 by the interval leaves
     * 3; with 4 required and 2 already used, 2 + 3 >= 4 reaches the limit, so only 4 - 2 = 2 is
     * taken. Had the limit not been reached, all 3 would be taken. When nothing remains, the used
     * quantity is not above zero and the running total comes back unchanged.
     */
    protected MatchingItemCalculationResult applyMatchingItemRule(Context context,
            PositionPartialResult positionPartialResult, MatchingItemSO matchingItem,
            LineItemSummaryResult lineItemSummaryResult,
            BigDecimal currentQuantity, BigDecimal requiredQuantity) {
        BigDecimal remainingTriggerQuantity = calculateRemainingTriggerQuantityForRule(lineItemSummaryResult);
        Boolean isLimitReached = isMixAndMatchLimitReached(remainingTriggerQuantity, requiredQuantity, currentQuantity);
        BigDecimal usedQuantity = isLimitReached
                ? NumberUtils.subtract(requiredQuantity, currentQuantity)
                : remainingTriggerQuantity;
        if (!NumberUtils.isGreaterZero(usedQuantity)) {
            return new MatchingItemCalculationResult(currentQuantity, false);
        }

        // A null value means no coupon cap; otherwise the cap can only lower the quantity taken.
        BigDecimal calcRetVal = getCouponQuantityLimit(positionPartialResult, usedQuantity, lineItemSummaryResult);
        // Example: 2 wanted against a cap of 1 clears the limit flag and takes min(2, 1) = 1, so
        // the walk goes on to the next line item.
        isLimitReached = isCouponLimitReached(isLimitReached, usedQuantity, calcRetVal);
        if (calcRetVal != null) {
            usedQuantity = usedQuantity.min(calcRetVal);
        }
        if (NumberUtils.isGreaterZero(usedQuantity)) {
            BigDecimal quantity = NumberUtils.add(currentQuantity, usedQuantity);
            // Built before the calculation so that calculateMatchingItemRule can add the line
            // items it uses to this result.
            MatchingItemCalculationResult matchingItemCalculationResult = new MatchingItemCalculationResult(quantity, isLimitReached);
            boolean hasValidResult = calculateMatchingItemRule(context, positionPartialResult, usedQuantity,
                    lineItemSummaryResult, matchingItem, matchingItemCalculationResult);
            if (hasValidResult) {
                return matchingItemCalculationResult;
            }
        }

        // A failed step returns the unchanged total with no used items and no limit, so the
        // caller's walk continues.
        return new MatchingItemCalculationResult(currentQuantity, false);
    }

    /**
     * Returns false when the engine's result is not a MixAndMatchPriceCalculationResult, a null
     * result included, since instanceof is false for null. Otherwise the line item is added to the
     * result's used items only if the rebate validators accept the update.
     */
    public boolean calculateMatchingItemRule(Context context,
            PartialResult<PositionSummaryResult> positionPartialResult,
            BigDecimal condiQuantity, LineItemSummaryResult lineItemSummaryResult,
            MatchingItemSO matchingItem,
            MatchingItemCalculationResult matchingItemCalculationResult) {
        PriceCalculationResult result = priceModificationEngine.calculateMixAndMatchConditionValue(context,
                condiQuantity, matchingItem, positionPartialResult, lineItemSummaryResult);

        if (!(result instanceof MixAndMatchPriceCalculationResult)) {
            return false;
        }

        MixAndMatchPriceCalculationResult mixAndMatchResult = (MixAndMatchPriceCalculationResult) result;
        // Stores the limit flag and the calculated line item on the result; custom proration later
        // compares each proration item with that calculated item.
        mixAndMatchResult.setLimitReached(matchingItemCalculationResult.isLimitReached());
        result.setCalculatedLineItemSummaryResult(lineItemSummaryResult);

        SecureLogger.trace(LOGGER, "[calculateMixAndMatchRebate] result for rule/matchingItem: {}/{} is {}",
                matchingItem.getInternalRuleID(), matchingItem.getMatchingItemID(), result);

        // The customizer path needs a quantity above zero; applyMatchingItemRule only calls in
        // with one.
        MixAndMatchProrationCustomizer customizer = getProrationCustomizer(positionPartialResult, matchingItem);
        if (customizer != null && NumberUtils.isGreaterZero(condiQuantity)) {
            return applyCustomProration(context, customizer, (PositionPartialResult) positionPartialResult,
                    matchingItem, mixAndMatchResult, matchingItemCalculationResult);
        }
        BigDecimal condiValue = mixAndMatchResult.getAmountResult();
        BigDecimal roundingAmount = mixAndMatchResult.getRoundingAmount();
        // Without a customizer the whole condition value goes to the calculated line item, and its
        // quantity counts toward the interval.
        boolean isValidResult = updateLineItemSummariesWithMatchingItemRuleResult(context,
                (PositionPartialResult) positionPartialResult, condiQuantity,
                condiValue, roundingAmount, matchingItem, lineItemSummaryResult, true);
        if (isValidResult) {
            matchingItemCalculationResult.getItemsUsedInCalculation().add(lineItemSummaryResult);
        }
        return isValidResult;
    }

    /**
     * Each proration item receives its share from the customizer, rounded with the position's
     * rounding method and denomination, and the rounding difference is recorded with it. The
     * method returns false at the first share the validators reject; items earlier in the loop
     * have already been updated and added to the used items by then.
     */
    protected boolean applyCustomProration(Context context, MixAndMatchProrationCustomizer customizer,
            PositionPartialResult positionPartialResult, MatchingItemSO matchingItem,
            @SuppressWarnings("rawtypes") PriceCalculationResult result,
            MatchingItemCalculationResult matchingItemCalculationResult) {
        // Starts as true, so an empty proration list, or one where every share quantity is zero,
        // succeeds without using any line item.
        boolean isValidResult = true;
        Collection<LineItemSummaryResult> prorationItems = customizer
                .getProrationItems(context, positionPartialResult, matchingItem);
        // The customizer receives this bucket as the full set of items the rebate is shared over.
        Bucket<LineItemSummaryResult> bucket = objectFactory
                .createLineItemSummaryResultBucket(prorationItems.size());
        bucket.addAll(prorationItems);
        SecureLogger.debug(LOGGER, "[applyCustomProration] apply for matchingItem: {} to proration items {}",
                matchingItem, prorationItems);
        for (LineItemSummaryResult lineItemSummaryResult : bucket) {

            RebateShareResult shareResult = customizer
                    .calculateRebateShare(context, bucket, matchingItem, lineItemSummaryResult, result);
            BigDecimal unroundedRebateShare = shareResult.getRebateShare();
            if (!NumberUtils.isGreaterZero(shareResult.getShareQuantity())) {
                continue;
            }
            BigDecimal roundedRebateShare = CalculatorServiceUtils
                    .roundConditionValue(unroundedRebateShare, positionPartialResult.getRoundingMethod(),
                            positionPartialResult.getRoundingDenomination());
            BigDecimal roundingAmount = CalculatorServiceUtils
                    .calculateRoundingAmount(unroundedRebateShare, roundedRebateShare);

            SecureLogger.debug(LOGGER,
                    "[applyCustomProration] apply rebateShareResult of {} for matchingItem: {} to lineItemSummaryResult {}",
                    shareResult, matchingItem, lineItemSummaryResult);
            // Only the line item the engine calculated for adds its share quantity to the used
            // interval trigger quantity; the others get interval values but consume no trigger
            // quantity.
            boolean isMatchingNormalizedItemUsedForInterval = isMatchingNormalizedItemUsedForInterval(result,
                    lineItemSummaryResult);
            isValidResult = updateLineItemSummariesWithMatchingItemRuleResult(context, positionPartialResult,
                    shareResult.getShareQuantity(), roundedRebateShare,
                    roundingAmount, matchingItem, lineItemSummaryResult,
                    isMatchingNormalizedItemUsedForInterval);
            if (!isValidResult) {
                break;
            }
            matchingItemCalculationResult.getItemsUsedInCalculation().add(lineItemSummaryResult);
        }
        return isValidResult;
    }

    private boolean isMatchingNormalizedItemUsedForInterval(@SuppressWarnings("rawtypes") PriceCalculationResult result,
            LineItemSummaryResult lineItemSummaryResult) {
        return lineItemSummaryResult.equals(result.getCalculatedLineItemSummaryResult());
    }

    /**
     * The unit trigger amount is actual trigger amount divided by actual trigger quantity;
     * example: amount 10.00 over quantity 4 gives 2.50, so a condition quantity of 2 has a trigger
     * amount of 5.00, which the validators check against the condition value. The later division
     * uses BigDecimal.divide directly, which throws ArithmeticException when the actual trigger
     * quantity is zero.
     */
    protected boolean updateLineItemSummariesWithMatchingItemRuleResult(Context context,
            PositionPartialResult positionPartialResult,
            BigDecimal condiQuantity, BigDecimal condiValue,
            BigDecimal roundingAmount, MatchingItemSO matchingItem,
            LineItemSummaryResult prorationLineItemSummaryResult, boolean isMatchingNormalizedItemUsedForInterval) {
        BigDecimal actualTriggerQuantity = prorationLineItemSummaryResult
                .getConditionValues().getActualTriggerQuantity();
        BigDecimal actualTriggerAmount = prorationLineItemSummaryResult
                .getConditionValues().getActualTriggerAmount();
        BigDecimal actualTriggerAmountDivActualTriggerQuantity = NumberUtils.divide(actualTriggerAmount,
                actualTriggerQuantity);
        BigDecimal triggerAmount = condiQuantity.multiply(actualTriggerAmountDivActualTriggerQuantity);
        if (!rebateValidatorService.executeLineItemRebateValidators(context, positionPartialResult,
                prorationLineItemSummaryResult, condiValue, triggerAmount)) {
            return false;
        }

        RoundingMethod roundingMethod = positionPartialResult.getRoundingMethod();
        BigDecimal roundingDenomination = positionPartialResult.getRoundingDenomination();

        MixAndMatchResult mixAndMatchResult = prorationLineItemSummaryResult.getMixAndMatchResult();
        // Recorded only after the validators pass; revokeAppliedMatchingItem removes it again when
        // the processor rejects the matching item.
        mixAndMatchResult.addAppliedMixAndMatchItem(matchingItem);
        BigDecimal condiQuantityTimesActualTriggerAmount = condiQuantity.multiply(actualTriggerAmount);
        BigDecimal totalCondiValue = condiQuantityTimesActualTriggerAmount.divide(actualTriggerQuantity,
                GkMath.defaultMathContext());
        BigDecimal roundedTotalCondiValue = CalculatorServiceUtils.roundConditionValue(totalCondiValue,
                roundingMethod,
                roundingDenomination);
        // Each matching item gets its own interval values on the line item, created on first use
        // and added to on later calls.
        LineItemSummaryValues intervalValues = mixAndMatchResult.getMatchingItemIntervalValues().computeIfAbsent(
                matchingItem, m -> new LineItemSummaryValuesImpl("MatchingItem condition values"));
        BigDecimal lostIntervalTriggerQuantity = intervalValues.getLostTriggerItemQuantity();
        // Lost trigger quantity grows only when the rebate equals the rounded proportional value;
        // example: quantity 2 at 2.50 is 5.00, so a rebate of 5.00 adds 2.
        if (NumberUtils.equalsBD(condiValue, roundedTotalCondiValue)) {
            intervalValues.setLostTriggerItemQuantity(
                    NumberUtils.add(lostIntervalTriggerQuantity, condiQuantity));
        }
        // Rebate and rounding amounts add up over all calls for the same matching item and line
        // item.
        intervalValues.setRebateAmount(NumberUtils.add(intervalValues.getRebateAmount(), condiValue));
        intervalValues.setRebateRoundingAmount(NumberUtils.add(intervalValues.getRebateRoundingAmount(), roundingAmount));

        BigDecimal usedTriggerQuantity = NumberUtils.add(intervalValues.getUsedTriggerQuantity(), condiQuantity);
        intervalValues.setUsedTriggerAmount(
                NumberUtils.add(intervalValues.getUsedTriggerAmount(), roundedTotalCondiValue));
        intervalValues.setUsedTriggerQuantity(usedTriggerQuantity);

        // This is the value calculateRemainingTriggerQuantityForRule subtracts, so it limits how
        // much later matching items can take from this line item.
        if (isMatchingNormalizedItemUsedForInterval) {
            mixAndMatchResult.setUsedIntervalTriggerQuantity(
                    NumberUtils.add(mixAndMatchResult.getUsedIntervalTriggerQuantity(), condiQuantity));
        }
        return true;
    }

    /**
     * Without a sorter the bucket uses its own sort; with one, the sorter orders the bucket from
     * the working buckets and the first working bucket is then removed.
     */
    protected void sortMatchingItemBucket(EligibilityMatchingItemBucketSorter matchingItemBucketSorter,
            List<Bucket<NormalizedItem>> workingItemBuckets,
            Bucket<NormalizedItem> normalizedItemBucket) {
        if (matchingItemBucketSorter == null) {
            normalizedItemBucket.sort();
        } else {
            matchingItemBucketSorter.sortItemBucket(normalizedItemBucket, workingItemBuckets);
            if (!workingItemBuckets.isEmpty()) {
                workingItemBuckets.remove(0);
            }
        }
    }

    /**
     * Builds a map from each merchandise set ID to the IDs of the transaction items that belong to
     * it, loading the set IDs once per non-empty item bucket. Item IDs are appended without a
     * duplicate check, so two buckets with the same item ID list it twice.
     */
    protected void fillMatchingItemMapByMerchandiseSetID(Context context) {
        Map<Long, List<String>> matchingItemIDMapByMerchandiseSetID = new HashMap<>();

        Map<String, Bucket<NormalizedItem>> itemBucketMap = context.getTransactionAnalyzerContext()
                .getItemBucketMap();

        for (Map.Entry<String, Bucket<NormalizedItem>> entry : itemBucketMap.entrySet()) {
            Bucket<NormalizedItem> noramlizedItems = entry.getValue();
            // Skipped because the first element is read below and an empty bucket has none.
            if (noramlizedItems.isEmpty()) {
                continue;
            }

            // get first entity, as all in the bucket share the same customer relevant data
            NormalizedItem normalizedItem = noramlizedItems.asList().get(0);
            String itemId = normalizedItem.getItemID();

            // Null when the item ID has no entry in the filter map; the value is passed on as it
            // is.
            Set<PromotionMhgFilterSO> mhgFilterSet = context.getTransactionAnalyzerContext()
                    .getPromotionMhgFilterMapByItemID().get(itemId);

            // The sale/return type codes depend on whether the representative item is a return.
            List<SaleReturnTypeCode> saleReturnTypeCodes = ContextUtils
                    .getSaleReturnTypeCodes(context, normalizedItem.isReturnLineItem());

            List<Long> loadedMerchandiseSetIDs = dataAccessService
                    .getMerchandiseSetIdsForItem(context, itemId, normalizedItem.getUnitOfMeasureCode(), mhgFilterSet,
                            saleReturnTypeCodes);
            for (Long loadedMerchandiseSetID : loadedMerchandiseSetIDs) {
                // The list is created on the first item found for a merchandise set ID.
                if (!matchingItemIDMapByMerchandiseSetID.containsKey(loadedMerchandiseSetID)) {
                    matchingItemIDMapByMerchandiseSetID.put(loadedMerchandiseSetID, new ArrayList<>());
                }
                matchingItemIDMapByMerchandiseSetID.get(loadedMerchandiseSetID).add(itemId);
            }
        }
        context.getPromotionConditionContext()
                .setMatchingItemIDMapByMerchandiseSetID(matchingItemIDMapByMerchandiseSetID);
    }

    /**
     * Remaining = actual trigger quantity - (quantity used by the condition + quantity used by the
     * interval); example: 5 - (1 + 1) = 3, scaled before it is returned.
     */
    protected BigDecimal calculateRemainingTriggerQuantityForRule(LineItemSummaryResult lineItemSummaryResult) {
        MixAndMatchResult mixAndMatchResult = lineItemSummaryResult.getMixAndMatchResult();
        BigDecimal usedRuleTriggerQuantity = mixAndMatchResult.getUsedConditionTriggerQuantity();
        BigDecimal usedIntervalTriggerQuantity = mixAndMatchResult.getUsedIntervalTriggerQuantity();
        BigDecimal ruleTotalUsedTriggerQuantity = NumberUtils.add(usedRuleTriggerQuantity,
                usedIntervalTriggerQuantity);

        BigDecimal actualTriggerQuantity = lineItemSummaryResult.getConditionValues().getActualTriggerQuantity();

        return GkMath.scaleBigDecimal(NumberUtils.subtract(actualTriggerQuantity, ruleTotalUsedTriggerQuantity));
    }

    /**
     * True only when something remains and the current quantity plus the remainder reaches the
     * limit; example: 2 + 3 >= 4 is true, while a remainder of 0 is always false.
     */
    protected boolean isMixAndMatchLimitReached(BigDecimal remainingTriggerQuantity,
            BigDecimal limitCount, BigDecimal quantity) {
        BigDecimal quantityPlusRemainingTriggerQuantity = NumberUtils.add(quantity, remainingTriggerQuantity);
        return NumberUtils.isGreaterZero(remainingTriggerQuantity)
                && quantityPlusRemainingTriggerQuantity.compareTo(limitCount) >= 0;
    }

    /**
     * Returns null unless the partial result asks for coupon limit checks; the line item quantity
     * passed in is units times quantity, and only the first element of the returned array is used.
     */
    protected BigDecimal getCouponQuantityLimit(PositionPartialResult positionPartialResult, BigDecimal condiQuantity,
            LineItemSummaryResult lineItemSummaryResult) {
        BigDecimal[] calcRetVal = null;
        if (positionPartialResult.isCheckCouponLimit()) {
            SaleReturnLineItem saleReturnLineItem = lineItemSummaryResult.getLineItem();
            BigDecimal lineItemQuantity = saleReturnLineItem.getUnits()
                    .multiply(NumberUtils.toBigDecimal(saleReturnLineItem.getQuantity()));
            calcRetVal = PromotionConditionRuleUtils.calculateCouponQuantityLimit(positionPartialResult,
                    lineItemSummaryResult,
                    condiQuantity, lineItemQuantity);
        }
        return calcRetVal != null ? calcRetVal[0] : null;
    }

    /**
     * Clears the flag only when a cap exists and the wanted quantity is at least the cap; in every
     * other case the flag is returned as given.
     */
    protected Boolean isCouponLimitReached(Boolean isLimitReached, BigDecimal condiQuantity, BigDecimal calcRetVal) {
        if (calcRetVal != null && isLimitReached && condiQuantity.compareTo(calcRetVal) >= 0) {
            isLimitReached = false;
        }
        return isLimitReached;
    }

    /**
     * A null return sends the calculation down the default path, where the whole value goes to the
     * calculated line item.
     */
    protected MixAndMatchProrationCustomizer getProrationCustomizer(PartialResult<PositionSummaryResult> positionPartialResult,
            MatchingItemSO matchingItem) {
        for (MixAndMatchProrationCustomizer customizer : prorationCustomizers) {
            if (customizer.supports(positionPartialResult, matchingItem)) {
                return customizer;
            }
        }
        return null;
    }

    /**
     * Logs a warning and returns null when no processor supports the type; the caller has already
     * checked that the type is not null.
     */
    protected MixAndMatchCombinationTypeProcessor getMixAndMatchCombinationTypeProcessor(
            MixAndMatchCombinationType combinationType) {
        for (MixAndMatchCombinationTypeProcessor mixAndMatchCombinationTypeProcessor : mixAndMatchCombinationTypeProcessors) {
            if (mixAndMatchCombinationTypeProcessor.supports(combinationType)) {
                return mixAndMatchCombinationTypeProcessor;
            }
        }
        SecureLogger.warn(LOGGER, "No Mix&Match combination type processor was found for combination {}",
                combinationType.value());
        return null;
    }

}
