/*
 * Turns the eligibility entries of a pricing request into coupon modifier records on a sale/return
 * line item, and translates an eligibility type string into an internal code. For each entry, the
 * main method creates a record through the transaction factory, copies part of the line item's
 * key, then sets a coupon sequence number and a coupon number, both required and range-checked.
 * Any failure throws a business exception tagged with the line's sequence number, and records
 * mapped before it stay in the list. The returned list is the one held by the line item.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingUtils;
import com.sap.ppengine.client.dto.PriceDerivationRuleEligibility;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestPriceDerivationRuleEligibility {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(DataMappingRequestPriceDerivationRuleEligibility.class);

	/**
	 * Upper bound for coupon sequence numbers, equal to the largest Java short.
	 */
	private final BigInteger MAX_SHORT_VALUE = BigInteger.valueOf(32767);

	private final ITransactionFactory transactionFactory;

	public DataMappingRequestPriceDerivationRuleEligibility(
			ITransactionFactory transactionFactory) {
		this.transactionFactory = transactionFactory;
	}

	/**
	 * Appends to the item's own list, so records already on it, including those from earlier
	 * calls, are kept and the new ones are added after them.
	 */
	public List<SaleReturnLineItemModifierCoupon> mapPriceDerivationRuleEligibility(
			List<PriceDerivationRuleEligibility> eligibilityList,
			SaleReturnLineItem saleReturnLineItem) {

		List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList =
				mapSaleReturnLineItemModifierCouponList(saleReturnLineItem);

		// May be null when the line item has no key or sequence number; it only labels exceptions.
		Integer listItemSequenceNumber = mapListItemSequenceNumber(saleReturnLineItem);

		for (PriceDerivationRuleEligibility priceDerivationRuleEligibility : eligibilityList) {

			SaleReturnLineItemModifierCoupon saleReturnLineItemModifierCoupon =
					transactionFactory.createSaleReturnLineItemModifierCoupon();
			mapKey(saleReturnLineItemModifierCoupon, saleReturnLineItem);

			// The sequence number is checked before the coupon number, so an entry lacking both is
			// reported as missing ReferenceSequenceNumber.
			mapCouponSequenceNumber(saleReturnLineItemModifierCoupon, priceDerivationRuleEligibility,
					listItemSequenceNumber);

			mapCouponNumber(saleReturnLineItemModifierCoupon, priceDerivationRuleEligibility,
					listItemSequenceNumber);

			LOGGER.debug("Mapped PriceDerivationRuleEligibility");
			// Every entry adds one record; unlike the hierarchy mapping, there is no contains
			// check here.
			saleReturnLineItemModifierCouponList.add(saleReturnLineItemModifierCoupon);
		}

		return saleReturnLineItemModifierCouponList;
	}

	private List<SaleReturnLineItemModifierCoupon> mapSaleReturnLineItemModifierCouponList(
			SaleReturnLineItem saleReturnLineItem) {
		List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList =
				saleReturnLineItem.getSaleReturnLineItemModifierCouponList();

		// The new list is attached at once, so records added later appear on the item even if a
		// later entry throws.
		if (saleReturnLineItemModifierCouponList == null) {
			saleReturnLineItemModifierCouponList = new ArrayList<SaleReturnLineItemModifierCoupon>();
			saleReturnLineItem
					.setSaleReturnLineItemModifierCouponList(saleReturnLineItemModifierCouponList);
		}

		return saleReturnLineItemModifierCouponList;
	}

	private Integer mapListItemSequenceNumber(SaleReturnLineItem saleReturnLineItem) {
		Integer listItemSequenceNumber = null;

		if (saleReturnLineItem.getKey() != null
				&& saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber() != null) {
			listItemSequenceNumber = saleReturnLineItem.getKey()
					.getRetailTransactionLineItemSequenceNumber().intValue();
		}
		return listItemSequenceNumber;
	}

	private void mapCouponNumber(SaleReturnLineItemModifierCoupon saleReturnLineItemModifierCoupon,
			PriceDerivationRuleEligibility priceDerivationRuleEligibility,
			Integer listItemSequenceNumber) {
		// A null, empty or whitespace-only ReferenceID counts as missing and throws GKR_100506.
		if (priceDerivationRuleEligibility.getReferenceID() != null
				&& !StringUtils.isBlank(priceDerivationRuleEligibility.getReferenceID())) {
			String couponNumber = priceDerivationRuleEligibility.getReferenceID();

			// Up to 40 characters, inclusive, is stored as the coupon number; 41 or more throws
			// GKR_100501.
			if (couponNumber.length() <= 40) {
				saleReturnLineItemModifierCoupon.setCouponNumber(couponNumber);
			} else {
				LOGGER.error("ReferenceID lenght is: {}. Expected max. {} characters!",
						couponNumber.length(), 40);
				throw BusinessErrorCodes.GKR_100501.createException(
						new ElementInfo("Eligibility", "ReferenceID", null),
						new ErrorAssertion("max. length: 40", "length: " + couponNumber.length()),
						listItemSequenceNumber);
			}
		} else {
			LOGGER.error("ReferenceID is missing");
			throw BusinessErrorCodes.GKR_100506.createException(
					new ElementInfo("PriceDerivationRuleEligibility", "ReferenceID", null),
					new ErrorAssertion("ReferenceID element", "None"), listItemSequenceNumber);
		}
	}

	/**
	 * Copies only the line sequence number and the transaction ID; the coupon sequence number set
	 * afterwards completes the key.
	 */
	private void mapKey(SaleReturnLineItemModifierCoupon saleReturnLineItemModifierCoupon,
			SaleReturnLineItem saleReturnLineItem) {
		saleReturnLineItemModifierCoupon.getKey().setRetailTransactionLineItemSequenceNumber(
				saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber());

		saleReturnLineItemModifierCoupon.getKey()
				.setTransactionID(saleReturnLineItem.getKey().getTransactionID());
	}

	private void mapCouponSequenceNumber(
			SaleReturnLineItemModifierCoupon saleReturnLineItemModifierCoupon,
			PriceDerivationRuleEligibility priceDerivationRuleEligibility,
			Integer listItemSequenceNumber) {

		// A null ReferenceSequenceNumber throws GKR_100506, because the value is part of the
		// coupon's key.
		if (priceDerivationRuleEligibility.getReferenceSequenceNumber() != null) {
			BigInteger couponSequenceNumber =
					priceDerivationRuleEligibility.getReferenceSequenceNumber();

			// Values up to and including 32767 are narrowed with shortValue; for example, 40000
			// throws GKR_100501 with 32767 as expected and 40000 as actual in the assertion.
			if (couponSequenceNumber.compareTo(MAX_SHORT_VALUE) <= 0) {
				saleReturnLineItemModifierCoupon.getKey()
						.setCouponSequenceNumber(couponSequenceNumber.shortValue());
			} else {
				LOGGER.error("CouponSequenceNumber is: {}. Expected smallint/short range!",
						couponSequenceNumber);
				throw BusinessErrorCodes.GKR_100501.createException(
						new ElementInfo("Eligibility", "ReferenceSequenceNumber", null),
						new ErrorAssertion(MAX_SHORT_VALUE.toString(),
								couponSequenceNumber.toString()),
						listItemSequenceNumber);
			}

		} else {
			LOGGER.error("ReferenceSequenceNumber is missing");
			throw BusinessErrorCodes.GKR_100506.createException(
					new ElementInfo("PriceDerivationRuleEligibility", "ReferenceSequenceNumber",
							null),
					new ErrorAssertion("ReferenceSequenceNumber element", "None"),
					listItemSequenceNumber);
		}
	}

	/**
	 * Public helper used apart from the list mapping; it returns the code DataMappingUtils gives
	 * for the type and treats a null result as an unsupported type.
	 */
	public String mapEligibilityTypeCode(String priceDerivationRuleEligibilityType) {

		String eligibilityTypeCode = DataMappingUtils.mapEligibilityType(priceDerivationRuleEligibilityType);
		if (eligibilityTypeCode == null) {
			SecureLogger.error(LOGGER, "EligibilityTypeCode: {} is not supported!",
					new Object[] { priceDerivationRuleEligibilityType });
			// No line item is in scope here, so the exception carries a null sequence number.
			throw BusinessErrorCodes.GKR_100500.createException(
					new ElementInfo("Eligibility", "Type", null),
					new ErrorAssertion(null, priceDerivationRuleEligibilityType), null);
		}

		return eligibilityTypeCode;
	}

}
