/*
 * Holds the two outputs of a pricing run, the transaction and the context, in plain fields that
 * start null and change only through the setters; the getters return exactly what was last set,
 * with no copying or checks.
 */
package com.mimetec.pricing_engine.common.impl;

import com.mimetec.pricing_engine.PricingEngineResponse;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.transaction.Transaction;

public class PricingEngineResponseImpl implements PricingEngineResponse {

    private Transaction transaction = null;
    private Context context = null;

    @Override
    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public Transaction getTransaction() {
        return transaction;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
