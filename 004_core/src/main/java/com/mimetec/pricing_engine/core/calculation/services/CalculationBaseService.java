package com.mimetec.pricing_engine.core.calculation.services;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResultBase;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseType;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class CalculationBaseService {

    /**
     * Insertion order matters: the lookup at 183 walks entries in the order sequences were first
     * applied. Re-putting an existing key replaces its amount but keeps its original position. The
     * map lives on the instance, so amounts carry over between calls on the same service.
     */
    private Map<Long, BigDecimal> alreadyAppliedCalculationBaseSequenceMap = new LinkedHashMap<>();


    /**
     * This method obtains the correct line summary result bucket for the partial result.
     */
    public Bucket<LineItemSummaryResult> getReferenceLineItemSummaryResultBucketForPosition(PromotionConditionRuleSO rule,
                                                                                            Map<Long, Bucket<LineItemSummaryResult>> lineItemSummariesPerSequence) {
        Long calculationBaseSequence = rule.getCalculationBaseSequence();


        Long referenceSequence = null;
        Bucket<LineItemSummaryResult> referenceLineItemSummaryResultBucket = null;


        for (Entry<Long, Bucket<LineItemSummaryResult>> sequenceLineItemSummaries : lineItemSummariesPerSequence.entrySet()) {

            // if the sequence of the current partial result is greater than the calculation base sequence then the line
            // item summary result bucket of this sequence will not be considered
            boolean isValidSequence = calculationBaseSequence != null && (calculationBaseSequence <= -2L
                    || sequenceLineItemSummaries.getKey() <= calculationBaseSequence);

            // if there is no reference sequence then initialize the reference sequence and its
            // line item summary result bucket
            // if another sequence was processed but its order is smaller than the order of the current sequence the
            // current sequence is set as the reference for the previous available sequence
            boolean isValidReference = referenceSequence == null || referenceSequence < sequenceLineItemSummaries.getKey();

            // set the reference sequence and the reference bucket if they are valid
            if (isValidSequence && isValidReference) {
                referenceSequence = sequenceLineItemSummaries.getKey();
                referenceLineItemSummaryResultBucket = sequenceLineItemSummaries.getValue();
            }
        }

        return referenceLineItemSummaryResultBucket;
    }


    /**
     * Determines the correct calculation base amount of this {@link PartialResult}
     * 
     * @param partialResult
     *            the partial result from which the corresponding calculation base amount should be determined.
     * @return The calculation base amount
     */
    public BigDecimal getCalculationBaseAmountForTransaction(PartialResult<?> partialResult) {
        if (partialResult == null) {
            throw new IllegalArgumentException("partial result can not be null");
        }

        PromotionConditionRuleSO rule = partialResult.getConditionRule();
        BigDecimal calculationBaseAmount = partialResult.getRebateBase();

        if (rule == null) {
            return calculationBaseAmount;
        }

        CalculationBaseType calculationBase = rule.getCalculationBase();
        if (calculationBase == null) {
            return calculationBaseAmount;
        }

        Long calculationBaseSequence = rule.getCalculationBaseSequence();
        PartialResultBase<?> partialResultBase = partialResult.getPartialResultBase();

        // Only transaction-level partial results have a summary; all others keep their rebate
        // base.
        if (!(partialResultBase instanceof TransactionPartialResultBase)) {
            return calculationBaseAmount;
        }

        TransactionPartialResultBase transactionPartialResultBase = (TransactionPartialResultBase) partialResultBase;
        TransactionSummaryResult summaryResult = transactionPartialResultBase.getSummaryResult();

        // -1 and any value from 0 upward read prior state. Values below -1 derive from accumulated
        // rebates. For null, no branch runs and the rebate base is stored unchanged.
        if (calculationBaseSequence != null
                && calculationBaseSequence == -1L) {
            // common case: The base to calculate the reward is the amount of the full transaction
            return computeCalculationBaseAsRegularTotalAmount(summaryResult, partialResult);
        } else if (calculationBaseSequence != null && calculationBaseSequence > -1L) {

            // The base to calculate the reward is the amount of the previously resolved promotion
            calculationBaseAmount = computeCalculationBaseWithPreviouslyExecutedConditionOfHighestSequence(summaryResult,
                                                                                                           calculationBaseSequence);

        } else if (calculationBaseSequence != null
                && calculationBaseSequence < -1L) {

            // Special case: the calculation base is determined as the discountable amount minus all rewards
            calculationBaseAmount = computeCalculationBaseWithAllPreviouslyExecutedConditions(summaryResult, partialResult);
        }

        // Reached for null, zero-or-above and below -1 sequences. Early returns before this point
        // leave the summary's current base as it was.
        summaryResult.setCurrentCalculationBaseAmount(calculationBaseAmount);
        return calculationBaseAmount;
    }


    /**
     * Calculates the Calculation Base Amount as the regular transaction total amount taking into account whether bonus
     * points condition should consider the frequent shopper eligible flag on the line items or even the cart total.
     */
    private BigDecimal computeCalculationBaseAsRegularTotalAmount(TransactionSummaryResult summaryResult,
                                                                  PartialResult<?> partialResult) {
        PromotionConditionRuleSO rule = partialResult.getConditionRule();
        BigDecimal calculationBaseAmount = summaryResult.getTransactionBasketAmount();

        // The summary stores the basket amount before the bonus-point reductions below. The caller
        // receives the reduced amount, and the -1 path skips the store at 112.
        summaryResult.setCurrentCalculationBaseAmount(calculationBaseAmount);

        if (rule.getBonusPointsFlag() && partialResult.isBonusPointsCondition()) {

            Bucket<LineItemSummaryResult> lineItemSummaryResultBucket = summaryResult.getLineItemSummaryResultBucket();

            if (lineItemSummaryResultBucket != null) {

                for (LineItemSummaryResult lineItemSummaryResult : lineItemSummaryResultBucket) {
                    SaleReturnLineItem lineItem = lineItemSummaryResult.getLineItem();
                    // subtract line items that are not eligible for frequent shopper points
                    if (!lineItem.getFrequentShopperPointsEligibilityFlag()
                            && lineItemSummaryResult.getTriggerAmount() != null) {
                        calculationBaseAmount = NumberUtils.subtract(calculationBaseAmount,
                                                                     lineItemSummaryResult.getTriggerAmount().getValue());
                    }
                }
            }
        }
        return calculationBaseAmount;
    }


    /**
     * Computes calculation base with previously executed condition for specified calculationBaseSequence
     * <p>
     * The first applied sequence uses the actual total purchase base. Later sequences reuse the amount stored for the
     * first already applied sequence that is not greater than the given one, or zero if there is none.
     */
    protected BigDecimal computeCalculationBaseWithPreviouslyExecutedConditionOfHighestSequence(TransactionSummaryResult summaryResult,
                                                                                                Long calculationBaseSequence) {

        BigDecimal calculationBaseAmount;
        // The first applied sequence seeds the map with the actual total purchase base. Every
        // later sequence derives from entries already stored.
        if (alreadyAppliedCalculationBaseSequenceMap.isEmpty()) {

            calculationBaseAmount = summaryResult.getActualTotalPurchaseBase();
            alreadyAppliedCalculationBaseSequenceMap.put(calculationBaseSequence, calculationBaseAmount);
        } else {
            calculationBaseAmount = chooseAlreadyAppliedCalculationBaseAmount(calculationBaseSequence);
            // Storing the derived amount makes it available as a base for later sequences.
            alreadyAppliedCalculationBaseSequenceMap.put(calculationBaseSequence, calculationBaseAmount);
        }
        return calculationBaseAmount;
    }


    /**
     * This method to calculate the calculation base considering all the previous executed conditions.
     */
    protected BigDecimal computeCalculationBaseWithAllPreviouslyExecutedConditions(TransactionSummaryResult summaryResult,
                                                                                   PartialResult<?> partialResult) {
        BigDecimal discountableAmount = summaryResult.getDiscountableAmount(partialResult);
        BigDecimal rebateAmount = summaryResult.getAccumulatedRebateAmount();

        return NumberUtils.subtract(discountableAmount, rebateAmount);
    }


    private BigDecimal chooseAlreadyAppliedCalculationBaseAmount(Long calculationBaseSequence) {
        for (Entry<Long, BigDecimal> sequence : alreadyAppliedCalculationBaseSequenceMap.entrySet()) {
            // This returns the first match in insertion order, not the highest key at or below the
            // sequence. Example: with entries {3→100, 1→80}, sequence 2 gives 80, sequence 5 gives
            // 100, and sequence 0 gives zero.
            if (sequence.getKey() <= calculationBaseSequence) {
                return sequence.getValue();
            }
        }
        return NumberUtils.ZERO;
    }


    /**
     * Returns the live internal map, so callers' changes affect later base lookups.
     */
    public Map<Long, BigDecimal> getAlreadyAppliedCalculationBaseSequenceMap() {
        return alreadyAppliedCalculationBaseSequenceMap;
    }

}
