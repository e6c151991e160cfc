/*
 * Fills in and creates the composite keys of transaction records so that each child record points
 * back to its transaction and, for line-item children, to its line item. Most methods copy the
 * business unit group ID and transaction ID from a parent key into the key object each entity
 * returns from getKey. Where the parent key has one, they also copy the line item sequence number.
 * They then add the child's own sequence number or promotion identifiers. One method builds a new
 * promotion rule key through the transaction factory instead, and another derives an ItemInfo from
 * a sale return line item.
 */
package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.impl.dto.ItemInfo;
import com.mimetec.pricing_engine.model.PricingEngineFactoryProvider;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import org.apache.commons.lang.StringUtils;

public class KeyUtils {
    private KeyUtils() {
        //To prevent class instantiating
    }

    /**
     * The price modification line item takes the three fields of its line item's key unchanged and
     * adds no sequence number of its own, so it shares the line item's identity.
     */
    public static void initializePriceModificationLineItemKey(RetailTransactionLineItem.Key key,
                                                              PriceModificationLineItem priceModLineItem) {
        PriceModificationLineItem.Key k = priceModLineItem.getKey();
        k.setBusinessUnitGroupID(key.getBusinessUnitGroupID());
        k.setRetailTransactionLineItemSequenceNumber(key
                .getRetailTransactionLineItemSequenceNumber());
        k.setTransactionID(key.getTransactionID());
    }

    /**
     * Unlike the other initializers, this one sets a line item key from separate values rather
     * than copying a parent key. The sequence number is a short, so it cannot exceed 32767.
     */
    public static void initializeRetailTransactionLineItemKey(RetailTransactionLineItem li,
                                                              Long businessUnitGroupID,
                                                              String transactionID,
                                                              short sequenceNumber) {
        RetailTransactionLineItem.Key k = li.getKey();
        k.setBusinessUnitGroupID(businessUnitGroupID);
        k.setRetailTransactionLineItemSequenceNumber(sequenceNumber);
        k.setTransactionID(transactionID);
    }

    /**
     * The modifier key is the line item key plus the modifier's own sequence number, which tells
     * apart the modifiers of one line item.
     */
    public static void initializeFrequentShopperPointsModifierKey(
            FrequentShopperPointsModifier freqModifier, RetailTransactionLineItem.Key key,
            short frequentShopperPointsModifierSequenceNumber) {
        FrequentShopperPointsModifier.Key k = freqModifier.getKey();
        k.setBusinessUnitGroupID(key.getBusinessUnitGroupID());
        k.setRetailTransactionLineItemSequenceNumber(key
                .getRetailTransactionLineItemSequenceNumber());
        k.setTransactionID(key.getTransactionID());
        k.setFrequentShopperPointsModifierSequenceNumber(frequentShopperPointsModifierSequenceNumber);
    }

    /**
     * Promotion rule keys are built from the transaction key, not a line item key, so they carry
     * no line item sequence number. They are identified instead by the promotion, price derivation
     * rule and rule eligibility IDs.
     */
    public static void initializeRetailTransactionPromotionPriceDerivationRuleKey(
            RetailTransactionPromotionPriceDerivationRule rule,
            Transaction.Key key, Long promotionID, Long priceDerivationRuleID,
            Long priceDerivationRuleEligibilityID) {
        RetailTransactionPromotionPriceDerivationRule.Key k = rule.getKey();
        k.setBusinessUnitGroupID(key.getBusinessUnitGroupID());
        k.setTransactionID(key.getTransactionID());
        k.setPromotionID(promotionID);
        k.setPriceDerivationRuleID(priceDerivationRuleID);
        k.setPriceDerivationRuleEligibilityID(priceDerivationRuleEligibilityID);
    }

    /**
     * Has the same fields as the promotion rule key, extended by the coupon sequence number, so
     * coupons recorded under one rule eligibility get distinct keys.
     */
    public static void initializeRetailTransactionModifierCouponKey(
            RetailTransactionModifierCoupon coupon, Transaction.Key key,
            Long promotionID, Long priceDerivationRuleID,
            Long priceDerivationRuleEligibilityID, Short couponSequenceNumber) {
        RetailTransactionModifierCoupon.Key k = coupon.getKey();
        k.setBusinessUnitGroupID(key.getBusinessUnitGroupID());
        k.setTransactionID(key.getTransactionID());
        k.setPromotionID(promotionID);
        k.setPriceDerivationRuleID(priceDerivationRuleID);
        k.setPriceDerivationRuleEligibilityID(priceDerivationRuleEligibilityID);
        k.setCouponSequenceNumber(couponSequenceNumber);
    }

    /**
     * Mirrors the frequent shopper modifier key: the line item key fields plus the price modifier
     * sequence number.
     */
    public static void initializeRetailPriceModifierKey(
            RetailPriceModifier priceModifier, RetailTransactionLineItem.Key key,
            short retailPriceModifierSequenceNumber) {
        RetailPriceModifier.Key k = priceModifier.getKey();
        k.setBusinessUnitGroupID(key.getBusinessUnitGroupID());
        k.setRetailTransactionLineItemSequenceNumber(key
                .getRetailTransactionLineItemSequenceNumber());
        k.setTransactionID(key.getTransactionID());
        k.setRetailPriceModifierSequenceNumber(retailPriceModifierSequenceNumber);
    }

    /**
     * Copies only the three line item key fields, like the price modification key.
     */
    public static void initializeLoyaltyRewardLineItemKey(LoyaltyRewardLineItem loyaltyRewardLineItem,
                                                          RetailTransactionLineItem.Key key) {
        LoyaltyRewardLineItem.Key k = loyaltyRewardLineItem.getKey();
        k.setBusinessUnitGroupID(key.getBusinessUnitGroupID());
        k.setRetailTransactionLineItemSequenceNumber(key.getRetailTransactionLineItemSequenceNumber());
        k.setTransactionID(key.getTransactionID());
    }

    public static RetailTransactionPromotionPriceDerivationRule.Key createRetailTransactionPromotionPriceDerivationRuleKey(
            Transaction.Key key, Long promotionID, Long priceDerivationRuleID,
            Long priceDerivationRuleEligibilityID) {
        // Builds a fresh key through the factory from the same fields the matching initializer
        // sets, instead of writing into an existing entity's key.
        return PricingEngineFactoryProvider.getTransactionFactory()
                .createRetailTransactionPromotionPriceDerivationRuleKey(
                        key.getBusinessUnitGroupID(), key.getTransactionID(),
                        promotionID, priceDerivationRuleID,
                        priceDerivationRuleEligibilityID);
    }

    public static ItemInfo createItemKey(Context context, SaleReturnLineItem saleReturnLineItem) {
        String itemID = saleReturnLineItem.getItemID();
        String uomCode = saleReturnLineItem.getUnitOfMeasureCode();
        String actionCode = saleReturnLineItem.getActionCode();
        boolean isReturn = saleReturnLineItem.isReturnLineItem();
        // Both an item ID and an action code are required, and a null or empty value for either
        // gives null. The unit of measure code may be empty. The context is used only to choose
        // the sale or return type code set that matches the line's return flag.
        if (StringUtils.isNotEmpty(itemID) && StringUtils.isNotEmpty(actionCode)) {
            return new ItemInfo(itemID, uomCode, isReturn, ContextUtils.getSaleReturnTypeCodeSet(context, isReturn));
        }
        return null;
    }
}
