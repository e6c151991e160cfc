package com.mimetec.pricing_engine.api.result.customizer;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;

/**
 * Extension point for customizing {@link LoyaltyRewardLineItem} DTO instances.
 * @see TransactionSummaryResult
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface LoyaltyRewardLineItemCustomizer extends ResultDtoCustomizer<LoyaltyRewardLineItem> {
    /**
     * Customizes a {@link LoyaltyRewardLineItem} instance.
     *
     * @param context the context
     * @param dto     the DTO instance to fill in with custom properties
     * @param result  the result
     */
    void customize(Context context,
                   LoyaltyRewardLineItem dto,
                   PartialResult<?> result);
}
