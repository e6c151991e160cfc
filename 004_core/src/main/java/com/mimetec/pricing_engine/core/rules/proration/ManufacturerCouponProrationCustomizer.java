/*
 * Splits a mix-and-match rebate across line items when a manufacturer coupon applies, so that the
 * prorated shares add up to the coupon's save value. supports limits it to partial results that
 * hold a simple MACP eligibility and to matching items that use the REBATE_SINGLE reduction
 * method. getProrationItems returns every line item summary of the partial result, and
 * calculateRebateShare then works out the share for one line item at a time. Shares already
 * prorated for the same matching item are read from each item's interval values. When the current
 * share is the last one allowed, it takes the rounding difference to the coupon value.
 */
package com.mimetec.pricing_engine.core.rules.proration;

import com.mimetec.pricing_engine.api.PricingEngineAPIFactory;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.price_modification.PriceCalculationResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.rules.MixAndMatchProrationCustomizer;
import com.mimetec.pricing_engine.api.rules.MixAndMatchResult;
import com.mimetec.pricing_engine.api.rules.RebateShareResult;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatchEnum;

import java.math.BigDecimal;
import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

@Order(1000)
public class ManufacturerCouponProrationCustomizer implements MixAndMatchProrationCustomizer {

    /**
     * Used only to create the RebateShareResult that calculateRebateShare returns.
     */
    private PricingEngineAPIFactory objectFactory;

    public ManufacturerCouponProrationCustomizer(PricingEngineAPIFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    /**
     * Applies only when both arguments are non-null, the partial result has at least one
     * eligibility under the simple MACP key, and the matching item's reduction method is
     * REBATE_SINGLE.
     */
    @Override
    public boolean supports(PartialResult<PositionSummaryResult> partialResult, MatchingItemSO matchingItem) {
        return matchingItem != null
                && partialResult != null && CollectionUtils.isNotEmpty(partialResult.getEligibilityListFor(new EligibilityMixedKeyImpl(EligibilityTypeClassifier.SIMPLE, EligibilityTypeEnum.MACP), false))
                && ReductionMethodMixAndMatchEnum.REBATE_SINGLE.is(matchingItem.getReductionMethodCode());
    }

    /**
     * No filtering is done here: every line item summary of the partial result takes part in
     * proration, so the loop in calculateRebateShare sees all of them.
     */
    @Override
    public Collection<LineItemSummaryResult> getProrationItems(Context context, PartialResult<PositionSummaryResult> partialResult, MatchingItemSO matchingItem) {
        return partialResult.getLineItemSummaryResultBucket();
    }

    @Override
    public RebateShareResult calculateRebateShare(Context context, Bucket<LineItemSummaryResult> prorationItems, MatchingItemSO matchingItem, LineItemSummaryResult currentResult, PriceCalculationResult calculationResult) {
        // Created before the checks so that every early exit returns an empty share instead of
        // null.
        RebateShareResult result = objectFactory.createRebateShareResult();
        if (context == null || matchingItem == null || currentResult == null || calculationResult == null) {
            return result;
        }
        LineItemSummaryResult matchingItemUsedForCalculation = calculationResult.getCalculatedLineItemSummaryResult();
        Long ruleID = matchingItem.getInternalRuleID();
        PromotionConditionRuleSO rule = context.getPromotionConditionContext().getPromotionConditionRuleMapByID().get(ruleID);

        // Only the line item the price calculation was made for receives a share, and only a
        // mix-and-match rule carries the combination code and limit count used further down.
        if (CollectionUtils.isEmpty(prorationItems) || !currentResult.getLineItem().getKey().equals(matchingItemUsedForCalculation.getLineItem().getKey())
                || !(rule instanceof MixAndMatchPromotionConditionRuleSO)) {
            return result;
        }

        MixAndMatchPromotionConditionRuleSO mixAndMatchRule = (MixAndMatchPromotionConditionRuleSO) rule;

        // Starts from the current amount and then adds every rebate already prorated for this
        // matching item, giving the total that would be assigned if this share were taken in full.
        BigDecimal totalAssignedRebate = calculationResult.getAmountResult();

        int matchingNormalizedItemAlreadyProratedCount = 0;
        // An item that has interval values for this matching item already holds a share, so the
        // count tells how many shares were given out before this one.
        for (LineItemSummaryResult matchingLineItemSummaryResult : prorationItems) {
            MixAndMatchResult mixAndMatchResult = matchingLineItemSummaryResult.getMixAndMatchResult();
            LineItemSummaryValues lineItemSummaryIntervalResult = mixAndMatchResult.getMatchingItemIntervalValues().get(matchingItem);
            if (lineItemSummaryIntervalResult != null) {
                totalAssignedRebate = NumberUtils.add(totalAssignedRebate, lineItemSummaryIntervalResult.getRebateAmount());
                matchingNormalizedItemAlreadyProratedCount++;
            }
        }

        // The plus one counts the current share: with a limit of 3 and two items already prorated,
        // 2 + 1 = 3, so this is the last share. Example: a save value of 5.00 with prior rebates
        // of 1.67 and 1.67 and a current amount of 1.67 gives a total of 5.01, a difference of
        // 0.01 and a share of 1.66, so the shares sum to 5.00.
        if (isMatchingItemLimitReached(mixAndMatchRule, matchingItem, matchingNormalizedItemAlreadyProratedCount + 1)) {
            //prüfen ob ein Manufacturers Coupon für die aktuelle Condition dieses Matching Items existert
            ManufacturerCouponSO macp = findManufacturerCouponForCondition(context, ruleID);
            BigDecimal difference = calculateDifferenceFromTotalDiscountAmount(totalAssignedRebate, macp.getSaveValue());
            result.setRebateShare(NumberUtils.subtract(calculationResult.getAmountResult(), difference));
            // Both branches report the calculated item's actual trigger quantity as the share
            // quantity; only the amount differs.
            result.setShareQuantity(matchingItemUsedForCalculation.getConditionValues().getActualTriggerQuantity());
        } else {
            // Not the last share, so the amount is taken as calculated and any rounding is left
            // for the last one.
            result.setRebateShare(calculationResult.getAmountResult());
            result.setShareQuantity(matchingItemUsedForCalculation.getConditionValues().getActualTriggerQuantity());
        }

        return result;
    }

    /**
     * Returns the total minus the save value, or zero when the two compare equal; a total above
     * the save value gives a positive difference that shrinks the last share, and a total below it
     * gives a negative difference that grows it.
     */
    protected BigDecimal calculateDifferenceFromTotalDiscountAmount(BigDecimal totalAssignedRebate, BigDecimal saveValue) {
        BigDecimal difference = NumberUtils.ZERO;
        if (NumberUtils.compareBD(saveValue, totalAssignedRebate) != 0) {
            difference = NumberUtils.subtract(totalAssignedRebate, saveValue);
        }
        return difference;
    }

    /**
     * Finds the ad hoc promotion whose first condition carries the rule ID and looks up the coupon
     * by that promotion's ID. If several match, the last one iterated wins; if none match, the
     * lookup uses a null key.
     */
    protected ManufacturerCouponSO findManufacturerCouponForCondition(Context context, Long ruleID) {
        Long promotionID = null;
        //finde ad hoc promotion
        for (PromotionSO adHocPromotion : context.getPromotionConditionContext().getAdhocPromotionsByPromotionID().values()) {
            if (ruleID.equals(adHocPromotion.getConditionList().get(0).getInternalRuleID())) {
                promotionID = adHocPromotion.getInternalPromotionID();
            }
        }
        return context.getPromotionConditionContext().getManufacturerCouponByAdhocPromotionID().get(promotionID);
    }

    /**
     * XO and OR combinations take their limit from the rule's limit count, and every other
     * combination takes it from the matching item's required quantity. BigDecimal compareTo
     * ignores scale, so a limit of 3.00 equals a count of 3. Only exact equality counts as
     * reached.
     */
    protected boolean isMatchingItemLimitReached(MixAndMatchPromotionConditionRuleSO mixAndMatchRule, MatchingItemSO matchingItem, int usedMatchingNormalizedItemsInInterval) {
        MixAndMatchCombinationType combinationCode = mixAndMatchRule.getCombinationCode();
        BigDecimal limitCount;
        if (MixAndMatchCombinationTypeEnum.XO.is(combinationCode) || MixAndMatchCombinationTypeEnum.OR.is(combinationCode)) {
            limitCount = mixAndMatchRule.getLimitCount();
        } else {
            limitCount = matchingItem.getRequiredQuantity();
        }
        return limitCount.compareTo(NumberUtils.toBigDecimal(usedMatchingNormalizedItemsInInterval)) == 0;
    }

}
