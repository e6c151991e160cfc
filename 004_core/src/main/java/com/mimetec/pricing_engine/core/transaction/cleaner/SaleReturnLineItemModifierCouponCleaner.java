/*
 * Empties the sale/return modifier coupon list of one line item, but only for items whose
 * sale/return part passes LineItemUtils.isConsideredByLoyaltyEngine. When a non-empty list is
 * cleared, the item's key is registered as modified in the context before the emptied list is
 * written back. Its Order of 4000 equals that of the transaction-level modifier coupon cleaner.
 */
package com.mimetec.pricing_engine.core.transaction.cleaner;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.transaction.LineItemCleaner;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

@Order(4000)
public class SaleReturnLineItemModifierCouponCleaner implements LineItemCleaner {

  @Override
  public void execute( Context context, RetailTransactionLineItem lineItem ) {
    // Items rejected here keep their coupons and are not reported as modified.
    if ( !LineItemUtils.isConsideredByLoyaltyEngine( lineItem.getSaleReturnLineItem() ) ) {
      return;
    }
    clearSaleReturnLineItemModifierCouponList( lineItem, context );
  }

  /**
   * Clears the sale return line item modifier coupons attached to the given {@link RetailTransactionLineItem}.
   *
   * @param lineItem the {@link RetailTransactionLineItem} to have its modifier coupons cleared.
   * @param context  the {@link Context} instance.
   */
  private void clearSaleReturnLineItemModifierCouponList( RetailTransactionLineItem lineItem, Context context ) {
    List<SaleReturnLineItemModifierCoupon> modifierCoupons = LineItemUtils.getSaleReturnLineItemModifierCoupons( lineItem );
    // A null or empty list produces no change, so the item is not marked as modified in the
    // context.
    if ( CollectionUtils.isNotEmpty( modifierCoupons ) ) {
      modifierCoupons.clear();
      // The key is recorded only when coupons were actually removed.
      context.addModifiedLineItem( lineItem.getKey() );
      LineItemUtils.updateSaleReturnLineItemModifierCoupons( lineItem, modifierCoupons );
    }
  }

  @Override
  public boolean supports( Context context ) {
    // Any non-null context is accepted, so the per-item filtering happens in execute.
    return context != null;
  }
}
