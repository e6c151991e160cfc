/*
 * Computes total percentage discounts or bonus points where the base amount is rounded before the
 * percentage is taken and the result is rounded again. Position requests in the four handled modes
 * go to calculatePositionRebate, and transaction requests for money or points go to
 * calculateTransactionRebate. Any other mode, and every mix-and-match request, logs a warning and
 * returns an empty result. Bonus points come from multiplying by the context points factor and the
 * partial result's customer group factor, and in both calculation methods the partial result's
 * isBonusPointsCondition flag chooses that path.
 */
package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationContext;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.price_modification.TransactionPriceModificationType;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Order(8000)
public class TotalPercentageDiscountRoundedTwicePriceModification extends AbstractPriceModification {

  private static final Logger LOGGER = LoggerFactory.getLogger(TotalPercentageDiscountRoundedTwicePriceModification.class);

  public TotalPercentageDiscountRoundedTwicePriceModification() {
  }

  @Override
  public PriceCalculationResult calculatePositionCondition(
      final Context context, final PartialResult<?> partialResult,
      final RebatePromotionConditionRuleSO priceModificationSO, final PriceCalculationContext priceCalculationContext) {
    // Only the share mode sets the share flag; the other three listed modes compute the position's
    // own value from its used amount.
    switch (priceCalculationContext.getPriceModificationMode()) {
      case TOTAL_REBATE:
      case TOTAL_AWARDED_POINTS:
      case NON_TOTAL_CONDITION_VALUE:
        return calculatePositionRebate(context, partialResult, priceModificationSO, priceCalculationContext, false);
      case POSITION_REBATE_SHARE:
        return calculatePositionRebate(context, partialResult, priceModificationSO, priceCalculationContext, true);
      default:
        LOGGER.warn("Not supported discount type: {} for price modification method: {}",
                priceCalculationContext.getPriceModificationMode(), getPriceModificationMethod());
        return createEmptyResult();
    }
  }

  @Override
  public PriceCalculationResult calculateTransactionCondition(
      final Context context, final PartialResult<?> partialResult,
      final RebatePromotionConditionRuleSO priceModificationSO,
      final TransactionPriceModificationType priceModificationMode) {
    // Both transaction modes share one path, and partialResult.isBonusPointsCondition(), not the
    // mode, decides whether points or money are computed.
    switch (priceModificationMode) {
      case TOTAL_REBATE:
      case TOTAL_AWARDED_POINTS:
        return calculateTransactionRebate(context, partialResult, priceModificationSO);
      default:
        LOGGER.warn("Not supported discount type: {} for price modification method: {}",
                priceModificationMode, getPriceModificationMethod());
        return createEmptyResult();
    }
  }

  protected PriceCalculationResult calculatePositionRebate(
      final Context context, final PartialResult<?> partialResult,
      final RebatePromotionConditionRuleSO priceModificationMode,
      final PriceCalculationContext priceCalculationContext,
      final boolean shareMethod) {
    BigDecimal totalRebate;
    final BigDecimal usedAmount = priceCalculationContext.getUsedAmount();
    final BigDecimal assignedRebate = priceCalculationContext.getAssignedRebate();
    final BigDecimal usedRewardTriggerAmount = priceCalculationContext.getUsedIntervalTriggerAmount();
    final boolean lastPosition = priceCalculationContext.isLastPosition();
    final BigDecimal priceModificationPercent = priceModificationMode.getPriceModificationPercent();
    final boolean bonusPointsCondition = partialResult.isBonusPointsCondition();
    BigDecimal totalRoundingAmount;
    BigDecimal unroundedRebate;
    // Share mode works from the interval trigger amount, and the other modes from the position's
    // used amount.
    final BigDecimal checkedAmount = shareMethod ? usedRewardTriggerAmount : usedAmount;
    // On the last share position the remainder usedAmount minus assignedRebate is always taken,
    // e.g. 10.00 minus 7.50 gives 2.50, whatever the percentage would give; for points that
    // remainder is then scaled like any other value.
    unroundedRebate = shareMethod && lastPosition ? usedAmount.subtract(assignedRebate)
            : calculatePercentage(checkedAmount, priceModificationPercent);
    if (bonusPointsCondition) {
      final BigDecimal factor = ContextUtils.getPointsFactor(context);
      final BigDecimal customerGroupFactor = PartialResultUtils.getCustomerGroupFactor(partialResult);
      // Points scale the money value by the points factor and then by the customer group factor
      // before any rounding.
      unroundedRebate = unroundedRebate.multiply(factor).multiply(customerGroupFactor);
      if (shareMethod) {
        // A share is rounded once, after scaling.
        totalRebate = roundDiscountAmount(partialResult, unroundedRebate);
      } else {
        // Outside share mode the unscaled checked amount is rounded first, then the percentage and
        // both factors are applied and the result is rounded again. unroundedRebate skips the
        // first rounding, so the rounding amount reflects both steps.
        BigDecimal usedAmountPlusCustomerGroupRounded = roundDiscountAmount(partialResult, checkedAmount);
        totalRebate = roundDiscountAmount(partialResult,
            calculatePercentage(usedAmountPlusCustomerGroupRounded, priceModificationPercent).multiply(factor).multiply(customerGroupFactor));
      }
    }else{
      totalRebate = roundDiscountAmount(partialResult, unroundedRebate);
    }
    // The rounding amount is taken between the unrounded value and the final rounded rebate.
    totalRoundingAmount = calculateRoundingAmount(unroundedRebate, totalRebate);
    return createCalculationResult(totalRebate, totalRoundingAmount, null, null, partialResult.getRebateBase(),
            priceCalculationContext.getLineItemSummarResult());
  }


  /**
   * Returns the transaction-level value without a final rounding step in either branch.
   */
  protected PriceCalculationResult calculateTransactionRebate(
          final Context context, final PartialResult<?> partialResult,
          final RebatePromotionConditionRuleSO priceModificationSO) {

    final BigDecimal reductionPercent = priceModificationSO.getPriceModificationPercent();
    final BigDecimal rebateBase = partialResult.getRebateBase();
    BigDecimal result=null;
    // Points round the rebate base before taking the percentage and then multiply by both factors;
    // money applies the percentage to the unrounded base.
    if (partialResult.isBonusPointsCondition()) {
      BigDecimal rebateBaseRounded;
      rebateBaseRounded = roundDiscountAmount(partialResult, rebateBase);
      result = calculatePercentage(rebateBaseRounded, reductionPercent);
      final BigDecimal factor = ContextUtils.getPointsFactor(context);
      final BigDecimal userGroupFactor = PartialResultUtils.getCustomerGroupFactor(partialResult);
      result = result.multiply(factor).multiply(userGroupFactor);
    } else {
      result = calculatePercentage(rebateBase, reductionPercent);
    }


    // The second argument is zero for both money and points.
    return createCalculationResult(result, NumberUtils.ZERO, null, null,
            partialResult.getRebateBase(), null);
  }

  @Override
  public PriceCalculationResult calculateMixAndMatchConditionValue(final Context context, final BigDecimal condiQuantity,
          final MatchingItemSO conditionItem, final PartialResult<?> partialResult,
          final LineItemSummaryResult lineItemSummarResult) {
    // Mix-and-match is not handled, so an empty result is returned after the warning.
    LOGGER.warn("calculate_MM_ConditionValue not supported for total percentage discounts rounded twice");
    return createEmptyResult();
  }

  @Override
  public boolean isPercentageDiscount() {
    return true;
  }

  @Override
  public ReductionMethodMixAndMatch getReductionMethodMixAndMatch() {
    // Null, as no mix-and-match reduction method belongs to this modification.
    return null;
  }

  @Override
  public PriceModificationMethod getPriceModificationMethod() {
    return PriceModificationMethodEnum.DISCOUNT_PERCENT_TOTAL2;
  }

  @Override
  public boolean isTotalRebateMethod() {
    return true;
  }

}
