/*
 * Holds eligibility state kept per partial result. It maps each eligibility wrapper to its working
 * item bucket and keeps the summary results triggered for eligibility and for calculation. It also
 * keeps the summary results matching this eligibility and the fulfilled interval eligibilities
 * grouped by root eligibility ID. The getters return the live collections, so callers fill them in
 * place.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.CustomPartialResultValues;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EligibilityPartialResultValues implements CustomPartialResultValues {

    private Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>> workingItemBucketMap = new HashMap<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>>();

    private Set<LineItemSummaryResult> triggeredLineItemSummaryResultsForEligibility = new HashSet<LineItemSummaryResult>();

    private Set<LineItemSummaryResult> triggeredLineItemSummaryResultsForCalculation = new HashSet<LineItemSummaryResult>();

    // the lineItemSummaryResultList with items which match this eligibility
    private Set<LineItemSummaryResult> matchingLineItemSummaryResultList = new HashSet<LineItemSummaryResult>();

 // Fulfilled eligibilities identified as necessary for an interval processing for ROOT ID - <root eligID -> EligibilitiesInInterval>
    private Map<Long, List<EligibilityWrapper<?>>> fulfilledEligibilitiesInIntervalByParentID = new HashMap<Long, List<EligibilityWrapper<?>>>();

    public EligibilityPartialResultValues() {

    }

    /**
     * Used only by cloneResult. It takes the given map object as its bucket map, and the other
     * collections start empty.
     */
    private EligibilityPartialResultValues(Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>> workingItemBucketMap) {
        this.workingItemBucketMap = workingItemBucketMap;
    }

    /**
     * The clone shares the same working bucket map object with this instance, so a bucket added
     * through either one is visible in both. The three sets and the interval map of the clone
     * start empty rather than copied.
     */
    @Override
    public EligibilityPartialResultValues cloneResult() {
        EligibilityPartialResultValues eligibilityPartialResultValues = new EligibilityPartialResultValues(workingItemBucketMap);
        return eligibilityPartialResultValues;
    }

    public Map<EligibilityWrapper<? extends PromotionConditionEligibilitySO>, Bucket<NormalizedItem>> getWorkingItemBucketMap() {
        return workingItemBucketMap;
    }

    public Set<LineItemSummaryResult> getTriggeredLineItemSummaryResultsForCalculation() {
        return triggeredLineItemSummaryResultsForCalculation;
    }
    public Set<LineItemSummaryResult> getTriggeredLineItemSummaryResultsForEligibility() {
        return triggeredLineItemSummaryResultsForEligibility;
    }

    public Set<LineItemSummaryResult> getMatchingLineItemSummaryResultList() {
        return matchingLineItemSummaryResultList;
    }

    public Map<Long, List<EligibilityWrapper<?>>> getFulfilledEligibilitiesInIntervalByParentID() {
        return fulfilledEligibilitiesInIntervalByParentID;
    }

}
