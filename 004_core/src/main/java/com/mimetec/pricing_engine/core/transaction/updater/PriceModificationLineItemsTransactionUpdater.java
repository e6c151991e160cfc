/*
 * Turns the summary result's price modification entries into price modification line items on the
 * transaction, one for each internal price derivation rule. The first entry for a rule creates a
 * line item, registers its key with the context, maps the entry into it and copies matching coupon
 * info through the base class. Later entries for the same rule are added into that line item's
 * amounts instead of creating another one. A rule-ID map that lives for one execute call links the
 * two cases. Its @Order value of 3000 places it between the rule updater and the loyalty updater.
 */
package com.mimetec.pricing_engine.core.transaction.updater;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.transaction.TransactionDomainObjectService;
import com.mimetec.pricing_engine.common.transaction.TransactionMapper;
import com.mimetec.pricing_engine.common.utils.ListOperations;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.annotation.Order;

@Order(3000)
public class PriceModificationLineItemsTransactionUpdater extends AbstractTransactionUpdater {

    public PriceModificationLineItemsTransactionUpdater(final TransactionMapper transactionMapper,
                                                        final TransactionDomainObjectService transactionDomainObjectService) {
        super(transactionMapper, transactionDomainObjectService);
    }

    @Override
    public void execute(final Context context, final Transaction transaction) {
        // The condition map is read before the null check, so the promotion condition context must
        // exist even without a summary result.
        final Map<Long, PromotionConditionWrapper> conditionMap = context.getPromotionConditionContext().getPromotionConditionMapByEligibilityID();
        // Created here and passed down so that the create path and the accumulate path see the
        // same rule-to-line-item entries.
        final Map<Long, RetailTransactionLineItem> promotionModificationsMap = new HashMap<>();
        final TransactionSummaryResult result = context.getTransactionSummaryResult();
        if (result == null) {
            return;
        }
        updateUsedRebateIntoRetailPriceModifier(context, transaction, conditionMap, promotionModificationsMap, result);
    }

    /**
     * Entries are handled in list order, so the first entry for a rule supplies the mapped fields,
     * IDs and coupon matching. For example, if the mapper set the first entry's amount to 2.00, a
     * second entry for the same rule with amount 3.00 makes it 5.00 through NumberUtils.add. Each
     * eligibility ID must be in conditionMap.
     */
    protected void updateUsedRebateIntoRetailPriceModifier(final Context context,
                                                           final Transaction transaction,
                                                           final Map<Long, PromotionConditionWrapper> conditionMap,
                                                           final Map<Long, RetailTransactionLineItem> promotionModificationsMap,
                                                           final TransactionSummaryResult result) {
        for (PriceModificationLineItem usedRebateCondition : result.getPriceModificationLineItems()) {
            final PromotionConditionWrapper promotionConditionWrapper = conditionMap.get(usedRebateCondition.getPriceDerivationRuleEligibilityID());
            final PromotionConditionSO promotionCondition = promotionConditionWrapper.getPromotionCondition();
            final RetailTransactionLineItem retailTransactionLineItem = promotionModificationsMap.get(promotionCondition.getInternalRuleID());
            // a line item already exists for this rule: accumulate into it
            if (retailTransactionLineItem != null) {
                final PriceModificationLineItem priceModification = ListOperations.getFirstListItemOrNull(retailTransactionLineItem.getPriceModificationLineItemList());
                // If the existing line item holds no price modification, the entry adds nothing.
                if (priceModification != null) {
                    updatePriceModificationLineItemWithUsedRebate(priceModification, usedRebateCondition);
                }
            } else {
                updateRetailTransactionLineItem(context, transaction, promotionModificationsMap, usedRebateCondition, promotionCondition);
            }
        }
    }

    /**
     * Registering the new key with the context comes right after creation. The IDs are then read
     * back from the mapped price modification, so the coupon matching uses the new line item's
     * sequence number. The rule is recorded in the map last, so later entries for it take the
     * accumulate path.
     */
    protected void updateRetailTransactionLineItem(final Context context,
                                                   final Transaction transaction,
                                                   final Map<Long, RetailTransactionLineItem> promotionModificationsMap,
                                                   final PriceModificationLineItem usedRebateCondition,
                                                   final PromotionConditionSO promotionCondition) {
        final RetailTransactionLineItem retailTransactionLineItem = getTransactionDomainObjectService().createAndAddPriceModificationLineItem(transaction);
        context.addNewLineItem(retailTransactionLineItem.getKey());
        // The new retail line item is expected to carry a price modification as its first element;
        // it is dereferenced below without a check.
        final PriceModificationLineItem priceModification = ListOperations.getFirstListItemOrNull(retailTransactionLineItem.getPriceModificationLineItemList());
        getTransactionMapper().mapPriceModificationLineItem(context, usedRebateCondition, priceModification);
        final Long eligibilityID = priceModification.getPriceDerivationRuleEligibilityID();
        final Long ruleID = priceModification.getPriceDerivationRuleID();
        final Short lineItemSequenceNumber = priceModification.getKey().getRetailTransactionLineItemSequenceNumber();
        final Long promotionID = priceModification.getPromotionID();
        applyTransactionRebateConditionCouponInfo(context, promotionID, eligibilityID, ruleID, lineItemSequenceNumber);
        promotionModificationsMap.put(promotionCondition.getInternalRuleID(), retailTransactionLineItem);
    }

    /**
     * Only amounts are merged here; coupon info is matched once, when the line item is created.
     */
    protected void updatePriceModificationLineItemWithUsedRebate(final PriceModificationLineItem priceModification,
                                                                 final PriceModificationLineItem usedRebateCondition) {
        updateAmount(priceModification, usedRebateCondition);
        updateExtraAmount(priceModification, usedRebateCondition);
        updateExtendedAmountBeforeModification(priceModification, usedRebateCondition);
    }

    /**
     * When the existing amount is null, the entry's amount is taken as it is rather than added.
     */
    protected void updateAmount(final PriceModificationLineItem priceModification,
                                final PriceModificationLineItem usedRebateCondition) {
        if (priceModification.getAmount() != null) {
            priceModification.setAmount(NumberUtils.add(priceModification.getAmount(), usedRebateCondition.getAmount()));
        } else {
            priceModification.setAmount(usedRebateCondition.getAmount());
        }
    }

    /**
     * The extra amount is merged the same way: it is added when present, otherwise it is copied
     * from the entry.
     */
    protected void updateExtraAmount(final PriceModificationLineItem priceModification,
                                     final PriceModificationLineItem usedRebateCondition) {
        if (priceModification.getExtraAmount() != null) {
            priceModification.setExtraAmount(NumberUtils.add(priceModification.getExtraAmount(), usedRebateCondition.getExtraAmount()));
        } else {
            priceModification.setExtraAmount(usedRebateCondition.getExtraAmount());
        }
    }

    protected void updateExtendedAmountBeforeModification(final PriceModificationLineItem priceModification,
                                                          final PriceModificationLineItem usedRebateCondition) {
        if (priceModification.getExtendedAmountAfterModification() != null) {
            priceModification.setExtendedAmountAfterModification(NumberUtils.add(priceModification.getExtendedAmountAfterModification(),
                                                                                 usedRebateCondition.getAmount()));
        } else {
            priceModification.setExtendedAmountBeforeModification(usedRebateCondition.getExtendedAmountAfterModification());
        }
    }

    @Override
    public boolean supports(final Context context) {
        // Requires a summary result, which execute also checks.
        return context != null && context.getTransactionSummaryResult() != null;
    }
}
