/*
 * Decides whether a partial result meets the minimum purchase amount of each total-purchase (TOTL,
 * non-threshold) market basket eligibility attached to it. Subclasses supply the current basket
 * amount and decide which results they support. A result passes only if that amount is at least
 * every eligibility's threshold. A result with no such eligibilities passes.
 */
package com.mimetec.pricing_engine.core.result.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.ResultValidator;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.math.BigDecimal;
import java.util.List;

public abstract class AbstractResultActualPurchaseBaseValidator implements ResultValidator {

    @Override
    public boolean isPartialResultValid(Context context, PartialResult<?> partialResult) {
        BigDecimal currentBasketAmount = getCurrentBasketAmount(context, partialResult);
        // The list comes back untyped and is recast through a raw List, and each wrapper under
        // this key is taken to hold a MarketBasketAmountEligibilitySO.
        List<EligibilityWrapper<?>> purchaseEligibilities = (List<EligibilityWrapper<?>>) (List) partialResult
            .getEligibilityListFor(new EligibilityMixedKeyImpl(EligibilityTypeClassifier.NON_THRESHOLD,
                EligibilityTypeEnum.TOTL), false);
        for (EligibilityWrapper<?> eligibilityContext : purchaseEligibilities) {
            MarketBasketAmountEligibilitySO eligibility = (MarketBasketAmountEligibilitySO)eligibilityContext
                .getEligibility();
            BigDecimal marketBasketThresholdAmount = eligibility.getMarketBasketThresholdAmount();
            // The first threshold above the basket amount fails the whole result; equal passes,
            // e.g. threshold 50 with basket 50 is valid, basket 49.99 is not.
            if (marketBasketThresholdAmount.compareTo(currentBasketAmount) > 0) {
                return false;
            }
        }
        return true;

    }

    /**
     * Must return the amount on the same sign scale as the positive thresholds; both shown
     * subclasses negate it for return calculations.
     */
    protected abstract BigDecimal getCurrentBasketAmount(Context context, PartialResult<?> partialResult);

    @Override
    public String getInvalidationReason() {
        return "Base for total purchase eligibility is too low";
    }

}
