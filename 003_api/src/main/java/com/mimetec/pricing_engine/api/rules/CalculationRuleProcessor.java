package com.mimetec.pricing_engine.api.rules;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;

import java.math.BigDecimal;

/**
 * A plugin that implements rule type specific logic for the evaluation of promotion condition rules
 * (this plugin is not responsible for eligibilities or price modifications: in other words,
 * {@link CalculationRuleProcessor} objects don't build complete actions: they don't determine the next item,
 * they only handle rule-specific logic: checking the rule against the transaction or position, invoking
 * price modifications where necessary, deriving results from markers etc.).
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface CalculationRuleProcessor extends PCEPlugin<PromotionConditionRuleSO> {
    RuleType getRuleType();

    boolean isPositionRebateCalculationRequired();

    boolean isTransactionRebateCalculationRequired();

    boolean applyPositionRule(Context context, PartialResult<?> promotionConditionWrapper,
                              RuleCalculationContext ruleCalculationContext);

    boolean applyTransactionRule(Context context, PartialResult<?> promotionConditionWrapper,
                                 RuleCalculationContext ruleCalculationContext);

    PriceCalculationResult calculatePositionConditionValue(Context context,
                                                           PartialResult<?> promotionConditionContext,
                                                           LineItemSummaryResult itemCondition);

    boolean isTotalRebateMethod(PromotionConditionRuleSO theRule);

    boolean isPercentageRebateMethod(PromotionConditionRuleSO theRule);

    /**
     * Returns the percentage value used in case of percent-based price modification for an item.
     * The value actually depends on the item being processed and the specific promotion that owns the rule
     * hence this method is exposed by the plugin itself, where the rule is processed.
     */
    BigDecimal getPriceModificationPercent(PromotionConditionRuleSO rule, PartialResult<?> context,
                                           SaleReturnLineItem item);

    /**
     * Returns a String code specifying which calculation method is to be performed on an item.
     */
    @Deprecated
    String getCalculationMethodCode(PartialResult<?> context, SaleReturnLineItem item);

    /**
     * Returns a String code specifying the mode in which the price of this rule should be modified.
     */
    String getPriceModificationMethodCode(PromotionConditionRuleSO rule);

    boolean isDiscountNotApplicable();

    boolean isZeroTotalRebateAllowed();

    /**
     * Consumes non-momentary coupons: by default only Monetary Value coupon rule processor needs to override
     * this method to review consumed coupons against eligibilities (only one valid MVC coupon must be consumed).
     * @param context the context (needed to obtain current transaction model)
     * @param wrapper the promotion wrapper
     * @deprecated use
     * {@link com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper#setEligibilityActivationType}.
     */
    @Deprecated
    void consumeNonEligibilityDependentCoupons(Context context, PartialResult<?> wrapper);

    /**
     * Whether the processor implements coupon consumption dependent on eligibility, because it is not possible then
     * to consume eligibility-dependent coupons unless eligibility was checked: in practice this is true only for
     * Monetary Value Coupons.
     * @deprecated use
     * {@link com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper#setEligibilityActivationType}.
     */
    @Deprecated
    boolean isCouponConsumptionDependentOnEligibility();
}
