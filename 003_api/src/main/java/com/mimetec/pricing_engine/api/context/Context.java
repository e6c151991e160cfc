package com.mimetec.pricing_engine.api.context;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.plugin.PluginRegistryContext;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

/**
 * Base interface for all contexts.
 */
@Api
public interface Context {

    PluginRegistryContext getPluginRegistryContext();

    TransactionAnalyzerContext getTransactionAnalyzerContext();

    EligibilityLoaderContext getEligibilityLoaderContext();

    PromotionConditionContext getPromotionConditionContext();

    void setPromotionConditionContext(PromotionConditionContext promotionConditionContext);

    CacheContext getCacheContext();

    void initCacheContext();

    RequestContext<?> getRequestContext();

    void setRequestContext(RequestContext<?> requestContext);

    CalculationResultContext getCalculationResultContext();

    /**
     * @return configuration of the application
     */
    Configuration getConfiguration();

    /**
     * @param configuration
     * @see #getConfiguration()
     */
    void setConfiguration(Configuration configuration);

    /**
     * @param transaction
     */
    void setTransaction(Transaction transaction);

    /**
     * @return current instance of {@link Transaction}
     */
    Transaction getTransaction();

    /**
     * add a line item to promotion relevant line items
     *
     * @param saleReturnLineItem
     */
    void addPositionPromotionRelevantLineItem(SaleReturnLineItem saleReturnLineItem);

    /**
     * @return line items which are relevant for promotions on position level
     */
    List<SaleReturnLineItem> getPositionPromotionRelevantLineItems();

    /**
     * get an {@link SaleReturnLineItem} of {@link #getPositionPromotionRelevantLineItems()} based on the provided {@link com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem.Key}
     *
     * @param lineItemKey
     * @return a {@link SaleReturnLineItem} which is relevant for promotions on position level
     */
    SaleReturnLineItem getPositionPromotionRelevantLineItem(SaleReturnLineItem.Key lineItemKey);

    /**
     * @return line items which are relevant for promotions on transaction level
     */
    List<SaleReturnLineItem> getTransactionPromotionRelevantLineItems();

    /**
     * add a line item to promotion relevant line items
     *
     * @param lineItem
     */
    void addTransactionPromotionRelevantLineItem(SaleReturnLineItem lineItem);

    /**
     * @return ID of the current business unit group
     */
    Long getBusinessUnitGroupID();

    /**
     * @return current instance of {@link Timestamp}
     */
    Timestamp getPromotionTimestamp();

    /**
     * @return true, if line items shall be recalculated
     */
    boolean isRecalculateLineItems();

    /**
     * @param recalculateLineItems
     * @see #isRecalculateLineItems()
     */
    void setRecalculateLineItems(boolean recalculateLineItems);

    /**
     * @return true, if transaction shall be recalculated
     */
    boolean isRecalculateTransaction();

    /**
     * @param recalculateTransaction
     * @see #isRecalculateTransaction()
     */
    void setRecalculateTransaction(boolean recalculateTransaction);

    /**
     * @return current instance of {@link PositionSummaryResult}
     */
    PositionSummaryResult getPositionSummaryResult();

    /**
     * @param positionSummaryResult
     * @see #getPositionSummaryResult()
     */
    void setPositionSummaryResult(PositionSummaryResult positionSummaryResult);

    /**
     * @return summary result on transaction level
     */
    TransactionSummaryResult getTransactionSummaryResult();

    /**
     * @param transactionSummaryResult
     * @see #getTransactionSummaryResult()
     */
    void setTransactionSummaryResult(TransactionSummaryResult transactionSummaryResult);

    /**
     * @return true, if exclusive transaction condition is true
     */
    boolean isExclusiveTransactionConditionUsed();

    /**
     * @param exclusiveTransactionConditionUsed
     * @see #isExclusiveTransactionConditionUsed()
     */
    void setExclusiveTransactionConditionUsed(boolean exclusiveTransactionConditionUsed);

    /**
     * @return true, if subtotal is valid
     */
    boolean isSubtotalFlag();

    /**
     * @param subtotalFlag
     * @see #isSubtotalFlag()
     */
    void setSubtotalFlag(boolean subtotalFlag);

    /**
     * @return list of partial results
     */
    List<PartialResult<?>> getValidPartialResults();

    /**
     * @param validPartialResults
     * @see #getValidPartialResults()
     */
    void setValidPartialResults(List<PartialResult<?>> validPartialResults);

    /**
     * @return list of selected partial results. This list contains a list of all partial results of a specific variant of partial result.
     */
    List<PartialResult<?>> getBestPartialResultVariant();

    /**
     * @param bestPartialResultVariant
     * @see #getBestPartialResultVariant()
     */
    void setBestPartialResultVariant(List<PartialResult<?>> bestPartialResultVariant);

    /**
     * @return a value of the best possible discount variant
     */
    BigDecimal getBestVariantValue();

    /**
     * @param bestVariantValue
     * @see #getBestVariantValue()
     */
    void setBestVariantValue(BigDecimal bestVariantValue);

    /**
     * @return time to start to find the best promotion variant
     */
    long getBestPriceLookupStartTime();

    /**
     * @param bestPriceLookupStartTime
     * @see #getBestPriceLookupStartTime()
     */
    void setBestPriceLookupStartTime(long bestPriceLookupStartTime);

    /**
     * adds key of line item to a set of modified line items
     *
     * @param lineItemKey
     */
    void addModifiedLineItem(RetailTransactionLineItem.Key lineItemKey);

    /**
     * adds key of line item to a set of new line items
     *
     * @param lineItemKey
     */
    void addNewLineItem(RetailTransactionLineItem.Key lineItemKey);

    /**
     * adds key of line item to a set of removed line items
     *
     * @param lineItemKey
     */
    void addRemovedLineItem(RetailTransactionLineItem.Key lineItemKey);

    /**
     * @return set of modified line item keys
     */
    Set<RetailTransactionLineItem.Key> getModifiedLineItems();

    /**
     * @return set of new line item keys
     */
    Set<RetailTransactionLineItem.Key> getNewLineItems();

    /**
     * @return set of removed line item keys
     */
    Set<RetailTransactionLineItem.Key> getRemovedLineItems();

    /**
     * resets the entire context and optionally removes all line items
     *
     * @param clearLineItems
     */
    void reset(boolean clearLineItems);

    /**
     * @param saleReturnLineItemKey
     * @return key of related {@link RetailTransactionLineItem}
     */
    RetailTransactionLineItem.Key getRetailTransactionLineItemKey(SaleReturnLineItem.Key saleReturnLineItemKey);

    /**
     * registers the mapping between {@link RetailTransactionLineItem} and {@link SaleReturnLineItem}
     *
     * @param retailTransactionLineItemKey
     * @param saleReturnLineItemKey
     */
    void addSaleReturnLineItemMapping(RetailTransactionLineItem.Key retailTransactionLineItemKey, SaleReturnLineItem.Key saleReturnLineItemKey);

    /**
     * adds a line item to {@link RetailTransactionLineItem} based on the key.
     *
     * @param retailTransactionLineItem
     */
    void addTransactionLineItem(RetailTransactionLineItem retailTransactionLineItem);

    /**
     * @param key
     * @return an {@link RetailTransactionLineItem} based on the provided key
     */
    RetailTransactionLineItem getRetailTransactionLineItem(RetailTransactionLineItem.Key key);

    /**
     * @return current instance of {@link ContextMode}
     */
    ContextMode getContextMode();

    /**
     * @param saleReturnLineItem
     * @return a line item candidate relevant for promotion processing
     */
    RetailTransactionLineItem lookupRetailTransactionLineItem(SaleReturnLineItem saleReturnLineItem);

    /**
     * @return the next ID that can be used for ad hoc promotions.
     */
    Long getNextAdHocPromotionID();
}
