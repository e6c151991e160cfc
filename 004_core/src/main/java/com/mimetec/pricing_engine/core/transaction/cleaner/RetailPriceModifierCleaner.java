package com.mimetec.pricing_engine.core.transaction.cleaner;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.transaction.LineItemCleaner;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.core.annotation.Order;

/**
 * The {@link RetailPriceModifierCleaner} is responsible for removing internally created retail price modifiers
 * from the input line items.
 * <p>
 * The externally created retail price modifiers will be kept in the input line items, whereas the internally created
 * retail price modifiers will be removed.
 */
@Order(1000)
public class RetailPriceModifierCleaner implements LineItemCleaner {

  @Override
  public void execute( Context context, RetailTransactionLineItem lineItem ) {
    if ( !LineItemUtils.isConsideredByLoyaltyEngine( lineItem.getSaleReturnLineItem() ) ) {
      return;
    }
    clearRetailPriceModifierList( lineItem, context );
  }

  /**
   * Removes (internally created) retail price modifiers from the input line items.
   *
   * @param lineItem  the {@link RetailTransactionLineItem} storing the internally created retail price modifiers.
   * @param context   the {@link Context} instance.
   */
  protected void clearRetailPriceModifierList( RetailTransactionLineItem lineItem, Context context ) {
    List<RetailPriceModifier> priceModifiers = LineItemUtils.getRetailPriceModifiers( lineItem );
    if ( priceModifiers == null || priceModifiers.isEmpty() ) {
      return;
    }
    Set<Long> internalPromotionIDsToClear = context.getTransactionAnalyzerContext().getInternalPromotionIDsToClearFromTransaction();
    List<RetailPriceModifier> accepted = new ArrayList<>( priceModifiers );
    for ( RetailPriceModifier priceModifier : priceModifiers ) {
      if ( LineItemUtils.isModifierCreatedExternally( priceModifier ) ) {
        continue;  // Externally created retail price modifiers are kept
      }
      internalPromotionIDsToClear.add( priceModifier.getPromotionID() );
      accepted.remove( priceModifier );
      context.addModifiedLineItem( lineItem.getKey() );
    }
    priceModifiers = accepted;
    LineItemUtils.clearFieldsRelatedToPriceModifiers( lineItem );
    LineItemUtils.updateRetailPriceModifier( lineItem, priceModifiers );
  }

  @Override
  public boolean supports( Context context ) {
    return context != null;
  }
}
