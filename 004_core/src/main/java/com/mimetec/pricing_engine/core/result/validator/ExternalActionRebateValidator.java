package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemRebateValidator;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

/**
 * When external actions are enabled for whole TX, all line items which are not valid for calculation should have zero calculation effect.
 * 
 */
@Order(1000)
public class ExternalActionRebateValidator implements LineItemRebateValidator {

    @Override
    public boolean supports(PartialResult<SummaryResult> partialResult) {

        if (PartialResultUtils.isPositionCondition(partialResult)) {
            CalculationRuleProcessor ruleProcessor = partialResult.getCalculationRuleProcessor();
            return PromotionConditionRuleUtils.isExternalAction(ruleProcessor);
        }
        return false;
    }

    public boolean isLineItemRebateAllowed(Context context, PartialResult<SummaryResult> partialResult,
            LineItemSummaryResult lineItemSummaryResult, BigDecimal rebate, BigDecimal triggerAmount) {
        Configuration configuration = context.getConfiguration();
        if (configuration.isEnableExternalActionEligibilities() && context.getValidPartialResults().contains(partialResult)) {
            // positions can be used for calculation after some of eligibilities are satisfied. These position should not have
            // calculation power if some of eligibilities not passed.
            if (lineItemSummaryResult != null) {
                return NumberUtils.isGreaterZero(lineItemSummaryResult.getConditionValues().getAppliedQuantity());
            }
        }
        return true;
    }
}
