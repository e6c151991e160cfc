/*
 * Computes percentage discounts, or percentage-based bonus points, for promotion rules at three
 * levels: a single line item, a mix-and-match item and the whole transaction. Line-item and
 * mix-and-match calls go through calculatePositionDiscount, which returns an empty result on zero
 * quantity and otherwise chooses between a whole-amount or a per-unit calculation. Transaction
 * calls take their base amount from CalculationBaseService. calculatePercentageDiscount then
 * branches on points versus money and transaction versus position, and packs the amount, rounding
 * difference, percent and base into one result.
 */
package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationContext;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.price_modification.TransactionPriceModificationType;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.services.CalculationBaseService;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.RoundingPercentualPointsMethodCode;
import com.mimetec.pricing_engine.model.typecodes.RoundingPercentualPointsMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatchEnum;

import java.math.BigDecimal;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Serves the DISCOUNT_PERCENT price modification method and the REBATE_PERCENT mix-and-match
 * reduction method; Order places this bean relative to other ordered price modifications.
 */
@Order(1000)
public class PercentageDiscountPriceModification extends AbstractPriceModification {

  private static final Logger LOGGER = LoggerFactory.getLogger(PercentageDiscountPriceModification.class);
  /**
   * Used only on transaction paths, to obtain the base amount the percentage is applied to.
   */
  private final CalculationBaseService calculationBaseService;

  public PercentageDiscountPriceModification(CalculationBaseService calculationBaseService) {
    this.calculationBaseService = calculationBaseService;
  }

  @Override
  public PriceCalculationResult calculatePositionCondition(Context context, PartialResult<?> partialResult,
      RebatePromotionConditionRuleSO rule, PriceCalculationContext calculationContext) {
    // Only NON_TOTAL_CONDITION_VALUE is handled; any other mode is logged and yields an empty
    // result rather than an exception.
    switch (calculationContext.getPriceModificationMode()) {
    case NON_TOTAL_CONDITION_VALUE:
      return calculatePositionNonTotalConditionValue(context,
          calculationContext.getUsedQuantity(), calculationContext.getUsedAmount(), partialResult, rule,
          calculationContext.isPieceItem(), calculationContext.getLineItemSummarResult());
    default:
      LOGGER.warn("Not supported discount type: {} for price modification method: {}",
          calculationContext.getPriceModificationMode(), getPriceModificationMethod());
      return createEmptyResult();
    }
    
  }
  
  @Override
  public PriceCalculationResult calculateTransactionCondition(Context context, PartialResult<?> partialResult,
      RebatePromotionConditionRuleSO rule, TransactionPriceModificationType type) {
    // Both total types share one path: whether money or points come out is decided by
    // partialResult.isBonusPointsCondition(), not by the type.
    switch (type) {
    case TOTAL_AWARDED_POINTS:
    	case TOTAL_REBATE: {
    		return calculateTransactionResult(context, partialResult, rule);
	    }
    default:
      LOGGER.warn("Not supported discount type: {} for price modification method: {}", type,
          getPriceModificationMethod());
      return createEmptyResult();
    }
  }
  
  /**
   * The rule supplies the percent; quantity, amount and piece flag come from the calculation
   * context.
   */
  protected PriceCalculationResult calculatePositionNonTotalConditionValue(Context context,  BigDecimal usedQuantity, BigDecimal usedAmount,
  		PartialResult<?> partialResult, RebatePromotionConditionRuleSO rule, Boolean isPieceItem, LineItemSummaryResult lineItemSummaryResult) {
    BigDecimal priceModificationPercent = rule.getPriceModificationPercent();
    // usedQuantity is passed as both the used and the condition quantity, so the per-unit path
    // multiplies the unit rebate back by the full used quantity; mix-and-match passes a different
    // condition quantity.
    return calculatePositionDiscount(usedQuantity, usedQuantity, usedAmount, partialResult, isPieceItem, priceModificationPercent, context, lineItemSummaryResult);
  }
  
  protected PriceCalculationResult calculateTransactionResult(Context context,
      PartialResult<?> partialResult,
      RebatePromotionConditionRuleSO rule) {
    BigDecimal priceModificationPercent = rule.getPriceModificationPercent();
    boolean isBonusPointsCondition = partialResult.isBonusPointsCondition();
    // Amounts, quantities and line item summary are null because transaction branches read their
    // base from the service; the isPieceItem value false is not consulted once
    // isTransactionCondition is true.
    return calculatePercentageDiscount(context, partialResult, null, null, null, priceModificationPercent, isBonusPointsCondition, false, true, null);
  }

  private PriceCalculationResult calculatePositionDiscount(BigDecimal usedQuantity, BigDecimal condiQuantity, BigDecimal usedAmount, 
  		PartialResult<?> partialResult, Boolean isPieceItem, BigDecimal priceModificationPercent, Context context, LineItemSummaryResult lineItemSummaryResult) {
    Configuration configuration = context.getConfiguration();
    boolean isNonPieceRebatePerPosition = configuration.isNonPieceRebatePerPosition();
    
    // Checked first so the later division by usedQuantity never sees zero.
    if (NumberUtils.isZero(usedQuantity)) {
      return createEmptyResult();
    } else if (BooleanUtils.isFalse(isPieceItem) && isNonPieceRebatePerPosition) {
			return calculatePercentageDiscount(context, partialResult, usedAmount, condiQuantity, usedQuantity, priceModificationPercent,
					partialResult.isBonusPointsCondition(), false, false, lineItemSummaryResult); 
    } else {
			return calculatePercentageDiscount(context, partialResult, usedAmount, condiQuantity, usedQuantity, priceModificationPercent,
					partialResult.isBonusPointsCondition(), true, false, lineItemSummaryResult);
    }
  }
  
  protected PriceCalculationResult calculatePercentageDiscount(Context context, PartialResult<?> partialResult,
  		BigDecimal usedAmount, BigDecimal condiQuantity, BigDecimal usedQuantity,
      BigDecimal rebatePercent, boolean isBonusPointCondition, boolean isPieceItem, boolean isTransactionCondition, LineItemSummaryResult lineItemSummaryResult) {
    // These stay null on branches that do not set them: reductionPercent is set only for monetary
    // transactions, calculationBaseAmount only for transactions, and roundingAmount stays null for
    // monetary transactions.
    BigDecimal unroundedRebate = null;
    BigDecimal amountResult = null;
    BigDecimal roundingAmount = null;
    BigDecimal reductionPercent = null;
    BigDecimal calculationBaseAmount = null;
    if (isBonusPointCondition) {
      BigDecimal pointsFactor = ContextUtils.getPointsFactor(context);
      BigDecimal customerGroupFactor = PartialResultUtils.getCustomerGroupFactor(partialResult);
      RoundingPercentualPointsMethodCode percentualPointsMethod = ContextUtils
          .getRoundingPercentualPointsMethod(context);
      if (isTransactionCondition) {
        calculationBaseAmount = calculationBaseService.getCalculationBaseAmountForTransaction(context, partialResult); 
        amountResult = calculateRoundedResultForTxPoints(partialResult, rebatePercent, pointsFactor, customerGroupFactor,
            percentualPointsMethod, calculationBaseAmount);
        // Transaction points report no rounding difference, unlike the position branch.
        roundingAmount = NumberUtils.ZERO;
      } else {
      	// Unrounded points are the percentage of usedAmount times the points factor times the
      	// customer group factor; they are compared with the rounded result to get the rounding
      	// amount.
      	unroundedRebate = NumberUtils.multiply(NumberUtils.multiply(calculatePercentage(usedAmount, rebatePercent), pointsFactor), customerGroupFactor);
        amountResult = calculateRoundedResultForPositionPoints(partialResult, condiQuantity, rebatePercent, pointsFactor, customerGroupFactor, 
        		percentualPointsMethod, usedAmount, usedQuantity);
        roundingAmount = calculateRoundingAmount(unroundedRebate, amountResult);
      }
    } else {
    	if (isTransactionCondition) {
    		calculationBaseAmount = calculationBaseService.getCalculationBaseAmountForTransaction(context, partialResult);
    		// The monetary transaction rebate is not rounded here and carries the percent itself
    		// as reductionPercent.
    		amountResult = calculatePercentage(calculationBaseAmount, rebatePercent);
    		 reductionPercent = rebatePercent;
    	} else {
    		// Here isPieceItem is the flag chosen by calculatePositionDiscount, not the line
    		// item's own flag.
    		if (!isPieceItem) {
    			unroundedRebate = calculatePercentage(usedAmount, rebatePercent);  
    			amountResult = roundDiscountAmount(partialResult, unroundedRebate);
    		} else {
    			// Unit price, for example usedAmount 30 over usedQuantity 3 gives 10.
    			BigDecimal usedAmountDivUsedQuantity = usedAmount.divide(usedQuantity, GkMath.defaultMathContext());
    			// Percentage of the unit price multiplied by the condition quantity, e.g. the
    			// percentage of 10 times 2 units; it is the unrounded figure the rounding amount
    			// is measured against.
    			unroundedRebate = calculatePercentage(usedAmountDivUsedQuantity, rebatePercent).multiply(condiQuantity);
    			amountResult = calculteRoundedResultForPositionRebateShare(partialResult, condiQuantity, rebatePercent, usedAmountDivUsedQuantity);              
    		}
    		// Difference between the unrounded and the rounded rebate, reported alongside the
    		// amount.
    		roundingAmount = calculateRoundingAmount(unroundedRebate, amountResult);
    	}
    }
    return createCalculationResult(amountResult, roundingAmount, reductionPercent, null, calculationBaseAmount, lineItemSummaryResult);
  }


  /**
   * Rounds the rebate per unit, multiplies by the condition quantity, then rounds again, so the
   * total is built from an already rounded unit rebate.
   */
  private BigDecimal calculteRoundedResultForPositionRebateShare(PartialResult<?> partialResult, BigDecimal condiQuantity,
      BigDecimal priceModificationPercent, BigDecimal usedAmountDivUsedQuantity) {
    BigDecimal intermediateRebate;
    intermediateRebate = calculatePercentage(usedAmountDivUsedQuantity, priceModificationPercent);
    intermediateRebate = roundDiscountAmount(partialResult, intermediateRebate);
    intermediateRebate = NumberUtils.multiply(intermediateRebate, condiQuantity);
    return roundDiscountAmount(partialResult, intermediateRebate);
  }
  
  /**
   * Points per unit, multiplied by the condition quantity; rounding happens per unit and again
   * after the multiplication.
   */
  private BigDecimal calculateRoundedResultForPositionPoints(PartialResult<?> partialResult,
			BigDecimal condiQuantity,
			BigDecimal priceModificationPercent, BigDecimal pointsFactor, BigDecimal customerGroupFactor,
			RoundingPercentualPointsMethodCode percentualPointsMethod, BigDecimal usedAmount, BigDecimal usedQuantity) {
		BigDecimal intermediateRebate;
		BigDecimal usedAmountDivUsedQuantity = usedAmount.divide(usedQuantity, GkMath.defaultMathContext());
		// BEFORE applies the factors to the unit amount and rounds before taking the percentage;
		// any other method takes the percentage first and applies the factors after.
		if (RoundingPercentualPointsMethodCodeEnum.BEFORE.equals(percentualPointsMethod)) {
			intermediateRebate = NumberUtils.multiply(NumberUtils.multiply(usedAmountDivUsedQuantity, pointsFactor),
					customerGroupFactor);
			intermediateRebate = roundDiscountAmount(partialResult, intermediateRebate);
			intermediateRebate = calculatePercentage(intermediateRebate, priceModificationPercent);
		} else {
			intermediateRebate = NumberUtils.multiply(
					NumberUtils.multiply(calculatePercentage(usedAmountDivUsedQuantity, priceModificationPercent),
							pointsFactor),
					customerGroupFactor);
		}
		intermediateRebate = roundDiscountAmount(partialResult, intermediateRebate);
		intermediateRebate = NumberUtils.multiply(intermediateRebate, condiQuantity);
		return roundDiscountAmount(partialResult, intermediateRebate);
	}
  
  /**
   * Needs partialResult to carry a rounding scale, since it is unboxed for both scaling steps.
   */
  private BigDecimal calculateRoundedResultForTxPoints(PartialResult<?> partialResult, BigDecimal priceModificationPercent,
      BigDecimal pointsFactor, BigDecimal customerGroupFactor, RoundingPercentualPointsMethodCode percentualPointsMethod,
      BigDecimal rebateBase) {
    BigDecimal intermediateRebate;
    RoundingMethod roundingMethod = partialResult.getRoundingMethod();
    Integer roundingScale = partialResult.getRoundingScale();
    
    // Base times points factor times customer group factor, before any percentage is applied.
    intermediateRebate = NumberUtils.multiply(NumberUtils.multiply(rebateBase, pointsFactor), customerGroupFactor);
    // In BEFORE mode the factored base is scaled and rounded before the percentage; the result is
    // always scaled and rounded after it.
    if(RoundingPercentualPointsMethodCodeEnum.BEFORE.equals(percentualPointsMethod)) {
      intermediateRebate = GkMath.scaleBigDecimal(intermediateRebate, roundingScale.intValue(), roundingMethod);
      intermediateRebate = roundDiscountAmount(partialResult, intermediateRebate);
    }
    intermediateRebate = calculatePercentage(intermediateRebate, priceModificationPercent);
    intermediateRebate = GkMath.scaleBigDecimal(intermediateRebate, roundingScale.intValue(), roundingMethod);
    return roundDiscountAmount(partialResult, intermediateRebate);
  }
  
  @Override
  public PriceCalculationResult calculateMixAndMatchConditionValue(Context context, BigDecimal condiQuantity,
      MatchingItemSO matchingItem,
      PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult) {
    BigDecimal priceModificationPercent = matchingItem.getPriceModificationPercent();
    // The piece flag comes from the line item itself here, not from a calculation context.
    boolean isPieceItem = LineItemUtils.isPieceItem(lineItemSummaryResult.getLineItem());
    // The trigger amount and quantity act as used amount and used quantity, so a zero trigger
    // quantity gives an empty result; with amount 30, trigger quantity 3 and condiQuantity 2 the
    // rebate is figured on a unit price of 10 for 2 units.
    BigDecimal actualTriggerAmount = lineItemSummaryResult.getConditionValues().getActualTriggerAmount();
    BigDecimal actualTriggerQuantity = lineItemSummaryResult.getConditionValues().getActualTriggerQuantity();
    return calculatePositionDiscount(actualTriggerQuantity, condiQuantity, actualTriggerAmount, partialResult, isPieceItem, priceModificationPercent, context, lineItemSummaryResult);
  }

  @Override
  public PriceModificationMethod getPriceModificationMethod() {
    return PriceModificationMethodEnum.DISCOUNT_PERCENT;
  }

  @Override
  public ReductionMethodMixAndMatch getReductionMethodMixAndMatch() {
    return ReductionMethodMixAndMatchEnum.REBATE_PERCENT;
  }

  @Override
  public boolean isTotalRebateMethod() {
    // A percentage discount is never treated as a total rebate method.
    return false;
  }

  @Override
  public boolean isPercentageDiscount() {
    // Marks this modification as percentage-based for callers that check it.
    return true;
  }

}
