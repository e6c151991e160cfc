package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.api.rules.MixAndMatchResult;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.common.impl.dto.ItemInfo;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.common.impl.result.LineItemSummaryValuesImpl;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResultBase;
import com.mimetec.pricing_engine.common.impl.result.RulePartialResultValues;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingMhgRelationSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Utility class for operations with mix&match.
 */
public class MixAndMatchUtils {

  /**
   * Holds only static helpers and is not meant to be instantiated.
   */
  private MixAndMatchUtils() {
  }

  /**
   * Aggregate qualifying items for mix&match.
   *
   * @param context                   represents the context of the current Transaction, which is an input to the process of calculating Condition Amounts
   * @param positionPartialResult     represents the result of an item position
   * @param matchingItemBucketSorter  matching item sorting algorithm
   * @see NormalizedItem
   */
  public static void aggregateItemBucketsForMatchingItems(Context context, PositionPartialResult positionPartialResult,
                                                          EligibilityMatchingItemBucketSorter matchingItemBucketSorter) {
    List<MatchingItemSO> matchingItems = positionPartialResult.getMixAndMatchItems();
    // A null or empty list of mix&match items leaves the cached bucket map untouched.
    if (CollectionUtils.isEmpty(matchingItems)) {
      return;
    }
    // collect buckets for all matching items without sorting
    Map<MatchingItemSO, Bucket<NormalizedItem>> matchingItemBucketsMappedByMatchingItems = new HashMap<>();
    for (MatchingItemSO matchingItem : matchingItems) {
      // Passing true skips the deterministic sort, because the smart sorter below needs the
      // unsorted buckets. A matching item that is already cached comes back from the cache,
      // possibly already sorted.
      Bucket<NormalizedItem> normalizedItemBucket = MixAndMatchUtils.collectMatchingNormalizedItems(context, matchingItem, positionPartialResult, true);
      matchingItemBucketsMappedByMatchingItems.put(matchingItem, normalizedItemBucket);
    }
    RulePartialResultValues rulePartialResultValues = positionPartialResult.getCustomPartialResultValue(RulePartialResultValues.class);
    Map<MatchingItemSO, Bucket<NormalizedItem>> cachedMatchingItemBucketsByMatchingItems = rulePartialResultValues.getAggregatedMatchingItemBucketsByMatchingItems();
    // Every bucket is passed to the sorter along with the one being sorted, so each sort can take
    // the other matching items' buckets into account.
    List<Bucket<NormalizedItem>> workingItemBuckets = new ArrayList<>(matchingItemBucketsMappedByMatchingItems.values());
    for (Map.Entry<MatchingItemSO, Bucket<NormalizedItem>> matchingItemBucketEntry : matchingItemBucketsMappedByMatchingItems.entrySet()) {
      Bucket<NormalizedItem> matchingItemBucket = matchingItemBucketEntry.getValue();
      // sort item bucket
      matchingItemBucketSorter.sortItemBucket(matchingItemBucket, workingItemBuckets);
      // put sorted bucket to map
      cachedMatchingItemBucketsByMatchingItems.put(matchingItemBucketEntry.getKey(), matchingItemBucket);
    }
  }

  /**
   * Get all line items matching for a matching item.
   *
   * @param context               represents the context of the current Transaction, which is an input to the process of calculating Condition Amounts
   * @param matchingItem          matching items of matching
   * @param positionPartialResult position properties
   * @return all line items matching for a matching item
   */
  protected static Bucket<NormalizedItem> getLineItemsForMatchingItem(Context context, MatchingItemSO matchingItem,
                                                                      PositionPartialResult positionPartialResult) {
    Bucket<NormalizedItem> itemBucket = null;

    ChooseItemMethod itemChooseMethod = positionPartialResult.getItemChooseMethod();
    PositionPartialResultBase positionPartialResultBase = positionPartialResult.getPositionPartialResultBase();
    boolean isBonusPointsCondition = positionPartialResult.isBonusPointsCondition();
    // Item and MHG lists take precedence over a merchandise set, and a merchandise set takes
    // precedence over a manufacturer coupon. A matching item of none of these kinds yields an
    // empty bucket.
    if (hasPromotionalProductItemType(matchingItem) || hasPromotionalProductMhgType(matchingItem)) {
      // get items for item or MHG
      itemBucket = positionPartialResultBase.getNormalizedMatchingItemBucket(context, getPromotionalProductID(context, matchingItem), !isBonusPointsCondition, itemChooseMethod);
    } else if (hasPromotionalProductMerchandiseSetType(matchingItem)) {
      // get items for merchandise set
      itemBucket = getLineItemsForMerchandiseSetPromotionalProduct(context, matchingItem, itemChooseMethod, positionPartialResultBase, isBonusPointsCondition);
    } else if (hasPromotionalProductManufacturerCoupon(matchingItem)) {
      // get items for manufacturer coupon
      itemBucket = positionPartialResultBase.getNormalizedItemBucketForManufacturerCoupon(context, matchingItem, isBonusPointsCondition, itemChooseMethod);
    }
    // Callers filter, sort and cache the result without a null check, so a missing bucket becomes
    // an empty one.
    if (itemBucket == null) {
      return new NormalizedItemBucket();
    }
    return itemBucket;
  }

  /**
   * Check if the matching item is defined on a single item.
   *
   * @param matchingItem matching items of matching
   * @return true if the matching item is defined on a single item
   */
  protected static Boolean hasPromotionalProductItemType(MatchingItemSO matchingItem) {
    // Null matching items and empty item lists both count as not item-based.
    Boolean isPromotionalProductItemType = Boolean.FALSE;
    if (matchingItem != null) {
      isPromotionalProductItemType = CollectionUtils.isNotEmpty(matchingItem.getItemList());
    }

    return isPromotionalProductItemType;
  }

  /**
   * Check if the matching item is defined on a marketing hierarchy group.
   *
   * @param matchingItem matching items of matching
   * @return true if the matching item is defined on a marketing hierarchy group
   */
  protected static Boolean hasPromotionalProductMhgType(MatchingItemSO matchingItem) {
    Boolean isPromotionalProductMhgType = Boolean.FALSE;
    if (matchingItem != null) {
      isPromotionalProductMhgType = CollectionUtils.isNotEmpty(matchingItem.getMhgList());
    }
    return isPromotionalProductMhgType;
  }

  /**
   * Check if the matching item is defined on a merchandise set.
   *
   * @param matchingItem matching items of matching
   * @return true if the matching item is defined on a merchandise set
   */
  protected static Boolean hasPromotionalProductMerchandiseSetType(MatchingItemSO matchingItem) {
    Boolean isPromotionalProductMerchSetType = Boolean.FALSE;
    if (matchingItem != null) {
      // Only the presence of a merchandise set counts here; its content is not checked.
      isPromotionalProductMerchSetType = (matchingItem.getMerchandiseSet() != null);
    }

    return isPromotionalProductMerchSetType;
  }

  /**
   * Has given matching item a manufacturer coupon?
   *
   * @param matchingItem matching items of matching
   * @return true if given matching item has manufacturer coupon
   */
  protected static boolean hasPromotionalProductManufacturerCoupon(MatchingItemSO matchingItem) {
    // Null matching items count as having no manufacturer coupon.
    return (matchingItem != null) && (matchingItem.getManufacturerCoupon() != null);
  }

  /**
   * Get the identifier of given matching item.
   *
   * @param context      represents the context of the current Transaction, which is an input to the process of calculating Condition Amounts
   * @param matchingItem matching items of matching
   * @return identifier of given matching item
   * @see Context
   */
  protected static ItemInformation getPromotionalProductID(Context context, MatchingItemSO matchingItem) {
    // A null matching item has no identifier.
    if (matchingItem == null) {
      return null;
    }
    ItemInformation itemInformation = null;
    // Only the first entry of the item list is used. The item list wins over the MHG list when
    // both are filled, and null is returned for merchandise set and coupon matching items.
    if (hasPromotionalProductItemType(matchingItem) && CollectionUtils.isNotEmpty(matchingItem.getItemList())) {
      // get product items
      MatchingItemRelationSO itemRelation = matchingItem.getItemList().get(0);
      itemInformation = new ItemInfo(itemRelation.getItemID(), itemRelation.getUOMCode(), false, null);
    } else if (hasPromotionalProductMhgType(matchingItem) && CollectionUtils.isNotEmpty(matchingItem.getMhgList())) {
      // get mhg items
      MatchingMhgRelationSO mhgRelation = matchingItem.getMhgList().get(0);
      itemInformation = new MhgItemInfo(mhgRelation.getMhgID(), mhgRelation.getMhgQualifier(), ContextUtils.getSaleReturnTypeCodesForTransaction(context));
    }
    return itemInformation;
  }

  /**
   * Get the line items matching for given merchandise set promotional product.
   *
   * @param context                   represents the context of the current Transaction, which is an input to the process of calculating Condition Amounts
   * @param matchingItem              matching items of matching
   * @param itemChooseMethod          method how to choose items
   * @param positionPartialResultBase base of the position partial result
   * @param isBonusPointsCondition    is the condition used for calculating bonus points
   * @return line items matching for the merchandise set
   * @see NormalizedItem
   */
  private static Bucket<NormalizedItem> getLineItemsForMerchandiseSetPromotionalProduct(Context context,
                                                                                        MatchingItemSO matchingItem, ChooseItemMethod itemChooseMethod,
                                                                                        PositionPartialResultBase positionPartialResultBase, boolean isBonusPointsCondition) {
    // Precondition: the merchandise set is not null. The only caller reaches this after
    // hasPromotionalProductMerchandiseSetType returned true.
    Long internalMerchandiseSetGroupID = matchingItem.getMerchandiseSet().getInternalMerchandiseSetGroupID();
    List<String> matchingItemIds = getMatchingItemsForMerchandiseSet(context, internalMerchandiseSetGroupID);
    Bucket<NormalizedItem> itemBucket = positionPartialResultBase.getNormalizedItemBucketForMerchandiseSet(internalMerchandiseSetGroupID, matchingItemIds, !isBonusPointsCondition,
        itemChooseMethod);
    return itemBucket;
  }

  /**
   * Get matching items for matching for given merchandise set.
   *
   * @param context            represents the context of the current Transaction, which is an input to the process of calculating Condition Amounts
   * @param merchandiseSetID internal merchandise set id
   * @return matching items for matching for given merchandise set
   * @see Context
   */
  private static List<String> getMatchingItemsForMerchandiseSet(Context context, Long merchandiseSetID) {
    Map<Long, List<String>> matchingItemIDMapByMerchandiseSetID = context.getPromotionConditionContext().getMatchingItemIDMapByMerchandiseSetID();
    List<String> matchingItems = null;
    if (matchingItemIDMapByMerchandiseSetID != null) {
      matchingItems = matchingItemIDMapByMerchandiseSetID.get(merchandiseSetID);
    }
    // Never returns null: a missing map or a missing entry for the set gives an empty list.
    return (matchingItems != null) ? matchingItems : Collections.emptyList();
  }

  /**
   * Commit mix&match calculation amount.
   *
   * @param lineItemSummaryResult           represents the Result Values of an Item position that should be summed up or stored for printings
   * @param commitMixAndMatchIntervalValues reassemble and commit mix&match calculation amount
   */
  protected static void commitMixAndMatchRuleIntervalInformation(LineItemSummaryResult lineItemSummaryResult, boolean
      commitMixAndMatchIntervalValues) {
    BigDecimal lostTriggerQut = lineItemSummaryResult.getLostTriggerQuantity().getValue();
    BigDecimal condiRebateAmt = lineItemSummaryResult.getConditionValues().getRebateAmount();
    BigDecimal condiAwardedPoints = lineItemSummaryResult.getConditionValues().getAwardedPoints();

    BigDecimal usedTriggerQut = lineItemSummaryResult.getConditionValues().getUsedTriggerQuantity();
    BigDecimal usedTriggerAmt = lineItemSummaryResult.getConditionValues().getUsedTriggerAmount();
    BigDecimal condiRebateRoundingAmt = lineItemSummaryResult.getConditionValues().getRebateRoundingAmount();
    BigDecimal appliedQuantity = lineItemSummaryResult.getConditionValues().getAppliedQuantity();

    // merge intermediate values
    usedTriggerQut = NumberUtils.add(usedTriggerQut, lineItemSummaryResult.getIntervalValues().getUsedTriggerQuantity());
    usedTriggerAmt = NumberUtils.add(usedTriggerAmt, lineItemSummaryResult.getIntervalValues().getUsedTriggerAmount());
    // Applied quantity grows by the interval's used trigger quantity, not by a separate applied
    // value. For example, condition applied 2 plus interval used 3 gives 5.
    appliedQuantity = NumberUtils.add(appliedQuantity, lineItemSummaryResult.getIntervalValues().getUsedTriggerQuantity());

    Map<MatchingItemSO, LineItemSummaryValues> intervalValuesMap = lineItemSummaryResult.getMixAndMatchResult().getMatchingItemIntervalValues();

    // The applied count goes up once per commit, however many matching items the interval map
    // holds.
    if (commitMixAndMatchIntervalValues && !intervalValuesMap.isEmpty()) {
      // increase applied count when we committing interval values
      lineItemSummaryResult.incrementAppliedCount();
      for (Map.Entry<MatchingItemSO, LineItemSummaryValues> intervalValuesMapEntry : intervalValuesMap.entrySet()) {
        MatchingItemSO matchingItem = intervalValuesMapEntry.getKey();
        LineItemSummaryValues intervalValues = intervalValuesMapEntry.getValue();
        commitIntervalToMatchingItemConditionValues(lineItemSummaryResult, matchingItem, intervalValues);
        // Sums across all matching items. For example, a condition rebate of 2.00 with interval
        // rebates of 1.00 and 0.50 becomes 3.50.
        lostTriggerQut = NumberUtils.add(lostTriggerQut, intervalValues.getLostTriggerItemQuantity());
        condiRebateAmt = NumberUtils.add(condiRebateAmt, intervalValues.getRebateAmount());
        condiAwardedPoints = NumberUtils.add(condiAwardedPoints, intervalValues.getAwardedPoints());
        condiRebateRoundingAmt = NumberUtils.add(condiRebateRoundingAmt, intervalValues.getRebateRoundingAmount());
      }
    }

    lineItemSummaryResult.getLostTriggerQuantity().setValue(lostTriggerQut);
    lineItemSummaryResult.getConditionValues().setUsedTriggerQuantity(usedTriggerQut);
    lineItemSummaryResult.getConditionValues().setUsedTriggerAmount(usedTriggerAmt);
    lineItemSummaryResult.getConditionValues().setAppliedQuantity(appliedQuantity);
    // The calculation base is the merged used trigger amount, so it includes the current interval
    // whether or not that interval is committed.
    lineItemSummaryResult.setCalculationBaseAmount(usedTriggerAmt);

    // set summed up rebate values
    lineItemSummaryResult.getConditionValues().setRebateAmount(condiRebateAmt);
    lineItemSummaryResult.getConditionValues().setAwardedPoints(condiAwardedPoints);
    lineItemSummaryResult.getConditionValues().setRebateRoundingAmount(condiRebateRoundingAmt);
  }

  /**
   * Commit intervals to condition values of matching item.
   *
   * @param lineItemSummaryResult Represents the Result Values of an Item position that should be summed up or stored for printings
   * @param matchingItem          Matching item
   * @param intervalValues        interval values
   */
  protected static void commitIntervalToMatchingItemConditionValues(LineItemSummaryResult lineItemSummaryResult,
                                                                    MatchingItemSO matchingItem, LineItemSummaryValues intervalValues) {
    MixAndMatchResult mixAndMatchResult = lineItemSummaryResult.getMixAndMatchResult();
    Map<MatchingItemSO, LineItemSummaryValues> matchingItemConditionValuesMap = mixAndMatchResult.getMatchingItemConditionValues();
    // The per-matching-item entry is created on the first commit for that item, and later
    // intervals add to it.
    LineItemSummaryValues matchingCondiValues = matchingItemConditionValuesMap.computeIfAbsent(matchingItem,
        condiValues -> new LineItemSummaryValuesImpl("mixAndMatchConditionValues"));

    // add used trigger values of the interval
    matchingCondiValues.setUsedTriggerAmount(NumberUtils.add(matchingCondiValues.getUsedTriggerAmount(), intervalValues.getUsedTriggerAmount()));
    // One used trigger quantity feeds three totals: the matching item's used trigger quantity, its
    // applied quantity, and the result-wide used condition trigger quantity.
    BigDecimal usedTriggerQuantity = intervalValues.getUsedTriggerQuantity();
    matchingCondiValues.setUsedTriggerQuantity(NumberUtils.add(matchingCondiValues.getUsedTriggerQuantity(), usedTriggerQuantity));
    matchingCondiValues.setAppliedQuantity(NumberUtils.add(matchingCondiValues.getAppliedQuantity(), usedTriggerQuantity));
    mixAndMatchResult.setUsedConditionTriggerQuantity(NumberUtils.add(mixAndMatchResult.getUsedConditionTriggerQuantity(), usedTriggerQuantity));

    // add awarded points and rebate values of the interval
    matchingCondiValues.setAwardedPoints(NumberUtils.add(matchingCondiValues.getAwardedPoints(), intervalValues.getAwardedPoints()));
    matchingCondiValues.setRebateAmount(NumberUtils.add(matchingCondiValues.getRebateAmount(), intervalValues.getRebateAmount()));
    matchingCondiValues.setRebateRoundingAmount(NumberUtils.add(matchingCondiValues.getRebateRoundingAmount(), intervalValues.getRebateRoundingAmount()));
  }

  /**
   * Filter eligible items normalizedItem by eligibility filter.
   *
   * @param context               represents the context of the current Transaction, which is an input to the process of calculating Condition Amounts
   * @param normalizedItemBucket  input of invocation
   * @param positionPartialResult position properties
   * @return filtered bucket
   */
  protected static Bucket<NormalizedItem> filterMatchingItemBucket(Context context
      , PositionPartialResult positionPartialResult, Bucket<NormalizedItem> normalizedItemBucket) {
    // filter out fully priced items
    normalizedItemBucket = PartialResultUtils.filterBucketForFullyPricedItems(context, positionPartialResult, normalizedItemBucket);
    return normalizedItemBucket;
  }

  /**
   * Collects all eligible items normalizedItem from eligibility filter.
   *
   * @param context                       represents the context of the current Transaction, which is an input to the process of calculating Condition Amounts
   * @param matchingItem                  matching items of matching
   * @param positionPartialResult         position properties
   * @param isSmartAlgorithmSortingRequired MixAndMatch sorting must be deferred, if a Smart algorithm is used.
   * @return filtered bucket with collected items normalizedItem.
   */
  public static Bucket<NormalizedItem> collectMatchingNormalizedItems(Context context, MatchingItemSO matchingItem,
                                                                      PositionPartialResult positionPartialResult, boolean isSmartAlgorithmSortingRequired) {
    RulePartialResultValues rulePartialResultValues = positionPartialResult.getCustomPartialResultValue(RulePartialResultValues.class);
    Map<MatchingItemSO, Bucket<NormalizedItem>> cachedMatchingItemBucketsByMatchingItems
        = rulePartialResultValues.getAggregatedMatchingItemBucketsByMatchingItems();
    // A bucket cached earlier is returned as it stands, whatever isSmartAlgorithmSortingRequired
    // says now, so the first caller for a matching item decides whether its bucket was sorted
    // deterministically.
    if (cachedMatchingItemBucketsByMatchingItems.containsKey(matchingItem)) {
      return cachedMatchingItemBucketsByMatchingItems.get(matchingItem);
    }
    // select items for given matching item
    Bucket<NormalizedItem> normalizedItemBucket = getLineItemsForMatchingItem(context, matchingItem, positionPartialResult);
    // filter bucket
    normalizedItemBucket = filterMatchingItemBucket(context, positionPartialResult, normalizedItemBucket);
    if (!isSmartAlgorithmSortingRequired) {
      // sort bucket with deterministic algorithm
      normalizedItemBucket.sort();
    }
    // cache results for matching item
    cachedMatchingItemBucketsByMatchingItems.put(matchingItem, normalizedItemBucket);
    return normalizedItemBucket;
  }
}
