/*
 * Spring Plugin contract over line items: implementations decide, for a given context, whether a
 * transaction line item takes part in promotion calculation.
 */
package com.mimetec.pricing_engine.common.transaction;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;

import org.springframework.plugin.core.Plugin;

public interface PromotionRelevantItemFilter extends Plugin<RetailTransactionLineItem> {

    boolean isItemPromotionRelevant(final Context context, final RetailTransactionLineItem transactionLineItem);
    
}
