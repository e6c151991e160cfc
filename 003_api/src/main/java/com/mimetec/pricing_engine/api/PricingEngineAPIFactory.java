package com.mimetec.pricing_engine.api;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.EligibilityLoaderContext;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationContext;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.api.rules.RebateShareResult;
import com.mimetec.pricing_engine.api.rules.RuleCalculationContext;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

/**
 * This factory should be used only for the purpose of creating objects based on PE interfaces
 */
@Api
public interface PricingEngineAPIFactory {

    /**
     * Create new instance of {@code LineItemSummaryResult}
     * @param lineItemKey
     * @param lineItemSO
     * @return
     */
    LineItemSummaryResult createLineItemSummaryResult(RetailTransactionLineItem.Key lineItemKey, SaleReturnLineItem lineItemSO);

    /**
     * Create new instance of {@code PriceCalculationResult}
     * @return
     */
    PriceCalculationResult createPriceCalculationResult();

    /**
     * Create new instance of {@code EligibilityWrapper}
     * @param promotionCondition
     * @param <T> Should be SO from com.mimetec.pricing_engine.model.md.promotion package
     * @return
     */
    <T extends PromotionConditionEligibilitySO> EligibilityWrapper<T> createEligibilityWrapper(T promotionCondition);

    /**
     * Create new instance of {@code PromotionConditionWrapper}
     * @return
     */
    PromotionConditionWrapper createPromotionConditionWrapper();

    /**
     * Create new instance of {@code EligibilityLoaderContext}
     * @return
     */
    EligibilityLoaderContext createEligibilityLoaderContext();

    /**
     * Create new instance of {@code NormalizedItem}
     * @param lineItemKey
     * @param quantity
     * @param lineItemSO
     * @return
     */
    NormalizedItem createNormalizedItem(RetailTransactionLineItem.Key lineItemKey, int quantity, SaleReturnLineItem lineItemSO);

    /**
     * Create new instance of {@code Bucket<NormalizedItem>}
     * @return
     */
    Bucket<NormalizedItem> createNormalizedItemBucket(int capacity);

    /**
     * Create new instance of {@code Bucket<LineItemSummaryResult>}
     * @return
     */
    Bucket<LineItemSummaryResult> createLineItemSummaryResultBucket(int capacity);

    /**
     * Create new instance of {@code BucketFilter<NormalizedItem>}
     * @return
     */
    BucketFilter<NormalizedItem> createFullyPricedNormalizedItemFilter(Context context);

    /**
     * Create new instance of {@code BucketFilter<LineItemSummaryResult>}
     * @return
     */
    BucketFilter<LineItemSummaryResult> createFullyPricedLineItemSummaryResultFilter(Context context);

    /**
     * Create new instance of {@code BucketFilter<LineItemSummaryResult>}
     * @return
     */
    BucketFilter<LineItemSummaryResult> createManualTriggerFilter(PromotionConditionWrapper condition, Context context);

    /**
     * Create new instance of {@code PriceCalculationContext}
     * @return
     */
    PriceCalculationContext createPriceCalculationContext();

    /**
     * Create new instance of {@code RuleCalculationContext}
     * @return
     */
    RuleCalculationContext createRuleCalculationContext();

    /**
     * Create new instance of {@code RebateShareResult}
     * @return
     */
    RebateShareResult createRebateShareResult();
}
