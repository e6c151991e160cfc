package com.mimetec.pricing_engine.api.rules;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;

import java.util.Collection;

/**
 * A plugin which allows to customize the logic for items proration for Mix and Match Rule.
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface MixAndMatchProrationCustomizer {

    /**
     * Checks if the plugin supports proration for given matching item.
     * @param context the promotion context
     * @param mainSet the main matching item
     * @return boolean indicating if proration is supported
     */
    boolean supports(PartialResult<PositionSummaryResult> context, MatchingItemSO mainSet);

    /**
     * Gets the items which participate in proration. These items depend on the particular
     * plugin implementation and the used ProrationBasis.
     * @param pceContext the current context
     * @param context the promotion context
     * @param mainSet the main matching item
     * @return collection of line items which participate in proration
     */
    Collection<LineItemSummaryResult> getProrationItems(Context pceContext,
                                                        PartialResult<PositionSummaryResult> context,
                                                        MatchingItemSO mainSet);

    /**
     * Calculates the rebate share for the item.
     * @param pceContext the current context
     * @param bucket initial items (ones, that are taken into calculation)
     * @param mainSet the main matching set
     * @param currentItem the initial item
     * @param priceCalculationResult the computed price calculation result
     * @return the rebate share for the current item
     */
    RebateShareResult calculateRebateShare(Context pceContext, Bucket<LineItemSummaryResult> bucket,
                                           MatchingItemSO mainSet,
                                           LineItemSummaryResult currentItem,
                                           PriceCalculationResult priceCalculationResult);
}
