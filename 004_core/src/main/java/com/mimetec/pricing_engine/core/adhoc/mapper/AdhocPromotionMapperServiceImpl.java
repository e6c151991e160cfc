/*
 * Fills promotion model objects in place so that a manufacturer coupon can be expressed as an ad
 * hoc promotion with a condition, rules, eligibilities and matching items. Each method only calls
 * setters on objects the caller passes in and returns nothing, so the caller creates the objects
 * and chooses which methods to run. Several methods draw a fresh number from the context's ad hoc
 * promotion ID counter, so each such call uses up one ID and the order of calls decides which
 * object gets which number. The promotion condition copies its description and internal promotion
 * ID from the promotion, so mapPromotionAttributes has to run on that promotion first.
 */
package com.mimetec.pricing_engine.core.adhoc.mapper;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.adhoc.mapper.AdhocPromotionMapperService;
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
import com.mimetec.pricing_engine.model.typecodes.promotion.AdjustmentMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.DiscountMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityStatusCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatchEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RoundingMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;
import java.util.List;

/**
 * Default Implementation of {@link AdhocPromotionMapperService}.
 */
public class AdhocPromotionMapperServiceImpl implements AdhocPromotionMapperService {

	/**
	 * Resolved once when the class loads and shared by both eligibility mappers, so coupon and
	 * combination eligibilities get the same active status value.
	 */
	private static final String ELIGIBILITY_STATUS_ACTIVE = EligibilityStatusCodeEnum.STATUS_CODE_ACTIVE.value();

	/**
	 * Written as the resolution of every promotion condition mapped here.
	 */
	private static final Long RESOLUTION = 0L;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mapManufacturerCouponEligibilityCouponSpecificValues(
			ManufacturerCouponPromotionConditionEligibilitySO eligibility, String companyCode,
			String familyCode, ThresholdType thresholdType, String uomCode, BigDecimal thresholdQuantity,
			BigDecimal thresholdAmount, BigDecimal limitAmount) {
		eligibility.setCompanyCode(companyCode);
		eligibility.setFamilyCode(familyCode);
		eligibility.setThresholdTypeCode(thresholdType);
		eligibility.setUnitOfMeasureCode(uomCode);
		eligibility.setThresholdQuantity(thresholdQuantity);
		// The limit quantity is taken from thresholdQuantity, not from its own argument, so the
		// two quantities always end up equal, while limitAmount comes from its own parameter.
		eligibility.setLimitQuantity(thresholdQuantity);
		eligibility.setThresholdAmount(thresholdAmount);
		eligibility.setLimitAmount(limitAmount);
	}	

	/**
	* {@inheritDoc}
	*/
	@Override
	public void mapManufacturerCouponEligibilityDefaultValues(Long rootEligibilityID, ManufacturerCouponPromotionConditionEligibilitySO eligibility) {
		eligibility.setRootEligibilityID(rootEligibilityID);
		// Sets only the type, status, root link and parse flag and leaves the thresholds alone, so
		// this method and the coupon-specific one together fill the eligibility fields shown here.
		eligibility.setTypeCode(EligibilityTypeEnum.MACP);
		eligibility.setStatusCode(ELIGIBILITY_STATUS_ACTIVE);
		eligibility.setParseEligibilityFlag(true);
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mapCombinationEligibility(Long rootEligibilityID, Long eligibilityID, CombinationCode combinationCode,
			List<PromotionConditionEligibilitySO> childEligibilities,
			CombinationPromotionConditionEligibilitySO combinationEligibility) {
		// The child list is handed to the setter as received, without any check for null or empty.
		combinationEligibility.setChildEligibilityList(childEligibilities);
		combinationEligibility.setCombinationCode(combinationCode);
		// Unlike the rule and matching item mappers, this method takes its internal ID from the
		// caller rather than from the context counter.
		combinationEligibility.setInternalEligibilityID(eligibilityID);
		combinationEligibility.setRootEligibilityID(rootEligibilityID);
		combinationEligibility.setStatusCode(ELIGIBILITY_STATUS_ACTIVE);
		combinationEligibility.setTypeCode(EligibilityTypeEnum.COMB);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mapMixAndMatchRuleAttributes(
			MixAndMatchPromotionConditionRuleSO rule,
			MixAndMatchCombinationType combination,
			ReductionMethodMixAndMatch reductionMethod,
			BigDecimal limitCount) {
		// A percent rebate picks items HIGHEST_FIRST and any other reduction method picks
		// LOWEST_FIRST; for example, REBATE_PERCENT gives HIGHEST_FIRST and REBATE_SINGLE gives
		// LOWEST_FIRST.
		ChooseItemMethod chooseItemMethod = ReductionMethodMixAndMatchEnum.REBATE_PERCENT.is(reductionMethod)
				? ChooseItemMethodEnum.HIGHEST_FIRST : ChooseItemMethodEnum.LOWEST_FIRST;
		rule.setChooseItemMethod(chooseItemMethod);
		rule.setCombinationCode(combination);
		rule.setLimitCount(limitCount);
		// Setting null clears any set price already on the rule object.
		rule.setNewSetPriceAmount(null);
		rule.setTypeCode(RuleTypeEnum.MM);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mapRuleDefaultValues(Context context, PromotionConditionRuleSO rule) {
		// One ID is drawn from the counter and used as both the numeric internal rule ID and the
		// string rule ID; for example, 57 becomes 57 and "57". Matching items link to the rule
		// only through a ruleID the caller passes on later.
		long ruleID = context.getNextAdHocPromotionID();
		// Read from configuration on each call, so every manufacturer coupon rule gets the same
		// tender type.
		String tenderTypeCode = context.getConfiguration().getManufacturerCouponPromotionTenderTypeCode();
		rule.setConsiderPreviousPromotionConditionFlag(true);
		rule.setDiscountMethodCode(DiscountMethodCodeEnum.MANUFACTURER_COUPON_TENDER.value());
		rule.setInternalRuleID(ruleID);
		rule.setRoundingMethodCode(RoundingMethodCodeEnum.COMMERCIAL_ROUNDING);
		rule.setRuleID(String.valueOf(ruleID));
		rule.setStatusCode("AC");
		rule.setTransactionControlBreakCode(RuleControlTypeEnum.PO);
		rule.setTenderTypeCode(tenderTypeCode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mapSimpleDiscountRule(ManufacturerCouponSO manufacturerCoupon, RebatePromotionConditionRuleSO rule) {
		// Builds a rebate that decreases the price by the coupon's save value as a total discount;
		// for example, a save value of 1.00 gives an amount of 1.00 with DISCOUNT_TOTAL. Percent
		// and new price are cleared so only the amount applies.
		rule.setTypeCode(RuleTypeEnum.RB);
		rule.setAdjustmentMethodCode(AdjustmentMethodCodeEnum.DECREASE);
		rule.setChooseItemMethod(ChooseItemMethodEnum.LOWEST_FIRST);
		rule.setNewPriceAmount(null);
		rule.setPriceModificationAmount(manufacturerCoupon.getSaveValue());
		rule.setPriceModificationMethodCode(PriceModificationMethodEnum.DISCOUNT_TOTAL);
		rule.setPriceModificationPercent(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mapPromotionAttributes(Context context, PromotionSO adhocPromotion, long promotionID, ManufacturerCouponSO manufacturerCoupon) {
		// Built from the offer code, for example "12345" gives "Manufacturer Coupon Discount
		// 12345", and reused for the customer, operator and receipt names.
		String promotionDescription = "Manufacturer Coupon Discount " + manufacturerCoupon.getOfferCode();
		// Needs the context to hold a transaction with a key; the business unit group is copied
		// from it.
		adhocPromotion.setBusinessUnitGroupID(context.getTransaction().getKey().getBusinessUnitGroupID());
		adhocPromotion.setCustomerDisplayName(promotionDescription);
		adhocPromotion.setDescription(promotionDescription);
		adhocPromotion.setInternalPromotionID(promotionID);
		adhocPromotion.setOperatorDisplayName(promotionDescription);
		adhocPromotion.setOrigin("03");
		// The promotion ID comes from the caller, not the counter; the internal and string IDs
		// hold the same number.
		adhocPromotion.setPromotionID(String.valueOf(promotionID));
		adhocPromotion.setReceiptPrinterName(promotionDescription);
	}

	@Override
	public void mapPromotionConditionAttributes(Context context, PromotionSO adhocPromotion,
			PromotionConditionSO promotionCondition) {
		// Takes the next value from the same counter as rules and matching items, so the condition
		// ID is distinct from IDs that counter has already issued.
		long conditionID = context.getNextAdHocPromotionID();
		// Read from configuration, so every manufacturer coupon condition gets the same sequence.
		long conditionSequence = context.getConfiguration().getManufacturerCouponPromotionSequence();
		promotionCondition.setConditionID(conditionID);
		promotionCondition.setResolution(RESOLUTION);
		promotionCondition.setSaleReturnTypeCode(SaleReturnTypeCodeEnum.SALES);
		promotionCondition.setSequence(conditionSequence);
		promotionCondition.setTypeCode("MACP");
		// Copied from the promotion at call time, so later changes to the promotion's description
		// are not picked up.
		promotionCondition.setDescription(adhocPromotion.getDescription());
		promotionCondition.setPromotionID(adhocPromotion.getInternalPromotionID());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mapMatchingItemAttributes(Context context, MatchingItemSO matchingItem, BigDecimal saveValue,
			ReductionMethodMixAndMatch reductionMethod, Long ruleID) {
		// At most one of amount and percent is set: a save value of 10 with REBATE_PERCENT gives
		// percent 10 and amount null. Any reduction method other than these two leaves both null.
		BigDecimal amount = ReductionMethodMixAndMatchEnum.REBATE_SINGLE.is(reductionMethod) ? saveValue : null;
		BigDecimal percent = ReductionMethodMixAndMatchEnum.REBATE_PERCENT.is(reductionMethod) ? saveValue : null;
		matchingItem.setAdjustmentMethodCode(AdjustmentMethodCodeEnum.DECREASE);
		// The matching item's own ID comes from the counter, while ruleID links it to a rule
		// mapped earlier.
		matchingItem.setMatchingItemID(context.getNextAdHocPromotionID());
		matchingItem.setPriceModificationAmount(amount);
		matchingItem.setPriceModificationPercent(percent);
		matchingItem.setReductionMethodCode(reductionMethod);
		matchingItem.setRequiredQuantity(null);
		matchingItem.setInternalRuleID(ruleID);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mapMatchingItemRelationAttributes(String companyCode, String familyCode, String uomCode,
			MatchingManufacturerCouponRelationSO matchingItemRelation) {
		matchingItemRelation.setCompanyCode(companyCode);
		matchingItemRelation.setFamilyCode(familyCode);
		matchingItemRelation.setUnitOfMeasureCode(uomCode);
	}

}
