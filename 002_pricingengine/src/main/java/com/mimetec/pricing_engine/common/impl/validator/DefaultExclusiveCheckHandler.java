/*
 * Decides whether promotion conditions count as exclusive and whether an exclusive condition
 * blocks another one, going by each condition's exclusive flag and sequence. Every transaction
 * condition pair is reported exclusive, while a line item condition is exclusive only when its
 * flag is TRUE, so a null flag counts as not exclusive. Line item calculations are refused once
 * the context records that an exclusive transaction condition was used.
 */
package com.mimetec.pricing_engine.common.impl.validator;

import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;

import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.springframework.core.annotation.Order;

/**
 * Spring sorts ordered beans by this value, lowest first, so handlers with a smaller order come
 * before this one.
 */
@Order(1000)
public class DefaultExclusiveCheckHandler implements ExclusiveCheckHandler {

	@Override
	public boolean isExclusiveTransactionCondition(PromotionConditionSO currentCondition, PromotionConditionSO condition) {
		// Answers true for any pair, including null arguments, since neither condition is read.
		return true;
	}

	@Override
	public boolean isExclusiveLineItemCondition(PromotionConditionSO condition) {
		return isExclusiveCondition(condition);
	}

	@Override
	public boolean canApplyConditionExclusiveCheck(final Context context, final SummaryResult summaryResult, final PromotionConditionSO promotionCondition) {
		// Only a PositionSummaryResult marks a line item calculation; any other summary result is
		// always allowed.
		final boolean isLineItemCalculation = summaryResult instanceof PositionSummaryResult;

		// for promotion condition of type LineItem: check if promotion condition of type Transaction that is eligible has already been applied
		return !isLineItemCalculation || !context.isExclusiveTransactionConditionUsed();
	}

	@Override
	public boolean canApplyExclusiveCondition(final Context context, final PromotionConditionSO testedCondition, final Long priceDerivationRuleEligibilityID) {
		final Map<Long, PromotionConditionWrapper> promotionConditionMap = context.getPromotionConditionContext().getPromotionConditionMapByEligibilityID();
		// The eligibility ID must have an entry in the map, because the looked-up wrapper is
		// dereferenced directly.
		final PromotionConditionWrapper conditionWrapper = promotionConditionMap.get(priceDerivationRuleEligibilityID);
		final PromotionConditionSO condition = conditionWrapper.getPromotionCondition();

		final boolean isExclusiveCondition = isExclusiveCondition(condition);
		// skipping if tested condition is the same as condition from price modifier/loyalty reward
		final boolean isSequenceValid = testedCondition.getSequence() > condition.getSequence();

		return !isExclusiveCondition || !isSequenceValid;
	}

	protected boolean isExclusiveCondition(final PromotionConditionSO condition) {
		return BooleanUtils.isTrue(condition.getExclusiveFlag());
	}

	@Override
	public boolean supports(final PromotionConditionSO condition) {
		// supports every non-null condition
		return condition != null;
	}
}
