package com.mimetec.pricing_engine.api.result.customizer;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;

/**
 * Extension point for customizing {@link FrequentShopperPointsModifier} DTO instances.
 * @see TransactionSummaryResult
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface FrequentShopperPointsModifierCustomizer extends ResultDtoCustomizer<FrequentShopperPointsModifier> {
    /**
     * Customizes a {@link FrequentShopperPointsModifier} instance.
     *
     * @param context    the context
     * @param dto        the DTO instance to fill in with custom properties
     * @param result     the result
     * @param itemResult the result of the item to which the modifier was applied
     */
    void customize(Context context,
                   FrequentShopperPointsModifier dto,
                   PartialResult<?> result,
                   LineItemSummaryResult itemResult);
}
