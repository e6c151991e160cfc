package com.mimetec.pricing_engine.core.transaction.updater;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.transaction.TransactionDomainObjectService;
import com.mimetec.pricing_engine.common.transaction.TransactionMapper;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import org.springframework.core.annotation.Order;

@Order(2000)
public class PriceDerivationRulesTransactionUpdaterForTransaction extends AbstractTransactionUpdater {

    public PriceDerivationRulesTransactionUpdaterForTransaction(final TransactionMapper transactionMapper,
                                                                final TransactionDomainObjectService transactionDomainObjectService) {
        super(transactionMapper, transactionDomainObjectService);
    }

    @Override
    public void execute(final Context context, final Transaction transaction) {
        createPriceDerivationRules(context, transaction, context.getTransactionSummaryResult());
    }

    @Override
    public boolean supports(final Context context) {
        return context != null;
    }
}
