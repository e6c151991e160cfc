/*
 * Declares a plugin contract, typed on Context, whose implementations act on one retail
 * transaction line item per call.
 */
package com.mimetec.pricing_engine.api.transaction;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;

@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface LineItemCleaner extends PCEPlugin<Context> {
    /**
     * Returns nothing, so any effect must come through the passed line item or context.
     */
    void execute(Context context, RetailTransactionLineItem transactionLineItem);
}
