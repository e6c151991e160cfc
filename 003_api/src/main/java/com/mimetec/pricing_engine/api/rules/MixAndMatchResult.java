/*
 * Declares the cloneable state kept for MMR matching items. It holds a list of applied items, two
 * maps from each matching item to its summary values, and two used trigger quantities. The maps
 * and quantities are each split into a condition side and an interval side.
 */
package com.mimetec.pricing_engine.api.rules;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * The state of processed MMR matching items.
 * <p>
 * All position level item state is maintained by {@link com.mimetec.pricing_engine.api.result.LineItemSummaryResult}.
 *
 * @see com.mimetec.pricing_engine.api.result.LineItemSummaryResult
 */
@Api
public interface MixAndMatchResult extends Cloneable {
    List<MatchingItemSO> getAppliedMixAndMatchItems();

    /**
     * Adds one matching item to the list that getAppliedMixAndMatchItems returns.
     */
    void addAppliedMixAndMatchItem(MatchingItemSO matchingItem);

    Map<MatchingItemSO, LineItemSummaryValues> getMatchingItemConditionValues();

    Map<MatchingItemSO, LineItemSummaryValues> getMatchingItemIntervalValues();

    /**
     * Throws the checked CloneNotSupportedException, so callers must catch or declare it. How
     * deeply the lists and maps are copied is up to the implementation.
     */
    MixAndMatchResult cloneValues()  throws CloneNotSupportedException;

    BigDecimal getUsedConditionTriggerQuantity();

    /**
     * The parameter is named usedTriggerQuantity, but it sets the condition-side quantity that
     * pairs with the interval setter below.
     */
    void setUsedConditionTriggerQuantity(BigDecimal usedTriggerQuantity);

    BigDecimal getUsedIntervalTriggerQuantity();

    void setUsedIntervalTriggerQuantity(BigDecimal usedIntervalTriggerQuantity);
}
