/*
 * Excludes voided or voiding line items from promotion processing. supports accepts any non-null
 * line item, and isItemPromotionRelevant returns false whenever LineItemUtils reports the item
 * voided or voiding. The Spring @Order value of 1000 places this filter among other ordered
 * components, with lower values first.
 */
package com.mimetec.pricing_engine.core.transaction;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.transaction.PromotionRelevantItemFilter;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;

import org.springframework.core.annotation.Order;

/**
 * Filters out voided LineItems.
 */
@Order(value = 1000)
public class VoidedLineItemFilter implements PromotionRelevantItemFilter {

    @Override
    public boolean isItemPromotionRelevant(Context context, RetailTransactionLineItem retailTransactionLineItem) {
        return !LineItemUtils.isVoidedOrVoiding(retailTransactionLineItem);
    }

    @Override
    public boolean supports(RetailTransactionLineItem retailTransactionLineItem) {
        // A null line item is reported as unsupported, so this filter does not rule on it.
        return retailTransactionLineItem != null;
    }
}
