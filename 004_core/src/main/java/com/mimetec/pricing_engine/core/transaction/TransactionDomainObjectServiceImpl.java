/*
 * Creates transaction domain objects through the factory from PricingEngineFactoryProvider, gives
 * each one a key built from its parent's key, and attaches it to the owning transaction or line
 * item. New line items get a sequence number from a range chosen by their type code. They are then
 * appended to the retail transaction's line item list. Price derivation rules and coupons are
 * appended to lists on the retail transaction. Price modifiers and frequent shopper points
 * modifiers go onto a sale/return line item, numbered one above the highest existing sequence
 * number. Each changed list is written back through a TransactionUtils or LineItemUtils update
 * method or a setter, because a list created for an empty slot is not attached until then.
 */
package com.mimetec.pricing_engine.core.transaction;

import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.transaction.TransactionDomainObjectService;
import com.mimetec.pricing_engine.common.utils.KeyUtils;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.PricingEngineFactoryProvider;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.typecodes.KeyedOfflineFlag;
import com.mimetec.pricing_engine.model.typecodes.promotion.PositionTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.RetailTransactionLineItemTypeCode;
import com.mimetec.pricing_engine.model.typecodes.transaction.RetailTransactionLineItemTypeCodeEnum;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The TransactionDomainObjectServiceImpl provides an intermediate level of separation of the domain object and the specific transaction
 * domain object implementation.
 */
public class TransactionDomainObjectServiceImpl implements TransactionDomainObjectService {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionDomainObjectServiceImpl.class);

    @Override
    public RetailTransactionLineItem createAndAddPriceModificationLineItem(Transaction transaction) {
        // A null item type with this type code selects the 20000-24999 sequence range, and true
        // appends the item to the transaction before its sub-item exists.
        RetailTransactionLineItem result = createRetailTransactionLineItem(transaction,
                RetailTransactionLineItemTypeCodeEnum.PRICE_MODIFICATION_LINE_ITEM, null, true);
        PriceModificationLineItem priceModificationLineItem = getTransactionFactory().createPriceModificationLineItem();
        // The sub-item key is derived from the parent key, so it can only be built after
        // createRetailTransactionLineItem has set that key.
        KeyUtils.initializePriceModificationLineItemKey(result.getKey(), priceModificationLineItem);

        // The single-element list from Collections.singletonList cannot be added to, so this line
        // item holds exactly this one price modification sub-item.
        result.setPriceModificationLineItemList(Collections.singletonList(priceModificationLineItem));
        SecureLogger.trace(LOGGER, "[createAndAddPriceModificationLineItem] Created PriceModificationLineItem {}", priceModificationLineItem.getKey());
        return result;
    }

    /**
     * Builds a line item with a fresh key, a begin timestamp, the given type code, void flag
     * false, no workstation type code, the transaction's workstation ID and the online
     * keyed-offline code. itemType is passed on as the position type that helps choose the
     * sequence range. When addLineItemToTransaction is false the item is keyed but left for the
     * caller to attach; both callers in this class pass true.
     */
    private RetailTransactionLineItem createRetailTransactionLineItem(Transaction tx, RetailTransactionLineItemTypeCode typeCode,
                                                                      String itemType, boolean addLineItemToTransaction) {
        RetailTransactionLineItem li = getTransactionFactory().createRetailTransactionLineItem();
        // get next sequence number
        getNextTransactionLineItemKey(li, tx, typeCode, itemType);

        // set other values
        Timestamp timestamp = TransactionUtils.getOrCreateTimestamp(null);
        li.setBeginDateTimestamp(timestamp);
        li.setRetailTransactionLineItemTypeCode(typeCode.value());
        li.setVoidFlag(false);
        li.setWorkstationTypeCode(null);
        li.setWorkstationID(tx.getWorkstationID());
        li.setKeyedOfflineCode(KeyedOfflineFlag.ONLINE.value());
        if (addLineItemToTransaction) {
            addLineItemToTransaction(tx, li);
        }

        return li;
    }

    /**
     * A null list is replaced by a new one, which the update call at the end attaches to the
     * transaction.
     */
    private void addLineItemToTransaction(Transaction tx, RetailTransactionLineItem li) {
        List<RetailTransactionLineItem> lineItems = tx.getRetailTransaction().getRetailTransactionLineItemList();
        if (lineItems == null) {
            lineItems = new ArrayList<>();
        }

        //get last appropriate line item
        RetailTransactionLineItem rtl = getLastRetailTransactionLineItem(lineItems);
        setLastEntryMethodCode(li, rtl);

        // The new item is appended only after the backward search, so it can never be chosen as
        // its own predecessor.
        lineItems.add(li);
        // This write-back matters most when the list was newly created above, since otherwise the
        // transaction would never see the new item.
        TransactionUtils.updateLineItems(tx, lineItems);

    }

    /**
     * Walks the list from the end and returns the most recent sale/return line item, or null for a
     * null list or one with none. Example: for [sale A, tax T, sale B, price modification P] the
     * scan skips P and returns B.
     */
    private RetailTransactionLineItem getLastRetailTransactionLineItem(List<RetailTransactionLineItem> lineItems) {
        if (lineItems != null) {
            for (int i = lineItems.size() - 1; i >= 0; i--) {
                RetailTransactionLineItem li = lineItems.get(i);
                if (LineItemUtils.isSaleReturnLineItem(li)) {
                    return li;
                }
            }
        }
        return null;
    }

    /**
     * Copies the entry method code of the last sale/return line item (or "Keyed" if there is none)
     * to the given line item, if it is a sale/return line item.
     */
    private void setLastEntryMethodCode(RetailTransactionLineItem lineItem, RetailTransactionLineItem lastLineItem) {
        String entryMethodCode = "Keyed"; //default
        // When an earlier sale/return item exists, its code is copied even if it is null, so the
        // "Keyed" default then does not apply.
        if (lastLineItem != null) {
            entryMethodCode = lastLineItem.getEntryMethodCode();
        }
        // Line items that LineItemUtils does not treat as sale/return keep their entry method code
        // unchanged.
        if (LineItemUtils.isSaleReturnLineItem(lineItem)) {
            lineItem.setEntryMethodCode(entryMethodCode);
        }

    }

    /**
     * Sets the LineItem key prepared.
     */
    public void getNextTransactionLineItemKey(RetailTransactionLineItem li, Transaction transaction,
                                              RetailTransactionLineItemTypeCode typeCode, String positionType) {
        // Price modification and loyalty reward items, and sale/return items with the promotion
        // gift certificate position type, draw from 20000-24999. Tax items draw from 25000-29999,
        // and all others from 0-19999. Example: a tax line item takes its number from 25000-29999.
        // Every bound fits within the short maximum of 32767.
        short sequenceNumber;
        if (LineItemUtils.is(typeCode, RetailTransactionLineItemTypeCodeEnum.PRICE_MODIFICATION_LINE_ITEM,
                RetailTransactionLineItemTypeCodeEnum.LOYALTY_REWARD_LINE_ITEM)
                || (LineItemUtils.is(typeCode, RetailTransactionLineItemTypeCodeEnum.SALE_RETURN_LINE_ITEM)
                && PositionTypeEnum.PROMOTION_GIFT_CERTIFICATE.is(positionType))) {
            sequenceNumber = TransactionUtils.getNextSequenceNumberFromRange(transaction, (short) 20000, (short) 24999);
        } else if (LineItemUtils.is(typeCode, RetailTransactionLineItemTypeCodeEnum.TAX_LINE_ITEM)) {
            sequenceNumber = TransactionUtils.getNextSequenceNumberFromRange(transaction, (short) 25000, (short) 29999);
        } else {
            sequenceNumber = TransactionUtils.getNextSequenceNumberFromRange(transaction, (short) 0, (short) 19999);
        }

        // The key combines the transaction's business unit group ID, its transaction ID and the
        // chosen sequence number. Despite the method name, the key is set on li and nothing is
        // returned.
        KeyUtils.initializeRetailTransactionLineItemKey(
                li,
                transaction.getKey().getBusinessUnitGroupID(),
                transaction.getKey().getTransactionID(),
                sequenceNumber);
    }

    @Override
    public RetailTransactionPromotionPriceDerivationRule createAndAddRetailTransactionPromotionPriceDerivationRule(
            Transaction transaction,
            Long promotionID,
            Long priceDerivationRuleID,
            Long priceDerivationRuleEligibilityID,
            boolean useExisting) {

        // Without a retail transaction no rule can be stored, so null is returned and nothing
        // changes.
        RetailTransaction retailTransaction = TransactionUtils.getRetailTransaction(transaction);
        if (retailTransaction == null) {
            return null;
        }

        // This key is built only to compare against existing rules; the new rule's own key is
        // initialized from the same four inputs further down.
        RetailTransactionPromotionPriceDerivationRule.Key key = KeyUtils.createRetailTransactionPromotionPriceDerivationRuleKey(transaction.getKey(), promotionID,
                priceDerivationRuleID, priceDerivationRuleEligibilityID);

        // check existence
        List<RetailTransactionPromotionPriceDerivationRule> derivationRules = TransactionUtils.getRetailTransactionPromotionPriceDerivationRules(transaction);
        // No derivation rule = new one

        if (derivationRules == null) {
            derivationRules = new ArrayList<>();
        } else {
            // Founded derivationRule
            for (RetailTransactionPromotionPriceDerivationRule derivationRule : derivationRules) {
                // A rule counts as a duplicate only when its whole key matches: transaction key,
                // promotion ID, rule ID and eligibility ID.
                if (derivationRule.getKey().equals(key)) {
                    // With useExisting true the stored rule is reused. With useExisting false a
                    // match yields null instead of a second rule with the same key.
                    if (useExisting) {
                        return derivationRule;
                    } else {
                        return null;
                    }
                }
            }
        }

        //create new one
        RetailTransactionPromotionPriceDerivationRule result = getTransactionFactory().createRetailTransactionPromotionPriceDerivationRule();

        KeyUtils.initializeRetailTransactionPromotionPriceDerivationRuleKey(result, transaction.getKey(), promotionID,
                priceDerivationRuleID, priceDerivationRuleEligibilityID);
        derivationRules.add(result);

        // Writing the list back attaches it to the transaction when it was newly created above.
        TransactionUtils.updatePriceDerivationRules(transaction, derivationRules);

        return result;
    }

    @Override
    public RetailTransactionModifierCoupon createAndAddRetailTransactionModifierCoupon(Transaction transaction,
                                                                                       Long promotionID, Long priceDerivationRuleID, Long priceDerivationRuleEligibilityID, Short couponSequenceNumber) {
        // Unlike the derivation rule method, this one checks for no existing coupon. Each call
        // appends a new coupon, and null is returned only when there is no retail transaction.
        RetailTransactionModifierCoupon result = null;
        RetailTransaction retailTransaction = TransactionUtils.getRetailTransaction(transaction);
        if (retailTransaction != null) {
            SecureLogger.trace(LOGGER, "[createAndAddRetailTransactionModifierCoupon] "
                            + "Creating coupon for promotionId: {}, priceDerivationRuleID: {}, priceDerivationRuleEligibilityID: {}",
                    promotionID, priceDerivationRuleID, priceDerivationRuleEligibilityID);
            result = getTransactionFactory().createRetailTransactionModifierCoupon();
            KeyUtils.initializeRetailTransactionModifierCouponKey(result, transaction.getKey(), promotionID,
                    priceDerivationRuleID, priceDerivationRuleEligibilityID, couponSequenceNumber);
            List<RetailTransactionModifierCoupon> coupons = retailTransaction.getRetailTransactionModifierCouponList();
            if (coupons == null) {
                coupons = new ArrayList<>();
            }
            coupons.add(result);
            // Setting the list attaches a newly created list; an existing list is set back
            // unchanged apart from the added coupon.
            transaction.getRetailTransaction().setRetailTransactionModifierCouponList(coupons);
        }
        return result;
    }

    /**
     * Only sale/return line items receive a modifier; for any other item null is returned and
     * nothing changes. lineItem must be non-null because its key is logged on entry.
     */
    public RetailPriceModifier createAndAddRetailPriceModifier(RetailTransactionLineItem lineItem) {
        LOGGER.debug("[createAndAddRetailPriceModifier] entering with lineItem: {}", lineItem.getKey());
        RetailPriceModifier result = null;

        try {
            //only for salereturn price modifiers
            if (LineItemUtils.isSaleReturnLineItem(lineItem)) {
                result = getTransactionFactory().createRetailPriceModifier();
                // The sequence number is computed before the new modifier is added, so the scan
                // does not count the modifier itself.
                getNextRetailPriceModifierKey(result, lineItem);
                List<RetailPriceModifier> modifiers = lineItem.getSaleReturnLineItem().getRetailPriceModifierList();
                if (modifiers == null) {
                    modifiers = new ArrayList<>();
                }

                modifiers.add(result);

                // Writing back through LineItemUtils attaches a list that was newly created above.
                LineItemUtils.updateRetailPriceModifier(lineItem, modifiers);
            }
        } finally {
            LOGGER.debug("[createAndAddRetailPriceModifier] leaving");
        }

        return result;
    }

    /**
     * @return the next available (unused) RetailPriceModifierSequenceNumber for this LineItem
     */
    @Override
    public short getNextRetailPriceModifierKey(RetailTransactionLineItem lineItem) {

        // Needs a line item with a sale/return sub-item. Starting from -1 makes a null or empty
        // list yield 0; otherwise the result is the highest sequence number plus one. Example:
        // existing numbers 0, 3 and 1 give 4, and gaps such as 2 are not reused. A highest number
        // of 32767 would wrap to -32768 on the short increment.
        List<? extends RetailPriceModifier> list = lineItem.getSaleReturnLineItem().getRetailPriceModifierList();
        short seqNo = -1;
        if (list != null) {
            for (RetailPriceModifier retailPriceModifier : list) {
                seqNo = seqNo < retailPriceModifier.getKey().getRetailPriceModifierSequenceNumber()
                        ? retailPriceModifier.getKey().getRetailPriceModifierSequenceNumber() : seqNo;
            }
        }
        seqNo++;
        return seqNo;
    }

    /**
     * Sets the RetailPriceModifier key prepared.
     */
    private void getNextRetailPriceModifierKey(RetailPriceModifier priceModifier, RetailTransactionLineItem lineItem) {
        // Combines the line item key with the computed sequence number to form the modifier's key.
        short seqNo = getNextRetailPriceModifierKey(lineItem);
        KeyUtils.initializeRetailPriceModifierKey(priceModifier, lineItem.getKey(), seqNo);
    }

    @Override
    public RetailTransactionPromotionExternalActionText createRetailTransactionPromotionExternalActionText() {
        // Returns a new factory object without setting a key or attaching it to any transaction;
        // the method below behaves the same way.
        return getTransactionFactory().createRetailTransactionPromotionExternalActionText();
    }

    @Override
    public RetailTransactionPromotionExternalActionParameter createRetailTransactionPromotionExternalActionParameter() {
        return getTransactionFactory().createRetailTransactionPromotionExternalActionParameter();
    }

    /**
     * Same pattern as createAndAddRetailPriceModifier: line items that are not sale/return get
     * null and no change, and the new modifier is numbered one above the highest existing one.
     */
    public FrequentShopperPointsModifier createAndAddFrequentShopperPointsModifier(RetailTransactionLineItem lineItem) {
        SecureLogger.debug(LOGGER, "[createAndAddFrequentShopperPointsModifier] entering with lineItem: {}", lineItem.getKey());
        FrequentShopperPointsModifier result = null;
        try {
            if (LineItemUtils.isSaleReturnLineItem(lineItem)) {
                result = getTransactionFactory().createFrequentShopperPointsModifier();
                // The key is assigned before the modifier joins the list, so its own number does
                // not affect the maximum.
                getNextFrequentShopperPointsModifierKey(result, lineItem);
                List<FrequentShopperPointsModifier> modifiers = lineItem.getSaleReturnLineItem().getFrequentShopperPointsModifierList();
                if (modifiers == null) {
                    modifiers = new ArrayList<>();
                }

                modifiers.add(result);

                LineItemUtils.updateFrequentsShopperModifier(lineItem, modifiers);
            }
        } finally {
            LOGGER.debug("[createAndAddFrequentShopperPointsModifier] leaving");
        }

        return result;
    }

    @Override
    public void getNextFrequentShopperPointsModifierKey(FrequentShopperPointsModifier result, RetailTransactionLineItem lineItem) {
        // Uses the same highest-plus-one rule as price modifiers, but sets the key directly on
        // result. Example: existing numbers 2 and 5 give 6, and a null or empty list gives 0.
        List<? extends FrequentShopperPointsModifier> list = lineItem.getSaleReturnLineItem().getFrequentShopperPointsModifierList();
        short seqNo = -1;
        if (list != null) {
            for (FrequentShopperPointsModifier frequentShopperPointsModifier : list) {
                seqNo = seqNo < frequentShopperPointsModifier.getKey().getFrequentShopperPointsModifierSequenceNumber()
                        ? frequentShopperPointsModifier.getKey().getFrequentShopperPointsModifierSequenceNumber() : seqNo;
            }
        }
        seqNo++;
        KeyUtils.initializeFrequentShopperPointsModifierKey(result, lineItem.getKey(), seqNo);
    }

    @Override
    public RetailTransactionLineItem createAndAddLoyaltyRewardLineItem(Transaction transaction) {
        RetailTransactionLineItem result = null;
        SecureLogger.debug(LOGGER, "[createAndAddLoyaltyRewardLineItem] entering with transaction; {}", transaction.getKey());
        try {
            // Loyalty reward items take their sequence number from 20000-24999 and are appended to
            // the transaction before the sub-item is keyed from the parent.
            result = createRetailTransactionLineItem(transaction, RetailTransactionLineItemTypeCodeEnum.LOYALTY_REWARD_LINE_ITEM, null, true);
            LoyaltyRewardLineItem loyaltyRewardLineItem = getTransactionFactory().createLoyaltyRewardLineItem();
            KeyUtils.initializeLoyaltyRewardLineItemKey(loyaltyRewardLineItem, result.getKey());

            // The single-element list holds exactly one loyalty reward sub-item and cannot be
            // added to.
            result.setLoyaltyRewardLineItemList(Collections.singletonList(loyaltyRewardLineItem));
            // The finally block logs the exit both after this return and when any step above
            // throws.
            return result;
        } finally {
            LOGGER.debug("[createAndAddLoyaltyRewardLineItem] leaving");
        }

    }

    private ITransactionFactory getTransactionFactory() {
        // The factory is looked up on every call rather than cached, so each creation uses
        // whatever factory the provider returns at that moment.
        return PricingEngineFactoryProvider.getTransactionFactory();
    }

}
