/*
 * Static helpers copy the 'any' extension objects carried by the transaction model onto the
 * matching pricing DTOs when a response is built. Most methods append a source list to the
 * target's list with addAll. The transaction-level, rounding-rule and loyalty-account variants
 * instead look up lists by key in the extension map of a TransactionDefault, and do nothing for
 * other transaction types. Appending never clears the target first, which is what
 * clearAnyListFromRequestTenderCouponBase is available for.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.common.exceptions.UnexpectedCollectionSizeException;
import com.mimetec.pricing_engine.common.utils.ListOperations;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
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
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.PromotionExternalTriggerType;
import com.sap.ppengine.client.dto.PromotionManualTriggerType;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.ShoppingBasketBase;
import com.sap.ppengine.client.dto.TenderCouponBase;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingResponseAnyMapperHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingResponseAnyMapperHelper.class);

	/**
	 * Private so the class cannot be instantiated; all use goes through the static methods.
	 */
	private DataMappingResponseAnyMapperHelper() {
	    // Hidden constructor!
	}

	/**
	 * Only TransactionDefault carries the extension map, so other transactions add nothing. The
	 * lookup result is used without a null check, so a list must exist under PRICE_CALCULATE's
	 * name.
	 */
	public static void mapToPriceCalculateResponseAny(PriceCalculateResponse pcResponse, Transaction transaction) {
	    // map default 'any' objects only
	    if (transaction instanceof TransactionDefault) {
	        List<Object> anyList = ((TransactionDefault) transaction).getAnyMappingExtensionDTO().get(AnyMappingExtensionDTOKeys.PRICE_CALCULATE.name());
	        if (!anyList.isEmpty()) {
	            pcResponse.getAny().addAll(anyList);
	        }
	    }
	}
	
	/**
	 * Copies three layers: the transaction's objects onto the body, the retail transaction's
	 * objects onto the shopping basket, and ROUNDING_RULE extensions onto the rounding rule. The
	 * body must already hold its shopping basket when a retail transaction exists. The
	 * rounding-rule step runs only if the body's rule is already set.
	 */
	public static void mapToPriceCalculateBaseAny(PriceCalculateBase priceCalculateBase, Transaction transaction) {
	    priceCalculateBase.getAny().addAll(transaction.getAny());
	    
	    ShoppingBasketBase shoppingBasket = priceCalculateBase.getShoppingBasket();
	    if (transaction.getRetailTransaction() != null) {
	        shoppingBasket.getAny().addAll(transaction.getRetailTransaction().getAny());
	    }
	    if (priceCalculateBase.getRegularSalesUnitPriceRoundingRule() != null && transaction instanceof TransactionDefault) {
	        List<Object> anyList = ((TransactionDefault) transaction).getAnyMappingExtensionDTO().get(AnyMappingExtensionDTOKeys.ROUNDING_RULE.name());
	        if (!anyList.isEmpty()) {
	            priceCalculateBase.getRegularSalesUnitPriceRoundingRule().getAny().addAll(anyList);
	        }
	    }
	}
	
	/**
	 * The DTO holds one any object, not a list. If the length check throws
	 * UnexpectedCollectionSizeException, the error is logged with the list size and element 0 is
	 * kept anyway. For a list of three, for example, the log reads 'out of 3' and the other two
	 * objects are dropped.
	 */
	public static void mapToLineItemDomainSpecificAny(LineItemDomainSpecific liDomainSpecific, RetailTransactionLineItem rtLineItem) {
        try {
            liDomainSpecific.setAny(ListOperations.getFirstListItemOrNullWithLengthCheck(rtLineItem.getAny()));
        } catch (UnexpectedCollectionSizeException e) {
            LOGGER.error("Only first 'any' object was processed out of {}", rtLineItem.getAny().size(), e);
            liDomainSpecific.setAny(rtLineItem.getAny().get(0));
        }
	}
	
	/**
	 * Appends rather than replaces, as do the next four copy methods.
	 */
	public static void mapToItemDomainSpecificAny(ItemDomainSpecific itemDomainSpecific, SaleReturnLineItem srLineItem) {
	    itemDomainSpecific.getAny().addAll(srLineItem.getAny());
	}
	
	public static void mapToDiscountBaseAny(DiscountBase discountBase, PriceModificationLineItem pmLineItem) {
	    discountBase.getAny().addAll(pmLineItem.getAny());
	}
	
	public static void mapToRetailPriceModifierDomainSpecificAny(RetailPriceModifierDomainSpecific rpmDomainSpecific, RetailPriceModifier retailPriceModifier) {
	    rpmDomainSpecific.getAny().addAll(retailPriceModifier.getAny());
	}
	
	public static void mapToPromotionManualTriggerTypeAny(PromotionManualTriggerType pmTriggerType, SaleReturnLineItemPromotionTrigger srliPromotionTrigger) {
	    pmTriggerType.getAny().addAll(srliPromotionTrigger.getAny());
	}
	
	public static void mapToTenderCouponBaseAny(TenderCouponBase tenderCouponBase, RetailTransactionCouponSummary rtCouponSummary) {
	    tenderCouponBase.getAny().addAll(rtCouponSummary.getAny());
	}

	/**
	 * Returns without change when the trigger list is null or empty. Otherwise only the first
	 * external trigger's objects are copied, however many triggers the list holds.
	 */
	public static void mapToPromotionExternalTriggerTypeAny(PromotionExternalTriggerType peTriggerType,
															RetailTransaction retailTransaction) {
		if (retailTransaction.getRetailTransactionExternalTriggerList() == null ||
				retailTransaction.getRetailTransactionExternalTriggerList().isEmpty()) return;
		peTriggerType.getAny().addAll(
				retailTransaction.getRetailTransactionExternalTriggerList().get(0).getAny());
	}
	
	/**
	 * The key joins LOYALTY_ACCOUNT's name with both indexes, so keyIdx1 0 and keyIdx2 1 read the
	 * list stored under LOYALTY_ACCOUNT_0_1. As in the other lookups, a list must exist for that
	 * key.
	 */
	public static void mapToLoyaltyAccountTypeAny(LoyaltyAccountType loyaltyAccountType, Transaction transaction, int keyIdx1, int keyIdx2) {
	    if (transaction instanceof TransactionDefault) {
            String key = AnyMappingExtensionDTOKeys.LOYALTY_ACCOUNT.name() + "_" + keyIdx1 + "_" + keyIdx2; 
            List<Object> anyList = ((TransactionDefault) transaction).getAnyMappingExtensionDTO().get(key);
            if (!anyList.isEmpty()) {
                loyaltyAccountType.getAny().addAll(anyList);
            }
	    }
	}
	
	/**
	 * Empties the list, so a later mapToTenderCouponBaseAny leaves only the coupon summary's
	 * objects in it.
	 */
	public static void clearAnyListFromRequestTenderCouponBase(TenderCouponBase tenderCouponBase) {
	    tenderCouponBase.getAny().clear();
	}
}
