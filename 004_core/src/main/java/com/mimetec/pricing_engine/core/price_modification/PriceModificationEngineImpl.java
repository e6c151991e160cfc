/*
 * Acts as the single entry point for promotion price calculations: each calculate method resolves
 * a PriceModification strategy through the injected PriceModificationLookup and delegates to it.
 * The strategy is found either from the rebate rule in the partial result or from a mix-and-match
 * reduction method. Position-level calls first pack their inputs into a fresh
 * PriceCalculationContext tagged with a PositionPriceModificationMode, while the transaction call
 * passes a TransactionPriceModificationType instead. When no rule or no strategy is found, each
 * calculate method returns a zero-valued result rather than null. Position calls that have a line
 * item write the strategy's new price back onto that line item.
 */
package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PositionPriceModificationMode;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationContext;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.price_modification.PriceModification;
import com.mimetec.pricing_engine.api.price_modification.PriceModificationLookup;
import com.mimetec.pricing_engine.api.price_modification.TransactionPriceModificationType;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;

import java.math.BigDecimal;

public class PriceModificationEngineImpl implements PriceModificationEngine {

    /**
     * The factory builds both the calculation contexts and the fallback results; the lookup is the
     * only source of strategies and is queried again on every call, with nothing cached here.
     */
    private final PricingEngineObjectFactory objectFactory;
    private final PriceModificationLookup priceModificationLookup;

    public PriceModificationEngineImpl(final PricingEngineObjectFactory objectFactory, final PriceModificationLookup priceModificationLookup) {
        this.objectFactory = objectFactory;
        this.priceModificationLookup = priceModificationLookup;
    }

    /**
     * Computes one position's condition value in NON_TOTAL_CONDITION_VALUE mode. The rule is
     * looked up with the line item's transaction key, or with null when no line item is given, but
     * a missing line item still ends in the empty result because both the rule and the line item
     * are required below.
     */
    @Override
    public PriceCalculationResult calculatePositionNonTotalConditionValue(final Context context, final BigDecimal usedQuantity, final BigDecimal usedAmount, final PartialResult<?> partialResult,
                                                                          final LineItemSummaryResult lineItemSummaryResult, final BigDecimal positionQuantity) {
        PositionPriceModificationMode type = PositionPriceModificationMode.NON_TOTAL_CONDITION_VALUE;

        RebatePromotionConditionRuleSO rule = PartialResultUtils.getRebatePromotionConditionRuleSO(partialResult, context,
                (lineItemSummaryResult != null ? lineItemSummaryResult.getRetailTransactionLineItemKey() : null));

        if (rule != null && lineItemSummaryResult != null) {

            if (getPriceModification(rule) != null) {

                // Interval values and condition values are read without null checks, so a line
                // item reaching this branch must carry both.
                BigDecimal usedIntervalTriggerAmount = lineItemSummaryResult.getIntervalValues().getUsedTriggerAmount();
                BigDecimal actualTriggerAmount = lineItemSummaryResult.getConditionValues().getActualTriggerAmount();
                // The rebate-share inputs (base amount, last-position flag, assigned rebate) stay
                // unset in this mode; only calculatePositionRebateShare fills them from its
                // caller.
                BigDecimal baseAmount = null;
                boolean isLastPosition = false;
                BigDecimal assignedRebate = null;

                BigDecimal awardedPointsSum = lineItemSummaryResult.getAwardedPointsSum();
                boolean pieceItem = LineItemUtils.isPieceItem(lineItemSummaryResult.getLineItem());
                PriceCalculationContext scalePriceCalculationContext = initializePriceCalculationContext(usedIntervalTriggerAmount, usedQuantity, usedAmount,
                        actualTriggerAmount, baseAmount, isLastPosition, assignedRebate, awardedPointsSum,
                        positionQuantity, pieceItem, type, lineItemSummaryResult);

                PriceCalculationResult priceCalculationResult = getPriceModification(rule).calculatePositionCondition(context, partialResult, rule, scalePriceCalculationContext);
                // Stores the strategy's new price on the caller's line item as a side effect, so
                // the line item reflects the calculation even if the returned object is ignored.
                lineItemSummaryResult.setNewPrice(priceCalculationResult.getNewPrice());

                return priceCalculationResult;
            }

        }

        return createEmptyResult();
    }

    /**
     * Builds the fallback result: amount, rounding and calculation base are set to zero, while new
     * price and percent are left as the factory created them.
     */
    private PriceCalculationResult createEmptyResult() {
        PriceCalculationResult result = objectFactory.createPriceCalculationResult();
        result.setAmountResult(NumberUtils.ZERO);
        result.setRoundingAmount(NumberUtils.ZERO);
        result.setCalculationBaseAmount(NumberUtils.ZERO);
        return result;
    }

    /**
     * Resolves the strategy by the matching item's reduction method rather than by a rule, so no
     * rule lookup on the partial result happens here; matchingItem must not be null because its
     * reduction code is read first.
     */
    @Override
    public PriceCalculationResult calculateMixAndMatchConditionValue(final Context context, final BigDecimal condiQuantity, final MatchingItemSO matchingItem,
                                                                     final PartialResult<?> partialResult, final LineItemSummaryResult lineItemSummaryResult) {

        ReductionMethodMixAndMatch reductionMethodCode = matchingItem.getReductionMethodCode();

        if (getPriceModification(reductionMethodCode) == null) {
            return createEmptyResult();
        }

        PriceCalculationResult priceCalculationResult = getPriceModification(reductionMethodCode).calculateMixAndMatchConditionValue(context, condiQuantity, matchingItem, partialResult, lineItemSummaryResult);
        return createMixAndMatchPriceCalculationResult(lineItemSummaryResult, priceCalculationResult);
    }

    /**
     * Copies amount, calculation base, new price, percent and rounding into a
     * MixAndMatchPriceCalculationResult and attaches the line item, so callers can tell which line
     * item the values belong to. Unlike the position calls, the new price is not written onto the
     * line item here.
     */
    private MixAndMatchPriceCalculationResult createMixAndMatchPriceCalculationResult(LineItemSummaryResult lineItemSummaryResult, PriceCalculationResult priceCalculationResult) {
        MixAndMatchPriceCalculationResult mixAndMatchResult = new MixAndMatchPriceCalculationResult();
        mixAndMatchResult.setAmountResult(priceCalculationResult.getAmountResult());
        mixAndMatchResult.setCalculationBaseAmount(priceCalculationResult.getCalculationBaseAmount());
        mixAndMatchResult.setNewPrice(priceCalculationResult.getNewPrice());
        mixAndMatchResult.setPercentResult(priceCalculationResult.getPercentResult());
        mixAndMatchResult.setRoundingAmount(priceCalculationResult.getRoundingAmount());
        mixAndMatchResult.setCalculatedLineItemSummaryResult(lineItemSummaryResult);
        return mixAndMatchResult;
    }

    /**
     * Computes a total-level condition value with no line item: the rule is looked up with a null
     * line item key, all trigger and quantity inputs stay null, pieceItem is fixed to true, and
     * isBonusPointsCondition chooses TOTAL_AWARDED_POINTS over TOTAL_REBATE.
     */
    @Override
    public PriceCalculationResult calculatePositionTotalResult(final Context context, final PartialResult<?> partialResult, final BigDecimal usedAmount, final boolean isBonusPointsCondition) {
        RebatePromotionConditionRuleSO rule = PartialResultUtils.getRebatePromotionConditionRuleSO(partialResult, context, null);
        if (rule != null) {

            if (getPriceModification(rule) != null) {
                BigDecimal usedIntervalTriggerAmount = null;
                BigDecimal actualTriggerAmount = null;
                BigDecimal baseAmount = null;
                boolean isLastPosition = false;
                BigDecimal assignedRebate = null;
                BigDecimal awardedPointsSum = null;
                BigDecimal usedQuantity = null;
                BigDecimal positionQuantity = null;
                boolean pieceItem = true;
                PositionPriceModificationMode type = isBonusPointsCondition ? PositionPriceModificationMode.TOTAL_AWARDED_POINTS : PositionPriceModificationMode.TOTAL_REBATE;
                PriceCalculationContext scalePriceCalculationContext = initializePriceCalculationContext(usedIntervalTriggerAmount, usedQuantity, usedAmount,
                        actualTriggerAmount, baseAmount, isLastPosition, assignedRebate, awardedPointsSum,
                        positionQuantity, pieceItem, type, null);

                // No line item exists in this path, so nothing is written back and the strategy's
                // result is returned as is.
                return getPriceModification(rule).calculatePositionCondition(context, partialResult, rule, scalePriceCalculationContext);
            }
        }
        return createEmptyResult();
    }

    /**
     * Creates a new context from the factory on each call and copies every argument into it, so
     * contexts are not shared between calculations; each caller decides which inputs are null for
     * its mode.
     */
    private PriceCalculationContext initializePriceCalculationContext(BigDecimal usedIntervalTriggerAmount, BigDecimal usedQuantity, BigDecimal usedAmount, BigDecimal actualTriggerAmount,
                                                                      BigDecimal baseAmount, boolean isLastPosition, BigDecimal assignedRebate, BigDecimal awardedPointsSum, BigDecimal positionQuantity,
                                                                      boolean pieceItem, PositionPriceModificationMode type, LineItemSummaryResult lineItemSummaryResult) {
        PriceCalculationContext calculationContext = objectFactory.createPriceCalculationContext();

        calculationContext.setUsedIntervalTriggerAmount(usedIntervalTriggerAmount);
        calculationContext.setUsedQuantity(usedQuantity);
        calculationContext.setUsedAmount(usedAmount);
        calculationContext.setActualTriggerAmount(actualTriggerAmount);

        calculationContext.setBaseAmount(baseAmount);
        calculationContext.setLastPosition(isLastPosition);
        calculationContext.setAssignedRebate(assignedRebate);
        calculationContext.setAwardedPointsSum(awardedPointsSum);
        calculationContext.setPositionQuantity(positionQuantity);
        calculationContext.setPieceItem(pieceItem);

        calculationContext.setPriceModificationMode(type);
        calculationContext.setLineItemSummarResult(lineItemSummaryResult);
        return calculationContext;
    }

    /**
     * Computes one position's share of an already known rebate in POSITION_REBATE_SHARE mode.
     * baseAmount, isLastPosition and assignedRebate come from the caller that distributes the
     * rebate over positions; with TotalAbsoluteDiscountPriceModification the share is usedAmount ×
     * usedIntervalTriggerAmount ÷ baseAmount, and the last position takes usedAmount −
     * assignedRebate.
     */
    @Override
    public PriceCalculationResult calculatePositionRebateShare(final Context context, final PartialResult<?> partialResult, final LineItemSummaryResult lineItemSummaryResult, final BigDecimal baseAmount,
                                                               final BigDecimal usedAmount, final boolean isLastPosition, final BigDecimal assignedRebate) {

        PositionPriceModificationMode type = PositionPriceModificationMode.POSITION_REBATE_SHARE;

        RebatePromotionConditionRuleSO rule = PartialResultUtils.getRebatePromotionConditionRuleSO(partialResult, context,
                (lineItemSummaryResult != null ? lineItemSummaryResult.getRetailTransactionLineItemKey() : null));

        if (rule != null && lineItemSummaryResult != null) {

            if (getPriceModification(rule) != null) {

                BigDecimal usedIntervalTriggerAmount = lineItemSummaryResult.getIntervalValues().getUsedTriggerAmount();
                BigDecimal actualTriggerAmount = lineItemSummaryResult.getConditionValues().getActualTriggerAmount();
                // Quantities play no part in sharing, so both are left null in the context.
                BigDecimal positionQuantity = null;
                BigDecimal usedQuantity = null;
                BigDecimal awardedPointsSum = lineItemSummaryResult.getAwardedPointsSum();
                boolean pieceItem = LineItemUtils.isPieceItem(lineItemSummaryResult.getLineItem());
                PriceCalculationContext scalePriceCalculationContext = initializePriceCalculationContext(usedIntervalTriggerAmount, usedQuantity, usedAmount,
                        actualTriggerAmount, baseAmount, isLastPosition, assignedRebate, awardedPointsSum,
                        positionQuantity, pieceItem, type, lineItemSummaryResult);

                PriceCalculationResult priceCalculationResult = getPriceModification(rule).calculatePositionCondition(context, partialResult, rule, scalePriceCalculationContext);
                // As in the non-total case, the new price is stored on the line item before
                // returning.
                lineItemSummaryResult.setNewPrice(priceCalculationResult.getNewPrice());
                return priceCalculationResult;
            }

        }

        return createEmptyResult();
    }

    /**
     * Computes a transaction-level result; unlike the position methods it builds no
     * PriceCalculationContext and reads the bonus-points flag from the partial result itself to
     * choose between TOTAL_AWARDED_POINTS and TOTAL_REBATE.
     */
    @Override
    public PriceCalculationResult calculateTransactionCalculationResult(final Context context, final PartialResult<?> partialResult) {
        RebatePromotionConditionRuleSO rule = PartialResultUtils.getRebatePromotionConditionRuleSO(partialResult, context, null);
        if (rule != null) {
            if (getPriceModification(rule) != null) {

                TransactionPriceModificationType type = partialResult.isBonusPointsCondition() ? TransactionPriceModificationType.TOTAL_AWARDED_POINTS : TransactionPriceModificationType.TOTAL_REBATE;
                return getPriceModification(rule).calculateTransactionCondition(context, partialResult, rule, type);
            }
        }
        return createEmptyResult();
    }

    /**
     * Protected so a subclass can replace how a rule maps to a strategy; every rule-based method
     * in this class goes through here, and a null return means no configured strategy supports the
     * rule.
     */
    protected PriceModification getPriceModification(final PromotionConditionRuleSO rule) {
        return priceModificationLookup.getPriceModification(rule);
    }

    /**
     * Mix-and-match counterpart keyed by reduction method code; null means no strategy matches
     * that code.
     */
    protected PriceModification getPriceModification(final ReductionMethodMixAndMatch reductionMethodCode) {
        return priceModificationLookup.getPriceModification(reductionMethodCode);
    }

    /**
     * Returns false when no strategy supports the rule, instead of failing.
     */
    @Override
    public boolean isPercentageRebateMethod(final PromotionConditionRuleSO rule) {
        PriceModification priceModification = getPriceModification(rule);
        return (priceModification != null && priceModification.isPercentageDiscount());
    }

    /**
     * Same null handling: a rule with no strategy counts as not a total rebate method.
     */
    @Override
    public boolean isTotalRebateMethod(final PromotionConditionRuleSO rule) {
        boolean isTotalDiscount = false;
        PriceModification priceModification = getPriceModification(rule);
        if (priceModification != null) {
            isTotalDiscount = priceModification.isTotalRebateMethod();
        }
        return isTotalDiscount;
    }

    /**
     * Exposes the factory used for contexts and fallback results.
     */
    public PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

}
