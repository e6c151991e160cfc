/*
 * Holds the running state of one transaction's pricing run: a bucket of per-line-item summaries
 * built from the context's promotion-relevant items, snapshots of that bucket for each condition
 * sequence, and running sums of rebates, awarded points and calculation bases. init must run
 * first. It takes the market basket analyzer result from the context, builds and sorts the summary
 * bucket, stores a snapshot under -1, and adds the collected position discounts onto the basket
 * amounts. After each condition sequence, resetAfterSequence clears the per-sequence values and
 * stores a copy under that sequence. Amount getters read the shared analyzer result or ask the
 * TransactionCalculator.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.MarketBasketAnalyzerResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.common.impl.logging.LoggingUtils;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.impl.result.calculator.TransactionCalculator;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.SummaryResultUtils;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;

/**
 * Represents a summary of transaction containing all the results of all applied conditions. <br>
 * 
 * This class can also be used as a driver to make sums over all conditions.
 * 
 */
public class TransactionSummaryResultImpl extends AbstractSummaryResult implements TransactionSummaryResult {

    /**
     * Computes trigger quantities, position discounts, lost trigger amounts and the actual
     * purchase base; a copy made with the copy constructor uses the same calculator instance.
     */
    private final TransactionCalculator transactionCalculator;

    /**
     * Working summaries, one per promotion-relevant item. It stays null until init runs, so
     * resetAfterSequence, logTrace and the copy constructor need init to have run first.
     */
    private Bucket<LineItemSummaryResult> lineItemSummaryResultBucket;

    /**
     * Taken from the context in init and changed in place by initializeTransactionBasketAmounts;
     * the copy constructor copies only the reference, so source and copy see the same amounts.
     */
    private MarketBasketAnalyzerResult marketBasketAnalyzerResult;

    /**
     * Stores the applied conditions and the corresponding number of triggers.
     * 
     */
    private Map<String, Integer> conditionAppliedList = new HashMap<String, Integer>();

    /**
     * The copy constructor copies these elements into a new list, so adding to one list does not
     * affect the other, but the elements themselves are shared.
     */
    private List<PriceModificationLineItem> priceModificationLineItems = new ArrayList<PriceModificationLineItem>();

    /**
     * Copied like priceModificationLineItems: a new list that holds the same elements.
     */
    private List<LoyaltyRewardLineItem> loyaltyRewardLineItems = new ArrayList<LoyaltyRewardLineItem>();

    /**
     * Copied like the other lists; the getter returns this live list.
     */
    private List<SaleReturnLineItemModifierCoupon> couponInfo = new ArrayList<SaleReturnLineItemModifierCoupon>();

    /**
     * Stores a list of {@link Bucket}s of {@link LineItemSummaryResult}s. Each {@link Bucket} is a snapshot taken after a rebate.
     * First {@link Bucket} is a snapshot before any rebate in it, that's why you get <b>{@literal eachRebate+1}</b> entries in this
     * {@link Map}
     * 
     */
    private Map<Long, Bucket<LineItemSummaryResult>> sequenceLineItemSummaries = new HashMap<Long, Bucket<LineItemSummaryResult>>();

    /**
     * Nothing in this class writes to this map. It is returned as is by its getter and copied
     * entry by entry in the copy constructor.
     */
    private Map<Long, BigDecimal> calculationBaseByPreviousConditionSequenceMap = new HashMap<Long, BigDecimal>();

    /**
     * The sum of all already awarded bonus points for this transaction.
     * 
     */
    private BigDecimal awardedPointsSum = NumberUtils.ZERO;

    /**
     * The sum of all previous conditions. Used for the calculation of {@link #getActualTotalPurchaseBase()}.
     * 
     */
    private BigDecimal accumulatedRebateAmount = NumberUtils.ZERO;

    /**
     * Stores customer loyalty membership factor. By default, it is 1.0
     * 
     */
    private BigDecimal customerGroupFactor = NumberUtils.ONE;

    /**
     * The current calculation base of the last executed bonus condition.
     * 
     */
    private BigDecimal currentCalculationBaseAmount = NumberUtils.ZERO;

    /**
     * Leaves the sums at zero, the group factor at one, and the collections empty; init must be
     * called before the bucket-based methods.
     */
    public TransactionSummaryResultImpl(TransactionCalculator transactionCalculator) {
        this.transactionCalculator = transactionCalculator;
    }

    /**
     * Builds an independent working state: the line item bucket goes through the clone utility,
     * and the collections are new containers. BigDecimal values can be shared because they are
     * immutable.
     */
    public TransactionSummaryResultImpl(TransactionSummaryResultImpl source) {
        this(source.transactionCalculator);
        this.lineItemSummaryResultBucket = LineItemSummaryResultUtils.cloneLineItemSummaryResultBucket(source.lineItemSummaryResultBucket);
        this.awardedPointsSum = source.awardedPointsSum;
        this.marketBasketAnalyzerResult = source.marketBasketAnalyzerResult;
        this.accumulatedRebateAmount = source.accumulatedRebateAmount;
        this.currentCalculationBaseAmount = source.currentCalculationBaseAmount;
        this.couponInfo.addAll(source.couponInfo);
        this.priceModificationLineItems.addAll(source.priceModificationLineItems);
        this.customerGroupFactor = source.customerGroupFactor;
        // A new map, so counting applied conditions on the copy leaves the source's counts
        // unchanged.
        this.conditionAppliedList = new HashMap<String, Integer>(source.conditionAppliedList);
        this.loyaltyRewardLineItems.addAll(source.loyaltyRewardLineItems);
        // putAll copies only the map entries, so the snapshot buckets themselves are the same
        // objects as in the source.
        this.sequenceLineItemSummaries.putAll(source.sequenceLineItemSummaries);
        this.calculationBaseByPreviousConditionSequenceMap.putAll(source.calculationBaseByPreviousConditionSequenceMap);
    }

    /**
     * A null context fails at once with IllegalArgumentException, before any field is touched.
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }
        // Must be set before initLineItemSummaryResult, whose last step reads and updates this
        // analyzer result.
        marketBasketAnalyzerResult = context.getTransactionAnalyzerContext().getMarketBasketAnalyzerResult();
        initLineItemSummaryResult(context);
    }

    /**
     * Initializes {@link #lineItemSummaryResultBucket} with the normalized line items.
     * 
     * @param context
     *            The current context. @NotNull.
     * 
     */
    private void initLineItemSummaryResult(Context context) {
        Bucket<NormalizedItem> normalizedLineItemBucket = context.getTransactionAnalyzerContext()
                .getTransactionPromotionRelevantItems();
        // Sized to the number of normalized items, because each item gets exactly one summary,
        // whether or not it is a trigger position.
        lineItemSummaryResultBucket = getObjectFactory().createLineItemSummaryResultBucket(normalizedLineItemBucket.size());
        // Summaries already in the context, keyed by line item key. Only their retail price
        // modifiers are used, to decide whether a discount is prohibited for the item.
        Map<SaleReturnLineItem.Key, LineItemSummaryResult> summaryResults = SummaryResultUtils.getSummaryResultsFromContext(context);
        BigDecimal transactionDiscountAmountForSales = NumberUtils.ZERO;
        BigDecimal transactionDiscountAmountForReturns = NumberUtils.ZERO;

        for (Iterator<NormalizedItem> iterator = normalizedLineItemBucket.iterator(); iterator.hasNext();) {
            // Each normalized item is cast to SaleReturnLineItem; an item of another type makes
            // the loop fail with ClassCastException.
            SaleReturnLineItem lineItem = (SaleReturnLineItem) iterator.next();
            LineItemSummaryResult lineItemSummaryResult = getObjectFactory().createLineItemSummaryResult(
                    ContextUtils.getLineItemKeyBySaleLineItem(context, lineItem), lineItem);
            // When the context has no summary for this key, an empty modifier list is checked
            // instead.
            boolean rebateNotProhibited = transactionCalculator.isDiscountNotProhibited(context,
                    summaryResults.get(lineItem.getKey()) != null ? summaryResults.get(lineItem.getKey()).getRetailPriceModifiers()
                            : new ArrayList<RetailPriceModifier>());
            // the element is a potential rebate position if it is not marked as prohibited for the discount and additional the
            // generic discount flag is true
            boolean isRebatablePosition = rebateNotProhibited && BooleanUtils.isTrue(lineItem.getDiscountFlag());
            // the element is a potential bonus point position if it is not marked as prohibited for the points and additional the
            // frequent shopper points eligibility flag is true which describes the bonus points status
            boolean isBonusPointPosition = rebateNotProhibited
                            && BooleanUtils.isTrue(lineItem.getFrequentShopperPointsEligibilityFlag());

            // Trigger position depends only on the prohibition check; the discount and points
            // flags narrow it further into the rebatable and bonus-point markers.
            lineItemSummaryResult.setTriggerPosition(rebateNotProhibited);
            lineItemSummaryResult.setRebatablePosition(isRebatablePosition);
            lineItemSummaryResult.setBonuspointPosition(isBonusPointPosition);
            // Non-trigger items keep their default trigger quantity and amount and add nothing to
            // the discount sums, but they are still placed in the bucket.
            if (lineItemSummaryResult.isTriggerPosition()) {
                BigDecimal triggerQuantity = transactionCalculator.calculateTriggerQuantity(lineItem);
                lineItemSummaryResult.getTriggerQuantity().setValue(triggerQuantity);
                BigDecimal internalPsitionDiscounts = transactionCalculator.calculateInternalPositionDiscounts(lineItem);
                BigDecimal externalPositionDiscounts = transactionCalculator.calculateExternalPositionDiscounts(lineItem);

                BigDecimal extendedAmount = lineItem.getExtendedAmount();
                // The trigger amount is the extended amount plus only the internal position
                // discounts. For example, an extended amount of 10.00 and internal discounts of
                // 0.50 give 10.50; external discounts are left out here.
                BigDecimal triggerAmount = NumberUtils.add(extendedAmount, internalPsitionDiscounts);
                lineItemSummaryResult.getTriggerAmount().setValue(triggerAmount);

                // Internal and external discounts together go into either the return total or the
                // sale total, so each trigger item counts in exactly one of the two.
                BigDecimal sumPositionDiscounts = NumberUtils.add(internalPsitionDiscounts, externalPositionDiscounts);
                if (lineItem.isReturnLineItem()) {
                    transactionDiscountAmountForReturns = NumberUtils.add(transactionDiscountAmountForReturns,
                            sumPositionDiscounts);
                } else {
                    transactionDiscountAmountForSales = NumberUtils.add(transactionDiscountAmountForSales,
                            sumPositionDiscounts);
                }
            }
            lineItemSummaryResultBucket.offer(lineItemSummaryResult, false);
        }
        // Runs only after every item is in the bucket, and the bucket is sorted before the
        // snapshot so that the -1 entry has the same order as later snapshots.
        LineItemSummaryResultUtils.recalculateLineItemSummariesForTransactionDiscounts(lineItemSummaryResultBucket);
        lineItemSummaryResultBucket.sort();
        // snapshot before any condition sequence has been applied
        sequenceLineItemSummaries.put(-1L, LineItemSummaryResultUtils.cloneLineItemSummaryResultBucket(lineItemSummaryResultBucket));
        // Done last, after the sale and return discount totals have been summed over all items.
        initializeTransactionBasketAmounts(transactionDiscountAmountForSales, transactionDiscountAmountForReturns);
    }

    /**
     * Calculates and sets the transaction basket amounts and transaction discount amount after the initialization of the
     * {@link #lineItemSummaryResultBucket} is completed.<br>
     *
     * @param transactionDiscountAmountForSales
     *            the transaction discount amount for all sale line items without return line items
     * @param transactionDiscountAmountForReturns
     *            the transaction discount amount for all return line items
     */
    protected void initializeTransactionBasketAmounts(BigDecimal transactionDiscountAmountForSales, BigDecimal transactionDiscountAmountForReturns) {
        // Each basket amount is read from the analyzer result and then written back to it after
        // adjustment, so later getters return the adjusted figures.
        BigDecimal transactionBasketAmount = marketBasketAnalyzerResult.getTransactionBasketAmount();
        BigDecimal basketDiscountableAmount = marketBasketAnalyzerResult.getTransactionBasketDiscountableAmount();
        BigDecimal basketDiscountableAmountWithoutReturnLineItems = marketBasketAnalyzerResult
                .getTransactionBasketDiscountableAmountWithoutReturnLineItems();
        BigDecimal basketBonuspointRelatedAmount = marketBasketAnalyzerResult.getTransactionBasketBonuspointRelatedAmount();
        BigDecimal basketBonuspointRelatedAmountWithoutReturnLineItems = marketBasketAnalyzerResult
                .getTransactionBasketBonuspointRelatedAmountWithoutReturnLineItems();
        // Sale and return discounts together are added to the amounts that include returns. The
        // amounts that leave out returns get only the sale part.
        BigDecimal transactionTotalDiscountAmount = NumberUtils.add(transactionDiscountAmountForSales, transactionDiscountAmountForReturns);

        // Example: a basket of 100.00, sale discounts of 2.00 and return discounts of 0.50 give
        // 102.50, while a without-returns amount of 80.00 becomes 82.00. Each result is scaled
        // with GkMath.scaleAmount.
        transactionBasketAmount = GkMath.scaleAmount(NumberUtils.add(transactionBasketAmount, transactionTotalDiscountAmount));
        basketBonuspointRelatedAmount = GkMath.scaleAmount(NumberUtils.add(basketBonuspointRelatedAmount,
                transactionTotalDiscountAmount));
        basketBonuspointRelatedAmountWithoutReturnLineItems = GkMath.scaleAmount(NumberUtils.add(
                basketBonuspointRelatedAmountWithoutReturnLineItems, transactionDiscountAmountForSales));
        basketDiscountableAmount = GkMath.scaleAmount(NumberUtils.add(basketDiscountableAmount, transactionTotalDiscountAmount));
        basketDiscountableAmountWithoutReturnLineItems = GkMath.scaleAmount(NumberUtils.add(basketDiscountableAmountWithoutReturnLineItems,
                transactionDiscountAmountForSales));
        // The five setters store the adjusted values, so getDiscountableAmount,
        // getActualTotalPurchaseBase and the transaction basket getters return amounts that
        // include the position discounts.
        marketBasketAnalyzerResult.setTransactionBasketAmount(transactionBasketAmount);
        marketBasketAnalyzerResult.setTransactionBasketBonuspointRelatedAmount(basketBonuspointRelatedAmount);
        marketBasketAnalyzerResult.setTransactionBasketDiscountableAmount(basketDiscountableAmount);
        marketBasketAnalyzerResult.setTransactionBasketDiscountableAmountWithoutReturnLineItems(
                basketDiscountableAmountWithoutReturnLineItems);
        marketBasketAnalyzerResult.setTransactionBasketBonuspointRelatedAmountWithoutReturnLineItems(
                basketBonuspointRelatedAmountWithoutReturnLineItems);
    }

    /**
     * Reuses the working summaries in place. It clears their per-sequence values, recomputes lost
     * trigger amounts, then stores copies under the given key. Calling it again with the same key
     * replaces the earlier snapshot.
     */
    public void resetAfterSequence(Long sequence) {
        Bucket<LineItemSummaryResult> currentSequenceLineItemSummaryResults = getObjectFactory().createLineItemSummaryResultBucket(
                lineItemSummaryResultBucket.size());
        for (LineItemSummaryResult lineItemSummaryResult : lineItemSummaryResultBucket) {
            // Only trigger positions are reset; all other summaries are copied unchanged.
            if (lineItemSummaryResult.isTriggerPosition()) {
                lineItemSummaryResult.getSequenceValues().setUsedTriggerQuantity(NumberUtils.ZERO);
                lineItemSummaryResult.getSequenceValues().setUsedTriggerAmount(NumberUtils.ZERO);
                lineItemSummaryResult.getLostTriggerAmount().setValueForPoints(NumberUtils.ZERO);
                lineItemSummaryResult.getLostTriggerAmount().setValueForRebate(NumberUtils.ZERO);

                // Each modifier's result overwrites the stored lost amounts. The calculator
                // receives the summary itself, so the final value depends on how it uses the
                // current one. With no modifiers, both lost amounts stay zero.
                for (RetailPriceModifier retailPriceModifier : lineItemSummaryResult.getRetailPriceModifiers()) {
                    BigDecimal lostTriggerAmountForPoints = transactionCalculator.calculateLostTriggerAmountForPoints(
                            lineItemSummaryResult, retailPriceModifier);
                    lineItemSummaryResult.getLostTriggerAmount().setValueForPoints(lostTriggerAmountForPoints);
                    BigDecimal lostTriggerAmountForRebate = transactionCalculator.calculateLostTriggerAmountForDiscount(
                            lineItemSummaryResult, retailPriceModifier);
                    lineItemSummaryResult.getLostTriggerAmount().setValueForRebate(lostTriggerAmountForRebate);
                }
            }
            // Stores copies, so that later sequences changing the working summaries leave this
            // snapshot as it was.
            currentSequenceLineItemSummaryResults.offer(new LineItemSummaryResultImpl(lineItemSummaryResult), false);
        }
        // Sorted the same way as the working bucket and the -1 snapshot.
        currentSequenceLineItemSummaryResults.sort();
        sequenceLineItemSummaries.put(sequence, currentSequenceLineItemSummaryResults);
    }

    @Override
    public Map<Long, BigDecimal> getCalculationBaseByPreviousConditionSequenceMap() {
        return calculationBaseByPreviousConditionSequenceMap;
    }

    @Override
    public BigDecimal getActualTotalPurchaseBase() {
        // Combines the adjusted discountable basket amount with the rebates accumulated so far
        // through setAccumulatedRebateAmount.
        return transactionCalculator.calculateActualTotalPurchaseBase(
                marketBasketAnalyzerResult.getTransactionBasketDiscountableAmount(), accumulatedRebateAmount);
    }

    @Override
    public BigDecimal getActualTotalPurchaseBaseForBonusPointConditions() {
        // Uses the same accumulated rebate amount, but starts from the bonus-point-related basket
        // amount instead of the discountable one.
        return transactionCalculator.calculateActualTotalPurchaseBase(
                marketBasketAnalyzerResult.getTransactionBasketBonuspointRelatedAmount(), accumulatedRebateAmount);
    }

    /**
     * Returns the live map of condition keys to trigger counts, so callers update the counts
     * directly.
     */
    public Map<String, Integer> getConditionAppliedList() {
        return conditionAppliedList;
    }

    /**
     * Returns the live map; it holds the -1 baseline plus one entry for each sequence passed to
     * resetAfterSequence.
     */
    public Map<Long, Bucket<LineItemSummaryResult>> getSequenceLineItemSummaries() {
        return sequenceLineItemSummaries;
    }

    @Override
    public BigDecimal getCustomerGroupFactor() {
        return customerGroupFactor;
    }

    @Override
    public List<PriceModificationLineItem> getPriceModificationLineItems() {
        return priceModificationLineItems;
    }

    @Override
    public List<LoyaltyRewardLineItem> getLoyaltyRewardLineItems() {
        return loyaltyRewardLineItems;
    }

    @Override
    public BigDecimal getAwardedPointsSum() {
        return awardedPointsSum;
    }

    public List<SaleReturnLineItemModifierCoupon> getCouponInfo() {
        return couponInfo;
    }

    /**
     * Reads the basket amount as adjusted in initializeTransactionBasketAmounts.
     */
    public BigDecimal getTransactionBasketAmount() {
        return marketBasketAnalyzerResult.getTransactionBasketAmount();
    }

    @Override
    public BigDecimal getTransactionBasketAmount(PartialResult<?> partialResult) {
        // The amount depends on the eligibility activation type of the partial result's condition.
        // Unlike getDiscountableAmount, a null partial result is not handled here.
        return marketBasketAnalyzerResult.getMaximumPossibleTransactionBasketAmount(partialResult.getConditionWrapper()
                .getEligibilityActivationType());
    }

    @Override
    public BigDecimal getDiscountableAmount(PartialResult<?> partialResult) {
        // A null partial result gives zero rather than an exception.
        if (partialResult == null) {
            return NumberUtils.ZERO;
        }
        // Bonus-point conditions use the bonus-point-related amount; all other conditions use the
        // discountable amount. Both were adjusted during init.
        return partialResult.isBonusPointsCondition() ? marketBasketAnalyzerResult.getTransactionBasketBonuspointRelatedAmount()
                        : marketBasketAnalyzerResult.getTransactionBasketDiscountableAmount();
    }

    @Override
    public BigDecimal getDiscountableAmountWithoutReturnLineItems(PartialResult<?> partialResult) {
        // The same null rule and choice as getDiscountableAmount, but using the amounts that
        // exclude return line items.
        if (partialResult == null) {
            return NumberUtils.ZERO;
        }
        return partialResult.isBonusPointsCondition() ? marketBasketAnalyzerResult
                .getTransactionBasketBonuspointRelatedAmountWithoutReturnLineItems() : marketBasketAnalyzerResult
                .getTransactionBasketDiscountableAmountWithoutReturnLineItems();
    }

    @Override
    public BigDecimal getTransactionBasketNonBonuspointRelatedAmount() {
        // Passed straight from the analyzer result; initializeTransactionBasketAmounts does not
        // adjust this amount.
        return marketBasketAnalyzerResult.getTransactionBasketNonBonuspointRelatedAmount();
    }

    @Override
    public Bucket<LineItemSummaryResult> getLineItemSummaryResultBucket() {
        return lineItemSummaryResultBucket;
    }

    public BigDecimal getAccumulatedRebateAmount() {
        return accumulatedRebateAmount;
    }

    @Override
    public void setCurrentCalculationBaseAmount(BigDecimal currentCalculationBaseAmount) {
        this.currentCalculationBaseAmount = currentCalculationBaseAmount;
    }

    public BigDecimal getCurrentCalculationBaseAmount() {
        return currentCalculationBaseAmount;
    }

    /**
     * Read by both actual-purchase-base getters, so changing it shifts their results.
     */
    public void setAccumulatedRebateAmount(BigDecimal accumulatedRebateAmount) {
        this.accumulatedRebateAmount = accumulatedRebateAmount;
    }

    public void setAwardedPointsSum(BigDecimal awardedPointsSum) {
        this.awardedPointsSum = awardedPointsSum;
    }

    public void logTrace(Logger logger) {
        // Checked once, so nothing is built when trace is off.
        if (logger.isTraceEnabled()) {
            for (LineItemSummaryResult lisr : lineItemSummaryResultBucket) {
                boolean hasPriceModifiers = CollectionUtils.isNotEmpty(lisr.getRetailPriceModifiers());
                boolean hasPointsModifiers = CollectionUtils.isNotEmpty(lisr.getFrequentShopperPointsModifiers());
                boolean hasCoupons = CollectionUtils.isNotEmpty(lisr.getCouponInfo());
                // Only line items with at least one price modifier, points modifier or coupon are
                // logged.
                if (hasPriceModifiers || hasPointsModifiers || hasCoupons) {
                    logInformation(logger, lisr, hasPriceModifiers, hasPointsModifiers, hasCoupons);
                }
            }
        }
    }

    private void logInformation(Logger logger, LineItemSummaryResult lisr, boolean hasPriceModifiers, boolean hasPointsModifiers,
            boolean hasCoupons) {
        // Writes a header line with the item key, then one line for each kind of entry the item
        // has.
        SecureLogger.trace(logger, "[TransactionSummaryResultImpl] Summary for line item: {}", lisr.getRetailTransactionLineItemKey());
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
            // LoggingUtils returns the builder to use next, so the result is assigned back rather
            // than ignored.
            sb = LoggingUtils.logCouponTrace(sb, coupon);
        }
        SecureLogger.trace(logger, "[TransactionSummaryResultImpl]    Coupon information : {}", sb);
    }

    private void logPointsModifiers(Logger logger, LineItemSummaryResult lisr) {
        StringBuilder sb = new StringBuilder();
        for (FrequentShopperPointsModifier frequentShopperPointsModifier : lisr.getFrequentShopperPointsModifiers()) {
            // The result is assigned back to the builder for the same reason as in logCoupons.
            sb = LoggingUtils.logFrequentShopperPointsModifierTrace(sb, frequentShopperPointsModifier);
        }
        SecureLogger.trace(logger, "[TransactionSummaryResultImpl]    Applied bonus point conditions : {}", sb);
    }

    private void logPriceModifiers(Logger logger, LineItemSummaryResult lisr) {
        StringBuilder sb = new StringBuilder();
        for (RetailPriceModifier retailPriceModifier : lisr.getRetailPriceModifiers()) {
            // The result is assigned back to the builder for the same reason as in logCoupons.
            sb = LoggingUtils.logRetailPriceModifierTrace(sb, retailPriceModifier);
        }
        SecureLogger.trace(logger, "[TransactionSummaryResultImpl]    Applied rebate conditions : {}", sb);
    }

    @Override
    public String toString() {
        // Leaves out the line item bucket, the snapshots and the line item lists, which keeps the
        // output short.
        return "TransactionSummaryResultImpl [conditionAppliedList=" + conditionAppliedList + ", awardedPointsSum="
                + awardedPointsSum + ", accumulatedRebateAmount=" + accumulatedRebateAmount + ", marketBasketAnalyzerResult="
                + marketBasketAnalyzerResult + ", calculationBaseByPreviousConditionSequenceMap="
                + calculationBaseByPreviousConditionSequenceMap + "]";
    }
}
