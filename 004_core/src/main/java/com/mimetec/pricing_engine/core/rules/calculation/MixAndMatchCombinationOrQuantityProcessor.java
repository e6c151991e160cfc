/*
 * Handles the OR_QUANTITY combination type, where each matching item carries its own limit equal
 * to its required quantity, defaulting to one. A matching item counts as applied only when it
 * reached that limit. Falling short resets the mix-and-match interval state on the line items it
 * used. Further matching items are tried only while no limit has been reached, and the rule counts
 * as applied once any matching item succeeded.
 */
package com.mimetec.pricing_engine.core.rules.calculation;

import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.MixAndMatchCombinationTypeProcessor;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationTypeEnum;

import java.math.BigDecimal;
import java.util.Set;

import org.springframework.core.annotation.Order;

@Order(3000)
public class MixAndMatchCombinationOrQuantityProcessor implements MixAndMatchCombinationTypeProcessor {

	@Override
	public EligibilityMatchingItemBucketSorter getMatchingItemBucketSorter(PartialResult<?> partialResult) {
		return null;
	}

	@Override
	public boolean canApplyNextMatchingItem(boolean wasLimitReachedByMatchingItem) {
		return !wasLimitReachedByMatchingItem;
	}

	/**
	 * Unlike OR, merely using line items is not enough; the matching item must have reached its
	 * own limit.
	 */
	@Override
	public boolean isMatchingItemSuccessfullyApplied(Set<LineItemSummaryResult> itemsUsedForMatchingItemCalculation, boolean wasLimitReachedByMatchingItem) {
		return wasLimitReachedByMatchingItem;
	}

	@Override
	public boolean isRuleSuccessfullyApplied(MixAndMatchPromotionConditionRuleSO rule, int appliedMatchingItemsCount) {
		return appliedMatchingItemsCount > 0;
	}

	/**
	 * A null applied quantity counts as reached. Example with required quantity 3: applying 3
	 * returns true and leaves the items untouched, while applying 2 clears each used item's
	 * interval values, zeroes its used trigger quantity and returns false.
	 */
	@Override
	public boolean wasLimitReached(BigDecimal limitQuantity, BigDecimal matchingItemAppliedQuantity, BigDecimal totalRuleAppliedQuantity, Set<LineItemSummaryResult> itemsUsedForMatchingItemCalculation) {
		if (matchingItemAppliedQuantity == null || matchingItemAppliedQuantity.compareTo(limitQuantity) >= 0)
			return true;

		for (LineItemSummaryResult updatedLisr : itemsUsedForMatchingItemCalculation) {
			updatedLisr.getMixAndMatchResult().getMatchingItemIntervalValues().clear();
			updatedLisr.getMixAndMatchResult().setUsedIntervalTriggerQuantity(NumberUtils.ZERO);
		}
		return false;
	}

	/**
	 * A missing required quantity falls back to one, so a single unit is enough to meet the limit.
	 */
	@Override
	public BigDecimal getLimitQuantityForRuleCalculation(MixAndMatchPromotionConditionRuleSO rule, MatchingItemSO matchingItem) {
		BigDecimal requiredQuantity = matchingItem.getRequiredQuantity();
		return requiredQuantity != null ? requiredQuantity : NumberUtils.ONE;
	}

	@Override
	public boolean supports(MixAndMatchCombinationType mixAndMatchCombinationType) {
		return MixAndMatchCombinationTypeEnum.OR_QUANTITY.is(mixAndMatchCombinationType);
	}
}
