/*
 * Holds twenty-six independent in-memory Guava caches of promotion data: eligibility lists,
 * promotion conditions, rules, rounding rules, and merchandise-group and merchandise-set lookups.
 * The constructor creates them all at once with the same entry bound. This class never reads or
 * writes entries itself. Each getter hands out the live cache object, so whatever one caller
 * stores is what every other holder of this context later reads. The caches have no loader and no
 * expiry, so an entry exists only after a caller stores it (put, or get with a Callable) and
 * leaves only through size eviction or explicit invalidation.
 */
package com.mimetec.pricing_engine.common.impl.context;

import com.mimetec.pricing_engine.api.context.CacheContext;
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
import com.google.common.cache.CacheBuilder;

import java.util.List;
import java.util.Set;

public class CacheContextImpl implements CacheContext {
    /**
     * Bound shared by every cache, counted in entries per cache rather than in bytes or as a
     * total. With cacheSize 1000 the twenty-six caches can hold up to 26,000 entries together, and
     * a List value counts as one entry however many elements it has.
     */
    private long cacheSize;
    /**
     * These eligibility caches map one lookup key to the whole list of matching eligibilities, so
     * a cached empty list is a stored answer, distinct from an absent key, for which getIfPresent
     * returns null.
     */
    private Cache<CouponEligibilityKey, List<CouponPromotionConditionEligibilitySO>> couponEligibilityCache;
    private Cache<CustomerGroupEligibilityKey, List<CustomerGroupPromotionConditionEligibilitySO>> customerGroupEligibilityCache;
    private Cache<ManualTriggerEligibilityKey, List<ManualPromotionConditionEligibilitySO>> manualTriggerEligibilityCache;
    private Cache<MarketBasketAmountEligibilityKey, List<MarketBasketAmountEligibilitySO>> marketBasketAmountEligibilityCache;
    private Cache<MHGEligibilityKey, List<MHGPromotionConditionEligibilitySO>> mhgEligibilityCache;
    private Cache<MerchandiseSetEligibilityKey, List<MerchandiseSetPromotionConditionEligibilitySO>> merchandiseSetEligibilityCache;
    private Cache<AdditionalPriceTypeEligibilityKey, List<AdditionalPriceTypePromotionConditionEligibilitySO>> additionalPriceTypeEligibilityCache;
    /**
     * These three caches share EligibilityIdKey but are separate maps, so one id can hold a
     * combination entry, an Integer and a general eligibility at the same time without collision.
     * Invalidating the id in one cache leaves the others untouched.
     */
    private Cache<EligibilityIdKey, CombinationPromotionConditionEligibilitySO> combinationEligibilityCache;
    private Cache<EligibilityIdKey, Integer> eligibilityChildCache;
    private Cache<PromotionConditionKey, List<PromotionConditionSO>> promotionConditionCache;
    private Cache<PromotionRoundingRuleKey, RoundingRuleDO> promotionRoundingRuleCache;
    private Cache<PromotionKey, PromotionSO> promotionCache;
    /**
     * Five caches share RuleKey, and each keeps only values of its own declared type. ruleCache
     * holds the general PromotionConditionRuleSO type, so a rule stored only in a type-specific
     * cache is not found through ruleCache.
     */
    private Cache<RuleKey, RebatePromotionConditionRuleSO> itemRuleCache;
    private Cache<RuleKey, Get3Pay2PromotionConditionRuleSO> get3Pay2RuleCache;
    private Cache<RuleKey, MixAndMatchPromotionConditionRuleSO> mixAndMatchRuleCache;
    private Cache<RuleKey, ExternalActionPromotionConditionRuleSO> externalActionRuleCache;
    private Cache<RuleKey, PromotionConditionRuleSO> ruleCache;
    private Cache<AssociatedMhgKey, List<AssociatedMhgSO>> associatedMhgCache;
    private Cache<RuleKey, List<MatchingItemSO>> mixAndMatchItemsCache;
    private Cache<EligibilityItemInfoKey, List<ItemPromotionConditionEligibilitySO>> itemEligibilityByItemInfoCache;
    private Cache<MHGEligibilityMhgItemInfoKey, List<MHGPromotionConditionEligibilitySO>> mhgEligibilityMhgItemInfoKeyListCache;
    private Cache<PromotionConditionEligibilityInfoKey, List<PromotionConditionEligibilitySO>> promotionConditionEligibilityInfoKeyListCache;
    /**
     * These values are ID collections, and the cache keeps the collection object itself, so
     * changing a returned list or set changes what later readers of the same key get.
     */
    private Cache<MerchandiseSetIDsByItemKey, List<Long>> merchandiseSetIDCache;
    private Cache<MhgIdKey, Set<String>> mhgIdKeySetCache;
    private Cache<EligibilityIdKey, PromotionConditionEligibilitySO> promotionConditionEligibilityCache;
    /**
     * Only cache keyed by a plain String, so lookups match by ordinary string equality, including
     * case and surrounding whitespace.
     */
    private Cache<String, PromotionSO> manufacturerCouponPromotionCache;

    /**
     * Builds every cache eagerly, so each getter returns a non-null cache from construction on.
     * Guava rejects a negative maximumSize with IllegalArgumentException, so a negative cacheSize
     * makes construction fail. A cacheSize of 0 is accepted, but every stored entry is evicted at
     * once, which turns all caches into no-ops.
     */
    public CacheContextImpl(long cacheSize) {
        // Assigned before any builder runs because every maximumSize call below reads this field.
        this.cacheSize = cacheSize;
        // Size-based eviction only. As a cache nears its bound, Guava evicts entries it judges
        // least likely to be used again, sometimes slightly before the bound is reached, so any
        // lookup may miss even after a put.
        this.couponEligibilityCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.customerGroupEligibilityCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.manualTriggerEligibilityCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.marketBasketAmountEligibilityCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.mhgEligibilityCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.merchandiseSetEligibilityCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.additionalPriceTypeEligibilityCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.combinationEligibilityCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.eligibilityChildCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.promotionConditionCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.promotionRoundingRuleCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.promotionCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.itemRuleCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.get3Pay2RuleCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.mixAndMatchRuleCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.externalActionRuleCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.ruleCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.associatedMhgCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.mixAndMatchItemsCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.itemEligibilityByItemInfoCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.mhgEligibilityMhgItemInfoKeyListCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.promotionConditionEligibilityInfoKeyListCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.merchandiseSetIDCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.mhgIdKeySetCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        this.promotionConditionEligibilityCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
        // Last cache built. A cache field added later also needs its own builder here, or its
        // getter would return null.
        this.manufacturerCouponPromotionCache = CacheBuilder.newBuilder()
                .maximumSize(this.cacheSize)
                .build();
    }

    /**
     * Getters return the shared instance, not a copy, so invalidateAll on a returned cache clears
     * it for every user of this context. Guava caches support concurrent access, but the stored
     * objects are shared as they are.
     */
    public Cache<EligibilityItemInfoKey, List<ItemPromotionConditionEligibilitySO>> getItemEligibilityByItemInfoCache() {
        return itemEligibilityByItemInfoCache;
    }

    public Cache<CouponEligibilityKey, List<CouponPromotionConditionEligibilitySO>> getCouponEligibilityCache() {
        return couponEligibilityCache;
    }

    public Cache<CustomerGroupEligibilityKey, List<CustomerGroupPromotionConditionEligibilitySO>> getCustomerGroupEligibilityCache() {
        return customerGroupEligibilityCache;
    }

    public Cache<ManualTriggerEligibilityKey, List<ManualPromotionConditionEligibilitySO>> getManualTriggerEligibilityCache() {
        return manualTriggerEligibilityCache;
    }

    public Cache<MarketBasketAmountEligibilityKey, List<MarketBasketAmountEligibilitySO>> getMarketBasketAmountEligibilityCache() {
        return marketBasketAmountEligibilityCache;
    }


    /**
     * Keyed by MHGEligibilityKey; the list-per-item-info variant lives in a separate cache with
     * its own key type and bound.
     */
    public Cache<MHGEligibilityKey, List<MHGPromotionConditionEligibilitySO>> getMhgEligibilityCache() {
        return mhgEligibilityCache;
    }

    public Cache<MerchandiseSetEligibilityKey, List<MerchandiseSetPromotionConditionEligibilitySO>> getMerchandiseSetEligibilityCache() {
        return merchandiseSetEligibilityCache;
    }


    public Cache<AdditionalPriceTypeEligibilityKey, List<AdditionalPriceTypePromotionConditionEligibilitySO>> getAdditionalPriceTypeEligibilityCache() {
        return additionalPriceTypeEligibilityCache;
    }

    public Cache<PromotionConditionKey, List<PromotionConditionSO>> getPromotionConditionCache() {
        return promotionConditionCache;
    }


    /**
     * Value is a single rounding rule object rather than a list, so one key maps to at most one
     * rule.
     */
    public Cache<PromotionRoundingRuleKey, RoundingRuleDO> getPromotionRoundingRuleCache() {
        return promotionRoundingRuleCache;
    }

    public Cache<PromotionKey, PromotionSO> getPromotionCache() {
        return promotionCache;
    }


    /**
     * Unlike the eligibility caches above, this one keeps a single object per eligibility id, not
     * a list.
     */
    public Cache<EligibilityIdKey, CombinationPromotionConditionEligibilitySO> getCombinationEligibilityCache() {
        return combinationEligibilityCache;
    }

    public Cache<RuleKey, RebatePromotionConditionRuleSO> getItemRuleCache() {
        return itemRuleCache;
    }

    public Cache<RuleKey, Get3Pay2PromotionConditionRuleSO> getGet3Pay2RuleCache() {
        return get3Pay2RuleCache;
    }

    public Cache<RuleKey, MixAndMatchPromotionConditionRuleSO> getMixAndMatchRuleCache(){
        return mixAndMatchRuleCache;
    }

    public Cache<RuleKey, ExternalActionPromotionConditionRuleSO> getExternalActionRuleCache() {
        return externalActionRuleCache;
    }

    public Cache<RuleKey, PromotionConditionRuleSO> getRuleCache() {
        return ruleCache;
    }

    public Cache<AssociatedMhgKey, List<AssociatedMhgSO>> getAssociatedMhgCache() {
        return associatedMhgCache;
    }

    public Cache<RuleKey, List<MatchingItemSO>> getMixAndMatchItemsCache() {
        return mixAndMatchItemsCache;
    }

    /**
     * Getter name drops the "List" of the field it returns; getMhgIdKeyCache below likewise drops
     * "Set".
     */
    public Cache<MHGEligibilityMhgItemInfoKey, List<MHGPromotionConditionEligibilitySO>> getMhgEligibilityMhgItemInfoKeyCache() {
        return mhgEligibilityMhgItemInfoKeyListCache;
    }


    public Cache<PromotionConditionEligibilityInfoKey, List<PromotionConditionEligibilitySO>> getPromotionConditionEligibilityInfoCache() {
        return promotionConditionEligibilityInfoKeyListCache;
    }

    /**
     * Value is a boxed Integer. getIfPresent returns null for an absent key, so unboxing its
     * result straight into an int throws NullPointerException on a miss.
     */
    public Cache<EligibilityIdKey, Integer> getEligibilityChildCache() {
        return eligibilityChildCache;
    }

    public Cache<MerchandiseSetIDsByItemKey, List<Long>> getMerchandiseSetIDCache() {
        return merchandiseSetIDCache;
    }

    public Cache<MhgIdKey, Set<String>> getMhgIdKeyCache() {
        return mhgIdKeySetCache;
    }

    public Cache<EligibilityIdKey, PromotionConditionEligibilitySO> getPromotionConditionEligibilityCache() {
        return promotionConditionEligibilityCache;
    }

    /**
     * Bounded by cacheSize like the others, so with many distinct strings older promotions are
     * evicted and must be stored again.
     */
    public Cache<String, PromotionSO> getManufacturerCouponPromotionCache() {
        return manufacturerCouponPromotionCache;
    }

}
