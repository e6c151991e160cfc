/*
 * Eligibility fragment for the MSET type. It forbids mixing exactly when a merchandise-set
 * eligibility has its own mixing-forbidden flag set.
 */
package com.mimetec.pricing_engine.core.rules.handler.fragments;

import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import org.springframework.core.annotation.Order;

/**
 * Order 3000 puts this fragment between the 2000 and 5000 fragments.
 */
@Order(3000)
public class MerchandiseSetEligibilityRuleHandlerFragment extends AbstractEligibilityRuleHandlerFragment {

    @Override
    public EligibilityType getEligibilityType() {
        return EligibilityTypeEnum.MSET;
    }

    @Override
    public boolean isMixingForbidden(final PromotionConditionEligibilitySO eligibility) {
        // Any other eligibility subclass, or null, fails instanceof and falls through to false, so
        // only merchandise-set conditions can forbid mixing.
        if (eligibility instanceof MerchandiseSetPromotionConditionEligibilitySO) {
            MerchandiseSetPromotionConditionEligibilitySO merchSetEligibility = (MerchandiseSetPromotionConditionEligibilitySO) eligibility;
            return merchSetEligibility.isMixingForbidden();
        }
        return false;
    }
}
