/*
 * Keeps the running promotion figures for each position-relevant line item of a transaction, plus
 * per-sequence snapshots of those figures. init must run first: it sets the customer group factor
 * to one and rebuilds the main bucket from the context's items through the object factory. Callers
 * gather partial results in the current-sequence list during a sequence. When the sequence ends,
 * resetAfterSequence adds their lost trigger values into the matching main entries, stores copies
 * under the sequence key and empties the list. The trace methods print the modifiers and coupons
 * recorded for each entry.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.common.impl.bucket.LineItemSummaryResultBucket;
import com.mimetec.pricing_engine.common.impl.logging.LoggingUtils;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;

/**
 * @see com.mimetec.pricing_engine.api.result.PositionSummaryResult
 */
public class PositionSummaryResultImpl extends AbstractSummaryResult implements PositionSummaryResult {
    /**
     * Main bucket, holding one summary per relevant item once init has run. Its entries are looked
     * up by line item key and their lost trigger values grow across sequences, because
     * resetAfterSequence never resets those values.
     */
    private Bucket<LineItemSummaryResult> lineItemSummaryResultBucket;

    /**
     * Partial results of the sequence now being processed. They are added through the live view
     * returned by getCurrentSequencePartialResults, and the list is emptied at the end of each
     * sequence that had any.
     */
    private ArrayList<PositionPartialResult> currentSequencePartialResults;

    //sequence to LineItemSummaryResultBucket with the summary values from the sequence
    private Map<Long, Bucket<LineItemSummaryResult>> sequenceLineItemSummaries;

    /**
     * Stays zero until init sets it to one; the copy constructor carries over whichever value the
     * source holds.
     */
    private BigDecimal customerGroupFactor = NumberUtils.ZERO;

    /**
     * Conditions that have been applied (so far) at the position.
     */
    private Map<String, Integer> conditionAppliedList;

    /**
     * Starts with empty containers and a plain bucket; init later replaces the bucket with one
     * made by the object factory.
     */
    public PositionSummaryResultImpl() {
        lineItemSummaryResultBucket = new LineItemSummaryResultBucket();
        currentSequencePartialResults = new ArrayList<>();
        sequenceLineItemSummaries = new HashMap<>();
        conditionAppliedList = new HashMap<>();
    }

    public PositionSummaryResultImpl(PositionSummaryResultImpl source) {
        // Calls the default constructor first so that every container exists before the copy steps
        // below fill or replace them.
        this();
        // The factory must be carried over, because init and resetAfterSequence both create
        // buckets through getObjectFactory.
        setObjectFactory(source.getObjectFactory());

        lineItemSummaryResultBucket =
                LineItemSummaryResultUtils.cloneLineItemSummaryResultBucket(source.lineItemSummaryResultBucket);
        // Copies the references only, so the copy and the source share the same
        // PositionPartialResult objects in separate lists.
        currentSequencePartialResults.addAll(source.currentSequencePartialResults);
        customerGroupFactor = source.customerGroupFactor;
        // Uses a new map, so condition counts recorded on the copy do not change the source's map.
        conditionAppliedList = new HashMap<>(source.conditionAppliedList);
        // The per-sequence bucket objects themselves are shared with the source; only the map
        // holding them is new.
        sequenceLineItemSummaries.putAll(source.sequenceLineItemSummaries);
    }

    public void init(Context context) {
        customerGroupFactor = NumberUtils.ONE;

        // Only the items the context lists as relevant for position promotions get a summary; all
        // other line items have no entry.
        Bucket<NormalizedItem> itemBucket = context.getTransactionAnalyzerContext().getPositionPromotionRelevantItems();
        lineItemSummaryResultBucket = getObjectFactory().createLineItemSummaryResultBucket(itemBucket.size());
        for (NormalizedItem normalizedItem : itemBucket) {
            LineItemSummaryResult lineItemSummaryResult =
                    LineItemSummaryResultUtils
                            .initializeLineItemSummaryResult(context, normalizedItem, LineItemUtils.getQuantity(normalizedItem),
                                    LineItemUtils.getExtendedAmount(normalizedItem));
            lineItemSummaryResultBucket.offer(lineItemSummaryResult, false);
        }
        lineItemSummaryResultBucket.sort();
    }

    /**
     * This method is called as soon as a sequence has been fully processed.
     * The trigger values of the line item summaries are moved into the map
     * of sequence-line-item-summary-bucket associations.
     * @param sequence The sequence that has been processed.
     */
    public void resetAfterSequence(Long sequence) {
        // A sequence without partial results adds no map entry, so the map may have no key for
        // some processed sequences.
        if (currentSequencePartialResults.isEmpty()) {
            return;
        }

        Bucket<LineItemSummaryResult> currentSequenceLineItemSummaryResults = getObjectFactory().createLineItemSummaryResultBucket(currentSequencePartialResults.size());
        for (PositionPartialResult result : currentSequencePartialResults) {
            PromotionConditionRuleSO rule = result.getConditionRule();
            // Rules are handled in the order their partial results were added, so later snapshots
            // of the same item already include the lost values of earlier rules.
            setTriggerValuesFromPartialResult(rule, result, currentSequenceLineItemSummaryResults);
        }
        // put all line items summaries for the current sequence into the map
        sequenceLineItemSummaries.put(sequence, currentSequenceLineItemSummaryResults);
        // clear all current sequence partial results
        currentSequencePartialResults.clear();
    }

    /**
     * For every trigger position in the partial result, adds its lost trigger quantity and
     * condition rebate amount to the matching main entry. For example, lost quantity 2 and rebate
     * 5.00 added to consider-all values of 1 and 10.00 give 3 and 15.00. The exclude-no-influence
     * values grow too when the rule qualifies. The code then zeroes the entry's sequence values
     * and offers a copy into the sequence bucket.
     */
    private void setTriggerValuesFromPartialResult(PromotionConditionRuleSO rule, PositionPartialResult result, Bucket<LineItemSummaryResult> currentSequenceLineItemSummaryResults) {
        for (LineItemSummaryResult partialResultList : result.getLineItemSummaryResultBucket()) {
            final SaleReturnLineItem.Key key = partialResultList.getLineItem().getKey();
            // Every trigger item must already have an entry in the main bucket built by init,
            // because the result of this lookup is used without a null check.
            LineItemSummaryResult lineItemSummaryResult = lineItemSummaryResultBucket.getItemByLineItemKey(key);
            if (partialResultList.isTriggerPosition()) {
                BigDecimal lostTriggerQuantity = partialResultList.getLostTriggerQuantity().getValue();
                BigDecimal condiRebateAmount = partialResultList.getConditionValues().getRebateAmount();

                lineItemSummaryResult.getLostTriggerQuantity().setValueForRebateConsiderAll(
                        NumberUtils.add(lineItemSummaryResult.getLostTriggerQuantity().getValueForRebateConsiderAll(), lostTriggerQuantity));
                lineItemSummaryResult.getLostTriggerAmount().setValueForRebateConsiderAll(
                        lineItemSummaryResult.getLostTriggerAmount().getValueForRebateConsiderAll().add(condiRebateAmount));

                lineItemSummaryResult.getLostTriggerQuantity().setValueForPointsConsiderAll(
                        lineItemSummaryResult.getLostTriggerQuantity().getValueForPointsConsiderAll().add(lostTriggerQuantity));
                lineItemSummaryResult.getLostTriggerAmount().setValueForPointsConsiderAll(
                        lineItemSummaryResult.getLostTriggerAmount().getValueForPointsConsiderAll().add(condiRebateAmount));

                // BooleanUtils.isFalse is true only for Boolean.FALSE, so a null flag leaves the
                // exclude-no-influence values unchanged, just like a true flag does.
                // Virtual-discount rules never add to those values.
                if (!PromotionConditionRuleUtils.isVirtualDiscount(rule) && BooleanUtils.isFalse(rule.getNoEffectOnSubsequentPromotionConditionFlag())) {
                    lineItemSummaryResult.getLostTriggerQuantity().setValueForRebateExcludeNoInflu(
                            lineItemSummaryResult.getLostTriggerQuantity().getValueForRebateExcludeNoInflu().add(lostTriggerQuantity));
                    lineItemSummaryResult.getLostTriggerAmount().setValueForRebateExcludeNoInflu(
                            lineItemSummaryResult.getLostTriggerAmount().getValueForRebateExcludeNoInflu().add(condiRebateAmount));

                    lineItemSummaryResult.getLostTriggerQuantity().setValueForPointsExcludeNoInflu(
                            lineItemSummaryResult.getLostTriggerQuantity().getValueForPointsExcludeNoInflu().add(lostTriggerQuantity));
                    lineItemSummaryResult.getLostTriggerAmount().setValueForPointsExcludeNoInflu(
                            lineItemSummaryResult.getLostTriggerAmount().getValueForPointsExcludeNoInflu().add(condiRebateAmount));
                }

                // The sequence values are zeroed before the copy below is made, so the copy is
                // taken from the zeroed state.
                lineItemSummaryResult.getSequenceValues().clearValues();

                // The copy is taken from the cumulative entry. An item that triggers in two
                // partial results of the same sequence is offered twice, with successive totals.
                currentSequenceLineItemSummaryResults.offer(new LineItemSummaryResultImpl(lineItemSummaryResult), false);
            }
        }
    }

    @Override
    public String toString() {
        // Shows only the pending partial results and the applied conditions, not the buckets or
        // the factor.
        return "PositionSummaryResult [currentSequencePartialResults=" + currentSequencePartialResults + ", conditionAppliedList=" + conditionAppliedList
                + "]";
    }

    @Override
    public Bucket<LineItemSummaryResult> getLineItemSummaryResultBucket() {
        return lineItemSummaryResultBucket;
    }

    /**
     * Returns the live map, so changes made by callers affect this object.
     */
    public Map<Long, Bucket<LineItemSummaryResult>> getSequenceLineItemSummaries() {
        return sequenceLineItemSummaries;
    }

    /**
     * Live map of applied conditions; callers record entries directly in it.
     */
    public Map<String, Integer> getConditionAppliedList() {
        return conditionAppliedList;
    }

    @Override
    public BigDecimal getCustomerGroupFactor() {
        return customerGroupFactor;
    }

    public void logTrace(Logger logger) {
        // Checks the trace level first, so no item is inspected when tracing is off.
        if (logger.isTraceEnabled()) {
            for (LineItemSummaryResult lisr : lineItemSummaryResultBucket) {
                boolean hasPriceModifiers = CollectionUtils.isNotEmpty(lisr.getRetailPriceModifiers());
                boolean hasPointsModifiers = CollectionUtils.isNotEmpty(lisr.getFrequentShopperPointsModifiers());
                boolean hasCoupons = CollectionUtils.isNotEmpty(lisr.getCouponInfo());
                // Items with no price modifiers, points modifiers or coupons produce no log output
                // at all.
                if (hasPriceModifiers || hasPointsModifiers || hasCoupons) {
                    logInformation(logger, lisr, hasPriceModifiers, hasPointsModifiers, hasCoupons);
                }
            }
        }
    }

    /**
     * Writes one header line with the item key, then one line for each non-empty category, in the
     * order price, points, coupons.
     */
    private void logInformation(Logger logger, LineItemSummaryResult lisr, boolean hasPriceModifiers, boolean hasPointsModifiers, boolean hasCoupons) {
        SecureLogger.trace(logger, "[PositionSummaryResultImpl] Summary for line item: {}", lisr.getRetailTransactionLineItemKey());
        if (hasPriceModifiers) {
            logPriceModifiers(logger, lisr);
        }
        if (hasPointsModifiers) {
            logPointsModifiers(logger, lisr);
        }
        if (hasCoupons) {
            logCoupons(logger, lisr);
        }
    }

    private void logCoupons(Logger logger, LineItemSummaryResult lisr) {
        StringBuilder sb = new StringBuilder();
        for (SaleReturnLineItemModifierCoupon coupon : lisr.getCouponInfo()) {
            // Each helper call returns the builder it should keep appending to, so the result is
            // assigned back before the next coupon.
            sb = LoggingUtils.logCouponTrace(sb, coupon);
        }
        SecureLogger.trace(logger, "[PositionSummaryResultImpl]    Coupon information : {}", sb);
    }

    private void logPointsModifiers(Logger logger, LineItemSummaryResult lisr) {
        StringBuilder sb = new StringBuilder();
        for (FrequentShopperPointsModifier frequentShopperPointsModifier : lisr.getFrequentShopperPointsModifiers()) {
            sb = LoggingUtils.logFrequentShopperPointsModifierTrace(sb, frequentShopperPointsModifier);
        }
        SecureLogger.trace(logger, "[PositionSummaryResultImpl]    Applied bonus point conditions : {}", sb);
    }

    private void logPriceModifiers(Logger logger, LineItemSummaryResult lisr) {
        StringBuilder sb = new StringBuilder();
        for (RetailPriceModifier retailPriceModifier : lisr.getRetailPriceModifiers()) {
            sb = LoggingUtils.logRetailPriceModifierTrace(sb, retailPriceModifier);
        }
        SecureLogger.trace(logger, "[PositionSummaryResultImpl]    Applied rebate conditions : {}", sb);
    }

    public List<PartialResult<PositionSummaryResult>> getCurrentSequencePartialResults() {
        // The unchecked cast returns the same list object, not a copy. Anything added through it
        // must be a PositionPartialResult, because resetAfterSequence walks the list as that type.
        return (List<PartialResult<PositionSummaryResult>>)(List)this.currentSequencePartialResults;
    }
}
