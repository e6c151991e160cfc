package com.mimetec.pricing_engine.common.impl.services;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.TransactionPartialResultBase;
import com.mimetec.pricing_engine.common.services.CalculationBaseService;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.TransactionRebateCalculationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseType;

import java.math.BigDecimal;
import java.util.Map;

public class CalculationBaseServiceImpl implements CalculationBaseService {

	@Override
	public Bucket<LineItemSummaryResult> getReferenceLineItemSummaryResultBucketForPosition(final PromotionConditionRuleSO conditionRule,
			final Map<Long, Bucket<LineItemSummaryResult>> lineItemSummariesPerSequence) {

		Long calculationBasePromotionSequence = PromotionConditionRuleUtils.getCalculationBaseSequence(conditionRule);
		if (calculationBasePromotionSequence == null) {
			return null;
		}
		Long biggestCalculationBaseSequenceNumberFound = null;
		Bucket<LineItemSummaryResult> biggestCalculationBaseLinemSummaryBucketFound = null;
		// Iterating through the summaryResult map Sequence => LineItemSummaryResult Bucket
		for (Map.Entry<Long, Bucket<LineItemSummaryResult>> sequenceLineItemSummaries : lineItemSummariesPerSequence.entrySet()) {
			Long actualCalculationBaseSequenceNumberToBeChecked = sequenceLineItemSummaries.getKey();
			// Identify the current highest sequenceNumber that can be used as calculationBase (smaller or equal configured calculation base sequence
			// and bigger than the previous)
			if (isHighestAcceptedPreviousSequence(calculationBasePromotionSequence,
					actualCalculationBaseSequenceNumberToBeChecked,
					biggestCalculationBaseSequenceNumberFound)) {
				// Keep a track with the current actual highest accepted sequence number
				biggestCalculationBaseSequenceNumberFound = actualCalculationBaseSequenceNumberToBeChecked;
				// Keep a track on the corresponding line item summary list so it can be used later on.
				biggestCalculationBaseLinemSummaryBucketFound = sequenceLineItemSummaries.getValue();
			}
		}
		return biggestCalculationBaseLinemSummaryBucketFound;

	}


	@Override
	public BigDecimal getCalculationBaseAmountForTransaction(final Context context,
															 final PartialResult<?> partialResult) {



		if (partialResult == null) {
			throw new IllegalArgumentException("partial result can not be null");
		}
		PromotionConditionRuleSO conditionRule = partialResult.getConditionRule();
		PartialResultBase<?> partialResultBase = partialResult.getPartialResultBase();
		// By default the calculationBase is the one configured on the condition , so we start with that one
		BigDecimal transactionCalculationBaseAmount = partialResult.getRebateBase();

		// Only transaction conditions with a rule get a recomputed calculation base
		if (conditionRule == null ||
				!(partialResult instanceof TransactionPartialResult) ||
						!(partialResultBase instanceof TransactionPartialResultBase)) {
			return transactionCalculationBaseAmount;
		}

		TransactionPartialResultBase transactionPartialResultBase = (TransactionPartialResultBase) partialResultBase;
		TransactionSummaryResult transactionSummaryResult = transactionPartialResultBase.getSummaryResult();
		Long calculationBaseSequence = PromotionConditionRuleUtils.getCalculationBaseSequence(conditionRule);
		boolean considerReturnItems = isConsideringReturnItems(partialResult);

		if (isConsiderOriginalPrice(calculationBaseSequence)) {
			// If calculation base is original price, we use the already calculated transactionSummaryResult,
			if (isConsideringSoldItems(partialResult)) {
				// If the eligibility activation type of the condition is sold items, we consider the buckets having only sold items
				// If we have return items, without triggers, we don't consider them, but we consider only sold-items triggers,
				// if there are any
				transactionCalculationBaseAmount = !considerReturnItems ? transactionSummaryResult.getDiscountableAmountWithoutReturnLineItems(partialResult) :
						transactionSummaryResult.getDiscountableAmount(partialResult);

			} else {
				// If the condition countings activation type is set to return items , we use the amount of the return product aggregations.
				transactionCalculationBaseAmount = NumberUtils.subtract(transactionSummaryResult.getDiscountableAmount(partialResult),
						transactionSummaryResult.getDiscountableAmountWithoutReturnLineItems(partialResult));

			}

			transactionCalculationBaseAmount = updateCalculationBaseAmountWithTransactionRebateMethod(context, (TransactionPartialResult) partialResult,
							transactionCalculationBaseAmount, considerReturnItems);

		} else {
			transactionCalculationBaseAmount = computeCalculationBaseIncludingPreviouslyAppliedConditions(context, transactionSummaryResult, (TransactionPartialResult) partialResult,
					calculationBaseSequence, considerReturnItems);
		}



		transactionSummaryResult.setCurrentCalculationBaseAmount(transactionCalculationBaseAmount);
		return transactionCalculationBaseAmount;
	}

	/**
	 *  Calculates the basket amount based on previous applied conditions.
	 *
	 * @param transactionPartialResult partial result of currently validated transaction condition
	 */
	@Override
	public BigDecimal calculateCurrentBasketAmount(final Context context, final TransactionPartialResult transactionPartialResult) {

		if (transactionPartialResult == null) {
			throw new IllegalArgumentException("transaction partial result can not be null");
		}

		TransactionSummaryResult transactionSummaryResult = (TransactionSummaryResult) transactionPartialResult.getSummaryResult();
		CalculationBaseType calculationBaseType = transactionPartialResult.getConditionRule().getCalculationBase();
		Long calculationBaseSequence = transactionPartialResult.getConditionRule().getCalculationBaseSequence();
		BigDecimal calculationBaseAmount = transactionPartialResult.getCalculationBaseAmount();

		if (transactionPartialResult.isBonusPointsCondition()) {
			return transactionSummaryResult.getTransactionBasketAmount(transactionPartialResult);
		}

		if (calculationBaseType != null &&
				isConsiderAllPreviousAppliedPromotions(calculationBaseSequence) &&
					NumberUtils.isGreaterZero(calculationBaseAmount)){

			return getCalculationBaseAmountForTransaction(context, transactionPartialResult);
		}
		// Otherwise the actual total purchase base is used.
		return transactionSummaryResult.getActualTotalPurchaseBase();

	}

	@Override
	public BigDecimal calculateCurrentTotalPositionCalculationBaseAmountValueForPosition(final Context context, final PositionPartialResult partialResult) {

		PromotionConditionRuleSO conditionRule = partialResult.getConditionRule();
		BigDecimal currentCalculationBaseAmount = NumberUtils.ZERO;

		Long biggestReferenceSequence = conditionRule.getCalculationBaseSequence();
		// If calculation base is Original price, we use the already calculated MarketBasketAmount
		if (this.isConsiderOriginalPrice(biggestReferenceSequence)) {
			currentCalculationBaseAmount = context.getTransactionAnalyzerContext().getMarketBasketAnalyzerResult().getTransactionBasketAmount();
		} else {
			// Iterate through all line item summaries and add the assigned base amounts if they can be used as calculation base.
			for (LineItemSummaryResult lineItemSummaryResult : partialResult.getLineItemSummaryResultBucket()) {
				boolean lineItemCanBeUsedForCalculation = partialResult.isLineItemValidForCalculation(true, lineItemSummaryResult);
				if (lineItemCanBeUsedForCalculation) {
					currentCalculationBaseAmount = NumberUtils.add(lineItemSummaryResult.getCalculationBaseAmount(), currentCalculationBaseAmount);
				}
			}
		}

		currentCalculationBaseAmount = CalculatorServiceUtils.roundConditionValue(
				currentCalculationBaseAmount, partialResult.getRoundingMethod(), partialResult.getRoundingDenomination());

		return currentCalculationBaseAmount;
	}

	/**
	 * When the transaction rebate method is TRIGGER and the condition is not a bonus points condition,
	 * reduces the specified calculationBaseAmount by the extended amount of each line item whose used
	 * trigger quantity is zero. Return line items are only taken into account if return items are considered.
	 */
	protected BigDecimal updateCalculationBaseAmountWithTransactionRebateMethod(final Context context,
																				final TransactionPartialResult transactionPartialResult,
																				final BigDecimal calculationBaseAmount,
																				final boolean considerReturnItems) {
		BigDecimal transactionCalculationBaseAmount = calculationBaseAmount;
		if (transactionCalculationBaseAmount != null &&
				!transactionPartialResult.isBonusPointsCondition() &&

				TransactionRebateCalculationMethodCodeEnum.TRIGGER.is(context.getConfiguration().getTransactionRebateMethod())) {
			// Subtract the extended amount of every line item not used as trigger
			for (LineItemSummaryResult lineItemSummaryResult : transactionPartialResult.getLineItemSummaryResultBucket()) {
				if (NumberUtils.isZero(lineItemSummaryResult.getConditionValues().getUsedTriggerQuantity()) &&
						( considerReturnItems || !lineItemSummaryResult.getLineItem().isReturnLineItem())) {

					BigDecimal lineItemTotalAmount = LineItemUtils.getExtendedAmount(lineItemSummaryResult.getLineItem());
					transactionCalculationBaseAmount = NumberUtils.subtract(transactionCalculationBaseAmount, lineItemTotalAmount);
				}
			}
		}
		return transactionCalculationBaseAmount;
	}



	protected boolean isConsiderAllPreviousAppliedPromotions(final Long calculationBaseSequence) {
		// No sequence, or a sequence of -2 (All Promotions) or lower, means all previously applied promotions are considered.
		return calculationBaseSequence == null ||  calculationBaseSequence <= -2;
	}


	/**
	 * Computes the calculation base either from all previously applied promotions or from the
	 * promotion sequence configured as calculation base.
	 */
	protected BigDecimal computeCalculationBaseIncludingPreviouslyAppliedConditions(final Context context,
																					final TransactionSummaryResult summaryResult,
																					final TransactionPartialResult transactionPartialResult,
																					final Long calculationBaseSequence,
																		 			final boolean considerReturnItems) {

		BigDecimal calculationBaseAmount;
		if (isConsiderAllPreviousAppliedPromotions(calculationBaseSequence)) {
			calculationBaseAmount = getCalculationBaseAmountWithAllPreviousPromotionsConsidered(context, summaryResult, transactionPartialResult, considerReturnItems);
		} else {
			calculationBaseAmount = getCalculationBaseAmountFromPromotionSequence(context, summaryResult, transactionPartialResult, calculationBaseSequence, considerReturnItems);
		}
		return calculationBaseAmount;
	}


	protected BigDecimal getCalculationBaseAmountFromPromotionSequence(final Context context,
																	   final TransactionSummaryResult summaryResult,
																	   final TransactionPartialResult transactionPartialResult,
																	   final Long calculationBaseSequence,
																	   final boolean considerReturnItems) {


		BigDecimal calculationBaseAmount;
		BigDecimal amountFromPreviosSequence = chooseCalculationBaseAmountFromPreviousSequence(context, calculationBaseSequence);

		BigDecimal discountableAmountWithReturnItems = summaryResult.getDiscountableAmount(transactionPartialResult);
		BigDecimal discountableAmountWithoutReturnItems = summaryResult.getDiscountableAmountWithoutReturnLineItems(transactionPartialResult);


		if (amountFromPreviosSequence == null) {
			// If there is no previous promotion with a lower or equal sequence than the calculation base one,
			// the discountable amount is used
			calculationBaseAmount = considerReturnItems ? discountableAmountWithReturnItems : discountableAmountWithoutReturnItems;
		} else {
			if (!considerReturnItems) {
				// If There are only sold-items, we must take calculationBaseAmount from previous promotion sequence and identify the amount
				// that the trigger items of the previous promotions have breached from the actual discountable amount
				BigDecimal amountBreachedByTriggerInPreviousPromotions = NumberUtils.subtract(amountFromPreviosSequence, discountableAmountWithReturnItems);
				calculationBaseAmount = NumberUtils.add(discountableAmountWithoutReturnItems, amountBreachedByTriggerInPreviousPromotions);

				calculationBaseAmount = GkMath.scaleAmount(calculationBaseAmount);

			} else {

				// if we have a previous calculationbase, we return that one
				calculationBaseAmount = amountFromPreviosSequence;

				// For bonus points conditions the non bonus point related amount of the basket is eliminated
				if (transactionPartialResult.isBonusPointsCondition()) {
					calculationBaseAmount = NumberUtils.subtract(calculationBaseAmount, summaryResult.getTransactionBasketNonBonuspointRelatedAmount());
				}
			}
		}

		// Reduce the calculationBase by the line items not used as trigger (when transactionRebateMethodConfiguration = Trigger).
		calculationBaseAmount = updateCalculationBaseAmountWithTransactionRebateMethod(context, transactionPartialResult, calculationBaseAmount, considerReturnItems);

		return calculationBaseAmount;
	}


	/**
	 * Identifies the calculation base when all previously applied promotions are considered.
	 *
	 * If return items are considered and the rebate base is positive, the actual total purchase base
	 * (for bonus points conditions the one for bonus point conditions) is used. If return items are not
	 * considered and the transaction rebate method is TOTAL, the sum of the extended amounts of all
	 * sold line items is used. Otherwise the rebate base stays.
	 */
	protected BigDecimal getCalculationBaseAmountWithAllPreviousPromotionsConsidered(final Context context,
																					 final TransactionSummaryResult summaryResult,
																					 final TransactionPartialResult transactionPartialResult,
																					 final boolean considerReturnItems) {

		BigDecimal calculationBaseAmount = transactionPartialResult.getRebateBase();

		if (considerReturnItems && NumberUtils.isGreaterZero(calculationBaseAmount)) {
			calculationBaseAmount = transactionPartialResult.isBonusPointsCondition() ?   summaryResult.getActualTotalPurchaseBaseForBonusPointConditions() : summaryResult.getActualTotalPurchaseBase();

			calculationBaseAmount = updateCalculationBaseAmountWithTransactionRebateMethod(context,
					transactionPartialResult,
					calculationBaseAmount,
					considerReturnItems);

		} else if (TransactionRebateCalculationMethodCodeEnum.TOTAL.is(context.getConfiguration().getTransactionRebateMethod()) && !considerReturnItems){
			// If ReturnItems are not considered, the calculationBase is the amount of the positive line items.
			calculationBaseAmount = NumberUtils.ZERO;
			for ( LineItemSummaryResult lineItemSummaryResult : summaryResult.getLineItemSummaryResultBucket()) {
				if ( !lineItemSummaryResult.getLineItem().isReturnLineItem()) {
					calculationBaseAmount = NumberUtils.add(calculationBaseAmount,
											LineItemUtils.getExtendedAmount(lineItemSummaryResult.getLineItem()));
				}
			}
		}

		return calculationBaseAmount;
	}



	/**
	 * Identifies the currently applied sequence that can be used as part of the assigned calculation base sequence
	 * that is smaller or equal than the configured calculationBaseSequence and bigger than any previous sequence.
	 *
	 * @return current highest accepted previous applied calculation base amount
	 */
	protected BigDecimal chooseCalculationBaseAmountFromPreviousSequence(final Context context, final Long calculationBaseSequence) {

		Long actualAcceptedSequence = null;
		BigDecimal calculationBaseAmount = null;

		Map<Long, BigDecimal> calculationBaseBySequenceMap = context.getTransactionSummaryResult().getCalculationBaseByPreviousConditionSequenceMap();

		// Return the highest accepted calculation base currently assigned to any previously applied condition
		for (Map.Entry<Long, BigDecimal> sequenceEntry : calculationBaseBySequenceMap.entrySet()) {
			if (isHighestAcceptedPreviousSequence(calculationBaseSequence, sequenceEntry.getKey(), actualAcceptedSequence)) {
				actualAcceptedSequence = sequenceEntry.getKey();
				calculationBaseAmount = sequenceEntry.getValue();

			}
		}
		return calculationBaseAmount;
	}

	/**
	 * Identifies if the given sequence can be used as calculation base depending on :
	 *
	 *  - associatedCalculationBaseSequence configured on the promotionCondition.
	 * 	- Previously applied calculationBases sequences.
	 *
	 * @param associatedCalculationBaseSequence sequence of calculation base configured in the current promotion condition
	 */
	protected boolean isHighestAcceptedPreviousSequence(final Long associatedCalculationBaseSequence,
														final Long sequenceToBeChecked,
														final Long biggestReferenceSequenceFound) {
		boolean sequenceCanBeConsidered = sequenceToBeChecked <= associatedCalculationBaseSequence;
		boolean sequenceIsBiggerThanActuallyCurrentBiggestReference = biggestReferenceSequenceFound == null || biggestReferenceSequenceFound < sequenceToBeChecked;

		return sequenceCanBeConsidered && sequenceIsBiggerThanActuallyCurrentBiggestReference;

	}

	/**
	 * Identifies if the given calcultionBaseSequence is assigned to the "Original Price"
	 *
	 * By convention the Original Price is always -1
	 */
	protected boolean isConsiderOriginalPrice(final Long calculationBaseSequence) {
		return calculationBaseSequence != null && calculationBaseSequence == -1;
	}


	/**
	 * Identifies if the given partialResult's condition is set to consider return items.
	 */
	protected boolean isConsideringReturnItems(final PartialResult<?> partialResult) {

		EligibilityActivationType eligibilityActivationType = partialResult.getConditionWrapper().getEligibilityActivationType();
		return !EligibilityActivationType.SALES.is(eligibilityActivationType);
	}

	/**
	 * Identifies if the given partialResult's condition is set to consider sold items.
	 */
	protected boolean isConsideringSoldItems(final PartialResult<?> partialResult) {
		EligibilityActivationType eligibilityActivationType = partialResult.getConditionWrapper().getEligibilityActivationType();
		return !EligibilityActivationType.RETURNS.is(eligibilityActivationType);
	}


}
