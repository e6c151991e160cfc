/*
 * Provides the shared steps for price modifications: building calculation results through a
 * replaceable object factory, rounding a discount with the partial result's settings and measuring
 * the rounding difference, flipping the sign for return calculations, and matching a modification
 * to a rule or a mix-and-match reduction method. Subclasses supply the method codes and the actual
 * amounts. The supports and isEqualMixAndMatchReductionMethod checks compare those codes, while
 * the other helpers are called from inside the subclasses' calculations.
 */
package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.price_modification.PriceModification;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;

import java.math.BigDecimal;

public abstract class AbstractPriceModification implements PriceModification {

    /**
     * Taken from the global provider when the instance is created; setObjectFactory replaces it
     * for all later result creation, including empty results.
     */
    private PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();

    protected PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

    public void setObjectFactory(PricingEngineObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    protected PriceCalculationResult createRuleCalculationResult() {
        return objectFactory.createPriceCalculationResult();
    }

    protected PriceCalculationResult createCalculationResult(BigDecimal amountResult,
            BigDecimal roundingAmount,
            BigDecimal reductionPercent,
            BigDecimal newPriceAmount,
            BigDecimal calculationBaseAmount,
            LineItemSummaryResult lineItemSummaryResult) {
        PriceCalculationResult result = createRuleCalculationResult();

        result.setAmountResult(amountResult);

        // Null arguments are skipped, so the result keeps whatever default the factory's new
        // object has for rounding, percent and new price; amount, base and line item summary are
        // always set, even when null.
        if (roundingAmount != null) {
            result.setRoundingAmount(roundingAmount);
        }

        if (reductionPercent != null) {
            result.setPercentResult(reductionPercent);
        }
        if (newPriceAmount != null) {
            result.setNewPrice(newPriceAmount);
        }
        result.setCalculationBaseAmount(calculationBaseAmount);

        result.setCalculatedLineItemSummaryResult(lineItemSummaryResult);

        return result;
    }

    protected BigDecimal roundDiscountAmount(PartialResult<?> partialResult, BigDecimal modificationAmount) {

        RoundingMethod roundingMethod = partialResult.getRoundingMethod();
        BigDecimal roundingDenomination = partialResult.getRoundingDenomination();

        // The rounding method and denomination come from the partial result, so the same raw
        // amount may round differently for different partial results.
        return CalculatorServiceUtils.roundConditionValue(modificationAmount, roundingMethod, roundingDenomination);
    }

    protected BigDecimal calculateRoundingAmount(BigDecimal unroundedDiscount, BigDecimal roundedDiscount) {
        return CalculatorServiceUtils.calculateRoundingAmount(unroundedDiscount, roundedDiscount);
    }

    @Override
    public boolean supports(PromotionConditionRuleSO promotionConditionRule) {
        boolean isSamePriceModificationMethod = false;
        // Only rebate rules can match; any other rule type, or null, fails the instanceof test and
        // gives false.
        if (promotionConditionRule instanceof RebatePromotionConditionRuleSO) {
            RebatePromotionConditionRuleSO rebateRule = (RebatePromotionConditionRuleSO) promotionConditionRule;

            PriceModificationMethod thisPriceModificationMethod = getPriceModificationMethod();
            isSamePriceModificationMethod = thisPriceModificationMethod.is(rebateRule.getPriceModificationMethodCode());
        }

        return isSamePriceModificationMethod;
    }

    protected BigDecimal calculatePercentage(BigDecimal amount, BigDecimal priceModificationPercent) {
        return NumberUtils.multiply(NumberUtils.multiply(amount, priceModificationPercent), NumberUtils.ONE_PERCENT);
    }

    @Override
    public boolean isEqualMixAndMatchReductionMethod(ReductionMethodMixAndMatch reductionMethod) {

        boolean isSamPriceModificationMethodENUMCode = false;

        ReductionMethodMixAndMatch thisReductionMethodMixAndMatch = getReductionMethodMixAndMatch();
        // A subclass that returns null for its reduction method never matches any mix-and-match
        // reduction method.
        if (thisReductionMethodMixAndMatch != null) {
            isSamPriceModificationMethodENUMCode = thisReductionMethodMixAndMatch.is(reductionMethod);
        }

        return isSamPriceModificationMethodENUMCode;
    }

    /**
     * <li>If the price modification is used for a SALES transaction the result is the price modification
     * value.
     * <li>If used for a RETURN transaction the returned result is the negated modification value.
     */
    protected BigDecimal getAmountFromSaleReturnTypeCheck(BigDecimal modificationValue, PartialResult<?> partialResult) {
        BigDecimal actualModificationValue = modificationValue;
        // The sale or return decision depends only on the partial result: a sale keeps the value
        // as passed, while a return flips its sign, so 3.50 becomes -3.50.
        if (PartialResultUtils.isReturnCalculation(partialResult)) {
            return actualModificationValue.negate();
        }

        return actualModificationValue;
    }

    /**
     * Used for unsupported modes: amount, rounding and base are all zero, and no line item summary
     * is set.
     */
    protected PriceCalculationResult createEmptyResult() {
        PriceCalculationResult result = objectFactory.createPriceCalculationResult();
        result.setAmountResult(NumberUtils.ZERO);
        result.setRoundingAmount(NumberUtils.ZERO);
        result.setCalculationBaseAmount(NumberUtils.ZERO);
        return result;
    }

}
