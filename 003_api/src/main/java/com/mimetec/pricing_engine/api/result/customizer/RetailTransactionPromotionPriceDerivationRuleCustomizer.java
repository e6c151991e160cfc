/*
 * Declares a public plugin extension point for adjusting a promotion price derivation rule result
 * object. Along with the object, the method receives the call context, the promotion condition
 * wrapper and the summary result, so an implementation can read the current pricing state while
 * changing it.
 */
package com.mimetec.pricing_engine.api.result.customizer;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;

@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface RetailTransactionPromotionPriceDerivationRuleCustomizer extends ResultDtoCustomizer<RetailTransactionPromotionPriceDerivationRule> {

    /**
     * Adds the wrapper and summary result to the inputs that the inherited customizer contract
     * supplies.
     */
    void customize(Context context,
                   RetailTransactionPromotionPriceDerivationRule dto,
                   PromotionConditionWrapper wrapper,
                   SummaryResult result);
}
