/*
 * Turns each frequent-shopper points modifier in a pricing request into a
 * FrequentShopperPointsModifier on a sale/return line item. The protected entry point reads the
 * line item's sequence number for error reports, then the private overload loops over the request
 * entries. For each entry it creates a modifier through the factory, copies the line item key,
 * range-checks and copies the fields, and maps any price derivation rule into the transaction's
 * rule list. The loop then checks for a repeated sequence number and appends the modifier to the
 * line item. The sequence numbers gathered during one call are the only state shared between
 * iterations, and each failed check throws a business error.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingUtils;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.ExternalActionParameterType;
import com.sap.ppengine.client.dto.ExternalActionTextType;
import com.sap.ppengine.client.dto.ExternalActionType;
import com.sap.ppengine.client.dto.FrequentShopperPointsModifierType;
import com.sap.ppengine.client.dto.LoyaltyRewardBase;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.client.dto.PriceDerivationRuleEligibility;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestFrequentShopperPointsModifier {
	private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestFrequentShopperPointsModifier.class);
	/**
	 * Upper bound of 32767 used by the sequence number, item link and manual trigger sequence
	 * number checks before narrowing with shortValue(); for example, 40000 is rejected with
	 * GKR_100501. Only the upper bound is compared.
	 */
	private final BigInteger MAX_SHORT_VALUE = BigInteger.valueOf(Short.MAX_VALUE);
	private final ITransactionFactory transactionFactory;
	private final DataMappingRequestPriceDerivationRuleBase dataMappingRequestPriceDerivationRuleBase;
	private final DataMappingRequestPriceDerivationRuleEligibility dataMappingRequestPriceDerivationRuleEligibility;
	private final DataMappingRequestExternalActionText dataMappingRequestExternalActionText;
	private final DataMappingRequestExternalActionParameter dataMappingRequestExternalActionParameter;

	/**
	 * Stores the factory and the four sub-mappers. Only the price derivation rule path uses the
	 * rule base, eligibility, external action text and external action parameter mappers.
	 */
	public DataMappingRequestFrequentShopperPointsModifier(ITransactionFactory transactionFactory,
			DataMappingRequestPriceDerivationRuleBase dataMappingRequestPriceDerivationRuleBase,
			DataMappingRequestPriceDerivationRuleEligibility dataMappingRequestPriceDerivationRuleEligibility,
			DataMappingRequestExternalActionText dataMappingRequestMapperExternalActionText,
			DataMappingRequestExternalActionParameter dataMappingRequestExternalActionParameter) {
		this.transactionFactory = transactionFactory;
		this.dataMappingRequestPriceDerivationRuleBase = dataMappingRequestPriceDerivationRuleBase;
		this.dataMappingRequestPriceDerivationRuleEligibility = dataMappingRequestPriceDerivationRuleEligibility;
		this.dataMappingRequestExternalActionText = dataMappingRequestMapperExternalActionText;
		this.dataMappingRequestExternalActionParameter = dataMappingRequestExternalActionParameter;

	}

	/**
	 * Returns at once for a null or empty list, so the line item is left untouched. A new sequence
	 * number list is built on each call, so repeated numbers are detected only among the modifiers
	 * of this one line item.
	 */
	protected void mapFrequentShopperPointsModifier(
			List<FrequentShopperPointsModifierType> frequentShopperPointsModifierTypeList,
			RetailTransaction retailTransaction, SaleReturnLineItem saleReturnLineItem) {
		if (frequentShopperPointsModifierTypeList == null || frequentShopperPointsModifierTypeList.isEmpty()) {
			return;
		}

		List<Short> frequentShopperPointsModifierSequenceNumberList = new ArrayList<>();
		// Used only as context in error reports. It stays null when the line item key or its
		// sequence number is missing, and mapping goes ahead anyway.
		Integer listItemSequenceNumber = null;
		if (saleReturnLineItem.getKey() != null
				&& saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber() != null) {
			listItemSequenceNumber = saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber()
					.intValue();
		}
		mapFrequentShopperPointsModifier(frequentShopperPointsModifierTypeList, retailTransaction, saleReturnLineItem,
				frequentShopperPointsModifierSequenceNumberList, listItemSequenceNumber);
	}

	/**
	 * Every validation for a modifier runs before that modifier is appended to the line item. If
	 * one throws, modifiers appended on earlier iterations remain in the list, but the failing one
	 * is not added.
	 */
	private void mapFrequentShopperPointsModifier(
			List<FrequentShopperPointsModifierType> frequentShopperPointsModifierTypeList,
			RetailTransaction retailTransaction, SaleReturnLineItem saleReturnLineItem,
			List<Short> frequentShopperPointsModifierSequenceNumberList, Integer listItemSequenceNumber) {
		for (FrequentShopperPointsModifierType psiModifier : frequentShopperPointsModifierTypeList) {
			FrequentShopperPointsModifier frequentShopperPointsModifier = transactionFactory
					.createFrequentShopperPointsModifier();

			// The key is filled first because the sequence number step below writes into the same
			// key object.
			mapKey(saleReturnLineItem, frequentShopperPointsModifier);

			mapFrequentShopperPointsModifierSequenceNumber(psiModifier.getSequenceNumber(),
					frequentShopperPointsModifier, frequentShopperPointsModifierSequenceNumberList,
					listItemSequenceNumber);

			mapAppliedQuantity(psiModifier.getAppliedQuantity(), psiModifier.getPriceDerivationRule(),
					listItemSequenceNumber, frequentShopperPointsModifier);

			mapProrateFrom(psiModifier.getItemLink(), frequentShopperPointsModifier, listItemSequenceNumber);

			mapPromotionID(psiModifier.getPromotionID(), frequentShopperPointsModifier);

			mapFrequentShopperPointsEarnedCount(psiModifier.getPointsAwarded(), frequentShopperPointsModifier,
					listItemSequenceNumber);

			mapTriggerSequenceNumber(psiModifier.getManualTriggerSequenceNumber(), frequentShopperPointsModifier,
					listItemSequenceNumber);

			mapFrequentShopperPointsEarnedAmount(psiModifier.getPointsAwardedAmount(), frequentShopperPointsModifier);

			mapComputationBaseAmount(psiModifier.getComputationBaseAmount(), frequentShopperPointsModifier);

			mapExternalSystemOriginatorFlag(psiModifier.isExternalSystemOriginatorFlag(), frequentShopperPointsModifier);

			// Only validates the value. Nothing is written to the modifier.
			mapTypeCode(psiModifier.getTypeCode(), listItemSequenceNumber);

			mapPriceDerivationRule(retailTransaction, saleReturnLineItem, psiModifier, frequentShopperPointsModifier);
			// Scans the whole gathered list on every iteration. With sequence numbers 1, 2, 1, the
			// third modifier fails, and by then its price derivation rule has already been added
			// to the transaction.
			checkSequenceNumber(frequentShopperPointsModifierSequenceNumberList, listItemSequenceNumber);
			LOGGER.debug("Mapped FrequentShopperPointsModifier");
			List<FrequentShopperPointsModifier> frequentShopperPointsModifierList = saleReturnLineItem
					.getFrequentShopperPointsModifierList();
			frequentShopperPointsModifierList.add(frequentShopperPointsModifier);

		}
	}

	/**
	 * Copies the business unit group, transaction ID and line item sequence number from the line
	 * item key. Both keys are dereferenced without a null check, so the line item key must be set
	 * and the factory-created modifier must carry a key.
	 */
	private void mapKey(SaleReturnLineItem saleReturnLineItem,
			FrequentShopperPointsModifier frequentShopperPointsModifier) {
		frequentShopperPointsModifier.getKey()
				.setBusinessUnitGroupID(saleReturnLineItem.getKey().getBusinessUnitGroupID());
		frequentShopperPointsModifier.getKey().setTransactionID(saleReturnLineItem.getKey().getTransactionID());
		frequentShopperPointsModifier.getKey()
				.setRetailTransactionLineItemSequenceNumber(saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber());
	}

	/**
	 * A non-null result from the duplicate check becomes GKR_100505. The repeated value is the
	 * actual value in the error, and no expected value is given.
	 */
	private void checkSequenceNumber(List<Short> frequentShopperPointsModifierSequenceNumberList,
			Integer listItemSequenceNumber) {
		Short duplicatedValue = DataMappingUtils
				.checkDuplicateSequenceInList(frequentShopperPointsModifierSequenceNumberList);
		if (duplicatedValue != null) {
			LOGGER.error("Found duplicate SequenceNumber (ARTS: FrequentShopperPointsModifierSequenceNumber): {}",
					duplicatedValue);
			throw BusinessErrorCodes.GKR_100505.createException(
					new ElementInfo("FrequentShopperPointsModifier", "SequenceNumber", null),
					new ErrorAssertion(null, String.valueOf(duplicatedValue)), listItemSequenceNumber);
		}
	}

	/**
	 * Runs only when the request entry carries a rule. The base mapper builds a transaction-level
	 * rule from the rule and the promotion ID, and the modifier keeps only that rule's ID as a
	 * link. Eligibility and external action are mapped next. Then the transaction's rule list is
	 * created if absent and the rule is appended, so each modifier with a rule adds one entry,
	 * with no de-duplication here.
	 */
	private void mapPriceDerivationRule(RetailTransaction retailTransaction, SaleReturnLineItem saleReturnLineItem,
			FrequentShopperPointsModifierType psiModifier, FrequentShopperPointsModifier frequentShopperPointsModifier) {
		if (psiModifier.getPriceDerivationRule() != null) {
			String promotionID = psiModifier.getPromotionID();
			RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule = dataMappingRequestPriceDerivationRuleBase
					.mapPriceDerivationRuleBase(psiModifier.getPriceDerivationRule(), retailTransaction, promotionID);
			frequentShopperPointsModifier.setPriceDerivationRuleID(retailTransactionPromotionPriceDerivationRule.getKey()
					.getPriceDerivationRuleID());

			mapPriceDerivationRuleEligibility(saleReturnLineItem, psiModifier, frequentShopperPointsModifier);
			mapExternalAction(psiModifier, retailTransactionPromotionPriceDerivationRule);

			if (retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList() == null) {
				retailTransaction.setRetailTransactionPromotionPriceDerivationRuleList(new ArrayList<>());
			}
			retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList()
					.add(retailTransactionPromotionPriceDerivationRule);
		}

	}

	/**
	 * A null external action skips all three steps. Otherwise the action's own fields are copied
	 * first, then the text and parameter lists onto the same transaction-level rule.
	 */
	private void mapExternalAction(FrequentShopperPointsModifierType psiModifier,
			RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {
		ExternalActionType externalActionType = psiModifier.getPriceDerivationRule().getExternalAction();
		if (externalActionType != null) {
			LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> DiscountBase -> PriceDerivationRuleBase -> ExternalActionType");
			DataMappingUtils.mapExternalActionType(externalActionType, retailTransactionPromotionPriceDerivationRule);
			mapExternalActionTextType(externalActionType.getText(), retailTransactionPromotionPriceDerivationRule);
			mapExternalActionParameterType(externalActionType.getParameter(),
					retailTransactionPromotionPriceDerivationRule);
		}
	}

	/**
	 * Calls isEmpty() directly on the eligibility list, so that list must be non-null. All
	 * eligibilities go to the eligibility mapper with the line item, but only the first entry's
	 * type sets the modifier's eligibility type code.
	 */
	private void mapPriceDerivationRuleEligibility(SaleReturnLineItem saleReturnLineItem,
			FrequentShopperPointsModifierType psiModifier, FrequentShopperPointsModifier frequentShopperPointsModifier) {
		if (!psiModifier.getPriceDerivationRule().getEligibility().isEmpty()) {
			List<PriceDerivationRuleEligibility> priceDerivationRuleEligibility = psiModifier.getPriceDerivationRule()
					.getEligibility();
			dataMappingRequestPriceDerivationRuleEligibility
					.mapPriceDerivationRuleEligibility(priceDerivationRuleEligibility, saleReturnLineItem);
			String eligibilityTypeCode = dataMappingRequestPriceDerivationRuleEligibility
					.mapEligibilityTypeCode(priceDerivationRuleEligibility.get(0).getType());
			frequentShopperPointsModifier.setEligibilityTypeCode(eligibilityTypeCode);
		}
	}

	/**
	 * A null or empty parameter list leaves the rule's parameter list unchanged. Otherwise the
	 * mapped list replaces it rather than being merged into it.
	 */
	private void mapExternalActionParameterType(List<ExternalActionParameterType> externalActionParameterTypeList,
			RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {
		if (CollectionUtils.isNotEmpty(externalActionParameterTypeList)) {
			LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> DiscountBase -> PriceDerivationRuleBase"
					+ " -> ExternalActionType -> ExternalActionParameterType");
			List<RetailTransactionPromotionExternalActionParameter> retailTransactionPromotionExternalActionParameterList = dataMappingRequestExternalActionParameter
					.mapExternalActionParameterType(externalActionParameterTypeList);
			retailTransactionPromotionPriceDerivationRule
					.setExternalActionParameterList(retailTransactionPromotionExternalActionParameterList);
		}
	}

	/**
	 * Same pattern as the parameters. A null or empty text list is skipped, and a mapped list
	 * replaces the rule's text list.
	 */
	private void mapExternalActionTextType(List<ExternalActionTextType> externalActionTextTypeList,
			RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {
		if (CollectionUtils.isNotEmpty(externalActionTextTypeList)) {
			LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> DiscountBase -> PriceDerivationRuleBase"
					+ " -> ExternalActionType -> ExternalActionTextType");
			List<RetailTransactionPromotionExternalActionText> retailTransactionPromotionExternalActionTextList = dataMappingRequestExternalActionText
					.mapExternalActionTextType(externalActionTextTypeList);
			retailTransactionPromotionPriceDerivationRule
					.setExternalActionTextList(retailTransactionPromotionExternalActionTextList);
		}
	}

	/**
	 * A null type code is accepted. Any other value that differs from LOYALTY_REWARD_TYPECODE
	 * raises GKR_100500, with the expected and actual values in the error.
	 */
	private void mapTypeCode(String typeCode, Integer listItemSequenceNumber) {
		if (typeCode != null && !typeCode.equals(DataMappingARTSCodes.LOYALTY_REWARD_TYPECODE)) {
			LOGGER.error("Value of \"TypeCode\" value must be: {}", DataMappingARTSCodes.LOYALTY_REWARD_TYPECODE);
			throw BusinessErrorCodes.GKR_100500.createException(
					new ElementInfo("FrequentShopperPointsModifier", "TypeCode", null),
					new ErrorAssertion(DataMappingARTSCodes.LOYALTY_REWARD_TYPECODE, typeCode), listItemSequenceNumber);
		}
	}

	/**
	 * Null leaves the modifier's flag at whatever the factory set.
	 */
	private void mapExternalSystemOriginatorFlag(Boolean externalSystemOriginatorFlag,
			FrequentShopperPointsModifier frequentShopperPointsModifier) {
		if (externalSystemOriginatorFlag != null) {
			frequentShopperPointsModifier.setExternalSystemOriginatorFlag(externalSystemOriginatorFlag);
		}
	}

	/**
	 * Only the numeric value of the amount is copied. When the amount is null, the field is not
	 * set.
	 */
	private void mapComputationBaseAmount(AmountCommonData computationBaseAmount,
			FrequentShopperPointsModifier frequentShopperPointsModifier) {
		if (computationBaseAmount != null) {
			frequentShopperPointsModifier.setComputationBaseAmount(computationBaseAmount.getValue());
		}
	}

	/**
	 * Same as the computation base, with only getValue() copied. When the amount is null, the
	 * earned amount is not set.
	 */
	private void mapFrequentShopperPointsEarnedAmount(AmountCommonData pointsAwardedAmount,
			FrequentShopperPointsModifier frequentShopperPointsModifier) {
		if (pointsAwardedAmount != null) {
			frequentShopperPointsModifier.setFrequentShopperPointsEarnedAmount(pointsAwardedAmount.getValue());
		}
	}

	/**
	 * Values above 32767 throw GKR_100501, naming the maximum as the expected value. In-range
	 * values are narrowed to short, and null leaves the trigger sequence number unset.
	 */
	private void mapTriggerSequenceNumber(BigInteger manualTriggerSequenceNumber,
			FrequentShopperPointsModifier frequentShopperPointsModifier, Integer listItemSequenceNumber) {
		if (manualTriggerSequenceNumber != null) {
			if (manualTriggerSequenceNumber.compareTo(MAX_SHORT_VALUE) > 0) {
				LOGGER.error("ManualTriggerSequenceNumber is: {}. Expected smallint/short range!",
						manualTriggerSequenceNumber);
				throw BusinessErrorCodes.GKR_100501.createException(
						new ElementInfo("FrequentShopperPointsModifier", "ManualTriggerSequenceNumber", null),
						new ErrorAssertion(MAX_SHORT_VALUE.toString(), manualTriggerSequenceNumber.toString()),
						listItemSequenceNumber);
			}
			frequentShopperPointsModifier.setTriggerSequenceNumber(manualTriggerSequenceNumber.shortValue());
		}
	}

	/**
	 * Calls isEmpty() directly on the list, so it must be non-null. Only the first PointsAwarded
	 * entry is validated and stored, and later entries are ignored.
	 */
	private void mapFrequentShopperPointsEarnedCount(List<LoyaltyRewardBase.PointsAwarded> pointsAwarded,
			FrequentShopperPointsModifier frequentShopperPointsModifier, Integer listItemSequenceNumber) {
		if (!pointsAwarded.isEmpty()) {
			// toPlainString avoids exponent notation before the digit count is checked. For
			// example, a BigDecimal of 1E+3 becomes "1000" rather than "1E+3".
			String pointsAwardedCountString = pointsAwarded.get(0).getValue().toPlainString();
			// Total values (whole + decimal) must not be more than 8 digits. Can be
			// decimal, and their length must be 3 digits
			DataMappingUtils.checkElementValueLength(pointsAwardedCountString, 8, 3, "FrequentShopperPointsModifier",
					"PointsAwarded", null, listItemSequenceNumber);
			BigDecimal pointsAwardedCount = pointsAwarded.get(0).getValue();
			frequentShopperPointsModifier.setFrequentShopperPointsEarnedCount(pointsAwardedCount);
		}
	}

	/**
	 * Null or blank leaves the promotion ID unset. A non-blank value that is not a valid long
	 * makes Long.parseLong throw NumberFormatException instead of a business error code. The raw
	 * string is also passed on separately to the rule base mapper.
	 */
	private void mapPromotionID(String promotionID, FrequentShopperPointsModifier frequentShopperPointsModifier) {
		if (StringUtils.isNotBlank(promotionID)) {
			frequentShopperPointsModifier.setPromotionID(Long.parseLong(promotionID));
		}
	}

	/**
	 * The request's ItemLink becomes ProrateFrom. A value above 32767 throws GKR_100501, and null
	 * leaves the field unset.
	 */
	private void mapProrateFrom(BigInteger itemLink, FrequentShopperPointsModifier frequentShopperPointsModifier,
			Integer listItemSequenceNumber) {
		if (itemLink != null) {
			if (itemLink.compareTo(MAX_SHORT_VALUE) > 0) {
				LOGGER.error("ProrateFrom (ARTS: ItemLink) is: {}. Expected smallint/short range!", itemLink);
				throw BusinessErrorCodes.GKR_100501.createException(
						new ElementInfo("FrequentShopperPointsModifier", "ItemLink", null),
						new ErrorAssertion(MAX_SHORT_VALUE.toString(), itemLink.toString()), listItemSequenceNumber);
			}
			frequentShopperPointsModifier.setProrateFrom(itemLink.shortValue());
		}
	}

	/**
	 * A present quantity is digit-checked and then stored, so 12.5 is checked as "12.5". A missing
	 * quantity is always logged. It is fatal with GKR_100506 only when the entry has a price
	 * derivation rule; otherwise the quantity is set explicitly to null and mapping continues.
	 */
	private void mapAppliedQuantity(BigDecimal appliedQuantity, PriceDerivationRuleBase priceDerivationRuleBase,
			Integer listItemSequenceNumber, FrequentShopperPointsModifier frequentShopperPointsModifier) {
		if (appliedQuantity != null) {
			String appliedQuantityString = appliedQuantity.toPlainString();
			// Total values (whole + decimal) must not be more than 8 digits. Can be
			// decimal, and their length must be 3 digits
			DataMappingUtils.checkElementValueLength(appliedQuantityString, 8, 3, "FrequentShopperPointsModifier",
					"AppliedQuantity", null, listItemSequenceNumber);
			frequentShopperPointsModifier.setAppliedQuantity(appliedQuantity);
		} else {
			LOGGER.error("Missing AppliedQuantity");
			if (priceDerivationRuleBase != null) {
				throw BusinessErrorCodes.GKR_100506.createException(
						new ElementInfo("FrequentShopperPointsModifier", "AppliedQuantity", null),
						new ErrorAssertion("AppliedQuantity element", "None"), listItemSequenceNumber);
			}
			frequentShopperPointsModifier.setAppliedQuantity(null);
		}
	}

	/**
	 * A non-null number is range-checked, written into the key, then read back from the key and
	 * added to the gathered list. A null sequence number is neither stored nor tracked, so several
	 * modifiers without one are never reported as duplicates.
	 */
	private void mapFrequentShopperPointsModifierSequenceNumber(BigInteger sequenceNumber,
			FrequentShopperPointsModifier frequentShopperPointsModifier,
			List<Short> frequentShopperPointsModifierSequenceNumberList, Integer listItemSequenceNumber) {
		if (sequenceNumber != null) {
			if (sequenceNumber.compareTo(MAX_SHORT_VALUE) > 0) {
				LOGGER.error(
						"FrequentShopperPointsModifierSequenceNumber (ARTS: SequenceNumber) is: {}. Expected smallint/short range!",
						sequenceNumber);
				throw BusinessErrorCodes.GKR_100501.createException(
						new ElementInfo("FrequentShopperPointsModifier", "SequenceNumber", null),
						new ErrorAssertion(MAX_SHORT_VALUE.toString(), sequenceNumber.toString()),
						listItemSequenceNumber);
			}
			frequentShopperPointsModifier.getKey()
					.setFrequentShopperPointsModifierSequenceNumber(sequenceNumber.shortValue());
			frequentShopperPointsModifierSequenceNumberList.add(
					frequentShopperPointsModifier.getKey().getFrequentShopperPointsModifierSequenceNumber());
		}
	}
}
