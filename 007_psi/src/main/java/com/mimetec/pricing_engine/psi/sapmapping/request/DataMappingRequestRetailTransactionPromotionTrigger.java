/*
 * Turns one manual promotion trigger from the request into a RetailTransactionPromotionTrigger and
 * appends it to the transaction's manual trigger list, creating that list when it is null. A null
 * trigger is ignored. The fields are mapped in a fixed order, and any step may throw a business
 * error, in which case nothing is appended. The order matters because mapPrivilegeValue reads the
 * privilege type already stored on the trigger, so mapPrivilegeType must run before it. The
 * caller-owned list of sequence numbers is shared across calls and gains one entry per mapped
 * trigger, which is how duplicates within a request are found.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionTrigger;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.PromotionManualTriggerType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestRetailTransactionPromotionTrigger {

	private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestRetailTransactionPromotionTrigger.class);
	/**
	 * The upper bound of a Java short, so shortValue keeps each accepted positive sequence number
	 * unchanged.
	 */
	private final BigInteger MAX_SHORT_VALUE = BigInteger.valueOf(32767L);
	private final ITransactionFactory transactionFactory;

	public DataMappingRequestRetailTransactionPromotionTrigger(ITransactionFactory transactionFactory) {
		this.transactionFactory = transactionFactory;
	}

	/**
	 * Map data provided as {@link PromotionManualTriggerType} to {@link RetailTransaction#getPromotionManualTriggerList()}
	 *
	 * @param retailTransaction
	 * @param promotionManualTriggerType
	 * @param mappedManualTriggerSequenceNumbers
	 */
	public void mapPromotionManualTriggerTypeToRetailTransactionPromotionTrigger(RetailTransaction retailTransaction, PromotionManualTriggerType promotionManualTriggerType, List<Short> mappedManualTriggerSequenceNumbers) {
		// A missing trigger is a no-op rather than an error.
		if (promotionManualTriggerType == null) {
			return;
		}

		RetailTransactionPromotionTrigger retailTransactionPromotionTrigger = transactionFactory.createRetailTransactionPromotionTrigger();

		mapTriggerSequenceNumber(promotionManualTriggerType.getManualTriggerSequenceNumber(), retailTransactionPromotionTrigger, mappedManualTriggerSequenceNumbers);

		mapTriggerType(promotionManualTriggerType.getManualTriggerType(), retailTransactionPromotionTrigger);

		mapTriggerValue(promotionManualTriggerType.getManualTriggerValue(), retailTransactionPromotionTrigger);

		// Must come before mapPrivilegeValue, which checks the stored type for "AM" when the value
		// is missing.
		mapPrivilegeType(promotionManualTriggerType.getPrivilegeType(), retailTransactionPromotionTrigger);

		mapPrivilegeValue(promotionManualTriggerType.getPrivilegeValue(), retailTransactionPromotionTrigger);

		mapTriggerSequenceAddend(promotionManualTriggerType.getManualTriggerSequenceAddend(), retailTransactionPromotionTrigger);

		LOGGER.debug("Mapped RetailTransactionPromotionTrigger");

		// Creates the list on the first trigger; later triggers append to that same list.
		if (retailTransaction.getPromotionManualTriggerList() == null) {
			retailTransaction.setPromotionManualTriggerList(new ArrayList<>());
		}
		retailTransaction.getPromotionManualTriggerList().add(retailTransactionPromotionTrigger);
	}

	private void mapTriggerSequenceNumber(BigInteger triggerSequenceNumberManual, RetailTransactionPromotionTrigger retailTransactionPromotionTrigger, List<Short> mappedManualTriggerSequenceNumbers) {
		// Example: 40000 is rejected with GKR_100501, while 7 passes and is stored as short 7.
		if (triggerSequenceNumberManual.compareTo(MAX_SHORT_VALUE) > 0) {
			LOGGER.error("TriggerSequenceNumber (ARTS: ManualTriggerSequenceNumber) is: {}. Expected smallint/short range!", triggerSequenceNumberManual);
			throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo("PromotionManualTrigger", "ManualTriggerSequenceNumber", null), new ErrorAssertion(MAX_SHORT_VALUE.toString(), triggerSequenceNumberManual.toString()), null);
		}
		// The lookup uses the short value, which matches the Short entries boxed by the add below.
		// A second trigger numbered 7 in the same request throws GKR_100505.
		if (mappedManualTriggerSequenceNumbers.contains(triggerSequenceNumberManual.shortValue())) {
			LOGGER.error("TriggerSequenceNumber {} is already mapped", triggerSequenceNumberManual.shortValue());
			throw BusinessErrorCodes.GKR_100505.createException(new ElementInfo("PromotionManualTrigger", "ManualTriggerSequenceNumber", null), new ErrorAssertion(null, triggerSequenceNumberManual.toString()), null);
		}
		retailTransactionPromotionTrigger.getKey().setTriggerSequenceNumber(triggerSequenceNumberManual.shortValue());
		// The number is recorded only after both checks on it have passed.
		mappedManualTriggerSequenceNumbers.add(triggerSequenceNumberManual.shortValue());
	}

	private void mapTriggerType(String triggerTypeManual, RetailTransactionPromotionTrigger retailTransactionPromotionTrigger) {
		// At most two characters are allowed, so "ABC" throws GKR_100501.
		if (triggerTypeManual.length() > 2) {
			LOGGER.error("TriggerType (ARTS: ManualTriggerType) lenght is: {}. Expected max. {} characters!", triggerTypeManual.length(), 2);
			throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo("PromotionManualTrigger", "ManualTriggerType", null), new ErrorAssertion("max. length: 2", "length: " + triggerTypeManual.length()), null);
		}
		retailTransactionPromotionTrigger.setTriggerType(triggerTypeManual);
	}

	private void mapTriggerValue(String triggerValueManual, RetailTransactionPromotionTrigger retailTransactionPromotionTrigger) {
		if (triggerValueManual != null) {  // attribute optional
			// Up to 255 characters are allowed; a 256-character value throws GKR_100501.
			if (triggerValueManual.length() > 255) {
				LOGGER.error("TriggerValue (ARTS: ManualTriggerValue) lenght is: {}. Expected max. {} characters!", triggerValueManual.length(), 255);
				throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo("PromotionManualTrigger", "ManualTriggerValue", null), new ErrorAssertion("max.length: 255", "length: " + triggerValueManual.length()), null);
			}
			retailTransactionPromotionTrigger.setTriggerValue(triggerValueManual);
		}
	}

	private void mapPrivilegeType(String privilegeTypeManual, RetailTransactionPromotionTrigger retailTransactionPromotionTrigger) {
		// The privilege type is required. A null type throws GKR_100506, and a code outside
		// REDUCTION_METHOD_CODES_FOR_RELATED_PROMOTION throws GKR_100500.
		if (privilegeTypeManual == null) {
			LOGGER.error("Invalid PrivilegeType!");
			throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo("PromotionManualTrigger", "PrivilegeType", null), new ErrorAssertion("PromotionManualTrigger.PrivilegeType element", "None"), null);
		}
		if (!DataMappingARTSCodes.REDUCTION_METHOD_CODES_FOR_RELATED_PROMOTION.contains(privilegeTypeManual)) {
			LOGGER.error("Invalid PrivilegeType!");
			throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo("PromotionManualTrigger", "PrivilegeType", null), new ErrorAssertion(Arrays.toString(DataMappingARTSCodes.REDUCTION_METHOD_CODES_FOR_RELATED_PROMOTION.toArray()), privilegeTypeManual), null);
		}
		retailTransactionPromotionTrigger.setPrivilegeType(privilegeTypeManual);
	}

	private void mapPrivilegeValue(AmountCommonData privilegeValue, RetailTransactionPromotionTrigger retailTransactionPromotionTrigger) {
		if (privilegeValue == null || privilegeValue.getValue() == null) {
			// A missing value, or a wrapper holding a null value, is allowed only when the stored
			// type is "AM"; for any other type it throws GKR_100500.
			if (!"AM".equals(retailTransactionPromotionTrigger.getPrivilegeType())) {
				throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo("PromotionManualTrigger", "PrivilegeValue", null), new ErrorAssertion("Decimal value", null), null);
			}
		} else {
			// Values flagged by NumberUtils.isLowerZero throw GKR_100503 with the expectation
			// ">=0". All other values, zero included, are stored.
			if (NumberUtils.isLowerZero(privilegeValue.getValue())) {
				throw BusinessErrorCodes.GKR_100503.createException(new ElementInfo("PromotionManualTrigger", "PrivilegeValue", null), new ErrorAssertion(">=0", privilegeValue.getValue().toString()), null);
			} else {
				retailTransactionPromotionTrigger.setPrivilegeValue(privilegeValue.getValue());
			}
		}
	}

	private void mapTriggerSequenceAddend(BigInteger sequenceAddend, RetailTransactionPromotionTrigger retailTransactionPromotionTrigger) {
		// attribute optional, no input check
		if (sequenceAddend != null) {
			// longValue keeps only the low-order 64 bits, so an addend outside the long range is
			// not rejected but is stored with a different value.
			retailTransactionPromotionTrigger.setTriggerSequenceAddend(sequenceAddend.longValue());
		}
	}
}
