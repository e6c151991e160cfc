/*
 * Loads promotion condition rules of the AP rule type by reusing the inherited standard price
 * loading and then copying the loaded values onto a new additional price type rule object. A
 * caller first asks supports whether this loader handles a rule type, then calls
 * loadPromotionConditionRule with a context and rule ID. That method creates an empty target
 * object from the promotion factory, lets the superclass load the rule, and copies the loaded
 * fields across one by one. The class keeps no fields of its own.
 */
package com.mimetec.pricing_engine.core.rules.loader;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.rules.RuleLoader;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.model.PricingEngineFactoryProvider;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;

import org.springframework.core.annotation.Order;

/**
 * RuleLoader for Additional Price Type Rules.
 * <p>
 * The order of this rule loader is: 4000. So, it is taken into account 4th of all
 * {@link com.mimetec.pricing_engine.api.rules.RuleLoader RuleLoaders}.
 *
 */
@Order(4000)
public class AdditionalPriceTypeRuleLoader extends StandardPriceRuleLoader implements RuleLoader {

    /**
     * Default constructor.
     *
     * @param dataAccessService instance of DataAccessService
     */
    public AdditionalPriceTypeRuleLoader(final DataAccessService dataAccessService) {
        // Since this class has no fields, the service is reachable only through the superclass,
        // which does all data access here.
        super(dataAccessService);
    }

    /**
     * Overrides the inherited check, so this loader claims only those rule types that
     * RuleTypeEnum.AP.is accepts.
     */
    @Override
    public boolean supports(RuleType ruleType) {
        return RuleTypeEnum.AP.is(ruleType);
    }

    @Override
    public PromotionConditionRuleSO loadPromotionConditionRule(Context context, long ruleID) {
        // The target object starts empty; every value it returns with is filled in by the mapping
        // below.
        final AdditionalPriceTypePromotionConditionRuleSO additionalPriceTypeRule = PricingEngineFactoryProvider.getPromotionFactory()
                .createAdditionalPriceTypePromotionConditionRuleSO();
        // The superclass does the actual loading with the same context and ID; the result must be
        // non-null because the mapping reads from it without a check.
        final PromotionConditionRuleSO loadedRule = super.loadPromotionConditionRule(context, ruleID);
        // Only the fields listed in the mapping are carried over; anything else on the target
        // keeps whatever the factory set.
        mapAdditionalPriceTypeRule(additionalPriceTypeRule, loadedRule);
        // The caller receives the new additional price type object, not the object the superclass
        // loaded, which is dropped here.
        return additionalPriceTypeRule;
    }

    /**
     * Maps the given AdditionalPriceTypeRule from a loaded Rules, in order to fill the additional information for AdditionalPriceType Rules:
     * {@link AdditionalPriceTypePromotionConditionRuleSO}.
     *
     * @param additionalPriceTypeRule the AdditionalPriceTypeRule that needs to be mapped.
     * @param loadedRule              the PromotionRule already loaded.
     */
    protected void mapAdditionalPriceTypeRule(final AdditionalPriceTypePromotionConditionRuleSO additionalPriceTypeRule, final PromotionConditionRuleSO loadedRule) {
        // Each line is a plain getter-to-setter copy, so a field added to PromotionConditionRuleSO
        // is not carried over until a matching line is added here.
        additionalPriceTypeRule.setBonusPointsFlag(loadedRule.getBonusPointsFlag());
        additionalPriceTypeRule.setCalculationBase(loadedRule.getCalculationBase());
        additionalPriceTypeRule.setCalculationBaseSequence(loadedRule.getCalculationBaseSequence());
        additionalPriceTypeRule.setChooseItemMethod(loadedRule.getChooseItemMethod());
        additionalPriceTypeRule.setConsiderPreviousPromotionConditionFlag(loadedRule.getConsiderPreviousPromotionConditionFlag());
        additionalPriceTypeRule.setCouponPrintoutID(loadedRule.getCouponPrintoutID());
        additionalPriceTypeRule.setCouponPrintoutRule(loadedRule.getCouponPrintoutRule());
        additionalPriceTypeRule.setCouponPrintoutText(loadedRule.getCouponPrintoutText());
        additionalPriceTypeRule.setDecimalPlacesCount(loadedRule.getDecimalPlacesCount());
        additionalPriceTypeRule.setDescription(loadedRule.getDescription());
        additionalPriceTypeRule.setDiscountMethodCode(loadedRule.getDiscountMethodCode());
        additionalPriceTypeRule.setExtensions(loadedRule.getExtensions());
        additionalPriceTypeRule.setExternalConditionRuleID(loadedRule.getExternalConditionRuleID());
        additionalPriceTypeRule.setGiftCertificateExpirationDate(loadedRule.getGiftCertificateExpirationDate());
        // This boolean property is read through an is-accessor rather than a get-accessor.
        additionalPriceTypeRule.setIncreaseOfPriceAllowed(loadedRule.isIncreaseOfPriceAllowed());
        additionalPriceTypeRule.setInternalRuleID(loadedRule.getInternalRuleID());
        additionalPriceTypeRule.setName(loadedRule.getName());
        additionalPriceTypeRule.setNoEffectOnSubsequentPromotionConditionFlag(loadedRule.getNoEffectOnSubsequentPromotionConditionFlag());
        additionalPriceTypeRule.setNoPreviousMonetaryDiscountAllowedFlag(loadedRule.getNoPreviousMonetaryDiscountAllowedFlag());
        additionalPriceTypeRule.setPointsAmountRoundingRuleID(loadedRule.getPointsAmountRoundingRuleID());
        additionalPriceTypeRule.setPrintoutValidityPeriod(loadedRule.getPrintoutValidityPeriod());
        additionalPriceTypeRule.setProhibitTransactionRelatedPromotionConditionFlag(loadedRule.getProhibitTransactionRelatedPromotionConditionFlag());
        additionalPriceTypeRule.setRoundDestinationValue(loadedRule.getRoundDestinationValue());
        additionalPriceTypeRule.setRoundingMethodCode(loadedRule.getRoundingMethodCode());
        additionalPriceTypeRule.setRoundingRuleID(loadedRule.getRoundingRuleID());
        // The rule ID comes from the loaded rule rather than from the ruleID argument of
        // loadPromotionConditionRule.
        additionalPriceTypeRule.setRuleID(loadedRule.getRuleID());
        additionalPriceTypeRule.setShareRoundingRuleID(loadedRule.getShareRoundingRuleID());
        additionalPriceTypeRule.setStatusCode(loadedRule.getStatusCode());
        additionalPriceTypeRule.setTenderTypeCode(loadedRule.getTenderTypeCode());
        additionalPriceTypeRule.setTid(loadedRule.getTid());
        additionalPriceTypeRule.setTransactionControlBreakCode(loadedRule.getTransactionControlBreakCode());
        // The type code is taken from the loaded rule as it is and is not set to the AP type here.
        additionalPriceTypeRule.setTypeCode(loadedRule.getTypeCode());
    }

}
