/*
 * Validates transaction-level partial results by summing the rebate amount and awarded points,
 * rounding that sum with the result's own rounding method and denomination, and handing it with
 * the context and result to the rebate validator service. Results of any other type fail
 * validation and are reported as unsupported. Spring's Order value of 6000 places it among other
 * ordered validators, with lower values running first.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.ResultValidator;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

@Order(6000)
public class TransactionResultConditionAmountValidator implements ResultValidator {
    private RebateValidatorService rebateValidatorService;

    public TransactionResultConditionAmountValidator(RebateValidatorService rebateValidatorService) {
        this.rebateValidatorService = rebateValidatorService;
    }

    @Override
    public boolean isPartialResultValid(Context context, PartialResult<?> partialResult) {
        // A non-transaction result is rejected here instead of failing the cast below.
        if (!(partialResult instanceof TransactionPartialResult)) {
            return false;
        }

        TransactionPartialResult transactionPartialResult = (TransactionPartialResult) partialResult;
        // Points are added to the money amount, so a rebate of 2.50 with 0 points gives a
        // condition value of 2.50 before rounding.
        BigDecimal conditionValue = transactionPartialResult.getRebateAmount().add(transactionPartialResult.getAwardedPoints());
        conditionValue = CalculatorServiceUtils.roundConditionValue(conditionValue, transactionPartialResult.getRoundingMethod(), transactionPartialResult.getRoundingDenomination());

        return rebateValidatorService.executeConditionRebateValidators(context, partialResult, conditionValue);
    }

    @Override
    public String getInvalidationReason() {
        // One fixed message is returned for every rejection, whichever condition validator failed.
        return "Zero rebate is not allowed";
    }

    @Override
    public boolean supports(PartialResult<?> partialResult) {
        return partialResult instanceof TransactionPartialResult;
    }
}
