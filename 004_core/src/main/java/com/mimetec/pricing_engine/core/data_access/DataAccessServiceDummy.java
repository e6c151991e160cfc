/*
 * Implements DataAccessService without any data store: each method ignores its context, IDs and
 * filters and returns a fixed answer. Single eligibility, promotion and typed rule lookups return
 * a new default object. List queries return an empty immutable list, and the child count is zero.
 * The rounding rule and generic rule lookups return null. No state is kept, so calls are
 * independent and may come in any order.
 */
package com.mimetec.pricing_engine.core.data_access;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.model.md.mhg.AssociatedMhgSO;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CustomerGroupPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.Get3Pay2PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionMhgFilterSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.rounding_rule.RoundingRuleDO;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.CombinationPromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ExternalActionPromotionConditionRuleDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.Get3Pay2PromotionConditionRuleDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.MixAndMatchPromotionConditionRuleDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.PromotionConditionEligibilityDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.PromotionDefaultSO;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.RebatePromotionConditionRuleDefaultSO;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DataAccessServiceDummy implements DataAccessService
{

    /**
     * A new default eligibility is created on every call, so two calls never share an instance;
     * eligibilityID is not read.
     */
    @Override
    public PromotionConditionEligibilitySO getEligibility(Context context, long eligibilityID)
    {
        return new PromotionConditionEligibilityDefaultSO();
    }

    /**
     * Zero children, which agrees with the empty list from
     * getChildEligibilitiesForParentEligibility.
     */
    @Override
    public int getChildEligibilitiesCount(Context context, long eligibilityID)
    {
        return 0;
    }
    
    /**
     * Collections.emptyList() is a shared immutable list; adding to the result throws
     * UnsupportedOperationException, so a caller that wants to collect into it must copy it first.
     */
    @Override
    public List<PromotionConditionEligibilitySO> getChildEligibilitiesForParentEligibility(Context context, long businessUnitGroupID,
            long parentInternalEligibilityID)
    {
        return Collections.emptyList();
    }

    /**
     * No item eligibilities are returned for any item set, empty or not, because itemsInfoSet is
     * never read.
     */
    @Override
    public List<ItemPromotionConditionEligibilitySO> getItemEligibilitiesByFilter(Context context, long businessUnitGroupID,
            Set<ItemInformation> itemsInfoSet)
    {
        return Collections.emptyList();
    }

    /**
     * The customer group ID and the sale/return filter are ignored, so no customer group ever
     * matches.
     */
    @Override
    public List<CustomerGroupPromotionConditionEligibilitySO> getCustomerGroupEligibilities(Context context, long businessUnitGroupID, String customerGroupID, List<SaleReturnTypeCode> saleReturnTypeENUMS)
    {
        return Collections.emptyList();
    }

    /**
     * No coupon number ever matches, whatever sale/return types are requested.
     */
    @Override
    public List<CouponPromotionConditionEligibilitySO> getCouponEligibilities(Context context, long businessUnitGroupID,
            String couponNumber, List<SaleReturnTypeCode> saleReturnTypeENUMS)
    {
        return Collections.emptyList();
    }

    /**
     * The merchandise-group filter on the item set is not applied; the result is always empty.
     */
    @Override
    public List<MHGPromotionConditionEligibilitySO> getMerchandiseGroupEligibilitiesByFilter(Context context, long businessUnitGroupID,
            Set<ItemInformation> itemsInfoSet)
    {
        return Collections.emptyList();
    }

    /**
     * Item number, unit of measure, MHG filters and sale/return types are all ignored.
     */
    @Override
    public List<MerchandiseSetPromotionConditionEligibilitySO> getMerchandiseSetEligibilities(Context context, long businessUnitGroupID,
            String itemNumber, String uomCode, Set<PromotionMhgFilterSO> promotionMhgFilterSet,
            List<SaleReturnTypeCode> saleReturnTypeENUMS)
    {
        return Collections.emptyList();
    }

    /**
     * A new default combination eligibility is built per call, independent of eligibilityID.
     */
    @Override
    public CombinationPromotionConditionEligibilitySO getCombinationEligibility(Context context, long eligibilityID)
    {
        return new CombinationPromotionConditionEligibilityDefaultSO();
    }

    /**
     * No basket-amount eligibilities exist for any business unit group or sale/return type.
     */
    @Override
    public List<MarketBasketAmountEligibilitySO> getMarketBasketAmountEligibilities(Context context, long businessUnitGroupID,
            List<SaleReturnTypeCode> saleReturnTypeENUMS)
    {
        return Collections.emptyList();
    }

    /**
     * A new PromotionDefaultSO is returned; neither businessUnitGroupID nor promotionID is set on
     * it here.
     */
    @Override
    public PromotionSO getPromotion(Context context, long businessUnitGroupID, long promotionID)
    {
        return new PromotionDefaultSO();
    }

    /**
     * No conditions are returned for any eligibility.
     */
    @Override
    public List<PromotionConditionSO> getPromotionConditions(Context context, long eligibilityID)
    {
        return Collections.emptyList();
    }

    /**
     * The item rule is typed as a rebate rule, so a new default rebate rule is returned whatever
     * ruleID is given.
     */
    @Override
    public RebatePromotionConditionRuleSO getItemRule(Context context, long ruleID)
    {
        return new RebatePromotionConditionRuleDefaultSO();
    }

    /**
     * A new default get-3-pay-2 rule is built per call; ruleID is not read.
     */
    @Override
    public Get3Pay2PromotionConditionRuleSO getGet3Pay2Rule(Context context, long ruleID)
    {
        return new Get3Pay2PromotionConditionRuleDefaultSO();
    }

    /**
     * The recursive flag and the qualifier do not change the result; no parent groups are ever
     * found.
     */
    @Override
    public List<AssociatedMhgSO> findAssociatedMhgByChildId(Context context, long businessUnitGroupID, String childMhgId,
            String merchandiseGroupIDQualifier, boolean recursive)
    {
        return Collections.emptyList();
    }

    @Override
    public MixAndMatchPromotionConditionRuleSO getMixAndMatchRule(Context context, long ruleID)
    {
        // A new default mix-and-match rule is returned on each call.
        return new MixAndMatchPromotionConditionRuleDefaultSO();
    }

    @Override
    public ExternalActionPromotionConditionRuleSO getExternalActionRule(Context context, long ruleID)
    {
        // A new default external-action rule is returned regardless of ruleID.
        return new ExternalActionPromotionConditionRuleDefaultSO();
    }

    /**
     * No matching items are returned, so a mix-and-match rule from getMixAndMatchRule has nothing
     * to match against.
     */
    @Override
    public List<MatchingItemSO> getMixAndMatchItems(Context context, long ruleID)
    {
        return Collections.emptyList();
    }

    /**
     * Returns null rather than a default object, unlike the rule getters above, so callers must
     * handle null.
     */
    @Override
    public RoundingRuleDO findRoundingRuleByKey(Context context, long businessUnitGroupID, Long roundingRuleID)
    {
        return null;
    }

	/**
	 * Trigger type and trigger value are ignored; no manual promotion eligibility is found.
	 */
	@Override
	public List<ManualPromotionConditionEligibilitySO> getManualPromotionEligibilities(Context context, long businessUnitGroupID,
			String triggerType, String triggerValue, List<SaleReturnTypeCode> saleReturnTypeENUMS) {
		return Collections.emptyList();
	}

	/**
	 * Returns null for every ruleID, even though the typed rule getters return default objects;
	 * callers must handle null.
	 */
	@Override
	public PromotionConditionRuleSO getRule(Context context, long ruleID) {
		return null;
	}

	/**
	 * No merchandise set IDs are returned for any item.
	 */
	@Override
	public List<Long> getMerchandiseSetIdsForItem(Context context, String itemID, String uomCode,
			Set<PromotionMhgFilterSO> promotionMhgFilterSet, List<SaleReturnTypeCode> saleReturnTypeENUMS) {
		return Collections.emptyList();
	}

    /**
     * The price-type codes and sale/return codes arrive as a Collection and a Set rather than
     * Lists; neither is read.
     */
    @Override
    public List<AdditionalPriceTypePromotionConditionEligibilitySO> getAdditionalPriceTypeEligibilities(Context context, long businessUnitGroupID, Collection<AdditionalPriceTypeCode> additionalPriceTypeCodes, Set<SaleReturnTypeCode> saleReturnTypeCodes) {
        return Collections.emptyList();
    }
}
