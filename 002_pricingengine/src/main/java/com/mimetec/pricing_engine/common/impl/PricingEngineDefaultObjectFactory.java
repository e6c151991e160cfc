/*
 * Builds the pricing engine's requests, responses, contexts, results, buckets, filters and
 * comparators, each as a new instance of a common implementation class. A few create methods also
 * pass in state the factory holds. The transaction calculator goes into transaction summaries and
 * the manufacturer coupon service goes into position partial result bases. The factory passes
 * itself into contexts and partial results so they can build further objects through it. Plugin
 * context providers and rebatable item filter plugins are read each time a plugin registry context
 * or rebatable filter is built, so those setters must run before the matching create calls for the
 * plugins to take part.
 */
package com.mimetec.pricing_engine.common.impl;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineRequest;
import com.mimetec.pricing_engine.PricingEngineResponse;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.CacheContext;
import com.mimetec.pricing_engine.api.context.CalculationResultContext;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.ContextMode;
import com.mimetec.pricing_engine.api.context.EligibilityLoaderContext;
import com.mimetec.pricing_engine.api.context.MarketBasketAnalyzerResult;
import com.mimetec.pricing_engine.api.context.PromotionConditionContext;
import com.mimetec.pricing_engine.api.context.TransactionAnalyzerContext;
import com.mimetec.pricing_engine.api.context.plugin.PluginContextProvider;
import com.mimetec.pricing_engine.api.context.plugin.PluginRegistryContext;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.filter.plugin.RebatableItemFilterPlugin;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationContext;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.api.rules.RebateShareResult;
import com.mimetec.pricing_engine.api.rules.RuleCalculationContext;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.eligibility.EligibilityService;
import com.mimetec.pricing_engine.common.impl.bucket.LineItemSummaryResultBucket;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemImpl;
import com.mimetec.pricing_engine.common.impl.bucket.filter.FullyPricedLineItemSummaryResultFilter;
import com.mimetec.pricing_engine.common.impl.bucket.filter.FullyPricedNormalizedItemFilter;
import com.mimetec.pricing_engine.common.impl.bucket.filter.ManualTriggerFilter;
import com.mimetec.pricing_engine.common.impl.bucket.filter.RebatableLineItemSummaryResultBucketFilter;
import com.mimetec.pricing_engine.common.impl.comparator.ComparatorSortOrder;
import com.mimetec.pricing_engine.common.impl.comparator.LineItemActualUnitPriceComparator;
import com.mimetec.pricing_engine.common.impl.comparator.LineItemSummariesSequenceNumberComparator;
import com.mimetec.pricing_engine.common.impl.comparator.LineItemSummariesTriggerAmountComparator;
import com.mimetec.pricing_engine.common.impl.comparator.MatchingItemComparator;
import com.mimetec.pricing_engine.common.impl.comparator.NormalizedItemQuantityComparator;
import com.mimetec.pricing_engine.common.impl.comparator.PositionComparator;
import com.mimetec.pricing_engine.common.impl.comparator.PromotionConditionEligibilityIDComparator;
import com.mimetec.pricing_engine.common.impl.comparator.TriggerAmountComparator;
import com.mimetec.pricing_engine.common.impl.configuration.ConfigurationImpl;
import com.mimetec.pricing_engine.common.impl.context.CacheContextImpl;
import com.mimetec.pricing_engine.common.impl.context.CalculationResultContextImpl;
import com.mimetec.pricing_engine.common.impl.context.ContextImpl;
import com.mimetec.pricing_engine.common.impl.context.EligibilityLoaderContextImpl;
import com.mimetec.pricing_engine.common.impl.context.EligibilityWrapperImpl;
import com.mimetec.pricing_engine.common.impl.context.MarketBasketAnalyzerResultImpl;
import com.mimetec.pricing_engine.common.impl.context.PromotionConditionContextImpl;
import com.mimetec.pricing_engine.common.impl.context.TransactionAnalyzerContextImpl;
import com.mimetec.pricing_engine.common.impl.context.plugin.PluginRegistryContextImpl;
import com.mimetec.pricing_engine.common.impl.price_modification.PriceCalculationContextImpl;
import com.mimetec.pricing_engine.common.impl.price_modification.PriceCalculationResultImpl;
import com.mimetec.pricing_engine.common.impl.result.LineItemSummaryResultImpl;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResultBase;
import com.mimetec.pricing_engine.common.impl.result.PositionSummaryResultImpl;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResultBase;
import com.mimetec.pricing_engine.common.impl.result.TransactionSummaryResultImpl;
import com.mimetec.pricing_engine.common.impl.result.calculator.TransactionCalculator;
import com.mimetec.pricing_engine.common.impl.rules.PromotionConditionWrapperImpl;
import com.mimetec.pricing_engine.common.impl.rules.RebateShareResultImpl;
import com.mimetec.pricing_engine.common.impl.rules.RuleCalculationContextImpl;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PricingEngineDefaultObjectFactory implements PricingEngineObjectFactory {

    /**
     * Starts as an empty list so createPluginRegistryContext works before any provider is
     * configured. createPluginRegistryContext iterates this list with no null check, so
     * setPluginContextProviders must not be given null.
     */
    private List<PluginContextProvider> pluginContextProviders = new ArrayList<PluginContextProvider>();
    /**
     * Empty by default, and unlike the provider list a null here is allowed:
     * createRebatableLineItemSummaryResultBucketFilter treats null the same as no plugins.
     */
    private List<RebatableItemFilterPlugin> rebatableItemFilterPlugins = new ArrayList<RebatableItemFilterPlugin>();
    /**
     * Null until setTransactionCalculator is called. It is handed as-is to each
     * TransactionSummaryResultImpl, so it must be set before createTransactionSummaryResult for
     * the results to get a calculator.
     */
    private TransactionCalculator transactionCalculator;
    /**
     * Null until setManufacturerCouponService is called. It is passed into every
     * PositionPartialResultBase, so it must be set before createPositionPartialResultBase runs.
     */
    private ManufacturerCouponService manufacturerCouponService;

    @Override
    public Context createContext(ContextMode contextMode)
    {
        // Passes the factory itself along with the mode, so the context can create further engine
        // objects through this same factory.
        return new ContextImpl(this, contextMode);
    }

    @Override
    public Configuration createConfiguration() {
        return new ConfigurationImpl();
    }

    @Override
    public PricingEngineRequest createPricingEngineRequest() {
        return new PricingEngineRequestImpl();
    }

    @Override
    public PricingEngineResponse createPricingEngineResponse() {
        return new PricingEngineResponseImpl();
    }

    @Override
    public LineItemSummaryResult createLineItemSummaryResult(RetailTransactionLineItem.Key lineItemKey, SaleReturnLineItem saleReturnLineItem) {
        // Sets the line item and its key on the new result before returning it, so callers receive
        // a summary already tied to one transaction line.
        LineItemSummaryResult result = new LineItemSummaryResultImpl();
        result.setLineItem(saleReturnLineItem);
        result.setRetailTransactionLineItemKey(lineItemKey);
        return result;
    }

	public PriceCalculationResult createPriceCalculationResult() {
	    return new PriceCalculationResultImpl();
	}

	/**
	 * The generic parameter keeps the eligibility's concrete type, so callers get back a wrapper
	 * typed to the exact eligibility subclass they passed in.
	 */
	public <T extends PromotionConditionEligibilitySO> EligibilityWrapper<T> createEligibilityWrapper(T eligibility) {
	    return new EligibilityWrapperImpl<T>(eligibility);
	}

	public PromotionConditionWrapper createPromotionConditionWrapper() {
	    return new PromotionConditionWrapperImpl();
	}

	@Override
	public TransactionSummaryResult createTransactionSummaryResult()
	{
	    // Reads the calculator field at call time, so results created before a later
	    // setTransactionCalculator call keep the earlier calculator, or null if none was set.
	    return new TransactionSummaryResultImpl(transactionCalculator);
	}

	@Override
	public PositionSummaryResult createPositionSummaryResult()
	{
	    return new PositionSummaryResultImpl();
	}

	@Override
	public PositionPartialResultBase createPositionPartialResultBase() {
	    // Reads the coupon service field at call time, so changing it with the setter affects only
	    // bases created afterwards.
	    return new PositionPartialResultBase(manufacturerCouponService);
	}

	@Override
	public TransactionPartialResultBase createTransactionPartialResultBase() {
	    return new TransactionPartialResultBase();
	}

	@Override
	public PositionPartialResult createPositionPartialResult(DataAccessService dataAccessService, EligibilityService eligibilityService, Context context,
	                                                         PositionPartialResultBase partialResultBase, List<ExclusiveCheckHandler> exclusiveConditionValidators) {
	    // Forwards the caller's services, context, base and validator list unchanged, and adds the
	    // factory itself so the partial result can create the objects it needs.
	    return new PositionPartialResult(this, dataAccessService, eligibilityService, context, partialResultBase,
	            exclusiveConditionValidators);
	}

	@Override
	public TransactionPartialResult createTransactionPartialResult(DataAccessService dataAccessService,
	                                                               EligibilityService eligibilityService, Context context, TransactionPartialResultBase partialResultBase,
	                                                               List<ExclusiveCheckHandler> exclusiveConditionValidators) {
	    // Mirrors createPositionPartialResult for the transaction level: the same arguments plus
	    // this factory are forwarded to the constructor.
	    return new TransactionPartialResult(this, dataAccessService, eligibilityService, context, partialResultBase,
	            exclusiveConditionValidators);
	}

    @Override
    public TransactionAnalyzerContext createTransactionAnalyzerContext() {
        return new TransactionAnalyzerContextImpl();
    }

    @Override
    public EligibilityLoaderContext createEligibilityLoaderContext() {
        return new EligibilityLoaderContextImpl();
    }

    @Override
    public PromotionConditionContext createPromotionConditionContext() {
        return new PromotionConditionContextImpl();
    }

    @Override
    public LineItemSummariesSequenceNumberComparator createLineItemSummariesSequenceNumberComparator(ComparatorSortOrder sortOrder) {
        // The caller picks the direction, unlike the position and trigger amount comparators,
        // which have separate ascending and descending factory methods.
        return new LineItemSummariesSequenceNumberComparator(sortOrder);
    }

    @Override
    public Comparator<NormalizedItem> createPositionAscendingComparator(boolean bonusPoints, Bucket<LineItemSummaryResult> lineItemSummaryResultBucket) {
        // Forwards the bonusPoints flag and the summary bucket with ascending order; it differs
        // from createPositionDescendingComparator only in that sort order.
        return new PositionComparator(bonusPoints, ComparatorSortOrder.ASCENDING, lineItemSummaryResultBucket);
    }

    @Override
    public Comparator<NormalizedItem> createPositionDescendingComparator(boolean bonusPoints, Bucket<LineItemSummaryResult> lineItemSummaryResultBucket) {
        // Same construction as the ascending variant, with only the sort order reversed.
        return new PositionComparator(bonusPoints, ComparatorSortOrder.DESCENDING, lineItemSummaryResultBucket);
    }

    @Override
    public Comparator<LineItemSummaryResult> createTriggerAmountComparator() {
        return new TriggerAmountComparator();
    }

    @Override
    public Comparator<NormalizedItem> createNormalizedItemQuantityComparator()
    {
        return new NormalizedItemQuantityComparator();
    }

    @Override
    public Comparator<LineItemSummaryResult> createLineItemSummariesTriggerAmountAscendingComparator() {
        // Fixes ascending order; createLineItemSummariesTriggerAmountDescendingComparator builds
        // the same comparator with descending order.
        return new LineItemSummariesTriggerAmountComparator(ComparatorSortOrder.ASCENDING);
    }

    @Override
    public Comparator<LineItemSummaryResult> createLineItemSummariesTriggerAmountDescendingComparator() {
        return new LineItemSummariesTriggerAmountComparator(ComparatorSortOrder.DESCENDING);
    }

    @Override
    public Comparator<NormalizedItem> createActualUnitPriceComparator() {
        return new LineItemActualUnitPriceComparator();
    }

    @Override
    public Comparator<MatchingItemSO> createMatchingItemIDComparator() {
        return new MatchingItemComparator();
    }

    @Override
    public NormalizedItem createNormalizedItem(RetailTransactionLineItem.Key key, int sequenceNr, SaleReturnLineItem saleReturnLineItem) {
        return new NormalizedItemImpl(key, sequenceNr, saleReturnLineItem);
    }

    @Override
    public NormalizedItemBucket createNormalizedItemBucket(int initialSize) {
        // The initial size is forwarded to the bucket constructor unchanged.
        return new NormalizedItemBucket(initialSize);
    }

    @Override
    public CacheContext createCacheContext(long cacheSize) {
        // The cache size is a long and is forwarded to CacheContextImpl unchanged.
        return new CacheContextImpl(cacheSize);
    }

    @Override
    public LineItemSummaryResultBucket createLineItemSummaryResultBucket(int initialSize) {
        return new LineItemSummaryResultBucket(initialSize);
    }

    @Override
    public BucketFilter<NormalizedItem> createFullyPricedNormalizedItemFilter(Context context) {
        // Each filter is built around the caller's context, so filters from different contexts do
        // not share state through this factory.
        return new FullyPricedNormalizedItemFilter(context);
    }

    @Override
    public BucketFilter<LineItemSummaryResult> createFullyPricedLineItemSummaryResultFilter(Context context) {
        return new FullyPricedLineItemSummaryResultFilter(context);
    }

    @Override
    public BucketFilter<LineItemSummaryResult> createManualTriggerFilter(PromotionConditionWrapper condition, Context context) {
        // Unlike the fully priced filters, this one also needs the promotion condition whose
        // manual trigger it checks.
        return new ManualTriggerFilter(condition, context);
    }

    @Override
    public PluginRegistryContext createPluginRegistryContext() {
        // A new registry is built on each call, and every provider is asked again for its plugin
        // context, in list order. With two providers, the registry receives two plugin contexts,
        // taken from the first provider and then the second.
        PluginRegistryContextImpl pluginRegistryContext = new PluginRegistryContextImpl();
        for(PluginContextProvider contextProvider : pluginContextProviders) {
            pluginRegistryContext.addPluginContext(contextProvider.getPluginContext());
        }
        return pluginRegistryContext;
    }

    public List<PluginContextProvider> getPluginContextProviders() {
        // Returns the live list rather than a copy, so adding a provider to it affects every
        // registry built afterwards.
        return pluginContextProviders;
    }

    public void setPluginContextProviders(List<PluginContextProvider> pluginContextProviders) {
        // Stores the caller's list reference. Later changes the caller makes to that list show up
        // in registries built after the change.
        this.pluginContextProviders = pluginContextProviders;
    }

    public List<RebatableItemFilterPlugin> getRebatableItemFilterPlugins() {
        // Returns the live list, so changes to it alter which plugins later rebatable filters
        // consider.
        return rebatableItemFilterPlugins;
    }

    public void setRebatableItemFilterPlugins(List<RebatableItemFilterPlugin> rebatableItemFilterPlugins) {
        // Stores the reference. Passing null here is tolerated and means no rebatable filter will
        // ever be built.
        this.rebatableItemFilterPlugins = rebatableItemFilterPlugins;
    }

    public RuleCalculationContext createRuleCalculationContext() {
        return new RuleCalculationContextImpl();
    }

    public PriceCalculationContext createPriceCalculationContext() {
        return new PriceCalculationContextImpl();
    }

    public RebateShareResult createRebateShareResult() {
        return new RebateShareResultImpl();
    }

    @Override
    public Comparator<EligibilityWrapper<?>> createEligibilityIDComparator(Context context) {
        // The comparator is built around the caller's context, which is forwarded unchanged.
        return new PromotionConditionEligibilityIDComparator(context);
    }

    @Override
    public BucketFilter<LineItemSummaryResult> createRebatableLineItemSummaryResultBucketFilter(Context context, PromotionConditionWrapper promotionConditionWrapper) {
        // Only plugins whose supports call accepts this promotion condition are collected; a null
        // plugin list yields no candidates.
        List<RebatableItemFilterPlugin> applicableFilters = new ArrayList<RebatableItemFilterPlugin>();
        if(rebatableItemFilterPlugins != null) {
            for(RebatableItemFilterPlugin fitlerPlugin : rebatableItemFilterPlugins) {
                if(fitlerPlugin.supports(promotionConditionWrapper)) {
                    applicableFilters.add(fitlerPlugin);
                }
            }
        }

        // Returns null instead of a filter with an empty plugin list, so callers must treat null
        // as "no rebatable filtering". For example, with three plugins of which one supports the
        // condition, the filter is built with just that one plugin; with no match the result is
        // null.
        return applicableFilters.isEmpty() ? null : new RebatableLineItemSummaryResultBucketFilter(applicableFilters, context, promotionConditionWrapper);
    }

    @Override
    public MarketBasketAnalyzerResult createMarketBasketAnalyzerResult() {
        return new MarketBasketAnalyzerResultImpl();
    }

    @Override
    public CalculationResultContext createCalculationResultContext() {
        return new CalculationResultContextImpl();
    }

    public TransactionCalculator getTransactionCalculator() {
        return transactionCalculator;
    }

    public void setTransactionCalculator(TransactionCalculator transactionCalculator) {
        this.transactionCalculator = transactionCalculator;
    }

    public ManufacturerCouponService getManufacturerCouponService() {
        return manufacturerCouponService;
    }

    public void setManufacturerCouponService(ManufacturerCouponService manufacturerCouponService) {
        this.manufacturerCouponService = manufacturerCouponService;
    }
}
