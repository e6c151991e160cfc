/*
 * Checks, as a condition validator ordered at 6000, whether a partial result's condition rule fits
 * the eligibility that its promotion condition points to. The eligibility wrapper is looked up by
 * the condition's internal eligibility ID in the promotion condition context's eligibility map.
 * Then the eligibility and rule types are compared: an ordinary eligibility accepts only rules
 * that are not of the additional price type. An additional-price-type eligibility needs an
 * additional-price-type rule that is line-item related and uses the normal rebate discount method.
 * supports accepts every wrapper, so this check applies to all conditions.
 */
package com.mimetec.pricing_engine.core.calculation.validator;

import com.mimetec.pricing_engine.api.calculation.ConditionValidator;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.DiscountMethodCodeEnum;

import org.springframework.core.annotation.Order;

/**
 * Executes filter on the {@link PartialResult}. Validation based on the additional price type of eligibility and rule.
 * Invalidates partial result if an additional price type rule is not allowed for the condition.
 */
@Order(6000)
public class AdditionalPriceTypeConditionAllowedValidator implements ConditionValidator {


    @Override
    public boolean isConditionValid(Context context, PartialResult<?> partialResult) {
        // A missing context, partial result or rule makes the condition invalid instead of letting
        // it pass.
        if (context == null || partialResult == null || partialResult.getConditionRule() == null) {
            return false;
        }
        Long eligibilityID = partialResult.getConditionWrapper().getPromotionCondition().getInternalEligibilityID();
        EligibilityWrapper<?> eligibilityWrapper = context.getPromotionConditionContext().
                getPromotionConditionEligibilityMapByID().get(eligibilityID);

        // An eligibility ID with no entry in the map invalidates the result.
        if (eligibilityWrapper == null) {
            return false;
        }

        PromotionConditionEligibilitySO eligibility = eligibilityWrapper.getEligibility();
        PromotionConditionRuleSO rule = partialResult.getConditionRule();

        boolean isAdditionalPriceTypeEligibility = eligibility instanceof AdditionalPriceTypePromotionConditionEligibilitySO;
        boolean isAdditionalPriceTypeRule = rule instanceof AdditionalPriceTypePromotionConditionRuleSO;

        // For an eligibility that is not of the additional price type, the result is valid exactly
        // when the rule is not of that type either.
        if (!isAdditionalPriceTypeEligibility) {
            return !isAdditionalPriceTypeRule;
        }


        // For example, an additional-price-type eligibility with a line-item related
        // additional-price-type rule whose discount method is normal rebate passes, while the same
        // rule with any other discount method fails.
        return isAdditionalPriceTypeRule
                && PromotionConditionRuleUtils.isLineItemRelatedCondition(rule)
                && DiscountMethodCodeEnum.NORMAL_REBATE.is(rule.getDiscountMethodCode());

    }

    @Override
    public String getInvalidationReason() {
        return "Additional price type rule is not allowed for the condition";
    }

    @Override
    public boolean supports(PromotionConditionWrapper delimiter) {
        return true;
    }

    
}
