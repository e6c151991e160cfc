package com.mimetec.pricing_engine;

import com.mimetec.pricing_engine.api.PricingEngineAPIFactory;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.CacheContext;
import com.mimetec.pricing_engine.api.context.CalculationResultContext;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.ContextMode;
import com.mimetec.pricing_engine.api.context.MarketBasketAnalyzerResult;
import com.mimetec.pricing_engine.api.context.PromotionConditionContext;
import com.mimetec.pricing_engine.api.context.TransactionAnalyzerContext;
import com.mimetec.pricing_engine.api.context.plugin.PluginRegistryContext;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.eligibility.EligibilityService;
import com.mimetec.pricing_engine.common.impl.comparator.ComparatorSortOrder;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResultBase;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResultBase;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;

import java.util.Comparator;
import java.util.List;

public interface PricingEngineObjectFactory extends PricingEngineAPIFactory {

	/**
	 * Creates a new instance of a context depending on the respective context mode.
	 * @param mode operation mode of the context.
	 * @return a new instance of a context.
	 */
	public Context createContext(final ContextMode mode);
	
	/**
	 * Creates a new Configuration instance.
	 * @return the configuration instance.
	 */
	public Configuration createConfiguration();
	
	/**
	 * Creates a new Request instance.
	 * @return the Request instance.
	 */
	public PricingEngineRequest createPricingEngineRequest();
	
	/**
	 * Creates a new Response instance.
	 * @return the Response instance.
	 */
	public PricingEngineResponse createPricingEngineResponse();
	
	/**
	 * Creates a new transaction summary result.
	 * @return the new transaction summary result.
	 */
	public TransactionSummaryResult createTransactionSummaryResult();
	
	/**
	 * Creates a new position summary result.
	 * @return the new position summary result.
	 */
	public PositionSummaryResult createPositionSummaryResult();
	
	/**
	 * Creates a new position partial result base.
	 * @return the new position partial result base.
	 */
	public PositionPartialResultBase createPositionPartialResultBase();
	
	/**
	 * Creates a new transaction partial result base.
	 * @return the new transaction partial result base.
	 */
	public TransactionPartialResultBase createTransactionPartialResultBase();
	
	/**
	 * Creates a new position partial result.
	 * @param dataContainer the data access service.
	 * @param eligibilityContainer the eligibility service.
	 * @param context the context to which the new position partial result belongs.
	 * @param partialResultBase partial result base
	 * @param exclusiveCheckHandlers the exclusive check handlers.
	 * @return the new position partial result.
	 */
	public PositionPartialResult createPositionPartialResult(final DataAccessService dataContainer, final EligibilityService eligibilityContainer,
			final Context context, final PositionPartialResultBase partialResultBase, final List<ExclusiveCheckHandler> exclusiveCheckHandlers);

	/**
	 * Creates a new transaction partial result.
	 * @param dataContainer the data access service.
	 * @param eligibilityContainer the eligibility service.
	 * @param context the context to which the new transaction partial result belongs.
	 * @param partialResultBase partial result base
	 * @param exclusiveCheckHandlers the exclusive check handlers.
	 * @return the new transaction partial result.
	 */
	public TransactionPartialResult createTransactionPartialResult(final DataAccessService dataContainer, final EligibilityService eligibilityContainer,
			final Context context, final TransactionPartialResultBase partialResultBase, final List<ExclusiveCheckHandler> exclusiveCheckHandlers);
	
	/**
	 * Creates a transaction analyze container.
	 * @return the transaction analyze container
	 */
	public TransactionAnalyzerContext createTransactionAnalyzerContext();
	
	/**
	 * Creates a promotion condition context.
	 * @return the promotion condition context.
	 */
	public PromotionConditionContext createPromotionConditionContext();
	
	/**
	 * Creates a new LineItemSummaryResult sequence number comparator.
	 * @param sortOrder the sort order of the comparator.
	 * @return the new LineItemSummaryResult comparator.
	 */
	public Comparator<LineItemSummaryResult> createLineItemSummariesSequenceNumberComparator(final ComparatorSortOrder sortOrder);
	
	/**
	 * Creates a new LineItemSummaryResult trigger amount ascending comparator.
	 * @return the new LineItemSummaryResult comparator.
	 */
	public Comparator<LineItemSummaryResult> createLineItemSummariesTriggerAmountAscendingComparator();
	
	/**
	 * Creates a new LineItemSummaryResult trigger amount descending comparator.
	 * @return the new LineItemSummaryResult comparator.
	 */
	public Comparator<LineItemSummaryResult> createLineItemSummariesTriggerAmountDescendingComparator();
	
	/**
	 * Creates a new NormalizedItem position ascending comparator.
	 * @param considerEqualityCriteria if <code>true</code> normalized items are considered as equal if 
	 * 		they already contain an equal positions and that positions have the same quantity. 
	 * @param priceDerivationItems items that are the result of a price derivation
	 * @return NormalizedItem position comparator.
	 */
	public Comparator<NormalizedItem> createPositionAscendingComparator(final boolean considerEqualityCriteria, final Bucket<LineItemSummaryResult> priceDerivationItems);

	/**
	 * Creates a new NormalizedItem position descending comparator.
	 * @param considerEqualityCriteria if <code>true</code> normalized items are considered as equal if 
	 * 		they already contain an equal positions and that positions have the same quantity. 
	 * @param priceDerivationItems items that are the result of a price derivation
	 * @return NormalizedItem position comparator.
	 */
	public Comparator<NormalizedItem> createPositionDescendingComparator(final boolean considerEqualityCriteria, final Bucket<LineItemSummaryResult> priceDerivationItems);
	
	/**
	 * Creates a new LineItemSummaryResult trigger amount comparator.
	 * @return LineItemSummaryResult comparator.
	 */
	public Comparator<LineItemSummaryResult> createTriggerAmountComparator();
	
	/**
	 * Creates a new NormalizedItem actual unit price comparator.
	 * @return the comparator.
	 */
	public Comparator<NormalizedItem> createActualUnitPriceComparator();
	
	/**
	 * Creates a new NormalizedItem quantity comparator.
	 * @return the comparator.
	 */
	public Comparator<NormalizedItem> createNormalizedItemQuantityComparator();
	
	/**
	 * Creates a new EligibilityWrapper's eligibility ID comparator.
	 * @param context the current context.
	 * @return the comparator.
	 */
	public Comparator<EligibilityWrapper<?>> createEligibilityIDComparator(final Context context);
	
	/**
	 * Creates a new MatchingItem's item ID comparator.
	 * @return the comparator.
	 */
	public Comparator<MatchingItemSO> createMatchingItemIDComparator();
	
	/**
	 * Creates a new cache container.
	 * @param cacheSize the size of the cache
	 * @return the cache container.
	 */
	public CacheContext createCacheContext(final long cacheSize);
	
	/**
	 * Creates a new plugin registry container.
	 * @return the plugin registry container.
	 */
	public PluginRegistryContext createPluginRegistryContext();
	
	/**
	 * Creates a new bucket filter which tests items for being rebatable according to a present promotion condition.
	 * @param context the current context.
	 * @param promotionCondition the promotion condition to test all items for.
	 * @return the bucket filter.
	 */
	public BucketFilter<LineItemSummaryResult> createRebatableLineItemSummaryResultBucketFilter(final Context context, final PromotionConditionWrapper promotionCondition);
	
	/**
	 * Creates a new market basket analyzer result instance.
	 * @return the market basket analyzer result instance.
	 */
	public MarketBasketAnalyzerResult createMarketBasketAnalyzerResult();
	
	/**
	 * Creates a new instance of <b>CalculationResultContext</b>.
	 * @return The new instance of <b>CalculationResultContext</b>.
	 */
	public CalculationResultContext createCalculationResultContext();
	
}
