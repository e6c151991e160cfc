package com.mimetec.pricing_engine.common.impl.validator;

import com.mimetec.pricing_engine.api.calculation.ConditionValidator;
import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;

import java.util.List;

import org.springframework.core.annotation.Order;

/**
 *
 * <p>
 *     Validator of exclusive calculation for provided promotion condition. The validator looks up all applied price modification and loyalty reward results
 *     {@link ExclusivePromotionCombinationValidator#isConditionValid(Context, PartialResult)}. For all these results it checks whether provided
 *     {@code testedConditionWrapper} will break exclusive promotion applying configuration {@link ExclusivePromotionCombinationValidator#canApplyExclusiveCondition(Context, PromotionConditionSO, Long)}. If an applied condition
 *     is exclusive and {@code testedCondition} has a greater sequence, it can not be applied.
 * </p>
 */
@Order(2000)
public class ExclusivePromotionCombinationValidator implements ConditionValidator {

	private final List<ExclusiveCheckHandler> exclusiveCheckHandlers;

	public ExclusivePromotionCombinationValidator(final List<ExclusiveCheckHandler> exclusiveCheckHandlers) {
		this.exclusiveCheckHandlers = exclusiveCheckHandlers;
	}

	@Override
	public boolean isConditionValid(final Context context, final PartialResult<?> partialResult) {
		final PromotionConditionWrapper conditionWrapper = partialResult.getConditionWrapper();
		return checkExclusivePromotions(context, conditionWrapper);
	}

	@Override
	public String getInvalidationReason() {
		return "Condition cannot be used because of exclusive promotion";
	}

	@Override
	public boolean supports(final PromotionConditionWrapper condition) {
		return condition != null && !PromotionConditionRuleUtils.isLineItemRelatedCondition(condition.getPromotionCondition().getRule());
	}

	/**
	 * Exclusive promotion validation - condition with a greater sequence
	 * cannot be applied when condition from price modifier/loyalty reward is exclusive
	 *
	 * @param context the calculation context
	 * @param testedConditionWrapper the tested condition
	 *
	 * @return {@code true} when validation was passed
	 */
	public boolean checkExclusivePromotions(final Context context, final PromotionConditionWrapper testedConditionWrapper) {
		final PromotionConditionSO testedCondition = testedConditionWrapper.getPromotionCondition();

		final TransactionSummaryResult transactionSummaryResult = context.getTransactionSummaryResult();

		for (final PriceModificationLineItem priceModificationLineItem : transactionSummaryResult.getPriceModificationLineItems()) {
			final Long priceDerivationRuleEligibilityID = priceModificationLineItem.getPriceDerivationRuleEligibilityID();
			if (!canApplyExclusiveCondition(context, testedCondition, priceDerivationRuleEligibilityID)) {
				return false;
			}
		}

		for (final LoyaltyRewardLineItem loyaltyRewardLineItem : transactionSummaryResult.getLoyaltyRewardLineItems()) {
			final Long priceDerivationRuleEligibilityID = loyaltyRewardLineItem.getPriceDerivationRuleEligibilityID();
			if (!canApplyExclusiveCondition(context, testedCondition, priceDerivationRuleEligibilityID)) {
				return false;
			}
		}

		 return true;
	}

	protected boolean canApplyExclusiveCondition(final Context context, final PromotionConditionSO testedCondition, final Long priceDerivationRuleEligibilityID) {
		for (final ExclusiveCheckHandler exclusiveConditionValidator : exclusiveCheckHandlers) {
			if (exclusiveConditionValidator.supports(testedCondition)) {
				return exclusiveConditionValidator.canApplyExclusiveCondition(context, testedCondition, priceDerivationRuleEligibilityID);
			}
		}
		return true;
	}
}
