/*
 * Orders eligibility wrappers through a chain of checks: wrapper, eligibility, internal
 * eligibility ID, resolved promotion condition, and finally promotion ID with internal eligibility
 * ID as the tie-break. At every level a null value sorts before a non-null one. The condition for
 * an eligibility is looked up in the context's map keyed by eligibility ID, using the parent ID
 * for child eligibilities. The context is supplied at construction and read on every comparison
 * that gets that far.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;

import java.util.Comparator;

public class PromotionConditionEligibilityIDComparator implements Comparator<EligibilityWrapper<?>> {

    private Context context;

    public PromotionConditionEligibilityIDComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(EligibilityWrapper<?> eligibilityWrapper1, EligibilityWrapper<?> eligibilityWrapper2) {
        // Each helper returns a decided result, or null when both values are present and the next
        // level must decide.
        Integer x = compareEligibilityWrapper(eligibilityWrapper1, eligibilityWrapper2);
        if (x != null) {
            return x;
        }

        PromotionConditionEligibilitySO eligibility1 = eligibilityWrapper1.getEligibility();
        PromotionConditionEligibilitySO eligibility2 = eligibilityWrapper2.getEligibility();

        x = compareEligibility(eligibility1, eligibility2);
        if (x != null) {
            return x;
        }

        Long eligibilityID1 = eligibility1.getInternalEligibilityID();
        Long eligibilityID2 = eligibility2.getInternalEligibilityID();

        x = compareInternalEligibilityID(eligibilityID1, eligibilityID2);
        if (x != null) {
            return x;
        }

        PromotionConditionWrapper condition1;
        PromotionConditionWrapper condition2;

        // Both internal eligibility IDs are known to be non-null here, which the equals call in
        // the lookup relies on.
        condition1 = getPromotionConditionByEligibility(eligibility1);
        condition2 = getPromotionConditionByEligibility(eligibility2);

        x = compareCondition(condition1, condition2);
        if (x != null) {
            return x;
        }

        Long promotionID1 = condition1.getPromotionCondition().getPromotionID();
        Long promotionID2 = condition2.getPromotionCondition().getPromotionID();

        return comparePromotionID(eligibilityID1, eligibilityID2, promotionID1, promotionID2);
    }

    /**
     * Equal promotion IDs fall back to the internal eligibility IDs, which the earlier check
     * guarantees are non-null. Example: promotions 5 and 5 with eligibilities 12 and 7 give a
     * positive result.
     */
    private int comparePromotionID(Long eligibilityID1, Long eligibilityID2, Long promotionID1, Long promotionID2) {
        if (promotionID1 == null) {
            return promotionID2 == null ? 0 : -1;
        }

        if (promotionID2 == null) {
            return 1;
        }

        if (promotionID1.compareTo(promotionID2) == 0) {
            return eligibilityID1.compareTo(eligibilityID2);
        }

        return promotionID1.compareTo(promotionID2);
    }

    /**
     * Gives a result only when at least one condition is null (a missing map entry); otherwise
     * returns null so the promotion IDs decide.
     */
    private Integer compareCondition(PromotionConditionWrapper condition1,
            PromotionConditionWrapper condition2) {
        if (condition1 == null) {
            return condition2 == null ? 0 : -1;
        }

        if (condition2 == null) {
            return 1;
        }

        return null;
    }

    private Integer compareInternalEligibilityID(Long eligibilityID1,
            Long eligibilityID2) {
        if (eligibilityID1 == null) {
            return eligibilityID2 == null ? 0 : -1;
        }

        if (eligibilityID2 == null) {
            return 1;
        }

        return null;
    }

    private Integer compareEligibility(PromotionConditionEligibilitySO eligibility1,
            PromotionConditionEligibilitySO eligibility2) {

        if (eligibility1 == null) {
            return eligibility2 == null ? 0 : -1;
        }

        if (eligibility2 == null) {
            return 1;
        }

        return null;
    }

    private Integer compareEligibilityWrapper(EligibilityWrapper<?> eligibilityWrapper1,
            EligibilityWrapper<?> eligibilityWrapper2) {
        if (eligibilityWrapper1 == null) {
            return eligibilityWrapper2 == null ? 0 : -1;
        }

        if (eligibilityWrapper2 == null) {
            return 1;
        }

        return null;
    }

    protected PromotionConditionWrapper getPromotionConditionByEligibility(PromotionConditionEligibilitySO eligibility) {
        Long eligibilityID = null;
        // A parent ID that is set and differs from the internal ID redirects the lookup. Example:
        // internal 8 with parent 3 looks up 3; internal 3 with parent 3, or parent null, looks up
        // the internal ID.
        if (eligibility.getParentEligibilityID() != null && !eligibility.getInternalEligibilityID().equals(eligibility.getParentEligibilityID())) {
            eligibilityID = eligibility.getParentEligibilityID();

        } else {
            eligibilityID = eligibility.getInternalEligibilityID();
        }

        // No entry for the ID gives a null condition, which compareCondition orders before present
        // ones.
        return context.getPromotionConditionContext().getPromotionConditionMapByEligibilityID().get(eligibilityID);
    }
}
