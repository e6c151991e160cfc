/*
 * Implements ITransactionFactory by constructing the default transaction model classes. Each
 * create method builds a fresh object on every call, with nothing cached or shared, so the caller
 * owns the result and fills it in. Most objects come from no-argument constructors; the keyed ones
 * are built with every constructor argument null, while the two key methods pass real values
 * through. The sale return line item is the only object given extra state before it is returned:
 * it gets an empty coupon list.
 */
package com.mimetec.pricing_engine.model_default;

import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomer;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomerGroupAssignment;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionExternalTrigger;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItemAssociation;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponValidation;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionTotal;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemMerchandiseHierarchyGroup;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemSalesOrder;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.FrequentShopperPointsModifierDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.LoyaltyRewardLineItemDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.PriceModificationLineItemDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailPriceModifierDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionCouponSummaryDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionCustomerDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionCustomerGroupAssignmentDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionExternalTriggerDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionLineItemAssociationDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionLineItemDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionManufacturerCouponValidationDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionModifierCouponDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionPromotionExternalActionParameterDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionPromotionExternalActionTextDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionPromotionPriceDerivationRuleDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionPromotionTriggerDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionTotalDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.SaleReturnLineItemDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.SaleReturnLineItemMerchandiseHierarchyGroupDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.SaleReturnLineItemModifierCouponDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.SaleReturnLineItemModifierReferenceDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.SaleReturnLineItemPromotionTriggerDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.SaleReturnLineItemSalesOrderDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.TransactionDefault;

import java.util.ArrayList;

/**
 * Factory for transaction objects default implementation.
 * The keys of the created objects are never null, their fields are set by the callers.
 */
public class TransactionDefaultFactory implements ITransactionFactory {

    /**
     * Plain no-argument construction; the line item is created on its own and is not added to any
     * transaction here.
     */
    @Override
    public PriceModificationLineItem createPriceModificationLineItem() {
        return new PriceModificationLineItemDefault();
    }

    @Override
    public LoyaltyRewardLineItem createLoyaltyRewardLineItem() {
        return new LoyaltyRewardLineItemDefault();
    }

    /**
     * Created detached: the points modifier is not attached to any line item, so linking it is up
     * to the caller.
     */
    @Override
    public FrequentShopperPointsModifier createFrequentShopperPointsModifier() {
        return new FrequentShopperPointsModifierDefault();
    }

    /**
     * The coupon modifier is not added to any line item's coupon list here; only
     * createSaleReturnLineItem prepares such a list.
     */
    @Override
    public SaleReturnLineItemModifierCoupon createSaleReturnLineItemModifierCoupon() {
        return new SaleReturnLineItemModifierCouponDefault();
    }

    @Override
    public RetailPriceModifier createRetailPriceModifier() {
        return new RetailPriceModifierDefault();
    }

    /**
     * Both constructor arguments are null, so the transaction starts without the values they carry
     * until the caller sets them.
     */
    @Override
    public Transaction createTransaction() {
        return new TransactionDefault(null, null);
    }

    /**
     * Same pattern as createTransaction, for the retail subtype with its own two null arguments.
     */
    @Override
    public RetailTransaction createRetailTransaction() {
        return new RetailTransactionDefault(null, null);
    }

    @Override
    public RetailTransactionModifierCoupon createRetailTransactionModifierCoupon() {
        // All six constructor arguments are null; none of the coupon's constructor-supplied values
        // is set here.
        return new RetailTransactionModifierCouponDefault(null, null, null, null, null, null);
    }

    @Override
    public RetailTransactionTotal createRetailTransactionTotal() {
        return new RetailTransactionTotalDefault();
    }

    @Override
    public RetailTransactionLineItem createRetailTransactionLineItem() {
        return new RetailTransactionLineItemDefault();
    }

    /**
     * Builds only the key, from the nested key class, with the caller's business unit group,
     * transaction ID and short sequence number; no line item object is created.
     */
    @Override
    public RetailTransactionLineItem.Key createRetailTransactionLineItemKey(Long businessUnitGroupID,
        String transactionID, short sequenceNumber) {
        return new RetailTransactionLineItemDefault.RetailTransactionLineItemDefaultKey(businessUnitGroupID, transactionID, sequenceNumber);
    }

    @Override
    public RetailTransactionCouponSummary createRetailTransactionCouponSummary() {
        // All three constructor arguments are null, following the same null construction as the
        // other keyed objects.
        return new RetailTransactionCouponSummaryDefault(null, null, null);
    }

    @Override
    public RetailTransactionCustomer createRetailTransactionCustomer() {
        // The customer is created detached; it is not attached to any retail transaction here.
        return new RetailTransactionCustomerDefault();
    }

    /**
     * All three constructor arguments are null; after construction the coupon list is replaced by
     * a new ArrayList, so the line item has a list from the start.
     */
    @Override
    public SaleReturnLineItem createSaleReturnLineItem() {
        SaleReturnLineItem saleReturnLineItem = new SaleReturnLineItemDefault(null, null, null);
        // the request mappers add to (and clear) the coupon list of a new line item
        saleReturnLineItem.setSaleReturnLineItemModifierCouponList(new ArrayList<>());
        return saleReturnLineItem;
    }

    @Override
    public RetailTransactionCustomerGroupAssignment createRetailTransactionCustomerGroupAssignment() {
        return new RetailTransactionCustomerGroupAssignmentDefault();
    }

    @Override
    public SaleReturnLineItemMerchandiseHierarchyGroup createSaleReturnLineItemMerchandiseHierarchyGroup() {
        return new SaleReturnLineItemMerchandiseHierarchyGroupDefault();
    }

    @Override
    public RetailTransactionPromotionPriceDerivationRule createRetailTransactionPromotionPriceDerivationRule() {
        // All five arguments are null; the key method below passes its five key values to this
        // same constructor, which shows that these five are the key fields.
        return new RetailTransactionPromotionPriceDerivationRuleDefault(null, null, null, null, null);
    }

    @Override
    public RetailTransactionPromotionPriceDerivationRule.Key createRetailTransactionPromotionPriceDerivationRuleKey(
        Long businessUnitGroupID, String transactionID, Long promotionID, Long priceDerivationRuleID,
        Long priceDerivationRuleEligibilityID) {
        // Builds a whole rule object only to return its key, and the rule itself is dropped; e.g.
        // (1L, "T1", 10L, 20L, 30L) gives the key of a rule constructed with those five values in
        // that order.
        return new RetailTransactionPromotionPriceDerivationRuleDefault(businessUnitGroupID, transactionID, promotionID,
                priceDerivationRuleID, priceDerivationRuleEligibilityID).getKey();
    }

    @Override
    public SaleReturnLineItemModifierReference createSaleReturnLineItemModifierReference() {
        return new SaleReturnLineItemModifierReferenceDefault();
    }

    @Override
    public RetailTransactionPromotionExternalActionParameter createRetailTransactionPromotionExternalActionParameter() {
        return new RetailTransactionPromotionExternalActionParameterDefault();
    }

    @Override
    public RetailTransactionPromotionExternalActionText createRetailTransactionPromotionExternalActionText() {
        return new RetailTransactionPromotionExternalActionTextDefault();
    }

    @Override
    public RetailTransactionLineItemAssociation createRetailTransactionLineItemAssociation() {
        return new RetailTransactionLineItemAssociationDefault();
    }

    /**
     * Line item triggers and transaction triggers are separate types with separate creators, and
     * neither is attached to its owner here.
     */
    @Override
    public SaleReturnLineItemPromotionTrigger createSaleReturnLineItemPromotionTrigger() {
        return new SaleReturnLineItemPromotionTriggerDefault();
    }

    @Override
    public RetailTransactionPromotionTrigger createRetailTransactionPromotionTrigger() {
        return new RetailTransactionPromotionTriggerDefault();
    }

    @Override
    public RetailTransactionExternalTrigger createRetailTransactionExternalTrigger() {
        return new RetailTransactionExternalTriggerDefault();
    }

    @Override
    public SaleReturnLineItemSalesOrder createSaleReturnLineItemSalesOrder() {
        return new SaleReturnLineItemSalesOrderDefault();
    }

    /**
     * No-argument construction; the factory sets none of the four key fields that the validation's
     * Key declares (business unit group, transaction ID, scan code, line item sequence number).
     */
    @Override
    public RetailTransactionManufacturerCouponValidation createRetailTransactionManufacturerCouponValidation() {
        return new RetailTransactionManufacturerCouponValidationDefault();
    }
}
