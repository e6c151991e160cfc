/*
 * Base for the eligibility handler fragments. Each subclass names one eligibility type, and the
 * base uses it in two ways: to decide whether the fragment applies to a partial result, and to
 * fetch that result's eligibility list. The list is keyed by the type together with a
 * simple-or-interval classifier. Mixing is allowed unless a subclass overrides isMixingForbidden.
 */
package com.mimetec.pricing_engine.core.rules.handler.fragments;

import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.EligibilityRuleHandlerFragment;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

public abstract class AbstractEligibilityRuleHandlerFragment implements EligibilityRuleHandlerFragment {

    @Override
    public <T> T getEligibilityWrappers(final boolean isIntervalCalculation, final PartialResult<?> partialResult) {
        // The key pairs the classifier from resolveType with this fragment's type, so interval and
        // simple lists for the same type are looked up separately. The cast to the caller's T is
        // unchecked, so a wrong T fails only where the caller uses the value.
        return (T) partialResult.getEligibilityListFor(new EligibilityMixedKeyImpl(resolveType(isIntervalCalculation), getEligibilityType()), false);
    }

    /**
     * true maps to INTERVAL and false to SIMPLE; there is no third outcome.
     */
    private EligibilityTypeClassifier resolveType(final boolean isIntervalCalculation) {
        return isIntervalCalculation ? EligibilityTypeClassifier.INTERVAL : EligibilityTypeClassifier.SIMPLE;
    }

    @Override
    public boolean isMixingForbidden(final PromotionConditionEligibilitySO eligibility) {
        return false;
    }

    @Override
    public boolean supports(final PartialResult<?> partialResult) {
        // Stops at the first type that matches by is(). An empty list of types used in the
        // calculation makes the fragment unsupported.
        for (EligibilityType eligibilityType : partialResult.getEligibilityTypesUsedInRuleCalculation()) {
            if (getEligibilityType().is(eligibilityType)) {
                return true;
            }
        }
        return false;
    }
}
