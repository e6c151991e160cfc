/*
 * Contract for building transaction domain objects, attaching them to a transaction or line item,
 * and handing out their next keys. The createAndAdd methods receive the parent they attach to. The
 * two external action factories receive no parent, so what they return stays unattached until a
 * caller places it.
 */
package com.mimetec.pricing_engine.common.transaction;

import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.typecodes.transaction.RetailTransactionLineItemTypeCode;

public interface TransactionDomainObjectService {
    
    RetailTransactionLineItem createAndAddPriceModificationLineItem(Transaction transaction);
    
    /**
     * Returns nothing, so a key derived from the type code and product ID can reach callers only
     * through the passed domain object or transaction.
     */
    void getNextTransactionLineItemKey(RetailTransactionLineItem domainObject, Transaction transaction, RetailTransactionLineItemTypeCode lineItemTypeCode, String productID);
    
    /**
     * The three identifiers name the owning line item, and prorateBonus is a flag supplied when
     * the rule is created.
     */
    RetailTransactionPromotionPriceDerivationRule createAndAddRetailTransactionPromotionPriceDerivationRule(Transaction transaction, Long businessUnitGroupID, Long transactionID,
            Long transactionLineItemSequenceNumber, boolean prorateBonus);

    RetailTransactionModifierCoupon createAndAddRetailTransactionModifierCoupon(Transaction transaction, Long businessUnitGroupID, Long transactionID,
            Long transactionLineItemSequenceNumber, Short couponSequenceNumber);

    RetailPriceModifier createAndAddRetailPriceModifier(RetailTransactionLineItem transactionLineItem);

    FrequentShopperPointsModifier createAndAddFrequentShopperPointsModifier(RetailTransactionLineItem transactionLineItem);

    RetailTransactionPromotionExternalActionText createRetailTransactionPromotionExternalActionText();

    RetailTransactionPromotionExternalActionParameter createRetailTransactionPromotionExternalActionParameter();

    RetailTransactionLineItem createAndAddLoyaltyRewardLineItem(final Transaction transaction);
    
    /**
     * Returns the key as a short, while the points modifier variant below returns nothing and so
     * can only apply its key to the passed modifier.
     */
    short getNextRetailPriceModifierKey(RetailTransactionLineItem retailTransactionLineItem);
    void getNextFrequentShopperPointsModifierKey(FrequentShopperPointsModifier modifier, RetailTransactionLineItem lineItem);
}
