/*
 * Groups the Guava caches for promotion master data behind one accessor interface, with one getter
 * per cache, each typed by a dedicated key class and the model object or list it holds. Callers
 * take a cache and read or fill it through the Guava Cache API, so whatever one caller puts into a
 * returned cache object is visible to later readers of that same object. Several caches share a
 * key type: EligibilityIdKey indexes three caches and RuleKey indexes six, so one key value can
 * look up related data in each of them.
 */
package com.mimetec.pricing_engine.api.context;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.key.AdditionalPriceTypeEligibilityKey;
import com.mimetec.pricing_engine.api.key.AssociatedMhgKey;
import com.mimetec.pricing_engine.api.key.CouponEligibilityKey;
import com.mimetec.pricing_engine.api.key.CustomerGroupEligibilityKey;
import com.mimetec.pricing_engine.api.key.EligibilityIdKey;
import com.mimetec.pricing_engine.api.key.EligibilityItemInfoKey;
import com.mimetec.pricing_engine.api.key.MHGEligibilityKey;
import com.mimetec.pricing_engine.api.key.MHGEligibilityMhgItemInfoKey;
import com.mimetec.pricing_engine.api.key.ManualTriggerEligibilityKey;
import com.mimetec.pricing_engine.api.key.MarketBasketAmountEligibilityKey;
import com.mimetec.pricing_engine.api.key.MerchandiseSetEligibilityKey;
import com.mimetec.pricing_engine.api.key.MerchandiseSetIDsByItemKey;
import com.mimetec.pricing_engine.api.key.MhgIdKey;
import com.mimetec.pricing_engine.api.key.PromotionConditionEligibilityInfoKey;
import com.mimetec.pricing_engine.api.key.PromotionConditionKey;
import com.mimetec.pricing_engine.api.key.PromotionKey;
import com.mimetec.pricing_engine.api.key.PromotionRoundingRuleKey;
import com.mimetec.pricing_engine.api.key.RuleKey;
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
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.rounding_rule.RoundingRuleDO;
import com.google.common.cache.Cache;

import java.util.List;
import java.util.Set;

@Api
public interface CacheContext {

    /**
     * Values are lists, so an absent key and an empty list mean different things: getIfPresent
     * returns null when nothing is cached yet, while an empty list is a cached result with no
     * matches.
     */
    Cache<EligibilityItemInfoKey, List<ItemPromotionConditionEligibilitySO>> getItemEligibilityByItemInfoCache();

    Cache<CouponEligibilityKey, List<CouponPromotionConditionEligibilitySO>> getCouponEligibilityCache();

    Cache<CustomerGroupEligibilityKey, List<CustomerGroupPromotionConditionEligibilitySO>> getCustomerGroupEligibilityCache();

    Cache<ManualTriggerEligibilityKey, List<ManualPromotionConditionEligibilitySO>> getManualTriggerEligibilityCache();

    Cache<MarketBasketAmountEligibilityKey, List<MarketBasketAmountEligibilitySO>> getMarketBasketAmountEligibilityCache();

    Cache<MHGEligibilityKey, List<MHGPromotionConditionEligibilitySO>> getMhgEligibilityCache();

    Cache<MerchandiseSetEligibilityKey, List<MerchandiseSetPromotionConditionEligibilitySO>> getMerchandiseSetEligibilityCache();

    Cache<AdditionalPriceTypeEligibilityKey, List<AdditionalPriceTypePromotionConditionEligibilitySO>> getAdditionalPriceTypeEligibilityCache();

    /**
     * Conditions are cached as a list per PromotionConditionKey, while getPromotionCache maps a
     * PromotionKey to a single PromotionSO.
     */
    Cache<PromotionConditionKey, List<PromotionConditionSO>> getPromotionConditionCache();

    /**
     * This cache holds a RoundingRuleDO, the only DO type among these caches; every other model
     * value here is an SO type.
     */
    Cache<PromotionRoundingRuleKey, RoundingRuleDO> getPromotionRoundingRuleCache();

    Cache<PromotionKey, PromotionSO> getPromotionCache();

    /**
     * Shares EligibilityIdKey with getEligibilityChildCache and
     * getPromotionConditionEligibilityCache, so one id can fetch the combination eligibility, an
     * Integer and the generic eligibility from three separate caches.
     */
    Cache<EligibilityIdKey, CombinationPromotionConditionEligibilitySO> getCombinationEligibilityCache();

    /**
     * Holds a single Integer per eligibility id rather than a list; a missing entry comes back as
     * null from getIfPresent, not as zero.
     */
    Cache<EligibilityIdKey, Integer> getEligibilityChildCache();

    /**
     * The six RuleKey caches store rebate, Get3Pay2, mix-and-match and external action rules by
     * subtype, next to the generic PromotionConditionRuleSO cache and the MatchingItemSO list, so
     * one rule key can be looked up in each of them.
     */
    Cache<RuleKey, RebatePromotionConditionRuleSO> getItemRuleCache();

    Cache<RuleKey, Get3Pay2PromotionConditionRuleSO> getGet3Pay2RuleCache();

    Cache<RuleKey, MixAndMatchPromotionConditionRuleSO> getMixAndMatchRuleCache();

    Cache<RuleKey, ExternalActionPromotionConditionRuleSO> getExternalActionRuleCache();

    Cache<RuleKey, PromotionConditionRuleSO> getRuleCache();

    Cache<AssociatedMhgKey, List<AssociatedMhgSO>> getAssociatedMhgCache();

    Cache<RuleKey, List<MatchingItemSO>> getMixAndMatchItemsCache();

    Cache<MHGEligibilityMhgItemInfoKey, List<MHGPromotionConditionEligibilitySO>> getMhgEligibilityMhgItemInfoKeyCache();

    Cache<PromotionConditionEligibilityInfoKey, List<PromotionConditionEligibilitySO>> getPromotionConditionEligibilityInfoCache();

    /**
     * Stores only a list of Long ids per key rather than eligibility objects.
     */
    Cache<MerchandiseSetIDsByItemKey, List<Long>> getMerchandiseSetIDCache();

    /**
     * Marked deprecated, so each use draws a compiler warning; its values are a Set of String
     * rather than a list, so duplicate values collapse into one entry.
     */
    @Deprecated
    Cache<MhgIdKey, Set<String>> getMhgIdKeyCache();

    Cache<EligibilityIdKey, PromotionConditionEligibilitySO> getPromotionConditionEligibilityCache();

    /**
     * The only cache keyed by a plain String instead of a dedicated key class; each key maps to
     * one PromotionSO.
     */
    Cache<String, PromotionSO> getManufacturerCouponPromotionCache();
}
