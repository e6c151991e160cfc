/*
 * Fallback exclusive-check rules: a condition counts as exclusive only when its exclusive flag is
 * true. supports accepts any non-null condition, and the low priority given by @Order(1000) leaves
 * it for callers that pick the first supporting handler, as ExclusivePromotionCombinationValidator
 * does, only when no earlier handler matches.
 */
package com.mimetec.pricing_engine.common.validator;

import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;

import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.springframework.core.annotation.Order;

@Order(1000)
// Default handler supporting every condition, so it is applied after the more specific handlers
public class DefaultExclusiveCheckHandler
    implements ExclusiveCheckHandler
{
  public boolean isExclusiveTransactionCondition(PromotionConditionSO aCurrentCondition, PromotionConditionSO aCondition)
  {
    // Exclusive condition checked in isExclusiveCondition() method
    return true;
  }

  public boolean isExclusiveLineItemCondition(PromotionConditionSO aCondition)
  {
    return isExclusiveCondition(aCondition);
  }

  public boolean canApplyConditionExclusiveCheck(Context aContext, SummaryResult aSummaryResult,
      PromotionConditionSO aPromotionCondition)
  {
    // Only a line-item calculation with an exclusive transaction condition already in use in the
    // context is refused; a transaction-level summary always passes.
    boolean isLineItemCalculation = aSummaryResult instanceof PositionSummaryResult;
    return !(isLineItemCalculation && aContext.isExclusiveTransactionConditionUsed());
  }

  @Override
  public boolean canApplyExclusiveCondition(Context aContext, PromotionConditionSO aTestedCondition,
      Long aPriceDerivationRuleEligibilityID)
  {
    // Finds the condition that produced an applied line item by its eligibility ID; the ID is
    // expected to be present in this map.
    Map<Long, PromotionConditionWrapper> promotionConditionMap = aContext.getPromotionConditionContext()
        .getPromotionConditionMapByEligibilityID();
    PromotionConditionWrapper conditionWrapper = promotionConditionMap.get(aPriceDerivationRuleEligibilityID);
    PromotionConditionSO condition = conditionWrapper.getPromotionCondition();

    boolean isExclusiveCondition = isExclusiveCondition(condition);
    boolean isSequenceValid = aTestedCondition.getSequence() > condition.getSequence();
    // Blocks only when the applied condition is exclusive and the tested one has a higher
    // sequence; an applied exclusive condition at sequence 5 blocks a tested one at 7 but not at 3
    // or 5.
    return !isExclusiveCondition || !isSequenceValid;
  }

  protected boolean isExclusiveCondition(PromotionConditionSO aCondition)
  {
    // isTrue treats a null flag as not exclusive.
    return BooleanUtils.isTrue(aCondition.getExclusiveFlag());
  }

  @Override
  public boolean supports(PromotionConditionSO aPromotionCondition)
  {
    return aPromotionCondition != null;
  }
}
