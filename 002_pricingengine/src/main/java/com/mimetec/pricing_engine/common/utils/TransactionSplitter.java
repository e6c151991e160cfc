/*
 * Splits a pricing request whose retail transaction holds several line items into one request per
 * line item, and merges the result transactions of those requests back into one response. On the
 * split path, split asks mapTransaction for a fresh transaction per item; mapTransaction copies
 * header and side-list fields from the original, and split then sets a one-item line list on it.
 * On the merge path, summarizeTransactionsToResponse has summarizeTransaction build a header from
 * the first result and concatenate every result's side lists, then appends all line items in
 * result order. The two factories passed to the constructor create every new request, response and
 * transaction.
 */
package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineRequest;
import com.mimetec.pricing_engine.PricingEngineResponse;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.RequestContext;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomer;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionExternalTrigger;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionTotal;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionSplitter {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionSplitter.class);
    /**
     * Creates the split requests and the merged response; every request or response built here
     * comes from this factory.
     */
    private final PricingEngineObjectFactory objectFactory;
    /**
     * Creates the Transaction and RetailTransaction shells. Their getKey() result is written to at
     * once, so it must return a non-null key object.
     */
    private final ITransactionFactory transactionFactory;

    public TransactionSplitter(PricingEngineObjectFactory objectFactory, ITransactionFactory transactionFactory) {
        this.objectFactory = objectFactory;
        this.transactionFactory = transactionFactory;
    }

    //split by line item, create same number of requests as line items ordered.
    public List<PricingEngineRequest> splitRequestLineItemsInListOfRequestWithSingleLineItems(PricingEngineRequest request) {
        // Any missing link in the request-to-line-list chain yields an empty list instead of an
        // exception. An empty but non-null line list passes this check and goes on to split.
        if (request == null || request.getTransaction() == null || request.getTransaction().getRetailTransaction() == null || request.getTransaction().getRetailTransaction().getRetailTransactionLineItemList() == null) {
            return Collections.emptyList();
        }

        // With exactly one item, the caller's own request object is returned inside a new list
        // rather than being rebuilt.
        if (request.getTransaction().getRetailTransaction().getRetailTransactionLineItemList().size() == 1) {
            List<PricingEngineRequest> result = new ArrayList<>();
            result.add(request);
            return result;
        } else {
            // Reached for zero or for two or more items; with zero, split returns the original
            // request alone.
            return split(request);
        }
    }

    /**
     * For N line items, returns N new requests in list order, and request i carries only item i.
     * For example, items [a, b, c] give three requests holding [a], [b] and [c]. Each request gets
     * the configuration and request context read from the original request.
     */
    private List<PricingEngineRequest> split(PricingEngineRequest request) {
        List<PricingEngineRequest> result = new ArrayList<>();
        Configuration configuration = request.getConfiguration();
        Transaction originalTransaction = request.getTransaction();
        RequestContext<?> requestContext = request.getRequestContext();
        RetailTransaction retailTransaction = originalTransaction.getRetailTransaction();

        List<RetailTransactionLineItem> retailTransactionLineItemList = retailTransaction.getRetailTransactionLineItemList();
        // An empty list arrives here from the public method. It yields a one-element list holding
        // the original request, so callers never get an empty result for a non-null list.
        if (retailTransactionLineItemList == null || retailTransactionLineItemList.isEmpty()) {
            result.add(request);
        } else {
            for (RetailTransactionLineItem lineItem : retailTransactionLineItemList) {
                //new transaction
                Transaction transaction = mapTransaction(originalTransaction);

                //single line item
                List<RetailTransactionLineItem> lineItemList = new ArrayList<>();
                lineItemList.add(lineItem);
                // mapTransaction leaves the line item list unset, so this is where each split
                // transaction gets its single item.
                transaction.getRetailTransaction().setRetailTransactionLineItemList(lineItemList);

                // A fresh request per item keeps the transactions apart, while configuration and
                // context are the ones read from the original request.
                PricingEngineRequest req = objectFactory.createPricingEngineRequest();
                req.setConfiguration(configuration);
                req.setTransaction(transaction);
                req.setRequestContext(requestContext);
                result.add(req);
            }
        }
        return result;
    }

    /**
     * Builds a new Transaction and RetailTransaction from t. It copies the key IDs, the header
     * fields and the seven side lists, and omits only the line items, which split sets afterwards.
     */
    private Transaction mapTransaction(final Transaction t) {
        //new Transaction
        Transaction transaction = transactionFactory.createTransaction();
        transaction.getKey().setBusinessUnitGroupID(t.getKey().getBusinessUnitGroupID());
        transaction.getKey().setTransactionID(t.getKey().getTransactionID());
        transaction.setTransactionTypeCode(t.getTransactionTypeCode());
        transaction.setTransactionCategoryList(t.getTransactionCategoryList());
        transaction.setBeginDateTimestamp(t.getBeginDateTimestamp());
        transaction.setWorkstationID(t.getWorkstationID());
        transaction.setBusinessUnitID(t.getBusinessUnitID());

        //new RetailTransaction
        RetailTransaction retailTransactionToMap = t.getRetailTransaction();
        RetailTransaction retailTransaction = transactionFactory.createRetailTransaction();
        // The retail key IDs are read from the outer transaction's key, not from the original
        // retail transaction's own key.
        retailTransaction.getKey().setBusinessUnitGroupID(t.getKey().getBusinessUnitGroupID());
        retailTransaction.getKey().setTransactionID(t.getKey().getTransactionID());
        // Each side list is handed to the setter as obtained from the original; no new list is
        // created in this method.
        retailTransaction.setRetailTransactionCouponSummaryList(retailTransactionToMap.getRetailTransactionCouponSummaryList());
        retailTransaction.setRetailTransactionPromotionPriceDerivationRuleList(retailTransactionToMap.getRetailTransactionPromotionPriceDerivationRuleList());
        retailTransaction.setPromotionTimestamp(retailTransactionToMap.getPromotionTimestamp());
        retailTransaction.setRetailTransactionTotalList(retailTransactionToMap.getRetailTransactionTotalList());
        retailTransaction.setRetailTransactionCustomerList(retailTransactionToMap.getRetailTransactionCustomerList());
        retailTransaction.setRetailTransactionModifierCouponList(retailTransactionToMap.getRetailTransactionModifierCouponList());
        retailTransaction.setRetailTransactionExternalTriggerList(retailTransactionToMap.getRetailTransactionExternalTriggerList());
        retailTransaction.setPromotionManualTriggerList(retailTransactionToMap.getPromotionManualTriggerList());
        transaction.setRetailTransaction(retailTransaction);
        return transaction;
    }

    /**
     * Merges the result transactions into one response. A null or empty input returns a fresh
     * response without this code setting a transaction. Every result must have a non-null retail
     * transaction, because each one is dereferenced in the loop below.
     */
    public PricingEngineResponse summarizeTransactionsToResponse(List<Transaction> results) {

        if (results == null || results.isEmpty()) {
            return objectFactory.createPricingEngineResponse();
        }

        PricingEngineResponse response = objectFactory.createPricingEngineResponse();
        Transaction originalTransaction = summarizeTransaction(results);

        //summarize lineItem list
        List<RetailTransactionLineItem> lineItemList = new ArrayList<>();
        // Line items are appended in result order. For example, results holding [x] and [y, z]
        // give [x, y, z]. A result with a null line list adds nothing.
        for (Transaction transaction : results) {
            // Logs each result transaction at trace level through SecureLogger before its items
            // are gathered.
            SecureLogger.trace(LOGGER, "[summarizeTransactionsToResponse] transaction:{}", transaction);
            List<RetailTransactionLineItem> retailTransactionLineItemList = transaction.getRetailTransaction().getRetailTransactionLineItemList();
            if (retailTransactionLineItemList != null) {
                lineItemList.addAll(retailTransactionLineItemList);
            }
        }
        // summarizeTransaction never sets a line item list, so this call supplies the only one on
        // the merged transaction.
        originalTransaction.getRetailTransaction().setRetailTransactionLineItemList(lineItemList);
        response.setTransaction(originalTransaction);
        return response;
    }

    /**
     * Requires a non-empty list, since results.get(0) fails otherwise; the public caller checks
     * this first. Header fields, key IDs and the promotion timestamp come from the first result
     * only, so differing values in later results are ignored.
     */
    private Transaction summarizeTransaction(List<Transaction> results) {
        Transaction transaction = transactionFactory.createTransaction();

        //new RetailTransaction
        RetailTransaction retailTransaction = transactionFactory.createRetailTransaction();
        Transaction candidate = results.get(0);
        retailTransaction.getKey().setBusinessUnitGroupID(candidate.getKey().getBusinessUnitGroupID());
        retailTransaction.getKey().setTransactionID(candidate.getKey().getTransactionID());
        retailTransaction.setPromotionTimestamp(candidate.getRetailTransaction().getPromotionTimestamp());
        // Fresh lists are created so that the addAll calls below append into lists created for the
        // merged transaction rather than into a list obtained from a result.
        retailTransaction.setRetailTransactionCouponSummaryList(new ArrayList<RetailTransactionCouponSummary>());
        retailTransaction.setRetailTransactionPromotionPriceDerivationRuleList(new ArrayList<RetailTransactionPromotionPriceDerivationRule>());
        retailTransaction.setRetailTransactionTotalList(new ArrayList<RetailTransactionTotal>());
        retailTransaction.setRetailTransactionCustomerList(new ArrayList<RetailTransactionCustomer>());
        retailTransaction.setRetailTransactionModifierCouponList(new ArrayList<RetailTransactionModifierCoupon>());
        retailTransaction.setRetailTransactionExternalTriggerList(new ArrayList<RetailTransactionExternalTrigger>());
        retailTransaction.setPromotionManualTriggerList(new ArrayList<RetailTransactionPromotionTrigger>());
        transaction.setRetailTransaction(retailTransaction);


        // The outer key is filled from the same first result as the retail key above, so both keys
        // carry the same IDs.
        transaction.getKey().setBusinessUnitGroupID(candidate.getKey().getBusinessUnitGroupID());
        transaction.getKey().setTransactionID(candidate.getKey().getTransactionID());
        transaction.setTransactionTypeCode(candidate.getTransactionTypeCode());
        transaction.setTransactionCategoryList(candidate.getTransactionCategoryList());
        transaction.setBeginDateTimestamp(candidate.getBeginDateTimestamp());
        transaction.setWorkstationID(candidate.getWorkstationID());
        transaction.setBusinessUnitID(candidate.getBusinessUnitID());

        // Concatenates each of the seven side lists in result order and skips null lists. Entries
        // are not deduplicated: an entry present in two results appears twice. For example, two
        // results with two totals each give four totals.
        for (Transaction t : results) {
            List<RetailTransactionCouponSummary> retailTransactionCouponSummaryList = t.getRetailTransaction().getRetailTransactionCouponSummaryList();
            if (retailTransactionCouponSummaryList != null) {
                retailTransaction.getRetailTransactionCouponSummaryList().addAll(retailTransactionCouponSummaryList);
            }
            List<RetailTransactionPromotionPriceDerivationRule> retailTransactionPromotionPriceDerivationRuleList = t.getRetailTransaction().getRetailTransactionPromotionPriceDerivationRuleList();
            if (retailTransactionPromotionPriceDerivationRuleList != null) {
                retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList().addAll(retailTransactionPromotionPriceDerivationRuleList);
            }
            List<RetailTransactionTotal> retailTransactionTotalList = t.getRetailTransaction().getRetailTransactionTotalList();
            if (retailTransactionTotalList != null) {
                retailTransaction.getRetailTransactionTotalList().addAll(retailTransactionTotalList);
            }
            List<RetailTransactionCustomer> retailTransactionCustomerList = t.getRetailTransaction().getRetailTransactionCustomerList();
            if (retailTransactionCustomerList != null) {
                retailTransaction.getRetailTransactionCustomerList().addAll(retailTransactionCustomerList);
            }
            List<RetailTransactionModifierCoupon> retailTransactionModifierCouponList = t.getRetailTransaction().getRetailTransactionModifierCouponList();
            if (retailTransactionModifierCouponList != null) {
                retailTransaction.getRetailTransactionModifierCouponList().addAll(retailTransactionModifierCouponList);
            }
            List<RetailTransactionExternalTrigger> retailTransactionExternalTriggerList = t.getRetailTransaction().getRetailTransactionExternalTriggerList();
            if (retailTransactionExternalTriggerList != null) {
                retailTransaction.getRetailTransactionExternalTriggerList().addAll(retailTransactionExternalTriggerList);
            }
            List<RetailTransactionPromotionTrigger> promotionManualTriggerList = t.getRetailTransaction().getPromotionManualTriggerList();
            if (promotionManualTriggerList != null) {
                retailTransaction.getPromotionManualTriggerList().addAll(promotionManualTriggerList);
            }
        }
        return transaction;
    }

}
