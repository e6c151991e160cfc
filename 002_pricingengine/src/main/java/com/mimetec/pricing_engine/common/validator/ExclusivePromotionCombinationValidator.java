/*
 * Rejects a candidate promotion condition when an exclusive condition already applied in the
 * transaction blocks it. isConditionValid takes the tested condition from the partial result, then
 * walks every price modification and loyalty reward line item in the context's transaction
 * summary. For each item it asks the first handler that supports the tested condition whether the
 * item's originating condition permits it. Only conditions whose rule is not line-item related are
 * handled here.
 */
package com.mimetec.pricing_engine.common.validator;

import com.mimetec.pricing_engine.api.calculation.ConditionValidator;
import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;

import java.util.List;

import org.springframework.core.annotation.Order;

@Order(2000)
public class ExclusivePromotionCombinationValidator
    implements ConditionValidator
{
  /**
   * Kept in list order, which decides which handler answers for a given condition.
   */
  private final List<ExclusiveCheckHandler> exclusiveCheckHandlers;

  public ExclusivePromotionCombinationValidator(List<ExclusiveCheckHandler> aExclusiveCheckHandlers)
  {
    exclusiveCheckHandlers = aExclusiveCheckHandlers;
  }

  public boolean isConditionValid(Context aContext, PartialResult<?> aPartialResult)
  {
    PromotionConditionWrapper conditionWrapper = aPartialResult.getConditionWrapper();
    return checkExclusivePromotions(aContext, conditionWrapper);
  }

  /**
   * Fixed text that does not say which applied line item caused the rejection.
   */
  public String getInvalidationReason()
  {
    return "Condition cannot be used because of exclusive promotion";
  }

  @Override
  public boolean supports(PromotionConditionWrapper aPromotionCondition)
  {
    return aPromotionCondition != null &&
        !PromotionConditionRuleUtils.isLineItemRelatedCondition(aPromotionCondition.getPromotionCondition().getRule());
  }

  public boolean checkExclusivePromotions(Context aContext, PromotionConditionWrapper aTestedConditionWrapper)
  {
    PromotionConditionSO testedCondition = aTestedConditionWrapper.getPromotionCondition();
    TransactionSummaryResult transactionSummaryResult = aContext.getTransactionSummaryResult();

    // One blocking line item is enough to return false; a transaction with no such items yields
    // true.
    for (PriceModificationLineItem lineItem : transactionSummaryResult.getPriceModificationLineItems())
    {
      Long priceDerivationRuleEligibilityID = lineItem.getPriceDerivationRuleEligibilityID();
      if (!canApplyExclusiveCondition(aContext, testedCondition, priceDerivationRuleEligibilityID))
      {
        return false;
      }
    }

    for (LoyaltyRewardLineItem lineItem : transactionSummaryResult.getLoyaltyRewardLineItems())
    {
      Long priceDerivationRuleEligibilityID = lineItem.getPriceDerivationRuleEligibilityID();
      if (!canApplyExclusiveCondition(aContext, testedCondition, priceDerivationRuleEligibilityID))
      {
        return false;
      }
    }

    return true;
  }

  protected boolean canApplyExclusiveCondition(Context aContext, PromotionConditionSO aTestedCondition,
      Long aPriceDerivationRuleEligibilityID)
  {
    // Only the first handler that supports the condition is consulted; its answer is final, even
    // when it is true.
    for (ExclusiveCheckHandler exclusiveConditionValidator : exclusiveCheckHandlers)
    {
      if (exclusiveConditionValidator.supports(aTestedCondition))
      {
        return exclusiveConditionValidator.canApplyExclusiveCondition(aContext, aTestedCondition,
            aPriceDerivationRuleEligibilityID);
      }
    }
    // With no supporting handler, the tested condition is not blocked by this line item.
    return true;
  }
}
