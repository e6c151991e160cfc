/*
 * Rejects, as a condition validator ordered at 1000, conditions that would clash with promotions
 * already applied from outside, as summarised by the ExternalModifiersProcessingResult on the
 * transaction analyzer context. When that result says behaviour need not change, the partial
 * result passes without further checks. Otherwise a transaction-level result must pass a chain of
 * transaction checks: further promotions allowed, no negative external sequence, fully-priced rule
 * allowed, and a sequence above the highest external one. A position-level result must pass
 * line-item checks and a mix-and-match test against the external sequences recorded per line item.
 * Other result types pass.
 */
package com.mimetec.pricing_engine.core.calculation.validator;

import com.mimetec.pricing_engine.api.calculation.ConditionValidator;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.ExternalModifiersProcessingResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;

import org.springframework.core.annotation.Order;

/**
 * Executes filter on the {@link PartialResult}. Validation based on the {@link ExternalModifiersProcessingResult}.
 * Invalidates partial result if external promotion influences.
 */
@Order(1000)
public class ConditionSequenceAllowedValidator implements ConditionValidator {

	@Override
	public boolean isConditionValid(Context context, PartialResult<?> partialResult) {

		ExternalModifiersProcessingResult externalResult = context.getTransactionAnalyzerContext()
		        .getExternalModifiersProcessingResult();

		// When external modifiers require no change of behaviour, the remaining checks are skipped
		// and the condition stays valid.
		if (!externalResult.shallPCEChangeBehaviour()) {
			return true;
		}

		PromotionConditionWrapper conditionWrapper = partialResult.getConditionWrapper();
		PromotionConditionSO condition = conditionWrapper.getPromotionCondition();

		if (partialResult instanceof PositionPartialResult) {

			PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
			return isConditionValidForPositionPartialResult(positionPartialResult, context, externalResult, condition);
		}

		if (partialResult instanceof TransactionPartialResult) {
			return isConditionValidForTransactionPartialResult(externalResult, condition);
		}

		// Partial results that are neither position nor transaction results are not restricted by
		// this validator.
		return true;
	}

	@Override
	public String getInvalidationReason() {
		return "Condition cannot be used because of external promotion";
	}

	@Override
	public boolean supports(PromotionConditionWrapper delimiter) {
		return delimiter != null;
	}

	private boolean isConditionValidForTransactionPartialResult(ExternalModifiersProcessingResult resultWrapper,
	        PromotionConditionSO condition) {

		// All four checks must hold, and because of short-circuiting, later checks are evaluated
		// only when the earlier ones pass.
		return canApplyFurtherTransactionRelatedPromotions(resultWrapper)
		        && !hasExternalTransactionRelatedPromotionWithNegativeSequence(resultWrapper)
		        && isFullyPricedConditionAllowed(resultWrapper, condition)
		        && isSequenceHigherThanHighestAppliedSequence(resultWrapper, condition);
	}

	private boolean canApplyFurtherTransactionRelatedPromotions(
	        ExternalModifiersProcessingResult externalModifiersProcessingResult) {
		return externalModifiersProcessingResult.applyFurtherTransactionRelatedPromotions();
	}

	private boolean isFullyPricedConditionAllowed(ExternalModifiersProcessingResult externalModifiersProcessingResult,
			PromotionConditionSO condition) {
		// A rule flagged as allowing no previous monetary discount is blocked only when external
		// processing forbids promotions on fully priced items, and a condition without a rule
		// always passes this check.
		return externalModifiersProcessingResult.applyPromotionsForFullyPricedItems()
				|| condition.getRule() == null
				|| !condition.getRule().getNoPreviousMonetaryDiscountAllowedFlag();
	}

	private boolean isSequenceHigherThanHighestAppliedSequence(
			ExternalModifiersProcessingResult externalModifiersProcessingResult, PromotionConditionSO condition) {
		// A condition without a sequence fails. For example, with the highest external
		// transaction-related sequence at 5, a condition with sequence 6 passes and one with
		// sequence 5 fails, because the comparison is strict.
		return condition.getSequence() != null && (condition.getSequence() > externalModifiersProcessingResult
				.getHighestSeqNumberInTransactionRelatedExternalModifiers());
	}

	private boolean hasExternalTransactionRelatedPromotionWithNegativeSequence(
			ExternalModifiersProcessingResult externalModifiersProcessingResult) {
		// True only when line-item related promotions are barred and the highest
		// transaction-related external sequence is below zero; the caller negates this, so that
		// combination invalidates a transaction result.
		return !externalModifiersProcessingResult.applyFurtherLineItemRelatedPromotions()
				&& externalModifiersProcessingResult.getHighestSeqNumberInTransactionRelatedExternalModifiers() < 0L;
	}

	private boolean isConditionValidForPositionPartialResult(PositionPartialResult partialResult, Context context,
			ExternalModifiersProcessingResult resultWrapper, PromotionConditionSO condition) {

		// A position result fails outright when further line-item promotions are barred or the
		// fully-priced check rejects the rule.
		if (!resultWrapper.applyFurtherLineItemRelatedPromotions()
				|| !isFullyPricedConditionAllowed(resultWrapper, condition)) {
			return false;
		}

		//Check mix and match
		if (condition.getRule() != null && condition.getRule().getTypeCode().is(RuleTypeEnum.MM)) {
			// validateMixAndMatchRule returns true when a matched item already carries an external
			// sequence at or above this condition's sequence, so its result is negated: such a
			// conflict makes the condition invalid.
			return !validateMixAndMatchRule(partialResult, context, resultWrapper, condition);
		}

		return true;
	}

	private boolean validateMixAndMatchRule(PositionPartialResult partialResult, Context context,
			ExternalModifiersProcessingResult resultWrapper, PromotionConditionSO condition) {

		// The loop stops at the first matching item that has a conflicting line item, and an empty
		// list means there is no conflict.
		for (MatchingItemSO matchingItem : partialResult.getMixAndMatchItems()) {
			if (isMatchingItemRelationValid(context, resultWrapper, condition, matchingItem)) {
				return true;
			}
		}

		return false;
	}

	private boolean isMatchingItemRelationValid(Context context, ExternalModifiersProcessingResult resultWrapper,
			PromotionConditionSO condition, MatchingItemSO matchingItem) {
		for (MatchingItemRelationSO matchingItemRelation : matchingItem.getItemList()) {
			SaleReturnLineItem saleReturnLineItem = LineItemUtils
					.getSaleReturnLineItemByItemID(context.getTransaction(), matchingItemRelation.getItemID());
			// Items not found in the transaction are skipped rather than counted as conflicts.
			if (saleReturnLineItem != null) {
				Long matchingItemHighestSequenceNumber = getMatchingItemHighestSequenceNumber(resultWrapper, saleReturnLineItem);
				// For example, if the line item's highest external sequence is 7, a condition with
				// sequence 7 or lower conflicts while sequence 8 does not; a missing sequence on
				// either side counts as no conflict.
				if (matchingItemHighestSequenceNumber != null
						&& condition.getSequence() != null
						&& condition.getSequence() <= matchingItemHighestSequenceNumber) {
					return true;
				}
			}

		}

		return false;
	}

	private Long getMatchingItemHighestSequenceNumber(ExternalModifiersProcessingResult resultWrapper,
	                                                  SaleReturnLineItem saleReturnLineItem) {
		// The line item sequence number is cast to long so that the boxed lookup key is a Long
		// like the map's keys, because an Integer key would never equal a Long key. The lookup
		// yields null when no external modifier is recorded for that line.
		return resultWrapper.getHighestSeqNumberInExternalModifiersMapByLineItemSeqNumber()
				.get((long) saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber());
	}
}
