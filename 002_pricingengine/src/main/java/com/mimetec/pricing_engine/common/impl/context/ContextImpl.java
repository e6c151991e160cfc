/*
 * Holds the working state of one pricing calculation: the transaction, the line items relevant to
 * position and to transaction promotions, two lookup maps that lead from a sale/return line item
 * key to its retail transaction line item, summary results, the state of the best-variant search,
 * and the keys of modified, added and removed line items. The constructor and reset(true) run
 * initContext, which rebuilds the configuration and the sub-contexts from the object factory and
 * empties every collection. reset(false) clears only the three change sets. The cache context and
 * the request context are set separately and survive both resets, and ad hoc promotion IDs are
 * handed out by counting down from a start value taken from the configuration.
 */
package com.mimetec.pricing_engine.common.impl.context;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.CacheContext;
import com.mimetec.pricing_engine.api.context.CalculationResultContext;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.ContextMode;
import com.mimetec.pricing_engine.api.context.EligibilityLoaderContext;
import com.mimetec.pricing_engine.api.context.PromotionConditionContext;
import com.mimetec.pricing_engine.api.context.RequestContext;
import com.mimetec.pricing_engine.api.context.TransactionAnalyzerContext;
import com.mimetec.pricing_engine.api.context.plugin.PluginRegistryContext;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class ContextImpl implements Context {
    private final PricingEngineObjectFactory objectFactory;

    private TransactionAnalyzerContext transactionAnalyzerContext;

    private EligibilityLoaderContext eligibilityLoaderContext;

    private PromotionConditionContext promotionConditionContext;

    private CacheContext cacheContext;
    
    private RequestContext<?> requestContext;

    private CalculationResultContext calculationResultContext;

    private Configuration configuration;

    private boolean exclusiveTransactionConditionUsed = false;

    private boolean subtotalFlag;

    private Transaction transaction;

    /**
     * Filled through addPositionPromotionRelevantLineItem, which also writes
     * positionPromotionRelevantLineItemsByKey, so the list and the map hold the same items as long
     * as nothing adds to the returned list directly.
     */
    private List<SaleReturnLineItem> positionPromotionRelevantLineItems;

    private Map<SaleReturnLineItem.Key, SaleReturnLineItem> positionPromotionRelevantLineItemsByKey;

    private List<SaleReturnLineItem> transactionPromotionRelevantLineItems;

    /**
     * Maps a sale/return line item key to the retail transaction line item key it belongs to; this
     * is the first step of the two-step lookup that ends in transactionLineItems.
     */
    private Map<SaleReturnLineItem.Key, RetailTransactionLineItem.Key> transactionLineItemKeys;

    /**
     * Second step of that lookup, keyed by the retail transaction line item's own key; a later
     * addTransactionLineItem with an equal key replaces the earlier item.
     */
    private Map<RetailTransactionLineItem.Key, RetailTransactionLineItem> transactionLineItems;

    private PositionSummaryResult positionSummaryResult;

    private TransactionSummaryResult transactionSummaryResult;

    private boolean recalculateLineItems = false;

    private boolean recalculateTransaction = false;

    private List<PartialResult<?>> validPartialResults;

    private List<PartialResult<?>> bestPartialResultVariant;

    /**
     * Starts at zero rather than null after each full init, while both partial result lists start
     * as null.
     */
    private BigDecimal bestVariantValue;

    /**
     * Zero after init, meaning no lookup start time has been recorded yet.
     */
    private long bestPriceLookupStartTime;

    private Set<RetailTransactionLineItem.Key> modifiedLineItems;

    private Set<RetailTransactionLineItem.Key> addedLineItems;

    private Set<RetailTransactionLineItem.Key> removedLineItems;

    /**
     * Null only until the first initContext; once created it is never replaced, so later full
     * resets continue the same count.
     */
    private AtomicLong adHocPromotionID = null;

    private PluginRegistryContext pluginRegistryContext;

    private final ContextMode contextMode;

    public ContextImpl(PricingEngineObjectFactory objectFactory, ContextMode contextMode) {
        this.objectFactory = objectFactory;
        this.contextMode = contextMode;
        initContext();
    }

    /**
     * Every collection is replaced by a new empty one rather than cleared, so references handed
     * out earlier by the getters keep their old contents instead of seeing the reset.
     */
    private void initContext() {
        this.addedLineItems = new HashSet<RetailTransactionLineItem.Key>();
        this.bestPartialResultVariant = null;
        this.bestPriceLookupStartTime = 0;
        this.bestVariantValue = NumberUtils.ZERO;
        // Replacing the configuration here means a value given to setConfiguration is lost on a
        // full reset; this step must also come before initNextAdhocPromotionID, which reads the ad
        // hoc start ID from it.
        this.configuration = objectFactory.createConfiguration();
        this.eligibilityLoaderContext = objectFactory.createEligibilityLoaderContext();
        this.exclusiveTransactionConditionUsed = false;
        this.modifiedLineItems = new HashSet<RetailTransactionLineItem.Key>();
        this.positionPromotionRelevantLineItems = new ArrayList<SaleReturnLineItem>();
        this.positionPromotionRelevantLineItemsByKey = new HashMap<SaleReturnLineItem.Key, SaleReturnLineItem>();
        this.positionSummaryResult = null;
        this.promotionConditionContext = objectFactory.createPromotionConditionContext();
        this.recalculateLineItems = false;
        this.recalculateTransaction = false;
        this.removedLineItems = new HashSet<RetailTransactionLineItem.Key>();
        this.subtotalFlag = false;
        this.transaction = null;
        this.transactionAnalyzerContext = objectFactory.createTransactionAnalyzerContext();
        this.transactionPromotionRelevantLineItems = new ArrayList<SaleReturnLineItem>();
        this.transactionSummaryResult = null;
        this.validPartialResults = null;
        this.transactionLineItems = new HashMap<RetailTransactionLineItem.Key, RetailTransactionLineItem>();
        this.transactionLineItemKeys = new HashMap<SaleReturnLineItem.Key, RetailTransactionLineItem.Key>();
        this.pluginRegistryContext = objectFactory.createPluginRegistryContext();
        this.calculationResultContext = objectFactory.createCalculationResultContext();

        // Must follow the creation of transactionAnalyzerContext above, since the market basket
        // analyzer result is set on that new instance.
        this.transactionAnalyzerContext.setMarketBasketAnalyzerResult(objectFactory.createMarketBasketAnalyzerResult());
        // the ad hoc promotion counter is kept across full resets
        initNextAdhocPromotionID();
    }

    /**
     * Seeds the counter only when none exists yet, so the start value comes from the configuration
     * present at construction, and a later setConfiguration or reset does not change it.
     */
    protected void initNextAdhocPromotionID() {
        if (adHocPromotionID == null) {
            adHocPromotionID = new AtomicLong(configuration.getAdHocPromotionID().longValue());
        }
    }

    /**
     * Not called by initContext, so getCacheContext returns null until this runs; the cache size
     * is read from the current configuration, so call this after setConfiguration for a replaced
     * configuration to take effect.
     */
    public void initCacheContext() {
        cacheContext = objectFactory.createCacheContext(configuration.getCacheSize());
    }

    public PluginRegistryContext getPluginRegistryContext() {
        return pluginRegistryContext;
    }

    @Override
    public TransactionAnalyzerContext getTransactionAnalyzerContext() {
        return transactionAnalyzerContext;
    }

    @Override
    public EligibilityLoaderContext getEligibilityLoaderContext() {
        return eligibilityLoaderContext;
    }

    @Override
    public PromotionConditionContext getPromotionConditionContext() {
        return promotionConditionContext;
    }
    
    public void setPromotionConditionContext(PromotionConditionContext promotionConditionContext){
        this.promotionConditionContext = promotionConditionContext;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * A following reset(true) replaces this with a new configuration from the factory, and the ad
     * hoc promotion counter keeps the seed it already has.
     */
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Clears the position and transaction relevance collections for the new transaction but leaves
     * the line item maps, the change sets and the summary results untouched; those are emptied
     * only by reset.
     */
    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;

        positionPromotionRelevantLineItems.clear();
        positionPromotionRelevantLineItemsByKey.clear();
        transactionPromotionRelevantLineItems.clear();
    }

    @Override
    public Transaction getTransaction() {
        return this.transaction;
    }

    /**
     * Returns the live list; items added to it directly are not indexed by key and so are not
     * found by getPositionPromotionRelevantLineItem.
     */
    public List<SaleReturnLineItem> getPositionPromotionRelevantLineItems() {
        return positionPromotionRelevantLineItems;
    }

    @Override
    public void addPositionPromotionRelevantLineItem(SaleReturnLineItem positionPromotionRelevantLineItem) {
        this.positionPromotionRelevantLineItems.add(positionPromotionRelevantLineItem);
        this.positionPromotionRelevantLineItemsByKey.put(positionPromotionRelevantLineItem.getKey(),
            positionPromotionRelevantLineItem);
    }

    public SaleReturnLineItem getPositionPromotionRelevantLineItem(SaleReturnLineItem.Key saleReturnLineItemKey) {
        return positionPromotionRelevantLineItemsByKey.get(saleReturnLineItemKey);
    }

    @Override
    public List<SaleReturnLineItem> getTransactionPromotionRelevantLineItems() {
        return transactionPromotionRelevantLineItems;
    }

    @Override
    public void addTransactionPromotionRelevantLineItem(SaleReturnLineItem transactionPromotionRelevantLineItems) {
        this.transactionPromotionRelevantLineItems.add(transactionPromotionRelevantLineItems);
    }

    public void addTransactionLineItem(RetailTransactionLineItem transactionLineItem) {
        this.transactionLineItems.put(transactionLineItem.getKey(), transactionLineItem);
    }

    @Override
    public void addSaleReturnLineItemMapping(RetailTransactionLineItem.Key lineItemKey,
            SaleReturnLineItem.Key saleReturnLineItemKey) {
        this.transactionLineItemKeys.put(saleReturnLineItemKey, lineItemKey);
    }

    @Override
    public RetailTransactionLineItem.Key getRetailTransactionLineItemKey(SaleReturnLineItem.Key lineItemKey) {
        return transactionLineItemKeys.get(lineItemKey);
    }

    @Override
    public Long getBusinessUnitGroupID() {
        return transaction.getKey().getBusinessUnitGroupID();
    }

    @Override
    public Timestamp getPromotionTimestamp() {
        Timestamp promotionTimestamp = transaction.getRetailTransaction().getPromotionTimestamp();
        if (promotionTimestamp == null) {
            promotionTimestamp = new Timestamp(System.currentTimeMillis());
        }
        return promotionTimestamp;
    }

    public boolean isRecalculateLineItems() {
        return recalculateLineItems;
    }

    public void setRecalculateLineItems(boolean recalculate) {
        this.recalculateLineItems = recalculate;
    }

    public boolean isRecalculateTransaction() {
        return recalculateTransaction;
    }

    public void setRecalculateTransaction(boolean recalculate) {
        this.recalculateTransaction = recalculate;
    }

    @Override
    public PositionSummaryResult getPositionSummaryResult() {
        return positionSummaryResult;
    }

    public void setPositionSummaryResult(PositionSummaryResult positionSummaryResult) {
        this.positionSummaryResult = positionSummaryResult;
    }

    @Override
    public TransactionSummaryResult getTransactionSummaryResult() {
        return transactionSummaryResult;
    }

    public void setTransactionSummaryResult(TransactionSummaryResult transactionSummaryResult) {
        this.transactionSummaryResult = transactionSummaryResult;
    }

    @Override
    public boolean isExclusiveTransactionConditionUsed() {
        return exclusiveTransactionConditionUsed;
    }

    public void setExclusiveTransactionConditionUsed(boolean exclusiveTransactionConditionUsed) {
        this.exclusiveTransactionConditionUsed = exclusiveTransactionConditionUsed;
    }

    @Override
    public boolean isSubtotalFlag() {
        return subtotalFlag;
    }

    public void setSubtotalFlag(boolean subtotalFlag) {
        this.subtotalFlag = subtotalFlag;
    }

    public List<PartialResult<?>> getValidPartialResults() {
        return validPartialResults;
    }

    public void setValidPartialResults(List<PartialResult<?>> validPartialResults) {
        this.validPartialResults = validPartialResults;
    }

    public List<PartialResult<?>> getBestPartialResultVariant() {
        return bestPartialResultVariant;
    }

    public void setBestPartialResultVariant(List<PartialResult<?>> bestPartialResultVariant) {
        this.bestPartialResultVariant = bestPartialResultVariant;
    }

    public BigDecimal getBestVariantValue() {
        return bestVariantValue;
    }

    public void setBestVariantValue(BigDecimal bestVariantValue) {
        this.bestVariantValue = bestVariantValue;
    }

    public long getBestPriceLookupStartTime() {
        return bestPriceLookupStartTime;
    }

    public void setBestPriceLookupStartTime(long bestPriceLookupStartTime) {
        this.bestPriceLookupStartTime = bestPriceLookupStartTime;
    }

    public void addModifiedLineItem(RetailTransactionLineItem.Key itemKey) {
        this.modifiedLineItems.add(itemKey);
    }

    public void addNewLineItem(RetailTransactionLineItem.Key itemKey) {
        this.addedLineItems.add(itemKey);
    }

    public void addRemovedLineItem(RetailTransactionLineItem.Key itemKey) {
        this.removedLineItems.add(itemKey);
    }

    public Set<RetailTransactionLineItem.Key> getModifiedLineItems() {
        return modifiedLineItems;
    }

    public Set<RetailTransactionLineItem.Key> getNewLineItems() {
        return addedLineItems;
    }

    public Set<RetailTransactionLineItem.Key> getRemovedLineItems() {
        return removedLineItems;
    }

    /**
     * A partial reset keeps the transaction, the relevance collections, the key maps, the results
     * and the best-variant state, and only forgets which line items were modified, added or
     * removed.
     */
    public void reset(boolean resetAll) {
        if (resetAll) {
            initContext();
        } else {
            modifiedLineItems.clear();
            addedLineItems.clear();
            removedLineItems.clear();
        }
    }

    @Override
    public RetailTransactionLineItem getRetailTransactionLineItem(RetailTransactionLineItem.Key lineItemKey) {

        // A null key returns null without touching the map.
        if (lineItemKey != null) {
            return transactionLineItems.get(lineItemKey);
        }
        return null;
    }

    public CacheContext getCacheContext() {
        return cacheContext;
    }

    public RequestContext<?> getRequestContext() {
        return requestContext;
    }
    
    public void setRequestContext(RequestContext<?> requestContext){
        this.requestContext = requestContext;
    }

    @Override
    public CalculationResultContext getCalculationResultContext() {
        return calculationResultContext;
    }

    public ContextMode getContextMode() {
        return contextMode;
    }

    /**
     * Resolves a sale/return line item in two steps, its key through transactionLineItemKeys and
     * the result through transactionLineItems; null comes back when the item is null or either
     * step finds nothing, so both addSaleReturnLineItemMapping and addTransactionLineItem must
     * have run for a hit.
     */
    public RetailTransactionLineItem lookupRetailTransactionLineItem(SaleReturnLineItem saleReturnLineItem) {
        if (saleReturnLineItem == null) {
            return null;
        }

        RetailTransactionLineItem.Key retailTransactionLineItemKey;

        // A normalized item is resolved through the key of the sale/return line item it is linked
        // to, not its own key; a normalized item linked to item A finds whatever retail
        // transaction line item A was mapped to.
        if (saleReturnLineItem instanceof NormalizedItem) {
            NormalizedItem normalizedItem = (NormalizedItem)saleReturnLineItem;
            retailTransactionLineItemKey = transactionLineItemKeys.get(normalizedItem.getLinkedSaleReturnLineItem()
                .getKey());
        } else {
            retailTransactionLineItemKey = transactionLineItemKeys.get(saleReturnLineItem.getKey());
        }

        if (retailTransactionLineItemKey != null) {
            return transactionLineItems.get(retailTransactionLineItemKey);
        }
        return null;
    }

    /**
     * Returns the current value and then lowers it by one, so with a start ID of 100 the calls
     * return 100, 99, 98 and so on; the AtomicLong makes each call hand out a distinct value even
     * across threads.
     */
    public Long getNextAdHocPromotionID() {
        return adHocPromotionID.getAndDecrement();
    }

    @Override
    public String toString() {
        return "ContextImpl{" + "exclusiveTransactionConditionUsed=" + exclusiveTransactionConditionUsed
            + ", subtotalFlag=" + subtotalFlag + ", recalculateLineItems=" + recalculateLineItems
            + ", recalculateTransaction=" + recalculateTransaction + ", bestVariantValue=" + bestVariantValue
            + ", bestPriceLookupStartTime=" + bestPriceLookupStartTime + ", adHocPromotionID=" + adHocPromotionID + '}';
    }
}
