/*
 * Handles the OR combination type for mix-and-match rules, where a limit is shared by the whole
 * rule. Every matching item is checked against the running total applied for the rule, compared
 * with the rule's limit count. Further matching items may be tried only while that limit has not
 * been reached. The rule counts as applied once at least one matching item has used any line
 * items.
 */
package com.mimetec.pricing_engine.core.rules.calculation;

import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.MixAndMatchCombinationTypeProcessor;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationTypeEnum;

import java.math.BigDecimal;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

@Order(2000)
public class MixAndMatchCombinationOrProcessor implements MixAndMatchCombinationTypeProcessor {

	/**
	 * Null signals that no bucket sorter is supplied for this combination type.
	 */
	@Override
	public EligibilityMatchingItemBucketSorter getMatchingItemBucketSorter(PartialResult<?> partialResult) {
		return null;
	}

	@Override
	public boolean canApplyNextMatchingItem(boolean wasLimitReachedByMatchingItem) {
		return !wasLimitReachedByMatchingItem;
	}

	/**
	 * Success depends only on whether any line items were used; the limit flag plays no part.
	 */
	@Override
	public boolean isMatchingItemSuccessfullyApplied(Set<LineItemSummaryResult> itemsUsedForMatchingItemCalculation, boolean wasLimitReachedByMatchingItem) {
		return CollectionUtils.isNotEmpty(itemsUsedForMatchingItemCalculation);
	}

	@Override
	public boolean isRuleSuccessfullyApplied(MixAndMatchPromotionConditionRuleSO rule, int appliedMatchingItemsCount) {
		return appliedMatchingItemsCount > 0;
	}

	/**
	 * With no running total the limit counts as not reached. Example with limit 3: a total of 4
	 * clears the used items and returns true, a total of 3 keeps them and returns true, and a
	 * total of 2 returns false.
	 */
	@Override
	public boolean wasLimitReached(BigDecimal limitQuantity, BigDecimal matchingItemAppliedQuantity, BigDecimal totalRuleAppliedQuantity, Set<LineItemSummaryResult> itemsUsedForMatchingItemCalculation) {
		if (totalRuleAppliedQuantity == null)
			return false;
		if (totalRuleAppliedQuantity.compareTo(limitQuantity) > 0)
			itemsUsedForMatchingItemCalculation.clear();
		return totalRuleAppliedQuantity.compareTo(limitQuantity) >= 0;
	}

	/**
	 * The same rule-wide limit count is used for every matching item.
	 */
	@Override
	public BigDecimal getLimitQuantityForRuleCalculation(MixAndMatchPromotionConditionRuleSO rule, MatchingItemSO matchingItem) {
		return rule.getLimitCount();
	}

	@Override
	public boolean supports(MixAndMatchCombinationType mixAndMatchCombinationType) {
		return MixAndMatchCombinationTypeEnum.OR.is(mixAndMatchCombinationType);
	}
}
