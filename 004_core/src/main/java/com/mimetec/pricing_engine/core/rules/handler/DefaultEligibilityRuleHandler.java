/*
 * Applies the threshold eligibilities of a promotion condition to a partial result by delegating
 * to each registered fragment that supports it. Each public apply method walks the fragments and
 * collects a fragment's interval or non-interval eligibility wrappers. For each wrapper it builds
 * a PriceDerivationRuleInformationDto, turns it into a fresh RuleCalculationContext and passes it
 * to the partial result's calculation rule processor as a position or transaction rule. The
 * EligibilityPartialResultValues attached to the partial result is shared mutable state: its
 * working item buckets, triggered line item sets and fulfilled-by-parent map are filled and pruned
 * as each eligibility is applied. A failed eligibility stops processing unless its parent is an OR
 * combination, and at the end an OR parent left with no fulfilled child turns the outcome into
 * false.
 */
package com.mimetec.pricing_engine.core.rules.handler;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.EligibilityRuleHandler;
import com.mimetec.pricing_engine.api.rules.EligibilityRuleHandlerFragment;
import com.mimetec.pricing_engine.api.rules.RuleCalculationContext;
import com.mimetec.pricing_engine.common.exceptions.PCERuntimeException;
import com.mimetec.pricing_engine.common.impl.result.EligibilityPartialResultValues;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.core.rules.handler.fragments.dto.PriceDerivationRuleInformationDto;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.core.annotation.Order;

/**
 * Default {@link EligibilityRuleHandler} which does all necessary calculations to handle rules for eligibilities.
 *
 */
@Order(1000) // add at the end of the sorted list
public class DefaultEligibilityRuleHandler implements EligibilityRuleHandler {

    /**
     * Fragments are visited in list order by every public method, and the first fragment whose
     * rules fail ends the loop, so later fragments are not processed.
     */
    private final List<EligibilityRuleHandlerFragment> eligibilityRuleHandlerFragments;
    /**
     * Used only to create a new RuleCalculationContext for each single rule application.
     */
    private final PricingEngineObjectFactory objectFactory;

    public DefaultEligibilityRuleHandler(List<EligibilityRuleHandlerFragment> eligibilityRuleHandlerFragments, PricingEngineObjectFactory objectFactory) {
        this.eligibilityRuleHandlerFragments = eligibilityRuleHandlerFragments;
        this.objectFactory = objectFactory;
    }

    /**
     * This handler has no eligibility type of its own; calling this always throws a
     * PCERuntimeException.
     */
    public EligibilityType getEligibilityType() {
        throw new PCERuntimeException ("need to be implemented into fragments");
    }

    @Override
    public boolean applyPositionRulesForSimpleEligibilities(Context context, PartialResult<?> partialResult) {
        // Non-interval eligibilities are applied as position rules, so limits come from the
        // eligibility's limit values rather than its threshold values.
        for (EligibilityRuleHandlerFragment fragment : eligibilityRuleHandlerFragments) {
            if (fragment.supports(partialResult)) {
                boolean isValid = applySimpleRulesForEligibilities(fragment, false, false, context, partialResult,
                        getEligibilitiesForFragment(fragment, false, partialResult));
                if (!isValid) return false;
            }
        }
        // Even when every fragment succeeded, an OR-combination parent that was registered with an
        // empty fulfilled list makes this return false.
        return isApplicationSuccessful(partialResult);
    }

    @Override
    public boolean applyPositionRulesForIntervalEligibilities(Context context, PartialResult<?> partialResult) {
        // Interval variant: getLimitQuantitySimpleRule and getLimitAmountSimpleRule then use the
        // threshold values as limits, so only one threshold's worth is consumed.
        for (EligibilityRuleHandlerFragment fragment : eligibilityRuleHandlerFragments) {
            if (fragment.supports(partialResult)) {
                boolean isValid = applySimpleRulesForEligibilities(fragment, true, false, context, partialResult,
                        getEligibilitiesForFragment(fragment, true, partialResult));
                if (!isValid) return false;
            }
        }
        return isApplicationSuccessful(partialResult);
    }

    @Override
    public boolean applyTransactionRulesForSimpleEligibilities(Context context, PartialResult<?> partialResult) {
        // Same loop as the position variant, but each eligibility goes through
        // applyTransactionRule instead of applyPositionRule.
        for (EligibilityRuleHandlerFragment fragment : eligibilityRuleHandlerFragments) {
            if (fragment.supports(partialResult)) {
                boolean isValid = applySimpleRulesForEligibilities(fragment, false, true, context, partialResult,
                        getEligibilitiesForFragment(fragment, false, partialResult));
                if (!isValid) return false;
            }
        }
        return isApplicationSuccessful(partialResult);
    }

    @Override
    public boolean applyTransactionRulesForIntervalEligibilities(Context context, PartialResult<?> partialResult) {
        // Interval eligibilities applied as transaction rules, with threshold values used as
        // limits.
        for (EligibilityRuleHandlerFragment fragment : eligibilityRuleHandlerFragments) {
            if (fragment.supports(partialResult)) {
                boolean isValid = applySimpleRulesForEligibilities(fragment, true, true, context, partialResult,
                        getEligibilitiesForFragment(fragment, true, partialResult));
                if (!isValid) return false;
            }
        }
        return isApplicationSuccessful(partialResult);
    }

    @Override
    public boolean applyNextPositionIntervalRulesForEligibility(Context context, PartialResult<?> partialResult) {
        // Applies one further interval per interval eligibility as a position rule. It relies on
        // working buckets built by an earlier simple pass, because it never aggregates them
        // itself.
        for (EligibilityRuleHandlerFragment fragment : eligibilityRuleHandlerFragments) {
            if (fragment.supports(partialResult)) {
                boolean isValid = applyNextIntervalRulesForEligibility(fragment, context, partialResult, false,
                        getEligibilitiesForFragment(fragment, true, partialResult));
                if (!isValid) {
                    return false;
                }
            }
        }
        return isApplicationSuccessful(partialResult);
    }

    @Override
    public boolean applyNextTransactionIntervalRulesForEligibility(Context context, PartialResult<?> partialResult) {
        // Transaction counterpart of the next-interval step; it also reuses the existing working
        // buckets.
        for (EligibilityRuleHandlerFragment fragment : eligibilityRuleHandlerFragments) {
            if (fragment.supports(partialResult)) {
                boolean isValid = applyNextIntervalRulesForEligibility(fragment, context, partialResult, true,
                        getEligibilitiesForFragment(fragment, true, partialResult));
                if (!isValid) {
                    return false;
                }
            }
        }
        return isApplicationSuccessful(partialResult);
    }

    /**
     * Returns false for every eligibility. The rule building in this class asks the fragment's
     * isMixingForbidden, not this method.
     */
    public boolean isMixingForbidden(PromotionConditionEligibilitySO eligibility) {
        // by default mixing is allowed, so method returns always false
        return false;
    }

    @Override
    public boolean supports(PartialResult<?> delimiter) {
        // True as soon as one fragment supports the partial result; with an empty fragment list it
        // is always false.
        for (EligibilityRuleHandlerFragment fragment : eligibilityRuleHandlerFragments) {
            if (fragment.supports(delimiter)) return true;
        }
        return false;
    }

    /**
     * Builds the working item buckets once per partial result and stores them in the shared map,
     * keyed by eligibility wrapper.
     */
    protected void aggregateItemBucketsForEligibilities(Context context, PartialResult<?> partialResult) {
        EligibilityPartialResultValues eligibilityPartialResultValues = partialResult.getCustomPartialResultValue(
                EligibilityPartialResultValues.class);
        Map<EligibilityWrapper<?>, Bucket<NormalizedItem>> workingItemBucketMap = eligibilityPartialResultValues.getWorkingItemBucketMap();
        // A non-empty map means buckets already exist and may already be pruned by earlier
        // eligibilities, so they are reused instead of being rebuilt.
        if (MapUtils.isNotEmpty(workingItemBucketMap)) return;

        // Both interval and non-interval eligibilities are gathered so that every later pass finds
        // a bucket for its wrappers.
        List<EligibilityWrapper<? extends PromotionConditionEligibilitySO>> thresholdEligibilities = getAllthresholdRelatedEligibilities(partialResult);

        for (EligibilityWrapper<?> eligibilityWrapper : thresholdEligibilities) {
            Bucket<NormalizedItem> itemBucket = PartialResultUtils.getWorkingItemBucket(context, partialResult, eligibilityWrapper, true);
            // A wrapper returned twice is put twice; the map keeps the later bucket.
            workingItemBucketMap.put(eligibilityWrapper, itemBucket);
        }
    }

    protected List<EligibilityWrapper<? extends PromotionConditionEligibilitySO>> getAllthresholdRelatedEligibilities(
            PartialResult<?> partialResult) {
        List<EligibilityWrapper<? extends PromotionConditionEligibilitySO>> thresholdEligibilities = new ArrayList<>();

        for (EligibilityRuleHandlerFragment eligibilityRuleHandlerFragment : eligibilityRuleHandlerFragments) {
            if (eligibilityRuleHandlerFragment.supports(partialResult)) {
                // The raw Collection casts bridge the differing wildcard types. Interval wrappers
                // are added before non-interval ones, and duplicates stay in the list.
                thresholdEligibilities.addAll((Collection) eligibilityRuleHandlerFragment.getEligibilityWrappers(true, partialResult));
                thresholdEligibilities.addAll((Collection) eligibilityRuleHandlerFragment.getEligibilityWrappers(false, partialResult));
            }
        }

        return thresholdEligibilities;
    }

    /**
     * Applies each threshold eligibility in order and skips any other kind. After each accepted
     * eligibility, the items it exhausted are pruned from all buckets, so the next eligibility
     * cannot count the same triggers again. A missing bucket or a rejected rule returns false at
     * once, and eligibilities after it are left unapplied.
     */
    protected boolean applySimpleRulesForEligibilities(EligibilityRuleHandlerFragment fragment,
                                                          boolean isIntervalCalculation,
                                                          boolean isTransactionCondition, Context context,
                                                          PartialResult<?> partialResult,
                                                          List<EligibilityWrapper<?>> eligibilityWrappers) {
        // Must run before the map is read; otherwise the bucket lookups below would find nothing
        // on the first call.
        aggregateItemBucketsForEligibilities(context, partialResult);

        EligibilityPartialResultValues eligibilityCustomPartialResultValues = partialResult.getCustomPartialResultValue(
                EligibilityPartialResultValues.class);

        // Without the eligibility values there are no buckets to work on, so the pass fails.
        if (eligibilityCustomPartialResultValues == null) {
            return false;
        }

        Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>,
                Bucket<NormalizedItem>> workingItemBucketMap = eligibilityCustomPartialResultValues.getWorkingItemBucketMap();

        // The list holds the same bucket instances as the map, so pruning done later through the
        // map is also seen by the sorter.
        List<Bucket<NormalizedItem>> workingItemBuckets = new ArrayList<>();
        workingItemBuckets.addAll(workingItemBucketMap.values());

        EligibilityMatchingItemBucketSorter eligibilityMatchingItemBucketSorter =
                partialResult.getPartialResultBase().getEligibilityMatchingItemBucketSorter();

        for (EligibilityWrapper<?> eligibilityWrapper : eligibilityWrappers) {

            // Only threshold eligibilities carry the quantities and amounts needed below.
            if (!(eligibilityWrapper.getEligibility() instanceof ThresholdPromotionConditionEligibility)) {
                continue;
            }

            ThresholdPromotionConditionEligibility eligibility = (ThresholdPromotionConditionEligibility) eligibilityWrapper.getEligibility();
            Bucket<NormalizedItem> itemBucket = workingItemBucketMap.get(eligibilityWrapper);

            // A threshold eligibility without a working bucket fails the whole pass.
            if (null == itemBucket) {
                return false;
            }

            // The eligibility's bucket is ordered against all the competing buckets before the
            // rule takes items from it.
            eligibilityMatchingItemBucketSorter.sortItemBucket(itemBucket, workingItemBuckets);

            // Example: with thresholdQuantity 3 and limitQuantity 10, an interval pass uses 3 as
            // the limit and a non-interval pass uses 10.
            BigDecimal limitQuantity = getLimitQuantitySimpleRule(isIntervalCalculation, eligibility);
            BigDecimal limitAmount = getLimitAmountSimpleRule(isIntervalCalculation, eligibility);
            // The threshold values are always taken from the eligibility, while mixingForbidden
            // comes from the fragment, which may override the default.
            PriceDerivationRuleInformationDto ruleDto = new PriceDerivationRuleInformationDto.Builder()
                    .context(context)
                    .partialResult(partialResult)
                    .itemBucket(itemBucket)
                    .eligibilityWrapper(eligibilityWrapper)
                    .limitQuantity(limitQuantity)
                    .limitAmount(limitAmount)
                    .mixingForbidden(fragment.isMixingForbidden(eligibility))
                    .thresholdType(eligibility.getThresholdTypeCode())
                    .thresholdQuantity(eligibility.getThresholdQuantity())
                    .thresholdAmount(eligibility.getThresholdAmount()).build();

            boolean isValid;
            if (isTransactionCondition) {
                isValid = applySimpleRuleForTransaction(ruleDto);
            } else {
                isValid = applySimpleRuleForPosition(ruleDto, isIntervalCalculation, partialResult);
            }

            // A false result here already covers tolerated OR-child failures, because those come
            // back as true from checkResultValid.
            if (!isValid) {
                return false;
            }

            // Runs after every accepted eligibility, including an unfulfilled OR child, so
            // triggered items move into the calculation set before the next eligibility.
            removeTriggeringItemsFromWorkingBuckets(eligibilityCustomPartialResultValues);
        }
        return true;
    }

    /**
     * The transaction flag stays on the DTO; initializeCalculationContext does not copy it.
     * Choosing applyTransactionRule is what selects the transaction path.
     */
    private boolean applySimpleRuleForTransaction(PriceDerivationRuleInformationDto transactionDto) {
        transactionDto.setTransactionCondition(true);

        boolean isResultValid = applySimplePriceDerivationTransactionRule(transactionDto);
        return checkResultValid(isResultValid, transactionDto);
    }

    /**
     * Precondition: partialResult must be a PositionPartialResult, because it is cast without a
     * check.
     */
    private boolean applySimpleRuleForPosition(PriceDerivationRuleInformationDto positionDto, boolean isIntervalCalculation,
                                               PartialResult<?> partialResult) {
        PositionPartialResult positionPartialResult = (PositionPartialResult)partialResult;
        // Example: with 3 eligibilities to process in the interval and 2 already processed, this
        // is the last one.
        boolean isLastEligibilityInInterval = positionPartialResult.getProcessedEligibilitiesInInterval() ==
                positionPartialResult.getEligibilitiesToProcessInInterval() - 1;
        positionDto.setLastEligibilityToProcessInInterval(isLastEligibilityInInterval);
        positionDto.setIntervalCalculation(isIntervalCalculation);
        // Simple rules never mark the initial interval as applied; only the next-interval path
        // sets it to true.
        positionDto.setAppliedInitialInterval(false);

        boolean isResultValid = applySimplePriceDerivationPositionRule(positionDto);
        // The counter also advances when a failure was tolerated for an OR child, because that
        // case returns true as well.
        if (!isResultValid) {
            return false;
        }
        positionPartialResult.incrementProcessedEligibilitiesInInterval();
        return true;
    }

    /**
     * Applies one more interval for each wrapper, with no sorting and no threshold-type filter.
     * The DTO method casts each eligibility to ThresholdPromotionConditionEligibility. A wrapper
     * with no working bucket returns false.
     */
    private boolean applyNextIntervalRulesForEligibility(EligibilityRuleHandlerFragment fragment, Context context,
                                                         PartialResult<?> partialResult, boolean isTransactionCondition,
                                                         List<EligibilityWrapper<?>> eligibilityWrappers) {
        EligibilityPartialResultValues eligibilityCustomPartialResultValues = partialResult.getCustomPartialResultValue(
                EligibilityPartialResultValues.class);

        if (eligibilityCustomPartialResultValues == null) {
            return false;
        }

        // Reset to true after each tolerated failure, so a completed loop, including one over an
        // empty list, returns true.
        boolean isResultValid = true;
        Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>,
                Bucket<NormalizedItem>> workingItemBucketMap = eligibilityCustomPartialResultValues.getWorkingItemBucketMap();

        for (EligibilityWrapper<?> eligibilityWrapper : eligibilityWrappers) {
            Bucket<NormalizedItem> itemBucket = workingItemBucketMap.get(eligibilityWrapper);

            if (null != itemBucket) {
                PriceDerivationRuleInformationDto intervalRulesForEligibilityDto = new PriceDerivationRuleInformationDto.Builder()
                        .context(context)
                        .partialResult(partialResult)
                        .eligibilityWrapper(eligibilityWrapper)
                        .isTransactionCondition(isTransactionCondition)
                        .itemBucket(itemBucket)
                        .isIntervalCalculation(true)
                        .mixingForbidden(fragment.isMixingForbidden(eligibilityWrapper.getEligibility()))
                        .build();

                isResultValid = applyNextIntervalRulesForEligibility(intervalRulesForEligibilityDto);

                if (!isResultValid) {
                    // A failed interval is tolerated only when the parent is an OR combination;
                    // otherwise the whole step fails.
                    if (!isUnfulfilledEligibilityAllowed(context, partialResult, eligibilityWrapper)) {
                        return false;
                    }
                    isResultValid = true;
                } else {
                    // Only a real success registers the wrapper as fulfilled under its parent.
                    commitFulfilledEligibilities(partialResult, eligibilityWrapper);
                }

                // Pruning follows both success and tolerated failure, so the triggered set is
                // always emptied before the next wrapper.
                removeTriggeringItemsFromWorkingBuckets(eligibilityCustomPartialResultValues);

            } else {
                return false;
            }
        }

        return isResultValid;
    }

    /**
     * function checks the set of items which was used by a valid eligibility, checks if any of the items have no
     * more trigger available and removes them from the available items of the remaining items. Also marks all
     * used line items as triggered.
     */
    protected void removeTriggeringItemsFromWorkingBuckets(EligibilityPartialResultValues eligibilityCustomPartialResultValues) {
        // check all line item results used by the eligibility and remove all which have no more trigger left, they
        // can not be used anymore afterwards
        Predicate<LineItemSummaryResult> lineItemAlreadyApplied = l -> l.getLineItem() != null &&
                NumberUtils.isZero(NumberUtils.subtract(l.getConditionValues().getActualTriggerQuantity(),
                        NumberUtils.add(l.getConditionValues().getUsedTriggerQuantity(),
                                l.getIntervalValues().getUsedTriggerQuantity())));

        // Filled by the rule just applied and cleared again at the end of this method.
        Set<LineItemSummaryResult> triggeredItemsForEligibility = eligibilityCustomPartialResultValues.getTriggeredLineItemSummaryResultsForEligibility();

        // An item counts as exhausted when its actual trigger quantity minus condition-used plus
        // interval-used trigger quantity is zero. Example: actual 2, condition-used 1,
        // interval-used 1 gives 0, so the item is removed. Items without a line item never match.
        Set<LineItemSummaryResult> itemsWithNoTriggerLeft = triggeredItemsForEligibility.stream().
                filter(lineItemAlreadyApplied)
                .collect(Collectors.toSet());

        // The underlying line items, not the summary results, are removed from every working
        // bucket, including the buckets of other eligibilities.
        eligibilityCustomPartialResultValues.getWorkingItemBucketMap().values()
                .forEach(b -> b.removeAll(itemsWithNoTriggerLeft.stream()
                        .map(LineItemSummaryResult::getLineItem)
                        .collect(Collectors.toSet())));

        // All triggered items move to the calculation set, whether exhausted or not. This must
        // happen before the clear below.
        eligibilityCustomPartialResultValues.getTriggeredLineItemSummaryResultsForCalculation().addAll(triggeredItemsForEligibility);

        // Emptied so that the next eligibility starts with no triggered items.
        triggeredItemsForEligibility.clear();
    }


    /**
     * No coupon counting and no validity check here; applySimpleRuleForTransaction applies
     * checkResultValid to the result.
     */
    protected boolean applySimplePriceDerivationTransactionRule(PriceDerivationRuleInformationDto dto) {
        RuleCalculationContext calculationContext = initializeCalculationContext(dto);
        return dto.getPartialResult().getCalculationRuleProcessor().applyTransactionRule(dto.getContext(), dto.getPartialResult(), calculationContext);
    }

    /**
     * Order matters: coupon counts are reset before the rule runs, updated only if it succeeds,
     * and the result then goes through checkResultValid.
     */
    protected boolean applySimplePriceDerivationPositionRule(PriceDerivationRuleInformationDto dto) {
        PartialResult<?> partialResult = dto.getPartialResult();
        initCouponEligibilityCouponCount(partialResult, dto.getEligibilityWrapper());
        RuleCalculationContext calculationContext = initializeCalculationContext(dto);

        boolean isResultValid = partialResult.getCalculationRuleProcessor().applyPositionRule(dto.getContext(), partialResult, calculationContext);

        if (isResultValid) {
            setCouponEligibilityCouponCount(partialResult, dto.getEligibilityWrapper());
        }
        isResultValid = checkResultValid(isResultValid, dto);

        return isResultValid;
    }

    /**
     * Copies the DTO values as they are, nulls included. The next-interval path relies on this to
     * pass null threshold values.
     */
    protected RuleCalculationContext initializeCalculationContext(PriceDerivationRuleInformationDto dto) {
        RuleCalculationContext calculationContext = objectFactory.createRuleCalculationContext();
        calculationContext.setIntervalCalculation(dto.isIntervalCalculation());
        calculationContext.setLimitAmount(dto.getLimitAmount());
        calculationContext.setLimitQuantity(dto.getLimitQuantity());
        calculationContext.setItemBucket(dto.getItemBucket());
        calculationContext.setThresholdAmount(dto.getThresholdAmount());
        calculationContext.setThresholdQuantity(dto.getThresholdQuantity());
        calculationContext.setThresholdType(dto.getThresholdType());
        calculationContext.setAppliedInitialInterval(dto.isAppliedInitialInterval());
        calculationContext.setMixingForbidden(dto.isMixingForbidden());
        calculationContext.setLastEligibilityToProcessInInterval(dto.isLastEligibilityToProcessInInterval());
        return calculationContext;
    }

    /**
     * Acts only for position conditions that check the coupon limit. It resets both the wrapper's
     * and the partial result's current count to 0 before each rule application.
     */
    protected void initCouponEligibilityCouponCount(PartialResult<?> partialResult, EligibilityWrapper<?> eligibilityWrapper) {
        if (!PartialResultUtils.isPositionCondition(partialResult)) {
            return;
        }
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
        if (!positionPartialResult.isCheckCouponLimit()) {
            return;
        }
        eligibilityWrapper.setCurrentCouponCount(0);
        positionPartialResult.setCurrentEligibilityCouponCount(0);
    }

    /**
     * Refuses the next interval when it would exceed the eligibility limit or when the bucket
     * holds nothing. Otherwise it clears the threshold values and uses the interval values as the
     * limits.
     */
    protected boolean applyNextIntervalRulesForEligibility(PriceDerivationRuleInformationDto dto) {
        final ThresholdPromotionConditionEligibility eligibility = (ThresholdPromotionConditionEligibility) dto.getEligibilityWrapper().getEligibility();
        boolean nextIntervalPossible = isNextIntervalPossible(dto.getPartialResult(), eligibility);

        if (!nextIntervalPossible) {
            return false;
        }

        // CollectionUtils.isEmpty treats a null bucket like an empty one.
        if(CollectionUtils.isEmpty(dto.getItemBucket())) {
            return false;
        }

        boolean isRuleSuccessfullyApplied;

        if (dto.isTransactionCondition()) {
            // Example: with intervalQuantity 2 the rule may consume at most 2 more units, with no
            // separate threshold.
            dto.setThresholdType(eligibility.getThresholdTypeCode());
            dto.setThresholdQuantity(null);
            dto.setLimitQuantity(eligibility.getIntervalQuantity());
            dto.setThresholdAmount(null);
            dto.setLimitAmount(eligibility.getIntervalAmount());
            dto.setIntervalCalculation(true);
            dto.setAppliedInitialInterval(true);
            RuleCalculationContext calculationContext = initializeCalculationContext(dto);
            isRuleSuccessfullyApplied = dto.getPartialResult().getCalculationRuleProcessor().applyTransactionRule(dto.getContext(), dto.getPartialResult(), calculationContext);
        } else {
            // A partial result that is neither a transaction nor a position condition cannot take
            // a next interval.
            if (PartialResultUtils.isPositionCondition(dto.getPartialResult())) {
                PositionPartialResult positionPartialResult = (PositionPartialResult) dto.getPartialResult();
                boolean isLastEligibilityInInterval = positionPartialResult.getProcessedEligibilitiesInInterval() ==
                        positionPartialResult.getEligibilitiesToProcessInInterval() - 1;

                dto.setThresholdType(eligibility.getThresholdTypeCode());
                dto.setThresholdQuantity(null);
                dto.setLimitQuantity(eligibility.getIntervalQuantity());
                dto.setThresholdAmount(null);
                dto.setLimitAmount(eligibility.getIntervalAmount());
                dto.setIntervalCalculation(true);
                dto.setAppliedInitialInterval(true);
                dto.setLastEligibilityToProcessInInterval(isLastEligibilityInInterval);

                RuleCalculationContext calculationContext = initializeCalculationContext(dto);
                isRuleSuccessfullyApplied = dto.getPartialResult().getCalculationRuleProcessor()
                        .applyPositionRule(dto.getContext(), positionPartialResult, calculationContext);

                // Unlike the simple path, the coupon count and the processed counter advance only
                // on a real success.
                if (isRuleSuccessfullyApplied) {
                    setCouponEligibilityCouponCount(positionPartialResult, dto.getEligibilityWrapper());
                    positionPartialResult.incrementProcessedEligibilitiesInInterval();
                }
            }
            else {
                return false;
            }
        }
        return isRuleSuccessfullyApplied;
    }

    /**
     * The threshold type resolves to 0 for quantity and 1 for amount. Any other value leaves the
     * exceeded flag false, so the next interval is allowed.
     */
    protected boolean isNextIntervalPossible(PartialResult<?> partialResult, ThresholdPromotionConditionEligibility
            thresholdEligibility) {
        boolean isIntervalLimitExceeded = false;

        ThresholdType thresholdTypeCode = thresholdEligibility.getThresholdTypeCode();

        int resolvedThresholdTypeCode = CalculatorServiceUtils.resolveItemEligibilityThresholdType(thresholdTypeCode);

        // 0: quantity based threshold, 1: amount based threshold
        if (resolvedThresholdTypeCode == 0) {
            isIntervalLimitExceeded = isIntervalLimitExceeded(partialResult, thresholdEligibility.getIntervalQuantity(),
                    thresholdEligibility.getThresholdQuantity(), thresholdEligibility.getLimitQuantity());
        } else if (resolvedThresholdTypeCode == 1){
            isIntervalLimitExceeded = isIntervalLimitExceeded(partialResult, thresholdEligibility.getIntervalAmount(),
                thresholdEligibility.getThresholdAmount(), thresholdEligibility.getLimitAmount());
        }

        return !isIntervalLimitExceeded;
    }

    /**
     * Example: intervalLimit 2 and realIntervalCount 3 give 6; adding thresholdLimit 3 gives 9. A
     * limit of 10 is not exceeded, a limit of 8 is, and equality is not. thresholdLimit and limit
     * must not be null, because BigDecimal.add and compareTo reject null.
     */
    protected boolean isIntervalLimitExceeded(PartialResult<?> partialResult, BigDecimal intervalLimit, BigDecimal thresholdLimit,
                                            BigDecimal limit) {
        BigDecimal currentIntervalQuantity = NumberUtils.multiply(intervalLimit, NumberUtils.toBigDecimal(partialResult.getRealIntervalCount()));
        BigDecimal newIntervalQuantity = currentIntervalQuantity.add(thresholdLimit);
        return newIntervalQuantity.compareTo(limit) > 0;
    }

    /**
     * Three outcomes: success commits the eligibility and returns true; a failure allowed under an
     * OR parent returns true; any other failure invalidates the partial result and returns false.
     */
    private boolean checkResultValid(boolean isResultValid, PriceDerivationRuleInformationDto dto) {
        EligibilityWrapper<?> eligibilityWrapper = dto.getEligibilityWrapper();
        if (!isResultValid) {
            if (isUnfulfilledEligibilityAllowed(dto.getContext(), dto.getPartialResult(), eligibilityWrapper)) {
                return true;
            } else {
                // The message names the eligibility's internal ID, so the cause of the rejected
                // result can be traced.
                PartialResultUtils.invalidateResult(dto.getPartialResult(),
                        "Insufficient triggers for eligibility - "  + eligibilityWrapper.getEligibility().getInternalEligibilityID());
                return false;
            }
        } else {
            commitFulfilledEligibilities(dto.getPartialResult(), eligibilityWrapper);
        }
        return true;
    }

    /**
     * An eligibility that is its own parent is top-level, so its failure is never tolerated. A
     * child's failure is tolerated only when its parent, looked up by ID in the context, is an OR
     * combination. The tolerated case also has side effects on the shared values.
     */
    protected boolean isUnfulfilledEligibilityAllowed(Context context, PartialResult<?> partialResult,
                                                      EligibilityWrapper<?> eligibilityWrapper) {
        PromotionConditionEligibilitySO eligibility = eligibilityWrapper.getEligibility();
        Long parentEligibilityID = eligibility.getParentEligibilityID();

        if (eligibility.getInternalEligibilityID().equals(parentEligibilityID)) {
            return false;
        } else {
            EligibilityWrapper<?> parentEligibility = context.getPromotionConditionContext()
                    .getPromotionConditionEligibilityMapByID().get(parentEligibilityID);
            if (EligibilityUtils.isOrCombinationEligibility(parentEligibility)) {
                EligibilityPartialResultValues eligibilityCustomPartialResultValues =
                        partialResult.getCustomPartialResultValue(EligibilityPartialResultValues.class);
                Map<Long, List<EligibilityWrapper<?>>> fulfilledEligibilitiesInIntervalByParentID =
                        eligibilityCustomPartialResultValues.getFulfilledEligibilitiesInIntervalByParentID();

                // Registers the parent with an empty list if absent and keeps any list of already
                // fulfilled siblings. An empty list still present at the end makes
                // isApplicationSuccessful return false.
                fulfilledEligibilitiesInIntervalByParentID.computeIfAbsent(parentEligibilityID, k -> new ArrayList<>());
                // Mix-and-match is only checked for position conditions; transaction calculations
                // never count as mix-and-match.
                boolean isTransactionCalculation = !PartialResultUtils.isPositionCondition(partialResult);
                boolean isMixAndMatchCalculation = !isTransactionCalculation &&
                        partialResult.getConditionRule() instanceof MixAndMatchPromotionConditionRuleSO;

                // The interval values of the items this failed child triggered are cleared, so its
                // partial use is not counted.
                PartialResultUtils.clearItemIntervalValues(isTransactionCalculation, isMixAndMatchCalculation,
                        eligibilityCustomPartialResultValues.getTriggeredLineItemSummaryResultsForEligibility());
            } else {
                return false;
            }
        }
        return true;
    }

    protected boolean isApplicationSuccessful(PartialResult<?> partialResult) {
        return !(hasUnfulfilledORCombinationEligibility(partialResult));
    }

    /**
     * True when any parent entry has an empty or null list, meaning an OR parent had only failing
     * children.
     */
    protected boolean hasUnfulfilledORCombinationEligibility(PartialResult<?> partialResult) {
        EligibilityPartialResultValues eligibilityCustomPartialResultValues =
                partialResult.getCustomPartialResultValue(EligibilityPartialResultValues.class);
        Map<Long, List<EligibilityWrapper<?>>> fulfilledEligibilitiesInIntervalByParentID =
                eligibilityCustomPartialResultValues.getFulfilledEligibilitiesInIntervalByParentID();
        for (Map.Entry<Long, List<EligibilityWrapper<?>>> mapEntry : fulfilledEligibilitiesInIntervalByParentID.entrySet()) {
            if (CollectionUtils.isEmpty(mapEntry.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the wrapper under its parent ID so the OR-completeness check finds the parent
     * fulfilled; top-level eligibilities are not recorded.
     */
    protected void commitFulfilledEligibilities(PartialResult<?> partialResult, EligibilityWrapper<?> eligibilityWrapper) {
        EligibilityPartialResultValues eligibilityCustomPartialResultValues =
                partialResult.getCustomPartialResultValue(EligibilityPartialResultValues.class);
        Map<Long, List<EligibilityWrapper<?>>> fulfilledEligibilitiesInIntervalByParentID =
                eligibilityCustomPartialResultValues.getFulfilledEligibilitiesInIntervalByParentID();
        PromotionConditionEligibilitySO eligibility = eligibilityWrapper.getEligibility();
        Long parentEligibilityID = eligibility.getParentEligibilityID();

        if (!eligibility.getInternalEligibilityID().equals(parentEligibilityID)) {
            fulfilledEligibilitiesInIntervalByParentID.computeIfAbsent(parentEligibilityID, k -> new ArrayList<>()).add(eligibilityWrapper);
        }
    }

    /**
     * Acts only for position conditions that check the coupon limit, and only after a rule has
     * succeeded.
     */
    protected void setCouponEligibilityCouponCount(PartialResult<?> partialResult, EligibilityWrapper<?> eligibilityWrapper) {
        if (!PartialResultUtils.isPositionCondition(partialResult)) {
            return;
        }
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
        if (!positionPartialResult.isCheckCouponLimit()) {
            return;
        }
        // keep the maximum of the stored and the current eligibility count
        int maxEligibilityCount = Math.max(positionPartialResult.getMaxEligibilityCount(),
                positionPartialResult.getEligibilityCount());
        // Example: stored maximum 2 and current count 3 give a new maximum of 3.
        positionPartialResult.setMaxEligibilityCount(maxEligibilityCount);
        // The wrapper's applied count grows by the current eligibility count each time this runs.
        eligibilityWrapper.addCurrentCouponAppliedCount(positionPartialResult.getEligibilityCount());
    }

    /**
     * Interval passes take the threshold value, other passes the limit value;
     * getLimitAmountSimpleRule below follows the same rule for amounts.
     */
    protected BigDecimal getLimitQuantitySimpleRule(boolean usedForInterval, ThresholdPromotionConditionEligibility eligibility) {
        return usedForInterval ? eligibility.getThresholdQuantity() : eligibility.getLimitQuantity();
    }

    protected BigDecimal getLimitAmountSimpleRule(boolean usedForInterval, ThresholdPromotionConditionEligibility eligibility) {
        return usedForInterval ? eligibility.getThresholdAmount() : eligibility.getLimitAmount();
    }

    protected List<EligibilityWrapper<?>> getEligibilitiesForFragment(EligibilityRuleHandlerFragment fragment, boolean isIntervalCalculation,
                                                                      PartialResult<?> partialResult) {
        // Raw cast from the fragment's wildcard list type to the list type the apply methods
        // expect.
        return (List) fragment.getEligibilityWrappers(isIntervalCalculation, partialResult);
    }


}
