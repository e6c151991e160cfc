/*
 * Adds loyalty reward line items to the transaction from the summary result's loyalty reward
 * entries, creating at most one for each internal price derivation rule. For each entry it
 * resolves the promotion condition by eligibility ID and skips the entry when that rule already
 * has a line item. Otherwise it creates a line item, maps the entry into it and copies matching
 * coupon info through the base class. Its @Order value of 4000 is higher than the 2000 and 3000 of
 * the price derivation and price modification updaters.
 */
package com.mimetec.pricing_engine.core.transaction.updater;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.transaction.TransactionDomainObjectService;
import com.mimetec.pricing_engine.common.transaction.TransactionMapper;
import com.mimetec.pricing_engine.common.utils.ListOperations;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

@Order(4000)
public class LoyaltyRewardLineItemsTransactionUpdater extends AbstractTransactionUpdater {

    public LoyaltyRewardLineItemsTransactionUpdater(final TransactionMapper transactionMapper,
                                                    final TransactionDomainObjectService transactionDomainObjectService) {
        super(transactionMapper, transactionDomainObjectService);
    }

    /**
     * The condition map is read before the null check, so the context's promotion condition
     * context must exist even when there is no summary result. Unlike the price modification
     * updater, later entries for a rule are dropped rather than added in. For example, entries
     * with eligibility IDs 11 and 12 that both belong to rule 7 give one line item, built from
     * entry 11 if it comes first.
     */
    @Override
    public void execute(final Context context, final Transaction transaction) {
        final Map<Long, PromotionConditionWrapper> conditionMap = context.getPromotionConditionContext().getPromotionConditionMapByEligibilityID();
        // Keyed by internal rule ID and local to this call, so duplicates are only detected within
        // a single execute.
        final Map<Long, RetailTransactionLineItem> promotionModificationsMap = new HashMap<>();
        final TransactionSummaryResult transactionSummaryResult = context.getTransactionSummaryResult();
        if (transactionSummaryResult == null) {
            return;
        }
        for (LoyaltyRewardLineItem usedBonusPointsCondition : transactionSummaryResult.getLoyaltyRewardLineItems()) {
            final PromotionConditionWrapper promotionConditionWrapper = conditionMap.get(usedBonusPointsCondition.getPriceDerivationRuleEligibilityID());
            // Each entry's eligibility ID must be in conditionMap; otherwise the wrapper is null
            // and this line throws.
            final PromotionConditionSO promotionCondition = promotionConditionWrapper.getPromotionCondition();
            // only one loyalty reward line item per rule
            if (promotionModificationsMap.containsKey(promotionCondition.getInternalRuleID())) {
                continue;
            }
            final RetailTransactionLineItem retailTransactionLineItem = getTransactionDomainObjectService().createAndAddLoyaltyRewardLineItem(transaction);
            // The new retail line item is expected to hold a loyalty reward line item as its first
            // element; the mapper fills it and the IDs below are read back from it.
            final LoyaltyRewardLineItem loyaltyRewardLineItem = ListOperations.getFirstListItemOrNull(retailTransactionLineItem.getLoyaltyRewardLineItemList());
            getTransactionMapper().mapLoyaltyRewardLineItem(context, usedBonusPointsCondition, loyaltyRewardLineItem);
            // Taking the IDs from the mapped item means the coupon matching uses the values the
            // mapper wrote, and the sequence number is that of the new line item.
            final Long eligibilityID = loyaltyRewardLineItem.getPriceDerivationRuleEligibilityID();
            final Long ruleID = loyaltyRewardLineItem.getPriceDerivationRuleID();
            final Short lineItemSequenceNumber = loyaltyRewardLineItem.getKey().getRetailTransactionLineItemSequenceNumber();
            final Long promotionID = loyaltyRewardLineItem.getPromotionID();
            applyTransactionRebateConditionCouponInfo(context, promotionID, eligibilityID, ruleID, lineItemSequenceNumber);
            // The rule is recorded only after its line item and coupons exist.
            promotionModificationsMap.put(promotionCondition.getInternalRuleID(), retailTransactionLineItem);
        }
    }

    /**
     * Runs only when the summary result has at least one loyalty reward entry.
     */
    @Override
    public boolean supports(final Context context) {
        return context != null
                && context.getTransactionSummaryResult() != null
                && CollectionUtils.isNotEmpty(context.getTransactionSummaryResult().getLoyaltyRewardLineItems());
    }
}
