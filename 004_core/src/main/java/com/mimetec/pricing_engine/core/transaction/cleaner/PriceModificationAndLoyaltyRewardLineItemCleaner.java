package com.mimetec.pricing_engine.core.transaction.cleaner;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.transaction.TransactionCleaner;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.ListOperations;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.annotation.Order;

/**
 * The {@link PriceModificationAndLoyaltyRewardLineItemCleaner} is responsible for removing the internally created
 * price modification and loyalty reward line items within the input transaction.
 * <p>
 * The execution order is defined to be after the {@link RetailTransactionLineItemCleaner},
 * as the price modification and loyalty reward line items are stored directly within the retail transaction
 * line items.
 * <p>
 * The externally created price modification and loyalty reward line items will be kept in the input transaction,
 * whereas the internally created price modifications and loyalty rewards will be removed.
 */
@Order(2000)
public class PriceModificationAndLoyaltyRewardLineItemCleaner implements TransactionCleaner {

  @Override
  public void execute( Context context, Transaction transaction ) {
    List<RetailTransactionLineItem> lineItemList = TransactionUtils.getLineItems( transaction );
    if ( lineItemList == null || lineItemList.isEmpty() ) {
      return;
    }
    clearPriceModificationAndLoyaltyRewardLineItemLists( context, transaction, lineItemList );
  }

  /**
   * Removes the internally created price modifications and loyalty rewards from the input transaction.
   *
   * @param context         the {@link Context} instance.
   * @param transaction     the {@link Transaction} instance.
   * @param lineItemList    the {@link RetailTransactionLineItem}s of the input transaction.
   */
  private void clearPriceModificationAndLoyaltyRewardLineItemLists( Context context, Transaction transaction, List<RetailTransactionLineItem> lineItemList ) {
    if ( lineItemList == null || lineItemList.isEmpty() ) {
      return;
    }
    List<RetailTransactionLineItem> accepted = new ArrayList<>();
    for ( RetailTransactionLineItem retailTransactionLineItem : lineItemList ) {
      PriceModificationLineItem priceModificationLineItem = ListOperations.getFirstListItemOrNull( retailTransactionLineItem.getPriceModificationLineItemList() );
      LoyaltyRewardLineItem loyaltyRewardLineItem = ListOperations.getFirstListItemOrNull( retailTransactionLineItem.getLoyaltyRewardLineItemList() );
      if ( priceModificationLineItem == null || LineItemUtils.isExternalSystemOriginator( priceModificationLineItem ) ) {
        if ( loyaltyRewardLineItem == null || LineItemUtils.isExternalSystemOriginator( loyaltyRewardLineItem ) ) {
          accepted.add( retailTransactionLineItem );
          continue;
        }
      }
      context.addRemovedLineItem( retailTransactionLineItem.getKey() );
    }
    lineItemList = accepted;
    TransactionUtils.updateLineItems( transaction, lineItemList );
  }

  @Override
  public boolean supports( Context context ) {
    return context != null;
  }
}
