/*
 * Keeps line items out of promotions when their price type code appears in the configuration's
 * list of price type codes without discounts. supports accepts any non-null item.
 * isItemPromotionRelevant then rejects items that have no sale return line item and checks the
 * rest against the list.
 */
package com.mimetec.pricing_engine.core.transaction;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.transaction.PromotionRelevantItemFilter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

@Order(3000)
public class LineItemPriceTypeCodeFilter implements PromotionRelevantItemFilter {

    @Override
    public boolean isItemPromotionRelevant(Context context, RetailTransactionLineItem retailTransactionLineItem) {
        if (retailTransactionLineItem == null || retailTransactionLineItem.getSaleReturnLineItem() == null) {
            return false;
        }
        // The context is dereferenced without a check, so it must be non-null.
        Configuration configuration = context.getConfiguration();
        List<String> priceTypeCodesWithoutDiscounts = configuration.getPriceTypeCodesWithoutDiscounts();
        SaleReturnLineItem saleReturnLineItem = retailTransactionLineItem.getSaleReturnLineItem();
        String priceTypeCode = saleReturnLineItem.getPriceTypeCode();

        // An empty or null list leaves every item relevant; otherwise an item is relevant only if
        // its price type code is not in the list.
        return !(!CollectionUtils.isEmpty(priceTypeCodesWithoutDiscounts) && priceTypeCodesWithoutDiscounts.contains(priceTypeCode));

    }

    @Override
    public boolean supports(RetailTransactionLineItem retailTransactionLineItem) {
        return retailTransactionLineItem != null;
    }
}
