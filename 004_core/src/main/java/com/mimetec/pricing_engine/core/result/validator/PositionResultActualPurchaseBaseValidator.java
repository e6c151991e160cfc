/*
 * Supplies the basket amount for position partial results so the base class can compare it with
 * market basket thresholds. The amount is the current total position calculation base from
 * CalculationBaseService. For return calculations it is negated so it can be measured against a
 * positive threshold.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.services.CalculationBaseService;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

/**
 * Spring sorts by this value, so this check runs after validators with lower orders such as the
 * transaction variant at 1000.
 */
@Order(7000)
public class PositionResultActualPurchaseBaseValidator extends AbstractResultActualPurchaseBaseValidator {

    private final CalculationBaseService calculationBaseService;

    public PositionResultActualPurchaseBaseValidator(CalculationBaseService calculationBaseService) {
        super();
        this.calculationBaseService = calculationBaseService;
    }

    @Override
    protected BigDecimal getCurrentBasketAmount(Context context, PartialResult<?> partialResult) {

        boolean isReturnCalculation = PartialResultUtils.isReturnCalculation(partialResult);
        // The cast relies on supports having admitted only PositionPartialResult instances.
        BigDecimal currentBasketAmount = calculationBaseService
            .calculateCurrentTotalPositionCalculationBaseAmountValueForPosition(context, (PositionPartialResult)partialResult);
        // If a return calculation yields -80 here, it becomes 80 and passes a threshold of 50;
        // without the flip every return would fall short of a positive threshold.
        currentBasketAmount = isReturnCalculation ? currentBasketAmount.negate() : currentBasketAmount;
        return currentBasketAmount;

    }

    @Override
    public String getInvalidationReason() {

        return "The calculation base amount for the position condition did not reach the threshold amount defined by the MarketBasketAmountEligibility";
    }

    @Override
    public boolean supports(PartialResult<?> partialResult) {
        return partialResult instanceof PositionPartialResult;
    }

}
