/*
 * Static helpers that read and adjust pricing data on transaction line items. They unwrap the
 * sale/return part of a retail transaction line item, resolve quantities and amounts with zero or
 * false defaults, and classify items by type code, void state and sale or return direction. Other
 * helpers fetch, replace or extend the item's modifier lists. Most readers accept null input and
 * answer with null, zero, false or an empty list instead of failing. The price and frequent
 * shopper modifier getters attach a new empty list to an item that has none, so callers that add
 * to the returned list change the item itself.
 */
package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.model.md.mhg.MhgStatusCodeEnum;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemAdditionalPrice;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemMerchandiseHierarchyGroup;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.PositionType;
import com.mimetec.pricing_engine.model.typecodes.promotion.PositionTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;
import com.mimetec.pricing_engine.model.typecodes.transaction.CalculationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.RetailTransactionLineItemTypeCode;
import com.mimetec.pricing_engine.model.typecodes.transaction.RetailTransactionLineItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.SaleReturnLineItemActionCode;
import com.mimetec.pricing_engine.model.typecodes.transaction.UnitOfMeasureCodeEnum;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Holds no state, so every helper depends only on its arguments and the objects they reach.
 */
public class LineItemUtils {

	/**
	 * Marks the main merchandise hierarchy group; it is compared with equals, so the qualifier
	 * must match exactly, including case.
	 */
	private static final String MHG_QUALIFIER_MAIN = "MAIN";

	/**
	 * Private so the class cannot be instantiated from outside; all members are static.
	 */
	private LineItemUtils() {
	}

	/**
	 * Scans the sale/return part's group list in order and returns the first group whose key
	 * qualifier is MAIN, so list order decides when several match. It returns null when there is
	 * no sale/return part or no group matches. The line item itself must not be null, because its
	 * sale/return part is read directly.
	 */
	public static SaleReturnLineItemMerchandiseHierarchyGroup getMainMerchandiseHierarchyGroup(RetailTransactionLineItem lineItem) {
		if (lineItem.getSaleReturnLineItem() != null) {
			List<SaleReturnLineItemMerchandiseHierarchyGroup> mhgList = getSaleReturnLineItemMerchandiseHierarchyGroupList(lineItem.getSaleReturnLineItem());
			for (SaleReturnLineItemMerchandiseHierarchyGroup mhg : mhgList) {
				if (MHG_QUALIFIER_MAIN.equals(mhg.getKey().getMerchandiseHierarchyGroupIDQualifier())) {
					return mhg;
				}
			}
		}
		return null;
	}



	/**
	 * Returns the item's own list, not a copy, so changes made through it reach the item. A null
	 * item or a null list yields the immutable empty list, which callers must not add to.
	 */
	public static List<SaleReturnLineItemMerchandiseHierarchyGroup> getSaleReturnLineItemMerchandiseHierarchyGroupList(SaleReturnLineItem lineItem) {
		if (lineItem != null) {
			if(lineItem.getSaleReturnLineItemMerchandiseHierarchyGroupList() != null){
				return lineItem.getSaleReturnLineItemMerchandiseHierarchyGroupList();
			}
		}

		return Collections.emptyList();
	}


	/**
	 * A null line item or one without a sale/return part reaches the overload as null and yields
	 * the immutable empty list.
	 */
	public static List<SaleReturnLineItemMerchandiseHierarchyGroup> getSaleReturnLineItemMerchandiseHierarchyGroupList(RetailTransactionLineItem lineItem) {
		SaleReturnLineItem srli = getSaleReturnLineItem(lineItem);
		return getSaleReturnLineItemMerchandiseHierarchyGroupList(srli);
	}

	/**
	 * returns only the mhg that are ACTIVE (or have no status) and VALID at the current time
	 * @param saleReturnLineItemMerchandiseHierarchyGroupList
	 */
	public static List<SaleReturnLineItemMerchandiseHierarchyGroup> getNotActivatedSaleReturnLineItemMerchandiseHierarchyGroupList(
            List<SaleReturnLineItemMerchandiseHierarchyGroup> saleReturnLineItemMerchandiseHierarchyGroupList) {
		// Collects into a new list, so the input list is never changed; the input itself must not
		// be null, since it is iterated directly.
		List<SaleReturnLineItemMerchandiseHierarchyGroup> notActivatedSaleReturnLineItemMerchandiseHierarchyGroup = new ArrayList<SaleReturnLineItemMerchandiseHierarchyGroup>();
		for (SaleReturnLineItemMerchandiseHierarchyGroup saleReturnLineItemMerchandiseHierarchyGroup : saleReturnLineItemMerchandiseHierarchyGroupList) {
			String mhgStatusCode = saleReturnLineItemMerchandiseHierarchyGroup.getStatusCode();
			// null or not populated value means Active
			if (StringUtils.isEmpty(mhgStatusCode) || MhgStatusCodeEnum.ACTIVE.is(mhgStatusCode)) {
				// Only groups whose status is empty or ACTIVE reach this point; DateUtils then
				// decides whether the current instant lies within the effective and expiration
				// bounds.
				Timestamp timeStampEffective = saleReturnLineItemMerchandiseHierarchyGroup.getTimeStampEffective();
				Timestamp timeStampExpiration = saleReturnLineItemMerchandiseHierarchyGroup.getTimeStampExpiration();
				// The current time is read again for each group, so groups checked in one call may
				// be compared against slightly different instants.
				Timestamp actualTimestamp = new Timestamp(System.currentTimeMillis());
				if (DateUtils.isDateValid(actualTimestamp, timeStampEffective, timeStampExpiration)) {
					notActivatedSaleReturnLineItemMerchandiseHierarchyGroup.add(saleReturnLineItemMerchandiseHierarchyGroup);
				}
			}
		}
		return notActivatedSaleReturnLineItemMerchandiseHierarchyGroup;
	}

	/**
	 * Builds one MhgItemInfo per group from its key's ID and qualifier, plus the transaction's
	 * sale/return type codes. Entries go into a HashSet, so any that ItemInformation's equality
	 * treats as equal collapse into one. For null or empty input it returns an empty, modifiable
	 * set and never reads the context.
	 */
	public static Set<ItemInformation> getMerchandiseHierarchyGroupIDList(Context context,
	        List<SaleReturnLineItemMerchandiseHierarchyGroup> saleReturnLineItemMerchandiseHierarchyGroupList) {
		Set<ItemInformation> mhgInformationSet = new HashSet<ItemInformation>();

		if (saleReturnLineItemMerchandiseHierarchyGroupList == null || saleReturnLineItemMerchandiseHierarchyGroupList.isEmpty()) {
			return mhgInformationSet;
		}


		// Looked up once per call; the same set is handed to every entry created in the loop.
		Set<SaleReturnTypeCode> saleReturnTypeCodes = ContextUtils.getSaleReturnTypeCodesForTransaction(context);
		for (SaleReturnLineItemMerchandiseHierarchyGroup saleReturnLineItemMerchandiseHierarchyGroup : saleReturnLineItemMerchandiseHierarchyGroupList) {
			ItemInformation mhgInformation = new MhgItemInfo(
			        saleReturnLineItemMerchandiseHierarchyGroup.getKey().getMerchandiseHierarchyGroupID(),
			        saleReturnLineItemMerchandiseHierarchyGroup.getKey().getMerchandiseHierarchyGroupIDQualifier(), saleReturnTypeCodes);
			mhgInformationSet.add(mhgInformation);
		}
		return mhgInformationSet;
	}

	/**
	 * returns the quantity multiplied by the units, where a missing quantity
	 * or missing units count as 1. If the line item is null, then 0 will be
	 * returned.
	 * 
	 * @param srli
	 * @return the quantity or 0
	 */
	public static BigDecimal getQuantity(SaleReturnLineItem srli) {
		if (srli == null) {
			return NumberUtils.ZERO;
		}

		// A normalized item reports its own actual quantity, and the quantity times units rule
		// below is skipped for it.
		if (srli instanceof NormalizedItem) {
			return ((NormalizedItem) srli).getActualQuantity();
		}

		// intValue truncates, so a quantity of 2.7 counts as 2. Example: quantity 3 and units 0.5
		// give 3 × 0.5 = 1.5; a null quantity with units 2.25 gives 1 × 2.25 = 2.25.
		int quantity = srli.getQuantity() != null ? srli.getQuantity().intValue() : 1;
		BigDecimal units = srli.getUnits() != null ? srli.getUnits() : NumberUtils.ONE;

		return NumberUtils.toBigDecimal(quantity).multiply(units);
	}

	/**
	 * A manual price override modifier whose extended amount after modification is set takes
	 * precedence over the item's stored extended amount. Example: stored 10.00 and an override at
	 * 8.00 give 8.00; an override with that amount unset falls back to 10.00. A null item or a
	 * null amount gives zero.
	 */
	public static BigDecimal getExtendedAmount(SaleReturnLineItem srli) {
		BigDecimal extendedAmount = null;

		if (srli != null) {
			// Looking up the override can attach an empty modifier list to an item that had none.
			RetailPriceModifier mapoPriceModifier = getManuallyChangedPriceModifier(srli);
			if (mapoPriceModifier != null && mapoPriceModifier.getExtendedAmountAfterModification() != null) {
				extendedAmount = mapoPriceModifier.getExtendedAmountAfterModification();
			} else {
				extendedAmount = srli.getExtendedAmount();
			}
		}

		return extendedAmount != null ? extendedAmount : NumberUtils.ZERO;
	}

	/**
	 * If extendedDiscountAmount not exist, send zero value
	 *
	 * @param lineItem
	 * @return also can be zero, but never null
	 */
	public static BigDecimal getExtendedDiscountAmount(RetailTransactionLineItem lineItem) {
		// A null line item, or one without a sale/return part, reaches the overload as null and so
		// yields zero.
		SaleReturnLineItem saleReturnLineItem = getSaleReturnLineItem(lineItem);
		return getExtendedDiscountAmount(saleReturnLineItem);
	}

	/**
	 * If extendedDiscountAmount not exist, send zero value
	 *
	 * @param saleReturnLineItem
	 * @return also can be zero, but never null
	 */
	public static BigDecimal getExtendedDiscountAmount(SaleReturnLineItem saleReturnLineItem) {
		BigDecimal extendedDiscountAmount = null;

		if (null != saleReturnLineItem) {
			extendedDiscountAmount = saleReturnLineItem.getExtendedDiscountAmount();
		}
		if (null == extendedDiscountAmount) {
			extendedDiscountAmount = NumberUtils.ZERO;
		}

		return extendedDiscountAmount;
	}

	/**
	 * True for a null item and for a null flag; only an explicit true not-considered flag gives
	 * false.
	 */
	public static boolean isConsideredByLoyaltyEngine(SaleReturnLineItem srli) {
		boolean isConsideredByLoyaltyEngine = true;
		if (srli != null) {
			// The null test must come first, because comparing the Boolean with false unboxes it.
			isConsideredByLoyaltyEngine = srli.getNotConsideredByLoyaltyEngineFlag() == null || srli.getNotConsideredByLoyaltyEngineFlag() == false;
		}
		return isConsideredByLoyaltyEngine;
	}

	/**
	 * Linear search returning the first line item whose key equals the given key.
	 * ObjectUtils.equals tolerates null keys on the items, and a null list or a null key gives
	 * null.
	 */
	public static RetailTransactionLineItem getLineItem(List<RetailTransactionLineItem> retailTransactionLineItemList,
	        RetailTransactionLineItem.Key retailTransactionLineItemKey) {
		if (retailTransactionLineItemList != null && retailTransactionLineItemKey != null) {
			for (RetailTransactionLineItem retailTransactionLineItem : retailTransactionLineItemList) {
				if (ObjectUtils.equals(retailTransactionLineItem.getKey(), retailTransactionLineItemKey)) {
					return retailTransactionLineItem;
				}
			}
		} else {
			return null;
		}

		return null;
	}

	public static SaleReturnLineItem getSaleReturnLineItem(RetailTransactionLineItem lineItem) {
		if (lineItem == null) {
			return null;
		} else {
			return lineItem.getSaleReturnLineItem();
		}
	}

	/**
	 * get sale return line item by item id
	 */
	public static SaleReturnLineItem getSaleReturnLineItemByItemID(Transaction tx, String itemID) {
		if (StringUtils.isEmpty(itemID)) {
			return null;
		}

		List<RetailTransactionLineItem> lineItemList = tx.getRetailTransaction().getRetailTransactionLineItemList();
		for (RetailTransactionLineItem lineItem : lineItemList) {
			SaleReturnLineItem srli = getSaleReturnLineItem(lineItem);
			if (srli != null && itemID.equals(srli.getItemID())) {
				return srli;
			}
		}

		return null;
	}

	public static String getItemID(SaleReturnLineItem saleReturnLineItem) {
		String itemID = null;

		if (saleReturnLineItem != null) {
			itemID = saleReturnLineItem.getItemID();
		}

		return itemID;
	}

	public static Short getSequenceNumberAsShort(SaleReturnLineItem lineItem) {
		if (null == lineItem) {
			return null;
		}

		// Read from the item's key, which must be non-null once the item is.
		return lineItem.getKey().getRetailTransactionLineItemSequenceNumber();
	}

	/**
	 * Voided means the item's void flag is set; voiding means the item is itself of the
	 * voids-line-item type. Either one makes this true.
	 */
	public static boolean isVoidedOrVoiding(RetailTransactionLineItem lineItem) {
		return isVoided(lineItem) || isVoiding(lineItem);
	}

	public static boolean isVoided(RetailTransactionLineItem lineItem) {
		if (lineItem == null) {
			return false;
		}
		// A null void flag counts as not voided.
		return Boolean.TRUE.equals(lineItem.getVoidFlag());
	}

	public static boolean isVoiding(RetailTransactionLineItem lineItem) {
		if (lineItem == null) {
			return false;
		}

		return is(lineItem, RetailTransactionLineItemTypeCodeEnum.VOIDS_LINE_ITEM);
	}

	/**
	 * Converts the raw type code string with fromValue and defers to the overload. If the
	 * conversion yields null, or a code whose value is null, the answer is false.
	 */
	public static boolean is(RetailTransactionLineItem retailTransactionLineItem,
	        RetailTransactionLineItemTypeCode... retailTransactionLineItemTypeCodes) {
		if (retailTransactionLineItem == null || retailTransactionLineItemTypeCodes == null) {
			return false;
		}

		RetailTransactionLineItemTypeCode typeCode = RetailTransactionLineItemTypeCodeEnum
		        .fromValue(retailTransactionLineItem.getRetailTransactionLineItemTypeCode());
		return is(typeCode, retailTransactionLineItemTypeCodes);
	}

	/**
	 * True as soon as the code matches any listed code by its own is method. Null entries in the
	 * list are skipped, and an empty list gives false.
	 */
	public static boolean is(RetailTransactionLineItemTypeCode retailTransactionLineItemTypeCode,
	        RetailTransactionLineItemTypeCode... retailTransactionLineItemTypeCodes) {
		if (retailTransactionLineItemTypeCode == null || retailTransactionLineItemTypeCode.value() == null || retailTransactionLineItemTypeCodes == null) {
			return false;
		}

		for (RetailTransactionLineItemTypeCode typeCode : retailTransactionLineItemTypeCodes) {
			if (typeCode != null && retailTransactionLineItemTypeCode.is(typeCode)) {
				return true;
			}
		}

		return false;
	}

	public static boolean isSaleReturnLineItem(RetailTransactionLineItem retailTransactionLineItem) {
		return is(retailTransactionLineItem, RetailTransactionLineItemTypeCodeEnum.SALE_RETURN_LINE_ITEM);
	}

	/**
	 * Requires both the price modification type and a non-empty price modification list; a
	 * matching type with no list entries gives false.
	 */
	public static boolean isPriceModificationLineItem(RetailTransactionLineItem retailTransactionLineItem) {
		return is(retailTransactionLineItem, RetailTransactionLineItemTypeCodeEnum.PRICE_MODIFICATION_LINE_ITEM)
		        && retailTransactionLineItem.getPriceModificationLineItemList() != null
		        && !retailTransactionLineItem.getPriceModificationLineItemList().isEmpty();
	}

	public static PositionType getItemType(SaleReturnLineItem srli) {
		if (srli != null) {
			// The raw item type string is mapped through PositionTypeEnum; only a null item is
			// answered with null here.
			return PositionTypeEnum.fromValue(srli.getItemType());
		} else {
			return null;
		}
	}

	/**
	 * The Boolean returned is never null; a null item and a null flag both give FALSE.
	 */
	public static Boolean getDiscountFlag(SaleReturnLineItem srli) {
		if (srli != null) {
			Boolean flag = srli.getDiscountFlag();
			// Fallback if null => false;
			flag = flag == null ? Boolean.FALSE : flag;
			return flag;
		}
		return Boolean.FALSE;
	}

	public static String getDiscountTypeCode(SaleReturnLineItem srli) {
		if (srli != null) {
			return srli.getDiscountTypeCode();
		}
		return null;
	}

	/**
	 * Same defaulting as getDiscountFlag: the result is never null.
	 */
	public static Boolean getFrequentShopperPointsEligibilityFlag(SaleReturnLineItem srli) {
		if (srli != null) {
			Boolean flag = srli.getFrequentShopperPointsEligibilityFlag();
			// Fallback if null => false;
			flag = flag == null ? Boolean.FALSE : flag;
			return flag;
		}
		return Boolean.FALSE;
	}

	/**
	 * Only items typed as sale/return consult the sale/return part's direction; every other type
	 * gives false here and in isSaleLineItem.
	 */
	public static boolean isReturnLineItem(RetailTransactionLineItem lineItem) {
		if (isSaleReturnLineItem(lineItem)) {
			return isReturnLineItem(lineItem.getSaleReturnLineItem());
		}
		return false;
	}

	public static boolean isSaleLineItem(RetailTransactionLineItem lineItem) {
		if (isSaleReturnLineItem(lineItem)) {
			return isSaleLineItem(lineItem.getSaleReturnLineItem());
		}
		return false;
	}

	/**
	 * The item must not be null. Because isSaleLineItem is the exact negation, every non-null
	 * sale/return item is either a sale or a return, never both.
	 */
	public static boolean isReturnLineItem(SaleReturnLineItem srli) {
		return srli.isReturnLineItem();
	}

	public static boolean isSaleLineItem(SaleReturnLineItem srli) {
		return !srli.isReturnLineItem();
	}

	/**
	 * True when any given action code matches the item's action code; a null item, a null array or
	 * an empty array gives false.
	 */
	public static boolean hasActionCode(SaleReturnLineItem saleItem,
	        SaleReturnLineItemActionCode... saleReturnLineItemActionCodes) {
		if (saleItem != null && saleReturnLineItemActionCodes != null) {
			for (SaleReturnLineItemActionCode saleReturnLineItemActionCode : saleReturnLineItemActionCodes) {
				if (saleReturnLineItemActionCode.is(saleItem.getActionCode())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads the same flag as isConsideredByLoyaltyEngine, but a null item gives false here where
	 * that method gives true.
	 */
	public static boolean isPositionPromotionRelevant(SaleReturnLineItem saleReturnLineItem) {
		if (saleReturnLineItem == null) {
			return false;
		}
		return ! Boolean.TRUE.equals( saleReturnLineItem.getNotConsideredByLoyaltyEngineFlag());
	}

	/**
	 * A null modifier or a null code gives false; otherwise the enum's is method compares against
	 * the modifier's raw calculation method code.
	 */
	public static boolean hasCalculationMethodCode(RetailPriceModifier priceModifier,
			CalculationMethodCodeEnum calculationMethodCode) {
		if (priceModifier != null && calculationMethodCode != null) {
			return calculationMethodCode.is(priceModifier.getCalculationMethodCode());
		}

		return false;
	}

	/**
	 * BooleanUtils.isTrue treats a null flag as false, so only an explicit TRUE counts; the other
	 * three overloads apply the same rule to their own types.
	 */
	public static boolean isExternalSystemOriginator(RetailPriceModifier priceModifier) {
		if (priceModifier == null) {
			return false;
		}
		return BooleanUtils.isTrue(priceModifier.getExternalSystemOriginatorFlag());
	}

	public static boolean isExternalSystemOriginator(FrequentShopperPointsModifier frequentShopperPointsModifier) {
		if (frequentShopperPointsModifier == null) {
			return false;
		}
		return BooleanUtils.isTrue(frequentShopperPointsModifier.getExternalSystemOriginatorFlag());
	}

	public static boolean isExternalSystemOriginator(PriceModificationLineItem priceModificationLineItem) {
		if (priceModificationLineItem == null) {
			return false;
		}
		return BooleanUtils.isTrue(priceModificationLineItem.getExternalSystemOriginatorFlag());
	}
	
	public static boolean isExternalSystemOriginator(LoyaltyRewardLineItem loyaltyRewardLineItem) {
		if (loyaltyRewardLineItem == null) {
			return false;
		}
		return BooleanUtils.isTrue(loyaltyRewardLineItem.getExternalSystemOriginatorFlag());
	}

	/**
	 * get modifiers even if they are not exists the list still be initialized
	 */

	public static List<RetailPriceModifier> getRetailPriceModifiers(RetailTransactionLineItem lineItem) {
		return getRetailPriceModifierList(getSaleReturnLineItem(lineItem));
	}

	/**
	 * When the item has no list, a new ArrayList is created and stored on it, so later calls and
	 * caller additions share that same list. Only a null item gives the immutable empty list.
	 */
	public static List<RetailPriceModifier> getRetailPriceModifierList(SaleReturnLineItem saleItem) {
		if (saleItem != null) {
			List<RetailPriceModifier> priceModifiers = saleItem.getRetailPriceModifierList();
			if (priceModifiers == null) {
				priceModifiers = new ArrayList<>();
				saleItem.setRetailPriceModifierList(priceModifiers);
			}

			return priceModifiers;
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Returns the first manual price override in list order, or null. Because it goes through
	 * getRetailPriceModifierList, an item without a list gets an empty one attached.
	 */
	public static RetailPriceModifier getManuallyChangedPriceModifier(SaleReturnLineItem saleItem) {
		List<RetailPriceModifier> retailPriceModifierList = getRetailPriceModifierList(saleItem);

		for (RetailPriceModifier retailPriceModifier : retailPriceModifierList) {
			if (CalculationMethodCodeEnum.MANUAL_PRICE_OVERRIDE.is(retailPriceModifier.getCalculationMethodCode())) {
				return retailPriceModifier;
			}
		}
		return null;
	}

	public static boolean hasManuallyChangedPriceModifier(SaleReturnLineItem saleItem) {
		return getManuallyChangedPriceModifier(saleItem) != null;
	}

	public static List<FrequentShopperPointsModifier> getFrequentShopperPointsModifiers(RetailTransactionLineItem li) {
		return getFrequentShopperPointsModifiers(getSaleReturnLineItem(li));
	}

	/**
	 * Same lazy creation as the price modifier list: the new empty list is stored on the item, and
	 * only a null item gives the immutable empty list.
	 */
	public static List<FrequentShopperPointsModifier> getFrequentShopperPointsModifiers(SaleReturnLineItem srli) {
		if (srli != null) {
			List<FrequentShopperPointsModifier> modifiers = srli.getFrequentShopperPointsModifierList();
			if (modifiers == null) {
				modifiers = new ArrayList<>();
				srli.setFrequentShopperPointsModifierList(modifiers);
			}
			return modifiers;
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Returns the item's own list only when it has entries. A null or empty list gives the
	 * immutable empty list, and unlike the price modifier getter it never attaches a list to the
	 * item.
	 */
	public static List<SaleReturnLineItemModifierReference> getSaleReturnLineItemModifierReferences(RetailTransactionLineItem li) {
		List<SaleReturnLineItemModifierReference> modifiers = null;
		SaleReturnLineItem srli = getSaleReturnLineItem(li);
		if (srli != null) {
			modifiers = srli.getSaleReturnLineItemModifierReferenceList();
		}
		if (org.apache.commons.collections.CollectionUtils.isNotEmpty(modifiers)) {
			return modifiers;
		}
		return Collections.emptyList();
	}

	/**
	 * The suppression covers the deprecated coupon list accessors. The item's live list is
	 * returned when present; otherwise the immutable empty list is returned and nothing is
	 * attached.
	 */
	@SuppressWarnings("deprecation")
	public static List<SaleReturnLineItemModifierCoupon> getSaleReturnLineItemModifierCoupons(RetailTransactionLineItem li) {
		SaleReturnLineItem srli = getSaleReturnLineItem(li);
		if (srli != null && srli.getSaleReturnLineItemModifierCouponList() != null) {
			return srli.getSaleReturnLineItemModifierCouponList();
		}
		return Collections.emptyList();
	}

	public static boolean isPieceItem(SaleReturnLineItem srli) {
		if (srli == null) {
			return false;
		}
		// A missing quantity input method counts as piece entry, so only an item that states a
		// different unit gives false.
		return srli.getQuantityInputMethod() == null || UnitOfMeasureCodeEnum.PIECE.is(srli.getQuantityInputMethod());
	}

	public static RetailTransactionLineItem.Key getLineItemKey(RetailTransactionLineItem lineItem) {
		if (lineItem == null) {
			return null;
		}
		return lineItem.getKey();
	}

	/**
	 * Without a manual override this is the stored actual unit price. With one, the override
	 * amount is spread over its applied quantity and added to that price. Example: unit price
	 * 5.00, override amount -3.00 applied to 2 gives 5.00 + (-1.50) = 3.50. A null item gives
	 * null.
	 */
	public static BigDecimal getActualUnitPrice(SaleReturnLineItem srli) {
		if (srli != null) {
			RetailPriceModifier manuallyChangedPriceModifier = getManuallyChangedPriceModifier(srli);
			if (manuallyChangedPriceModifier != null) {
				BigDecimal mapoDiscountAmount = manuallyChangedPriceModifier.getAmount();
				BigDecimal mapoQuantity = manuallyChangedPriceModifier.getAppliedQuantity();
				
				BigDecimal normalizedMapoDiscountAmount = NumberUtils.divideSilentMode(mapoDiscountAmount, mapoQuantity);
				return NumberUtils.add(srli.getActualUnitPrice(), normalizedMapoDiscountAmount);
			}
			return srli.getActualUnitPrice();
		}
		return null;
	}

	/**
	 * Replaces the whole list rather than merging, and a null list is stored as given. A later
	 * getRetailPriceModifierList call would then swap that null for a new empty list. Items
	 * without a sale/return part are left unchanged.
	 */
	public static void updateRetailPriceModifier(RetailTransactionLineItem lineItem,
            List<RetailPriceModifier> modifiers) {
		SaleReturnLineItem srli = getSaleReturnLineItem(lineItem);
		if (srli != null) {
        	lineItem.getSaleReturnLineItem().setRetailPriceModifierList(modifiers);
        }
    }

	/**
	 * Replaces the frequent shopper modifier list wholesale, with the same null and missing-part
	 * behaviour as updateRetailPriceModifier.
	 */
	public static void updateFrequentsShopperModifier(RetailTransactionLineItem lineItem,
            List<FrequentShopperPointsModifier> modifiers) {
		SaleReturnLineItem srli = getSaleReturnLineItem(lineItem);
		if (srli != null) {
        	lineItem.getSaleReturnLineItem().setFrequentShopperPointsModifierList(modifiers);
        }
    }

	/**
	 * Replaces the coupon list wholesale; a line item without a sale/return part is left
	 * unchanged.
	 */
	public static void updateSaleReturnLineItemModifierCoupons(RetailTransactionLineItem lineItem,
            List<SaleReturnLineItemModifierCoupon> coupons) {
		SaleReturnLineItem srli = getSaleReturnLineItem(lineItem);
		if (srli != null) {
        	srli.setSaleReturnLineItemModifierCouponList(coupons);
        }
    }

	/**
	 * Creates the coupon list on first use and then appends. The same coupon can be added more
	 * than once, since nothing checks for it.
	 */
	public static void addSaleReturnLineItemModifierCoupons(RetailTransactionLineItem lineItem,
            SaleReturnLineItemModifierCoupon coupon) {
		SaleReturnLineItem srli = getSaleReturnLineItem(lineItem);
		if (srli != null) {
			if (srli.getSaleReturnLineItemModifierCouponList() == null) {
				srli.setSaleReturnLineItemModifierCouponList(new ArrayList<>());
			}
        	srli.getSaleReturnLineItemModifierCouponList().add(coupon);
        }
    }

	/**
	 * Replaces the modifier reference list wholesale; a line item without a sale/return part is
	 * left unchanged.
	 */
	public static void updateSaleReturnLineItemModifierReferences(RetailTransactionLineItem lineItem,
            List<SaleReturnLineItemModifierReference> modifiers) {
		SaleReturnLineItem srli = getSaleReturnLineItem(lineItem);
		if (srli != null) {
        	srli.setSaleReturnLineItemModifierReferenceList(modifiers);
        }
    }

	/**
	 * clear discount amount
	 *
	 * @param lineItem
	 */
	public static void clearFieldsRelatedToPriceModifiers(RetailTransactionLineItem lineItem) {
		// Only the stored extended discount amount is reset to zero; the modifier list stays, so
		// calculateExtendedDiscountAmount can rebuild the value from it.
		if (lineItem != null && lineItem.getSaleReturnLineItem() != null) {
			lineItem.getSaleReturnLineItem().setExtendedDiscountAmount(NumberUtils.ZERO);
		}
	}

	/**
	 * Sums the amounts of modifiers that have an amount and no prorate-from reference. Example:
	 * amounts -2.00 with no prorate, -1.00 prorated from another item, and a null amount give
	 * -2.00. The result is returned, not stored, and a null list gives zero without creating one.
	 */
	public static BigDecimal calculateExtendedDiscountAmount(SaleReturnLineItem saleReturnLineItem) {
		if (saleReturnLineItem != null && saleReturnLineItem.getRetailPriceModifierList() != null) {
			BigDecimal extendedDiscountAmount = NumberUtils.ZERO;

			for (RetailPriceModifier modifier : saleReturnLineItem.getRetailPriceModifierList()) {
				// ignore modifiers with prorate from field and modifiers without amount
				if (modifier.getProrateFrom() == null && modifier.getAmount() != null) {
					extendedDiscountAmount = NumberUtils.add(extendedDiscountAmount, modifier.getAmount());
				}
			}
			return extendedDiscountAmount;
		} else {
			return NumberUtils.ZERO;
		}
	}

	/**
	 * True for an explicit external-originator flag, and for any manual price override even when
	 * that flag is unset.
	 */
	public static boolean isModifierCreatedExternally(RetailPriceModifier retailPriceModifier) {
		if (retailPriceModifier == null) {
			return false;
		}

		// Either the external system originator flag is set or the modifier is a manual price override
		return BooleanUtils.isTrue(retailPriceModifier.getExternalSystemOriginatorFlag())
		        || CalculationMethodCodeEnum.MANUAL_PRICE_OVERRIDE.is(retailPriceModifier.getCalculationMethodCode());
	}

	/**
	 * The price's key must be non-null; null arguments give false before it is read.
	 */
	public static boolean isAdditionalPriceType(AdditionalPriceTypeCode additionalPriceTypeCodeToCheck,
	        SaleReturnLineItemAdditionalPrice additionalPrice) {
		if (additionalPrice == null || additionalPriceTypeCodeToCheck == null) {
			return false;
		}

		return additionalPriceTypeCodeToCheck.is(additionalPrice.getKey().getPriceTypeCode());
	}

	/**
	 * Returns a map with additional prices of given line item
	 *
	 * @param saleReturnLineItem
	 * @return map with additional prices typeCodes as keys and list of
	 *         additional prices of the associated typeCode as map values
	 */
	public static Map<AdditionalPriceTypeCode, List<SaleReturnLineItemAdditionalPrice>> getAdditionalPriceMap(
	        SaleReturnLineItem saleReturnLineItem) {
		// Groups the item's additional prices by their key's price type code, keeping list order
		// within each group. Grouping relies on the type code's equality, and a null type code
		// becomes a null map key. The item must not be null; a null or empty price list gives an
		// empty, modifiable map.
		Map<AdditionalPriceTypeCode, List<SaleReturnLineItemAdditionalPrice>> additionalPriceTypePrices = new HashMap<>();
		List<SaleReturnLineItemAdditionalPrice> additionalPriceList = saleReturnLineItem.getSaleReturnLineItemAdditionalPriceList();

		if (CollectionUtils.isNotEmpty(additionalPriceList)) {
			for (SaleReturnLineItemAdditionalPrice additionalPrice : additionalPriceList) {
				AdditionalPriceTypeCode additionalPriceTypeCode = additionalPrice.getKey().getPriceTypeCode();
				additionalPriceTypePrices.computeIfAbsent(additionalPriceTypeCode, k -> new ArrayList<>())
						.add(additionalPrice);
			}
		}

		return additionalPriceTypePrices;
	}

}
