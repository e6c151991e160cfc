/*
 * Holds the mutable lookup state that promotion condition evaluation shares: promotions, condition
 * wrappers, eligibilities, rules, manual triggers, ad hoc promotions and manufacturer coupons,
 * each kept in a map or list keyed by an ID. Every getter hands back the live collection rather
 * than a copy, so callers fill and read these structures in place. The nested condition maps can
 * also be read as key-sorted views built fresh on each call. The merchandise-set lookup is the one
 * field that starts as null, and it stays null until its setter is called.
 */
package com.mimetec.pricing_engine.common.impl.context;

import com.mimetec.pricing_engine.api.context.PromotionConditionContext;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.transaction.ManualPromotionTrigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class PromotionConditionContextImpl implements PromotionConditionContext {

    /**
     * These fields have package access, so classes in this package can read and replace them
     * directly as well as through the getters.
     */
    Map<Long, PromotionSO> promotionMapByPromotionID = new HashMap<>();
    Map<Long, PromotionConditionWrapper> promotionConditionMapByEligibilityID = new HashMap<>();
    Map<Long, List<EligibilityWrapper<?>>> promotionConditionEligibilityMapByParentID = new HashMap<>();
    Map<Long, EligibilityWrapper<?>> promotionConditionEligibilityMapByID = new HashMap<>();
    Map<Long, PromotionConditionRuleSO> promotionConditionRuleMapByID = new HashMap<>();
    Map<Long, List<ManualPromotionTrigger>> manualPromotionTriggerMapByEligibilityID = new HashMap<>();
    /**
     * This is null, not empty, until setMatchingItemIDMapByMerchandiseSetID runs, so callers of
     * the getter must handle null before the setter is called.
     */
    Map<Long, List<String>> matchingItemIDMapByMerchandiseSetID = null;

    /**
     * Only whether a key maps to a non-null rule matters to isVirtualDiscount; the stored rule
     * itself is not read back by this class.
     */
    private Map<Long, PromotionConditionRuleSO> virtualDiscounts = new HashMap<>();
    private Map<Long, ManualPromotionTrigger> appliedManualPromotionForRule = new HashMap<>();

    // Adhoc promotions keyed by promotion ID
    private Map<Long, PromotionSO> adhocPromotionsByPromotionID = new HashMap<>();
    /**
     * Both transaction condition lists keep insertion order and accept duplicates, unlike the
     * ID-keyed maps.
     */
    private List<PromotionConditionWrapper> transactionPromotionConditions = new ArrayList<>();
    private List<PromotionConditionWrapper> transactionPromotionConditionsAtSubTotalList = new ArrayList<>();

    // Manufacturer coupons keyed by adhoc promotion ID
    private Map<Long, ManufacturerCouponSO> manufacturerCouponByAdhocPromotionID = new HashMap<>();
    /**
     * Lookups here use ManualPromotionTrigger's equals and hashCode, so two distinct trigger
     * objects hit the same entry only if those methods treat them as equal.
     */
    private Map<ManualPromotionTrigger, PromotionConditionRuleSO> promotionConditionRuleMapByManualTrigger = new HashMap<>();

    public Map<Long, PromotionSO> getPromotionMapByPromotionID() {
        return promotionMapByPromotionID;
    }

    @Override
    public Map<Long, PromotionConditionWrapper> getPromotionConditionMapByEligibilityID() {
        return promotionConditionMapByEligibilityID;
    }

    @Override
    public Map<Long, List<EligibilityWrapper<?>>> getPromotionConditionEligibilityMapByParentID() {
        return promotionConditionEligibilityMapByParentID;
    }

    @Override
    public Map<Long, EligibilityWrapper<?>> getPromotionConditionEligibilityMapByID() {
        return promotionConditionEligibilityMapByID;
    }

    @Override
    public Map<Long, PromotionConditionRuleSO> getPromotionConditionRuleMapByID() {
        return promotionConditionRuleMapByID;
    }

    /**
     * Each of these four maps nests two Long-keyed levels above a String-keyed map of condition
     * wrappers.
     */
    private Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> lineItemConditionMap = new HashMap<>();
    private Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> lineItemConditionAtSubtotalMap = new HashMap<>();
    private final Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> transactionConditionMap = new HashMap<>();
    private Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> transactionConditionAtSubtotalMap = new HashMap<>();

    // The tree map views expect the inner maps to be sorted maps already
    @Deprecated
    public SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> getLineItemConditionTreeMap() {
        // The outer level is copied into a TreeMap, so iteration follows ascending Long keys. For
        // example, stored keys 30, 5 and 12 come back as 5, 12, 30. A null outer key makes the
        // TreeMap put throw NullPointerException.
        SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> sortedTree =
                new TreeMap<>();
        for (Map.Entry<Long, Map<Long, Map<String, PromotionConditionWrapper>>> lineItemConditionMapEntry :
                lineItemConditionMap.entrySet()) {
            // The cast is checked at runtime against the raw SortedMap type, so a plain HashMap
            // inner map throws ClassCastException here. The inner map is shared rather than
            // copied, so edits to it show up in this context.
            sortedTree.put(lineItemConditionMapEntry.getKey(),
                    (SortedMap) lineItemConditionMapEntry.getValue());
        }
        return sortedTree;
    }

    @Override
    public Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> getLineItemConditionMap() {
        return lineItemConditionMap;
    }

    /**
     * This builds the same sorted outer view as getLineItemConditionTreeMap, but over the
     * line-item-at-subtotal map.
     */
    public SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> getLineItemConditionAtSubtotalTreeMap() {
        SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> sortedTree =
                new TreeMap<>();
        for (Map.Entry<Long, Map<Long, Map<String, PromotionConditionWrapper>>> lineItemConditionMapEntry :
                lineItemConditionAtSubtotalMap.entrySet()) {
            sortedTree.put(lineItemConditionMapEntry.getKey(),
                    (SortedMap) lineItemConditionMapEntry.getValue());
        }
        return sortedTree;
    }

    @Override
    public Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> getLineItemConditionAtSubtotalMap() {
        return lineItemConditionAtSubtotalMap;
    }


    /**
     * This builds the same sorted view over transactionConditionMap. Adding or removing outer keys
     * on the returned tree does not change that map.
     */
    public SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> getTransactionConditionTreeMap() {
        SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> sortedTree =
                new TreeMap<>();
        for (Map.Entry<Long, Map<Long, Map<String, PromotionConditionWrapper>>> lineItemConditionMapEntry :
                transactionConditionMap.entrySet()) {
            sortedTree.put(lineItemConditionMapEntry.getKey(),
                    (SortedMap) lineItemConditionMapEntry.getValue());
        }
        return sortedTree;
    }

    @Override
    public Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> getTransactionConditionMap() {
        return transactionConditionMap;
    }


    /**
     * This builds the same sorted view over the transaction-at-subtotal map and has the same
     * sorted-inner-map precondition.
     */
    public SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> getTransactionConditionAtSubtotalTreeMap() {
        SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> sortedTree =
                new TreeMap<>();
        for (Map.Entry<Long, Map<Long, Map<String, PromotionConditionWrapper>>> lineItemConditionMapEntry :
                transactionConditionAtSubtotalMap.entrySet()) {
            sortedTree.put(lineItemConditionMapEntry.getKey(),
                    (SortedMap) lineItemConditionMapEntry.getValue());
        }
        return sortedTree;
    }

    @Override
    public Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> getTransactionConditionAtSubtotalMap() {
        return transactionConditionAtSubtotalMap;
    }

    /**
     * LinkedHashSet keeps the first-insertion order of IDs and ignores a repeated add of the same
     * ID.
     */
    Set<Long> activatedRootEligibilities = new LinkedHashSet<>();

    public Set<Long> getActivatedRootEligibilities() {
        return activatedRootEligibilities;
    }

    @Override
    public Map<Long, List<ManualPromotionTrigger>> getManualPromotionTriggerMapByEligibilityID() {
        return manualPromotionTriggerMapByEligibilityID;
    }

    @Override
    public Map<Long, List<String>> getMatchingItemIDMapByMerchandiseSetID() {
        return matchingItemIDMapByMerchandiseSetID;
    }

    /**
     * The given map is stored by reference, so later changes the caller makes to it are visible
     * through the getter.
     */
    public void setMatchingItemIDMapByMerchandiseSetID(Map<Long, List<String>> matchingItemIDMapByMerchandiseSetID) {
        this.matchingItemIDMapByMerchandiseSetID = matchingItemIDMapByMerchandiseSetID;
    }

    @Override
    public void addAppliedManualPromotionForRule(Long ruleId, ManualPromotionTrigger trigger) {
        // A second trigger for the same rule ID replaces the first, so only the latest one is
        // kept.
        this.appliedManualPromotionForRule.put(ruleId, trigger);
    }

    public ManualPromotionTrigger getAppliedManualPromotionForRule(Long ruleId) {
        // This returns null when no trigger was recorded for the rule ID.
        return this.appliedManualPromotionForRule.get(ruleId);
    }

    @Override
    public void addVirtualDiscount(Long internalRuleID, PromotionConditionRuleSO rule) {
        // Storing a null rule leaves isVirtualDiscount false for that ID, because the check below
        // tests the value, not the key.
        this.virtualDiscounts.put(internalRuleID, rule);
    }

    public boolean isVirtualDiscount(Long internalRuleID) {
        // get returns null both for an absent key and for a key mapped to null, so both cases
        // report false.
        return this.virtualDiscounts.get(internalRuleID) != null;
    }

    public Map<Long, PromotionSO> getAdhocPromotionsByPromotionID() {
        return this.adhocPromotionsByPromotionID;
    }

    @Override
    public List<PromotionConditionWrapper> getTransactionPromotionConditionsAtSubTotal() {
        return transactionPromotionConditionsAtSubTotalList;
    }

    @Override
    public List<PromotionConditionWrapper> getTransactionPromotionConditions() {
        return this.transactionPromotionConditions;
    }

    @Override
    public Map<Long, ManufacturerCouponSO> getManufacturerCouponByAdhocPromotionID() {
        return this.manufacturerCouponByAdhocPromotionID;
    }

    @Override
    public Map<ManualPromotionTrigger, PromotionConditionRuleSO> getPromotionConditionRuleMapByManualTrigger() {
        return this.promotionConditionRuleMapByManualTrigger;
    }
}
