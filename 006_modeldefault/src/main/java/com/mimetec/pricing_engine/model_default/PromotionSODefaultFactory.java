/*
 * Builds default implementations of the promotion model objects for the promotion factory
 * interface, so callers get concrete classes without naming them. Each create method makes a new
 * instance. For condition, rule and eligibility objects it presets fields with fixed defaults
 * before returning; the other objects come back exactly as their constructors leave them. All six
 * rule creators share one set of rule defaults, and every eligibility creator sets the negation
 * flag false. The only state is the pair of limit values, which five eligibility creators copy by
 * reference into each new object; their setters change what later calls hand out, not what earlier
 * calls returned.
 */
package com.mimetec.pricing_engine.model_default;

import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CustomerGroupPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CustomerPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionParameterSO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionTextSO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalTriggerValuePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.Get3Pay2PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingManufacturerCouponRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingMhgRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PositionTypePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionMhgFilterSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.WorkerDiscountGroupPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.AdjustmentMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.AmendmentTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCodeEnum;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.AdditionalPriceTypePromotionConditionRuleDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.CombinationPromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.CouponPromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.CustomerGroupPromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.CustomerPromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ExternalActionParameterDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ExternalActionPromotionConditionRuleDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ExternalActionTextDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ExternalTriggerValuePromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.Get3Pay2PromotionConditionRuleDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ItemPromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.MHGPromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ManualPromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ManufacturerCouponDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ManufacturerCouponPromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ManufacturerCouponQualifyingPurchaseDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.MarketBasketAmountEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.MatchingItemDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.MatchingItemRelationDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.MatchingManufacturerCouponRelationDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.MatchingMhgRelationDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.MerchandiseSetDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.MerchandiseSetPromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.MerchandiseSetRelationDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.MixAndMatchPromotionConditionRuleDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.PositionTypePromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.PromotionConditionDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.PromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.PromotionConditionRuleDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.PromotionDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.PromotionMhgFilterDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.RebatePromotionConditionRuleDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.WorkerDiscountGroupPromotionConditionEligibilityDefaultSO;

import java.math.BigDecimal;

/**
 * Factory for promotions SO objects default implementation.
 */
public class PromotionSODefaultFactory implements IPromotionSOFactory {
    /**
     * Upper quantity limit given to new eligibility objects. BigDecimal.valueOf(double) goes
     * through Double.toString, so 999_999.0 becomes 999999.0 with scale 1; it compares equal to
     * 999999 with compareTo but not with equals.
     */
    private BigDecimal limitQuantity = BigDecimal.valueOf(999_999.0);
    /**
     * Upper amount limit, built the same way as limitQuantity, so it is also 999999.0 at scale 1.
     * BigDecimal is immutable, so giving the same reference to many objects cannot let one object
     * alter the value another holds.
     */
    private BigDecimal limitAmount = BigDecimal.valueOf(999_999.0);

    /**
     * A new PromotionDefaultSO; this factory presets nothing on it.
     */
    @Override
    public PromotionSO createPromotionSO() {
        return new PromotionDefaultSO();
    }

    @Override
    public PromotionConditionSO createPromotionConditionSO() {
        // Each call gets its own condition object, so a caller may change these defaults without
        // affecting other conditions.
        PromotionConditionSO domainObject = new PromotionConditionDefaultSO();
        domainObject.setNotShowingFlag(false);
        // The sale/return and amendment codes start at SALES_RETURNS and SALES_AMENDMENTS, and the
        // not-showing and exclusive flags start false, so a condition that sets nothing else
        // carries these values.
        domainObject.setSaleReturnTypeCode(SaleReturnTypeCodeEnum.SALES_RETURNS);
        domainObject.setAmendmentTypeCode(AmendmentTypeCodeEnum.SALES_AMENDMENTS);
        domainObject.setExclusiveFlag(false);
        return domainObject;
    }

    @Override
    public PromotionConditionRuleSO createPromotionConditionRuleSO() {
        // The local is typed as the concrete PromotionConditionRuleDefaultSO rather than an
        // interface, unlike the other rule creators.
        PromotionConditionRuleDefaultSO domainObject = new PromotionConditionRuleDefaultSO();
        // These six assignments are the shared rule defaults: bonus points false, decimal places
        // count 2, round destination value 1, and the prohibit, no-effect and consider-previous
        // flags false. The Rebate, Get3Pay2, MixAndMatch, ExternalAction and AdditionalPriceType
        // creators repeat them line for line, so changing one default means editing all six
        // methods to keep the rule types consistent.
        domainObject.setBonusPointsFlag(false);
        domainObject.setDecimalPlacesCount(2);
        domainObject.setRoundDestinationValue(1);
        domainObject.setProhibitTransactionRelatedPromotionConditionFlag(false);
        domainObject.setNoEffectOnSubsequentPromotionConditionFlag(false);
        domainObject.setConsiderPreviousPromotionConditionFlag(false);
        return domainObject;
    }

    @Override
    public MatchingItemSO createMatchingItemSO() {
        // A new MatchingItemDefaultSO with nothing preset here.
        return new MatchingItemDefaultSO();
    }

    @Override
    public PromotionConditionEligibilitySO createPromotionConditionEligibilitySO() {
        // Negation starts false here and in every other eligibility creator of this class, so a
        // caller must set the flag explicitly to get true.
        PromotionConditionEligibilitySO domainObject = new PromotionConditionEligibilityDefaultSO();
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public CombinationPromotionConditionEligibilitySO createCombinationPromotionConditionEligibilitySO() {
        // Combination eligibility presets the most limit-related fields of any eligibility here.
        CombinationPromotionConditionEligibilitySO domainObject = new CombinationPromotionConditionEligibilityDefaultSO();
        // Thresholds and intervals for quantity and amount start at BigDecimal.valueOf(0.0), which
        // is 0.0 with scale 1, while the limits take the factory's current limitQuantity and
        // limitAmount, 999999.0 each unless the setters replaced them.
        domainObject.setThresholdQuantity(BigDecimal.valueOf(0.0));
        domainObject.setThresholdAmount(BigDecimal.valueOf(0.0));
        domainObject.setIntervalQuantity(BigDecimal.valueOf(0.0));
        domainObject.setIntervalAmount(BigDecimal.valueOf(0.0));
        domainObject.setLimitQuantity(limitQuantity);
        domainObject.setLimitAmount(limitAmount);
        // Combination and MHG eligibilities are the only ones here that also get the single-item
        // threshold flag, set false.
        domainObject.setThresholdForSingleItemFlag(false);
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public ItemPromotionConditionEligibilitySO createItemPromotionConditionEligibilitySO() {
        // Item eligibility takes only the shared limits and negation false; no threshold or
        // interval is set by this factory.
        ItemPromotionConditionEligibilitySO domainObject = new ItemPromotionConditionEligibilityDefaultSO();
        domainObject.setLimitQuantity(limitQuantity);
        domainObject.setLimitAmount(limitAmount);
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public MHGPromotionConditionEligibilitySO createMHGPromotionConditionEligibilitySO() {
        // Same limit and flag presets as the combination eligibility, without its zero thresholds
        // and intervals.
        MHGPromotionConditionEligibilitySO domainObject = new MHGPromotionConditionEligibilityDefaultSO();
        domainObject.setLimitQuantity(limitQuantity);
        domainObject.setLimitAmount(limitAmount);
        domainObject.setThresholdForSingleItemFlag(false);
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public MerchandiseSetPromotionConditionEligibilitySO createMerchandiseSetPromotionConditionEligibilitySO() {
        // Identical presets to the item eligibility: the shared limits and negation false.
        MerchandiseSetPromotionConditionEligibilitySO domainObject = new MerchandiseSetPromotionConditionEligibilityDefaultSO();
        domainObject.setLimitQuantity(limitQuantity);
        domainObject.setLimitAmount(limitAmount);
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public RebatePromotionConditionRuleSO createRebatePromotionConditionRuleSO() {
        // Rebate rules differ from the base rule defaults only by the adjustment method, which
        // starts at DECREASE; the other six assignments match createPromotionConditionRuleSO.
        RebatePromotionConditionRuleSO domainObject = new RebatePromotionConditionRuleDefaultSO();
        domainObject.setAdjustmentMethodCode(AdjustmentMethodCodeEnum.DECREASE);
        domainObject.setBonusPointsFlag(false);
        domainObject.setDecimalPlacesCount(2);
        domainObject.setRoundDestinationValue(1);
        domainObject.setProhibitTransactionRelatedPromotionConditionFlag(false);
        domainObject.setNoEffectOnSubsequentPromotionConditionFlag(false);
        domainObject.setConsiderPreviousPromotionConditionFlag(false);
        return domainObject;
    }

    @Override
    public Get3Pay2PromotionConditionRuleSO createGet3Pay2PromotionConditionRuleSO() {
        // Same six rule defaults as createPromotionConditionRuleSO, with no type-specific field
        // preset.
        Get3Pay2PromotionConditionRuleSO domainObject = new Get3Pay2PromotionConditionRuleDefaultSO();
        domainObject.setBonusPointsFlag(false);
        domainObject.setDecimalPlacesCount(2);
        domainObject.setRoundDestinationValue(1);
        domainObject.setProhibitTransactionRelatedPromotionConditionFlag(false);
        domainObject.setNoEffectOnSubsequentPromotionConditionFlag(false);
        domainObject.setConsiderPreviousPromotionConditionFlag(false);
        return domainObject;
    }

    @Override
    public MixAndMatchPromotionConditionRuleSO createMixAndMatchPromotionConditionRuleSO() {
        MixAndMatchPromotionConditionRuleSO domainObject = new MixAndMatchPromotionConditionRuleDefaultSO();
        // Limit count starts at 0.0 (scale 1) and the combination code at OR; these are the only
        // mix-and-match specific presets before the shared rule defaults.
        domainObject.setLimitCount(BigDecimal.valueOf(0.0));
        domainObject.setCombinationCode(MixAndMatchCombinationTypeEnum.OR);
        domainObject.setBonusPointsFlag(false);
        domainObject.setDecimalPlacesCount(2);
        domainObject.setRoundDestinationValue(1);
        domainObject.setProhibitTransactionRelatedPromotionConditionFlag(false);
        domainObject.setNoEffectOnSubsequentPromotionConditionFlag(false);
        domainObject.setConsiderPreviousPromotionConditionFlag(false);
        return domainObject;
    }

    @Override
    public ExternalActionPromotionConditionRuleSO createExternalActionPromotionConditionRuleSO() {
        // Only the shared rule defaults; no type-specific field is preset.
        ExternalActionPromotionConditionRuleSO domainObject = new ExternalActionPromotionConditionRuleDefaultSO();
        domainObject.setBonusPointsFlag(false);
        domainObject.setDecimalPlacesCount(2);
        domainObject.setRoundDestinationValue(1);
        domainObject.setProhibitTransactionRelatedPromotionConditionFlag(false);
        domainObject.setNoEffectOnSubsequentPromotionConditionFlag(false);
        domainObject.setConsiderPreviousPromotionConditionFlag(false);
        return domainObject;
    }

    @Override
    public CouponPromotionConditionEligibilitySO createCouponPromotionConditionEligibilitySO() {
        // Coupon, customer group and market basket amount eligibilities get nothing but negation
        // false, and none of them receives the shared limits.
        CouponPromotionConditionEligibilitySO domainObject = new CouponPromotionConditionEligibilityDefaultSO();
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public CustomerGroupPromotionConditionEligibilitySO createCustomerGroupPromotionConditionEligibilitySO() {
        CustomerGroupPromotionConditionEligibilitySO domainObject = new CustomerGroupPromotionConditionEligibilityDefaultSO();
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public MarketBasketAmountEligibilitySO createMarketBasketAmountEligibilitySO() {
        // No limit or threshold is preset on the market basket eligibility; only negation is set.
        MarketBasketAmountEligibilitySO domainObject = new MarketBasketAmountEligibilityDefaultSO();
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public PromotionMhgFilterSO createPromotionMhgFilterSO() {
        // The filter, merchandise set, relation and external action text and parameter objects
        // returned from here down to createMatchingItemRelationSO come straight from their
        // constructors, with no field set by this factory.
        return new PromotionMhgFilterDefaultSO();
    }

    @Override
    public MerchandiseSetSO createMerchandiseSetSO() {
        return new MerchandiseSetDefaultSO();
    }

    @Override
    public MerchandiseSetRelationSO createMerchandiseSetRelationSO() {
        return new MerchandiseSetRelationDefaultSO();
    }

    @Override
    public ExternalActionTextSO createExternalActionTextSO() {
        return new ExternalActionTextDefaultSO();
    }

    @Override
    public ExternalActionParameterSO createExternalActionParameterSO() {
        return new ExternalActionParameterDefaultSO();
    }

    @Override
    public MatchingItemRelationSO createMatchingItemRelationSO() {
        return new MatchingItemRelationDefaultSO();
    }

    @Override
    public MatchingMhgRelationSO createMatchingMhgRelationSO() {
        // The MHG qualifier starts as the literal "MAIN"; this is the only matching relation this
        // class presets, as item and manufacturer coupon relations get no field set here.
        MatchingMhgRelationSO domainObject = new MatchingMhgRelationDefaultSO();
        domainObject.setMhgQualifier("MAIN");
        return domainObject;
    }

    @Override
    public WorkerDiscountGroupPromotionConditionEligibilitySO createWorkerDiscountGroupPromotionConditionEligibilitySO() {
        WorkerDiscountGroupPromotionConditionEligibilitySO domainObject = new WorkerDiscountGroupPromotionConditionEligibilityDefaultSO();
        // Employee discount group ID starts at 0L rather than null, so the object holds a numeric
        // ID even before a caller sets one.
        domainObject.setEmployeeDiscountGroupID(0L);
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public CustomerPromotionConditionEligibilitySO createCustomerPromotionConditionEligibilitySO() {
        // Customer and position type eligibilities, like the coupon one, get only negation false.
        CustomerPromotionConditionEligibilitySO domainObject = new CustomerPromotionConditionEligibilityDefaultSO();
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public PositionTypePromotionConditionEligibilitySO createPositionTypePromotionConditionEligibilitySO() {
        PositionTypePromotionConditionEligibilitySO domainObject = new PositionTypePromotionConditionEligibilityDefaultSO();
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public ManualPromotionConditionEligibilitySO createManualPromotionConditionEligibilitySO() {
        ManualPromotionConditionEligibilitySO domainObject = new ManualPromotionConditionEligibilityDefaultSO();
        // Manual eligibility presets trigger type "00" and trigger value "0" as strings,
        // threshold, interval and limit values all 0.0 at scale 1, and user action required and
        // negation false. Its limit is zero rather than the factory's limit fields, so
        // setLimitQuantity and setLimitAmount do not affect it.
        domainObject.setTriggerType("00");
        domainObject.setTriggerValue("0");
        domainObject.setThresholdValue(BigDecimal.valueOf(0.0));
        domainObject.setIntervalValue(BigDecimal.valueOf(0.0));
        domainObject.setLimitValue(BigDecimal.valueOf(0.0));
        domainObject.setUserActionRequiredFlag(false);
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public ExternalTriggerValuePromotionConditionEligibilitySO createExternalTriggerValuePromotionConditionEligibilitySO() {
        ExternalTriggerValuePromotionConditionEligibilitySO domainObject;
        // Declaration and assignment sit on separate lines, but the result matches the other
        // creators: a new instance with only negation set false.
        domainObject = new ExternalTriggerValuePromotionConditionEligibilityDefaultSO();
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public AdditionalPriceTypePromotionConditionRuleSO createAdditionalPriceTypePromotionConditionRuleSO() {
        // AdditionalPriceType rules receive the shared rule defaults with no type-specific preset.
        AdditionalPriceTypePromotionConditionRuleSO domainObject = new AdditionalPriceTypePromotionConditionRuleDefaultSO();
        domainObject.setBonusPointsFlag(false);
        domainObject.setDecimalPlacesCount(2);
        domainObject.setRoundDestinationValue(1);
        domainObject.setProhibitTransactionRelatedPromotionConditionFlag(false);
        domainObject.setNoEffectOnSubsequentPromotionConditionFlag(false);
        domainObject.setConsiderPreviousPromotionConditionFlag(false);
        return domainObject;
    }

    @Override
    public ManufacturerCouponSO createManufacturerCouponSO() {
        // Manufacturer coupon and its qualifying purchase are returned with nothing preset by this
        // factory.
        return new ManufacturerCouponDefaultSO();
    }

    @Override
    public ManufacturerCouponQualifyingPurchaseSO createManufacturerCouponQualifyingPurchaseSO() {
        return new ManufacturerCouponQualifyingPurchaseDefaultSO();
    }

    @Override
    public ManufacturerCouponPromotionConditionEligibilitySO createManufacturerCouponPromotionConditionEligibilitySO() {
        // The fifth creator to copy the shared limits, so it follows setLimitQuantity and
        // setLimitAmount like the combination, item, MHG and merchandise set eligibilities.
        ManufacturerCouponPromotionConditionEligibilitySO domainObject = new ManufacturerCouponPromotionConditionEligibilityDefaultSO();
        domainObject.setLimitQuantity(limitQuantity);
        domainObject.setLimitAmount(limitAmount);
        domainObject.setNegationFlag(false);
        return domainObject;
    }

    @Override
    public MatchingManufacturerCouponRelationSO createMatchingManufacturerCouponRelationSO() {
        // Returns the relation as its constructor leaves it.
        return new MatchingManufacturerCouponRelationDefaultSO();
    }

    /**
     * Returns the reference that new eligibility objects will receive; since BigDecimal is
     * immutable, handing it out cannot change the factory's state.
     */
    public BigDecimal getLimitQuantity() {
        return limitQuantity;
    }

    /**
     * Replaces the quantity limit for objects created after this call; objects already returned
     * keep the old reference. No null or range check is made, so a null here is passed unchanged
     * to every later eligibility that copies it.
     */
    public void setLimitQuantity(BigDecimal limitQuantity) {
        this.limitQuantity = limitQuantity;
    }

    /**
     * Same as getLimitQuantity, for the amount limit.
     */
    public BigDecimal getLimitAmount() {
        return limitAmount;
    }

    /**
     * Like setLimitQuantity, this affects only later create calls and stores any value, null
     * included, as given. For example, after setLimitAmount(BigDecimal.valueOf(500)) a new item
     * eligibility gets 500, while one made before keeps 999999.0.
     */
    public void setLimitAmount(BigDecimal limitAmount) {
        this.limitAmount = limitAmount;
    }
}
