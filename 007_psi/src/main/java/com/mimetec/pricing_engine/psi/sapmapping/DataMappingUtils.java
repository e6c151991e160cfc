/*
 * Static helpers that check and translate incoming price-calculation data for the internal
 * transaction model. checkElementValueLength and mapExternalActionType reject bad input: they log
 * the problem and then throw a business exception from BusinessErrorCodes, built with an
 * ElementInfo naming the element and an ErrorAssertion giving the expected and the actual value.
 * The two enumeration mappers instead return null when their input is null or unrecognised.
 * checkDuplicateSequenceInList reports the first repeated sequence number. The private constructor
 * keeps the class static-only.
 */
package com.mimetec.pricing_engine.psi.sapmapping;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.PriceModificationMethodTxEnum;
import com.sap.ppengine.client.dto.DerivationRuleEligibilityTypeEnumeration;
import com.sap.ppengine.client.dto.ExternalActionType;
import com.sap.ppengine.client.dto.PriceDerivationApplicationTypeCodeEnumeration;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingUtils.class);

    /**
     * default constructor.
     */
    private DataMappingUtils() {
    }

    /**
     * Compares input string with max. allowed values. In case of any error
     * throws a business error exception with specific error code.
     * 
     * @param input
     *        input string
     * @param maxIntegerDigits
     *        max. allowed integer digits
     * @param maxDecimalDigits
     *        max. allowed decimal digits
     * @param elementName
     *        element name
     * @param elementAttribute
     *        element attribute (optional)
     * @param elementNumber
     *        element number (optional)
     * @param sequenceNumber
     *        sequence number (optional)
     */
    public static void checkElementValueLength(final String input, final int maxIntegerDigits, final int maxDecimalDigits, final String elementName, final String elementAttribute, final Integer elementNumber, final Integer sequenceNumber) {

        // All further work, including logging, happens only when NumberUtils.checkLength rejects
        // the input.
        if (!NumberUtils.checkLength(input, maxIntegerDigits, maxDecimalDigits)) {
            // Builds the name used in the log message, e.g. "Price" with attribute "Amount" gives
            // "Price.Amount"; with a null attribute it is just "Price".
            final String elementIdentification = elementName + (elementAttribute != null ? '.' + elementAttribute : "");
            LOGGER.error("{} is: {}.  Expected max. length {} with {} decimal places!", elementIdentification, input, maxIntegerDigits, maxDecimalDigits);

            final int decimalPlacesCount = NumberUtils.getDecimalPlaces(input);
            // The decimal-place count picks the error code. With maxDecimalDigits 2 and 3 decimal
            // places the code is GKR_100502, carrying expected 2 and actual 3; otherwise the
            // failure is put down to integer digits and reported as GKR_100501.
            if (decimalPlacesCount > maxDecimalDigits) {
                throw BusinessErrorCodes.GKR_100502.createException(new ElementInfo(elementName, elementAttribute, elementNumber), new ErrorAssertion(Integer.valueOf(maxDecimalDigits), Integer.valueOf(decimalPlacesCount)), sequenceNumber);
            } else {
                throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo(elementName, elementAttribute, elementNumber), new ErrorAssertion("Max. length " + maxIntegerDigits + " with " + maxDecimalDigits + " decimal places", "length: " + NumberUtils.getIntegerDigits(input)), sequenceNumber);
            }
        }
    }

    /**
     * Map ExternalActionType ID to the price derivation rule.
     * 
     * @param externalActionType
     *        external action type
     * @param retailTransactionPromotionPriceDerivationRule
     *        price derivation item
     */
    public static void mapExternalActionType(final ExternalActionType externalActionType, final RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        // Mapping extenalActionType ID
        final String id = externalActionType.getID();
        // A null ID is rejected with GKR_100506 before any length check, because the id.length()
        // call below needs a non-null value. externalActionType itself must be non-null, since
        // getID is called on it.
        if (id == null) {
            LOGGER.error("Missing: ExternalActionType ID");
            throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo("ExternalAction", "ID", null), new ErrorAssertion("ID attribute", "None"), null);
        }
        // The limit of 60 is inclusive: a 60-character ID is copied onto the rule, while a
        // 61-character ID throws GKR_100501. The rule is only changed when the check passes.
        if (id.length() <= 60) {
            retailTransactionPromotionPriceDerivationRule.setExternalActionID(id);
        } else {
            LOGGER.error("ExternalActionType ID lenght is: {}. Expected max. {} characters!", id.length(), 60);
            throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo("ExternalAction", "ID", null), new ErrorAssertion("max. length: 60", "length: " + id.length()), null);
        }
    }

    /**
     * Map PriceDerivationApplicationTypeCode value into PriceModificationMethodTxEnum value.
     * 
     * @param applicationTypeStr
     *        PriceDerivationApplicationTypeCode value.
     * @return PriceModificationMethodTxEnum value, or <code>null</code> if
     *         applicationTypeStr is <code>null</code> or not recognized
     */
    public static String mapPriceModificationMethodCode(final String applicationTypeStr) throws IllegalArgumentException {
        // Null input returns null at once and logs nothing, unlike an unrecognised string.
        if (applicationTypeStr == null) {
            return null;
        }

        // Parse the application type code
        PriceDerivationApplicationTypeCodeEnumeration applicationType;
        // An IllegalArgumentException from fromValue is caught and logged, and the method returns
        // null, so an unknown code string yields null just like a null input.
        try {
            applicationType = PriceDerivationApplicationTypeCodeEnumeration.fromValue(applicationTypeStr);
        } catch (final IllegalArgumentException e) {
            SecureLogger.error(LOGGER, "[mapPriceModificationMethodCode] Unknown PriceDerivationApplicationTypeCode: {}", applicationTypeStr, e);
            return null;
        }
        final String result;
        // Each client enumeration constant maps to one internal code value, e.g. DISCOUNT_PERCENT
        // becomes the value of RP and EXTERNAL_ACTION that of EX.
        switch (applicationType) {
        case BUY_ONE_GET_ONE:
            result = PriceModificationMethodTxEnum.GP.value();
            break;
        case DISCOUNT_PERCENT:
            result = PriceModificationMethodTxEnum.RP.value();
            break;
        case DISCOUNT_PERCENT_TOTAL:
            result = PriceModificationMethodTxEnum.TP.value();
            break;
        case DISCOUNT_PERCENT_TOTAL_2:
            result = PriceModificationMethodTxEnum.T2.value();
            break;
        case DISCOUNT_SINGLE:
            result = PriceModificationMethodTxEnum.RS.value();
            break;
        case DISCOUNT_TOTAL:
            result = PriceModificationMethodTxEnum.RT.value();
            break;
        case DISCOUNT_TOTAL_INTERVAL:
            result = PriceModificationMethodTxEnum.PI.value();
            break;
        case EXTERNAL_ACTION:
            result = PriceModificationMethodTxEnum.EX.value();
            break;
        case FIXED_PRICE:
            result = PriceModificationMethodTxEnum.PS.value();
            break;
        case FIX_PRICE_TOTAL:
            result = PriceModificationMethodTxEnum.PT.value();
            break;
        case MANUAL:
            result = PriceModificationMethodTxEnum.RM.value();
            break;
        case MIX_MATCH:
            result = PriceModificationMethodTxEnum.MM.value();
            break;
        case NONE:
            result = PriceModificationMethodTxEnum.NO.value();
            break;
        case SET_PRICE_TOTAL:
            result = PriceModificationMethodTxEnum.ST.value();
            break;
        // Any constant not listed above also yields null.
        default:
            result = null;
            break;
        }
        return result;
    }

    /**
     * Map SAP DerivationRuleEligibilityTypeEnumeration onto internal EligibilityTypeEnum.
     * 
     * @param eligibilityTypeStr
     *        identifies the type of eligibility checking to be performed
     * @return corresponding internal EligibilityTypeEnum value, or
     *         <code>null</code> if eligibilityTypeStr is <code>null</code> or
     *         not recognized
     */
    public static String mapEligibilityType(final String eligibilityTypeStr) throws IllegalArgumentException {
        // As with application types, null input returns null without logging.
        if (eligibilityTypeStr == null) {
            return null;
        }
        DerivationRuleEligibilityTypeEnumeration eligibilityType;
        // An unrecognised eligibility string is logged and mapped to null, not propagated.
        try {
            eligibilityType = DerivationRuleEligibilityTypeEnumeration.fromValue(eligibilityTypeStr);
        } catch (final IllegalArgumentException e) {
            SecureLogger.error(LOGGER, "[mapEligibilityType] Unknown EligibilityType: {}", eligibilityTypeStr, e);
            return null;
        }

        final String result;
        // Each eligibility constant maps to one internal code value, e.g. EMPLOYEE becomes EGRP
        // and TOTAL_BASKET becomes TOTL.
        switch (eligibilityType) {
        case COMBINATION:
            result = EligibilityTypeEnum.COMB.value();
            break;
        case CUSTOMER:
            result = EligibilityTypeEnum.CUST.value();
            break;
        case CUSTOMER_GROUP:
            result = EligibilityTypeEnum.CGRP.value();
            break;
        case EMPLOYEE:
            result = EligibilityTypeEnum.EGRP.value();
            break;
        case EXTERNAL_TRIGGER:
            result = EligibilityTypeEnum.EXTV.value();
            break;
        case ITEM:
            result = EligibilityTypeEnum.ITEM.value();
            break;
        case MANUAL_TRIGGER:
            result = EligibilityTypeEnum.MANU.value();
            break;
        case MERCHANDISE_CLASS:
            result = EligibilityTypeEnum.MSTR.value();
            break;
        case POSITION_TYPE:
            result = EligibilityTypeEnum.POST.value();
            break;
        case STORE_COUPON:
            result = EligibilityTypeEnum.COUP.value();
            break;
        case TOTAL_BASKET:
            result = EligibilityTypeEnum.TOTL.value();
            break;
        // Constants without a case here also map to null.
        default:
            result = null;
            break;
        }
        return result;
    }

    /**
     * Checks the list for a duplicate sequence number.
     * 
     * @param listToCheck
     *        sequence numbers to check
     * @return Short value with the first duplicate element otherwise null
     */
    public static Short checkDuplicateSequenceInList(final List<Short> listToCheck) {

        // HashSet.add returns false for a value already present, so the first repeat in list order
        // is returned: [3, 5, 3, 5] gives 3. Two null entries also count as a repeat but return
        // null, the same result as having no duplicates. The list itself must be non-null.
        final Set<Short> tmpList = new HashSet<Short>();

        for (final Short entry : listToCheck) {
            if (!tmpList.add(entry)) {
                return entry;
            }
        }

        // Reached only when every entry was added to the set, meaning no value repeats.
        return null;
    }

}
