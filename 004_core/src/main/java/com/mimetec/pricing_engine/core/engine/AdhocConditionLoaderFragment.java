/*
 * Supplies promotion conditions drawn from the ad hoc promotions held in the context's
 * promotion-condition context, where they are mapped by promotion ID. getActivatedEligibilities
 * narrows the context's activated root eligibilities to those that some ad hoc condition refers
 * to. loadPromotionConditions then gathers every ad hoc condition for one eligibility ID. The rule
 * and promotion lookups resolve a wrapped condition against that same map, which must already be
 * filled before any of these methods are called.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.engine.ConditionLoaderFragment;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

/**
 * This class is used to load Adhoc promotion conditions.
 */
@Order(2000)
public class AdhocConditionLoaderFragment implements ConditionLoaderFragment {

  @Override
  public Collection<Long> getActivatedEligibilities(Context context) {
    // A set, so an eligibility referred to by several ad hoc conditions is returned only once.
    Set<Long> activatedAdhocEligibilities = new HashSet<>();
    Set<Long> allActivatedEligibilities = context.getPromotionConditionContext().getActivatedRootEligibilities();

    for (PromotionSO adhocPromotion : context.getPromotionConditionContext().getAdhocPromotionsByPromotionID().values()) {
      // Promotions with a null or empty condition list add nothing and are skipped.
      if (CollectionUtils.isEmpty(adhocPromotion.getConditionList())) {
        continue;
      }

      for (PromotionConditionSO condition : adhocPromotion.getConditionList()) {
        Long rootEligibilityID = condition.getInternalEligibilityID();

        // Only eligibilities already activated in the context are kept; for example, activated
        // roots {5, 7} and ad hoc conditions pointing at 5 and 9 give {5}.
        if (allActivatedEligibilities.contains(rootEligibilityID)) {
          activatedAdhocEligibilities.add(rootEligibilityID);
        }
      }
    }

    return activatedAdhocEligibilities;
  }

  @Override
  public List<PromotionConditionSO> loadPromotionConditions(Context context, long eligibilityID) {
    List<PromotionConditionSO> loadedConditions = new ArrayList<>();

    for (PromotionSO adhocPromotion : context.getPromotionConditionContext().getAdhocPromotionsByPromotionID().values()) {
      if (CollectionUtils.isEmpty(adhocPromotion.getConditionList())) {
        continue;
      }

      for (PromotionConditionSO condition : adhocPromotion.getConditionList()) {
        Long internalEligibilityID = condition.getInternalEligibilityID();

        // The null check drops conditions without an internal eligibility ID; the primitive
        // argument is autoboxed, so equals compares the two Long values.
        if (internalEligibilityID != null && internalEligibilityID.equals(eligibilityID)) {
          loadedConditions.add(condition);
        }
      }
    }

    return loadedConditions;
  }

  @Override
  public PromotionConditionRuleSO loadConditionRule(Context context, PromotionConditionWrapper conditionWrapper) {
    // The rule is taken directly from the wrapped condition object rather than looked up
    // elsewhere.
    return conditionWrapper.getPromotionCondition().getRule();
  }

  @Override
  public PromotionSO loadPromotionForCondition(Context context, PromotionConditionWrapper conditionWrapper) {
    Long promotionID = conditionWrapper.getPromotionCondition().getPromotionID();
    // Looks up the condition's promotion ID in the ad hoc map and yields null when no ad hoc
    // promotion is registered under that key.
    return context.getPromotionConditionContext().getAdhocPromotionsByPromotionID().get(promotionID);
  }

  @Override
  public boolean supports(Context context) {
    // Accepts every context; with an empty ad hoc map, the other methods simply return empty
    // results.
    return true;
  }

}
