package com.mimetec.pricing_engine.api.context;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.transaction.ManualPromotionTrigger;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Provides type-specific access to information, that has been collected while determining promotion conditions.
 */
@Api
public interface PromotionConditionContext {
    /**
     * Returns a map of <code>Long</code> to {@link PromotionSO}.
     * <ul>
     *     <li><u>Map key</u>: <code>Long</code> - The ID of the {@link PromotionSO}s</li>
     *     <li><u>Map value</u>: {@link PromotionSO} - The {@link PromotionSO} with that ID</li>
     * </ul>
     *
     * @return a map of <code>Long</code> to {@link PromotionSO}
     */
    Map<Long, PromotionSO> getPromotionMapByPromotionID();

    /**
     * Gives access to various promotion conditions relevant for promotion processing. The returned Map contains
     * mappings from eligibility IDs and the corresponding {@link PromotionConditionWrapper}s.
     *
     * @return eligibility IDs mapped to promotion condition data.
     */
    Map<Long, PromotionConditionWrapper> getPromotionConditionMapByEligibilityID();

    /**
     * Returns a mapping from eligibility IDs to child eligibilities.
     * @return eligibility IDs mapped to child eligibilities
     */
    Map<Long, List<EligibilityWrapper<?>>> getPromotionConditionEligibilityMapByParentID();
    /**
     * Returns promotion condition eligibilities relevant for promotion processing. The returned Map contains mappings
     * from eligibility IDs and the corresponding {@link EligibilityWrapper}s.
     *
     * @return map of id to promotion condition eligibility
     */
    Map<Long, EligibilityWrapper<?>> getPromotionConditionEligibilityMapByID();

    /**
     * Returns the mapping from rule IDs to promotion condition rules relevant for promotion processing.
     *
     * @return rule IDs mapped to promotion condition rules
     */
    Map<Long, PromotionConditionRuleSO> getPromotionConditionRuleMapByID();

    /**
     * Returns the promotion conditions that were evaluated to be relevant for line item calculation.
     *
     * @return Sorted mapping of promotion conditions that were evaluated to be relevant for line item calculation.
     * @deprecated use {@link #getLineItemConditionMap()}
     */
    @Deprecated
    SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> getLineItemConditionTreeMap();

    /**
     * Returns the promotion conditions that were evaluated to be relevant for line item calculation.
     *
     * @return mapping of promotion conditions that were evaluated to be relevant for line item calculation.
     */
    Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> getLineItemConditionMap();

    /**
     * Returns the promotion conditions that were evaluated to be relevant for line item calculation at subtotal.
     *
     * @return Sorted mapping of promotion conditions that were evaluated to be relevant for line item calculation.
     * @deprecated use {@link #getLineItemConditionAtSubtotalMap()}
     */
    @Deprecated
    SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> getLineItemConditionAtSubtotalTreeMap();

    /**
     * Returns the promotion conditions that were evaluated to be relevant for line item calculation at subtotal.
     *
     * @return mapping of promotion conditions that were evaluated to be relevant for line item calculation.
     */
    Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> getLineItemConditionAtSubtotalMap();

    /**
     * Returns the promotion conditions that were evaluated to be relevant for transaction calculation.
     *
     * @return Sorted mapping of promotion conditions that were evaluated to be relevant for transaction calculation.
     * @deprecated use {@link #getTransactionConditionMap}
     */
    @Deprecated
    SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> getTransactionConditionTreeMap();

    /**
     * Returns the promotion conditions that were evaluated to be relevant for transaction calculation.
     *
     * @return mapping of promotion conditions that were evaluated to be relevant for transaction calculation.
     */
    Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> getTransactionConditionMap();

    /**
     * Returns the promotion conditions, that were evaluated to be relevant for transaction calculation at subtotal.
     *
     * @return Sorted mapping of promotion conditions that were evaluated to be relevant for transaction calculation.
     * @deprecated use {@link #getTransactionConditionAtSubtotalMap()}
     */
    @Deprecated
    SortedMap<Long, SortedMap<Long, Map<String, PromotionConditionWrapper>>> getTransactionConditionAtSubtotalTreeMap();

    /**
     * Returns the promotion conditions, that were evaluated to be relevant for transaction calculation at subtotal.
     *
     * @return mapping of promotion conditions that were evaluated to be relevant for transaction calculation.
     */
    Map<Long, Map<Long, Map<String, PromotionConditionWrapper>>> getTransactionConditionAtSubtotalMap();

    /**
     * Returns the eligibilityIDs which are valid roots for further processing.
     *
     * @return a Set of eligibility IDs.
     */
    Set<Long> getActivatedRootEligibilities();

    /**
     * Returns a map of <code>Long</code> to a <code>List</code> of {@link ManualPromotionTrigger}.
     * <ul>
     *     <li><u>Map key</u>: <code>Long</code> - The eligibility ID</li>
     *     <li><u>Map value</u>: <code>List</code> of {@link ManualPromotionTrigger} - The manual promotion triggers for that eligibility</li>
     * </ul>
     *
     * @return eligibility IDs mapped to manual promotion triggers
     */
    Map<Long, List<ManualPromotionTrigger>> getManualPromotionTriggerMapByEligibilityID();

    /**
     * Returns the mapping from merchandise set IDs to matching item IDs.
     *
     * @return merchandise set IDs mapped to matching item IDs.
     */
    Map<Long, List<String>> getMatchingItemIDMapByMerchandiseSetID();

    /**
     * Assigns the mapping from merchandise set IDs to matching item IDs.
     *
     * @param matchingItemIDMapByMerchandiseSetID
     * @see #getMatchingItemIDMapByMerchandiseSetID()
     */
    void setMatchingItemIDMapByMerchandiseSetID(Map<Long, List<String>> matchingItemIDMapByMerchandiseSetID);

    /**
     * Adds the manual promotion trigger applied for the given rule.
     *
     * @param ruleID ID of the rule related to the manual promotion trigger.
     * @param appliedManualTrigger the manual promotion applied for given rule.
     */
    void addAppliedManualPromotionForRule(Long ruleID, ManualPromotionTrigger appliedManualTrigger);

    /**
     * Returns the manual trigger applied for the supplied ruleID.
     *
     * @param ruleID the rule ID the manual trigger applied for.
     * @return the manual trigger applied for the supplied ruleID, null otherwise.
     */
    ManualPromotionTrigger getAppliedManualPromotionForRule(Long ruleID);

    /**
     * Adds a virtual discount by rule ID.
     *
     * @param ruleID ID of the rule related to the virtual discount.
     * @param promotionConditionRule the virtual discount.
     */
    void addVirtualDiscount(Long ruleID, PromotionConditionRuleSO promotionConditionRule);

    /**
     * Returns whether the supplied ruleID is a virtual discount.
     *
     * @param ruleID
     * @return true if the supplied rule is a virtual discount, false otherwise
     */
    boolean isVirtualDiscount(Long ruleID);

    Map<Long, PromotionSO> getAdhocPromotionsByPromotionID();

    List<PromotionConditionWrapper> getTransactionPromotionConditionsAtSubTotal();

    List<PromotionConditionWrapper> getTransactionPromotionConditions();

  Map<Long, ManufacturerCouponSO> getManufacturerCouponByAdhocPromotionID();

  Map<ManualPromotionTrigger, PromotionConditionRuleSO> getPromotionConditionRuleMapByManualTrigger();
}
