/*
 * Declares one creation method for each transaction model interface, so callers build records
 * through the factory and never name an implementation class. Every returned type is an interface
 * in this package, so whoever implements the factory decides which classes are used. Two extra
 * methods build keys from their parts: one for line items and one for promotion price derivation
 * rules.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.IModelFactory;

public interface ITransactionFactory extends IModelFactory {
    PriceModificationLineItem createPriceModificationLineItem();
    LoyaltyRewardLineItem createLoyaltyRewardLineItem();
    FrequentShopperPointsModifier createFrequentShopperPointsModifier();
    SaleReturnLineItemModifierCoupon createSaleReturnLineItemModifierCoupon();
    RetailPriceModifier createRetailPriceModifier();
    Transaction createTransaction();
    RetailTransaction createRetailTransaction();
    RetailTransactionModifierCoupon createRetailTransactionModifierCoupon();
    RetailTransactionTotal createRetailTransactionTotal();
    RetailTransactionLineItem createRetailTransactionLineItem();
    /**
     * The sequence number is a primitive short, but the key stores a Short. An int argument must
     * be cast, as in (short) 3. A null Short unboxes and throws NullPointerException, and values
     * above 32767 don't fit.
     */
    RetailTransactionLineItem.Key createRetailTransactionLineItemKey(Long businessUnitGroupID,
        String transactionID, short sequenceNumber);
    RetailTransactionCouponSummary createRetailTransactionCouponSummary();
    RetailTransactionCustomer createRetailTransactionCustomer();
    SaleReturnLineItem createSaleReturnLineItem();
    RetailTransactionCustomerGroupAssignment createRetailTransactionCustomerGroupAssignment();
    SaleReturnLineItemMerchandiseHierarchyGroup createSaleReturnLineItemMerchandiseHierarchyGroup();
    RetailTransactionPromotionPriceDerivationRule createRetailTransactionPromotionPriceDerivationRule();
    /**
     * Builds the five-part key for one eligibility of one price derivation rule of one promotion
     * in a transaction. Arguments go in the order group, transaction, promotion, rule,
     * eligibility. Swapping any of the three Long IDs still compiles.
     */
    RetailTransactionPromotionPriceDerivationRule.Key createRetailTransactionPromotionPriceDerivationRuleKey(
        Long businessUnitGroupID, String transactionID, Long promotionID, Long priceDerivationRuleID,
        Long priceDerivationRuleEligibilityID);
    SaleReturnLineItemModifierReference createSaleReturnLineItemModifierReference();
    RetailTransactionPromotionExternalActionParameter createRetailTransactionPromotionExternalActionParameter();
    RetailTransactionPromotionExternalActionText createRetailTransactionPromotionExternalActionText();
    RetailTransactionLineItemAssociation createRetailTransactionLineItemAssociation();
    SaleReturnLineItemPromotionTrigger createSaleReturnLineItemPromotionTrigger();
    RetailTransactionPromotionTrigger createRetailTransactionPromotionTrigger();
    RetailTransactionExternalTrigger createRetailTransactionExternalTrigger();
    SaleReturnLineItemSalesOrder createSaleReturnLineItemSalesOrder();
    RetailTransactionManufacturerCouponValidation createRetailTransactionManufacturerCouponValidation();
}
