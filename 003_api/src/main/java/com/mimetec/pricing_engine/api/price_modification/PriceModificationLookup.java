package com.mimetec.pricing_engine.api.price_modification;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;

@Api
public interface PriceModificationLookup
{
    /**
     * Returns the PriceModification implementation for the passed condition rule.
     *
     * @param conditionRule the reductionMethod of the condition rule sets the price calculation method
     * @return the price modification impl
     */
    PriceModification getPriceModification(PromotionConditionRuleSO conditionRule);

    /**
     * Returns the PriceModification implementation for the given reductionMethod.
     *
     * @param reductionMethod the reductionMethod sets the price calculation method
     * @return the price modification impl
     */
    PriceModification getPriceModification(ReductionMethodMixAndMatch reductionMethod);
}
