/*
 * Declares operations that fill manufacturer-coupon promotion model objects from loose values:
 * promotion, condition, rule, eligibility, combination, matching item and relation. Every method
 * returns void, so any result must land in the object passed as the target rather than come back
 * to the caller.
 */
package com.mimetec.pricing_engine.common.adhoc.mapper;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingManufacturerCouponRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;
import java.util.List;

public interface AdhocPromotionMapperService {
	
	/**
	 * The threshold arrives as a String next to its ThresholdType. The overall rebate percentage,
	 * item limit and overall rebate limit arrive as BigDecimal amounts, all aimed at the given
	 * eligibility.
	 */
	public void mapManufacturerCouponEligibilityCouponSpecificValues(final ManufacturerCouponPromotionConditionEligibilitySO eligibility, final String couponCode, final String couponName,  final ThresholdType thresholdType, final String thresholdValue, final BigDecimal overallRebatePercentage, final BigDecimal itemLimit, final BigDecimal overallRebateLimit);

	public void mapManufacturerCouponEligibilityDefaultValues(final Long id, final ManufacturerCouponPromotionConditionEligibilitySO eligibility);

	/**
	 * Groups the given list of eligibilities under one combination. The target is identified by
	 * the Long promotionConditionId and combinationId, and mixMatchCode is typed CombinationCode.
	 */
	public void mapCombinationEligibility(final Long promotionConditionId, final Long combinationId, final CombinationCode mixMatchCode, final List<PromotionConditionEligibilitySO> eligibilities, final CombinationPromotionConditionEligibilitySO combination);

	/**
	 * Pairs the same overall rebate flag and percentage types used by mapMatchingItemAttributes
	 * and mapManufacturerCouponEligibilityCouponSpecificValues.
	 */
	public void mapMixAndMatchRuleAttributes(final MixAndMatchPromotionConditionRuleSO rule, final MixAndMatchCombinationType combinationType, final ReductionMethodMixAndMatch overallRebateFlag, final BigDecimal overallRebatePercentage);

	/**
	 * Only this method and the promotion, condition and matching-item mappers take a Context.
	 */
	public void mapRuleDefaultValues(final Context context, final PromotionConditionRuleSO rule);

	public void mapSimpleDiscountRule(final ManufacturerCouponSO manufacturerCoupon, final RebatePromotionConditionRuleSO rule);

	/**
	 * promotionId is a primitive long, so unlike the Long ids elsewhere in this interface it can
	 * never be null.
	 */
	public void mapPromotionAttributes(final Context context, final PromotionSO promotion, long promotionId, final ManufacturerCouponSO manufacturerCoupon);

	public void mapPromotionConditionAttributes(final Context context, final PromotionSO promotion, final PromotionConditionSO promotionCondition);

	/**
	 * quantity is a BigDecimal, and combinationNumberId is a Long that the signature allows to be
	 * null.
	 */
	public void mapMatchingItemAttributes(final Context context, final MatchingItemSO matchingItem, final BigDecimal quantity, final ReductionMethodMixAndMatch overallRebateFlag, final Long combinationNumberId);
	
	/**
	 * All three identifiers here are Strings, while the other methods use Long ids.
	 */
	public void mapMatchingItemRelationAttributes(final String manufacturerCouponId, final String transactionId, final String merchandiseHierarchyGroupId, final MatchingManufacturerCouponRelationSO relation);
}
