/*
 * Wraps another DataAccessService with a read-through cache held in the per-call Context. Each
 * lookup builds a key with CacheKeyFactory and, when ContextUtils.isCachingEnabled allows it,
 * tries the matching cache from context.getCacheContext(); only on a miss does it ask the injected
 * delegate, storing the answer before returning it. Single-object lookups cache only non-null
 * results, while most list lookups turn a null answer into an empty list and cache that. The item,
 * merchandise-group and additional-price-type lookups work in batches: one delegate call fetches
 * the uncached part, and the answer is filed back under per-element keys. Each overridden lookup
 * times itself with a jperf stopwatch stopped in a finally block.
 */
package com.mimetec.pricing_engine.core.data_access;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.key.AdditionalPriceTypeEligibilityKey;
import com.mimetec.pricing_engine.api.key.AssociatedMhgKey;
import com.mimetec.pricing_engine.api.key.CouponEligibilityKey;
import com.mimetec.pricing_engine.api.key.CustomerGroupEligibilityKey;
import com.mimetec.pricing_engine.api.key.EligibilityIdKey;
import com.mimetec.pricing_engine.api.key.EligibilityItemInfoKey;
import com.mimetec.pricing_engine.api.key.MHGEligibilityMhgItemInfoKey;
import com.mimetec.pricing_engine.api.key.ManualTriggerEligibilityKey;
import com.mimetec.pricing_engine.api.key.MarketBasketAmountEligibilityKey;
import com.mimetec.pricing_engine.api.key.MerchandiseSetEligibilityKey;
import com.mimetec.pricing_engine.api.key.MerchandiseSetIDsByItemKey;
import com.mimetec.pricing_engine.api.key.PromotionConditionEligibilityInfoKey;
import com.mimetec.pricing_engine.api.key.PromotionConditionKey;
import com.mimetec.pricing_engine.api.key.PromotionKey;
import com.mimetec.pricing_engine.api.key.PromotionRoundingRuleKey;
import com.mimetec.pricing_engine.api.key.RuleKey;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.impl.dto.ItemInfo;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.PerformanceLevel;
import com.mimetec.pricing_engine.common.utils.PerformanceUtils;
import com.mimetec.pricing_engine.core.key.CacheKeyFactory;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.jperf.LoggingStopWatch;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implements the same interface it wraps, so it can be used wherever a DataAccessService is
 * expected while the delegate does the actual loading.
 */
public class DataAccessServiceDelegate implements DataAccessService {

  private static final Logger LOGGER = LoggerFactory.getLogger(DataAccessServiceDelegate.class);
  /**
   * Performance logger for the data_access category; each stopwatch below is created against it at
   * TRACE level, and stop is called only when the stopwatch reports that it is logging.
   */
  private static final Logger PERF_LOGGER = PerformanceUtils.getPerfLog("data_access", DataAccessServiceDelegate.class);

  @Autowired
  protected DataAccessService delegate;

  /**
   * Looks up one eligibility under a key built from its ID alone. On a hit the cached value drops
   * through to the final return. On a miss a non-null delegate answer is cached and returned from
   * inside the try. A null answer is not cached, so the same ID reaches the delegate again on the
   * next call, and the method returns the still-null eligibility.
   */
  @Override
  public PromotionConditionEligibilitySO getEligibility(Context context, long eligibilityID) {
    LOGGER.trace("[getEligibility] eligibilityID={}", eligibilityID);
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    final PromotionConditionEligibilitySO eligibility;
    try {
      EligibilityIdKey eligibilityKey = CacheKeyFactory.createEligibilityKey(eligibilityID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        eligibility = context.getCacheContext().getPromotionConditionEligibilityCache().getIfPresent(eligibilityKey);
      } else {
        // Null here forces the delegate lookup below, so with caching off every call goes to the
        // delegate.
        eligibility = null;
      }
      if (eligibility == null) {
        PromotionConditionEligibilitySO findPromotionConditionEligibility = delegate.getEligibility(context, eligibilityID);
        if (findPromotionConditionEligibility != null) {
          LOGGER.debug("[getEligibility] Eligibility was loaded from database for {}", eligibilityKey);
          if (cachingEnabled) {
            context.getCacheContext().getPromotionConditionEligibilityCache().put(eligibilityKey, findPromotionConditionEligibility);
          }
          return findPromotionConditionEligibility;
        }
      }
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getEligibility");
      }
    }
    return eligibility;
  }

  /**
   * Caches the number of child eligibilities per eligibility ID. It uses its own cache, separate
   * from the eligibility cache, although the key type is the same. The delegate returns a
   * primitive int that is boxed into findChildCount, so the value stored on a miss is never null;
   * a count of zero is cached like any other and counts as a hit afterwards.
   */
  @Override
  public int getChildEligibilitiesCount(Context context, long eligibilityID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    final Integer childCount;
    try {
      EligibilityIdKey eligibilityKey = CacheKeyFactory.createEligibilityKey(eligibilityID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        childCount = context.getCacheContext().getEligibilityChildCache().getIfPresent(eligibilityKey);
      } else {
        childCount = null;
      }
      if (childCount == null) {
        Integer findChildCount = delegate.getChildEligibilitiesCount(context, eligibilityID);
        if (cachingEnabled) {
          context.getCacheContext().getEligibilityChildCache().put(eligibilityKey, findChildCount);
        }
        // The miss path returns here, so the return after the finally block is reached only on a
        // cache hit, where the cached Integer is unboxed.
        return findChildCount;
      }
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getChildEligibilitiesCount");
      }
    }
    return childCount;
  }

  /**
   * Loads the children of a parent eligibility, keyed by parent ID and business unit group ID.
   * Unlike most list lookups here, a null or empty answer is neither replaced by an empty list nor
   * cached. It is returned as is, and the next call with the same key goes back to the delegate.
   */
  @Override
  public List<PromotionConditionEligibilitySO> getChildEligibilitiesForParentEligibility(Context context,
      long businessUnitGroupID, long parentInternalEligibilityID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[getChildEligibilitiesForParentEligibility] parentInternalEligibilityID={}", parentInternalEligibilityID);
    final List<PromotionConditionEligibilitySO> childEligibilitiesForParentEligibility;
    boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
    try {
      PromotionConditionEligibilityInfoKey promotionConditionEligibilityInfoKey = CacheKeyFactory
          .createPromotionConditionEligibilityInfoKey(parentInternalEligibilityID, businessUnitGroupID);
      if (cachingEnabled) {
        childEligibilitiesForParentEligibility = context.getCacheContext().getPromotionConditionEligibilityInfoCache()
            .getIfPresent(promotionConditionEligibilityInfoKey);
      } else {
        childEligibilitiesForParentEligibility = null;
      }
      if (childEligibilitiesForParentEligibility == null) {
        List<PromotionConditionEligibilitySO> findChildEligibilitiesForParentEligibility = delegate
            .getChildEligibilitiesForParentEligibility(context, businessUnitGroupID, parentInternalEligibilityID);
        // CollectionUtils.isNotEmpty is false for both null and empty lists, so only lists with at
        // least one child are stored.
        if (cachingEnabled && CollectionUtils.isNotEmpty(findChildEligibilitiesForParentEligibility)) {
          context.getCacheContext().getPromotionConditionEligibilityInfoCache()
              .put(promotionConditionEligibilityInfoKey, findChildEligibilitiesForParentEligibility);
        }
        return findChildEligibilitiesForParentEligibility;
      }
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getChildEligibilitiesForParentEligibility");
      }
    }
    return childEligibilitiesForParentEligibility;
  }

  /**
   * Resolves item eligibilities for a set of items, caching per item rather than per set so that
   * different requests can share entries. With caching on, hits go straight into the result and
   * misses are gathered, fetched in one delegate call and then filed back per item. Example: for
   * items A, B and C where only B is cached, the result holds B's list first, then the delegate's
   * answer for A and C, and A and C each get a new cache entry.
   */
  @Override
  public List<ItemPromotionConditionEligibilitySO> getItemEligibilitiesByFilter(Context context,
      long businessUnitGroupID, Set<ItemInformation> itemsInfoSet) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    // The set size is read only when the set is non-null, so a null set logs as zero items.
    SecureLogger.trace(LOGGER, "[getItemEligibilitiesByFilter] loading for {} items", itemsInfoSet != null? itemsInfoSet.size() : 0);
    try {
      // A fresh list collects the answer, so cached lists are copied element by element into it
      // rather than handed to the caller.
      List<ItemPromotionConditionEligibilitySO> result = new ArrayList<>(10);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        Set<ItemInformation> missingItems = new HashSet<>(10);
        // A null set leaves missingItems empty, so no delegate call is made and an empty list is
        // returned.
        if (itemsInfoSet != null) {
          for (ItemInformation itemInfo: itemsInfoSet) {
            // Each element is cast to ItemInfo because the key factory takes that type; any other
            // ItemInformation implementation fails here with a ClassCastException.
            EligibilityItemInfoKey eligibilityItemInfoKey = CacheKeyFactory
                .createItemEligibilityItemInfoKey((ItemInfo) itemInfo, businessUnitGroupID);
            List<ItemPromotionConditionEligibilitySO> ifPresent = context.getCacheContext().getItemEligibilityByItemInfoCache()
                .getIfPresent(eligibilityItemInfoKey);
            // An empty cached list still counts as a hit: it records that the item was looked up
            // before and has no eligibilities.
            if (ifPresent != null) {
              result.addAll(ifPresent);
            } else {
              missingItems.add(itemInfo);
            }
          }
        }

        // The delegate sees only the uncached items, so a request whose items are all cached does
        // not reach it at all.
        if (!missingItems.isEmpty()) {
          List<ItemPromotionConditionEligibilitySO> itemEligibilitiesByFilter = delegate.getItemEligibilitiesByFilter(context, businessUnitGroupID, missingItems);
          result.addAll(itemEligibilitiesByFilter);
          // Writes an entry for every missing item, including items the delegate returned nothing
          // for, so those items become hits with an empty list next time.
          putItemEligibilityIntoCache(context, itemEligibilitiesByFilter, missingItems, businessUnitGroupID);
        }
      } else {
        // With caching off, the original set is passed to the delegate unchanged, null included,
        // and its answer is copied into the result.
        List<ItemPromotionConditionEligibilitySO> itemEligibilitiesByFilter = delegate.getItemEligibilitiesByFilter(context, businessUnitGroupID, itemsInfoSet);
        result.addAll(itemEligibilitiesByFilter);
      }

      return result;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getItemEligibilitiesByFilter");
      }
    }
  }

  /**
   * Splits one delegate answer into per-item cache entries. Each item in missingItems gets an
   * entry even when no eligibility matched it, which stores an explicit empty list instead of
   * leaving the item uncached. Each item scans the whole answer list, so the work grows with the
   * number of items times the number of eligibilities.
   */
  protected void putItemEligibilityIntoCache(Context context, List<ItemPromotionConditionEligibilitySO> itemEligibilitiesByFilter,
      Set<ItemInformation> missingItems, long businessUnitGroupID) {
    for (ItemInformation itemInfo: missingItems) {
      List<ItemPromotionConditionEligibilitySO> eligibilitiesForItem = getRelatedEligibilitiesForItem(itemEligibilitiesByFilter,
          itemInfo);
      // Uses the same cast and key factory as the lookup loop, so entries written here are found
      // by later lookups of the same item and business unit group.
      EligibilityItemInfoKey eligibilityItemInfoKey = CacheKeyFactory.createItemEligibilityItemInfoKey((ItemInfo) itemInfo,
          businessUnitGroupID);
      context.getCacheContext().getItemEligibilityByItemInfoCache().put(eligibilityItemInfoKey, eligibilitiesForItem);
    }
  }

  /**
   * Picks the eligibilities that belong to one item by comparing the item's ID with the
   * eligibility's item ID and the item's qualifier with the eligibility's unit of measure code.
   * Example: item 100 with qualifier PCE keeps an eligibility for 100/PCE and drops ones for
   * 100/KG or 200/PCE. Matches keep their order from the delegate's list, and an item with no
   * match gets an empty list.
   */
  protected List<ItemPromotionConditionEligibilitySO> getRelatedEligibilitiesForItem(
      List<ItemPromotionConditionEligibilitySO> itemEligibilitiesByFilter, ItemInformation itemInfo) {
    List<ItemPromotionConditionEligibilitySO> result = new ArrayList<>(10);
    for (ItemPromotionConditionEligibilitySO eli: itemEligibilitiesByFilter) {
      if (itemInfo.getID().equals(eli.getItemID()) && itemInfo.getQualifier().equals(eli.getUnitOfMeasureCode())) {
        result.add(eli);
      }
    }
    return result;
  }

  /**
   * Returns the eligibilities for one customer group. The cache key is built from customerGroupID
   * alone, so the cache lookup does not depend on businessUnitGroupID or saleReturnTypeENUMS,
   * which reach only the delegate. A null delegate answer becomes an empty list that is cached, so
   * a group with no eligibilities costs one delegate call while the cache keeps it.
   */
  @Override
  public List<CustomerGroupPromotionConditionEligibilitySO> getCustomerGroupEligibilities(Context context,
      long businessUnitGroupID, String customerGroupID, List<SaleReturnTypeCode> saleReturnTypeENUMS) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    SecureLogger.trace(LOGGER, "[getCustomerGroupEligibilities] customerGroupID={} saleReturnTypeENUMS={}", customerGroupID, saleReturnTypeENUMS);
    try {
      // Starts null so that with caching off the delegate branch below runs on every call.
      List<CustomerGroupPromotionConditionEligibilitySO> loadedEligibilities = null;
      CustomerGroupEligibilityKey customerGroupEligibilityKey = CacheKeyFactory
          .createCustomerGroupEligibilityKey(customerGroupID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        loadedEligibilities = context.getCacheContext().getCustomerGroupEligibilityCache()
            .getIfPresent(customerGroupEligibilityKey);
      }

      if (loadedEligibilities == null) {
        loadedEligibilities = delegate.getCustomerGroupEligibilities(context, businessUnitGroupID, customerGroupID,
            saleReturnTypeENUMS);
        // Normalising null to an empty list means this method never returns null and the cache
        // stores a definite empty answer.
        if (loadedEligibilities == null) {
          loadedEligibilities = new ArrayList<>();
        }
        if (cachingEnabled) {
          context.getCacheContext().getCustomerGroupEligibilityCache().put(customerGroupEligibilityKey,
              loadedEligibilities);
        }
      }
      return loadedEligibilities;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getCustomerGroupEligibilities");
      }
    }
  }

  /**
   * Same read-through pattern as the customer group lookup, keyed on couponNumber only;
   * businessUnitGroupID and saleReturnTypeENUMS go to the delegate but not into the key. A coupon
   * with no eligibilities is cached as an empty list, and the method never returns null.
   */
  @Override
  public List<CouponPromotionConditionEligibilitySO> getCouponEligibilities(Context context,
      long businessUnitGroupID, String couponNumber, List<SaleReturnTypeCode> saleReturnTypeENUMS) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    SecureLogger.trace(LOGGER, "[getCouponEligibilities] couponNumber={} saleReturnTypeENUMS={}", couponNumber, saleReturnTypeENUMS);
    try {
      List<CouponPromotionConditionEligibilitySO> loadedEligibilities = null;
      CouponEligibilityKey eligibilityKey = CacheKeyFactory.createCouponEligibilityKey(couponNumber);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        loadedEligibilities = context.getCacheContext().getCouponEligibilityCache().getIfPresent(eligibilityKey);
      }

      if (loadedEligibilities == null) {
        loadedEligibilities = delegate.getCouponEligibilities(context, businessUnitGroupID, couponNumber, saleReturnTypeENUMS);
        if (loadedEligibilities == null) {
          loadedEligibilities = new ArrayList<>();
        }
        if (cachingEnabled) {
          context.getCacheContext().getCouponEligibilityCache().put(eligibilityKey, loadedEligibilities);
        }
      }
      return loadedEligibilities;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getCouponEligibilities");
      }
    }
  }

  /**
   * Works like getItemEligibilitiesByFilter but for merchandise hierarchy group eligibilities.
   * Each element of itemsInfoSet is looked up under its own key, only the uncached ones go to the
   * delegate in one call, and the answer is split back per element. A null set with caching on
   * yields an empty list without a delegate call.
   */
  @Override
  public List<MHGPromotionConditionEligibilitySO> getMerchandiseGroupEligibilitiesByFilter(Context context,
      long businessUnitGroupID, Set<ItemInformation> itemsInfoSet) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    SecureLogger.trace(LOGGER, "[getMerchandiseGroupEligibilitiesByFilter] loading for {} items", itemsInfoSet != null? itemsInfoSet.size() : 0);
    try {
      List<MHGPromotionConditionEligibilitySO> result = new ArrayList<>(10);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        Set<ItemInformation> missingItems = new HashSet<>(10);
        if (itemsInfoSet != null) {
          for (ItemInformation itemInfo: itemsInfoSet) {
            MHGEligibilityMhgItemInfoKey eligibilityItemInfoKey = CacheKeyFactory
                .createMHGEligibilityItemInfoKey((MhgItemInfo) itemInfo, businessUnitGroupID);
            List<MHGPromotionConditionEligibilitySO> ifPresent = context.getCacheContext().getMhgEligibilityMhgItemInfoKeyCache()
                .getIfPresent(eligibilityItemInfoKey);
            if (ifPresent != null) {
              result.addAll(ifPresent);
            } else {
              missingItems.add(itemInfo);
            }
          }
        }

        // Skips the delegate when every element was found in the cache.
        if (!missingItems.isEmpty()) {
          List<MHGPromotionConditionEligibilitySO> merchandiseGroupEligibilitiesByFilter = delegate.getMerchandiseGroupEligibilitiesByFilter(context, businessUnitGroupID, missingItems);
          result.addAll(merchandiseGroupEligibilitiesByFilter);
          // Caching happens after the result is filled, and every missing element gets an entry,
          // empty ones included.
          putMhgItemEligibilityIntoCache(context, merchandiseGroupEligibilitiesByFilter, missingItems, businessUnitGroupID);
        }
      } else {
        // With caching off the caller's set goes to the delegate unchanged and its answer is
        // copied into a new list.
        List<MHGPromotionConditionEligibilitySO> itemEligibilitiesByFilter = delegate.getMerchandiseGroupEligibilitiesByFilter(context, businessUnitGroupID, itemsInfoSet);
        result.addAll(itemEligibilitiesByFilter);
      }

      return result;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getMerchandiseGroupEligibilitiesByFilter");
      }
    }
  }

  /**
   * Stores one cache entry per missing merchandise group, built from the single delegate answer.
   * Groups with no matching eligibility are stored with an empty list, so later lookups treat them
   * as hits.
   */
  protected void putMhgItemEligibilityIntoCache(Context context, List<MHGPromotionConditionEligibilitySO> merchandiseGroupEligibilitiesByFilter,
      Set<ItemInformation> missingItems, long businessUnitGroupID) {
    for (ItemInformation itemInfo: missingItems) {
      List<MHGPromotionConditionEligibilitySO> eligibilitiesForItem = getRelatedMhgEligibilitiesForItem(merchandiseGroupEligibilitiesByFilter,
          itemInfo);
      MHGEligibilityMhgItemInfoKey mhgEligibilityItemInfoKey = CacheKeyFactory.createMHGEligibilityItemInfoKey((MhgItemInfo) itemInfo,
          businessUnitGroupID);
      context.getCacheContext().getMhgEligibilityMhgItemInfoKeyCache().put(mhgEligibilityItemInfoKey, eligibilitiesForItem);
    }
  }

  /**
   * Selects the eligibilities whose merchandise hierarchy group ID and ID qualifier equal the
   * element's ID and qualifier. Example: an element with ID 40 and qualifier A keeps eligibilities
   * for group 40/A and drops those for 40/B or 41/A. The comparison calls equals on the
   * eligibility's values, and matches keep the delegate's order.
   */
  protected List<MHGPromotionConditionEligibilitySO> getRelatedMhgEligibilitiesForItem(
      List<MHGPromotionConditionEligibilitySO> merchandiseGroupEligibilitiesByFilter, ItemInformation itemInfo) {
    List<MHGPromotionConditionEligibilitySO> result = new ArrayList<>(10);
    for (MHGPromotionConditionEligibilitySO eli: merchandiseGroupEligibilitiesByFilter) {
      if (eli.getMerchandiseHierarchyGroupID().equals(itemInfo.getID())
          && eli.getMerchandiseHierarchyGroupIDQualifier().equals(itemInfo.getQualifier())) {
        result.add(eli);
      }
    }
    return result;
  }

  /**
   * Loads merchandise set eligibilities for one item and unit of measure. The key holds only
   * itemNumber and uomCode; businessUnitGroupID, promotionMhgFilterSet and saleReturnTypeENUMS go
   * to the delegate but not into the key. A null answer is cached as an empty list, so the method
   * never returns null.
   */
  @Override
  public List<MerchandiseSetPromotionConditionEligibilitySO> getMerchandiseSetEligibilities(Context context,
      long businessUnitGroupID, String itemNumber, String uomCode, Set<PromotionMhgFilterSO> promotionMhgFilterSet,
      List<SaleReturnTypeCode> saleReturnTypeENUMS) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    // The filter set size is taken only when the set is non-null.
    SecureLogger.trace(LOGGER, "[getMerchandiseSetEligibilities] itemNumber={} uomCode={} saleReturnTypeENUMS={}, loading for {} mhgs",
        itemNumber, uomCode, saleReturnTypeENUMS, promotionMhgFilterSet != null?promotionMhgFilterSet.size():0);
    try {
      List<MerchandiseSetPromotionConditionEligibilitySO> loadedEligibilities = null;
      MerchandiseSetEligibilityKey merchandiseSetEligibilityKey = CacheKeyFactory
          .createMerchandiseSetEligibilityKey(itemNumber, uomCode);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        loadedEligibilities = context.getCacheContext().getMerchandiseSetEligibilityCache()
            .getIfPresent(merchandiseSetEligibilityKey);
      }

      if (loadedEligibilities == null) {
        loadedEligibilities = delegate.getMerchandiseSetEligibilities(context, businessUnitGroupID, itemNumber, uomCode,
            promotionMhgFilterSet, saleReturnTypeENUMS);
        if (loadedEligibilities == null) {
          loadedEligibilities = new ArrayList<>();
        }
        if (cachingEnabled) {
          context.getCacheContext().getMerchandiseSetEligibilityCache().put(merchandiseSetEligibilityKey,
              loadedEligibilities);
        }
      }
      return loadedEligibilities;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getMerchandiseSetEligibilities");
      }
    }
  }

  /**
   * Returns the merchandise set IDs an item belongs to, cached under a key of itemID and uomCode;
   * the filter set and sale return types go only to the delegate. A null answer becomes a cached
   * empty list.
   */
  @Override
  public List<Long> getMerchandiseSetIdsForItem(Context context, String itemID, String uomCode,
      Set<PromotionMhgFilterSO> promotionMhgFilterSet, List<SaleReturnTypeCode> saleReturnTypeENUMS) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    // The log arguments are evaluated before the trace call whatever the log level, so context,
    // its configuration and its transaction must all be non-null on entry.
    SecureLogger.trace(LOGGER, "[getMerchandiseSetIdsForItem] promotionTimestamp={} calculationMode={} businessUnitID={} itemID={}, loading for {} mhgs",
        context.getPromotionTimestamp(), context.getConfiguration().getCalculationMode(), context.getTransaction().getBusinessUnitID(), itemID,
        promotionMhgFilterSet != null?promotionMhgFilterSet.size():0);
    try {
      List<Long> loadedMerchandiseSetIds = null;
      MerchandiseSetIDsByItemKey merchandiseSetIDKey = CacheKeyFactory.createMerchandiseSetIDsByItemKey(itemID, uomCode);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        loadedMerchandiseSetIds = context.getCacheContext().getMerchandiseSetIDCache().getIfPresent(merchandiseSetIDKey);
      }
      if (loadedMerchandiseSetIds == null) {
        loadedMerchandiseSetIds = delegate.getMerchandiseSetIdsForItem(context, itemID, uomCode,
            promotionMhgFilterSet, saleReturnTypeENUMS);
        if (loadedMerchandiseSetIds == null) {
          loadedMerchandiseSetIds = new ArrayList<>();
        }
        if (cachingEnabled) {
          context.getCacheContext().getMerchandiseSetIDCache().put(merchandiseSetIDKey, loadedMerchandiseSetIds);
        }
      }

      return loadedMerchandiseSetIds;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getMerchandiseSetIdsForItem");
      }
    }
  }

  /**
   * Looks up a combination eligibility by ID in its own cache, keyed the same way as
   * getEligibility. Only non-null answers are stored, so an ID the delegate cannot resolve is
   * asked for again on every call and null is returned.
   */
  @Override
  public CombinationPromotionConditionEligibilitySO getCombinationEligibility(Context context, long eligibilityID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[getCombinationEligibility] eligibilityID={}", eligibilityID);
    try {
      CombinationPromotionConditionEligibilitySO combinationEligibility = null;
      EligibilityIdKey combinationEligibilityKey = CacheKeyFactory.createEligibilityKey(eligibilityID);

      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        combinationEligibility = context.getCacheContext().getCombinationEligibilityCache()
            .getIfPresent(combinationEligibilityKey);
      }

      if (combinationEligibility == null) {
        combinationEligibility = delegate.getCombinationEligibility(context, eligibilityID);
        if (combinationEligibility != null && cachingEnabled) {
          context.getCacheContext().getCombinationEligibilityCache().put(combinationEligibilityKey,
              combinationEligibility);
        }
      }
      return combinationEligibility;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getCombinationEligibility");
      }
    }
  }

  /**
   * Market basket amount eligibilities are cached per business unit group only:
   * saleReturnTypeENUMS is passed to the delegate but is not part of the key. A null answer is
   * stored as an empty list, and the method never returns null.
   */
  @Override
  public List<MarketBasketAmountEligibilitySO> getMarketBasketAmountEligibilities(Context context,
      long businessUnitGroupID, List<SaleReturnTypeCode> saleReturnTypeENUMS) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[getMarketBasketAmountEligibilities] saleReturnTypeENUMS={}", saleReturnTypeENUMS);
    try {
      List<MarketBasketAmountEligibilitySO> loadedEligibilities = null;
      MarketBasketAmountEligibilityKey eligibilityKey = CacheKeyFactory
          .createMarketBasketAmountEligibilityKey(businessUnitGroupID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        loadedEligibilities = context.getCacheContext().getMarketBasketAmountEligibilityCache()
            .getIfPresent(eligibilityKey);
      }
      if (loadedEligibilities == null) {
        loadedEligibilities = delegate.getMarketBasketAmountEligibilities(context, businessUnitGroupID,
            saleReturnTypeENUMS);
        if (loadedEligibilities == null) {
          loadedEligibilities = new ArrayList<>();
        }
        if (cachingEnabled) {
          context.getCacheContext().getMarketBasketAmountEligibilityCache().put(eligibilityKey,
              loadedEligibilities);
        }
      }
      return loadedEligibilities;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getMarketBasketAmountEligibilities");
      }
    }
  }

  /**
   * Fetches a promotion under a key built from promotionID alone; businessUnitGroupID is used only
   * for the delegate call. A null answer is returned without being cached.
   */
  @Override
  public PromotionSO getPromotion(Context context, long businessUnitGroupID, long promotionID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[getPromotion] promotionID={}", promotionID);
    try {
      PromotionSO promotion = null;
      PromotionKey promotionKey = CacheKeyFactory.createPromotionKey(promotionID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        promotion = context.getCacheContext().getPromotionCache().getIfPresent(promotionKey);
      }
      if (promotion == null) {
        promotion = delegate.getPromotion(context, businessUnitGroupID, promotionID);
        if (promotion != null && cachingEnabled) {
          context.getCacheContext().getPromotionCache().put(promotionKey, promotion);
        }
      }
      return promotion;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getPromotion");
      }
    }
  }

  /**
   * Caches the promotion conditions of one eligibility, keyed on eligibilityID. A null answer is
   * replaced by an empty list before caching, so an eligibility without conditions costs one
   * delegate call while the entry lasts.
   */
  @Override
  public List<PromotionConditionSO> getPromotionConditions(Context context, long eligibilityID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[getPromotionConditions] eligibilityID={}", eligibilityID);
    try {
      List<PromotionConditionSO> promotionConditionList = null;
      PromotionConditionKey promotionConditionKey = CacheKeyFactory.createPromotionConditionKey(eligibilityID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        promotionConditionList = context.getCacheContext().getPromotionConditionCache()
            .getIfPresent(promotionConditionKey);
      }
      if (promotionConditionList == null) {
        promotionConditionList = delegate.getPromotionConditions(context, eligibilityID);
        if (promotionConditionList == null) {
          promotionConditionList = new ArrayList<>();
        }
        if (cachingEnabled) {
          context.getCacheContext().getPromotionConditionCache().put(promotionConditionKey, promotionConditionList);
        }
      }

      return promotionConditionList;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getPromotionConditions");
      }
    }
  }

  /**
   * Loads a rebate rule by ID through getItemRuleCache, a different cache from the one getRule
   * uses, although both build a RuleKey from the same ID. Null answers are not cached.
   */
  @Override
  public RebatePromotionConditionRuleSO getItemRule(Context context, long ruleID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[getItemRule] ruleID={}", ruleID);
    try {
      RebatePromotionConditionRuleSO itemRule = null;
      RuleKey ruleKey = CacheKeyFactory.createRuleKey(ruleID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        itemRule = context.getCacheContext().getItemRuleCache().getIfPresent(ruleKey);
      }
      if (itemRule == null) {
        itemRule = delegate.getItemRule(context, ruleID);
        if (itemRule != null && cachingEnabled) {
          context.getCacheContext().getItemRuleCache().put(ruleKey, itemRule);
        }
      }
      return itemRule;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getItemRule");
      }
    }
  }

  /**
   * Same pattern for get-3-pay-2 rules, stored in their own cache under a RuleKey from ruleID. A
   * null answer is returned uncached.
   */
  @Override
  public Get3Pay2PromotionConditionRuleSO getGet3Pay2Rule(Context context, long ruleID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[getGet3Pay2Rule] ruleID={}", ruleID);
    try {
      Get3Pay2PromotionConditionRuleSO get3Pay2Rule = null;
      RuleKey ruleKey = CacheKeyFactory.createRuleKey(ruleID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        get3Pay2Rule = context.getCacheContext().getGet3Pay2RuleCache().getIfPresent(ruleKey);
      }
      if (get3Pay2Rule == null) {
        get3Pay2Rule = delegate.getGet3Pay2Rule(context, ruleID);
        if (get3Pay2Rule != null && cachingEnabled) {
          context.getCacheContext().getGet3Pay2RuleCache().put(ruleKey, get3Pay2Rule);
        }
      }
      return get3Pay2Rule;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getGet3Pay2Rule");
      }
    }
  }

  /**
   * Loads the merchandise groups associated with a child group. The key holds childMhgId, the
   * qualifier and the recursive flag, so recursive and non-recursive answers for the same group
   * are kept under different keys; businessUnitGroupID is not part of the key. A null answer
   * becomes a cached empty list. This lookup writes no trace line of its own.
   */
  @Override
  public List<AssociatedMhgSO> findAssociatedMhgByChildId(Context context,
      long businessUnitGroupID, String childMhgId, String merchandiseGroupIDQualifier, boolean recursive) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    try {
      List<AssociatedMhgSO> associatedMhgList = null;
      AssociatedMhgKey associatedMhgKey = CacheKeyFactory.createAssociatedMhgKey(childMhgId,
          merchandiseGroupIDQualifier, recursive);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        associatedMhgList = context.getCacheContext().getAssociatedMhgCache().getIfPresent(associatedMhgKey);
      }
      if (associatedMhgList == null) {
        associatedMhgList = delegate.findAssociatedMhgByChildId(context, businessUnitGroupID, childMhgId,
            merchandiseGroupIDQualifier, recursive);
        if (associatedMhgList == null) {
          associatedMhgList = new ArrayList<>();
        }
        if (cachingEnabled) {
          context.getCacheContext().getAssociatedMhgCache().put(associatedMhgKey, associatedMhgList);
        }
      }
      return associatedMhgList;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.findAssociatedMhgByChildId");
      }
    }
  }

  /**
   * Fetches a mix-and-match rule by ID through its own cache; a null answer is not cached and is
   * returned as null.
   */
  @Override
  public MixAndMatchPromotionConditionRuleSO getMixAndMatchRule(Context context, long ruleID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[getMixAndMatchRule] ruleID={}", ruleID);
    try {
      MixAndMatchPromotionConditionRuleSO mixAndMatchRule = null;
      RuleKey ruleKey = CacheKeyFactory.createRuleKey(ruleID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        mixAndMatchRule = context.getCacheContext().getMixAndMatchRuleCache().getIfPresent(ruleKey);
      }
      if (mixAndMatchRule == null) {
        mixAndMatchRule = delegate.getMixAndMatchRule(context, ruleID);
        if (mixAndMatchRule != null && cachingEnabled) {
          context.getCacheContext().getMixAndMatchRuleCache().put(ruleKey, mixAndMatchRule);
        }
      }
      return mixAndMatchRule;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getMixAndMatchRule");
      }
    }
  }

  /**
   * Fetches an external action rule by ID through its own cache, storing only non-null answers.
   */
  @Override
  public ExternalActionPromotionConditionRuleSO getExternalActionRule(Context context, long ruleID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[getExternalActionRule] ruleID={}", ruleID);
    try {
      ExternalActionPromotionConditionRuleSO externalActionRule = null;
      RuleKey ruleKey = CacheKeyFactory.createRuleKey(ruleID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        externalActionRule = context.getCacheContext().getExternalActionRuleCache().getIfPresent(ruleKey);
      }
      if (externalActionRule == null) {
        externalActionRule = delegate.getExternalActionRule(context, ruleID);
        if (externalActionRule != null && cachingEnabled) {
          context.getCacheContext().getExternalActionRuleCache().put(ruleKey, externalActionRule);
        }
      }
      return externalActionRule;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getExternalActionRule");
      }
    }
  }

  /**
   * Loads the matching items of a mix-and-match rule, keyed on ruleID in a cache separate from the
   * rule caches. A null answer is cached as an empty list, so the method never returns null.
   */
  @Override
  public List<MatchingItemSO> getMixAndMatchItems(Context context, long ruleID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    // Reads the business unit group from the context for the log line, so context must be non-null
    // even when trace is off.
    LOGGER.trace("[getMixAndMatchItems] businessUnitGroupID={} ruleID={}", context.getBusinessUnitGroupID(), ruleID);
    try {
      List<MatchingItemSO> mixAndMatchItems = null;
      RuleKey ruleKey = CacheKeyFactory.createRuleKey(ruleID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        mixAndMatchItems = context.getCacheContext().getMixAndMatchItemsCache().getIfPresent(ruleKey);
      }
      if (mixAndMatchItems == null) {
        mixAndMatchItems = delegate.getMixAndMatchItems(context, ruleID);
        if (mixAndMatchItems == null) {
          mixAndMatchItems = new ArrayList<>();
        }
        if (cachingEnabled) {
          context.getCacheContext().getMixAndMatchItemsCache().put(ruleKey, mixAndMatchItems);
        }
      }
      return mixAndMatchItems;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getMixAndMatchItems");
      }
    }
  }

  /**
   * Finds a rounding rule under a key built from roundingRuleID and businessUnitGroupID together,
   * so the same rule ID under different groups is stored separately. Only non-null answers are
   * cached.
   */
  @Override
  public RoundingRuleDO findRoundingRuleByKey(Context context, long businessUnitGroupID, Long roundingRuleID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[findRoundingRuleByKey] businessUnitGroupID={} roundingRuleID={}", businessUnitGroupID, roundingRuleID);
    try {
      RoundingRuleDO roundingRule = null;
      PromotionRoundingRuleKey promotionRoundingRuleKey = CacheKeyFactory
          .createPromotionRoundingRuleKey(roundingRuleID, businessUnitGroupID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        roundingRule = context.getCacheContext().getPromotionRoundingRuleCache()
            .getIfPresent(promotionRoundingRuleKey);
      }
      if (roundingRule == null) {
        roundingRule = delegate.findRoundingRuleByKey(context, businessUnitGroupID, roundingRuleID);
        if (roundingRule != null && cachingEnabled) {
          context.getCacheContext().getPromotionRoundingRuleCache().put(promotionRoundingRuleKey,
              roundingRule);
        }
      }
      return roundingRule;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.findRoundingRuleByKey");
      }
    }
  }

  /**
   * Loads manual-trigger eligibilities under a key of triggerType and triggerValue;
   * businessUnitGroupID and saleReturnTypeENUMS go only to the delegate. A null answer is cached
   * as an empty list and the method never returns null.
   */
  @Override
  public List<ManualPromotionConditionEligibilitySO> getManualPromotionEligibilities(Context context,
      long businessUnitGroupID, String triggerType, String triggerValue, List<SaleReturnTypeCode> saleReturnTypeENUMS) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    SecureLogger.trace(LOGGER, "[getManualPromotionEligibilities] triggerType={} triggerValue={} saleReturnTypeENUMS={}", triggerType, triggerValue, saleReturnTypeENUMS);
    try {
      List<ManualPromotionConditionEligibilitySO> manualPromotionEligibilities = null;
      ManualTriggerEligibilityKey manualTriggerEligibilityKey = CacheKeyFactory
          .createManualTriggerEligibilityKey(triggerType, triggerValue);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        manualPromotionEligibilities = context.getCacheContext().getManualTriggerEligibilityCache()
            .getIfPresent(manualTriggerEligibilityKey);
      }
      if (manualPromotionEligibilities == null) {
        manualPromotionEligibilities = delegate.getManualPromotionEligibilities(context, businessUnitGroupID,
            triggerType, triggerValue, saleReturnTypeENUMS);
        if (manualPromotionEligibilities == null) {
          manualPromotionEligibilities = new ArrayList<>();
        }
        if (cachingEnabled) {
          context.getCacheContext().getManualTriggerEligibilityCache().put(manualTriggerEligibilityKey,
              manualPromotionEligibilities);
        }
      }
      return manualPromotionEligibilities;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getManualPromotionEligibilities");
      }
    }
  }

  /**
   * Generic rule lookup by ID through getRuleCache, separate from the typed rule caches above.
   * Null answers are returned without being cached.
   */
  @Override
  public PromotionConditionRuleSO getRule(Context context, long ruleID) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[getRule] ruleID={}", ruleID);
    try {
      PromotionConditionRuleSO rule = null;
      RuleKey ruleKey = CacheKeyFactory.createRuleKey(ruleID);
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      if (cachingEnabled) {
        rule = context.getCacheContext().getRuleCache().getIfPresent(ruleKey);
      }
      if (rule == null) {
        rule = delegate.getRule(context, ruleID);
        if (rule != null && cachingEnabled) {
          context.getCacheContext().getRuleCache().put(ruleKey, rule);
        }
      }
      return rule;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getRule");
      }
    }
  }

  public DataAccessService getDelegate() {
    return delegate;
  }

  /**
   * Replaces the delegate used for later cache misses; entries already stored in any Context's
   * caches stay as they are.
   */
  public void setDelegate(DataAccessService delegate) {
    this.delegate = delegate;
  }

  /**
   * Collects additional price type eligibilities for several codes at once. Each code is looked up
   * under its own key of business unit group and code; cached lists go straight into the result,
   * and the uncached codes are fetched together in a single delegate call. Example: for codes X
   * and Y with only X cached, the result holds X's list followed by the delegate's answer for Y.
   * saleReturnTypeCodes is not part of any key.
   */
  @Override
  public List<AdditionalPriceTypePromotionConditionEligibilitySO> getAdditionalPriceTypeEligibilities(Context context,
      long businessUnitGroupID, Collection<AdditionalPriceTypeCode> additionalPriceTypeCodes,
      Set<SaleReturnTypeCode> saleReturnTypeCodes) {
    LoggingStopWatch logWatch = PerformanceUtils.newStopWatch(PERF_LOGGER, PerformanceLevel.TRACE);
    LOGGER.trace("[getAdditionalPriceTypeEligibilities] additionalPriceTypeCode={}", additionalPriceTypeCodes);
    try {
      List<AdditionalPriceTypePromotionConditionEligibilitySO> allEligibilities = new ArrayList<>();
      boolean cachingEnabled = ContextUtils.isCachingEnabled(context);
      Set<AdditionalPriceTypeCode> notCachedAdditionalPriceTypeCodes = new HashSet<>();
      // additionalPriceTypeCodes is iterated directly, so it must be non-null; an empty collection
      // returns an empty list without a delegate call.
      for (AdditionalPriceTypeCode additionalPriceTypeCode : additionalPriceTypeCodes) {
        List<AdditionalPriceTypePromotionConditionEligibilitySO> loadedEligibilities = null;
        AdditionalPriceTypeEligibilityKey eligibilityKey = CacheKeyFactory
            .createAdditionalPriceTypeEligibilityKey(businessUnitGroupID, additionalPriceTypeCode);
        if (cachingEnabled) {
          loadedEligibilities = context.getCacheContext().getAdditionalPriceTypeEligibilityCache()
              .getIfPresent(eligibilityKey);
        }
        // A null here means either a cache miss or caching turned off; with caching off every code
        // lands in the set, so the delegate receives all codes in one call.
        if (loadedEligibilities == null) {
          notCachedAdditionalPriceTypeCodes.add(additionalPriceTypeCode);
        } else {
          allEligibilities.addAll(loadedEligibilities);
        }
      }
      // Skips the delegate call when every code was found in the cache.
      if (!notCachedAdditionalPriceTypeCodes.isEmpty()) {
        fetchAndCacheAdditionalPriceTypeEligibilities(context, businessUnitGroupID, cachingEnabled,
            notCachedAdditionalPriceTypeCodes, allEligibilities, saleReturnTypeCodes);
      }
      return allEligibilities;
    } finally {
      if (logWatch.isLogging()) {
        logWatch.stop("pricing.data_access.DataAccessServiceDelegate.getAdditionalPriceTypeEligibilities");
      }
    }
  }

  /**
   * Fetches the uncached codes in one delegate call, appends the answer to allEligibilities and,
   * when caching is on, stores it per code. Grouping uses each eligibility's own code, so a
   * requested code for which the delegate returned nothing gets no entry and is requested again on
   * the next call. A null delegate answer adds nothing and caches nothing.
   */
  private void fetchAndCacheAdditionalPriceTypeEligibilities(Context context, long businessUnitGroupID,
      boolean cachingEnabled, Set<AdditionalPriceTypeCode> notCachedAdditionalPriceTypeCodes,
      List<AdditionalPriceTypePromotionConditionEligibilitySO> allEligibilities,
      Set<SaleReturnTypeCode> saleReturnTypeCodes) {
    List<AdditionalPriceTypePromotionConditionEligibilitySO> loadedEligibilities = delegate
        .getAdditionalPriceTypeEligibilities(
        context, businessUnitGroupID, notCachedAdditionalPriceTypeCodes, saleReturnTypeCodes);
    if (loadedEligibilities != null) {
      allEligibilities.addAll(loadedEligibilities);
      if (cachingEnabled) {
        // Groups the answer by the key of each eligibility's code. Example: e1 with code X, e2
        // with code Y and e3 with code X give X mapped to e1 and e3 and Y mapped to e2, keeping
        // their order from the delegate's list.
        Map<AdditionalPriceTypeEligibilityKey, List<AdditionalPriceTypePromotionConditionEligibilitySO>> eligibilitiesMappedByAdditionalPriceTypeCodeKey =
            loadedEligibilities
            .stream().collect(Collectors.groupingBy(
                eligibility -> CacheKeyFactory.createAdditionalPriceTypeEligibilityKey(businessUnitGroupID,
                    eligibility.getAdditionalPriceTypeCode())));
        // All groups are written in one putAll call after the whole answer has been grouped.
        context.getCacheContext().getAdditionalPriceTypeEligibilityCache().putAll(eligibilitiesMappedByAdditionalPriceTypeCodeKey);
      }
    }
  }

}
