/*
 * Empties the transaction-level modifier coupon list and writes the emptied list back onto the
 * retail transaction. execute clears the list from TransactionUtils in place, then passes that
 * same instance to updateRetailTransactionModifierCoupons, which sets it only when a retail
 * transaction is present.
 */
package com.mimetec.pricing_engine.core.transaction.cleaner;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.transaction.TransactionCleaner;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

@Order(4000)
public class RetailTransactionModifierCouponCleaner implements TransactionCleaner {

  @Override
  public void execute( Context context, Transaction transaction ) {
    List<RetailTransactionModifierCoupon> modifierCoupons = TransactionUtils.getRetailTransactionModifierCoupons( transaction );
    // A null or empty list is left untouched, and no write-back happens.
    if ( CollectionUtils.isNotEmpty( modifierCoupons ) ) {
      // clear mutates the list object that was returned. The write-back below sets that same
      // emptied instance.
      modifierCoupons.clear();
      updateRetailTransactionModifierCoupons( transaction, modifierCoupons );
    }
  }

  /**
   * Updates the retail transaction modifier coupon list.
   *
   * @param transaction     the {@link Transaction} instance.
   * @param coupons the new list of {@link RetailTransactionModifierCoupon}s.
   */
  protected void updateRetailTransactionModifierCoupons( Transaction transaction, List<RetailTransactionModifierCoupon> coupons ) {
    RetailTransaction retailTransaction = TransactionUtils.getRetailTransaction( transaction );
    // When no retail transaction is found, the coupon list is not set.
    if ( retailTransaction != null ) {
      retailTransaction.setRetailTransactionModifierCouponList( coupons );
    }
  }

  @Override
  public boolean supports( Context context ) {
    // Any non-null context is accepted, so the only skip is for a null or empty coupon list.
    return context != null;
  }

}
