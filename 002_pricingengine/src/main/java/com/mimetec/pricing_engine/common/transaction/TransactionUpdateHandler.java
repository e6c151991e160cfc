/*
 * Updates and clears promotion data in transactions; each operation receives only a Context, which
 * must supply all inputs.
 */
package com.mimetec.pricing_engine.common.transaction;

import com.mimetec.pricing_engine.api.context.Context;

/**
 * Interface for transaction updaters
 */
public interface TransactionUpdateHandler {

    void updateLineItems(Context context);

    void processTransactionUpdaters(Context context);

    void clearPromotionDataFromTransaction(Context context);

}
