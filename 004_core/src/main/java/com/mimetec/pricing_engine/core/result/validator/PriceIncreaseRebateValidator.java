/*
 * Line item rebate validator for position conditions that blocks rebates which would raise the
 * price. Such a rebate is allowed only when the condition rule has type AP and explicitly allows
 * price increases. Rebates that keep or lower the price pass, and a null rebate, trigger amount,
 * line item summary or line item is rejected.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemRebateValidator;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;

import java.math.BigDecimal;

import org.apache.commons.lang.BooleanUtils;
import org.springframework.core.annotation.Order;

@Order(2000)
public class PriceIncreaseRebateValidator implements LineItemRebateValidator {

    @Override
    public boolean supports(PartialResult<SummaryResult> partialResult) {
        return PartialResultUtils.isPositionCondition(partialResult);
    }

    /**
     * All four inputs must be non-null or the rebate is refused; the condition rule must also be
     * non-null, since its type code is read without a check.
     */
    public boolean isLineItemRebateAllowed(Context context, PartialResult<SummaryResult> partialResult,
            LineItemSummaryResult lineItemSummaryResult, BigDecimal rebate, BigDecimal triggerAmount) {
        // check if price increase is allowed
        if (rebate != null && triggerAmount != null && lineItemSummaryResult != null &&
            lineItemSummaryResult.getLineItem() != null) {
            PromotionConditionRuleSO rule = partialResult.getConditionRule();
            boolean isReturnLineItem = LineItemUtils.isReturnLineItem(lineItemSummaryResult.getLineItem());
            // BooleanUtils.isTrue treats a null flag as false, so an unset increase flag forbids
            // increases.
            boolean increaseOfPriceAllowed = RuleTypeEnum.AP.is(rule.getTypeCode()) &&
                BooleanUtils.isTrue(rule.isIncreaseOfPriceAllowed());
            // The new price is trigger minus rebate, so a negative rebate raises it, e.g. a sale
            // with trigger 10 and rebate -2 gives 12.
            BigDecimal newPriceAmount = NumberUtils.subtract(triggerAmount, rebate);
            int compareItemPriceToRebateAmount = NumberUtils.compareBD(triggerAmount, newPriceAmount);
            // For a sale, trigger below new price means an increase (10 < 12). For a return,
            // trigger above new price counts as one, e.g. trigger -10 and rebate 2 give -12, and
            // -10 > -12.
            if (isReturnLineItem == false && compareItemPriceToRebateAmount < 0 ||
                isReturnLineItem && compareItemPriceToRebateAmount > 0) {
                // price was increased
                return increaseOfPriceAllowed;
            }
            // Covers lowered prices and a zero rebate, where trigger and new price are equal and
            // the comparison is 0.
            return true;
        }
        return false;
    }
}
