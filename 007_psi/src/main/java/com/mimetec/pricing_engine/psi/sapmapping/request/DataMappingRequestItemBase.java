/*
 * Maps one request line item (an SAP ppengine ItemBase) onto the engine's SaleReturnLineItem and
 * its RetailTransactionLineItem, checking codes, lengths and counts and throwing
 * BusinessErrorCodes exceptions when input is invalid. mapLineItemChoiceBase is the entry point:
 * it reads the API version, rounding rule and manual-trigger sequence map from the
 * RequestMappingResult, then runs the mapping steps in a fixed order. Nested parts such as price
 * modifiers, points modifiers, derivation rule references, merchandise hierarchy, item links and
 * manual triggers go to injected mapper objects. Unit price, quantity and units must be set before
 * mapExtendedAmount multiplies them. Domain-specific fields are mapped only when the item is an
 * ItemDomainSpecific.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItemAssociation;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.PricingEngineConstants;
import com.mimetec.pricing_engine.model.typecodes.transaction.SaleReturnLineItemActionCode;
import com.mimetec.pricing_engine.model.typecodes.transaction.SaleReturnLineItemActionCodeEnum;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingUtils;
import com.mimetec.pricing_engine.psi.sapmapping.request.result.RequestMappingResult;
import com.mimetec.pricing_engine.psi.util.RoundingRuleTypeUtils;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.ItemBase;
import com.sap.ppengine.client.dto.ItemDomainSpecific;
import com.sap.ppengine.client.dto.PromotionManualTriggerType;
import com.sap.ppengine.client.dto.QuantityCommonData;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.RoundingRuleType;
import com.sap.ppengine.client.dto.UnitPriceCommonData;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps the common {@link ItemBase} data of a request line item onto the {@link SaleReturnLineItem} of a {@link RetailTransactionLineItem}.
 */
public class DataMappingRequestItemBase {
	/**
	 * Static logger for the class; the trace entries written before each delegation record which
	 * nested request element is being entered.
	 */
	final static Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestItemBase.class);

	/**
	 * The six collaborators below are set once in the constructor and never replaced; each maps
	 * one nested element type, and this class only decides whether and when to call it.
	 */
	private final DataMappingRequestRetailPriceModifier dataMappingRequestRetailPriceModifier;
	private final DataMappingRequestPromotionPriceDerivationRuleReference dataMappingRequestPromotionPriceDerivationRuleReference;
	private final DataMappingRequestFrequentShopperPointsModifier dataMappingRequestFrequentShopperPointsModifier;
	private final DataMappingRequestMerchandiseHierarchyGroup dataMappingRequestMerchandiseHierarchyGroup;
	private final DataMappingRequestSaleReturnLineItemPromotionTriggerType dataMappingRequestPromotionManualTriggerType;
	private final DataMappingRequestRetailTransactionLineItemAssociation dataMappingRequestRetailTransactionLineItemAssociation;

	/**
	 * Stores the collaborators without null checks; a null collaborator would only fail once a
	 * request actually contains the element it maps.
	 */
	public DataMappingRequestItemBase(
			final DataMappingRequestRetailPriceModifier dataMappingRequestRetailPriceModifier,
			final DataMappingRequestPromotionPriceDerivationRuleReference dataMappingRequestPromotionPriceDerivationRuleReference,
			final DataMappingRequestFrequentShopperPointsModifier dataMappingRequestFrequentShopperPointsModifier,
			final DataMappingRequestMerchandiseHierarchyGroup dataMappingRequestMerchandiseHierarchyGroup,
			final DataMappingRequestSaleReturnLineItemPromotionTriggerType dataMappingRequestPromotionManualTriggerType,
			final DataMappingRequestRetailTransactionLineItemAssociation dataMappingRequestRetailTransactionLineItemAssociation
	) {
		this.dataMappingRequestRetailPriceModifier = dataMappingRequestRetailPriceModifier;
		this.dataMappingRequestPromotionPriceDerivationRuleReference = dataMappingRequestPromotionPriceDerivationRuleReference;
		this.dataMappingRequestFrequentShopperPointsModifier = dataMappingRequestFrequentShopperPointsModifier;
		this.dataMappingRequestMerchandiseHierarchyGroup = dataMappingRequestMerchandiseHierarchyGroup;
		this.dataMappingRequestPromotionManualTriggerType = dataMappingRequestPromotionManualTriggerType;
		this.dataMappingRequestRetailTransactionLineItemAssociation = dataMappingRequestRetailTransactionLineItemAssociation;
	}

	/**
	 * The line item must already hold a SaleReturnLineItem with a key and sequence number, because
	 * that sequence number is read up front and used to locate every error. The action code only
	 * affects the sign of the quantity. Exceptions from any step abort the remaining steps, so the
	 * SaleReturnLineItem may be left partly filled.
	 */
	public void mapLineItemChoiceBase(
			final ItemBase itemBase,
			final RetailTransaction retailTransaction,
			final RetailTransactionLineItem retailTransactionLineItem,
			final RequestMappingResult requestMappingResult,
			final SaleReturnLineItemActionCode actionCode
	) {
		SaleReturnLineItem saleReturnLineItem = retailTransactionLineItem.getSaleReturnLineItem();

		final int requestedAPIVersion = requestMappingResult.getRequestedAPIVersion();
		final RoundingRuleType roundingRuleType = requestMappingResult.getRoundingRuleType();
		final Map<Short, List<Short>> positionManualTriggerSequences = requestMappingResult.getSaleReturnLineItemManualTriggerSequenceNumbers();
		// Integer form of the line sequence number; every validation error below passes it so the
		// failing line can be identified in the error.
		final Integer sequenceNumber = saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber().intValue();

		// Each of these steps first checks for presence; a missing element leaves the target field
		// as it was rather than failing.
		this.mapMerchandiseHierarchyCommonData(saleReturnLineItem, itemBase);

		this.mapItemID(saleReturnLineItem, itemBase);

		// Unit price is set here and quantity and units at the next step, because
		// mapExtendedAmount reads all three from the SaleReturnLineItem.
		this.mapActualUnitPrice(saleReturnLineItem, roundingRuleType, itemBase);

		// The extended discount amount is copied as given, with no rounding applied.
		this.mapExtendedDiscountAmount(itemBase.getExtendedDiscountAmount(), saleReturnLineItem);

		this.mapQuantity(saleReturnLineItem, itemBase, sequenceNumber, actionCode);

		// The concrete request class name is passed as the element name so link errors name the
		// element the client actually sent.
		this.mapItemLinkList(itemBase.getItemLink(), saleReturnLineItem, retailTransactionLineItem, itemBase.getClass().getSimpleName(), sequenceNumber);

		// Must stay after mapActualUnitPrice and mapQuantity; if either of them skipped its field,
		// no extended amount is set at all.
		this.mapExtendedAmount(saleReturnLineItem, roundingRuleType);

		// The concrete class name also drives the default item type, so renaming or subclassing
		// request types changes which code is chosen.
		this.mapItemType(itemBase.getItemType(), itemBase.getClass().getSimpleName(), sequenceNumber, saleReturnLineItem);

		// Always sets the discount flag, defaulting when the request leaves the non-discountable
		// flag out.
		this.mapDiscountFlag(itemBase.isNonDiscountableFlag(), saleReturnLineItem);


		// Price modifiers are mapped for every ItemBase, not only domain-specific ones, and run
		// after all the common fields have been set.
		this.mapRetailPriceModifier(requestedAPIVersion, retailTransaction, saleReturnLineItem, itemBase, sequenceNumber);


		// A plain ItemBase stops here, so quantity input method, price type code and the
		// domain-specific lists stay unset; even the default price type code is not applied for
		// such items.
		if (!(itemBase instanceof ItemDomainSpecific)) {
			return;
		}

		final ItemDomainSpecific itemDomainSpecific = (ItemDomainSpecific) itemBase;

		// Request part for level "Any" should be handled first.
		DataMappingRequestAnyMapperHelper.mapItemDomainSpecificAny(saleReturnLineItem, itemDomainSpecific);

		// Domain-specific items always get a quantity input method, even when the request flag is
		// null.
		this.mapQuantityInputMethod(itemDomainSpecific.isNonPieceGoodFlag(), saleReturnLineItem);

		this.mapRequestShopperPointsEligibilityFlag(itemDomainSpecific.isFrequentShopperPointsEligibilityFlag(), saleReturnLineItem);

		// Discount and price type codes are validated here and can throw, aborting the remaining
		// list mappings for this line.
		this.mapDiscountTypeCode(itemDomainSpecific, saleReturnLineItem, itemBase.getClass().getSimpleName(), sequenceNumber);

		this.mapPriceTypeCode(itemDomainSpecific.getPriceTypeCode(), itemBase.getClass().getSimpleName(), sequenceNumber, saleReturnLineItem);

		// The request's NotConsideredByPriceEngineFlag is stored in the loyalty-engine flag of the
		// line; a null value leaves the field unchanged.
		this.mapNotConsideredByLoyaltyEngineFlag(itemDomainSpecific.isNotConsideredByPriceEngineFlag(), saleReturnLineItem);


		// The transaction is passed along so the points modifier mapper can work against the whole
		// transaction as well as the line.
		this.mapFrequentShopperPointsModifier(retailTransaction, saleReturnLineItem, itemDomainSpecific);

		this.mapPromotionPriceDerivationRuleReference(saleReturnLineItem, itemDomainSpecific);

		// The manual-trigger sequence map comes from the shared RequestMappingResult, so all line
		// items of one request are mapped against the same map.
		this.mapPromotionManualTrigger(saleReturnLineItem, positionManualTriggerSequences, itemDomainSpecific);

	}

    /* -------------------------------- Optional Sub Elements Helper Methods ------------------------------------- */

	private void mapPromotionManualTrigger(
			final SaleReturnLineItem saleReturnLineItem,
			final Map<Short, List<Short>> positionManualTriggerSequences, final ItemDomainSpecific itemDomainSpecific
	) {
		// An empty trigger list returns before the trace entry, so the log only shows lines that
		// carry triggers.
		if (itemDomainSpecific.getPromotionManualTrigger().isEmpty()) {
			return;
		}
		LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> ItemDomainSpecific -> PromotionManualTriggerType");
		// Triggers are mapped one at a time in request order, each against the same line item and
		// sequence map.
		for (PromotionManualTriggerType promotionManualTrigger : itemDomainSpecific.getPromotionManualTrigger()) {
			dataMappingRequestPromotionManualTriggerType.mapPromotionManualTriggerTypeToSaleReturnLineItemPromotionTrigger(
					saleReturnLineItem,
					promotionManualTrigger,
					positionManualTriggerSequences
			);
		}
	}

	private void mapPromotionPriceDerivationRuleReference(
			final SaleReturnLineItem saleReturnLineItem,
			final ItemDomainSpecific itemDomainSpecific
	) {
		// Unlike the trigger list, the whole reference list is handed over in one call, and only
		// when it has entries.
		if (itemDomainSpecific.getPromotionPriceDerivationRuleReference().isEmpty()) {
			return;
		}
		LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> ItemDomainSpecific -> PromotionPriceDerivationRuleReferenceType");
		dataMappingRequestPromotionPriceDerivationRuleReference.mapPromotionPriceDerivationRuleReference(
				itemDomainSpecific.getPromotionPriceDerivationRuleReference(),
				saleReturnLineItem
		);
	}

	private void mapFrequentShopperPointsModifier(
			final RetailTransaction retailTransaction,
			final SaleReturnLineItem saleReturnLineItem,
			final ItemDomainSpecific itemDomainSpecific
	) {
		// The whole modifier list goes to the collaborator in one call; an empty list skips both
		// the trace entry and the call.
		if (itemDomainSpecific.getFrequentShopperPointsModifier().isEmpty()) {
			return;
		}
		LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> ItemDomainSpecific -> FrequentShopperPointsModifierType");
		dataMappingRequestFrequentShopperPointsModifier.mapFrequentShopperPointsModifier(itemDomainSpecific.getFrequentShopperPointsModifier(), retailTransaction, saleReturnLineItem);
	}

	private void mapRetailPriceModifier(
			final int requestedAPIVersion,
			final RetailTransaction retailTransaction,
			final SaleReturnLineItem saleReturnLineItem,
			final ItemBase itemBase,
			final Integer sequenceNumber
	) {
		// An empty modifier list returns without logging or calling the collaborator.
		if (itemBase.getRetailPriceModifier().isEmpty()) {
			return;
		}

		LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> ItemDomainSpecific -> RetailPriceModifierDomainSpecific");

		final List<RetailPriceModifierDomainSpecific> retailPriceModifierDomainSpecificList = itemBase.getRetailPriceModifier();

		// The requested API version is forwarded so the collaborator can vary its modifier mapping
		// per version.
		this.dataMappingRequestRetailPriceModifier.mapRetailPriceModifiers(
				requestedAPIVersion,
				retailPriceModifierDomainSpecificList,
				saleReturnLineItem,
				retailTransaction,
				sequenceNumber);
	}

	private void mapQuantity(
			final SaleReturnLineItem saleReturnLineItem,
			final ItemBase itemBase,
			final Integer sequenceNumber,
			final SaleReturnLineItemActionCode actionCode
	) {
		// An empty quantity list is allowed and leaves quantity, units and unit of measure unset,
		// which in turn skips the extended amount; a list of two or more entries reaches
		// mapQuantityCommonData and is rejected there.
		if (!itemBase.getQuantity().isEmpty()) {
			this.mapQuantityCommonData(itemBase.getQuantity(), saleReturnLineItem, itemBase.getClass().getSimpleName(), sequenceNumber, actionCode);
		}
	}

	private void mapActualUnitPrice(
			final SaleReturnLineItem saleReturnLineItem,
			final RoundingRuleType roundingRuleType,
			final ItemBase itemBase
	) {
		// Without a regular sales unit price, no actual unit price is set and the extended amount
		// is skipped.
		if (itemBase.getRegularSalesUnitPrice() != null) {
			this.mapUnitPriceCommonData(itemBase.getRegularSalesUnitPrice(), itemBase.isFixedPriceFlag(), saleReturnLineItem, roundingRuleType);
		}
	}

	private void mapMerchandiseHierarchyCommonData(final SaleReturnLineItem saleReturnLineItem, final ItemBase itemBase) {
		// A missing merchandise hierarchy is skipped without logging.
		if (itemBase.getMerchandiseHierarchy() != null) {
			this.dataMappingRequestMerchandiseHierarchyGroup.mapMerchandiseHierarchyCommonData(itemBase.getMerchandiseHierarchy(), saleReturnLineItem);
		}
	}

	/**
	 * Wrapper that reads the item ID list from the request item and hands it to the list-based
	 * overload below.
	 */
	private void mapItemID(final SaleReturnLineItem saleReturnLineItem, final ItemBase itemBase) {
		if (itemBase.getItemID() != null) {
			this.mapItemID(itemBase.getItemID(), saleReturnLineItem);
		}
	}

	private void mapNotConsideredByLoyaltyEngineFlag(
			final Boolean notConsideredByPriceEngineFlag,
			final SaleReturnLineItem saleReturnLineItem
	) {
		// Null means the request did not send the flag, so the line keeps its current value.
		if (notConsideredByPriceEngineFlag != null) {
			saleReturnLineItem.setNotConsideredByLoyaltyEngineFlag(notConsideredByPriceEngineFlag);
		}
	}

	private void mapRequestShopperPointsEligibilityFlag(
			final Boolean frequentShopperPointsEligibilityFlag,
			final SaleReturnLineItem saleReturnLineItem
	) {
		// Same null rule as the loyalty-engine flag: only a value that is present is written.
		if (frequentShopperPointsEligibilityFlag != null) {
			saleReturnLineItem.setFrequentShopperPointsEligibilityFlag(frequentShopperPointsEligibilityFlag);
		}
	}

	/**
	 * The parameter receives the request's non-discountable flag and stores its inverse. Example:
	 * non-discountable TRUE gives discount flag false; a missing flag defaults to FALSE and so
	 * gives discount flag true.
	 */
	private void mapDiscountFlag(final Boolean discountFlag, final SaleReturnLineItem saleReturnLineItem) {
		Boolean mappedDiscountFlag;
		if (discountFlag == null) {
			mappedDiscountFlag = Boolean.FALSE;
			LOGGER.trace("Mapped missing DiscountFlag to default FALSE");
		} else {
			mappedDiscountFlag = discountFlag;
		}
		// discountFlag means the reverse discount flag
		saleReturnLineItem.setDiscountFlag(!mappedDiscountFlag);
	}


	private void mapExtendedDiscountAmount(final AmountCommonData extendedDiscountAmount, final SaleReturnLineItem saleReturnLineItem) {
		// A null amount leaves the line's extended discount amount untouched.
		if (extendedDiscountAmount != null) {
			saleReturnLineItem.setExtendedDiscountAmount(extendedDiscountAmount.getValue());
		}
	}

	/**
	 * This method maps the line item item id.
	 *
	 * @param itemIdList the item id list.
	 * @param saleReturnLineItem the sales return line item.
	 */
	protected void mapItemID(final List<ItemBase.ItemID> itemIdList, final SaleReturnLineItem saleReturnLineItem) {
		// Null and empty lists are both treated as no item ID.
		if (itemIdList == null || itemIdList.isEmpty()) {
			return;
		}
		// Only the first ID is used; any further IDs in the list are ignored, and a null first
		// entry leaves the item ID unset.
		final ItemBase.ItemID itemId = itemIdList.get(0);

		if (itemId != null) {
			String itemID = itemId.getValue();

			saleReturnLineItem.setItemID(itemID);
		}
	}

	/* ------------------------------Mapping of "ItemDomainSpecific" --------------------------------------*/

	/**
	 * This method maps the line item price type code.
	 *
	 * @param priceTypeCodeIn the price type code.
	 * @param elementName the element name.
	 * @param sequenceNumber the sequence number.
	 * @param saleReturnLineItem the sale return line item.
	 */
	public void mapPriceTypeCode(final String priceTypeCodeIn, final String elementName, final Integer sequenceNumber, final SaleReturnLineItem saleReturnLineItem) {
		String priceTypeCode;
		// A blank code, including whitespace only, takes the default "00" without checking it
		// against the allowed set.
		if (StringUtils.isBlank(priceTypeCodeIn)) {
			priceTypeCode = "00";
			LOGGER.trace("Mapped missing PriceTypeCode to default value {}", priceTypeCode);
		} else {
			priceTypeCode = priceTypeCodeIn;
			// Non-blank codes are matched exactly as sent, with no trimming, so a value with
			// surrounding spaces fails even if its core is valid.
			if (!DataMappingARTSCodes.PRICE_TYPE_CODES.contains(priceTypeCode)) {
				SecureLogger.error(LOGGER, "Invalid PriceTypeCode: \"{}\"", new Object[]{priceTypeCode});
				// The error carries the full list of allowed codes and the rejected value so the
				// client sees both.
				throw BusinessErrorCodes.GKR_100500.createException(
						new ElementInfo(elementName, "PriceTypeCode", null),
						new ErrorAssertion(Arrays.toString(DataMappingARTSCodes.PRICE_TYPE_CODES.toArray()), priceTypeCode), sequenceNumber);
			}
		}
		saleReturnLineItem.setPriceTypeCode(priceTypeCode);
	}

	/**
	 * This method maps the quantity input method.
	 *
	 * @param isNonPieceGoodFlag the NonPieceGood flag.
	 * @param saleReturnLineItem the sale return line item.
	 */
	public void mapQuantityInputMethod(final Boolean isNonPieceGoodFlag, final SaleReturnLineItem saleReturnLineItem) {
		String quantityInputMethod;
		// Null and FALSE both give "01"; only an explicit TRUE gives "06".
		if (isNonPieceGoodFlag != null && isNonPieceGoodFlag) {
			quantityInputMethod = "06";
		} else {
			quantityInputMethod = "01";
		}
		saleReturnLineItem.setQuantityInputMethod(quantityInputMethod);
	}

	/**
	 * This method maps the discount type code.
	 *
	 * @param itemDomainSpecific the ItemDomainSpecific object.
	 * @param saleReturnLineItem the sale return line item.
	 * @param elementName the element name.
	 * @param sequenceNumber the sequence number.
	 */
	public void mapDiscountTypeCode(final ItemDomainSpecific itemDomainSpecific, final SaleReturnLineItem saleReturnLineItem, final String elementName, final Integer sequenceNumber) {
		final String discountTypeCode = itemDomainSpecific.getDiscountTypeCode();

		// A missing discount type code leaves the field unchanged and skips validation.
		if (discountTypeCode == null) {
			return;
		}

		// Non-numeric values are reported first with GKR_100500; numeric values longer than one
		// character get GKR_100501. Example: "A" fails as non-numeric, "12" fails on length, "7"
		// is stored.
		if (discountTypeCode.length() > 1 || !StringUtils.isNumeric(discountTypeCode)) {
			if (!StringUtils.isNumeric(discountTypeCode)) {
				SecureLogger.error(LOGGER, "DiscountTypeCode is: {}. Expected numeric characters only!", new Object[]{discountTypeCode});
				throw BusinessErrorCodes.GKR_100500.createException(
						new ElementInfo(elementName, "DiscountTypeCode", null),
						new ErrorAssertion("[0..9]", discountTypeCode), sequenceNumber);
			} else {
				// The discount type code may hold at most one character.
				final int discountTypeCodeLength = 1;
				LOGGER.error("DiscountTypeCode lenght is: {}. Expected max. {} characters!", discountTypeCode.length(), discountTypeCodeLength);
				throw BusinessErrorCodes.GKR_100501.createException(
						new ElementInfo(elementName, "DiscountTypeCode", null),
						new ErrorAssertion("max. length: " + discountTypeCodeLength, "length: " + discountTypeCode.length()), sequenceNumber);
			}
		}

		saleReturnLineItem.setDiscountTypeCode(discountTypeCode);
	}

	/* ------------------------------Helper methods --------------------------------------*/

	/**
	 * This method maps the unit price common data.
	 *
	 * @param regularSalesUnitPrice the regular sales unit price.
	 * @param isFixedPriceFlag the fixed price flag.
	 * @param saleReturnLineItem the sale return line item.
	 * @param roundingRuleType the rounding rule type.
	 */
	public void mapUnitPriceCommonData(
			final UnitPriceCommonData regularSalesUnitPrice,
			final Boolean isFixedPriceFlag,
			final SaleReturnLineItem saleReturnLineItem,
			final RoundingRuleType roundingRuleType
	) {
		// The value is taken as sent; rounding applies only when the fixed-price flag is not TRUE,
		// so null counts as not fixed.
		BigDecimal actualUnitPrice = regularSalesUnitPrice.getValue();

		if (!BooleanUtils.isTrue(isFixedPriceFlag)) {
			// Rounding follows the request's rounding rule at the engine's normal amount scale.
			actualUnitPrice = RoundingRuleTypeUtils.round(actualUnitPrice, roundingRuleType, PricingEngineConstants.NORMAL_ROUNDING_AMOUNT_SCALE);
		}

		// The stored price is the rounded or fixed value passed through NumberUtils.truncate with
		// argument 1; the trace below logs the value before that call.
		saleReturnLineItem.setActualUnitPrice(NumberUtils.truncate(actualUnitPrice, 1));
		LOGGER.trace("Mapped: ActualUnitPrice: {}", actualUnitPrice);
	}

	/**
	 * This method maps the quantity common data.
	 *
	 * @param quantityList the quantity list.
	 * @param saleReturnLineItem the sale return line item.
	 * @param elementName the element name.
	 * @param sequenceNumber the sequence number.
	 * @param actionCode the ActionCode of sale return line item.
	 */
	public void mapQuantityCommonData(
			final List<QuantityCommonData> quantityList,
			final SaleReturnLineItem saleReturnLineItem,
			final String elementName,
			final Integer sequenceNumber,
			final SaleReturnLineItemActionCode actionCode
	) {
		final int quantityListSize = quantityList.size();

		// Exactly one quantity entry is allowed; through mapQuantity this only fails for two or
		// more entries, because an empty list never reaches here.
		if (quantityListSize != 1) {
			LOGGER.error("Quantity list size: {}. Expected one entry!", quantityListSize);
			throw BusinessErrorCodes.GKR_100507.createException(new ElementInfo(elementName, "Quantity", null),
					new ErrorAssertion("1", Integer.toString(quantityListSize)), sequenceNumber);
		}

		final QuantityCommonData quantity = quantityList.get(0);
		int computedQuantity = computeItemQuantity(elementName, sequenceNumber, quantity);
		// Return items store a negated quantity. Example: a quantity of 3 with action RETURN_ITEM
		// is stored as -3, which also makes the extended amount negative.
		saleReturnLineItem.setQuantity(SaleReturnLineItemActionCodeEnum.RETURN_ITEM.is(actionCode) ? computedQuantity * -1 : computedQuantity);

		// Units are mapped before the unit of measure, so a units length error is reported ahead
		// of a missing unit of measure.
		this.mapUnits(quantity.getUnits(), saleReturnLineItem, elementName, sequenceNumber);

		// A quantity entry without a unit of measure code is rejected, so every item that sends a
		// quantity must also send one.
		this.mapUnitOfMeasureCode(quantity.getUnitOfMeasureCode(), saleReturnLineItem, elementName, sequenceNumber);
	}

	/**
	 * This method maps the item link list.
	 *
	 * @param itemLinkList the item link list.
	 * @param saleReturnLineItem the sale return line item.
	 * @param retailTransactionLineItem the retail transaction line item.
	 * @param elementName the element name.
	 * @param sequenceNumber the sequence number.
	 */
	protected void mapItemLinkList(
			final List<ItemBase.ItemLink> itemLinkList,
			final SaleReturnLineItem saleReturnLineItem,
			final RetailTransactionLineItem retailTransactionLineItem,
			final String elementName,
			final Integer sequenceNumber) {

		// A non-empty link list replaces the line item's association list with the mapped one,
		// keyed by the line's own sequence number.
		if (CollectionUtils.isNotEmpty(itemLinkList)) {
			// mapping ItemLink to RetailTransactionLineItem
			List<RetailTransactionLineItemAssociation> retailTransactionLineItemAssociationList =
					dataMappingRequestRetailTransactionLineItemAssociation.mapRetailTransactionLineItemAssociation(
							itemLinkList,
							saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber(),
							elementName, sequenceNumber);

			retailTransactionLineItem.setRetailTransactionLineItemAssociationList(retailTransactionLineItemAssociationList);
		} else {
			// Null and empty link lists are both only logged; any association list already on the
			// line item is left as it is.
			LOGGER.debug("Missing: ItemBase.ItemLink");
		}
	}

	/* ------------------------------Parse values from different source (ItemBase and QunatityCommonData) --------------------------------------*/

	/**
	 * This method maps the unit of measure code.
	 *
	 * @param unitOfMeasureCode the unit of measure code.
	 * @param saleReturnLineItem the sale return line item.
	 * @param elementName the element name.
	 * @param sequenceNumber the sequence number.
	 */
	private void mapUnitOfMeasureCode(final String unitOfMeasureCode, final SaleReturnLineItem saleReturnLineItem, final String elementName, final Integer sequenceNumber) {
		// A null or blank code is rejected with GKR_100506 rather than defaulted.
		if (unitOfMeasureCode != null && !StringUtils.isBlank(unitOfMeasureCode)) {
			final int unitOfMeasureCodeMaxLength = 4;
			// Codes of up to four characters pass. Example: "PCE" is stored, "LITRE" has five
			// characters and fails with GKR_100501.
			if (unitOfMeasureCode.length() > unitOfMeasureCodeMaxLength) {
				LOGGER.error("UnitOfMeasureCode lenght is: {}. Expected max. {} characters!", unitOfMeasureCode.length(), unitOfMeasureCodeMaxLength);
				throw BusinessErrorCodes.GKR_100501.createException(
						new ElementInfo(elementName, "UnitOfMeasureCode", null),
						new ErrorAssertion("max. length: " + unitOfMeasureCodeMaxLength, "length: " + unitOfMeasureCode.length()), sequenceNumber);
			} else {
				saleReturnLineItem.setUnitOfMeasureCode(unitOfMeasureCode);
			}
		} else {
			LOGGER.error("Missing: UnitOfMeasureCode");
			throw BusinessErrorCodes.GKR_100506.createException(
					new ElementInfo(elementName, "UnitOfMeasureCode", null),
					new ErrorAssertion("UnitOfMeasureCode attribute", "None"), sequenceNumber);
		}
	}

	/**
	 * This method maps the units.
	 *
	 * @param units the units.
	 * @param saleReturnLineItem the sale return line item.
	 * @param elementName the element name.
	 * @param sequenceNumber the sequence number.
	 */
	private void mapUnits(final BigDecimal units, final SaleReturnLineItem saleReturnLineItem, final String elementName, final Integer sequenceNumber) {
		if (units != null) {
			// The plain string form avoids exponent notation, so the length check sees every digit
			// of the value.
			String unitsString = units.toPlainString();
			// The units value is checked against the limits 8 and 3 by the shared length check,
			// which can throw before anything is stored.
			DataMappingUtils.checkElementValueLength(unitsString, 8, 3, elementName, "Units", null, sequenceNumber);
			saleReturnLineItem.setUnits(units);
		} else {
			// Missing units default to one, so the extended amount can still be computed from
			// quantity and price.
			saleReturnLineItem.setUnits(NumberUtils.ONE);
			LOGGER.debug("Mapped: Units (set value to default 1 because no units was available)");
		}
	}

	/* ------------------------------Parse values ------------------------------------------*/

	/**
	 * This method maps the extended amount.
	 *
	 * @param saleReturnLineItem the sale return line item.
	 * @param roundingRuleType the rounding rule type.
	 */
	public void mapExtendedAmount(final SaleReturnLineItem saleReturnLineItem, final RoundingRuleType roundingRuleType) {
		// All three inputs must already be set on the line; if any is null the extended amount
		// stays as it was.
		if (saleReturnLineItem.getQuantity() != null && saleReturnLineItem.getUnits() != null && saleReturnLineItem.getActualUnitPrice() != null) {
			// Quantity times units times actual unit price. Example: quantity 2, units 1, price
			// 4.99 gives 9.98 before rounding; a return with quantity -2 gives -9.98.
			BigDecimal extendedAmount = NumberUtils.multiply(NumberUtils.toBigDecimal(saleReturnLineItem.getQuantity()), saleReturnLineItem.getUnits(), saleReturnLineItem.getActualUnitPrice());
			// The product is rounded with the same rule and scale as the unit price.
			extendedAmount = RoundingRuleTypeUtils.round(extendedAmount, roundingRuleType, PricingEngineConstants.NORMAL_ROUNDING_AMOUNT_SCALE);
			saleReturnLineItem.setExtendedAmount(extendedAmount);
		}
	}

	/* ------------------------------Parse values from different source (String) -------------------------------------------*/

	/**
	 * This method maps the item type.
	 *
	 * @param itemTypeIn the item type input.
	 * @param elementName the element name.
	 * @param sequenceNumber the sequence number.
	 * @param saleReturnLineItem the sale return line item.
	 */
	public void mapItemType(final String itemTypeIn, final String elementName, final Integer sequenceNumber, final SaleReturnLineItem saleReturnLineItem) {
		// Null, blank or "Stock" derive the code from the element name; "GiftCertificate" becomes
		// "GC"; any other value throws GKR_100500, logged at debug level rather than error.
		String itemType = null;
		// handle when empty ( e.g.:<ItemType/> ) or when missing
		if (itemTypeIn == null || StringUtils.isBlank(itemTypeIn) || "Stock".equals(itemTypeIn)) {
			// map based on OpenPOS element name
			itemType = this.mapItemType(elementName);
		} else if ("GiftCertificate".equals(itemTypeIn)) {
			itemType = "GC";
		} else {
			SecureLogger.debug(LOGGER, "Unknown ItemType: {}", new Object[]{itemTypeIn});
			throw BusinessErrorCodes.GKR_100500.createException(
					new ElementInfo(elementName, "ItemType", null),
					new ErrorAssertion("Stock or GiftCertificate", itemTypeIn), sequenceNumber);
		}
		// Can store null when the element name matches none of the stock sets in the helper below.
		saleReturnLineItem.setItemType(itemType);
	}

	/**
	 * This method maps the item type.
	 *
	 * @param elementName the element name.
	 * @return the item type.
	 */
	private String mapItemType(final String elementName) {
		// The element name is checked against three sets in the order CO, SO, PU; the first match
		// wins and no match returns null.
		String itemType = null;
		if (DataMappingARTSCodes.ITEM_TYPE_STOCK_CO.contains(elementName)) {
			itemType = "CO";
		} else if (DataMappingARTSCodes.ITEM_TYPE_STOCK_SO.contains(elementName)) {
			itemType = "SO";
		} else if (DataMappingARTSCodes.ITEM_TYPE_STOCK_PU.contains(elementName)) {
			itemType = "PU";
		}
		return itemType;
	}

	/**
	 * This method computes the item quantity.
	 *
	 * @param elementName the element name.
	 * @param sequenceNumber the sequence number.
	 * @param quantity the quantity common data.
	 * @return the item quantity.
	 */
	public int computeItemQuantity(final String elementName, final Integer sequenceNumber, final QuantityCommonData quantity) {
		// A missing quantity value counts as one item.
		if (quantity.getValue() == null) {
			LOGGER.debug("Mapped: Quantity (set value to default 1 because no quantity was available)");
			return 1;
		}else {
			// check if input value can be converted to integer (quantity property)
			final String quantityString = quantity.getValue().toPlainString();
			// The size check runs before the decimal check, so a value that is both too large and
			// fractional is reported as too large.
			if (quantity.getValue().compareTo(NumberUtils.toBigDecimal(Integer.MAX_VALUE)) > 0) {
				LOGGER.error("Quantity is: {} is too big. Exceeds max value for Integer", quantityString);
				throw BusinessErrorCodes.GKR_100501.createException(
						new ElementInfo(elementName, "Quantity value", null),
						new ErrorAssertion("max value: " + Integer.MAX_VALUE, "value: " + quantityString), sequenceNumber);
			}
			// Any decimal point fails, even with only zeros after it. Example: 5.0 keeps its scale
			// and prints as "5.0", so it is rejected, while 5 is accepted.
			if (quantityString.contains(".")) {
				int quantityDecimalPlaces = 0;
				LOGGER.error("Quantity is: {}. Expected no decimal places!", quantityString);
				throw BusinessErrorCodes.GKR_100502.createException(
						new ElementInfo(elementName, "Quantity", null),
						new ErrorAssertion(quantityDecimalPlaces, NumberUtils.getDecimalPlaces(quantityString)), sequenceNumber);
			}

			// Parses the plain string that passed both checks into the stored integer quantity.
			return Integer.parseInt(quantityString);
		}
	}
}
