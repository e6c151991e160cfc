/*
 * Declares the read operations the pricing engine uses to load promotion data: promotions and
 * their conditions, eligibilities of many kinds, condition rules, mix-and-match items, associated
 * merchandise hierarchy groups and rounding rules. Every method takes a Context first, then
 * numeric keys and optional filter values such as item information, codes and sale/return type
 * codes. Eligibilities form a parent/child tree: a caller loads one by id, counts its children and
 * then fetches them for a given promotion condition. Which backing store answers the calls is left
 * to the implementing class.
 */
package com.mimetec.pricing_engine.common.data_access;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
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

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Data Access facade.
 */
public interface DataAccessService {

    /**
     * Returns the shared PromotionConditionEligibilitySO type, so a caller that needs
     * kind-specific fields must check the concrete class; getCombinationEligibility returns its
     * own type directly.
     */
    PromotionConditionEligibilitySO getEligibility(Context context, long eligibilityId);

    /**
     * Gives only a count, which lets a caller test for children without loading the list from the
     * next method.
     */
    int getChildEligibilitiesCount(Context context, long parentEligibilityId);

    /**
     * Both ids are needed: the child lookup is scoped to one promotion condition as well as to one
     * parent eligibility.
     */
    List<PromotionConditionEligibilitySO> getChildEligibilitiesForParentEligibility(Context context, long promotionConditionId, long parentEligibilityId);

    /**
     * Item and merchandise group eligibilities are filtered by a set of item information values
     * rather than by single codes, so one call can cover several basket items.
     */
    List<ItemPromotionConditionEligibilitySO> getItemEligibilitiesByFilter(Context context, long promotionConditionId, Set<ItemInformation> posItemInfos);

    List<CustomerGroupPromotionConditionEligibilitySO> getCustomerGroupEligibilities(Context context, long promotionConditionId, String customerGroupCode, List<SaleReturnTypeCode> saleReturnTypeCodes);

    List<CouponPromotionConditionEligibilitySO> getCouponEligibilities(Context context, long promotionConditionId, String couponCode, List<SaleReturnTypeCode> saleReturnTypeCodes);

    List<MHGPromotionConditionEligibilitySO> getMerchandiseGroupEligibilitiesByFilter(Context context, long promotionConditionId, Set<ItemInformation> posItemInfos);

    /**
     * The MHG filters arrive as a Set, while the sale/return codes arrive as a List.
     */
    List<MerchandiseSetPromotionConditionEligibilitySO> getMerchandiseSetEligibilities(Context context, long promotionConditionId, String mhgCode, String mhsCode, Set<PromotionMhgFilterSO> mhgFilters, List<SaleReturnTypeCode> saleReturnTypeCodes);

    CombinationPromotionConditionEligibilitySO getCombinationEligibility(Context context, long eligibilityId);

    List<MarketBasketAmountEligibilitySO> getMarketBasketAmountEligibilities(Context context, long promotionConditionId, List<SaleReturnTypeCode> saleReturnTypeCodes);

    /**
     * Unlike the sibling methods, this one takes the sale/return codes as a Set and the price type
     * codes as any Collection, so callers holding Lists can pass them for the second argument but
     * not for the third.
     */
    List<AdditionalPriceTypePromotionConditionEligibilitySO> getAdditionalPriceTypeEligibilities(Context context, long promotionConditionId, Collection<AdditionalPriceTypeCode> additionalPriceTypeCodes, Set<SaleReturnTypeCode> saleReturnTypeCodes);

    /**
     * Needs both the promotion key and its valid-reference key; getPromotionConditions below is
     * keyed by the valid-reference key alone.
     */
    PromotionSO getPromotion(Context context, long promotionReferenceKey, long promotionValidReferenceKey);

    List<PromotionConditionSO> getPromotionConditions(Context context, long promotionValidReferenceKey);

    /**
     * Each rule getter here returns its own rule type for a rule id; getRule further down returns
     * the shared PromotionConditionRuleSO type for the same kind of id.
     */
    RebatePromotionConditionRuleSO getItemRule(Context context, long ruleId);

    Get3Pay2PromotionConditionRuleSO getGet3Pay2Rule(Context context, long ruleId);

    /**
     * The onlyActive flag narrows the result; parentGK is a String while the other keys here are
     * primitive longs.
     */
    List<AssociatedMhgSO> findAssociatedMhgByChildId(Context context, long promotionValidReferenceKey, String referenceType, String parentGK, boolean onlyActive);

    MixAndMatchPromotionConditionRuleSO getMixAndMatchRule(Context context, long ruleId);

    ExternalActionPromotionConditionRuleSO getExternalActionRule(Context context, long ruleId);

    List<MatchingItemSO> getMixAndMatchItems(Context context, long ruleId);

    /**
     * childRuleKey is a boxed Long, so unlike referenceKey it can be passed as null.
     */
    RoundingRuleDO findRoundingRuleByKey(Context context, long referenceKey, Long childRuleKey);

    List<ManualPromotionConditionEligibilitySO> getManualPromotionEligibilities(Context context, long promotionConditionId, String mhgCode, String mhsCode, List<SaleReturnTypeCode> saleReturnTypeCodes);

    PromotionConditionRuleSO getRule(Context context, long ruleId);

    /**
     * Returns bare ids rather than merchandise set objects, taking an item number plus the same
     * MHG filters and sale/return codes used by getMerchandiseSetEligibilities.
     */
    List<Long> getMerchandiseSetIdsForItem(Context context, String number, String mhgCode, Set<PromotionMhgFilterSO> mhgFilters, List<SaleReturnTypeCode> promotableSaleReturnTypeCodes);
}
