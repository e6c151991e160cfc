/*
 * Runs the pricing rules for item eligibilities on a partial result, for transaction and position
 * conditions, each in simple and interval form. Every public rule method fixes two flags and
 * delegates to one of two shared routines. The simple/interval routine first builds a working item
 * bucket for each eligibility. It stores these buckets in an EligibilityCustomPartialResultValues
 * map attached to the partial result. It then sorts and evaluates each bucket in list order,
 * stopping at the first failure. The next-interval routine only reads that stored map, so it
 * depends on an earlier simple or interval run having filled it for every interval eligibility.
 */
package com.mimetec.pricing_engine.core.rules.handler;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.impl.result.EligibilityCustomPartialResultValues;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the simple pricing for item eligibilities. Handles transaction
 * and position rules for simple and interval eligibilities
 */
public class ItemEligibilityRuleHandler extends AbstractEligibilityRuleHandler{

    public ItemEligibilityRuleHandler(PricingEngineObjectFactory objectFactory) {
        super(objectFactory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean applyTransactionRulesForSimpleEligibilities(Context context, PartialResult<?> partialResult) {
        // The first flag selects interval (true) or simple (false) eligibilities; the second
        // selects the transaction rule (true) or the position rule (false), so this call means
        // simple eligibilities under the transaction rule.
        return applySimpleRulesForItemEligibilities(false, true, context, partialResult);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean applyTransactionRulesForIntervalEligibilities(Context context, PartialResult<?> partialResult) {
        return applySimpleRulesForItemEligibilities(true, true, context, partialResult);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean applyPositionRulesForSimpleEligibilities(Context context, PartialResult<?> positionPartialResult) {
        return applySimpleRulesForItemEligibilities(false, false, context, positionPartialResult);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean applyPositionRulesForIntervalEligibilities(Context context, PartialResult<?> positionPartialResult) {
        return applySimpleRulesForItemEligibilities(true, false, context, positionPartialResult);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean applyNextPositionIntervalRulesForEligibility(Context context, PartialResult<?> partialResult) {
        // Passing false runs the next-interval step under the position rule; the transaction
        // variant below passes true.
        return applyNextIntervalRulesForEligibility(context, partialResult, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean applyNextTransactionIntervalRulesForEligibility(Context context, PartialResult<?> partialResult) {
        return applyNextIntervalRulesForEligibility(context, partialResult, true);
    }

    /**
     * {@inheritDoc}
     */
    public EligibilityType getEligibilityType() {
        // supports compares this type against the eligibility types used in the rule calculation.
        return EligibilityTypeEnum.ITEM;
    }

    /**
     * Is responsible of executing the calculation for item simple and interval promotion eligibilities
     *
     * @param isIntervalCalculation is this partial calculation an interval partial calculation or a
     * simple eligibility partial calculation
     * @param isTransactionCondition is this partial calculation executed for the transaction rule or for
     * the position rule?
     * @param context the calculation context
     * @param partialResult the partial result
     * @return the success or failure of the calculation
     */
    protected boolean applySimpleRulesForItemEligibilities(boolean isIntervalCalculation,
                                                           boolean isTransactionCondition,
                                                           Context context,
                                                           PartialResult<?> partialResult) {
        // With isIntervalCalculation true this is the item interval eligibility list, otherwise
        // the item simple eligibility list.
        List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> eligibilityWrappers = getEligibilityWrappers(isIntervalCalculation, partialResult);
        // First aggregate all item buckets according to the eligibility conditions.
        aggregateItemBucketsForEligibilities(context, partialResult, eligibilityWrappers);

        // get the item buckets
        EligibilityCustomPartialResultValues eligibilityCustomPartialResultValues = (EligibilityCustomPartialResultValues)partialResult.getCustomPartialResultValue(EligibilityCustomPartialResultValues.class);
        // Returns false without evaluating any eligibility when no eligibility values can be read
        // from the partial result.
        if(eligibilityCustomPartialResultValues == null) {
            return false;
        }
        // The map is keyed by eligibility wrapper and also keeps entries merged in by earlier
        // calls on the same partial result, not just this call's eligibilities.
        Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>> workingItemBucketMap = eligibilityCustomPartialResultValues.getWorkingItemBucketMap();

        // store all your buckets in one list to have an easy access
        List<Bucket<NormalizedItem>> workingItemBuckets = new ArrayList<Bucket<NormalizedItem>>();
        // The copy holds every working bucket in the map, so the sorter can weigh the current
        // bucket against the buckets of all other eligibilities.
        workingItemBuckets.addAll(workingItemBucketMap.values());

        EligibilityMatchingItemBucketSorter eligibilityMatchingItemBucketSorter = partialResult.getPartialResultBase().getEligibilityMatchingItemBucketSorter();
        for (EligibilityWrapper<ItemPromotionConditionEligibilitySO> eligibilityWrapper : eligibilityWrappers) {
            ItemPromotionConditionEligibilitySO itemEligibility = eligibilityWrapper.getEligibility();
            // Both limits come from the parent class, and the interval flag decides which limit of
            // the eligibility applies.
            BigDecimal limitQuantity = getLimitQuantitySimpleRule(isIntervalCalculation, itemEligibility);
            BigDecimal limitAmount = getLimitAmountSimpleRule(isIntervalCalculation, itemEligibility);

            // Every wrapper in this list was just put into the map by the aggregation step, so the
            // lookup finds the bucket built for it.
            Bucket<NormalizedItem> itemBucket = workingItemBucketMap.get(eligibilityWrapper);

            // Begin: prioritizing the matching items
            eligibilityMatchingItemBucketSorter.sortItemBucket(itemBucket, workingItemBuckets);
            // End: prioritization
            if (isTransactionCondition) {
                // The mixing rule of the eligibility is passed to the transaction rule together
                // with its threshold type, quantities and amounts.
                boolean mixingForbidden = isMixingForbidden(itemEligibility);
                boolean resultValid = applySimplePriceDerivationTransactionRule(context, partialResult, itemBucket,
                    itemEligibility.getThresholdTypeCode(), itemEligibility.getThresholdQuantity(), limitQuantity,
                    itemEligibility.getThresholdAmount(), limitAmount, mixingForbidden);
                // The transaction outcome goes through checkResultValid with the eligibility's
                // internal ID; the position outcome below is used directly. In both cases the
                // first failure ends the loop and the remaining eligibilities are not evaluated.
                if (!checkResultValid(resultValid, partialResult, itemEligibility.getInternalEligibilityID())) {
                    return false;
                }
            } else {
                boolean resultValid = applySimplePriceDerivationPositionRule(context, partialResult, eligibilityWrapper,
                    itemEligibility, itemBucket, isIntervalCalculation, limitQuantity, limitAmount);

                if (!resultValid) {
                    return false;
                }
            }
        }
        // Reached only when every eligibility passed; an empty eligibility list also returns true.
        return true;
    }

    /**
     * Is responsible of executing the calculation for interval item promotion eligibilities
     *
     * @param context the calculation context
     * @param partialResult the partial result
     * @param isTransactionCondition is this calculation performed for the transaction rule?
     * @return the success or failure of the calculation
     */
    protected boolean applyNextIntervalRulesForEligibility(Context context,
                                                           PartialResult<?> partialResult,
                                                           boolean isTransactionCondition) {

        // Stays true if the interval list is empty, so the method then succeeds without doing any
        // work.
        boolean resultValid = true;

        EligibilityCustomPartialResultValues eligibilityCustomPartialResultValues = (EligibilityCustomPartialResultValues)partialResult.getCustomPartialResultValue(EligibilityCustomPartialResultValues.class);
        if(eligibilityCustomPartialResultValues == null) {
            return false;
        }

        Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>> workingItemBucketMap = eligibilityCustomPartialResultValues.getWorkingItemBucketMap();
        // Only interval eligibilities take part in the next-interval step, whatever the
        // transaction flag says.
        List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> eligibilityWrappers = getEligibilityWrappers(true, partialResult);
        for (EligibilityWrapper<ItemPromotionConditionEligibilitySO> eligibilityWrapper : eligibilityWrappers) {
            ItemPromotionConditionEligibilitySO itemEligibility = eligibilityWrapper.getEligibility();
            Bucket<NormalizedItem> normalizedItemBucket = workingItemBucketMap.get(eligibilityWrapper);
            // A bucket is present only if an earlier run aggregated buckets for this wrapper; a
            // missing bucket makes the whole step fail.
            if(normalizedItemBucket != null) {
                // Delegates to the parent's six-argument overload, which works on this
                // eligibility's stored bucket.
                resultValid = applyNextIntervalRulesForEligibility(context, partialResult, eligibilityWrapper, itemEligibility, isTransactionCondition, normalizedItemBucket);
                if (!resultValid) {
                    return false;
                }
            } else { //should not normally happen
                return false;
            }
        }
        return resultValid;
    }

    /**
     * Both lists are cast through a raw List, so their elements are treated as item eligibility
     * wrappers with no check.
     */
    private List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> getEligibilityWrappers(boolean isIntervalCalculation, PartialResult<?> partialResult) {
        if(isIntervalCalculation) {
            return (List) partialResult.getItemIntervalEligibilityList();
        } else {
            return (List) partialResult.getItemSimpleEligibilityList();
        }
    }

    private void aggregateItemBucketsForEligibilities(Context context, PartialResult<?>  partialResult, List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> eligibilityWrappers) {
        // Buckets are collected in a new map first and then merged, so a wrapper already present
        // gets its bucket replaced while entries for other wrappers stay.
        Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>> workingItemBucketMap = new HashMap<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>>();
        for (EligibilityWrapper<ItemPromotionConditionEligibilitySO> eligibilityWrapper : eligibilityWrappers) {
            Bucket<NormalizedItem> itemBucket = PartialResultUtils.getWorkingItemBucket(context, partialResult, eligibilityWrapper, true);
            workingItemBucketMap.put(eligibilityWrapper, itemBucket);

        }
        // The values object is created and registered only once per partial result, so later calls
        // and the next-interval step see the same map.
        EligibilityCustomPartialResultValues eligibilityCustomPartialResultValues = (EligibilityCustomPartialResultValues)partialResult.getCustomPartialResultValue(EligibilityCustomPartialResultValues.class);
        if(eligibilityCustomPartialResultValues == null) {
            eligibilityCustomPartialResultValues = new EligibilityCustomPartialResultValues();
            partialResult.addCustomPartialResultValue(eligibilityCustomPartialResultValues);
        }
        eligibilityCustomPartialResultValues.getWorkingItemBucketMap().putAll(workingItemBucketMap);
    }

    @Override
    public boolean supports(PartialResult<?> partialResult) {
        // Returns true as soon as one used eligibility type matches ITEM through is(); if no types
        // are used, the result is false.
        for (EligibilityType eligibilityType : partialResult.getEligibilityTypesUsedInRuleCalculation()) {
            if(getEligibilityType().is(eligibilityType)) {
                return true;
            }
        }
        return false;
    }

}
