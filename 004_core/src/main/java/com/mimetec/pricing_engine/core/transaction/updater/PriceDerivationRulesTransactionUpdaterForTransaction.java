/*
 * Records the promotion price derivation rules behind the transaction summary result. It first
 * uses the base class walk over line item modifiers, then adds a rule for every price modification
 * line item in the summary, so rules without line item modifiers are recorded too. Its @Order
 * value of 2000 is below the 3000 and 4000 of the price modification and loyalty updaters.
 */
package com.mimetec.pricing_engine.core.transaction.updater;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.transaction.TransactionDomainObjectService;
import com.mimetec.pricing_engine.common.transaction.TransactionMapper;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.Map;

import org.springframework.core.annotation.Order;

@Order(2000)
public class PriceDerivationRulesTransactionUpdaterForTransaction extends AbstractTransactionUpdater {

    public PriceDerivationRulesTransactionUpdaterForTransaction(final TransactionMapper transactionMapper,
                                                                final TransactionDomainObjectService transactionDomainObjectService) {
        super(transactionMapper, transactionDomainObjectService);
    }

    @Override
    public void execute(final Context context, final Transaction transaction) {
        final TransactionSummaryResult summaryResult = context.getTransactionSummaryResult();
        // Called before the null check because the base method already returns on a null summary.
        createPriceDerivationRules(context, transaction, summaryResult);
        if (summaryResult == null) {
            return;
        }
        // a discount line item without rebate shares (e.g. a no-discount rule) still needs its rule
        final Map<Long, PromotionConditionWrapper> conditionMap = context.getPromotionConditionContext().getPromotionConditionMapByEligibilityID();
        for (PriceModificationLineItem priceModificationLineItem : summaryResult.getPriceModificationLineItems()) {
            // A rule already added by the modifier walk comes back null from the service and is
            // not mapped a second time; each eligibility ID must be in conditionMap.
            createPriceDerivationRule(context, transaction, conditionMap.get(priceModificationLineItem.getPriceDerivationRuleEligibilityID()), summaryResult);
        }
    }

    @Override
    public boolean supports(final Context context) {
        // Accepts any non-null context, because execute itself copes with a missing summary
        // result.
        return context != null;
    }
}
