package com.mimetec.pricing_engine.core.transaction.cleaner;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.transaction.LineItemCleaner;
import com.mimetec.pricing_engine.api.transaction.TransactionCleaner;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.List;

import org.springframework.core.annotation.Order;

/**
 * The {@link RetailTransactionLineItemCleaner} is responsible for executing the registered line item cleaners
 * for every retail transaction line item of the input transaction.
 */
@Order(1000)
public class RetailTransactionLineItemCleaner implements TransactionCleaner {

  private List<LineItemCleaner> lineItemCleaners;

  public RetailTransactionLineItemCleaner( List<LineItemCleaner> lineItemCleaners ) {
    this.lineItemCleaners = lineItemCleaners;
  }

  @Override
  public void execute( Context context, Transaction transaction ) {
    List<RetailTransactionLineItem> lineItemList = TransactionUtils.getLineItems( transaction );
    for ( RetailTransactionLineItem lineItem : lineItemList ) {
      executeLineItemCleaners( context, lineItem );
    }
  }

  /**
   * Executes all the defined line item cleaners for the given {@link RetailTransactionLineItem} instance.
   *
   * @param context                 the {@link Context} instance.
   * @param retailTransactionLineItem the {@link RetailTransactionLineItem} to be cleaned up.
   */
  protected void executeLineItemCleaners( Context context, RetailTransactionLineItem retailTransactionLineItem ) {
    for ( LineItemCleaner lineItemCleaner : lineItemCleaners ) {
      if ( lineItemCleaner.supports( context ) ) {
        lineItemCleaner.execute( context, retailTransactionLineItem );
      }
    }
  }

  @Override
  public boolean supports( Context context ) {
    return context != null;
  }
}
