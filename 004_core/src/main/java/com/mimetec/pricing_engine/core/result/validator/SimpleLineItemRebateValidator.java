/*
 * Decides for position conditions whether a line item rebate may be applied. Null inputs are
 * rejected. Cash monetary discount rules go through sign checks on the rebate and the rounded new
 * price, while other rules pass only if they are virtual discounts. The sign checks accept a
 * positive sale rebate that keeps the new price at or above zero and a negative return rebate that
 * keeps it at or below zero. A zero rebate goes to the inherited zero-rebate rule, and a price
 * increase passes only for AP rules that allow one.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemRebateValidator;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

/**
 * Default line item rebate validator.
 */
@Order(3000)
public class SimpleLineItemRebateValidator extends ZeroRebateValidator implements LineItemRebateValidator {

    @Override
    public boolean supports(PartialResult<SummaryResult> partialResult) {
        return PartialResultUtils.isPositionCondition(partialResult);
    }

    public boolean isLineItemRebateAllowed(Context context, PartialResult<SummaryResult> partialResult,
            LineItemSummaryResult lineItemSummaryResult, BigDecimal rebate, BigDecimal triggerAmount) {
        // Any null among rebate, trigger amount, line item summary or its line item rejects the
        // rebate.
        if (rebate != null && triggerAmount != null && lineItemSummaryResult != null &&
            lineItemSummaryResult.getLineItem() != null) {
            PromotionConditionRuleSO rule = partialResult.getConditionRule();
            if (PromotionConditionRuleUtils.isCashMonetaryDiscountMethod(rule)) {
                return isMonetaryDiscountAllowed(context, partialResult, lineItemSummaryResult, rebate, triggerAmount, rule);
            }
            // Non-cash rules skip all amount checks; virtual discounts pass and any other method
            // is refused.
            return PromotionConditionRuleUtils.isVirtualDiscount(rule);
        }
        return false;
    }

    private boolean isMonetaryDiscountAllowed(Context context, PartialResult<SummaryResult> partialResult,
            LineItemSummaryResult lineItemSummaryResult, BigDecimal rebate, BigDecimal triggerAmount,
            PromotionConditionRuleSO rule) {
        boolean isReturnItem = lineItemSummaryResult.getLineItem().isReturnLineItem();
        // The new price is rounded down with the result's rounding denomination before its sign is
        // checked, regardless of the result's own rounding method.
        BigDecimal newPrice = triggerAmount.subtract(rebate);
        BigDecimal roundedNewPrice = CalculatorServiceUtils.roundConditionValue(newPrice,
            (RoundingMethod) (Object) RoundingMethodEnum.DOWN, partialResult.getRoundingDenomination());
        int roundedNewPriceZeroComparisonValue = NumberUtils.compareBD(roundedNewPrice, NumberUtils.ZERO);
        int rebateZeroComparisonValue = NumberUtils.compareBD(rebate, NumberUtils.ZERO);
        // && binds tighter than ||, so this reads (sale, rebate > 0, new price >= 0) or (return,
        // rebate < 0, new price <= 0). Examples: a sale with trigger 10 and rebate 3 gives 7,
        // which passes, and a return with trigger -10 and rebate -3 gives -7, which passes.
        boolean rebateAllowed = (isReturnItem == false) && (rebateZeroComparisonValue > 0)
                && (roundedNewPriceZeroComparisonValue >= 0) || (isReturnItem && (rebateZeroComparisonValue < 0))
                && (roundedNewPriceZeroComparisonValue <= 0);
        if (rebateAllowed) {
            return true; // rebate and new price have the expected signs for sale or return
        } else if (rebateZeroComparisonValue == 0) { // 0 rebate should be handled separately
            return isZeroRebateAllowed(context, partialResult, lineItemSummaryResult);
        } else if (((isReturnItem == false) && (rebateZeroComparisonValue < 0))
                || (isReturnItem && (rebateZeroComparisonValue > 0))) { // price increase check
            return rule != null && RuleTypeEnum.AP.is(rule.getTypeCode()) && rule.isIncreaseOfPriceAllowed();
        }
        // Reached, for example, by a sale with trigger 5 and rebate 6: the rebate is positive, but
        // the new price is -1, so it fits no allowed case.
        return false; // default reject rebate
    }

}
