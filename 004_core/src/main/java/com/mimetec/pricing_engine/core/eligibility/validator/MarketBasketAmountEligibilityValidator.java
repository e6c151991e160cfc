/*
 * Decides whether a market-basket amount eligibility is met by comparing its threshold with the
 * maximum possible basket amount reported by the transaction's market basket analyzer. The amount
 * is checked separately for sales, returns, and sales minus returns. Each activation type that
 * reaches the threshold is recorded as ACTIVE in the wrapper's status map, and the eligibility is
 * valid if any one of them does. The per-type methods cast the eligibility to
 * MarketBasketAmountEligibilitySO, so they rely on supports having admitted the wrapper first.
 */
package com.mimetec.pricing_engine.core.eligibility.validator;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.MarketBasketAnalyzerResult;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityValidator;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Order 3000 runs this after the status check and before the ad hoc validator among those shown.
 */
@Order(3000)
public class MarketBasketAmountEligibilityValidator implements EligibilityValidator {

	private static final Logger LOGGER = LoggerFactory.getLogger(MarketBasketAmountEligibilityValidator.class);

	@Override
	public <E extends PromotionConditionEligibilitySO> boolean isEligibilityValid(Context context,
		EligibilityWrapper<E> eligibilityWrapper) {

		// Precondition: context, its transaction analyzer context and the analyzer result are all
		// non-null.
		MarketBasketAnalyzerResult marketBasketAnalyzerResult = context.getTransactionAnalyzerContext()
			.getMarketBasketAnalyzerResult();

		// All three checks run before they are combined, rather than in a short-circuit OR. This
		// way every activation type that qualifies gets its ACTIVE status, not just the first one.
		boolean isValidForSoldItems = isValidForSoldItems(eligibilityWrapper, marketBasketAnalyzerResult);

		boolean isValidForReturnedItems = isValidForReturnedItems(eligibilityWrapper, marketBasketAnalyzerResult);

		boolean isValidForSoldMinusReturnedItems =
			isValidForSoldMinusReturnedItems(eligibilityWrapper, marketBasketAnalyzerResult);

		// Example: with threshold 50, sales 60, returns 30 after negation and net 30, only SALES
		// is marked ACTIVE and the result is true.
		return isValidForSoldItems || isValidForReturnedItems || isValidForSoldMinusReturnedItems;
	}

	protected <E extends PromotionConditionEligibilitySO> boolean isValidForSoldMinusReturnedItems(
		EligibilityWrapper<E> eligibilityWrapper, MarketBasketAnalyzerResult marketBasketAnalyzerResult) {

		MarketBasketAmountEligibilitySO eligibility = (MarketBasketAmountEligibilitySO)eligibilityWrapper
			.getEligibility();

		BigDecimal eligibilityBasketThresholdAmount = eligibility.getMarketBasketThresholdAmount();

		BigDecimal maximumBasketAmount =
			marketBasketAnalyzerResult.getMaximumPossibleTransactionBasketAmount(EligibilityActivationType.SALES_MINUS_RETURNS);

		boolean isThresholdReached = isMarketBasketThresholdReached(eligibilityBasketThresholdAmount,
			maximumBasketAmount);

		if (isThresholdReached) {
			// Only successes write to the status map, so a failure leaves any existing entry for
			// this type as it was.
			eligibilityWrapper.getStatusMap().put(EligibilityActivationType.SALES_MINUS_RETURNS, EligibilityStatus.ACTIVE);
		} else {
			LOGGER.debug("Eligibility {} - MarketBasketAmountEligibility is invalid for sold minus returned items. "
				+ "ThresholdAmount: {} / TxTotal: {}", eligibility.getInternalEligibilityID(),
				eligibilityBasketThresholdAmount, maximumBasketAmount);
		}

		return isThresholdReached;
	}

	protected <E extends PromotionConditionEligibilitySO> boolean isValidForReturnedItems(
		EligibilityWrapper<E> eligibilityWrapper, MarketBasketAnalyzerResult marketBasketAnalyzerResult) {

		MarketBasketAmountEligibilitySO eligibility = (MarketBasketAmountEligibilitySO)eligibilityWrapper
			.getEligibility();

		BigDecimal eligibilityBasketThresholdAmount = eligibility.getMarketBasketThresholdAmount();

		// The returns amount is negated before the comparison, so an analyzer value of -80 becomes
		// 80 and meets a threshold of 50.
		BigDecimal maximumBasketAmount = marketBasketAnalyzerResult.getMaximumPossibleTransactionBasketAmount(EligibilityActivationType.RETURNS)
			.negate();

		boolean isThresholdReached = isMarketBasketThresholdReached(eligibilityBasketThresholdAmount,
			maximumBasketAmount);

		if (isThresholdReached) {
			// Returns get their own status entry, independent of the sales and net results.
			eligibilityWrapper.getStatusMap().put(EligibilityActivationType.RETURNS, EligibilityStatus.ACTIVE);
		} else {
			LOGGER.debug("Eligibility {} - MarketBasketAmountEligibility is invalid for returned items. "
				+ "ThresholdAmount: {} / TxTotal: {}", eligibility.getInternalEligibilityID(),
				eligibilityBasketThresholdAmount, maximumBasketAmount);
		}

		return isThresholdReached;
	}

	protected <E extends PromotionConditionEligibilitySO> boolean isValidForSoldItems(
		EligibilityWrapper<E> eligibilityWrapper, MarketBasketAnalyzerResult marketBasketAnalyzerResult) {

		MarketBasketAmountEligibilitySO eligibility = (MarketBasketAmountEligibilitySO)eligibilityWrapper
			.getEligibility();

		BigDecimal eligibilityBasketThresholdAmount = eligibility.getMarketBasketThresholdAmount();

		// Sales use the analyzer's amount as is, with no sign change.
		BigDecimal maximumBasketAmount = marketBasketAnalyzerResult.getMaximumPossibleTransactionBasketAmount(EligibilityActivationType.SALES);

		boolean isThresholdReached = isMarketBasketThresholdReached(eligibilityBasketThresholdAmount,
			maximumBasketAmount);

		if (isThresholdReached) {
			eligibilityWrapper.getStatusMap().put(EligibilityActivationType.SALES, EligibilityStatus.ACTIVE);
		} else {
			LOGGER.debug(
				"Eligibility {} - MarketBasketAmountEligibility is invalid for sold items. "
					+ "ThresholdAmount: {} / TxTotal: {}", eligibility.getInternalEligibilityID(),
				eligibilityBasketThresholdAmount, maximumBasketAmount);
		}

		return isThresholdReached;
	}

	protected boolean isMarketBasketThresholdReached(BigDecimal eligibilityBasketThresholdAmount,
		BigDecimal maximumBasketAmount) {
		// Reaching the threshold exactly counts: 100 against 100 gives compareTo 0 and passes.
		// Both amounts must be non-null, because BigDecimal.compareTo throws on null.
		return maximumBasketAmount.compareTo(eligibilityBasketThresholdAmount) >= 0;
	}

	@Override
	public boolean supports(EligibilityWrapper<?> eligibility) {
		// Selects by eligibility type, so only market-basket amount eligibilities reach the casts
		// in the per-type methods.
		return eligibility != null && eligibility.getEligibility() instanceof MarketBasketAmountEligibilitySO;
	}
}
