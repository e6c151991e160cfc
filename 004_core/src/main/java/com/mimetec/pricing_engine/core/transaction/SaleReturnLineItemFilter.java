/*
 * Treats a line item as promotion relevant only when it carries a sale return line item.
 */
package com.mimetec.pricing_engine.core.transaction;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.transaction.PromotionRelevantItemFilter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import org.springframework.core.annotation.Order;

@Order(2000)
public class SaleReturnLineItemFilter implements PromotionRelevantItemFilter {

    @Override
    public boolean isItemPromotionRelevant(Context context, RetailTransactionLineItem retailTransactionLineItem) {
        // The item itself is not null-checked here, so it must be non-null, which supports
        // requires.
        SaleReturnLineItem saleReturnLineItem = retailTransactionLineItem.getSaleReturnLineItem();
        return saleReturnLineItem != null;

    }

    @Override
    public boolean supports(RetailTransactionLineItem retailTransactionLineItem) {
        // Accepts every non-null item, so the check above runs for all of them.
        return retailTransactionLineItem != null;
    }
}
