package com.mimetec.pricing_engine.core.calculation.validator;

import com.mimetec.pricing_engine.api.calculation.ConditionValidator;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.DiscountMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationTypeEnum;

import java.util.HashSet;
import java.util.Set;

import org.springframework.core.annotation.Order;

/**
 * Executes filter on the {@link PartialResult}. Validation based on whether a Mix&Match rule is allowed for the condition.
 * Invalidates partial result if the rule is not line item related, the eligibilities do not fit or the combination code is invalid.
 */
@Order(5000)
public class MixAndMatchConditionAllowedValidator implements ConditionValidator {


    @Override
    public boolean isConditionValid(Context context, PartialResult<?> partialResult) {
        if (context == null || partialResult == null || partialResult.getConditionRule() == null) {
            return false;
        }
        PromotionConditionRuleSO rule = partialResult.getConditionRule();
        if (!(rule instanceof MixAndMatchPromotionConditionRuleSO)) {
            return true;
        }
        if (!PromotionConditionRuleUtils.isLineItemRelatedCondition(rule)) {
            return false;
        }
        Long eligibilityID = partialResult.getConditionWrapper().getPromotionCondition().getInternalEligibilityID();
        EligibilityWrapper<?> eligibilityWrapper = context.getPromotionConditionContext().
                getPromotionConditionEligibilityMapByID().get(eligibilityID);

        Set<EligibilityType> eligibilityTypesOfCondition = new HashSet<EligibilityType>();
        Set<CombinationCode> combinationEligibilityTypesOfCondition = new HashSet<CombinationCode>();

        checkEligibilityForMixAndMatch(context, eligibilityWrapper, eligibilityTypesOfCondition, combinationEligibilityTypesOfCondition);

        return hasRequiredEligibilityType(eligibilityTypesOfCondition) &&
                !hasItemOrEligibility(combinationEligibilityTypesOfCondition) &&
                this.isMixAndMatchCombinationCodeValid((MixAndMatchPromotionConditionRuleSO) rule);

    }

    /**
     * Checks whether or not the given combinations contain an {@link CombinationCodeEnum#ITEM_OR}.
     *
     * @param combinationEligibilityTypesOfCondition Combinations to check
     * @return <code>true</code> if an {@link CombinationCodeEnum#ITEM_OR} is contained
     */
    private boolean hasItemOrEligibility(Set<CombinationCode> combinationEligibilityTypesOfCondition) {
        return combinationEligibilityTypesOfCondition.contains(CombinationCodeEnum.ITEM_OR);
    }

    /**
     * Checks whether the types codes contain at least one type code which is fulfilling the {@link #hasRequiredEligibilityType(EligibilityType) required type}.
     *
     * @param typeCodes Type codes to check
     * @return <code>true</code> if there is at least on type code which could fulfill the requirements
     */
    protected boolean hasRequiredEligibilityType(Set<EligibilityType> typeCodes) {
        for (EligibilityType typeCode : typeCodes) {
            if (hasRequiredEligibilityType(typeCode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if this single type code could fulfill the requirements
     * Requirements: {@link EligibilityTypeEnum#ITEM}, {@link EligibilityTypeEnum#MSET}, {@link EligibilityTypeEnum#MSTR} and {@link EligibilityTypeEnum#MACP}
     *
     * @param typeCode the type code to check
     * @return <code>true</code> the type codes fulfill the requirements
     */
    protected boolean hasRequiredEligibilityType(EligibilityType typeCode) {
        return EligibilityTypeEnum.ITEM.is(typeCode) ||
                EligibilityTypeEnum.MSET.is(typeCode) ||
                EligibilityTypeEnum.MSTR.is(typeCode) ||
                EligibilityTypeEnum.MACP.is(typeCode);
    }

    /**
     * Iterates recursively through all eligibilities to collect all used eligibilities.
     *
     * @param context                           Context object holding processed data
     * @param eligibilityWrapper                Current eligibility wrapper to process
     * @param eligibilityTypesOfCondition       Set to holds all collected eligibility types
     * @param combinationEligibilityTypesOfCondition  Set to collect all used combination codes
     */
    private void checkEligibilityForMixAndMatch(Context context, EligibilityWrapper<?> eligibilityWrapper,
                                                Set<EligibilityType> eligibilityTypesOfCondition, Set<CombinationCode> combinationEligibilityTypesOfCondition) {
        if (eligibilityWrapper == null || eligibilityWrapper.getEligibility() == null) {
            return;
        }

        PromotionConditionEligibilitySO eligibility = eligibilityWrapper.getEligibility();

        if (eligibility instanceof CombinationPromotionConditionEligibilitySO) {
            CombinationPromotionConditionEligibilitySO combinationEligibility = (CombinationPromotionConditionEligibilitySO) eligibility;
            combinationEligibilityTypesOfCondition.add(combinationEligibility.getCombinationCode());
            for (EligibilityWrapper<?> childEligibility : EligibilityUtils.findChildEligibilities(context, combinationEligibility)) {
                checkEligibilityForMixAndMatch(context, childEligibility, eligibilityTypesOfCondition, combinationEligibilityTypesOfCondition);
            }
        } else {
            eligibilityTypesOfCondition.add(eligibility.getTypeCode());
        }
    }

    /**
     * Checks whether the combination type code is valid for a Mix & Match calculation
     *
     * @param rule the Mix & Match rule
     * @return <code>true</code> if the combination type is valid
     */
    protected boolean isMixAndMatchCombinationCodeValid(MixAndMatchPromotionConditionRuleSO rule) {
        MixAndMatchCombinationType combinationCode = rule.getCombinationCode();
        return MixAndMatchCombinationTypeEnum.AND.is(combinationCode)
                || MixAndMatchCombinationTypeEnum.OR.is(combinationCode)
                || MixAndMatchCombinationTypeEnum.OR_QUANTITY.is(combinationCode)
                || MixAndMatchCombinationTypeEnum.XO.is(combinationCode)
                && DiscountMethodCodeEnum.MANUFACTURER_COUPON_TENDER.is(rule.getDiscountMethodCode());
    }

    @Override
    public String getInvalidationReason() {
        return "Mix&Match rule is not allowed for the condition";
    }

    @Override
    public boolean supports(PromotionConditionWrapper conditionWrapper) {
        return conditionWrapper != null &&
                conditionWrapper.getPromotionCondition() != null &&
                conditionWrapper.getPromotionCondition().getRule() instanceof MixAndMatchPromotionConditionRuleSO;
    }
}
