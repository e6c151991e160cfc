package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.TriggerValues;
import com.mimetec.pricing_engine.api.rules.MixAndMatchResult;
import com.mimetec.pricing_engine.common.impl.result.LineItemSummaryResultImpl;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemAdditionalPrice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.BooleanUtils;

public class LineItemSummaryResultUtils
{
   private static PricingEngineObjectFactory pricingEngineObjectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();


   private LineItemSummaryResultUtils()
   {
      // do nothing
   }

   /**
    * Returns the LineItemSummaryResult for the given line item.
    *
    * @param lineItemSummaryResults the LineItemSummaryResult bucket to be searched
    * @param lineItem               the line item the LineItemSummaryResult is requested for
    * @return the LineItemSummaryResult or null if it does not exist
    */
   public static LineItemSummaryResult getLineItemSummary(Bucket<LineItemSummaryResult> lineItemSummaryResults, SaleReturnLineItem lineItem)
   {
      if ((lineItemSummaryResults == null) || (lineItem == null))
      {
         return null;
      }

      return lineItemSummaryResults.getItemByLineItemKey(lineItem.getKey());
   }

   public static void clearLostTriggers(Bucket<LineItemSummaryResult> lineItemSummaryResultBucket)
   {
      if (null == lineItemSummaryResultBucket)
      {
         return;
      }

      for (LineItemSummaryResult lineItemSummaryResult : lineItemSummaryResultBucket)
      {
         lineItemSummaryResult.getIntervalValues().setLostTriggerItemQuantity(NumberUtils.ZERO);
         lineItemSummaryResult.getLostTriggerAmount().clearValues();
         lineItemSummaryResult.getLostTriggerQuantity().clearValues();
         lineItemSummaryResult.getSequenceValues().setLostTriggerQuantity(NumberUtils.ZERO);
      }
   }

   public static BigDecimal getTriggerAmount(LineItemSummaryResult lineItemSummaryResult, boolean isConsiderPreviousPromotionCondition, boolean isBonusPointsCondition)
   {
      BigDecimal triggerAmount = NumberUtils.ZERO;
      if (lineItemSummaryResult == null)
      {
         return triggerAmount;
      }

      if (isConsiderPreviousPromotionCondition)
      {
         triggerAmount = isBonusPointsCondition ? lineItemSummaryResult.getTriggerAmount().getValueForPointsConsiderAll() : lineItemSummaryResult.getTriggerAmount().getValueForRebateConsiderAll();
      }
      else
      {
         triggerAmount = isBonusPointsCondition ? lineItemSummaryResult.getTriggerAmount().getValueForPointsExcludeNoInflu() : lineItemSummaryResult.getTriggerAmount().getValueForRebateExcludeNoInflu();
      }

      return triggerAmount;
   }

   public static BigDecimal getTriggerQuantity(LineItemSummaryResult lineItemSummaryResult, boolean isConsiderPreviousPromotionCondition, boolean isBonusPointsCondition)
   {
      if (lineItemSummaryResult == null)
      {
         return NumberUtils.ZERO;
      }

      BigDecimal triggerQuantity;
      if (isConsiderPreviousPromotionCondition)
      {
         triggerQuantity = isBonusPointsCondition ? lineItemSummaryResult.getTriggerQuantity().getValueForPointsConsiderAll() : lineItemSummaryResult.getTriggerQuantity().getValueForRebateConsiderAll();
      }
      else
      {
         triggerQuantity = isBonusPointsCondition ? lineItemSummaryResult.getTriggerQuantity().getValueForPointsExcludeNoInflu() : lineItemSummaryResult.getTriggerQuantity().getValueForRebateExcludeNoInflu();
      }

      return triggerQuantity;
   }

   /**
    * Calculates and updates the actual trigger quantity and actual trigger amount of the {@link LineItemSummaryResult}s
    * of the given bucket. The actual values are the trigger values reduced by items already used on previous sequences.
    * This means for the actual values the the {@link LineItemSummarySequenceValues#getUsedTriggerQuantity()} and
    * {@link LineItemSummarySequenceValues#getUsedTriggerAmount()} value is used. It calculates these
    * values two times, one time for the rebate and the other for result points.
    *
    * @param lineItemSummaryResultBucket the {@link LineItemSummaryResult} bucket to be calculated
    * @param rule                        the rule which is calculating the position rebates
    * @see LineItemSummaryResultUtils#getActualTriggerAmountForPositionRebateCalculation
    * @see LineItemSummaryResultUtils#getActualTriggerQuantityForPositionRebateCalculation(LineItemSummaryResult, boolean)
    * @see LineItemSummaryResultUtils#getActualTriggerQuantityForPositionPointsCalculation(LineItemSummaryResult, boolean)
    * @see LineItemSummaryResultUtils#getActualTriggerAmountForPositionPointsCalculation(LineItemSummaryResult, boolean)
    * @see LineItemSummaryResultUtils#recalculateLineItemSummariesForTransactionDiscounts(com.mimetec.pricing_engine.api.bucket.Bucket)
    */
   public static void recalculateLineItemSummariesForPositionDiscounts(Bucket<LineItemSummaryResult> lineItemSummaryResultBucket, PromotionConditionRuleSO rule)
   {
      if (null == lineItemSummaryResultBucket)
      {
         return;
      }

      for (LineItemSummaryResult lineItemSummaryResult : lineItemSummaryResultBucket)
      {
         final BigDecimal triggerQuantityForRebateConsiderAll = getActualTriggerQuantityForPositionRebateCalculation(lineItemSummaryResult, true);
         final BigDecimal triggerQuantityForRebateExcludeNoInflu = getActualTriggerQuantityForPositionRebateCalculation(lineItemSummaryResult, false);
         final BigDecimal triggerQuantityForPointsConsiderAll = getActualTriggerQuantityForPositionPointsCalculation(lineItemSummaryResult, true);
         final BigDecimal triggerQuantityForPointsExcludeNoInflu = getActualTriggerQuantityForPositionPointsCalculation(lineItemSummaryResult, false);

         final BigDecimal triggerAmountForRebateConsiderAll = getActualTriggerAmountForPositionRebateCalculation(lineItemSummaryResult, true);
         final BigDecimal triggerAmountForRebateExcludeNoInflu = getActualTriggerAmountForPositionRebateCalculation(lineItemSummaryResult, false);
         final BigDecimal triggerAmountForPointsConsiderAll = getActualTriggerAmountForPositionPointsCalculation(lineItemSummaryResult, true);
         final BigDecimal triggerAmountForPointsExcludeNoInflu = getActualTriggerAmountForPositionPointsCalculation(lineItemSummaryResult, false);

         lineItemSummaryResult.getTriggerQuantity().setValueForRebateConsiderAll(triggerQuantityForRebateConsiderAll);
         lineItemSummaryResult.getTriggerQuantity().setValueForRebateExcludeNoInflu(triggerQuantityForRebateExcludeNoInflu);
         lineItemSummaryResult.getTriggerQuantity().setValueForPointsConsiderAll(triggerQuantityForPointsConsiderAll);
         lineItemSummaryResult.getTriggerQuantity().setValueForPointsExcludeNoInflu(triggerQuantityForPointsExcludeNoInflu);

         lineItemSummaryResult.getTriggerAmount().setValueForRebateConsiderAll(triggerAmountForRebateConsiderAll);
         lineItemSummaryResult.getTriggerAmount().setValueForRebateExcludeNoInflu(triggerAmountForRebateExcludeNoInflu);
         lineItemSummaryResult.getTriggerAmount().setValueForPointsConsiderAll(triggerAmountForPointsConsiderAll);
         lineItemSummaryResult.getTriggerAmount().setValueForPointsExcludeNoInflu(triggerAmountForPointsExcludeNoInflu);

         BigDecimal calculationBaseAmount = triggerAmountForRebateExcludeNoInflu;
         if (rule == null || rule.getConsiderPreviousPromotionConditionFlag())
         {
            calculationBaseAmount = triggerAmountForRebateConsiderAll;
         }
         lineItemSummaryResult.setCalculationBaseAmount(calculationBaseAmount);
      }
   }


   public static BigDecimal getActualTriggerQuantityForPositionRebateCalculation(LineItemSummaryResult lineItemSummaryResult, boolean considerAllRebates)
   {
      return getActualTriggerQuantity(lineItemSummaryResult, considerAllRebates, true);
   }


   public static BigDecimal getActualTriggerQuantityForPositionPointsCalculation(LineItemSummaryResult lineItemSummaryResult, boolean considerAllRebates)
   {
      return getActualTriggerQuantity(lineItemSummaryResult, considerAllRebates, false);
   }


   public static BigDecimal getActualTriggerQuantity(LineItemSummaryResult lineItemSummaryResult, boolean considerAllRebates, boolean forRebateCalculation)
   {
      BigDecimal result = NumberUtils.ZERO;
      if (lineItemSummaryResult.isTriggerPosition())
      {
         BigDecimal lostTriggerQuantity;
         if (considerAllRebates)
         {
            if (forRebateCalculation)
            {
               lostTriggerQuantity = lineItemSummaryResult.getLostTriggerQuantity().getValueForRebateConsiderAll();
            }
            else
            {
               lostTriggerQuantity = lineItemSummaryResult.getLostTriggerQuantity().getValueForPointsConsiderAll();
            }
         }
         else
         {
            if (forRebateCalculation)
            {
               lostTriggerQuantity = lineItemSummaryResult.getLostTriggerQuantity().getValueForRebateExcludeNoInflu();
            }
            else
            {
               lostTriggerQuantity = lineItemSummaryResult.getLostTriggerQuantity().getValueForPointsExcludeNoInflu();
            }
         }
         final BigDecimal quantityBySequence = lineItemSummaryResult.getSequenceValues().getUsedTriggerQuantity()
               .max(lineItemSummaryResult.getSequenceValues().getLostTriggerQuantity());
         result = NumberUtils.subtract(NumberUtils.subtract(lineItemSummaryResult.getTriggerQuantity().getValue(), lostTriggerQuantity), quantityBySequence);
      }
      return result;
   }


   public static BigDecimal getActualTriggerAmountForPositionRebateCalculation(LineItemSummaryResult lineItemSummaryResult, boolean considerAllRebates)
   {
      return getActualTriggerAmountForTransactionDiscounts(lineItemSummaryResult, considerAllRebates, true);
   }


   public static BigDecimal getActualTriggerAmountForPositionPointsCalculation(LineItemSummaryResult lineItemSummaryResult, boolean considerAllRebates)
   {
      return getActualTriggerAmountForTransactionDiscounts(lineItemSummaryResult, considerAllRebates, false);
   }


   public static SaleReturnLineItem.Key getLineItemKey(LineItemSummaryResult result)
   {
      if (result != null && result.getLineItem() != null)
      {
         return result.getLineItem().getKey();
      }
      return null;
   }

   /**
    * Calculates and updates the actual trigger quantity and actual trigger amount of the {@link LineItemSummaryResult}s
    * of the given bucket, see {@link LineItemSummaryResultUtils#recalculateLineItemSummariesForPositionDiscounts(com.mimetec.pricing_engine.api.bucket.Bucket, PromotionConditionRuleSO)}.
    * Unlike that method it does not take the rule into account. For details for the parameter see the other method.
    *
    * @param lineItemSummaryResultBucket the {@link LineItemSummaryResult} bucket to be calculated
    * @see LineItemSummaryResultUtils#getActualTriggerQuantityForTransactionPointsCalculation(LineItemSummaryResult)
    * @see LineItemSummaryResultUtils#getActualTriggerAmountForTransactionPointsCalculation(LineItemSummaryResult)
    * @see LineItemSummaryResultUtils#getActualTriggerQuantityForTransactionRebateCalculation(LineItemSummaryResult)
    * @see LineItemSummaryResultUtils#getActualTriggerAmountForTransactionRebateCalculation(LineItemSummaryResult)
    * @see LineItemSummaryResultUtils#recalculateLineItemSummariesForPositionDiscounts(com.mimetec.pricing_engine.api.bucket.Bucket, PromotionConditionRuleSO)
    */
   public static void recalculateLineItemSummariesForTransactionDiscounts(Bucket<LineItemSummaryResult> lineItemSummaryResultBucket)
   {
      for (LineItemSummaryResult lineItemSummaryResult : lineItemSummaryResultBucket)
      {
         final BigDecimal triggerQuantityForRebate = getActualTriggerQuantityForTransactionRebateCalculation(lineItemSummaryResult);
         final BigDecimal triggerQuantityForPoints = getActualTriggerQuantityForTransactionPointsCalculation(lineItemSummaryResult);
         final BigDecimal triggerAmountForRebate = getActualTriggerAmountForTransactionRebateCalculation(lineItemSummaryResult);
         final BigDecimal triggerAmountForPoints = getActualTriggerAmountForTransactionPointsCalculation(lineItemSummaryResult);

         lineItemSummaryResult.getTriggerQuantity().setValueForRebate(triggerQuantityForRebate);
         lineItemSummaryResult.getTriggerQuantity().setValueForPoints(triggerQuantityForPoints);
         lineItemSummaryResult.getTriggerAmount().setValueForRebate(triggerAmountForRebate);
         lineItemSummaryResult.getTriggerAmount().setValueForPoints(triggerAmountForPoints);
      }
   }

   /**
    * Calculates the rebated amount received from external pricing systems.
    * Those pricing systems can grant a rebate without being triggered by this system.
    * The rebated amount will be subtracted from the lost trigger amount values for rebates.
    *
    * @param context                      the current context
    * @param lineItemSummaryResult        the {@link LineItemSummaryResult} to be updated
    * @param isTransctionRelatedPromotion whether the promotion is transaction related
    */
   public static void computeAndSetRebateAmountForExternalModifiers(final Context context, final LineItemSummaryResult lineItemSummaryResult, boolean isTransctionRelatedPromotion)
   {
      final SaleReturnLineItem saleReturnLineItem = lineItemSummaryResult.getLineItem();
      if (saleReturnLineItem == null)
      {
         return;
      }
      BigDecimal externalModifierAmountConsiderAll = NumberUtils.ZERO;
      BigDecimal externalModifierAmountExcludeNoInflu = NumberUtils.ZERO;
      for (RetailPriceModifier rpm : saleReturnLineItem.getRetailPriceModifierList())
      {
         BigDecimal rpmAmount = rpm.getAmount();
         if (rpm.getExternalSystemOriginatorFlag() && !NumberUtils.isZero(rpmAmount))
         {
            externalModifierAmountConsiderAll = NumberUtils.add(externalModifierAmountConsiderAll, rpmAmount);
            if (!isTransctionRelatedPromotion)
            {
               externalModifierAmountExcludeNoInflu = checkExternalNoEffectOnSubsequentPromotionsFlagForRebate(context, externalModifierAmountExcludeNoInflu, rpm, rpmAmount);
            }
         }
      }
      TriggerValues lostTriggerAmount = lineItemSummaryResult.getLostTriggerAmount();
      if (!isTransctionRelatedPromotion)
      {
         lostTriggerAmount.setValueForRebateExcludeNoInflu(NumberUtils.subtract(lostTriggerAmount.getValueForRebateExcludeNoInflu(), externalModifierAmountExcludeNoInflu));
         lostTriggerAmount.setValueForRebateConsiderAll(NumberUtils.subtract(lostTriggerAmount.getValueForRebateConsiderAll(), externalModifierAmountConsiderAll));
      }
      else
      {
         lostTriggerAmount.setValueForRebate(NumberUtils.subtract(lostTriggerAmount.getValueForRebate(), externalModifierAmountConsiderAll));
      }
   }


   protected static BigDecimal checkExternalNoEffectOnSubsequentPromotionsFlagForRebate(final Context context, BigDecimal externalModifierAmountExcludeNoInflu, RetailPriceModifier rpm, BigDecimal rpmAmount)
   {
      final RetailTransactionPromotionPriceDerivationRule rule = getRetailTransactionPromotionPriceDerivationRule(context, rpm.getPriceDerivationRuleID());
      final boolean isExternalDiscountConsideredForCalculationBaseNoInflu = rule == null || rule.getConsiderPreviousPriceDerivationRulesFlag() || !rule.getNoEffectOnSubsequentPriceDerivationRulesFlag();
      if (isExternalDiscountConsideredForCalculationBaseNoInflu)
      {
         externalModifierAmountExcludeNoInflu = NumberUtils.add(externalModifierAmountExcludeNoInflu, rpmAmount);
      }
      return externalModifierAmountExcludeNoInflu;
   }


   public static RetailTransactionPromotionPriceDerivationRule getRetailTransactionPromotionPriceDerivationRule(final Context context, Long priceDerivationRuleID)
   {
      if (context != null && context.getTransactionAnalyzerContext() != null)
      {
         final Map<Long, RetailTransactionPromotionPriceDerivationRule> derivationRules = context.getTransactionAnalyzerContext().getExternalPriceDerivationRules();
         if (MapUtils.isNotEmpty(derivationRules))
         {
            return derivationRules.get(priceDerivationRuleID);
         }
      }
      return null;
   }

   /**
    * Calculates the frequent shopper points which were earned externally. Those points will be subtracted from the
    * lost trigger amount values for points.
    *
    * @param context                       the current context
    * @param lineItemSummaryResult         the {@link LineItemSummaryResult} to be updated
    * @param isTransactionRelatedPromotion whether the promotion is transaction related
    */
   public static void computeAndSetPointsForExternalModifiers(final Context context, final LineItemSummaryResult lineItemSummaryResult, boolean isTransactionRelatedPromotion)
   {
      BigDecimal pointsFromExternalModifiersConsiderAll = NumberUtils.ZERO;
      BigDecimal pointsFromExternalModifiersExcludeNoInflu = NumberUtils.ZERO;
      final SaleReturnLineItem saleReturnLineItem = lineItemSummaryResult.getLineItem();
      if (saleReturnLineItem != null)
      {
         for (FrequentShopperPointsModifier frequentShopperPointsModifier : saleReturnLineItem.getFrequentShopperPointsModifierList())
         {
            if (frequentShopperPointsModifier.getExternalSystemOriginatorFlag())
            {
               if (NumberUtils.isGreaterZero(frequentShopperPointsModifier.getFrequentShopperPointsEarnedAmount()))
               {
                  pointsFromExternalModifiersConsiderAll = NumberUtils.add(pointsFromExternalModifiersConsiderAll, frequentShopperPointsModifier.getFrequentShopperPointsEarnedAmount());
                  if (!isTransactionRelatedPromotion)
                  {
                     pointsFromExternalModifiersExcludeNoInflu = checkExternalNoEffectOnSubsequentPromotionsFlagForPoints(context, pointsFromExternalModifiersExcludeNoInflu, frequentShopperPointsModifier);
                  }
               }
            }
         }
      }
      TriggerValues lostTriggerAmount = lineItemSummaryResult.getLostTriggerAmount();
      if (!isTransactionRelatedPromotion)
      {
         lostTriggerAmount.setValueForPointsExcludeNoInflu(NumberUtils.subtract(lostTriggerAmount.getValueForPointsExcludeNoInflu(), pointsFromExternalModifiersExcludeNoInflu));
         lostTriggerAmount.setValueForPointsConsiderAll(NumberUtils.subtract(lostTriggerAmount.getValueForPointsConsiderAll(), pointsFromExternalModifiersConsiderAll));
      }
      else
      {
         lostTriggerAmount.setValueForPoints(NumberUtils.subtract(lostTriggerAmount.getValueForPoints(), pointsFromExternalModifiersConsiderAll));
      }
   }


   private static BigDecimal checkExternalNoEffectOnSubsequentPromotionsFlagForPoints(final Context context, BigDecimal pointsFromExternalModifiersExcludeNoInflu, FrequentShopperPointsModifier frequentShopperPointsModifier)
   {
      final RetailTransactionPromotionPriceDerivationRule rule =
            getRetailTransactionPromotionPriceDerivationRule(context, frequentShopperPointsModifier.getPriceDerivationRuleID());
      final boolean isExternalDiscountConsideredForCalculationBaseNoInflu = rule == null || rule.getConsiderPreviousPriceDerivationRulesFlag() || !rule.getNoEffectOnSubsequentPriceDerivationRulesFlag();
      if (isExternalDiscountConsideredForCalculationBaseNoInflu)
      {
         pointsFromExternalModifiersExcludeNoInflu = NumberUtils.add(pointsFromExternalModifiersExcludeNoInflu, frequentShopperPointsModifier.getFrequentShopperPointsEarnedAmount());
      }
      return pointsFromExternalModifiersExcludeNoInflu;
   }


   private static BigDecimal getActualTriggerAmountForTransactionDiscounts(LineItemSummaryResult lineItemSummaryResult, boolean considerAllRebates, boolean forRebateCalcualtion)
   {
      BigDecimal result = NumberUtils.ZERO;
      if (lineItemSummaryResult.isTriggerPosition())
      {
         BigDecimal diff;
         if (NumberUtils.isZero(lineItemSummaryResult.getSequenceValues().getUsedTriggerAmount()))
         {
            diff = lineItemSummaryResult.getSequenceValues().getRebateAmount();
         }
         else if (NumberUtils.isLowerZero(lineItemSummaryResult.getSequenceValues().getRebateAmount()))
         {
            // If we have a negativ transaction rebate in the previous sequences, add this negativ rebate amount
            // to the actually used trigger amount.
            diff = NumberUtils.subtract(lineItemSummaryResult.getSequenceValues().getUsedTriggerAmount(), lineItemSummaryResult.getSequenceValues().getRebateAmount());
         }
         else
         {
            diff = lineItemSummaryResult.getSequenceValues().getUsedTriggerAmount().max(lineItemSummaryResult.getSequenceValues().getRebateAmount());
         }

         BigDecimal lostTriggerAmount = getLostTriggerAmount(lineItemSummaryResult, considerAllRebates, forRebateCalcualtion);
         result = NumberUtils.subtract(NumberUtils.subtract(lineItemSummaryResult.getTriggerAmount().getValue(), lostTriggerAmount), diff);
      }

      return result;
   }


   protected static BigDecimal getLostTriggerAmount(LineItemSummaryResult lineItemSummaryResult, boolean considerAllRebates, boolean forRebateCalcualtion)
   {
      BigDecimal lostTriggerAmount;
      if (considerAllRebates)
      {
         if (forRebateCalcualtion)
         {
            lostTriggerAmount = lineItemSummaryResult.getLostTriggerAmount().getValueForRebateConsiderAll();
         }
         else
         {
            lostTriggerAmount = lineItemSummaryResult.getLostTriggerAmount().getValueForPointsConsiderAll();
         }
      }
      else
      {
         if (forRebateCalcualtion)
         {
            lostTriggerAmount = lineItemSummaryResult.getLostTriggerAmount().getValueForRebateExcludeNoInflu();
         }
         else
         {
            lostTriggerAmount = lineItemSummaryResult.getLostTriggerAmount().getValueForPointsExcludeNoInflu();
         }
      }
      return lostTriggerAmount;
   }

   /**
    * Returns the actual trigger quantity for the internal rebate calculation. It reduces the trigger quantity by all
    * used quantities in previous sequences. This is required for cross sequences rebate calculations.
    *
    * @param lineItemSummaryResult the {@link LineItemSummaryResult} to be calculated
    * @return the actual trigger quantity
    * @see LineItemSummaryResultUtils#recalculateLineItemSummariesForTransactionDiscounts(com.mimetec.pricing_engine.api.bucket.Bucket)
    */
   public static BigDecimal getActualTriggerQuantityForTransactionRebateCalculation(LineItemSummaryResult lineItemSummaryResult)
   {
      return getActualTriggerQuantityForTransactionDiscounts(lineItemSummaryResult);
   }

   /**
    * Returns the actual trigger quantity for internal result points calculation. It simply takes the actual trigger
    * quantity used for the rebate calculation.
    *
    * @param lineItemSummaryResult the {@link LineItemSummaryResult} to be calculated
    * @return the actual trigger quantity
    * @see LineItemSummaryResultUtils#getActualTriggerQuantityForTransactionRebateCalculation(LineItemSummaryResult)
    * @see LineItemSummaryResultUtils#getActualTriggerAmountForTransactionPointsCalculation(LineItemSummaryResult)
    * @see LineItemSummaryResultUtils#recalculateLineItemSummariesForTransactionDiscounts(com.mimetec.pricing_engine.api.bucket.Bucket)
    */
   public static BigDecimal getActualTriggerQuantityForTransactionPointsCalculation(LineItemSummaryResult lineItemSummaryResult)
   {
      return getActualTriggerQuantityForTransactionDiscounts(lineItemSummaryResult);
   }


   private static BigDecimal getActualTriggerQuantityForTransactionDiscounts(LineItemSummaryResult lineItemSummaryResult)
   {
      BigDecimal result = NumberUtils.ZERO;
      if (lineItemSummaryResult.isTriggerPosition())
      {
         result = NumberUtils.subtract(lineItemSummaryResult.getTriggerQuantity().getValue(), lineItemSummaryResult.getSequenceValues().getUsedTriggerQuantity());
      }
      return result;
   }

   /**
    * Returns the actual trigger amount for the internal rebate calculation. It reduces the trigger amount by the
    * lost trigger amount for rebates.
    *
    * @param lineItemSummaryResult the {@link LineItemSummaryResult} to be calculated
    * @return the actual trigger amount
    * @see LineItemSummaryResultUtils#recalculateLineItemSummariesForTransactionDiscounts(com.mimetec.pricing_engine.api.bucket.Bucket)
    */
   public static BigDecimal getActualTriggerAmountForTransactionRebateCalculation(LineItemSummaryResult lineItemSummaryResult)
   {
      return getActualTriggerAmountForTransactionDiscounts(lineItemSummaryResult, true);
   }

   /**
    * Returns the actual trigger amount for internal result points calculation. It reduces the trigger amount by the
    * lost trigger amount for points.
    *
    * @param lineItemSummaryResult the {@link LineItemSummaryResult} to be calculated
    * @return the actual trigger amount
    * @see LineItemSummaryResultUtils#getActualTriggerAmountForTransactionRebateCalculation(LineItemSummaryResult)
    * @see LineItemSummaryResultUtils#getActualTriggerQuantityForTransactionPointsCalculation(LineItemSummaryResult)
    * @see LineItemSummaryResultUtils#recalculateLineItemSummariesForTransactionDiscounts(com.mimetec.pricing_engine.api.bucket.Bucket)
    */
   public static BigDecimal getActualTriggerAmountForTransactionPointsCalculation(LineItemSummaryResult lineItemSummaryResult)
   {
      return getActualTriggerAmountForTransactionDiscounts(lineItemSummaryResult, false);
   }


   private static BigDecimal getActualTriggerAmountForTransactionDiscounts(LineItemSummaryResult lineItemSummaryResult, boolean forRebateCalcualtion)
   {
      BigDecimal result = NumberUtils.ZERO;
      if (lineItemSummaryResult.isTriggerPosition())
      {
         BigDecimal lostTriggerAmount;
         if (forRebateCalcualtion)
         {
            lostTriggerAmount = lineItemSummaryResult.getLostTriggerAmount().getValueForRebate();
         }
         else
         {
            lostTriggerAmount = lineItemSummaryResult.getLostTriggerAmount().getValueForPoints();
         }
         result = NumberUtils.subtract(lineItemSummaryResult.getTriggerAmount().getValue(), lostTriggerAmount);
      }
      return result;
   }

   /**
    * Creates a clone of the given lineItemSummaryResultBucket.
    * <p/>
    * <p><b>Attention:</b>
    * This method does not clone the whole object graph. The cloned {@link Bucket} contains copies of the existing
    * {@link LineItemSummaryResult} elements, for each element a new {@link LineItemSummaryResultImpl#LineItemSummaryResultImpl(LineItemSummaryResult)}
    * is created. This implies that each element shares the same instance of {@link SaleReturnLineItem}.
    * But this {@link Bucket} and all it's elements can be modified for calculations without an affect on the original
    * {@link LineItemSummaryResult}'s.
    * </p>
    *
    * <p>
    * If the given lineItemSummaryResultBucket does not exist, null is returned.
    * </p>
    *
    * @param lineItemSummaries the given lineItemSummaryResultBucket
    * @return a clone of the given lineItemSummaryResultBucket
    */
   public static Bucket<LineItemSummaryResult> cloneLineItemSummaryResultBucket(Bucket<LineItemSummaryResult> lineItemSummaries)
   {
      if (lineItemSummaries == null)
      {
         return null;
      }
      final Bucket<LineItemSummaryResult> clonedLineItemSummaryResultBucket = pricingEngineObjectFactory.createLineItemSummaryResultBucket(lineItemSummaries.size());
      for (LineItemSummaryResult currentLineItemSummary : lineItemSummaries)
      {
         clonedLineItemSummaryResultBucket.offer((new LineItemSummaryResultImpl(currentLineItemSummary)), false);
      }
      clonedLineItemSummaryResultBucket.sort();
      return clonedLineItemSummaryResultBucket;
   }


   public static void clearLineItemSummaryResultBucket(Bucket<LineItemSummaryResult> partialLineItemSummaryResultBucket)
   {
      // Clear the values of all LineItemSummaryResult
      for (LineItemSummaryResult lineItemSummaryResult : partialLineItemSummaryResultBucket)
      {
         // clear the fetched condition values
         lineItemSummaryResult.getConditionValues().clearValues(false);
         // clear the result of the mix and match condition
         MixAndMatchResult mixAndMatchResult = lineItemSummaryResult.getMixAndMatchResult();
         if (null != mixAndMatchResult.getMatchingItemConditionValues())
         {
            mixAndMatchResult.getMatchingItemConditionValues().clear();
            mixAndMatchResult.setUsedConditionTriggerQuantity(NumberUtils.ZERO);
         }
         lineItemSummaryResult.setUsedCount(0);
         lineItemSummaryResult.setRequiredCount(0);
         // clear the lost trigger 
         lineItemSummaryResult.getLostTriggerQuantity().clearValues();
         lineItemSummaryResult.getLostTriggerAmount().clearValues();
         // clear the applied values
         lineItemSummaryResult.resetAppliedCount();
         // Clear the interval values
         lineItemSummaryResult.getIntervalValues().clearValues(false);
      }
   }

   /**
    * This method is used for the central intialisation of e.g. LineItemSummaryResult and
    * sets the initial defaults values and interprets SaleReturnLineItem values.
    *
    * @param context            the current context
    * @param saleReturnLineItem the original line item from retail transaction
    * @param triggerQuantity    the quantiy to be set for the trigger values
    * @param triggerAmount      the amount to be set for the trigger values
    * @return a new initialized instance of a LineItemSummaryResult
    */
   public static LineItemSummaryResult initializeLineItemSummaryResult(final Context context, final SaleReturnLineItem saleReturnLineItem, BigDecimal triggerQuantity,
                                                                       BigDecimal triggerAmount)
   {
      LineItemSummaryResult lineItemSummaryResult = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory()
            .createLineItemSummaryResult(ContextUtils.getLineItemKeyBySaleLineItem(context, saleReturnLineItem), saleReturnLineItem);
      boolean isRebatablePosition = BooleanUtils.isTrue(saleReturnLineItem.getDiscountFlag());
      boolean isBonusPointPosition = BooleanUtils.isTrue(saleReturnLineItem.getFrequentShopperPointsEligibilityFlag());
      lineItemSummaryResult.setTriggerPosition(true);
      lineItemSummaryResult.setRebatablePosition(isRebatablePosition);
      lineItemSummaryResult.setBonuspointPosition(isBonusPointPosition);
      if (lineItemSummaryResult.isTriggerPosition())
      {
         lineItemSummaryResult.getTriggerQuantity().setValue(triggerQuantity);
         lineItemSummaryResult.getTriggerAmount().setValue(triggerAmount);
      }
      return lineItemSummaryResult;
   }


   @Deprecated
   public static Bucket<LineItemSummaryResult> filterLineItemSummaryResultBucket(Bucket<LineItemSummaryResult> lisrBucket, List<BucketFilter<LineItemSummaryResult>> filters)
   {
      Bucket<LineItemSummaryResult> filteredBucket = lisrBucket;
      if ((filters == null) || filters.isEmpty())
      {
         return filteredBucket;
      }

      for (BucketFilter<LineItemSummaryResult> filter : filters)
      {
         if ((filteredBucket == null) || filteredBucket.isEmpty())
         {
            return filteredBucket;
         }
         if (filter != null)
         {
            filteredBucket = filteredBucket.applyFilter(filter);
         }
      }
      return filteredBucket;
   }


   public static boolean isManualEligibilityValidForItem(Context context, LineItemSummaryResult lineItemSummaryResult, ManualPromotionConditionEligibilitySO manualEligibilityForCondition)
   {
      if (manualEligibilityForCondition == null)
      {
         return true; // no manual condition eligibility defined - return true
      }
      final EligibilityWrapper<?> eligibility = context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID().get(manualEligibilityForCondition.getInternalEligibilityID());
      return (eligibility.containAssociatedRetailTransactionLineItemKey(lineItemSummaryResult.getRetailTransactionLineItemKey()));
   }


   public static List<SaleReturnLineItemAdditionalPrice> getAdditionalPriceList(LineItemSummaryResult lineItemSummaryResult)
   {
      SaleReturnLineItem slli = lineItemSummaryResult.getLineItem();
      if ((slli != null) && (slli.getSaleReturnLineItemAdditionalPriceList() != null))
      {
         return slli.getSaleReturnLineItemAdditionalPriceList();
      }
      return new ArrayList<SaleReturnLineItemAdditionalPrice>();
   }
}
