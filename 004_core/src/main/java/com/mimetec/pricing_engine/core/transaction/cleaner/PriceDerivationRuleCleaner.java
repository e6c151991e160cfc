/*
 * Removes the promotion price derivation rules that no line item still refers to from a
 * transaction. For each rule with a non-null ID, updateLineItem walks the line items and
 * isPromotionRuleUsed checks one item's retail price modifiers, frequent shopper points modifiers,
 * and a single price modification or loyalty reward entry. Rules that match are collected and
 * written back through TransactionUtils. Nothing is changed when the rule list is empty or the
 * calculation mode is LINE_ITEM.
 */
package com.mimetec.pricing_engine.core.transaction.cleaner;

import com.mimetec.pricing_engine.api.configuration.CalculationMode;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.transaction.TransactionCleaner;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.ListOperations;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.core.annotation.Order;

/**
 * Spring's Order value 3000 ranks this cleaner ahead of the 4000 and 5000 cleaners in this package
 * when the cleaners are sorted by it.
 */
@Order(3000)
public class PriceDerivationRuleCleaner implements TransactionCleaner {

  @Override
  public void execute( Context context, Transaction transaction ) {
    List<RetailTransactionLineItem> lineItemList = TransactionUtils.getLineItems( transaction );
    clearPriceDerivationRules( transaction, lineItemList, context );
  }

  private void clearPriceDerivationRules( Transaction transaction, List<RetailTransactionLineItem> lineItemList, Context context ) {
    CalculationMode calculationMode = context.getConfiguration().getCalculationMode();
    List<RetailTransactionPromotionPriceDerivationRule> priceDerivationRules = TransactionUtils.getRetailTransactionPromotionPriceDerivationRules( transaction );
    // CollectionUtils.isEmpty treats null like an empty list, so either case returns at once. In
    // LINE_ITEM mode the rules are left as they are and the rule list is never rewritten.
    if ( CollectionUtils.isEmpty( priceDerivationRules ) || calculationMode == CalculationMode.LINE_ITEM ) {
      return;
    }

    // Keep only the rules that are still referenced by at least one line item
    List<RetailTransactionPromotionPriceDerivationRule> accepted = new ArrayList<>();
    for ( RetailTransactionPromotionPriceDerivationRule promotionRule : priceDerivationRules ) {
      Long ruleId = promotionRule.getKey().getPriceDerivationRuleID();
      // A rule whose key has no ID is never added to accepted, so it is dropped from the rewritten
      // list.
      if ( ruleId != null ) {
        boolean promotionRuleUsed = updateLineItem( lineItemList, ruleId );
        if ( promotionRuleUsed ) {
          accepted.add( promotionRule );
        }
      }
    }

    priceDerivationRules = accepted;
    // The rewritten list keeps the referenced rules in their original order. For example, with
    // rules 10, 20 and 30 where only 20 is referenced, it becomes [20]. If nothing matched, it is
    // empty and every rule is removed.
    TransactionUtils.updatePriceDerivationRules( transaction, priceDerivationRules );
  }

  /**
   * Returns true as soon as any line item references ruleId. An empty line item list yields false.
   */
  private boolean updateLineItem( List<RetailTransactionLineItem> lineItemList, Long ruleId ) {
    boolean promotionRuleUsed = false;
    for ( RetailTransactionLineItem lineItem : lineItemList ) {
      SaleReturnLineItem saleReturnLineItem = lineItem.getSaleReturnLineItem();
      // These helpers supply one entry from each list for the checks below. A null result skips
      // that check.
      PriceModificationLineItem priceModificationLineItem = ListOperations.getFirstListItemOrNull( lineItem.getPriceModificationLineItemList() );
      LoyaltyRewardLineItem loyaltyRewardLineItem = ListOperations.getFirstListItemOrNull( lineItem.getLoyaltyRewardLineItemList() );
      // The flag is overwritten for every item, but the break below stops at the first match. The
      // returned value is therefore true exactly when some item matched.
      promotionRuleUsed = isPromotionRuleUsed(
          ruleId,
          lineItem,
          saleReturnLineItem,
          priceModificationLineItem,
          loyaltyRewardLineItem
      );
      if ( promotionRuleUsed ) {
        break;
      }
    }
    return promotionRuleUsed;
  }

  /**
   * Combines the checks for one line item. Each later check receives the earlier result and can
   * only turn it from false to true, never back.
   */
  private boolean isPromotionRuleUsed(
      Long ruleId,
      RetailTransactionLineItem lineItem,
      SaleReturnLineItem saleReturnLineItem,
      PriceModificationLineItem priceModificationLineItem,
      LoyaltyRewardLineItem loyaltyRewardLineItem ) {
    boolean promotionRuleUsedResult = false;

    // The modifier lists are examined only for items that have a sale/return part.
    if ( saleReturnLineItem != null ) {
      promotionRuleUsedResult = isPromotionRuleUsedForRetailPriceModifier( ruleId, lineItem );
      promotionRuleUsedResult = isPromotionRuleUsedForFrequentShopperPointsModifier( promotionRuleUsedResult, ruleId, lineItem );
    }

    // The loyalty reward entry is only checked when there is no price modification entry. For
    // example, an item whose price modification carries rule 7 and whose loyalty reward carries
    // rule 9 counts as using 7 but not 9.
    if ( priceModificationLineItem != null ) {
      promotionRuleUsedResult = isPromotionRuleUsedForPriceModificationLineItem( promotionRuleUsedResult, ruleId, priceModificationLineItem );
    } else if ( loyaltyRewardLineItem != null ) {
      promotionRuleUsedResult = isPromotionRuleUsedForLoyaltyRewardLineItem( promotionRuleUsedResult, ruleId, loyaltyRewardLineItem );
    }

    return promotionRuleUsedResult;
  }

  private boolean isPromotionRuleUsedForLoyaltyRewardLineItem( boolean promotionRuleUsed, Long ruleId, LoyaltyRewardLineItem loyaltyRewardLineItem ) {
    boolean promotionRuleUsedResult = promotionRuleUsed;
    // ruleId is non-null here, so a null rule ID on the entry makes equals return false instead of
    // throwing.
    if ( ruleId.equals( loyaltyRewardLineItem.getPriceDerivationRuleID() ) ) {
      promotionRuleUsedResult = true;
    }
    return promotionRuleUsedResult;
  }

  private boolean isPromotionRuleUsedForPriceModificationLineItem( boolean promotionRuleUsed, Long ruleId, PriceModificationLineItem priceModificationLineItem ) {
    boolean promotionRuleUsedResult = promotionRuleUsed;
    if ( ruleId.equals( priceModificationLineItem.getPriceDerivationRuleID() ) ) {
      promotionRuleUsedResult = true;
    }
    return promotionRuleUsedResult;
  }

  private boolean isPromotionRuleUsedForFrequentShopperPointsModifier( boolean promotionRuleUsed, Long ruleId, RetailTransactionLineItem lineItem ) {
    boolean result = promotionRuleUsed;
    // Null modifiers are skipped, and the first match ends the loop.
    for ( FrequentShopperPointsModifier modifier : LineItemUtils.getFrequentShopperPointsModifiers( lineItem ) ) {
      if ( modifier != null && ruleId.equals( modifier.getPriceDerivationRuleID() ) ) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Unlike its sibling checks, this one starts from false, because it runs first for a line item.
   */
  private boolean isPromotionRuleUsedForRetailPriceModifier( Long ruleId, RetailTransactionLineItem lineItem ) {
    boolean result = false;
    for ( RetailPriceModifier modifier : LineItemUtils.getRetailPriceModifiers( lineItem ) ) {
      if ( modifier != null && ruleId.equals( modifier.getPriceDerivationRuleID() ) ) {
        result = true;
        break;
      }
    }
    return result;
  }

  @Override
  public boolean supports( Context context ) {
    // Any non-null context is accepted. The empty-list and LINE_ITEM checks happen later, inside
    // clearPriceDerivationRules.
    return context != null;
  }

}
