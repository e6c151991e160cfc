package com.mimetec.pricing_engine.api.rules;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

/**
 * Subcomponent of an {@link EligibilityRuleHandler}.
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface EligibilityRuleHandlerFragment extends PCEPlugin<PartialResult<?>> {

    /**
     * Returns the type of eligibility handled by this implementation.
     */
    EligibilityType getEligibilityType();

    /**
     * Returns the eligibility wrappers to be processed.
     *
     * @param forNext the eligibility used for forward calculations, n for n times or next position
     * @return the eligibility wrappers to be processed.
     */
    <T> T getEligibilityWrappers(final boolean forNext,
                                 PartialResult<?> promotionConditionContext);

    /**
     * Tells if mixing is forbidden for the eligibility.
     * @return true if mixing is forbidden.
     */
    boolean isMixingForbidden(final PromotionConditionEligibilitySO eligibility);
}
