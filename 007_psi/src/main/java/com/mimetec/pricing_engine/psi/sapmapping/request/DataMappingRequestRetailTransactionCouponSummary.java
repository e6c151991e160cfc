/*
 * Turns one request coupon (TenderCouponBase) into a RetailTransactionCouponSummary and appends it
 * to the transaction's coupon summary list, creating that list when it is null.
 * mapTenderCouponBase gets an empty summary from the factory and fills it field by field, and any
 * validation failure throws a business error before the append, so a rejected coupon never reaches
 * the transaction. The caller-owned couponNumberUniqueList is shared across calls and gains one
 * label per coupon, which is how a repeated coupon number within the same request is detected.
 * Reward value and reward type are checked against each other before the type is checked on its
 * own.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingUtils;
import com.sap.ppengine.client.dto.QuantityCommonData;
import com.sap.ppengine.client.dto.TenderCouponBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestRetailTransactionCouponSummary {

	private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestRetailTransactionCouponSummary.class);

	private final ITransactionFactory transactionFactory;

	public DataMappingRequestRetailTransactionCouponSummary(ITransactionFactory transactionFactory) {
		this.transactionFactory = transactionFactory;
	}

	/**
	 * Pass the same couponNumberUniqueList for every coupon of one request, because a fresh list
	 * on each call would let duplicate labels through.
	 */
	public void mapTenderCouponBase(RetailTransaction retailTransaction, TenderCouponBase couponBase, List<String> couponNumberUniqueList) {

		LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> TenderCouponBase");

		RetailTransactionCouponSummary retailTransactionCouponSummary = transactionFactory.createRetailTransactionCouponSummary();

		mapCouponQuantity(couponBase.getQuantity(), retailTransactionCouponSummary);
		mapCouponNumber(couponBase.getPrimaryLabel(), couponNumberUniqueList, retailTransactionCouponSummary);
		mapAppliedQuantity(couponBase.getAppliedQuantity(), retailTransactionCouponSummary);
		// Runs before mapPrivilegeType so that a value paired with a missing or unknown type fails
		// with the combination error. mapPrivilegeType then only has to reject an unknown type
		// that came without a value.
		mapPrivilegeValue(couponBase.getRewardValue(), couponBase.getRewardType(), retailTransactionCouponSummary);
		mapPrivilegeType(couponBase.getRewardType(), retailTransactionCouponSummary);

		LOGGER.debug("Mapped TenderCouponBase");

		// Creates the list on the first coupon; later coupons append to that same list.
		if (retailTransaction.getRetailTransactionCouponSummaryList() == null) {
			retailTransaction.setRetailTransactionCouponSummaryList(new ArrayList<>());
		}
		retailTransaction.getRetailTransactionCouponSummaryList().add(retailTransactionCouponSummary);
	}

	private void mapCouponQuantity(QuantityCommonData quantity, RetailTransactionCouponSummary retailTransactionCouponSummary) {
		if (quantity != null) {
			// toPlainString avoids exponent notation, so a value of 1E+2 is checked as "100"
			// rather than "1E+2".
			String quantityString = quantity.getValue().toPlainString();
			DataMappingUtils
					.checkElementValueLength(quantityString, 3, 0, "Coupon",
							"Quantity", null, null);
			BigDecimal inputCount = quantity.getValue();
			retailTransactionCouponSummary.setInputCount(inputCount);
		} else {
			// An absent quantity is stored as one coupon entered, as the log line below states.
			retailTransactionCouponSummary.setInputCount(NumberUtils.ONE);
			LOGGER.trace("Mapped: Coupon InputCount to default value 1");
		}
	}

	private void mapCouponNumber(String couponNumberPrimaryLabel, List<String> couponNumberUniqueList, RetailTransactionCouponSummary retailTransactionCouponSummary) {
		if (couponNumberPrimaryLabel == null) {
			LOGGER.error("CouponNumber (ARTS: PrimaryLabel) is missing!");
			// A missing label aborts the whole coupon with GKR_100506 (element missing).
			throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo("Coupon", "PrimaryLabel", null), new ErrorAssertion("PrimaryLabel element", "None"), null);
		}
		// The limit is 40 characters, so a 41-character label fails with GKR_100501.
		if (couponNumberPrimaryLabel.length() > 40) {
			LOGGER.error("CouponNumber (ARTS: PrimaryLabel) is to long - max 40.!");
			throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo("Coupon", "PrimaryLabel", null), new ErrorAssertion("max. length: 40", "length: " + couponNumberPrimaryLabel.length()), null);
		}
		// Example: two coupons labelled "A" in one request. The first is added to the list just
		// below; the second matches here and throws GKR_100505.
		if (couponNumberUniqueList.contains(couponNumberPrimaryLabel)) {
			LOGGER.error("CouponNumber (ARTS: PrimaryLabel) is not unique");
			throw BusinessErrorCodes.GKR_100505.createException(new ElementInfo("Coupon", "PrimaryLabel", null), new ErrorAssertion(null, couponNumberPrimaryLabel), null);
		}
		couponNumberUniqueList.add(couponNumberPrimaryLabel);

		retailTransactionCouponSummary.getKey().setCouponNumber(couponNumberPrimaryLabel);
	}

	private void mapAppliedQuantity(BigDecimal appliedQuantity, RetailTransactionCouponSummary retailTransactionCouponSummary) {
		if (appliedQuantity != null) {
			String appliedQuantityString = appliedQuantity.toPlainString();
			DataMappingUtils.checkElementValueLength(appliedQuantityString, 3, 0, "Coupon", "AppliedQuantity", null, null);
			retailTransactionCouponSummary.setAppliedCount(appliedQuantity);
		} else {
			// An absent applied quantity is stored as zero, as the log line below states.
			retailTransactionCouponSummary.setAppliedCount(NumberUtils.ZERO);
			LOGGER.debug("Mapped: Coupon AppliedCount to default value 0");
		}
	}

	private void mapPrivilegeValue(BigDecimal privilegeValue, String privilegeType, RetailTransactionCouponSummary retailTransactionCouponSummary) {
		// The cases run as follows. A null value with a known type throws GKR_100506. A value with
		// a null type throws GKR_100506, and a value with an unknown type throws GKR_100500. When
		// both are null the check passes and nothing is set. A null value with an unknown type
		// passes here and is rejected by mapPrivilegeType.
		if (privilegeValue == null && DataMappingARTSCodes.COUPON_REWARD_TYPES.contains(privilegeType)) {
			LOGGER.error("Missing Coupon RewardValue. RewardType is valid");
			throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo("Coupon", "RewardValue element", null), new ErrorAssertion("RewardValue element", "None"), null);
		} else {
			if (privilegeValue != null && !DataMappingARTSCodes.COUPON_REWARD_TYPES.contains(privilegeType)) {
				LOGGER.error("Missing or invalid Coupon RewardType. RewardValue is existing");

				if (privilegeType == null) {
					throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo("Coupon", "RewardType", null), new ErrorAssertion("RewardType element", "None"), null);
				} else {
					throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo("Coupon", "RewardType", null), new ErrorAssertion(Arrays.toString(DataMappingARTSCodes.COUPON_REWARD_TYPES.toArray()), privilegeType), null);
				}
			}
		}
		if (privilegeValue != null) {
			retailTransactionCouponSummary.setPrivilegeValue(privilegeValue);
		}
	}

	private void mapPrivilegeType(String privilegeType, RetailTransactionCouponSummary retailTransactionCouponSummary) {
		// Only a non-null type outside COUPON_REWARD_TYPES is rejected; a null type is allowed and
		// leaves the summary's type unset.
		if (privilegeType != null && !DataMappingARTSCodes.COUPON_REWARD_TYPES.contains(privilegeType)) {
			LOGGER.error("Wrong enumeration value. RewardType is existing but invalid RewardType");
			throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo("Coupon", "RewardType", null), new ErrorAssertion(Arrays.toString(DataMappingARTSCodes.COUPON_REWARD_TYPES.toArray()), privilegeType), null);
		}
		if (privilegeType != null) {
			retailTransactionCouponSummary.setPrivilegeType(privilegeType);
		}
	}
}
