package com.mimetec.pricing_engine.api.result.customizer;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;

/**
 * Extension point for customizing {@link RetailPriceModifier} DTO instances.
 * @see TransactionSummaryResult
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface RetailPriceModifierCustomizer extends ResultDtoCustomizer<RetailPriceModifier> {
    /**
     * Customizes a {@link RetailPriceModifier} instance.
     *
     * @param context    the context
     * @param dto        the DTO instance to fill in with custom properties
     * @param result     the result
     * @param itemResult the result of the item to which the modifier was applied
     */
    void customize(Context context,
                   RetailPriceModifier dto,
                   PartialResult<?> result,
                   LineItemSummaryResult itemResult);
}
