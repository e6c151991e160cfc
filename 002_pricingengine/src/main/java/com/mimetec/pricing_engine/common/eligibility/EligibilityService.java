package com.mimetec.pricing_engine.common.eligibility;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

import java.util.List;

/**
 * Parses eligibilities for a promotion.
 */
public interface EligibilityService {
    /**
     * Parses eligibilities.
     * @param context calculation context
     * @param ongoingPromotion current promotion
     * @param promotionConditionId used to find / parse correct eligibilities
     */
    void parseEligibilities(Context context, PartialResult<?> ongoingPromotion, Long promotionConditionId);

    /**
     * Returns a number of eligibilities assigned to given partial result's first rule position.
     * @param ongoingPromotion partial promotion result
     * @param onlyFulfilled set to true to include only fulfilled eligibilities
     * @return number of eligibilities
     */
    int getPartialResultPositionEligibilitiesCount(PartialResult<?> ongoingPromotion, boolean onlyFulfilled);

    /**
     * Returns distinct list of eligibility types used in rules calculation which are found in given partial result's eligibility wrappers.
     *
     * @param ongoingPromotion partial result promotion for which types are to be determined
     * @return list of distinct eligibility types
     */
    List<EligibilityType> getEligibilityTypesUsedInRuleCalculation(PartialResult<?> ongoingPromotion);
}
