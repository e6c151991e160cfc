package com.mimetec.pricing_engine.core.transaction.cleaner;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.transaction.LineItemCleaner;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.core.annotation.Order;

/**
 * The {@link FrequentShopperPointsModifierCleaner} is responsible for removing internally created frequent-shopper modifiers
 * from the input line items.
 * <p>
 * The externally created frequent-shopper modifiers will be kept in the input line items, whereas the internally
 * created frequent-shopper modifiers will be removed.
 */
@Order(2000)
public class FrequentShopperPointsModifierCleaner implements LineItemCleaner {

  @Override
  public void execute(Context context, RetailTransactionLineItem lineItem) {
    if ( !LineItemUtils.isConsideredByLoyaltyEngine( lineItem.getSaleReturnLineItem() ) ) {
      return;
    }
    clearFrequentShopperPointsModifierList( lineItem, context );
  }

  /**
   * Removes (internally created) frequent-shopper points modifiers from the input line items.
   *
   * @param lineItem the {@link RetailTransactionLineItem} storing the internally created frequent-shopper points modifiers.
   * @param context  the {@link Context} instance.
   */
  private void clearFrequentShopperPointsModifierList( RetailTransactionLineItem lineItem, Context context ) {
    List<FrequentShopperPointsModifier> frequentShopperPointsModifiers = LineItemUtils.getFrequentShopperPointsModifiers( lineItem );
    Set<Long> internalPromotionIDsToClear = context.getTransactionAnalyzerContext().getInternalPromotionIDsToClearFromTransaction();
    List<FrequentShopperPointsModifier> toRemove = new ArrayList<>();
    for ( FrequentShopperPointsModifier frequentShopperPointsModifier : frequentShopperPointsModifiers ) {
      if ( LineItemUtils.isExternalSystemOriginator( frequentShopperPointsModifier ) ) {
        continue;  // External frequents shopper modifiers need to be kept
      }
      internalPromotionIDsToClear.add( frequentShopperPointsModifier.getPromotionID() );
      toRemove.add( frequentShopperPointsModifier );
      context.addModifiedLineItem( lineItem.getKey() );
    }
    frequentShopperPointsModifiers.removeAll( toRemove );
    LineItemUtils.updateFrequentsShopperModifier( lineItem, frequentShopperPointsModifiers );
  }

  @Override
  public boolean supports( Context context ) {
    return context != null;
  }
}
