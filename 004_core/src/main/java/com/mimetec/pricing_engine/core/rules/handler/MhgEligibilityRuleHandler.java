/*
 * Evaluates MHG promotion eligibilities against a partial result for position or transaction
 * conditions, with simple or interval eligibilities. The four apply entry points each pass a pair
 * of flags to applyRulesForMhglEligibilities. That method picks the matching eligibility list and
 * builds one working item bucket per eligibility. It stores those buckets in the
 * EligibilityCustomPartialResultValues held by the partial result, then sorts each bucket and runs
 * the inherited price-derivation rule. The next-interval entry points read that stored map back,
 * so they depend on an earlier pass having filled it. Every loop stops at the first eligibility
 * whose rule gives an invalid result.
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
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handling rules for MHG eligibilities.
 */
public class MhgEligibilityRuleHandler extends AbstractEligibilityRuleHandler {
    /**
     * Only passes the factory to the base handler; per-calculation data lives in the partial
     * result, not in this object.
     */
    public MhgEligibilityRuleHandler(PricingEngineObjectFactory objectFactory) {
        super(objectFactory);
    }

    /**
     * The four overrides map to the flag pair (isIntervalCalculation, isTransactionCondition):
     * simple position is (false, false), interval position (true, false), simple transaction
     * (false, true) and interval transaction (true, true).
     */
    @Override
    public boolean applyPositionRulesForSimpleEligibilities(Context context, PartialResult<?> partialResult) {
        return applyRulesForMhglEligibilities(false, false, context, partialResult);
    }

    @Override
    public boolean applyPositionRulesForIntervalEligibilities(Context context, PartialResult<?> partialResult) {
        return applyRulesForMhglEligibilities(true, false, context, partialResult);
    }

    @Override
    public boolean applyTransactionRulesForSimpleEligibilities(Context context, PartialResult<?> partialResult) {
        return applyRulesForMhglEligibilities(false, true, context, partialResult);
    }

    @Override
    public boolean applyTransactionRulesForIntervalEligibilities(Context context, PartialResult<?> partialResult) {
        return applyRulesForMhglEligibilities(true, true, context, partialResult);
    }

    /**
     * Both next-interval overrides differ only in the isTransactionCondition flag they pass on.
     */
    @Override
    public boolean applyNextPositionIntervalRulesForEligibility(Context context, PartialResult<?> partialResult) {
        return applyNextIntervalRulesForEligibility(context, partialResult, false);
    }

    @Override
    public boolean applyNextTransactionIntervalRulesForEligibility(Context context, PartialResult<?> partialResult) {
        return applyNextIntervalRulesForEligibility(context, partialResult, true);
    }

    /**
     * supports compares each eligibility type recorded on the partial result against this MSTR
     * value through is().
     */
    public EligibilityType getEligibilityType() {
        return EligibilityTypeEnum.MSTR;
    }

    /**
     * Returns false as soon as one eligibility fails and true once all have passed. An empty
     * eligibility list also gives true, because the custom value is created during aggregation and
     * the loop never runs.
     */
    protected boolean applyRulesForMhglEligibilities(boolean isIntervalCalculation, boolean isTransactionCondition,
            Context context, PartialResult<?> partialResult) {

        // get the eligibilities of the type MHG
        List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>>
            eligibilityWrappers = getEligibilityWrappers(isIntervalCalculation, partialResult);

        // fill specific eligibility buckets into the custom partial result values
        aggregateItemBucketsForEligibilities(context, partialResult, eligibilityWrappers);

        EligibilityCustomPartialResultValues
            eligibilityCustomPartialResultValues = partialResult.getCustomPartialResultValue(
                EligibilityCustomPartialResultValues.class);

        // A missing custom value is treated as an invalid result rather than an empty match.
        if (eligibilityCustomPartialResultValues == null) {
            return false;
        }

        Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>>
            workingItemBucketMap = eligibilityCustomPartialResultValues.getWorkingItemBucketMap();

        // make sure, ALL items which are already matched by any eligibility are excluded
        List<Bucket<NormalizedItem>> workingItemBuckets = new ArrayList<Bucket<NormalizedItem>>();
        // This snapshot holds every bucket in the shared map, including buckets stored by earlier
        // calls with other flags. The sorter can therefore see items claimed by any eligibility,
        // not only MHG ones from this pass.
        workingItemBuckets.addAll(workingItemBucketMap.values());

        EligibilityMatchingItemBucketSorter eligibilityMatchingItemBucketSorter
            = partialResult.getPartialResultBase().getEligibilityMatchingItemBucketSorter();

        for (EligibilityWrapper<MHGPromotionConditionEligibilitySO> eligibilityWrapper : eligibilityWrappers) {
            MHGPromotionConditionEligibilitySO mhgEligibility = eligibilityWrapper.getEligibility();

            // Both limits are chosen by the base class according to whether this is an interval
            // calculation.
            BigDecimal limitQuantity = getLimitQuantitySimpleRule(isIntervalCalculation, mhgEligibility);
            BigDecimal limitAmount = getLimitAmountSimpleRule(isIntervalCalculation, mhgEligibility);

            // The map is keyed by wrapper, so a wrapper put there during aggregation finds its own
            // bucket here.
            Bucket<NormalizedItem> normalizedItemBucket = workingItemBucketMap.get(eligibilityWrapper);

            // Each bucket is sorted against all working buckets before its rule runs, so the rule
            // sees items in the sorter's order.
            eligibilityMatchingItemBucketSorter.sortItemBucket(normalizedItemBucket, workingItemBuckets);

            if (isTransactionCondition) {
                // True only when the eligibility's single-item threshold flag is set; see
                // isMixingForbidden below.
                boolean mixingForbidden = isMixingForbidden(mhgEligibility);

                boolean resultValid = applySimplePriceDerivationTransactionRule(context, partialResult,
                    normalizedItemBucket, mhgEligibility.getThresholdTypeCode(), mhgEligibility.getThresholdQuantity(),
                    limitQuantity, mhgEligibility.getThresholdAmount(), limitAmount, mixingForbidden);

                // Transaction results go through checkResultValid together with the eligibility
                // ID, whereas the position branch tests the flag directly.
                if (!checkResultValid(resultValid, partialResult, mhgEligibility.getInternalEligibilityID())) {
                    return false;
                }
            } else {
                // Position rules receive the wrapper and the eligibility itself instead of the
                // separate threshold values the transaction rule takes.
                boolean resultValid = applySimplePriceDerivationPositionRule(context, partialResult, eligibilityWrapper,
                    mhgEligibility, normalizedItemBucket, isIntervalCalculation, limitQuantity, limitAmount);

                // if result could/should no longer be valid, we can immediately stop
                // (doesn't make sense to evaluate further eligibilities)
                if (!resultValid) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Always uses the interval eligibility list and never rebuilds buckets; it relies on the map
     * filled by an earlier interval pass. With an empty list it returns the initial true.
     */
    protected boolean applyNextIntervalRulesForEligibility(Context context, PartialResult<?> partialResult,
                boolean isTransactionCondition) {
        boolean resultValid = true;

        EligibilityCustomPartialResultValues
            eligibilityCustomPartialResultValues = partialResult.getCustomPartialResultValue(
                EligibilityCustomPartialResultValues.class);

        if (eligibilityCustomPartialResultValues == null) {
            return false;
        }

        Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>>
            workingItemBucketMap = eligibilityCustomPartialResultValues.getWorkingItemBucketMap();

        List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>>
            eligibilityWrappers = getEligibilityWrappers(true, partialResult);

        for (EligibilityWrapper<MHGPromotionConditionEligibilitySO> eligibilityWrapper : eligibilityWrappers) {
            MHGPromotionConditionEligibilitySO mhgEligibility = eligibilityWrapper.getEligibility();

            Bucket<NormalizedItem> normalizedItemBucket = workingItemBucketMap.get(eligibilityWrapper);

            // A wrapper without a stored bucket ends the whole call with false, just like a failed
            // rule.
            if (normalizedItemBucket != null) {

                // Calls the inherited six-argument overload of the same name, which does the
                // per-eligibility work.
                resultValid = applyNextIntervalRulesForEligibility(context, partialResult, eligibilityWrapper,
                    mhgEligibility, isTransactionCondition, normalizedItemBucket);

                // if result could/should no longer be valid, we can immediately stop
                // (doesn't make sense to evaluate further eligibilities)
                if (!resultValid) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return resultValid;
    }

    /**
     * Builds the buckets in a local map and then merges them with putAll. Entries for the same
     * wrapper are replaced, while entries for other wrappers from earlier calls stay in the shared
     * map.
     */
    private void aggregateItemBucketsForEligibilities(Context context, PartialResult<?> partialResult,
            List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>> eligibilityWrappers) {

        Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>,
                Bucket<NormalizedItem>> workingItemBucketMap = new HashMap<>();

        for (EligibilityWrapper<MHGPromotionConditionEligibilitySO> eligibilityWrapper : eligibilityWrappers) {
            Bucket<NormalizedItem> itemBucket = PartialResultUtils.getWorkingItemBucket(context,
                partialResult, eligibilityWrapper, true);

            // also put the link to the eligibility wrapper into it
            workingItemBucketMap.put(eligibilityWrapper, itemBucket);
        }

        EligibilityCustomPartialResultValues
            eligibilityCustomPartialResultValues = partialResult.getCustomPartialResultValue(
            EligibilityCustomPartialResultValues.class);

        // Creates and registers the custom value on first use, so later passes and the
        // next-interval methods share one map.
        if (eligibilityCustomPartialResultValues == null) {
            eligibilityCustomPartialResultValues = new EligibilityCustomPartialResultValues();
            partialResult.addCustomPartialResultValue(eligibilityCustomPartialResultValues);
        }

        eligibilityCustomPartialResultValues.getWorkingItemBucketMap().putAll(workingItemBucketMap);
    }

    private List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>> getEligibilityWrappers(
            boolean isIntervalCalculation, PartialResult<?> partialResult) {
        // Interval calculations use the MHG interval list; all other calls use the simple list.
        if (isIntervalCalculation) {
            return partialResult.getMhgIntervalEligibilityList();
        } else {
            return partialResult.getMhgSimpleEligibilityList();
        }
    }

    /**
     * Returns true at the first recorded type that matches; an empty collection gives false.
     */
    @Override
    public boolean supports(PartialResult<?> partialResult) {

        for (EligibilityType eligibilityType : partialResult.getEligibilityTypesUsedInRuleCalculation()) {
            if (getEligibilityType().is(eligibilityType)) {
                return true;
            }
        }

        // never found an MSTR eligibility type
        return false;
    }

    @Override
    public boolean isMixingForbidden(PromotionConditionEligibilitySO eligibility) {

        // Any eligibility that is not MHG-typed allows mixing.
        if (eligibility instanceof MHGPromotionConditionEligibilitySO) {
            MHGPromotionConditionEligibilitySO mhgEligibility = (MHGPromotionConditionEligibilitySO) eligibility;

            // if THRESHOLD_FOR_SINGLE_ITEM is set, mixing is forbidden (means that the
            // quantity thresholds only count for one material)
            // Mixing is allowed if THRESHOLD_FOR_SINGLE_ITEM is not set
            return mhgEligibility.getThresholdForSingleItemFlag();
        } else {
            return false;
        }
    }
}
