/*
 * Resets the applied count of every coupon summary in the transaction to zero while leaving the
 * summaries themselves in place. Its Order of 5000 ranks it after the 3000 and 4000 cleaners in
 * this package.
 */
package com.mimetec.pricing_engine.core.transaction.cleaner;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.transaction.TransactionCleaner;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.List;

import org.springframework.core.annotation.Order;

@Order(5000)
public class RetailTransactionCouponSummaryTransactionCleaner implements TransactionCleaner {

  @Override
  public void execute( Context context, Transaction transaction ) {
    List<RetailTransactionCouponSummary> coupons = TransactionUtils.getRetailTransactionCouponSummaryList( transaction );
    // An empty list leaves nothing to reset. A null list would throw here, because it is iterated
    // without a check.
    for ( RetailTransactionCouponSummary retailTransactionCouponSummary : coupons ) {
      retailTransactionCouponSummary.setAppliedCount( NumberUtils.ZERO );
    }
  }

  @Override
  public boolean supports( Context context ) {
    return context != null;
  }

}
