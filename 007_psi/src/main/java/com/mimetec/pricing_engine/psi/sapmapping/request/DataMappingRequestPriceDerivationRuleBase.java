/*
 * Converts a price-derivation-rule DTO from the promotion client's response into a
 * RetailTransactionPromotionPriceDerivationRule of the retail transaction model. A single public
 * entry point creates the target through the injected factory and runs one private mapper per
 * field in a fixed order. Each mapper writes straight onto the shared target object: it applies
 * defaults for missing values, truncates over-long text, or rejects invalid codes and lengths with
 * a business exception. Two mappers depend on the discount method code, so that code must be
 * mapped before them. As the last step, the transaction's rule list is created if it is absent.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingUtils;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state apart from the factory and logger, so one instance can map any number of
 * rules. Each call builds and returns its own target object.
 */
public class DataMappingRequestPriceDerivationRuleBase {

	private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestPriceDerivationRuleBase.class);

    /**
     * Source of every new rule instance. Fields are set only on the instance it returns, so the
     * factory has to supply an object whose getKey() is non-null, because the key mappers
     * dereference it without a check.
     */
    private final ITransactionFactory transactionFactory;

	public DataMappingRequestPriceDerivationRuleBase(ITransactionFactory transactionFactory) {
		this.transactionFactory = transactionFactory;
	}

	/**
	 * Builds one rule by calling the mappers one after another on the same fresh instance. Key
	 * fields come from the transaction's key and the promotionID argument, and every other field
	 * comes from the DTO. Any mapper that throws ends the whole call: the partly filled rule is
	 * never returned, and the transaction's list step at the end does not run.
	 */
	public RetailTransactionPromotionPriceDerivationRule mapPriceDerivationRuleBase(PriceDerivationRuleBase priceDerivationRuleBase,
                                                                                    RetailTransaction retailTransaction,
                                                                                    String promotionID) {

        // create the instance
        RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule
                = transactionFactory.createRetailTransactionPromotionPriceDerivationRule();

		// map the data
        mapBusinessUnitGroupID(retailTransaction.getKey().getBusinessUnitGroupID(), retailTransactionPromotionPriceDerivationRule);

        // Business unit group and transaction ID are copied from the transaction's key, so this
        // rule's key points back to that transaction. A null in either leaves that key part
        // untouched.
        mapTransactionID(retailTransaction.getKey().getTransactionID(), retailTransactionPromotionPriceDerivationRule);

        mapPromotionID(promotionID, retailTransactionPromotionPriceDerivationRule);

        // The eligibility part of the key is never read from the DTO. It is always written as -1
        // for rules mapped here.
        mapPriceDerivationRuleEligibilityID(-1L, retailTransactionPromotionPriceDerivationRule); // default

        mapPriceDerivationRuleID(priceDerivationRuleBase.getPriceDerivationRuleID(), retailTransactionPromotionPriceDerivationRule);

        mapPromotionDescription(priceDerivationRuleBase.getPromotionDescription(), retailTransactionPromotionPriceDerivationRule);

        // Sequence stays null when absent, while resolution falls back to 0. The two BigInteger
        // fields have different defaults.
        mapPromotionPriceDerivationRuleSequence(priceDerivationRuleBase.getPromotionPriceDerivationRuleSequence(), retailTransactionPromotionPriceDerivationRule);

        mapPromotionPriceDerivationRuleResolution(priceDerivationRuleBase.getPromotionPriceDerivationRuleResolution(), retailTransactionPromotionPriceDerivationRule);

        mapPromotionPriceDerivationRuleTypeCode(priceDerivationRuleBase.getPromotionPriceDerivationRuleTypeCode(), retailTransactionPromotionPriceDerivationRule);

        // Can throw when a non-blank code is not in the allowed set. Because of that, a bad
        // control break code stops mapping before the description and the later fields are set.
        mapTransactionControlBreakCode(priceDerivationRuleBase.getTransactionControlBreakCode(), retailTransactionPromotionPriceDerivationRule);

        mapPriceDerivationRuleDescription(priceDerivationRuleBase.getPriceDerivationRuleDescription(), retailTransactionPromotionPriceDerivationRule);

        mapPromotionOriginatorTypeCode(priceDerivationRuleBase.getPromotionOriginatorTypeCode(), retailTransactionPromotionPriceDerivationRule);

        mapTriggerQuantity(priceDerivationRuleBase.getTriggerQuantity(), retailTransactionPromotionPriceDerivationRule);

        // Must run before mapCouponPrintoutRule, which reads the mapped code back from the target.
        // Since this mapper turns null or blank into "00", the later check sees either a valid
        // code or "00".
        mapDiscountMethodCode(priceDerivationRuleBase.getDiscountMethodCode(), retailTransactionPromotionPriceDerivationRule);

        // All four Boolean flags mapped here follow the same rule: a null in the DTO becomes
        // FALSE, so the target never carries a null for these flags.
        mapFrequentShopperPointsFlag(priceDerivationRuleBase.isFrequentShopperPointsFlag(), retailTransactionPromotionPriceDerivationRule);

        mapCustomerGroupLoyaltyPointsDefaultQuantity(priceDerivationRuleBase.getCustomerGroupLoyaltyPointsDefaultQuantity(), retailTransactionPromotionPriceDerivationRule);

        mapProhibitPrintFlag(priceDerivationRuleBase.isProhibitPrintFlag(), retailTransactionPromotionPriceDerivationRule);

        mapTenderTypeCode(priceDerivationRuleBase.getTenderTypeCode(), retailTransactionPromotionPriceDerivationRule);

        mapPointsConversionAmount(priceDerivationRuleBase.getPointsConversionAmount(), retailTransactionPromotionPriceDerivationRule);

        mapNoEffectOnSubsequentPriceDerivationRulesFlag(priceDerivationRuleBase.isNoEffectOnSubsequentPriceDerivationRulesFlag(), retailTransactionPromotionPriceDerivationRule);

        mapProhibitTransactionRelatedPriceDerivationRulesFlag(priceDerivationRuleBase.isProhibitTransactionRelatedPriceDerivationRulesFlag(), retailTransactionPromotionPriceDerivationRule);

        mapExclusiveFlag(priceDerivationRuleBase.isExclusiveFlag(), retailTransactionPromotionPriceDerivationRule);

        // Rejects values longer than 20 characters with an exception instead of truncating them.
        // TenderTypeCode, mapped a little earlier, is handled the same way.
        mapConcurrenceControlVector(priceDerivationRuleBase.getConcurrenceControlVector(), retailTransactionPromotionPriceDerivationRule);

        mapAppliedCount(priceDerivationRuleBase.getAppliedCount(), retailTransactionPromotionPriceDerivationRule);

        // The DTO's receipt line text is what gets stored as the receipt printer name, cut to at
        // most 40 characters.
        mapReceiptPrinterName(priceDerivationRuleBase.getReceiptLine(), retailTransactionPromotionPriceDerivationRule);

        mapExternalPromotionID(priceDerivationRuleBase.getExternalPromotionID(), retailTransactionPromotionPriceDerivationRule);

        mapExternalPriceDerivationRuleID(priceDerivationRuleBase.getExternalPriceDerivationRuleID(), retailTransactionPromotionPriceDerivationRule);

        mapGiftCertificateExpirationDate(priceDerivationRuleBase.getGiftCertificateExpirationDate(), retailTransactionPromotionPriceDerivationRule);

        mapCouponPrintoutID(priceDerivationRuleBase.getCouponPrintoutID(), retailTransactionPromotionPriceDerivationRule);

        // Depends on the target's discount method code set earlier in this method. For any code
        // other than "04", the coupon printout rule is left unset.
        mapCouponPrintoutRule(priceDerivationRuleBase.getCouponPrintoutRule(), retailTransactionPromotionPriceDerivationRule);

        mapCouponPrintoutText(priceDerivationRuleBase.getCouponPrintoutText(), retailTransactionPromotionPriceDerivationRule);

        // The raw DTO discount method code is passed here, not the mapped one. A missing code
        // therefore does not count as "04" when choosing the validity period default.
        mapPrintoutValidityPeriod(priceDerivationRuleBase.getPrintoutValidityPeriod(), retailTransactionPromotionPriceDerivationRule,
                priceDerivationRuleBase.getDiscountMethodCode());

        // The DTO's ApplicationType is translated into a PriceModificationMethodCode. An unknown
        // value throws, after everything else has already been mapped.
        mapPriceModificationMethodCode(priceDerivationRuleBase.getApplicationType(), retailTransactionPromotionPriceDerivationRule);

        LOGGER.debug("Mapped PriceDerivationRule");

        // Runs only if no mapper before it threw. It ensures the transaction has a non-null list
        // but does not add the new rule to it; the caller gets the rule through the return value.
        mapRetailTransactionPromotionPriceDerivationRuleList(retailTransaction);

        return retailTransactionPromotionPriceDerivationRule;
	}

	/**
	 * Idempotent: an existing list, empty or not, is kept as it is. A new empty ArrayList is
	 * installed only when the getter returns null.
	 */
	private void mapRetailTransactionPromotionPriceDerivationRuleList(RetailTransaction retailTransaction) {

		// make sure the RetailTransactionPromotionPriceDerivationRuleList exists
		List<RetailTransactionPromotionPriceDerivationRule> retailTransactionPromotionPriceDerivationRuleList
				= retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList();
		if (retailTransactionPromotionPriceDerivationRuleList == null) {
			retailTransactionPromotionPriceDerivationRuleList = new ArrayList<>();
			retailTransaction.setRetailTransactionPromotionPriceDerivationRuleList(retailTransactionPromotionPriceDerivationRuleList);
		}
    }

    /**
     * Setting only non-null values keeps whatever default key value the factory put in place when
     * the transaction has no group ID.
     */
    private void mapBusinessUnitGroupID(Long businessUnitGroupID,
                                        RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

		// BusinessUnitGroupID is a primary key value
		if (businessUnitGroupID != null) {
            retailTransactionPromotionPriceDerivationRule.getKey().setBusinessUnitGroupID(businessUnitGroupID);
        }
    }

    private void mapTransactionID(String transactionId, RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

		// TransactionID is a primary key value
		if (transactionId != null) {
			retailTransactionPromotionPriceDerivationRule.getKey().setTransactionID(transactionId);
        }
    }

    /**
     * A null promotionID becomes -1. A non-null value must be a decimal long: unlike the rule ID
     * mapper, there is no catch here, so for example "P12" makes Long.parseLong throw
     * NumberFormatException out of the whole mapping.
     */
    private void mapPromotionID(String promotionID, RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        // PromotionID is a primary key value; with -1 as default value
        if (promotionID != null) {
            retailTransactionPromotionPriceDerivationRule.getKey().setPromotionID(Long.parseLong(promotionID));
		} else {
            retailTransactionPromotionPriceDerivationRule.getKey().setPromotionID(-1L);

            LOGGER.trace("Mapped missing PromotionID to default -1");
        }
    }

    /**
     * Writes whatever value it is given without a check. Its only caller passes -1L.
     */
    private void mapPriceDerivationRuleEligibilityID(Long eligibilityId,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

	    // PriceDerivationRuleEligibilityID is a primary key value
        retailTransactionPromotionPriceDerivationRule.getKey().setPriceDerivationRuleEligibilityID(eligibilityId);
    }

    /**
     * A null ID leaves the key's rule ID as the factory set it. A non-numeric ID is tolerated and
     * stored as -1: "42" becomes 42, while "R-42" or "" fails parsing and becomes -1.
     */
    private void mapPriceDerivationRuleID(String priceDerivationRuleID,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {
		// PriceDerivationRuleID is a primary key value

        if (priceDerivationRuleID != null) {
            try {
                retailTransactionPromotionPriceDerivationRule.getKey().setPriceDerivationRuleID(Long.parseLong(priceDerivationRuleID));
            } catch (NumberFormatException ne) {
                retailTransactionPromotionPriceDerivationRule.getKey().setPriceDerivationRuleID(-1L);
            }
		}
    }

    private void mapPromotionDescription(String promotionDescription,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (promotionDescription != null) {
            // 255 is the maximum length. A 300-character description is stored as its first 255
            // characters and logged at error level; null leaves the field unset.
            if (promotionDescription.length() <= 255) {
                retailTransactionPromotionPriceDerivationRule.setPromotionDescription(promotionDescription);
			} else {
                LOGGER.error("PromotionDescription lenght is: {}. Expected max. {} characters!", promotionDescription.length(), 255);
                LOGGER.error("Get only the first {} characters as PromotionDescription", 255);
                retailTransactionPromotionPriceDerivationRule.setPromotionDescription(promotionDescription.substring(0, 255));
                LOGGER.debug("Mapped: PromotionDescription (truncated to {} characters)", 255);
			}
		}
    }

    /**
     * BigInteger.longValue keeps only the low 64 bits, so a sequence beyond the long range is
     * stored as a wrapped value rather than rejected. Null is written through explicitly, which
     * overwrites any factory default.
     */
    private void mapPromotionPriceDerivationRuleSequence(BigInteger promotionPriceDerivationRuleSequence,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        Long promotionPriceDerivationRuleSequenceValue = null;
        if (promotionPriceDerivationRuleSequence != null) {
            promotionPriceDerivationRuleSequenceValue = promotionPriceDerivationRuleSequence.longValue();
		}
        retailTransactionPromotionPriceDerivationRule.setPromotionPriceDerivationRuleSequence(promotionPriceDerivationRuleSequenceValue);
    }

    private void mapPromotionPriceDerivationRuleResolution(BigInteger promotionPriceDerivationRuleResolution,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        // Unlike the sequence, a missing resolution is stored as 0 and not as null.
        Long promotionPriceDerivationRuleResolutionValue = 0L; // default value
        if (promotionPriceDerivationRuleResolution != null) {
            promotionPriceDerivationRuleResolutionValue = promotionPriceDerivationRuleResolution.longValue();
		}
        retailTransactionPromotionPriceDerivationRule.setPromotionPriceDerivationRuleResolution(promotionPriceDerivationRuleResolutionValue);
    }

    private void mapPromotionPriceDerivationRuleTypeCode(String promotionPriceDerivationRuleTypeCode,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (promotionPriceDerivationRuleTypeCode != null) {
            // The type code holds at most 4 characters, so "ABCDE" is stored as "ABCD". Over-long
            // values are cut here, not rejected.
            if (promotionPriceDerivationRuleTypeCode.length() <= 4) {
                retailTransactionPromotionPriceDerivationRule.setPromotionPriceDerivationRuleTypeCode(promotionPriceDerivationRuleTypeCode);
			} else {
                LOGGER.error("PromotionPriceDerivationRuleTypeCode lenght is: {}. Expected max. {} characters!", promotionPriceDerivationRuleTypeCode.length(), 4);
                LOGGER.error("Get only the first {} characters as PromotionPriceDerivationRuleTypeCode", 4);
                retailTransactionPromotionPriceDerivationRule.setPromotionPriceDerivationRuleTypeCode(promotionPriceDerivationRuleTypeCode.substring(0, 4));
                LOGGER.debug("Mapped: PromotionPriceDerivationRuleTypeCode (truncated to {} characters)", 4);
			}
		}
    }

    private void mapTransactionControlBreakCode(String transactionControlBreakCodeIn,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        // Null, empty and whitespace-only input all end up as "SU". Only non-blank input is
        // checked against the allowed codes, and it is stored unchanged, without trimming.
        String transactionControlBreakCode = "SU"; // default value
        if ((transactionControlBreakCodeIn != null) && (!StringUtils.isBlank(transactionControlBreakCodeIn))) {

            transactionControlBreakCode = transactionControlBreakCodeIn;

            // check validity
            if (!DataMappingARTSCodes.TRANSACTION_CONTROL_BREAK_CODES.contains(transactionControlBreakCode)) {
				// The offending value goes through SecureLogger. The exception carries the full
				// list of allowed codes as the expected value and the bad code as the actual
				// value.
				SecureLogger.error(LOGGER, "Wrong enumeration value. Invalid TransactionControlBreakCode: {}", transactionControlBreakCode);
                throw BusinessErrorCodes.GKR_100500.createException(
						new ElementInfo("PriceDerivationRule", "TransactionControlBreakCode", null),
						new ErrorAssertion(Arrays.toString(DataMappingARTSCodes.TRANSACTION_CONTROL_BREAK_CODES.toArray()),
								transactionControlBreakCode),
						null);
 			}
        }
        retailTransactionPromotionPriceDerivationRule.setTransactionControlBreakCode(transactionControlBreakCode);
    }

    private void mapPriceDerivationRuleDescription(String priceDerivationRuleDescription,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (priceDerivationRuleDescription != null) {
            // Same 255-character cap as the promotion description; only the shorter error message
            // differs.
            if (priceDerivationRuleDescription.length() <= 255) {
                retailTransactionPromotionPriceDerivationRule.setPriceDerivationRuleDescription(priceDerivationRuleDescription);
            } else {
                LOGGER.error("Get only the first {} characters as PriceDerivationRuleDescription", 255);
                retailTransactionPromotionPriceDerivationRule.setPriceDerivationRuleDescription(priceDerivationRuleDescription.substring(0, 255));
                LOGGER.debug("Mapped: PriceDerivationRuleDescription (truncated to {} characters)", 255);
			}
		}
    }

    private void mapPromotionOriginatorTypeCode(String promotionOriginatorTypeCode,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (promotionOriginatorTypeCode != null) {
            // Originator type code is capped at 2 characters, so "ABC" is stored as "AB".
            if (promotionOriginatorTypeCode.length() <= 2) {
                retailTransactionPromotionPriceDerivationRule.setPromotionOriginatorTypeCode(promotionOriginatorTypeCode);
			} else {
                LOGGER.error("Get only the first {} characters as PromotionOriginatorTypeCode", 2);
                retailTransactionPromotionPriceDerivationRule.setPromotionOriginatorTypeCode(promotionOriginatorTypeCode.substring(0, 2));
                LOGGER.debug("Mapped: PromotionOriginatorTypeCode (truncated to {} characters)", 2);
			}
		}
    }

    private void mapTriggerQuantity(BigDecimal triggerQuantity,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (triggerQuantity != null) {
            // toPlainString avoids exponent notation, so a value of 1E+3 is checked as "1000". The
            // quantity is stored as the original BigDecimal only after the helper's length check
            // with limits 8 and 3 returns.
            String triggerQuantityString = triggerQuantity.toPlainString();
            DataMappingUtils.checkElementValueLength(triggerQuantityString, 8, 3, "PriceDerivationRule", "TriggerQuantity", null, null);
            retailTransactionPromotionPriceDerivationRule.setTriggerQuantity(triggerQuantity);
		}
    }

    private void mapDiscountMethodCode(String discountMethodCode,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        // check validity
        if (discountMethodCode != null
                && (!StringUtils.isBlank(discountMethodCode))) {
            // A non-blank code must be in the allowed set or an exception is raised. A valid code
            // is stored unchanged, without trimming.
            if (!DataMappingARTSCodes.DISCOUNT_METHOD_CODES.contains(discountMethodCode)) {
                SecureLogger.error(LOGGER, "Wrong enumeration value. Invalid DiscountMethodCode: {}", discountMethodCode);
                throw BusinessErrorCodes.GKR_100500.createException(
                        new ElementInfo("PriceDerivationRule", "DiscountMethodCode", null),
                        new ErrorAssertion(Arrays.toString(DataMappingARTSCodes.DISCOUNT_METHOD_CODES.toArray()),
                                discountMethodCode),
                        null);
            }
            retailTransactionPromotionPriceDerivationRule.setDiscountMethodCode(discountMethodCode);
        } else {
            // Null and blank codes are stored as "00". The coupon printout rule mapper relies on
            // this value being set.
            retailTransactionPromotionPriceDerivationRule.setDiscountMethodCode("00");
        }
    }

    private void mapFrequentShopperPointsFlag(Boolean frequentShopperPointsFlag,
                                              RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

	    if (frequentShopperPointsFlag == null) {
            retailTransactionPromotionPriceDerivationRule.setFrequentShopperPointsFlag(Boolean.FALSE);

            LOGGER.trace("Mapped missing FrequentShopperPointsFlag to default value FALSE");
		} else {
            retailTransactionPromotionPriceDerivationRule.setFrequentShopperPointsFlag(frequentShopperPointsFlag);
		}
    }

    private void mapCustomerGroupLoyaltyPointsDefaultQuantity(BigDecimal customerGroupLoyaltyPointsDefaultQuantity,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        // Validated like TriggerQuantity, with the same limits of 8 and 3 applied to the plain
        // string form.
        if (customerGroupLoyaltyPointsDefaultQuantity != null) {
            String customerGroupLoyaltyPointsDefaultQuantityString = customerGroupLoyaltyPointsDefaultQuantity.toPlainString();
            DataMappingUtils.checkElementValueLength(customerGroupLoyaltyPointsDefaultQuantityString, 8, 3, "PriceDerivationRule",
                    "CustomerGroupLoyaltyPointsDefaultQuantity", null, null);
            retailTransactionPromotionPriceDerivationRule.setCustomerGroupLoyaltyPointsDefaultQuantity(customerGroupLoyaltyPointsDefaultQuantity);
        }
    }

    private void mapProhibitPrintFlag(Boolean prohibitPrintFlag,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (prohibitPrintFlag == null) {
            retailTransactionPromotionPriceDerivationRule.setProhibitPrintFlag(Boolean.FALSE);

            LOGGER.trace("Mapped missing ProhibitPrintFlag to default value FALSE");
        } else {
            retailTransactionPromotionPriceDerivationRule.setProhibitPrintFlag(prohibitPrintFlag);
        }
    }

	private void mapTenderTypeCode(String tenderTypeCode,
			RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

		// A null tender type leaves the field unset without an error.
		if (tenderTypeCode == null) {
			return;
		}

		if (tenderTypeCode.length() <= 4) {
			retailTransactionPromotionPriceDerivationRule.setTenderTypeCode(tenderTypeCode);
		} else {
			LOGGER.error("TenderTypeCode lenght is: {}. Expected max. {} characters!", tenderTypeCode.length(), 4);
			// An over-long tender type, for example 5 characters, is rejected with GKR_100501 and
			// the actual length, unlike the text fields that are cut short.
			throw BusinessErrorCodes.GKR_100501.createException(
					new ElementInfo("PriceDerivationRule", "TenderTypeCode", null),
					new ErrorAssertion("max. length: 4", "length: " + tenderTypeCode.length()),
					null);
		}
    }


    private void mapPointsConversionAmount(AmountCommonData pointsConversionAmount,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (pointsConversionAmount != null) {
            // Only the amount's value is taken from AmountCommonData; any other data in that
            // object is not mapped.
            retailTransactionPromotionPriceDerivationRule.setPointsConversionAmount(pointsConversionAmount.getValue());
        }
    }

    private void mapNoEffectOnSubsequentPriceDerivationRulesFlag(Boolean noEffectOnSubsequentPriceDerivationRulesFlag,
                                                                 RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

	    if (noEffectOnSubsequentPriceDerivationRulesFlag == null) {
            retailTransactionPromotionPriceDerivationRule.setNoEffectOnSubsequentPriceDerivationRulesFlag(Boolean.FALSE);

            LOGGER.trace("Mapped missing NoEffectOnSubsequentPriceDerivationRulesFlag to default value FALSE");
		} else {
            retailTransactionPromotionPriceDerivationRule.setNoEffectOnSubsequentPriceDerivationRulesFlag(noEffectOnSubsequentPriceDerivationRulesFlag);
		}
    }

    private void mapProhibitTransactionRelatedPriceDerivationRulesFlag(Boolean prohibitTransactionRelatedPriceDerivationRulesFlag,
                                                                       RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

	    if (prohibitTransactionRelatedPriceDerivationRulesFlag == null) {
            retailTransactionPromotionPriceDerivationRule.setProhibitTransactionRelatedPriceDerivationRulesFlag(Boolean.FALSE);

            LOGGER.trace("Mapped missing ProhibitTransactionRelatedPriceDerivationRulesFlag to default value FALSE");
		} else {
            retailTransactionPromotionPriceDerivationRule.setProhibitTransactionRelatedPriceDerivationRulesFlag(prohibitTransactionRelatedPriceDerivationRulesFlag);
		}
    }

    private void mapExclusiveFlag(Boolean exclusiveFlag, RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (exclusiveFlag == null) {
            retailTransactionPromotionPriceDerivationRule.setExclusiveFlag(Boolean.FALSE);

            LOGGER.trace("Mapped missing ExclusiveFlag to default value FALSE");
        } else {
            retailTransactionPromotionPriceDerivationRule.setExclusiveFlag(exclusiveFlag);
        }
    }

    private void mapConcurrenceControlVector(String concurrenceControlVector,
                                             RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

		if (concurrenceControlVector == null) {
			return;
		}
		if (concurrenceControlVector.length() <= 20) {
            retailTransactionPromotionPriceDerivationRule.setConcurrenceControlVector(concurrenceControlVector);
		} else {
			LOGGER.error("ConcurrenceControlVector lenght is: {}. Expected max. {} characters!", concurrenceControlVector.length(), 20);
			// A 21-character vector throws GKR_100501 with "length: 21" as the actual value. Null
			// leaves the field unset.
			throw BusinessErrorCodes.GKR_100501.createException(
					new ElementInfo("PriceDerivationRule", "ConcurrenceControlVector", null),
					new ErrorAssertion("max. length: 20", "length: " + concurrenceControlVector.length()),
					null);
		}
    }

    private void mapAppliedCount(BigDecimal appliedCount,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        // Applied count is copied unchanged, with no length or range check.
        if (appliedCount != null) {
            retailTransactionPromotionPriceDerivationRule.setAppliedCount(appliedCount);
        }
    }

    private void mapReceiptPrinterName(String receiptPrinterName,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (receiptPrinterName != null) {
            // The limit is 40 characters: a 50-character receipt line keeps its first 40.
            if (receiptPrinterName.length() <= 40) {
                retailTransactionPromotionPriceDerivationRule.setReceiptPrinterName(receiptPrinterName);
            } else {
                LOGGER.error("Get only the first {} characters as ReceiptPrinterName", 40);
                retailTransactionPromotionPriceDerivationRule.setReceiptPrinterName(receiptPrinterName.substring(0, 40));
                LOGGER.debug("Mapped: ReceiptPrinterName (truncated to {} characters)", 40);
            }
        }
    }

    private void mapExternalPromotionID(String externalPromotionID,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        // Both external ID mappers cap at 255 characters and leave the field unset on null.
        if (externalPromotionID != null) {
            if (externalPromotionID.length() <= 255) {
                retailTransactionPromotionPriceDerivationRule.setExternalPromotionID(externalPromotionID);
            } else {
                LOGGER.error("Get only the first {} characters as ExternalPromotionID", 255);
                retailTransactionPromotionPriceDerivationRule.setExternalPromotionID(externalPromotionID.substring(0, 255));
                LOGGER.debug("Mapped: ExternalPromotionID (truncated to {} characters)", 255);
            }
        }
    }

    private void mapExternalPriceDerivationRuleID(String externalPriceDerivationRuleID,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (externalPriceDerivationRuleID != null) {
            if (externalPriceDerivationRuleID.length() <= 255) {
                retailTransactionPromotionPriceDerivationRule.setExternalPriceDerivationRuleID(externalPriceDerivationRuleID);
            } else {
                LOGGER.error("Get only the first {} characters as ExternalPriceDerivationRuleID", 255);
                retailTransactionPromotionPriceDerivationRule.setExternalPriceDerivationRuleID(externalPriceDerivationRuleID.substring(0, 255));
                LOGGER.debug("Mapped: ExternalPriceDerivationRuleID (truncated to {} characters)", 255);
            }
        }
    }

    private void mapGiftCertificateExpirationDate(XMLGregorianCalendar giftCertificateExpirationDateIn,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (giftCertificateExpirationDateIn != null) {
            // The timestamp is built from the calendar's epoch milliseconds. The calendar's own
            // time zone decides which instant that is, and fields finer than milliseconds are
            // lost.
            Timestamp giftCertificateExpirationDate = new Timestamp(giftCertificateExpirationDateIn.toGregorianCalendar().getTimeInMillis());
            retailTransactionPromotionPriceDerivationRule.setGiftCertificateExpirationDate(giftCertificateExpirationDate);
        }
    }

    private void mapCouponPrintoutID(String couponPrintoutID,
                                     RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

		if (couponPrintoutID == null) {
			return;
		}
		// Coupon printout ID is capped at 40 characters, the same as the receipt printer name.
		if (couponPrintoutID.length() <= 40) {
            retailTransactionPromotionPriceDerivationRule.setCouponPrintoutID(couponPrintoutID);
		} else {
			LOGGER.error("Get only the first {} characters as CouponPrintoutID", 40);
            retailTransactionPromotionPriceDerivationRule.setCouponPrintoutID(couponPrintoutID.substring(0, 40));
			LOGGER.debug("Mapped: CouponPrintoutID (truncated to {} characters)", 40);
        }
    }

    /**
     * Reads the already mapped discount method code from the target, so it has to run after
     * mapDiscountMethodCode. It writes a printout rule only when that code is "04".
     */
    private void mapCouponPrintoutRule(String couponPrintoutRule,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        // CouponPrintoutRule is dependent on the DiscountMethodCode
        if (retailTransactionPromotionPriceDerivationRule.getDiscountMethodCode() == null) {
            return;
        }

        // CouponPrintoutRule is only mapped if DiscountMethodCode is 04; defaults to 00
        if ("04".equals(retailTransactionPromotionPriceDerivationRule.getDiscountMethodCode())) {

            // For code "04", a null or blank rule becomes "00". A non-blank rule must be in the
            // allowed set, and an invalid one throws.
            if (couponPrintoutRule != null && (!StringUtils.isBlank(couponPrintoutRule))) {
                if (!DataMappingARTSCodes.COUPON_PRINTOUT_RULE_CODES.contains(couponPrintoutRule)) {
                    SecureLogger.error(LOGGER, "Wrong enumeration value. Invalid CouponPrintoutRule: {}", couponPrintoutRule);
                    throw BusinessErrorCodes.GKR_100500.createException(
                            new ElementInfo("PriceDerivationRule", "CouponPrintoutRule", null),
                            new ErrorAssertion(Arrays.toString(DataMappingARTSCodes.COUPON_PRINTOUT_RULE_CODES.toArray()), couponPrintoutRule),
                            null);
                }
                retailTransactionPromotionPriceDerivationRule.setCouponPrintoutRule(couponPrintoutRule);
            } else {
                // "00" is the default coupon printout rule when the discount method code is "04"
                // and no rule is given.
                retailTransactionPromotionPriceDerivationRule.setCouponPrintoutRule("00");
            }
        }
    }

    private void mapCouponPrintoutText(String couponPrintoutText,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        if (couponPrintoutText != null) {
            retailTransactionPromotionPriceDerivationRule.setCouponPrintoutText(couponPrintoutText);
        }
    }

    /**
     * Works on the DTO's raw discount method code. A null period is replaced by 0 only when that
     * code is exactly "04"; otherwise a null period leaves the field unset.
     */
    private void mapPrintoutValidityPeriod(BigInteger requestPrintoutValidityPeriod,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule,
            String discountMethodCode) {

        BigInteger printoutValidityPeriodIn = requestPrintoutValidityPeriod;

        // defaults to 0 if DiscountMethodCode is 04
        if (printoutValidityPeriodIn == null) {
            if ("04".equals(discountMethodCode)) {
                printoutValidityPeriodIn = BigInteger.ZERO; // the default value
                LOGGER.trace("Mapped missing PrintoutValidityPeriod to default value 0");
            }
        }

        if (printoutValidityPeriodIn != null) {

            BigDecimal printoutValidityPeriod;
            // The limit is three characters of the decimal string, sign included, not a numeric
            // range.
            final String pvpStringValue = printoutValidityPeriodIn.toString();
            // value must have maximum length of 3
            if (pvpStringValue.length() > 3) {
                // Over-long values keep their leading characters: 1234 becomes "123" and is stored
                // as 123, and -1234 becomes "-12" and is stored as -12.
                printoutValidityPeriod = NumberUtils.toBigDecimal(pvpStringValue.substring(0, 3));
                LOGGER.debug("Mapped: PrintoutValidityPeriod (truncated to {} characters)", 3);
            } else {
                // Strings of at most three characters fit easily in an int, so intValue loses
                // nothing here; for example 7 is stored as 7.
                printoutValidityPeriod = NumberUtils.toBigDecimal(printoutValidityPeriodIn.intValue());
            }

            retailTransactionPromotionPriceDerivationRule.setPrintoutValidityPeriod(printoutValidityPeriod);
        }
    }

    /**
     * map the ApplicationType to PriceModificationMethodCode
     */
    private void mapPriceModificationMethodCode(String priceModificationMethodCode,
            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {

        // A missing ApplicationType leaves the price modification method code unset, with no
        // default.
        if (priceModificationMethodCode == null) {
            return;
        }

        // map the ApplicationType to PriceModificationMethodCode
        String priceModificationMethodCodeMapped = DataMappingUtils.mapPriceModificationMethodCode(priceModificationMethodCode);

        // DataMappingUtils returns null for an ApplicationType it cannot translate. That null is
        // turned into GKR_100500 with no expected value, because there is no allowed-code list to
        // report here.
        if (priceModificationMethodCodeMapped == null) {
            SecureLogger.error(LOGGER, "Invalid ApplicationType: {}", priceModificationMethodCode);
            throw BusinessErrorCodes.GKR_100500.createException(
                    new ElementInfo("PriceDerivationRule", "ApplicationType", null), new ErrorAssertion(null, priceModificationMethodCode),
                    null);
        }

        // Only a successfully translated code is stored, and both the input and the result are
        // logged at debug level.
        retailTransactionPromotionPriceDerivationRule.setPriceModificationMethodCode(priceModificationMethodCodeMapped);
        LOGGER.debug("Mapped: PriceModificationMethodCode from {} to {}", priceModificationMethodCode, priceModificationMethodCodeMapped);
    }

}
