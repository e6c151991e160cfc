package com.mimetec.pricing_engine.api.rules;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;

import java.math.BigDecimal;
import java.util.Set;

/**
 * The plugin which is responsible for logic related to different MixAndMatchCombinationType.
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface MixAndMatchCombinationTypeProcessor extends PCEPlugin<MixAndMatchCombinationType> {

    /**
     * Gets the object responsible for sorting MixAndMatch buckets based on the particular combination type
     */
    EligibilityMatchingItemBucketSorter getMatchingItemBucketSorter(PartialResult<?> context);

    /**
     * Checks whether next matching item should be applied to promotion.
     * @param isMixingForbidden flag which denotes it mixing is forbidden for promotion
     * @return true if next matching item can be applied
     */
    boolean canApplyNextMatchingItem(boolean isMixingForbidden);

    /**
     * Checks if the matching items are successfully applied to the promotion.
     * @param matchingItemSet the matching items to check
     * @param isMixingForbidden flag which denotes it mixing is forbidden for promotion
     * @return true if the matching item is applied successfully
     */
    boolean isMatchingItemSuccessfullyApplied(Set<LineItemSummaryResult> matchingItemSet, boolean isMixingForbidden);

    /**
     * Checks if the rule is applied successfully. The method is called during the first calculation,
     * in case of MixAndMatch it determines whether current interval will be incremented.
     * In case of ratio-based mixing the behavior is the same as with matching item successful application,
     * in case of set-based mixing the interval is increased if all matching items are successfully applied
     * to the promotion in the interval.
     * @param mixAndMatchRule the MixAndMatch rule
     * @param appliedCount the number of times it was applied
     * @return true if the rule is applied successfully and the interval should be incremented
     */
    boolean isRuleSuccessfullyApplied(MixAndMatchPromotionConditionRuleSO mixAndMatchRule, int appliedCount);

    /**
     * Checks if limit was reached for rule.
     */
    boolean wasLimitReached(BigDecimal limitQuantity, BigDecimal usedCount, BigDecimal triggerQuantity,
                            Set<LineItemSummaryResult> lineItemResults);

    /**
     * Gets the quantity limit for calculation.
     * @param rule the MixAndMatch rule
     * @param mainSet the main set
     */
    BigDecimal getLimitQuantityForRuleCalculation(MixAndMatchPromotionConditionRuleSO rule, MatchingItemSO mainSet);
}
