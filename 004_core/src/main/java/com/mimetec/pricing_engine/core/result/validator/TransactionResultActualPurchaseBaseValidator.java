/*
 * Supplies the basket amount for transaction partial results so the base class can compare it with
 * market basket thresholds. The amount comes from CalculationBaseService's current basket amount
 * and is negated for return calculations so a positive threshold can be applied. With order 1000
 * it runs before the position variant at 7000.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.services.CalculationBaseService;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

@Order(1000)
public class TransactionResultActualPurchaseBaseValidator extends AbstractResultActualPurchaseBaseValidator {

    private final CalculationBaseService calculationBaseService;

    public TransactionResultActualPurchaseBaseValidator(CalculationBaseService calculationBaseService) {
        super();
        this.calculationBaseService = calculationBaseService;
    }

    @Override
    public String getInvalidationReason() {
        return "The calculation base amount for the transaction condition did not reach the threshold amount defined by the MarketBasketAmountEligibility";
    }

    @Override
    public boolean supports(PartialResult<?> partialResult) {
        return partialResult instanceof TransactionPartialResult;
    }

    @Override
    protected BigDecimal getCurrentBasketAmount(Context context, PartialResult<?> partialResult) {
        // The cast relies on supports having admitted only TransactionPartialResult instances.
        TransactionPartialResult transactionPartialResult = (TransactionPartialResult)partialResult;
        boolean isReturnCalculation = PartialResultUtils.isReturnCalculation(transactionPartialResult);
        BigDecimal basketAmount = calculationBaseService.calculateCurrentBasketAmount(context, transactionPartialResult);
        // If a return basket comes back as -120, 120 is compared with the thresholds instead.
        return isReturnCalculation ? basketAmount.negate() : basketAmount;
    }

}
