/*
 * Removes from one line item the modifier references whose promotion ID is in the context's set of
 * internal promotion IDs to clear. Only items whose sale/return part passes
 * isConsideredByLoyaltyEngine are processed. Matches are collected first and then removed, and the
 * list is written back only if something was removed. Unlike the coupon cleaner, it does not
 * report the line item as modified to the context.
 */
package com.mimetec.pricing_engine.core.transaction.cleaner;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.transaction.LineItemCleaner;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

@Order(3000)
public class SaleReturnLineItemModifierReferenceCleaner implements LineItemCleaner {

  @Override
  public void execute( Context context, RetailTransactionLineItem lineItem ) {
    if ( !LineItemUtils.isConsideredByLoyaltyEngine( lineItem.getSaleReturnLineItem() ) ) {
      return;
    }
    clearSaleReturnLineItemModifierReferenceList( lineItem, context );
  }

  /**
   * Removes the saleReturnLineItemModifierReferences belonging to an internal promotion from the given {@link RetailTransactionLineItem}.
   *
   * @param lineItem The {@link RetailTransactionLineItem} to be cleaned up.
   * @param context  The {@link Context} instance.
   */
  private void clearSaleReturnLineItemModifierReferenceList( RetailTransactionLineItem lineItem, Context context ) {
    // This set is read for every line item. It is populated elsewhere, and an empty set means
    // nothing is removed.
    Set<Long> internalPromotionIDsToClear = context.getTransactionAnalyzerContext().getInternalPromotionIDsToClearFromTransaction();
    List<SaleReturnLineItemModifierReference> priceModifierReferences = LineItemUtils.getSaleReturnLineItemModifierReferences( lineItem );
    List<SaleReturnLineItemModifierReference> referencesToRemove = new ArrayList<>();
    // Removing from a java.util list while a for-each loop walks it fails, so the matches are
    // gathered into referencesToRemove first.
    for ( SaleReturnLineItemModifierReference reference : priceModifierReferences ) {
      // For example, with IDs {5} to clear and references carrying promotion IDs 5, 8 and 5, both
      // references with ID 5 are removed and the one with 8 is kept.
      if ( internalPromotionIDsToClear.contains( reference.getKey().getPromotionID() ) ) {
        referencesToRemove.add( reference );
      }
    }
    if ( CollectionUtils.isNotEmpty( referencesToRemove ) ) {
      // removeAll drops every element equal to any collected reference, so the match relies on the
      // references' equals.
      priceModifierReferences.removeAll( referencesToRemove );
      LineItemUtils.updateSaleReturnLineItemModifierReferences( lineItem, priceModifierReferences );
    }
  }

  @Override
  public boolean supports( Context context ) {
    // Any non-null context is accepted, so whether a line item is touched depends only on the
    // checks in execute.
    return context != null;
  }
}
