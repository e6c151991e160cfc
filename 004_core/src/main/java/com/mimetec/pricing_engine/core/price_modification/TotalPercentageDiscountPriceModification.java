/*
 * Computes percentage discounts, or percentage-based bonus points, set on the transaction total,
 * both per line position and for the whole transaction. The two public entry points dispatch on
 * the calculation mode to calculatePositionConditionValue or calculateTransactionConditionValue
 * and return an empty result for any mode they do not handle; mix-and-match requests always get an
 * empty result. Position values come from the calculation context's used amount, already assigned
 * rebate and interval trigger amount. Bonus-point variants scale by the context points factor and
 * the partial result's customer group factor, rounding before or after that scaling as the
 * context's percentual points rounding method says.
 */
package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationContext;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.price_modification.TransactionPriceModificationType;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.PricingEngineConstants;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.RoundingPercentualPointsMethodCode;
import com.mimetec.pricing_engine.model.typecodes.RoundingPercentualPointsMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;

import java.math.BigDecimal;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Order(6000)
public class TotalPercentageDiscountPriceModification extends AbstractPriceModification {

  private static final Logger LOGGER = LoggerFactory.getLogger(TotalPercentageDiscountPriceModification.class);

  public TotalPercentageDiscountPriceModification() {
  }

  @Override
  public PriceCalculationResult calculatePositionCondition(
      final Context context, final PartialResult<?> partialResult,
      final RebatePromotionConditionRuleSO priceModificationSO, final PriceCalculationContext priceCalculationContext) {
    // Only the share mode splits a rebate across positions; the three other listed modes apply the
    // percentage to the position's own used amount. Any other mode logs a warning and yields an
    // empty result instead of failing.
    switch (priceCalculationContext.getPriceModificationMode()) {
      case TOTAL_REBATE:
      case TOTAL_AWARDED_POINTS:
      case NON_TOTAL_CONDITION_VALUE:
        return calculatePositionConditionValue(context, partialResult, priceModificationSO, priceCalculationContext, false);
      case POSITION_REBATE_SHARE:
        return calculatePositionConditionValue(context, partialResult, priceModificationSO, priceCalculationContext, true);
      default:
        LOGGER.warn("Not supported discount type: {} for price modification method: {}",
            priceCalculationContext.getPriceModificationMode(), getPriceModificationMethod());
        return createEmptyResult();
    }
  }

  @Override
  public PriceCalculationResult calculateTransactionCondition(
      final Context context, final PartialResult<?> partialResult,
      final RebatePromotionConditionRuleSO fixedValuePriceModificationSO,
      final TransactionPriceModificationType priceModificationMode) {
    // Both modes start from the same rebate base; the boolean passed on selects the points path
    // and ignores partialResult.isBonusPointsCondition().
    switch (priceModificationMode) {
      case TOTAL_REBATE:
        return calculateTransactionConditionValue(context, partialResult, fixedValuePriceModificationSO, false);
      case TOTAL_AWARDED_POINTS:
        return calculateTransactionConditionValue(context, partialResult, fixedValuePriceModificationSO, true);
      default:
            LOGGER.warn("Not supported discount type: {} for price modification method: {}",
                priceModificationMode, getPriceModificationMethod());
        return createEmptyResult();
    }
  }

  protected PriceCalculationResult calculatePositionConditionValue(
      final Context context, final PartialResult<?> partialResult,
      final RebatePromotionConditionRuleSO priceModificationSO, final PriceCalculationContext priceModificationMode,
    final boolean shareMethod) {
    // The context supplies the amounts for one position, and the flag for the last position
    // matters only in share mode.
    final BigDecimal usedAmount = priceModificationMode.getUsedAmount();
    final BigDecimal assignedRebate = priceModificationMode.getAssignedRebate();
    final BigDecimal usedRewardTriggerAmount = priceModificationMode.getUsedIntervalTriggerAmount();
    final boolean lastPosition = priceModificationMode.isLastPosition();
    final BigDecimal priceModificationPercent = priceModificationSO.getPriceModificationPercent();
    final boolean bonusPointsCondition = partialResult.isBonusPointsCondition();
    BigDecimal unroundedRebate;
    BigDecimal totalRebate;
    // Share mode rounds once, after the helper has chosen between the percentage share and the
    // remaining amount and applied any points factors.
    if (shareMethod) {
      unroundedRebate = calculateUnroundedRebateForShareMethod(context, partialResult, usedAmount, assignedRebate,
          lastPosition, bonusPointsCondition, usedRewardTriggerAmount, priceModificationPercent);
      // the total rebate is rounded for the shared method
      totalRebate = roundDiscountAmount(partialResult, unroundedRebate);
    } else {
      final BigDecimal calculatePercentage = calculatePercentage(usedAmount, priceModificationPercent);
      if (bonusPointsCondition) {
        final BigDecimal pointsFactor = ContextUtils.getPointsFactor(context);
        final BigDecimal customerGroupFactor = PartialResultUtils.getCustomerGroupFactor(partialResult);
        final RoundingPercentualPointsMethodCode roundingPercentualPointsMethod = ContextUtils.getRoundingPercentualPointsMethod(context);
        // With AFTER, the percentage of the raw used amount is scaled by both factors and rounded
        // once. Otherwise the used amount is scaled by both factors and rounded first, then the
        // percentage of that rounded value is rounded again.
        if (RoundingPercentualPointsMethodCodeEnum.AFTER.equals(roundingPercentualPointsMethod)) {
          unroundedRebate = NumberUtils.multiply(NumberUtils.multiply(calculatePercentage, pointsFactor), customerGroupFactor);
          totalRebate = roundDiscountAmount(partialResult, unroundedRebate);
        } else {
          final BigDecimal usedAmountTmp = NumberUtils.multiply(NumberUtils.multiply(usedAmount, pointsFactor), customerGroupFactor);
          // This unrounded reference skips both roundings, so the rounding amount reported below
          // covers the two steps together.
          unroundedRebate = calculatePercentage(usedAmountTmp, priceModificationPercent);
          BigDecimal roundedUsedAmountxPointsxCustomerGroup = roundDiscountAmount(partialResult, usedAmountTmp);
          BigDecimal percentage = calculatePercentage(roundedUsedAmountxPointsxCustomerGroup, priceModificationPercent);
          totalRebate = roundDiscountAmount(partialResult, percentage);
        }
      } else {
        unroundedRebate = calculatePercentage;
        totalRebate = roundDiscountAmount(partialResult, unroundedRebate);
      }
    }
    // The rounding amount is derived from the unrounded and rounded rebate, so every branch above
    // must leave unroundedRebate as the value before any rounding.
    final BigDecimal totalRoundingAmount = calculateRoundingAmount(unroundedRebate, totalRebate);
    return createCalculationResult(totalRebate, totalRoundingAmount, null, null, partialResult.getRebateBase(),
        priceModificationMode.getLineItemSummarResult());
  }

  /**
   * Returns the unrounded share for one position, in money or, for bonus points, already scaled to
   * points; rounding is left to the caller.
   */
  private BigDecimal calculateUnroundedRebateForShareMethod(final Context context,
      final PartialResult<?> partialResult, final BigDecimal usedAmount, final BigDecimal assignedRebate,
      final boolean lastPosition, final boolean bonusPointsCondition, final BigDecimal usedRewardTriggerAmount,
      final BigDecimal priceModificationPercent) {
    BigDecimal unroundedRebate;
    final BigDecimal pointsFactor = ContextUtils.getPointsFactor(context);
    final BigDecimal customerGroupFactor = PartialResultUtils.getCustomerGroupFactor(partialResult);
    // for share method the "base" value is relevant and we can't calculate unrounded value from total rounded rebate
    BigDecimal unroundedPartialRebate = calculatePercentage(usedRewardTriggerAmount, priceModificationPercent);
    // The remainder that earlier positions have not yet taken, e.g. usedAmount 10.00 with
    // assignedRebate 7.50 leaves 2.50.
    BigDecimal unroundedAvailableAmountForRebate = usedAmount.subtract(assignedRebate);

    // on the last position the remaining available amount is taken, unless it already equals the rounded
    // partial rebate; bonus points always take the remaining amount there
    if ((BooleanUtils.isTrue(lastPosition))
        && (bonusPointsCondition || !(NumberUtils.compareBD(unroundedAvailableAmountForRebate,
        roundDiscountAmount(partialResult, unroundedPartialRebate))==0))) {
      // For a money rebate on the last position where the rounded partial rebate is 2.49 but 2.50
      // remains, the 2.50 remainder is taken instead of 2.49.
      unroundedRebate = unroundedAvailableAmountForRebate;
    } else {
      unroundedRebate = unroundedPartialRebate;
    }
    // Factors are applied after the choice, so the remainder comparison above is made in money
    // units, not points.
    if (bonusPointsCondition) {
      unroundedRebate = NumberUtils.multiply(NumberUtils.multiply(unroundedRebate, pointsFactor), customerGroupFactor);
    }
    return unroundedRebate;
  }

  /**
   * Computes the whole-transaction value from the partial result's rebate base, as points when the
   * flag is set and as money otherwise.
   */
  protected PriceCalculationResult calculateTransactionConditionValue(
      final Context context, final PartialResult<?> partialResult,
      final RebatePromotionConditionRuleSO priceModificationSO, final boolean bonusPointsCondition) {
    BigDecimal usedPoints = null;
    final BigDecimal reductionPercent = priceModificationSO.getPriceModificationPercent();
    BigDecimal result;
    final BigDecimal rebateBase = partialResult.getRebateBase();
    if (bonusPointsCondition) {
      final RoundingPercentualPointsMethodCode roundingPercentualPointsMethod = ContextUtils.getRoundingPercentualPointsMethod(context);
      final RoundingMethod roundingMethod = partialResult.getRoundingMethod();
      final Integer roundingScale = partialResult.getRoundingScale();
      final BigDecimal factor = ContextUtils.getPointsFactor(context);
      final BigDecimal customerGroupFactor = PartialResultUtils.getCustomerGroupFactor(partialResult);
      // The points base is the rebate base times the points factor times the customer group
      // factor.
      result = NumberUtils.multiply(NumberUtils.multiply(rebateBase, factor), customerGroupFactor);
      // BEFORE scales the points base to the partial result's rounding scale and rounding method
      // and rounds it before the percentage is applied; any other setting rounds only the
      // percentage result.
      if (RoundingPercentualPointsMethodCodeEnum.BEFORE.equals(roundingPercentualPointsMethod)) {
        result = GkMath.scaleBigDecimal(result, roundingScale.intValue(), roundingMethod);
        result = roundDiscountAmount(partialResult, result);
      }
      result = calculatePercentage(result, reductionPercent);
      // The percentage result is always scaled and rounded here, whatever the rounding setting.
      result = GkMath.scaleBigDecimal(result, roundingScale.intValue(), roundingMethod);
      result = roundDiscountAmount(partialResult, result);
      // Points results pass zero as the second argument, while money results leave it null.
      usedPoints = NumberUtils.ZERO;
    } else {
      final BigDecimal unroundedRebate = calculatePercentage(rebateBase, reductionPercent);
      // The money result is scaled with HALF_UP to the default rounding amount scale, not with the
      // partial result's rounding method.
      result = GkMath.scaleBigDecimalToDenom(unroundedRebate, PricingEngineConstants.DEFAULT_ROUNDING_AMOUNT_SCALE,
          RoundingMethodEnum.HALF_UP);
    }
    return createCalculationResult(result, usedPoints, null, null, partialResult.getRebateBase(), null);
  }

  @Override
  public PriceCalculationResult calculateMixAndMatchConditionValue(final Context context, final BigDecimal condiQuantity,
      final MatchingItemSO conditionItem, final PartialResult<?> partialResult,
      final LineItemSummaryResult lineItemSummarResult) {
    // Mix-and-match is not handled; the caller receives an empty result after the warning.
    LOGGER.warn("calculate_MM_ConditionValue not supported for total percentage discounts");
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
    return PriceModificationMethodEnum.DISCOUNT_PERCENT_TOTAL;
  }

  @Override
  public boolean isTotalRebateMethod() {
    return true;
  }

}
