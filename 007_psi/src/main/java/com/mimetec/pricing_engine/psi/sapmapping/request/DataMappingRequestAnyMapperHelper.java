/*
 * Copies the extension ("any") content of incoming client DTOs onto the matching pricing engine
 * model objects. Most methods append the DTO's entries to the model object's own any list and do
 * nothing when the model target is null. The price-calculate, rounding-rule and loyalty-account
 * methods instead store under a named key in the extension map of a TransactionDefault and skip
 * any other Transaction type. Rounding-rule and loyalty content is moved, not shared: it is copied
 * out and the DTO's list is cleared.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionExternalTrigger;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model_default.defaultDO.AnyMappingExtensionDTOKeys;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.TransactionDefault;
import com.sap.ppengine.client.dto.DiscountBase;
import com.sap.ppengine.client.dto.ItemDomainSpecific;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.LoyaltyAccountType;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.PromotionExternalTriggerType;
import com.sap.ppengine.client.dto.PromotionManualTriggerType;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.RoundingRuleType;
import com.sap.ppengine.client.dto.ShoppingBasketBase;
import com.sap.ppengine.client.dto.TenderCouponBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public class DataMappingRequestAnyMapperHelper {

    private DataMappingRequestAnyMapperHelper() {        
    }

    /**
     * Stores whatever pc.getAny() returns under the PRICE_CALCULATE key; pc is not null-checked,
     * so a null pc fails once the transaction passes the type check.
     */
    public static void mapPriceCalculateAny(Transaction transaction, PriceCalculate pc) {
        if (transaction instanceof TransactionDefault) {
            ((TransactionDefault) transaction).getAnyMappingExtensionDTO().put(AnyMappingExtensionDTOKeys.PRICE_CALCULATE.name(),
                    pc.getAny());
        }
    }
    
    /**
     * addAll appends, so calling twice for the same transaction adds the entries twice; a null pc
     * with a non-null transaction throws.
     */
    public static void mapPriceCalculateBaseAny(Transaction transaction, PriceCalculateBase pc) {
        if (transaction != null) {
            transaction.getAny().addAll(pc.getAny());
        }
    }

    public static void mapShoppingBasketBaseAny(RetailTransaction retailTransaction, ShoppingBasketBase sb) {
        if (retailTransaction != null) {
            retailTransaction.getAny().addAll(sb.getAny());
        }
    }
    
    /**
     * Uses add, not addAll, so whatever getAny returns here goes in as a single element.
     */
    public static void mapLineItemDomainSpecificAny(RetailTransactionLineItem rtLineItem, LineItemDomainSpecific lineItemDomainSpecific) {
        if (rtLineItem != null) {
            rtLineItem.getAny().add(lineItemDomainSpecific.getAny());
        }
    }
    
    /**
     * Same append pattern: the guard covers only the target, so the source DTO must be non-null.
     */
    public static void mapItemDomainSpecificAny(SaleReturnLineItem srLineItem, ItemDomainSpecific item) {
        if (srLineItem != null) {
            srLineItem.getAny().addAll(item.getAny());
        }
    }
    
    public static void mapDiscountBaseAny(PriceModificationLineItem priceModificationLineItem, DiscountBase discountBase) {
        if (priceModificationLineItem != null) {
            priceModificationLineItem.getAny().addAll(discountBase.getAny());
        }
    }
    
    public static void mapRetailPriceModifierDomainSpecificAny(RetailPriceModifier retailPriceModifier, RetailPriceModifierDomainSpecific retailPriceModifierDomainSpecific) {
        if (retailPriceModifier != null) {
            retailPriceModifier.getAny().addAll(retailPriceModifierDomainSpecific.getAny());
        }
    }
    
    public static void mapPromotionManualTriggerTypeAny(SaleReturnLineItemPromotionTrigger srliPromotionTrigger, PromotionManualTriggerType promotionManualTriggerType) {
        if (srliPromotionTrigger != null) {
            srliPromotionTrigger.getAny().addAll(promotionManualTriggerType.getAny());
        }
    }
    
    /**
     * Attaches to the last summary in the list, so the caller must append the summary for this
     * coupon first; with three summaries, size is 3 and index 2 receives the entries. A null or
     * empty list is silently skipped.
     */
    public static void mapTenderCouponBaseAny(List<RetailTransactionCouponSummary> rtCouponSummaryList, TenderCouponBase tenderCouponBase) {
        if (rtCouponSummaryList != null && !rtCouponSummaryList.isEmpty()) {
            int size = rtCouponSummaryList.size();
            rtCouponSummaryList.get(size - 1).getAny().addAll(tenderCouponBase.getAny());
        }
    }
    
    public static void mapPromotionExternalTriggerTypeAny(RetailTransactionExternalTrigger rtExternalTrigger, PromotionExternalTriggerType promotionExternalTriggerType) {
        if (rtExternalTrigger != null) {
            rtExternalTrigger.getAny().addAll(promotionExternalTriggerType.getAny());
        }
    }

    public static void mapRoundingRuleTypeAny(Transaction transaction, RoundingRuleType roundingRuleType) {
        // Acts only when all three hold: a TransactionDefault, a non-null rule and a non-empty any
        // list; otherwise nothing is stored and the rule is left untouched.
        if (transaction instanceof TransactionDefault && roundingRuleType != null && CollectionUtils.isNotEmpty(roundingRuleType.getAny())) {
            // The copy is needed because the next line empties the source; storing the original
            // list would leave an empty list under the key.
            List<Object> any = new ArrayList<>(roundingRuleType.getAny());
            roundingRuleType.getAny().clear();
            ((TransactionDefault) transaction).getAnyMappingExtensionDTO().put(AnyMappingExtensionDTOKeys.ROUNDING_RULE.name(), any);
        }        
    }

    public static void mapLoyaltyAccountTypeAny(Transaction transaction, LoyaltyAccountType loyaltyAccountType,
            int loyaltyAccountsIndex, int loyaltyTenderCount) {
        // Unlike the rounding-rule guard, getAny() is called directly, so this relies on it never
        // returning null.
        if (transaction instanceof TransactionDefault && loyaltyAccountType != null && !loyaltyAccountType.getAny().isEmpty()) {
            List<Object> any = new ArrayList<>(loyaltyAccountType.getAny());
            loyaltyAccountType.getAny().clear();
            // The two numbers make the key unique per account and tender position; for example,
            // index 0 and tender count 2 give "LOYALTY_ACCOUNT_0_2". The same pair always yields
            // the same key.
            String key = AnyMappingExtensionDTOKeys.LOYALTY_ACCOUNT.name() + "_" + loyaltyAccountsIndex + "_" + loyaltyTenderCount;
            ((TransactionDefault) transaction).getAnyMappingExtensionDTO().put(key, any);
        }        
    }
}
