/*
 * Computes the money and points figures for transaction-level promotions and spreads them across
 * line items. The figures include position discounts already on a line, trigger quantities,
 * per-line coefficients, distributed shares, rounding differences and extended amounts after
 * modification. The class has no fields, so every result comes from the arguments, the context and
 * the static utilities it calls. The share methods divide by an accumulated base value. A line's
 * share is therefore its coefficient times its net trigger amount over that total, which is the
 * per-line figure that calculateDistributionOfBaseValue produces. The only side effect is in
 * calculateAmount, which registers virtual-discount rules in the promotion condition context.
 */
package com.mimetec.pricing_engine.common.impl.result.calculator;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.PromotionConditionContext;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.typecodes.RebateShareCalculationMethodCode;
import com.mimetec.pricing_engine.model.typecodes.RebateShareCalculationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.TransactionRebateCalculationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseType;
import com.mimetec.pricing_engine.model.typecodes.promotion.DiscountMethodCodeEnum;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Holds no state, so results depend only on the arguments passed in and the utility classes
 * called.
 */
public class TransactionCalculator {

    /**
     * Sums the amounts of modifiers created inside the engine. Lines that the loyalty engine does
     * not consider always give zero.
     */
    public BigDecimal calculateInternalPositionDiscounts(SaleReturnLineItem lineItem) {
        BigDecimal discounts = NumberUtils.ZERO;

        if (LineItemUtils.isConsideredByLoyaltyEngine(lineItem)) {
            discounts = calculateLineItemPositionConditionDiscounts(lineItem, true, false);
        }

        return discounts;
    }

    /**
     * Sums only the modifiers that were created externally and also carry a true originator flag.
     * Lines that the loyalty engine does not consider give zero.
     */
    public BigDecimal calculateExternalPositionDiscounts(SaleReturnLineItem lineItem) {
        BigDecimal discounts = NumberUtils.ZERO;

        if (LineItemUtils.isConsideredByLoyaltyEngine(lineItem)) {
            discounts = calculateLineItemPositionConditionDiscounts(lineItem, false, true);
        }

        return discounts;
    }

    /**
     * Shared loop behind the internal and external variants; the two flags pick which origin
     * counts. A null or empty modifier list gives zero.
     */
    private BigDecimal calculateLineItemPositionConditionDiscounts(SaleReturnLineItem lineItem, boolean considerInternalPromotions, boolean considerExternalPromotions) {
        List<RetailPriceModifier> priceModifiers = LineItemUtils.getRetailPriceModifierList(lineItem);

        if (CollectionUtils.isEmpty(priceModifiers)) return NumberUtils.ZERO;

        BigDecimal discountForPosition = NumberUtils.ZERO;
        for (RetailPriceModifier priceModifier : priceModifiers) {
            boolean isExternalModifier = LineItemUtils.isModifierCreatedExternally(priceModifier);
            // Modifiers that have a prorate-from reference are skipped, so only the line's own
            // position modifiers are summed.
            if (priceModifier.getProrateFrom() == null) {
                // Example: modifiers of -2.00 (internal), -1.00 (external, flag true) and -0.50
                // (external, flag false or null). The internal call returns -2.00 and the external
                // call returns -1.00. The -0.50 modifier is counted by neither call.
                if ((considerInternalPromotions && !isExternalModifier) ||
                    (considerExternalPromotions && isExternalModifier && BooleanUtils.isTrue(priceModifier.getExternalSystemOriginatorFlag()))
                ) {
                    discountForPosition = NumberUtils.add(discountForPosition, priceModifier.getAmount());
                }
            }
        }
        return discountForPosition;
    }

    /**
     * Normalized items report their actual quantity directly. Other lines give units times
     * quantity, with units defaulting to one when null. Example: quantity 3 with units 0.5 gives
     * 1.5; quantity 1 with units 2.5 gives 2.5. A null line gives zero.
     */
    public BigDecimal calculateTriggerQuantity(SaleReturnLineItem saleReturnLineItem) {
        if (saleReturnLineItem == null) return NumberUtils.ZERO;
        if (saleReturnLineItem instanceof NormalizedItem) {
            return ((NormalizedItem) saleReturnLineItem).getActualQuantity();
        }

        BigDecimal units = NumberUtils.ONE;
        if (saleReturnLineItem.getUnits() != null) {
            units = saleReturnLineItem.getUnits();
        }

        // A null quantity, or an integer value of one, returns the units unchanged and skips the
        // multiplication.
        if (saleReturnLineItem.getQuantity() != null && saleReturnLineItem.getQuantity().intValue() != 1) {
            return NumberUtils.multiply(
                NumberUtils.toBigDecimal(saleReturnLineItem.getQuantity()), units
            );
        }
        return units;
    }

    /**
     * Returns false as soon as any modifier's condition rule sets the prohibit-transaction-related
     * flag. An empty list returns true. Each modifier's eligibility ID must map to a wrapper in
     * the context; otherwise the dereference of the wrapper throws.
     */
    public boolean isDiscountNotProhibited(Context context, List<RetailPriceModifier> priceModifiers) {
        PromotionConditionContext promotionConditionContext = context.getPromotionConditionContext();

        for (RetailPriceModifier priceModifier : priceModifiers) {
            PromotionConditionWrapper conditionWrapper = (PromotionConditionWrapper) promotionConditionContext.getPromotionConditionMapByEligibilityID().get(priceModifier.getPriceDerivationRuleEligibilityID());
            if (BooleanUtils.isTrue(conditionWrapper.getPromotionCondition().getRule().getProhibitTransactionRelatedPromotionConditionFlag())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the lost trigger value recorded for rebates; the points variant below differs only in
     * which value it reads.
     */
    public BigDecimal calculateLostTriggerAmountForDiscount(LineItemSummaryResult lineItemSummaryResult, RetailPriceModifier retailPriceModifier) {
        BigDecimal lostTriggerAmountValue = lineItemSummaryResult.getLostTriggerAmount().getValueForRebate();
        return calculateLostTriggerAmount(retailPriceModifier, lostTriggerAmountValue);
    }

    public BigDecimal calculateLostTriggerAmountForPoints(LineItemSummaryResult lineItemSummaryResult, RetailPriceModifier retailPriceModifier) {
        BigDecimal lostTriggerAmountValue = lineItemSummaryResult.getLostTriggerAmount().getValueForPoints();
        return calculateLostTriggerAmount(retailPriceModifier, lostTriggerAmountValue);
    }

    /**
     * Lost value minus the modifier amount, then scaled with the standard amount scale. Example:
     * lost 5.00 and modifier amount -1.00 give 6.00.
     */
    private BigDecimal calculateLostTriggerAmount(RetailPriceModifier retailPriceModifier, BigDecimal lostTriggerAmountValue) {
        BigDecimal amount = retailPriceModifier.getAmount();
        BigDecimal result = NumberUtils.subtract(lostTriggerAmountValue, amount);
        return GkMath.scaleAmount(result);
    }

    /**
     * Awarded points times the configured points rating, scaled to the awarded-money scale, then
     * rounded with the awarded-money method and denomination. Example: 150 points at a rating of
     * 0.01 give 1.50 before rounding.
     */
    public BigDecimal calculateFrequentShopperPointsEarnedAmount(
        Context context, PartialResult<?> partialResult, BigDecimal roundedAwardedPoints
    ) {
        Configuration configuration = context.getConfiguration();
        BigDecimal pointsRating = configuration.getPointsRating();
        BigDecimal points = NumberUtils.multiply(roundedAwardedPoints, pointsRating);
        BigDecimal roundedAwardedPointsScaled = GkMath.scaleBigDecimal(
            points, partialResult.getAwardedMoneyRoundingScale().intValue()
        );

        return CalculatorServiceUtils.roundConditionValue(roundedAwardedPointsScaled, partialResult.getAwardedMoneyRoundingMethod(), partialResult.getAwardedMoneyRoundingDenomination());
    }

    /**
     * Scales the calculation base with the partial result's own rounding scale and method. The
     * rounding scale must be non-null.
     */
    public BigDecimal calculateLoyaltyRewardLineItemComputationBaseAmount(
        TransactionPartialResult transactionPartialResult
    ) {
        return GkMath.scaleBigDecimal(
            transactionPartialResult.getCalculationBaseAmount(),
            transactionPartialResult.getRoundingScale().intValue(),
            transactionPartialResult.getRoundingMethod()
        );
    }

    /**
     * Takes the next free number in the generated range, then offsets it by the line items already
     * created in both lists, so that new items get distinct consecutive numbers. Example: next
     * free 20003, two price modification items and one loyalty item give 20006. Either list may be
     * null.
     */
    public short calculateCurrentLineItemSequenceNumber(
        Transaction transaction, List<PriceModificationLineItem> priceModificationLineItems,
        List<LoyaltyRewardLineItem> loyaltyRewardLineItems
    ) {
        // Sequence numbers for generated line items are taken from the range 20000..24999
        short sequenceNumber = TransactionUtils.getNextSequenceNumberFromRange(
            transaction, (short) 20000, (short) 24999
        );
        if (priceModificationLineItems != null) {
            sequenceNumber += priceModificationLineItems.size();
        }

        if (loyaltyRewardLineItems != null) {
            sequenceNumber += loyaltyRewardLineItems.size();
        }
        return sequenceNumber;
    }

    /**
     * Returns the rule's modification percent only when the rule uses a percentage rebate method,
     * otherwise zero. A zero percent makes calculateUnroundedShareAmount fall back to the
     * amount-based formulas.
     */
    public BigDecimal calculatePercentage(TransactionPartialResult transactionPartialResult) {
        BigDecimal percentValue = NumberUtils.ZERO;
        CalculationRuleProcessor calculationRuleProcessor = transactionPartialResult.getCalculationRuleProcessor();
        PromotionConditionRuleSO rule = transactionPartialResult.getConditionRule();

        if (calculationRuleProcessor.isPercentageRebateMethod(rule)) {
            percentValue = calculationRuleProcessor.getPriceModificationPercent(rule, null, null);
        }

        return percentValue;
    }

    /**
     * With the TRIGGER rebate method and a non-zero actual trigger quantity, returns used quantity
     * over actual quantity; for example, 2 used of 4 gives 0.5. A zero actual quantity gives zero
     * whatever the method. All other cases give one.
     */
    public BigDecimal calculateCoefficient(LineItemSummaryResult lineItemSummaryResult, Context context) {
        if (TransactionRebateCalculationMethodCodeEnum.TRIGGER.is(context.getConfiguration().getTransactionRebateMethod()) && !NumberUtils.isZero(lineItemSummaryResult.getConditionValues().getActualTriggerQuantity())) {
            return NumberUtils.divideSilentMode(
                lineItemSummaryResult.getConditionValues().getUsedTriggerQuantity(),
                lineItemSummaryResult.getConditionValues().getActualTriggerQuantity()
            );
        } else if (NumberUtils.isZero(lineItemSummaryResult.getConditionValues().getActualTriggerQuantity())) {
            return NumberUtils.ZERO;
        }
        return NumberUtils.ONE;
    }

    /**
     * Coefficient times the net trigger amount, which is the actual amount minus the lost rebate
     * value. Example: 0.5 × (40 − 10) = 15. Summed over lines, this forms the accumulated base
     * that the share methods divide by.
     */
    public BigDecimal calculateDistributionOfBaseValue(LineItemSummaryResult lineItemSummaryResult, BigDecimal coefficient) {
        BigDecimal currentTriggerAmount = NumberUtils.subtract(
            lineItemSummaryResult.getConditionValues().getActualTriggerAmount(),
            lineItemSummaryResult.getLostTriggerAmount().getValueForRebate()
        );
        return NumberUtils.multiply(coefficient, currentTriggerAmount);
    }

    /**
     * Points share equals points × coefficient × (actual trigger minus lost points value) ÷
     * accumulated base, rounded with the share rounding settings. Example: 100 points, coefficient
     * 1, net trigger 30 and base 120 give 25.
     */
    public BigDecimal calculateSharePointsCount(
        TransactionPartialResult transactionPartialResult, BigDecimal pointsAwardedCount,
        BigDecimal coefficient, LineItemSummaryResult lineItemSummaryResult,
        BigDecimal acumulateDistributionOfBaseValue
    ) {
        BigDecimal triggerAmount = NumberUtils.subtract(
            lineItemSummaryResult.getConditionValues().getActualTriggerAmount(),
            lineItemSummaryResult.getLostTriggerAmount().getValueForPoints()
        );

        BigDecimal coefficientAmount = NumberUtils.multiply(NumberUtils.multiply(
            pointsAwardedCount, coefficient
        ), triggerAmount);

        BigDecimal unroundedSharePointsCount = NumberUtils.divideSilentMode(coefficientAmount, acumulateDistributionOfBaseValue);
        return CalculatorServiceUtils.roundConditionValue(unroundedSharePointsCount, transactionPartialResult.getShareRoundingMethod(), transactionPartialResult.getShareRoundingDenomination());
    }

    /**
     * Difference between the rounded discount and the unrounded rebate amount, kept to five
     * decimals. Example: rounded -3.33 against -3.333333 gives 0.003333.
     */
    public BigDecimal calculateRoundingAmount(TransactionPartialResult transactionPartialResult, BigDecimal roundedDiscountAmount) {
        BigDecimal amount = transactionPartialResult.getRebateAmount();
        BigDecimal discountAmount = NumberUtils.subtract(roundedDiscountAmount, amount);

        return GkMath.scaleBigDecimal(discountAmount, 5);
    }

    /**
     * Unrounded share minus the rounded share, kept to five decimals so that small remainders
     * survive.
     */
    public BigDecimal calculateSharedRoundingAmount(BigDecimal unroundedShareAmount, BigDecimal sharedAmount) {
        BigDecimal amount = NumberUtils.subtract(unroundedShareAmount, sharedAmount);
        return GkMath.scaleBigDecimal(amount, 5);
    }

    /**
     * Treats the last list element as the previous modification, so the list must be in creation
     * order. An empty or null list returns null.
     */
    public BigDecimal getPreviousExtendedAmountAfterModification(List<PriceModificationLineItem> priceModificationLineItems) {
        if (CollectionUtils.isNotEmpty(priceModificationLineItems)) {
            PriceModificationLineItem previousPriceModificationLineItem = priceModificationLineItems.get(priceModificationLineItems.size() - 1);
            return previousPriceModificationLineItem.getExtendedAmountAfterModification();
        }
        return null;
    }

    /**
     * Virtual discounts add only the amount, because their value sits in the extra amount. Other
     * rules add both amounts. Example: before 100, amount -10 and extra -5 give 90 for a virtual
     * discount and 85 otherwise. The result is scaled with the partial result's rounding.
     */
    public BigDecimal calculateExtendedAmountAfterModification(
        TransactionPartialResult transactionPartialResult, BigDecimal extendedAmountBeforeModification,
        BigDecimal amount, BigDecimal extraAmount, PromotionConditionRuleSO rule
    ) {
        BigDecimal currentAmount;
        if (PromotionConditionRuleUtils.isVirtualDiscount(rule)) {
            currentAmount = NumberUtils.add(extendedAmountBeforeModification, amount);
        } else {
            currentAmount = NumberUtils.add(
                NumberUtils.add(extendedAmountBeforeModification, amount), extraAmount
            );
        }

        return GkMath.scaleBigDecimal(
            currentAmount, transactionPartialResult.getRoundingScale().intValue(),
            transactionPartialResult.getRoundingMethod()
        );
    }

    /**
     * A virtual discount that has a calculation base is registered in the context under its
     * internal rule ID and contributes zero, so calling this twice registers it twice. Cash
     * monetary rules return the negated rounded discount, for example 5.00 becomes -5.00. Any
     * other rule returns zero.
     */
    public BigDecimal calculateAmount(
        Context context, TransactionPartialResult transactionPartialResult, BigDecimal roundedDiscountAmount
    ) {
        PromotionConditionRuleSO rule = transactionPartialResult.getConditionRule();
        CalculationBaseType calculationBase = rule.getCalculationBase();
        if ((calculationBase != null) && PromotionConditionRuleUtils.isVirtualDiscount(rule)) {
            context.getPromotionConditionContext().addVirtualDiscount(
                rule.getInternalRuleID(), rule
            );
            return NumberUtils.ZERO;
        } else if (PromotionConditionRuleUtils.isCashMonetaryDiscountMethod(rule)) {
            return roundedDiscountAmount.negate();
        } else {
            return NumberUtils.ZERO;
        }
    }

    /**
     * Any non-empty discount method other than normal rebate or charged gift certificate puts the
     * negated discount into the extra amount. A null or empty method code returns zero.
     */
    public BigDecimal calculateExtraAmount(
        TransactionPartialResult transactionPartialResult, BigDecimal roundedDiscountAmount
    ) {
        PromotionConditionRuleSO rule = transactionPartialResult.getConditionRule();
        String discountMethodCode = rule.getDiscountMethodCode();

        if (!StringUtils.isEmpty(discountMethodCode) &&
            !DiscountMethodCodeEnum.NORMAL_REBATE.is(discountMethodCode) &&
            !DiscountMethodCodeEnum.GIFT_CERTIFICATE_CHARGED.is(discountMethodCode))
        {
            return roundedDiscountAmount.negate();
        }

        return NumberUtils.ZERO;
    }

    public BigDecimal calculateRoundedShareAmount(
        TransactionPartialResult transactionPartialResult, BigDecimal unroundedShareAmount
    ) {
        return CalculatorServiceUtils.roundConditionValue(
            unroundedShareAmount, transactionPartialResult.getShareRoundingMethod(),
            transactionPartialResult.getShareRoundingDenomination()
        );
    }

    /**
     * Gives this share the remainder left after the shares already distributed: the modifier
     * amount plus (the item's total amount minus the distributed sum), rounded. Example: total
     * -10.00, distributed -9.99 and modifier -3.33 give -3.34, so the shares add up to the total.
     */
    public BigDecimal calculateCorrectedShareAmountValue(
        TransactionPartialResult transactionPartialResult, PriceModificationLineItem priceModificationLineItem,
        RetailPriceModifier retailPriceModifier, BigDecimal discountSum
    ) {
        BigDecimal amountMinusDiscount = NumberUtils.subtract(priceModificationLineItem.getAmount(), discountSum);
        BigDecimal unroundedAmount = NumberUtils.add(retailPriceModifier.getAmount(), amountMinusDiscount);
        return calculateRoundedShareAmount(transactionPartialResult, unroundedAmount);
    }

    /**
     * Same correction as calculateCorrectedShareAmountValue, applied to the extra amounts.
     */
    public BigDecimal calculateCorrectedShareExtraAmountValue(
        TransactionPartialResult transactionPartialResult, PriceModificationLineItem priceModificationLineItem,
        RetailPriceModifier retailPriceModifier, BigDecimal discountSum
    ) {
        BigDecimal extraAmountMinusDiscount = NumberUtils.subtract(priceModificationLineItem.getExtraAmount(), discountSum);
        BigDecimal unroundedAmount = NumberUtils.add(retailPriceModifier.getExtraAmount(), extraAmountMinusDiscount);
        return calculateRoundedShareAmount(transactionPartialResult, unroundedAmount);
    }

    /**
     * Multiplies percent, coefficient and net trigger amount, scales the product by ONE_PERCENT,
     * then negates it, so a positive percent yields a negative share.
     */
    public BigDecimal calculateUnroundedSharePercentValue(
        BigDecimal percentValue, LineItemSummaryResult lineItemSummaryResult,
        BigDecimal coefficient
    ) {
        BigDecimal triggerAmount = NumberUtils.subtract(
            lineItemSummaryResult.getConditionValues().getActualTriggerAmount(),
            lineItemSummaryResult.getLostTriggerAmount().getValueForRebate()
        );

        BigDecimal result = NumberUtils.multiply(NumberUtils.multiply(NumberUtils.multiply(percentValue, coefficient), triggerAmount), NumberUtils.ONE_PERCENT).negate();
        return result;
    }

    /**
     * Extra amount × coefficient × net trigger amount ÷ accumulated base. Example: extra -6,
     * coefficient 1, net trigger 20 and base 60 give -2.
     */
    public BigDecimal calculateUnroundedShareExtraAmountValue(
        PriceModificationLineItem priceModificationLineItem, LineItemSummaryResult lineItemSummaryResult,
        BigDecimal coefficient, BigDecimal acumulateDistributionOfBaseValue
    ) {
        BigDecimal actualTriggerAmount = NumberUtils.subtract(
            lineItemSummaryResult.getConditionValues().getActualTriggerAmount(),
            lineItemSummaryResult.getLostTriggerAmount().getValueForRebate()
        );

        BigDecimal result = NumberUtils.multiply(
            NumberUtils.multiply(priceModificationLineItem.getExtraAmount(), coefficient), actualTriggerAmount
        );

        return NumberUtils.divideSilentMode(result, acumulateDistributionOfBaseValue);
    }

    /**
     * Same proportion as the extra-amount variant, applied to the item's amount. Example: amount
     * -12, coefficient 0.5, net trigger 40 and base 80 give -3.
     */
    public BigDecimal calculateUnroundedShareAmountValue(
        PriceModificationLineItem priceModificationLineItem, LineItemSummaryResult lineItemSummaryResult,
        BigDecimal coefficient, BigDecimal acumulateDistributionOfBaseValue
    ) {
        BigDecimal currentTriggerAmount = NumberUtils.subtract(
            lineItemSummaryResult.getConditionValues().getActualTriggerAmount(),
            lineItemSummaryResult.getLostTriggerAmount().getValueForRebate()
        );

        BigDecimal result = NumberUtils.multiply(NumberUtils.multiply(priceModificationLineItem.getAmount(), coefficient), currentTriggerAmount);
        return NumberUtils.divideSilentMode(result, acumulateDistributionOfBaseValue);
    }

    /**
     * A non-zero percent with the SHARE method takes precedence, even when an extra amount is
     * present. Otherwise a non-zero extra amount selects the extra-amount formula, and everything
     * else uses the plain amount formula.
     */
    public BigDecimal calculateUnroundedShareAmount(
        RebateShareCalculationMethodCode rebateShareMethod, LineItemSummaryResult lineItemSummaryResult,
        BigDecimal percentValue, BigDecimal coefficient,
        BigDecimal acumulateDistributionOfBaseValue, PriceModificationLineItem priceModificationLineItem
    ) {
        boolean isVirtualDiscount = !NumberUtils.isZero(priceModificationLineItem.getExtraAmount());

        if (!NumberUtils.isZero(percentValue) && RebateShareCalculationMethodCodeEnum.SHARE.is(rebateShareMethod)) {
            return calculateUnroundedSharePercentValue(percentValue, lineItemSummaryResult, coefficient);
        } else if (isVirtualDiscount) {
            return calculateUnroundedShareExtraAmountValue(
                priceModificationLineItem, lineItemSummaryResult, coefficient, acumulateDistributionOfBaseValue
            );
        } else {
            return calculateUnroundedShareAmountValue(
                priceModificationLineItem, lineItemSummaryResult, coefficient, acumulateDistributionOfBaseValue
            );
        }
    }

    /**
     * Adds the modifier amount to the line's current extended amount without scaling.
     */
    public BigDecimal getSharedExtendedAmountAfterModification(
        RetailPriceModifier retailPriceModifier, SaleReturnLineItem lineItem
    ) {
        BigDecimal extendedAmount = LineItemUtils.getExtendedAmount(lineItem);
        return NumberUtils.add(extendedAmount, retailPriceModifier.getAmount());
    }

    /**
     * Same sum, starting from the amount the modifier recorded before modification, then scaled.
     */
    public BigDecimal calculateExtendedAmountAfterModification(RetailPriceModifier retailPriceModifier) {
        BigDecimal extendedAmount = NumberUtils.add(
            retailPriceModifier.getExtendedAmountBeforeModification(),
            retailPriceModifier.getAmount()
        );
        return GkMath.scaleAmount(extendedAmount);
    }

    /**
     * Coefficient × (trigger minus lost) + the current discount base, then scaled. Example: base
     * 100, coefficient 0.5, trigger 40 and lost 10 give 115.
     */
    public BigDecimal calculateActualRebateBase(
        BigDecimal actualDiscountBase, BigDecimal coefficient,
        BigDecimal triggerAmount, BigDecimal lostTriggerAmount
    ) {
        BigDecimal triggerAmountMinusLostTriggerAmount = NumberUtils.subtract(triggerAmount, lostTriggerAmount);
        BigDecimal coefficientPlusTriggerAmountMinusLostTriggerAmount = NumberUtils.multiply(coefficient, triggerAmountMinusLostTriggerAmount);
        BigDecimal result = NumberUtils.add(coefficientPlusTriggerAmountMinusLostTriggerAmount, actualDiscountBase);
        return GkMath.scaleAmount(result);
    }

    /**
     * Basket amount minus the discount, scaled; for example 200 − 15 = 185.
     */
    public BigDecimal calculateActualTotalPurchaseBase(
        BigDecimal transactionBasketAmount, BigDecimal discountAmount
    ) {
        BigDecimal amount = NumberUtils.subtract(transactionBasketAmount, discountAmount);
        return GkMath.scaleAmount(amount);
    }

    /**
     * Running total of distributed amounts, scaled after each addition.
     */
    public BigDecimal calculateDiscountSumAmount(
        BigDecimal discountSumAmount, BigDecimal amount
    ) {
        BigDecimal result = NumberUtils.add(discountSumAmount, amount);
        return GkMath.scaleAmount(result);
    }

    /**
     * True only when the coefficient is positive and the weighted amount has the sign that fits
     * the line: negative for return lines, positive for sale lines. A zero weighted amount always
     * returns false.
     */
    public boolean applyDistributionOfBaseValue(LineItemSummaryResult lineItemSummaryResult, BigDecimal coefficient) {
        BigDecimal coefficientAmount = calculateDistributionOfBaseValue(lineItemSummaryResult, coefficient);

        return NumberUtils.isGreaterZero(coefficient) && (
            (LineItemUtils.isReturnLineItem(lineItemSummaryResult.getLineItem()) && NumberUtils.isLowerZero(coefficientAmount)) ||
            (LineItemUtils.isSaleLineItem(lineItemSummaryResult.getLineItem()) && NumberUtils.isGreaterZero(coefficientAmount))
        );
    }
}
