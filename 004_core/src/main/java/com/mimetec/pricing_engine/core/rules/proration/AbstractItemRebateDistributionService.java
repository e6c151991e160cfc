package com.mimetec.pricing_engine.core.rules.proration;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;

import java.math.BigDecimal;

public abstract class AbstractItemRebateDistributionService extends AbstractRebateDistributionService {

    @Override
    public boolean distributeTransactionRebate(Context context, PartialResult<TransactionSummaryResult> partialResult) {

        final TransactionPartialResult transactionPartialResult = (TransactionPartialResult) (Object) partialResult;
        boolean isBonusPointsCondition = transactionPartialResult.isBonusPointsCondition();

        final PromotionConditionRuleSO rule = transactionPartialResult.getConditionRule();
        final PriceCalculationResult result = getPriceModificationEngine().calculateTransactionCalculationResult(context, (PartialResult) transactionPartialResult);

        if (!isCalculationResultValid(result)) {
            PartialResultUtils.invalidateResult((PartialResult) transactionPartialResult, "This reduction method code (" + transactionPartialResult.getCalculationRuleProcessor().getPriceModificationMethodCode(rule) + ") is unknown");
            return false;
        }
        final BigDecimal discountAmount = result.getAmountResult();

        transactionPartialResult.setCalculationBaseAmount(result.getCalculationBaseAmount());

        if (isBonusPointsCondition) {
            transactionPartialResult.setAwardedPoints(discountAmount);
        } else {

            transactionPartialResult.setRebateAmount(discountAmount);

            // Add the percent value too.
            transactionPartialResult.setRebatePercent(result.getPercentResult());
        }

        // Check if this is bonus points, and if we have enough rebate base
        // if not invalidate this price condition.
        if(!isBonusPointsCondition) {

            BigDecimal discountBase = transactionPartialResult.getRebateBase();

            // Check that the discount is not too high
            if (isDiscountTooHigh((PartialResult) transactionPartialResult, discountAmount, discountBase)) {
                PartialResultUtils.invalidateResult((PartialResult) transactionPartialResult, "Discount too high (" + discountAmount + ";" + discountBase + ")");
                return false;
            }
        }

        return true;
    }

    /**
     * Checks if the calculation result holds an amount.
     *
     * @param result the calculation result, may be null.
     * @return true if everything is ok.
     */
    protected boolean isCalculationResultValid(PriceCalculationResult result) {

        return result != null && result.getAmountResult() != null;
    }

    /**
     * This method determines if the discount is not too high.
     *
     * @param discountAmount the discount amount.
     * @param discountBase   the discount base.
     * @param partialResult  the current partial result.
     * @return <code>true</code> if the discount is too high, otherwise <code>false</code>.
     */
    protected boolean isDiscountTooHigh(PartialResult<?> partialResult, BigDecimal discountAmount, BigDecimal discountBase) {

        PromotionConditionRuleSO rule = partialResult.getConditionWrapper().getPromotionCondition().getRule();
        boolean isReturnCalculation = PartialResultUtils.isReturnCalculation(partialResult);


        BigDecimal newPrice = discountBase.subtract(discountAmount);
        return (!PromotionConditionRuleUtils.isVirtualDiscount(rule) && (!NumberUtils.isLowerZero(discountBase)) && (isReturnCalculation ? NumberUtils.isGreaterZero(newPrice) : NumberUtils.isLowerZero(newPrice)));
    }

    /**
     * Constructor.
     *
     * @param priceModificationEngine not null.
     * @param rebateValidatorService  not null.
     */
    public AbstractItemRebateDistributionService(PriceModificationEngine priceModificationEngine, RebateValidatorService rebateValidatorService) {

        super(priceModificationEngine, rebateValidatorService);
    }
}
