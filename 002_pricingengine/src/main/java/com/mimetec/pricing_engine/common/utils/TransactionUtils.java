/*
 * Static helpers that read the nested parts of a Transaction and sometimes fill them in. These
 * parts are its RetailTransaction, line items, totals, coupon summaries, category list, price
 * derivation rules, modifier coupons and manufacturer coupon summaries. Most accessors first
 * resolve the RetailTransaction through getRetailTransaction. A null transaction or missing retail
 * transaction then gives null, an empty collection, false or no action instead of an exception.
 * The totals, coupon summary and category getters store a new empty list on the object when none
 * exists, so additions to the returned list persist. Coupon counting pairs a lookup by coupon
 * number with a per-summary remaining count that clamps at zero.
 */
package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponSummary;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionTotal;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.transaction.TransactionCategory;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for Transaction, RetailTransaction and RetailTransactionLineItem.
 */
public class TransactionUtils {

    /**
     * Used only to warn when a coupon summary reports more applied coupons than were input.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionUtils.class);

    /**
     * Resolves the RetailTransaction first, so a null transaction ends in the immutable empty list
     * of the overload below.
     */
    public static List<RetailTransactionTotal> getRetailTransactionTotalList(Transaction transaction)
    {
        return getRetailTransactionTotalList(getRetailTransaction(transaction));
    }

    /**
     * Get the RetailTransaction of the Transaction.
     * A @param transaction of null will result a value of null.
     *
     * @return RetailTransaction or null
     */
    public static RetailTransaction getRetailTransaction(Transaction transaction)
    {
        return transaction == null ? null : transaction.getRetailTransaction();
    }

    /**
     * Returns the retail transaction's own totals list, creating and storing an empty ArrayList
     * when it is null, so totals the caller adds stay on the transaction. Only a null retail
     * transaction yields the immutable empty list, which rejects additions.
     */
    public static List<RetailTransactionTotal> getRetailTransactionTotalList(RetailTransaction retailTransaction)
    {
        if (retailTransaction == null) {
            return Collections.emptyList();
        }

        if (retailTransaction.getRetailTransactionTotalList() == null) {
            retailTransaction.setRetailTransactionTotalList(new ArrayList<RetailTransactionTotal>());
        }
        return retailTransaction.getRetailTransactionTotalList();
    }

    /**
     * Same lazy creation as the totals list: an absent coupon summary list is created and stored
     * on the retail transaction, and a missing retail transaction gives an immutable empty list.
     */
    public static List<RetailTransactionCouponSummary> getRetailTransactionCouponSummaryList(Transaction transaction)
    {
        RetailTransaction retailTransaction = getRetailTransaction(transaction);
        if (retailTransaction == null) {
            return Collections.emptyList();
        }

        if (retailTransaction.getRetailTransactionCouponSummaryList() == null) {
            retailTransaction.setRetailTransactionCouponSummaryList(new ArrayList<RetailTransactionCouponSummary>());
        }
        return retailTransaction.getRetailTransactionCouponSummaryList();
    }

    /**
     * Get the remaining Coupon Count by searching for the Coupon Number. The Coupon Count will be adjusted by the amount already applied.
     *
     * @return Coupon Count which is still available.
     */
    public static int getRemainingCouponCountForCouponNumber ( List<RetailTransactionCouponSummary> retailTransactionCouponSummaryList, String couponNumber, boolean noConsumption )
    {
        // Sums the remaining counts of every summary whose key carries this coupon number, since
        // one number may appear in several summaries. For example, summaries with input 3 and
        // applied 1, and with input null and applied 0, give 2 + 1 = 3. An empty list or a null
        // coupon number returns 0.
        BigDecimal count = NumberUtils.toBigDecimal(0);

        if(CollectionUtils.isNotEmpty(retailTransactionCouponSummaryList))
        {
            if (couponNumber != null) {
                for (RetailTransactionCouponSummary retailTransactionCouponSummary : retailTransactionCouponSummaryList) {
                    String currentCouponNumber = retailTransactionCouponSummary.getKey().getCouponNumber();

                    if (couponNumber.equals(currentCouponNumber)) {
                        BigDecimal subs = getRemainingCouponCountForCouponNumber(retailTransactionCouponSummary, noConsumption);
                        count = count.add(subs);
                    }
                }
            }
        }
        // intValue drops any fractional part of the BigDecimal sum, so a remaining total of 2.5 is
        // returned as 2.
        return count.intValue();
    }

    /**
     * Get the remaining Coupon Count of a single coupon summary. The Coupon Count will be adjusted by the amount already applied.
     *
     * @return Coupon Count which is still available.
     */
    private static BigDecimal getRemainingCouponCountForCouponNumber(RetailTransactionCouponSummary retailTransactionCouponSummary, boolean noConsumption){
        //When no input count is delivered, there should be at least 1 if this object exists.
        BigDecimal inputCount = NumberUtils.ONE;
        // Zero is treated like null, so a summary with an input count of 0 still reports one
        // coupon.
        if(retailTransactionCouponSummary.getInputCount() != null && !NumberUtils.isZero(retailTransactionCouponSummary.getInputCount())){
            inputCount = retailTransactionCouponSummary.getInputCount();
        }

        BigDecimal appliedCount = NumberUtils.ZERO;
        // With noConsumption set, applied coupons are ignored and the full input count is
        // returned; input 3 with applied 2 gives 3 instead of 1.
        if(retailTransactionCouponSummary.getAppliedCount() != null && !noConsumption){
            appliedCount = retailTransactionCouponSummary.getAppliedCount();
        }

        // Returns zero instead of a negative count: input 2 with applied 3 logs a warning and
        // yields 0.
        if(NumberUtils.compareBD(appliedCount, inputCount) > 0){
            LOGGER.warn("Aplied coupons {} > {} coupons created. Returning 0.", appliedCount, inputCount);
            return NumberUtils.ZERO;
        }

        return inputCount.subtract(appliedCount);
    }

    /**
     * Get the in the RetailTransaction present RetailTransactionCouponSummary which holds information for the @param couponNumber.
     *
     * @return RetailTransactionCouponSummary or null.
     */
    public static RetailTransactionCouponSummary getFirstRetailTransactionCouponSummaryForCouponNumber (Transaction transaction, String couponNumber)
    {
        // Goes through the lazily created summary list, so a transaction without one gets an empty
        // list stored on its retail transaction, and the lookup returns null.
        List<RetailTransactionCouponSummary> retailTransactionCouponSummaryList = getRetailTransactionCouponSummaryList(transaction);
        return getFirstRetailTransactionCouponSummaryForCouponNumber( retailTransactionCouponSummaryList, couponNumber);
    }

    /**
     * Get the first RetailTransactionCouponSummary which holds information for the @param couponNumber.
     * Only the the first found instance is returned even if multiple coupons exist.
     *
     * @return RetailTransactionCouponSummary or null.
     */
    public static RetailTransactionCouponSummary getFirstRetailTransactionCouponSummaryForCouponNumber (List<RetailTransactionCouponSummary> retailTransactionCouponSummaryList, String couponNumber)
    {
        RetailTransactionCouponSummary retailTransactionCouponSummaryFound = null;

        if(CollectionUtils.isNotEmpty(retailTransactionCouponSummaryList))
        {
            if (couponNumber != null) {
                for (RetailTransactionCouponSummary retailTransactionCouponSummary : retailTransactionCouponSummaryList) {
                    String currentCouponNumber = retailTransactionCouponSummary.getKey().getCouponNumber();

                    // Matching uses equals, so it is exact and case-sensitive, and a summary whose
                    // key holds a null coupon number never matches.
                    if (couponNumber.equals(currentCouponNumber)) {
                        retailTransactionCouponSummaryFound = retailTransactionCouponSummary;
                        break;
                    }
                }
            }
        }

        return retailTransactionCouponSummaryFound;
    }

    /**
     * Null-safe delegation to the RetailTransaction overload.
     */
    public static List<RetailTransactionLineItem> getLineItems(Transaction transaction)
    {
        return getLineItems(getRetailTransaction(transaction));
    }

    public static List<RetailTransactionLineItem> getLineItems(RetailTransaction retailTransaction)
    {
        // Returns the retail transaction's live list, so caller edits act on the transaction. When
        // the list is absent this returns an immutable empty list and, unlike the totals getter,
        // stores nothing.
        if (null != retailTransaction && retailTransaction.getRetailTransactionLineItemList() != null) {
            return retailTransaction.getRetailTransactionLineItemList();
        }

        return Collections.emptyList();
    }

    public static Transaction.Key getTransactionKey(Transaction transaction)
    {
        if (transaction == null) {
            return null;
        }

        return transaction.getKey();
    }

    /**
     * Null comes back only for a null transaction or a null key; otherwise the key's ID is passed
     * through as is.
     */
    public static String getTransactionId(Transaction transaction){
        Transaction.Key transactionKey = getTransactionKey(transaction);

        if(transactionKey == null){
            return null;
        }

        return transactionKey.getTransactionID();
    }

    /**
     * Same null handling as getTransactionId, returning the key's business unit group ID.
     */
    public static Long getBusinessUnitGroupIdAsLong(Transaction transaction){
        Transaction.Key transactionKey = getTransactionKey(transaction);

        if(transactionKey == null){
            return null;
        }

        return transactionKey.getBusinessUnitGroupID();
    }

    public static boolean isReturn(Transaction transaction)
    {
        // Matching is case-insensitive, so a category code stored as "return" also counts.
        return hasTransactionCategoryCode(transaction, "RETURN");
    }

    public static boolean hasTransactionCategoryCode(Transaction transaction, String... transactionCategoryCodes)
    {
        // Walking the categories goes through getTransactionCategoryList, which may store an empty
        // list on the transaction. The method returns true at the first category that matches any
        // of the given codes.
        for (TransactionCategory transactionCategory : getTransactionCategoryList(transaction)) {
            if (isTransactionCategoryCode(transactionCategory, transactionCategoryCodes)) {
                return true;
            }
        }

        return false;
    }

    public static List<TransactionCategory> getTransactionCategoryList(Transaction transaction)
    {
        if (transaction == null) {
            return Collections.emptyList();
        }

        // Because a new list is stored here, even read-only checks such as isReturn leave an empty
        // category list on a transaction that had none.
        if (transaction.getTransactionCategoryList() == null) {
            transaction.setTransactionCategoryList(new ArrayList<TransactionCategory>());
        }

        return transaction.getTransactionCategoryList();
    }

    public static boolean isTransactionCategoryCode(TransactionCategory transactionCategory, String... transactionCategoryCodes)
    {
        // A null category or a null code array means no match. Null entries inside the array never
        // match either, since equalsIgnoreCase returns false for null.
        if (transactionCategory == null || transactionCategoryCodes == null) {
            return false;
        }

        String transactionCategoryCodeToFind = transactionCategory.getKey().getTransactionCategoryCode();
        for (String transactionCategoryCodeExisting : transactionCategoryCodes) {
            if (transactionCategoryCodeToFind.equalsIgnoreCase(transactionCategoryCodeExisting)) {
                return true;
            }
        }
        return false;
    }

    public static Timestamp getOrCreateTimestamp(Transaction transaction) {
        Timestamp timestamp = null;
        if(transaction != null) {
            timestamp = transaction.getBeginDateTimestamp();
        }
        // The fallback time is taken per call and not written back, so two calls on a transaction
        // without a begin timestamp can return different values.
        if(timestamp == null){
            timestamp = new Timestamp(System.currentTimeMillis());
        }
        return timestamp;
    }

    public static List<PriceModificationLineItem> getPriceModifiactionLineItems(Transaction transaction)
    {
        // Collects at most one entry per line item, the one getFirstListItemOrNull yields, in line
        // item order. Line items for which it yields null add nothing.
        List<PriceModificationLineItem> priceModificationLineItem = new ArrayList<PriceModificationLineItem>();
        for (RetailTransactionLineItem lineItem : TransactionUtils.getLineItems(transaction))
        {
            if (ListOperations.getFirstListItemOrNull(lineItem.getPriceModificationLineItemList()) != null)
            {
                priceModificationLineItem.add(ListOperations.getFirstListItemOrNull(lineItem.getPriceModificationLineItemList()));
            }
        }
        return priceModificationLineItem;
    }


    public static List<LoyaltyRewardLineItem> getLoyaltyRewardLineItems(Transaction transaction)
    {
        // Same collection rule as for price modifications, applied to each line item's loyalty
        // reward list.
        List<LoyaltyRewardLineItem> priceModificationLineItem = new ArrayList<LoyaltyRewardLineItem>();
        for (RetailTransactionLineItem lineItem : TransactionUtils.getLineItems(transaction))
        {
            if (ListOperations.getFirstListItemOrNull(lineItem.getLoyaltyRewardLineItemList()) != null)
            {
                priceModificationLineItem.add(ListOperations.getFirstListItemOrNull(lineItem.getLoyaltyRewardLineItemList()));
            }
        }
        return priceModificationLineItem;
    }

    public static Map<Long, RetailTransactionPromotionPriceDerivationRule> getRetailTransactionPromotionPriceDerivationRulesByPromotionID(Transaction transaction)
    {

        RetailTransaction retailTransaction = TransactionUtils.getRetailTransaction(transaction);
        // Only this case returns the immutable empty map; otherwise the result is a fresh HashMap
        // that the caller can change without touching the transaction.
        if (retailTransaction == null){
            return Collections.emptyMap();
        }
        
        Map<Long, RetailTransactionPromotionPriceDerivationRule> priceDerivationRules = new HashMap<Long, RetailTransactionPromotionPriceDerivationRule>();
        if (CollectionUtils.isNotEmpty(retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList()))
        {
            for (RetailTransactionPromotionPriceDerivationRule rule : retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList())
            {
                // Keyed by promotion ID: when several rules share an ID, the one later in the list
                // replaces the earlier, so the map can hold fewer entries than the list.
                priceDerivationRules.put(rule.getKey().getPromotionID(), rule);
            }
        }

        return priceDerivationRules;
    }

    public static List<RetailTransactionPromotionPriceDerivationRule> getRetailTransactionPromotionPriceDerivationRules(Transaction transaction)
    {

        // Starts as a new empty list. When a retail transaction exists, this is replaced by that
        // transaction's own list reference, which may be null, and edits to it then affect the
        // transaction.
        List<RetailTransactionPromotionPriceDerivationRule> priceDerivationRules = new ArrayList<RetailTransactionPromotionPriceDerivationRule>();
        RetailTransaction retailTransaction = TransactionUtils.getRetailTransaction(transaction);
        if (retailTransaction != null)
        {
            priceDerivationRules = retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList();
        }
        return priceDerivationRules;
    }

    public static void updateLineItems(Transaction transaction, List<RetailTransactionLineItem> lineItems){
        RetailTransaction retailTransaction = getRetailTransaction(transaction);
        if(retailTransaction != null){
            // Replaces the whole line item list reference; nothing happens when there is no retail
            // transaction.
            retailTransaction.setRetailTransactionLineItemList(lineItems);
        }
    }

    public static void updatePriceDerivationRules(Transaction transaction, List<RetailTransactionPromotionPriceDerivationRule> rules){
        RetailTransaction retailTransaction = getRetailTransaction(transaction);
        if(retailTransaction != null){
            // Replaces the whole rule list reference; nothing happens when there is no retail
            // transaction.
            retailTransaction.setRetailTransactionPromotionPriceDerivationRuleList(rules);
        }
    }

    public static List<RetailTransactionModifierCoupon> getRetailTransactionModifierCoupons(Transaction transaction) {
        // Unlike the other list getters, this gives null when there is no retail transaction, and
        // the stored list as is otherwise.
        List<RetailTransactionModifierCoupon> coupons = null;
        RetailTransaction retailTransaction = TransactionUtils.getRetailTransaction(transaction);
        if (retailTransaction != null)
        {
            coupons = retailTransaction.getRetailTransactionModifierCouponList();
        }
        return coupons;
    }

    public static short getNextSequenceNumberFromRange(Transaction transaction, short rangeStart, short rangeEnd){
        // Expects a transaction with a retail transaction. An empty or missing line item list
        // returns rangeStart itself.
        List<? extends RetailTransactionLineItem> list = transaction.getRetailTransaction().getRetailTransactionLineItemList();
        if(list == null || list.isEmpty()){
            return rangeStart;
        }

        short lastSequenceNumber = rangeStart;
        for(RetailTransactionLineItem lineItem : list){
            if(lineItem != null){
                short currentSequenceNumber = lineItem.getKey().getRetailTransactionLineItemSequenceNumber();
                // Keeps the last in-range item in list order, not the largest. For range 10..20
                // with numbers 12, 15, 11 the result is 11 + 1 = 12. If no number is in range, the
                // result is rangeStart + 1, e.g. 11 for range 10..20 with items 1 and 2.
                if(currentSequenceNumber >= rangeStart && currentSequenceNumber <= rangeEnd){
                    lastSequenceNumber = currentSequenceNumber;
                }
            }
        }

        lastSequenceNumber += 1;
        return lastSequenceNumber;
    }

    public static boolean hasSoldLineItems(Transaction transaction)
    {
        // True as soon as one line item passes LineItemUtils.isSaleLineItem; a missing transaction
        // or line item list gives false.
        List<RetailTransactionLineItem> lineItems = getLineItems(transaction);
        for (RetailTransactionLineItem lineItem : lineItems) {
            if(LineItemUtils.isSaleLineItem(lineItem)){
                return true;
            }
        }

        return false;
    }

    public static boolean hasReturnLineItems(Transaction transaction)
    {
        // True as soon as one line item passes LineItemUtils.isReturnLineItem; a missing
        // transaction or line item list gives false.
        List<RetailTransactionLineItem> lineItems = getLineItems(transaction);
        for (RetailTransactionLineItem lineItem : lineItems) {
            if(LineItemUtils.isReturnLineItem(lineItem)){
                return true;
            }
        }

        return false;
    }

    public static RetailTransactionManufacturerCouponSummary getManufacturerCouponSummaryFromTransaction(Transaction transaction, String manufacturerCouponBarcode)
    {
        RetailTransaction retailTransaction = getRetailTransaction(transaction);
    	// Null is returned when the barcode, the retail transaction or its manufacturer coupon
    	// list is missing, and also when nothing matches.
    	if (manufacturerCouponBarcode == null || retailTransaction == null) 
    	{
    		return null;
    	}
    	
    	List<RetailTransactionManufacturerCouponSummary> manufacturerCoupons = retailTransaction.getRetailTransactionManufacturerCouponSummaryList();
    	if (CollectionUtils.isEmpty(manufacturerCoupons))
    	{
    		return null;
    	}
    	
    	for (RetailTransactionManufacturerCouponSummary manufacturerCoupon : manufacturerCoupons)
    	{
   			// Exact equals against each key's scan code; the first match in list order is
   			// returned.
   			if (manufacturerCouponBarcode.equals(manufacturerCoupon.getKey().getManufacturerCouponScanCode()))
   			{
   				return manufacturerCoupon;
   			}
    	}
    	
    	return null;
    }

    private TransactionUtils() {
        // prevent instantiation
    }
}
