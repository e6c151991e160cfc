/*
 * Checks whether a transaction-level partial result still reaches every market basket amount
 * threshold attached to it. isPartialResultValid gets one basket amount through
 * getCurrentBasketAmount and compares it with each eligibility's threshold, returning false as
 * soon as one threshold is higher. The basket amount is the summary's current calculation base
 * amount when the rule has a calculation base and that amount is positive, and the actual total
 * purchase base otherwise. supports and isPartialResultValid both accept only
 * TransactionPartialResult, and getInvalidationReason supplies the text that goes with a false
 * result.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.ResultValidator;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseType;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.core.annotation.Order;

/**
 * This class contain logic to verify if {@link TransactionPartialResult} should be invalidated because threshold
 * purchase base limit was not reached
 */
@Order(1000)
public class ResultActualPurchaseBaseValidator implements ResultValidator {

    /**
     * Any result that is not a TransactionPartialResult is reported invalid. A transaction result
     * with an empty market basket eligibility list passes.
     */
    @Override
    public boolean isPartialResultValid(Context context, PartialResult<?> partialResult) {

        if (partialResult instanceof TransactionPartialResult) {
            TransactionPartialResult transactionPartialResult = (TransactionPartialResult) partialResult;
            BigDecimal currentBasketAmount = getCurrentBasketAmount(transactionPartialResult);
            List<EligibilityWrapper<MarketBasketAmountEligibilitySO>> marketBasketAmountEligibilities = ((TransactionPartialResult) partialResult).getMarketBasketAmountEligibilities();

            for (EligibilityWrapper<MarketBasketAmountEligibilitySO> eligibilityWrapper : marketBasketAmountEligibilities) {
                MarketBasketAmountEligibilitySO eligibility = eligibilityWrapper.getEligibility();
                BigDecimal marketBasketThresholdAmount = eligibility.getMarketBasketThresholdAmount();
                // The threshold must be strictly greater than the basket amount to fail. For
                // example, threshold 50.00 against basket 49.99 gives compareTo 1 and returns
                // false, while threshold 50.00 against basket 50.00 gives 0 and the check passes.
                if (marketBasketThresholdAmount.compareTo(currentBasketAmount) > 0) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    private BigDecimal getCurrentBasketAmount(TransactionPartialResult transactionPartialResult) {
        // The cast assumes the summary of a transaction partial result is a
        // TransactionSummaryResult; any other type throws ClassCastException here.
        TransactionSummaryResult transactionSummaryResult = (TransactionSummaryResult) transactionPartialResult.getSummaryResult();
        CalculationBaseType calculationBase = transactionPartialResult.getConditionRule().getCalculationBase();
        BigDecimal currentCalculationBaseAmount = transactionSummaryResult.getCurrentCalculationBaseAmount();
        // The calculation base amount is used only when the condition rule names a calculation
        // base and NumberUtils.isGreaterZero accepts the amount. A null base type, or an amount
        // that check rejects such as zero, falls back to the actual total purchase base.
        if (calculationBase != null && NumberUtils.isGreaterZero(currentCalculationBaseAmount)) {
            return currentCalculationBaseAmount;
        } else {
            return transactionSummaryResult.getActualTotalPurchaseBase();
        }
    }


    @Override
    public String getInvalidationReason() {
        return "Base for total purchase eligibility is too low";
    }

    @Override
    public boolean supports(PartialResult<?> partialResult) {
        return partialResult instanceof TransactionPartialResult;
    }
}
