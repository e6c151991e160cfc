/*
 * Maps internal transaction records (promotion price derivation rules and their coupons) onto
 * response DTOs created by the injected ObjectFactory. It also offers lookups that find the
 * request-side counterpart of an element by sequence number or ID, so that request "any" extension
 * content can be carried over to the response. The main path is createPriceDerivationRuleBase. It
 * builds the rule through createAndMapPriceDerivationRule, which runs a fixed series of field
 * copies that mostly skip null sources. It then appends one eligibility per matching line-item
 * coupon, then one per matching transaction coupon, and finally sets the external action. Several
 * fields depend on the API version read from the context, and the remaining public helpers cover
 * rule matching, sequence checks, rounding and line item sorting.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.common.utils.XMLDateHandler;
import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.typecodes.transaction.PriceModificationMethodTx;
import com.mimetec.pricing_engine.model.typecodes.transaction.PriceModificationMethodTxEnum;
import com.mimetec.pricing_engine.psi.comparator.ShoppingBasketLineItemComparator;
import com.mimetec.pricing_engine.psi.sapmapping.AbstractDataMapping;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.DerivationRuleEligibilityTypeEnumeration;
import com.sap.ppengine.client.dto.ExternalActionType;
import com.sap.ppengine.client.dto.FrequentShopperPointsModifierType;
import com.sap.ppengine.client.dto.ItemDomainSpecific;
import com.sap.ppengine.client.dto.LineItemBase;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.PriceDerivationApplicationTypeCodeEnumeration;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.client.dto.PriceDerivationRuleEligibility;
import com.sap.ppengine.client.dto.PromotionManualTriggerType;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.ShoppingBasketBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class holds no per-request state of its own: every field is final and set once in the
 * constructor, and request data arrives through the DataMappingResponseContext argument of each
 * method. scaleAmount and scaleRounding are not declared here, so they come from
 * AbstractDataMapping.
 */
public class ResponseDataMapperCommons extends AbstractDataMapping {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResponseDataMapperCommons.class);
	/**
	 * Every response DTO built in this class is created through this factory: rules, eligibilities
	 * and the points conversion amount.
	 */
	private final ObjectFactory pricingPromotionObjectFactory;
	
	/**
	 * Decides which fields are written for the requested API version: promotion type, calculation
	 * base sequence, multi-language texts and the ST application type.
	 */
	private final ApiVersionUtils apiVersionUtils;

	private final DataResponseMultiLanguagesService multiLanguagesService;
	/**
	 * Produces the external action of each mapped rule from the internal rule and, when present,
	 * the external action of the matching request rule.
	 */
	private final DataResponseExternalActionMapperService externalActionMapperService;
	/**
	 * Used for the gift certificate expiration date. It is the replacement named by the deprecated
	 * static toXmlGregorianCalendar below.
	 */
	private final XMLDateHandler xmlDateHandler;
	public ResponseDataMapperCommons(ObjectFactory pricingPromotionObjectFactory,
	                                 ApiVersionUtils apiVersionUtils, DataResponseMultiLanguagesService multiLanguagesService,
	                                 DataResponseExternalActionMapperService externalActionMapperService, XMLDateHandler xmlDateHandler) {
		this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
		this.apiVersionUtils = apiVersionUtils;
		this.multiLanguagesService = multiLanguagesService;
		this.externalActionMapperService = externalActionMapperService;
        this.xmlDateHandler = xmlDateHandler;
    }

	/**
	 * Returns the first request manual trigger whose sequence number equals triggerSequenceNumber,
	 * or null when the list is null, empty or has no match. triggerSequenceNumber must not be
	 * null, because equals is called on it.
	 */
	public PromotionManualTriggerType getPromotionManualTriggerTypeFromRequest(
			final Short triggerSequenceNumber,
			final List<PromotionManualTriggerType> requestPromotionManualTriggerTypeList) {
		if (CollectionUtils.isNotEmpty(requestPromotionManualTriggerTypeList)) {
			for (final PromotionManualTriggerType requestPromotionManualTriggerType : requestPromotionManualTriggerTypeList) {
				// The request number is narrowed with shortValue() and autoboxed to Short, so
				// Short.equals compares values rather than references.
				if (triggerSequenceNumber.equals(requestPromotionManualTriggerType.getManualTriggerSequenceNumber().shortValue())) {
					return requestPromotionManualTriggerType;
				}
			}
		}
		return null;
	}
	/**
	 * Finds the line item of the request basket whose first sequence number equals seqNo. Only the
	 * first element of the price calculate body is examined, and it is cast to PriceCalculateBase.
	 * The method returns null when there is no body list, no basket or no matching item.
	 */
	public LineItemDomainSpecific getRequestLineItem(DataMappingResponseContext responseContext, Short seqNo) {
    	
		// get request
		PriceCalculate request = responseContext.getRequest();
		// a shopping basket is required
    	if (request.getPriceCalculateBody() == null || ((PriceCalculateBase)request.getPriceCalculateBody().get(0)).getShoppingBasket() == null) {
    		return null;
		}
    	List<LineItemDomainSpecific> lineItems = ((PriceCalculateBase)request.getPriceCalculateBody().get(0)).getShoppingBasket().getLineItem();

    	// search for item in request
		for (LineItemDomainSpecific lineItem : lineItems) {
			// Only the first entry of the item's sequence number list takes part in the match,
			// compared as int values. For example, a seqNo of 3 matches an item whose list starts
			// with 3, whatever follows in the list.
			if (lineItem.getSequenceNumber().get(0).intValue() == seqNo.intValue()) {
				return lineItem;
			}
		}
		return null;
    }

	/**
	 * This method creates a priceDerivationRuleBase object, copies the info from the retailTransactionPromotionPriceDerivationRule to it and returns it.
	 * @param saleReturnLineItemModifierCouponList matching coupons are added as eligibilities of the price derivation rule.
	 * @param transactionModifierCoupons matching coupons are added as eligibilities of the price derivation rule.
	 * @return the mapped price derivation rule, or null if the rule is null
	 */
	public PriceDerivationRuleBase createPriceDerivationRuleBase(DataMappingResponseContext context,
            final PriceDerivationRuleBase priceDerivationRuleBaseFromRequest,
            final RetailTransactionPromotionPriceDerivationRule rule,
            final String ruleID,
            final Short modifierSequenceNumber,
            final Long promotionID,
			final Long eligibilityID,
			List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList,
			final List<RetailTransactionModifierCoupon> transactionModifierCoupons) {

		// A null rule ends the call before anything is created, so no coupon eligibilities or
		// external action are mapped either.
		if (rule == null) {
			return null;
		}

		// create and map the priceDerivationRule
		PriceDerivationRuleBase priceDerivationRule = createAndMapPriceDerivationRule(context, priceDerivationRuleBaseFromRequest, rule, ruleID);

		// Map the line item modifier coupons
		mapSaleReturnLineItemModifierCouponList(priceDerivationRuleBaseFromRequest, ruleID, modifierSequenceNumber, promotionID, eligibilityID, saleReturnLineItemModifierCouponList, priceDerivationRule);

		// Map the transactionModifierCoupon
		mapRetailTransactionModifierCoupon(priceDerivationRuleBaseFromRequest, ruleID, promotionID, eligibilityID, transactionModifierCoupons, priceDerivationRule);

		// map the external action type
		mapExternalActionType(context, priceDerivationRuleBaseFromRequest, rule, priceDerivationRule);

		return priceDerivationRule;
	}

	/**
	 * Creates a fresh rule DTO and fills it field by field. Most mappers copy a value only when
	 * the source is non-null, so absent fields stay unset rather than being cleared. The
	 * calculation base is the exception: it is explicitly set to null. The method is protected, so
	 * a subclass can replace the whole field mapping.
	 */
	protected PriceDerivationRuleBase createAndMapPriceDerivationRule(DataMappingResponseContext context,
			final PriceDerivationRuleBase priceDerivationRuleBaseFromRequest, final RetailTransactionPromotionPriceDerivationRule rule, final String ruleID) {
		// create
		final PriceDerivationRuleBase priceDerivationRule = pricingPromotionObjectFactory.createPriceDerivationRuleBase();

		// map
		mapMultiLanguages(context, rule, priceDerivationRule);
		// Copies all "any" extension elements of the request rule, when one exists, onto the new
		// rule.
		mapAny(priceDerivationRuleBaseFromRequest, priceDerivationRule);
		mapPriceDerivationRuleID(ruleID, priceDerivationRule);
		mapPromotionDescription(rule, priceDerivationRule);
		mapPromotionPriceDerivationRuleSequence(rule, priceDerivationRule);
		mapPromotionPriceDerivationRuleResolution(rule, priceDerivationRule);
		mapPromotionPriceDerivationRuleTypeCode(rule, priceDerivationRule);
		mapTransactionControlBreakCode(rule, priceDerivationRule);
		mapPriceDerivationRuleDescription(rule, priceDerivationRule);
		mapPromotionOriginatorTypeCode(rule, priceDerivationRule);
		mapTriggerQuantity(rule, priceDerivationRule);
		mapDiscountMethodCode(rule, priceDerivationRule);
		mapFrequentShopperPointsFlag(rule, priceDerivationRule);
		mapCustomerGroupLoyaltyPointsDefaultQuantity(rule, priceDerivationRule);
		mapProhibitPrintFlag(rule, priceDerivationRule);
		mapTenderTypeCode(rule, priceDerivationRule);
		// The only field mapper that needs the context, which it uses for the currency of the
		// amount.
		mapPointsConversionAmount(context, rule, priceDerivationRule);
		mapNoEffectOnSubsequentPriceDerivationRulesFlag(rule, priceDerivationRule);
		mapProhibitTransactionRelatedPriceDerivationRulesFlag(rule, priceDerivationRule);
		mapExclusiveFlag(rule, priceDerivationRule);
		mapConcurrenceControlVector(rule, priceDerivationRule);
		mapAppliedCount(rule, priceDerivationRule);
		mapReceiptLine(rule, priceDerivationRule);
		mapExternalPromotionID(rule, priceDerivationRule);
		mapExternalPriceDerivationRuleID(rule, priceDerivationRule);
		mapGiftCertificateExpirationDate(rule, priceDerivationRule);
		mapCouponPrintoutID(rule, priceDerivationRule);
		mapCouponPrintoutRule(rule, priceDerivationRule);
		mapCouponPrintoutText(rule, priceDerivationRule);
		mapPrintoutValidityPeriod(rule, priceDerivationRule);
		// This call can throw IllegalArgumentException for a price modification method code with
		// no mapping, which aborts the whole rule mapping.
		mapApplicationType(context, rule, priceDerivationRule);
		// This call and the next one depend on the requested API version, so a version 1 request
		// gets neither the calculation base nor the promotion type.
		mapCalculationBase(context, rule, priceDerivationRule);
		mapPromotionType(context, rule, priceDerivationRule);
		return priceDerivationRule;
	}

	/**
	 * Passes the request rule's external action when a request rule exists, and null otherwise.
	 * The service result is assigned even when it is null.
	 */
	private void mapExternalActionType(DataMappingResponseContext context,
									   final PriceDerivationRuleBase priceDerivationRuleBaseFromRequest,
									   final RetailTransactionPromotionPriceDerivationRule rule, final PriceDerivationRuleBase priceDerivationRule) {
		final ExternalActionType requestExternalActionType = priceDerivationRuleBaseFromRequest != null ? priceDerivationRuleBaseFromRequest.getExternalAction() : null;
		final ExternalActionType externalActionType = externalActionMapperService.mapExternalAction(context, rule, requestExternalActionType);
		priceDerivationRule.setExternalAction(externalActionType);
	}

	/**
	 * Adds an eligibility for each matching transaction modifier coupon to the price derivation rule.
	 * @param transactionModifierCoupons the coupons to map
	 * @param priceDerivationRule the rule the eligibilities are added to
	 */
	private void mapRetailTransactionModifierCoupon(PriceDerivationRuleBase priceDerivationRuleBaseFromRequest,
			final String ruleID, final Long promotionID, final Long eligibilityID,
			final List<RetailTransactionModifierCoupon> transactionModifierCoupons, final PriceDerivationRuleBase priceDerivationRule) {
		// map RetailTransactionModifierCoupon data to priceDerivationRule
		if (!CollectionUtils.isEmpty(transactionModifierCoupons)) {
            // Each coupon is tested on its own; only coupons whose key matches the promotion, rule
            // and eligibility IDs produce an eligibility.
            for (RetailTransactionModifierCoupon coupon : transactionModifierCoupons) {
                mapCoupon(priceDerivationRuleBaseFromRequest, ruleID, promotionID, eligibilityID, priceDerivationRule, coupon);
            }
        }
    }
	
	/**
	 * Matches a transaction coupon on promotion ID, rule ID and eligibility ID. ruleID is parsed
	 * with Long.valueOf, so it must be numeric: "42" and "042" both match a key rule ID of 42, and
	 * a non-numeric ID throws NumberFormatException. The key fields must be set, since equals is
	 * called on them.
	 */
	private void mapCoupon(PriceDerivationRuleBase priceDerivationRuleBaseFromRequest, final String ruleID,
						   final Long promotionID, final Long eligibilityID,
						   final PriceDerivationRuleBase priceDerivationRule, final RetailTransactionModifierCoupon coupon) {
        if (coupon.getKey().getPromotionID().equals(promotionID)
				&& coupon.getKey().getPriceDerivationRuleID().equals(Long.valueOf(ruleID)) 
        		&& coupon.getKey().getPriceDerivationRuleEligibilityID().equals(eligibilityID)) {

        	// create
			PriceDerivationRuleEligibility eligibility = pricingPromotionObjectFactory.createPriceDerivationRuleEligibility();

			// map couponNumber
			if (coupon.getCouponNumber() != null) {
				// The reference ID is set only when the coupon has a number; otherwise the
				// eligibility goes out without one.
				eligibility.setReferenceID(coupon.getCouponNumber());
			}

			// The short coupon sequence number is widened to BigInteger; for example, 2 becomes
			// BigInteger 2.
			if (coupon.getKey().getCouponSequenceNumber() != null) {
				eligibility.setReferenceSequenceNumber(BigInteger.valueOf(coupon
						.getKey().getCouponSequenceNumber()));
			}

            // map eligibility type and add
            eligibility.setType(DerivationRuleEligibilityTypeEnumeration.STORE_COUPON.value());

			// add any
			mapAny(priceDerivationRuleBaseFromRequest, coupon, eligibility);

            // Each matching coupon appends a new eligibility, so two matching coupons yield two
            // eligibilities on the same rule.
            priceDerivationRule.getEligibility().add(eligibility);
        }
    }

    /**
     * Looks up the request eligibility whose reference sequence number equals this coupon's
     * sequence number and copies its "any" elements onto the new eligibility. When the request
     * rule has eligibilities, the coupon sequence number must not be null, because the lookup
     * calls equals on it.
     */
    private void mapAny(PriceDerivationRuleBase priceDerivationRuleBaseFromRequest,
                        RetailTransactionModifierCoupon coupon, PriceDerivationRuleEligibility eligibility) {
		if (priceDerivationRuleBaseFromRequest != null) {
			PriceDerivationRuleEligibility
					priceDerivationRuleEligibilityFromRequest =
					getPriceDerivationRuleEligibilityFromRequest(
                    coupon.getKey().getCouponSequenceNumber(),
                    priceDerivationRuleBaseFromRequest.getEligibility());

			if (priceDerivationRuleEligibilityFromRequest != null) {
				eligibility.getAny().addAll(priceDerivationRuleEligibilityFromRequest.getAny());
			}
		}
	}

	/**
	 * Adds an eligibility for each matching line item modifier coupon to the price derivation rule.
	 * @param saleReturnLineItemModifierCouponList the coupons to map
	 * @param priceDerivationRule the rule the eligibilities are added to
	 */
	private void mapSaleReturnLineItemModifierCouponList(
    		PriceDerivationRuleBase priceDerivationRuleBaseFromRequest, final String ruleID,
			final Short modifierSequenceNumber, final Long promotionID, final Long eligibilityID,
			final List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList,
			final PriceDerivationRuleBase priceDerivationRule) {

		// A null or empty list adds no eligibilities and leaves the rule untouched.
		if (saleReturnLineItemModifierCouponList != null && !saleReturnLineItemModifierCouponList.isEmpty()) {
			for (SaleReturnLineItemModifierCoupon coupon : saleReturnLineItemModifierCouponList) {
				mapCoupon(priceDerivationRuleBaseFromRequest, ruleID, modifierSequenceNumber, promotionID,
						eligibilityID, priceDerivationRule, coupon);
			}
		}
	}

    /**
     * The line-item coupon variant of the match. It additionally requires the key's modifier
     * sequence number to equal the one passed in, so a coupon on modifier 1 does not attach to a
     * rule mapped for modifier 2. The ruleID must be numeric, as in the transaction coupon
     * variant.
     */
    private void mapCoupon(PriceDerivationRuleBase priceDerivationRuleBaseFromRequest, String ruleID, Short modifierSequenceNumber,
                           Long promotionID, Long eligibilityID, PriceDerivationRuleBase priceDerivationRule,
						   SaleReturnLineItemModifierCoupon coupon) {
        if (coupon.getKey().getModifierSequenceNumber().equals(modifierSequenceNumber)
                && coupon.getKey().getPromotionID().equals(promotionID)
				&& coupon.getKey().getPriceDerivationRuleID().equals(Long.valueOf(ruleID)) 
        		&& coupon.getKey().getPriceDerivationRuleEligibilityID().equals(eligibilityID)) {
        	// create
			PriceDerivationRuleEligibility eligibility = pricingPromotionObjectFactory.createPriceDerivationRuleEligibility();

			// map couponNumber
			mapCouponNumber(coupon, eligibility);

			// map couponSequenceNumber
			mapCouponSequenceNumber(coupon, eligibility);

            // map eligibility type and add
			if (eligibility != null) {
				eligibility.setType(DerivationRuleEligibilityTypeEnumeration.STORE_COUPON.value());
			}

			// add any
			mapAny(priceDerivationRuleBaseFromRequest, coupon, eligibility);

            // Appended after type and extensions are set, so the rule only ever receives fully
            // built eligibilities.
            priceDerivationRule.getEligibility().add(eligibility);
		}
	}

    /**
     * Same request lookup as the transaction coupon variant, but each argument is null-checked
     * first, so a missing request rule, coupon or eligibility simply skips the copy.
     */
    private void mapAny(PriceDerivationRuleBase priceDerivationRuleBaseFromRequest,
                        SaleReturnLineItemModifierCoupon coupon, PriceDerivationRuleEligibility eligibility) {
    	if (priceDerivationRuleBaseFromRequest != null && coupon != null && eligibility != null) {
			PriceDerivationRuleEligibility
					priceDerivationRuleEligibilityFromRequest =
					getPriceDerivationRuleEligibilityFromRequest(
                    coupon.getKey().getCouponSequenceNumber(),
                    priceDerivationRuleBaseFromRequest.getEligibility());
			if (priceDerivationRuleEligibilityFromRequest != null) {
			    eligibility.getAny().addAll(priceDerivationRuleEligibilityFromRequest.getAny());
			}
		}
	}

	/**
	 * Sets the reference sequence number only when the coupon, its key and the sequence number are
	 * all present.
	 */
	private void mapCouponSequenceNumber(SaleReturnLineItemModifierCoupon coupon,
			PriceDerivationRuleEligibility eligibility) {
		if (coupon != null && coupon.getKey() != null && coupon.getKey().getCouponSequenceNumber() != null 
				&& eligibility != null) {
			eligibility.setReferenceSequenceNumber(BigInteger.valueOf(coupon.getKey().getCouponSequenceNumber()));
		}
	}

	/**
	 * Sets the reference ID only when a coupon number exists.
	 */
	private void mapCouponNumber(SaleReturnLineItemModifierCoupon coupon, PriceDerivationRuleEligibility eligibility) {
		if (coupon != null && coupon.getCouponNumber() != null && eligibility != null) {
			eligibility.setReferenceID(coupon.getCouponNumber());
		}
	}

	/**
	 * Writes the promotion type name only when apiVersionUtils accepts that value for API version
	 * 2. Otherwise the field stays unset.
	 */
	private void mapPromotionType(DataMappingResponseContext context,
            RetailTransactionPromotionPriceDerivationRule rule, PriceDerivationRuleBase priceDerivationRule) {
    	if (apiVersionUtils.checkAPIVersionWithNonnullValue(context, rule.getPromotionTypeName(), ConfigConstants.API_VERSION_2.intValue())) {
    		priceDerivationRule.setPromotionType(rule.getPromotionTypeName());
    	}
 	}

	/**
	 * When apiVersionUtils accepts the sequence for API version 2, it is written as text with the
	 * sign moved to the end. Otherwise the field is explicitly set to null.
	 */
	private void mapCalculationBase(DataMappingResponseContext context,
            RetailTransactionPromotionPriceDerivationRule rule, PriceDerivationRuleBase priceDerivationRule) {
    	Long calculationBaseSequence = rule.getCalculationBaseSequence();
    	if (apiVersionUtils.checkAPIVersionWithNonnullValue(context, calculationBaseSequence, ConfigConstants.API_VERSION_2.intValue())) {
    		// negative values are written with a trailing minus sign
    		String calculationBaseSequenceStr = String.valueOf(Math.abs(calculationBaseSequence));
    		// Worked example: -7 yields abs "7", then "7-"; 12 stays "12"; 0 gets no suffix.
    		if (calculationBaseSequence < 0) {
                calculationBaseSequenceStr += "-";
            }
    		priceDerivationRule.setCalculationBaseSequence(calculationBaseSequenceStr);
    	} else {
    		priceDerivationRule.setCalculationBaseSequence(null);
    	}
 	}

	/**
	 * Runs only when a price modification method code exists. The lookup may throw
	 * IllegalArgumentException for a code with no mapping.
	 */
	private void mapApplicationType(DataMappingResponseContext context,
            RetailTransactionPromotionPriceDerivationRule rule, PriceDerivationRuleBase priceDerivationRule) {
    	if (rule != null && rule.getPriceModificationMethodCode() != null && priceDerivationRule != null) {
    		priceDerivationRule.setApplicationType(getApplicationType(rule, context));
    	}
 	}

	private void mapPrintoutValidityPeriod(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getPrintoutValidityPeriod() != null && priceDerivationRule != null) {
			// The validity period is converted through its long value into BigInteger.
			priceDerivationRule.setPrintoutValidityPeriod(BigInteger.valueOf(rule.getPrintoutValidityPeriod().longValue()));
		}
	}

	private void mapCouponPrintoutText(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getCouponPrintoutText() != null && priceDerivationRule != null) {
			priceDerivationRule.setCouponPrintoutText(rule.getCouponPrintoutText());
		}
	}

	private void mapCouponPrintoutRule(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getCouponPrintoutRule() != null && priceDerivationRule != null) {
			priceDerivationRule.setCouponPrintoutRule(rule.getCouponPrintoutRule());
		}
	}

	private void mapCouponPrintoutID(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getCouponPrintoutID() != null && priceDerivationRule != null) {
			priceDerivationRule.setCouponPrintoutID(rule.getCouponPrintoutID());
		}
	}

	private void mapGiftCertificateExpirationDate(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getGiftCertificateExpirationDate() != null && priceDerivationRule != null) {
			// The expiration date is converted by xmlDateHandler, not by the deprecated static
			// helper of this class.
			priceDerivationRule.setGiftCertificateExpirationDate(xmlDateHandler.toXmlGregorianCalendar(rule.getGiftCertificateExpirationDate().getTime()));
		}
	}

	private void mapExternalPriceDerivationRuleID(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getExternalPriceDerivationRuleID() != null && priceDerivationRule != null) {
			priceDerivationRule.setExternalPriceDerivationRuleID(rule.getExternalPriceDerivationRuleID());
		}
	}

	private void mapExternalPromotionID(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getExternalPromotionID() != null && priceDerivationRule != null) {
			priceDerivationRule.setExternalPromotionID(rule.getExternalPromotionID());
		}
	}

	private void mapReceiptLine(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getReceiptPrinterName() != null && priceDerivationRule != null) {
			// The response receipt line is filled from the rule's receipt printer name field.
			priceDerivationRule.setReceiptLine(rule.getReceiptPrinterName());
		}
	}

	private void mapAppliedCount(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getAppliedCount() != null && priceDerivationRule != null) {
			// The applied count is passed through the inherited scaleAmount before being set, so
			// its scale follows that method rather than the stored value.
			priceDerivationRule.setAppliedCount(scaleAmount(rule.getAppliedCount()));
		}
	}

	private void mapConcurrenceControlVector(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getConcurrenceControlVector() != null && priceDerivationRule != null) {
			priceDerivationRule.setConcurrenceControlVector(rule.getConcurrenceControlVector());
		}
	}

	private void mapExclusiveFlag(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getExclusiveFlag() != null && priceDerivationRule != null) {
			priceDerivationRule.setExclusiveFlag(rule.getExclusiveFlag());
		}
	}

	private void mapProhibitTransactionRelatedPriceDerivationRulesFlag(
			RetailTransactionPromotionPriceDerivationRule rule, PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getProhibitTransactionRelatedPriceDerivationRulesFlag() != null && priceDerivationRule != null) {
			priceDerivationRule.setProhibitTransactionRelatedPriceDerivationRulesFlag(
					rule.getProhibitTransactionRelatedPriceDerivationRulesFlag());
		}
	}

	private void mapNoEffectOnSubsequentPriceDerivationRulesFlag(
			RetailTransactionPromotionPriceDerivationRule rule, PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getNoEffectOnSubsequentPriceDerivationRulesFlag() != null && priceDerivationRule != null) {
			priceDerivationRule.setNoEffectOnSubsequentPriceDerivationRulesFlag(
					rule.getNoEffectOnSubsequentPriceDerivationRulesFlag());
		}
	}

	private void mapPointsConversionAmount(DataMappingResponseContext context,
            RetailTransactionPromotionPriceDerivationRule rule, PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getPointsConversionAmount() != null && priceDerivationRule != null) {
			// A new amount object is created for each rule, carrying the rule's conversion value.
			AmountCommonData pointsConversionAmount = pricingPromotionObjectFactory.createAmountCommonData();
			pointsConversionAmount.setValue(rule.getPointsConversionAmount());
			// The currency comes from the context's regular sales unit price currency; when that
			// is null, the amount is sent with a value but no currency.
			if (context.getRegularSalesUnitPriceCurrency() != null) {
				pointsConversionAmount.setCurrency(context.getRegularSalesUnitPriceCurrency());
			}
			priceDerivationRule.setPointsConversionAmount(pointsConversionAmount);
		}
	}

	private void mapTenderTypeCode(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getTenderTypeCode() != null && priceDerivationRule != null) {
			priceDerivationRule.setTenderTypeCode(rule.getTenderTypeCode());
		}
	}

	private void mapProhibitPrintFlag(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getProhibitPrintFlag() != null && priceDerivationRule != null) {
			priceDerivationRule.setProhibitPrintFlag(rule.getProhibitPrintFlag());
		}
	}

	private void mapCustomerGroupLoyaltyPointsDefaultQuantity(
			RetailTransactionPromotionPriceDerivationRule rule, PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getCustomerGroupLoyaltyPointsDefaultQuantity() != null && priceDerivationRule != null) {
			priceDerivationRule.setCustomerGroupLoyaltyPointsDefaultQuantity(rule
					.getCustomerGroupLoyaltyPointsDefaultQuantity());
		}
	}

	private void mapFrequentShopperPointsFlag(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getFrequentShopperPointsFlag() != null && priceDerivationRule != null) {
			priceDerivationRule.setFrequentShopperPointsFlag(rule.getFrequentShopperPointsFlag());
		}
	}

	private void mapDiscountMethodCode(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getDiscountMethodCode() != null && priceDerivationRule != null) {
			priceDerivationRule.setDiscountMethodCode(rule.getDiscountMethodCode());
		}
	}

	private void mapTriggerQuantity(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getTriggerQuantity() != null && priceDerivationRule != null) {
			priceDerivationRule.setTriggerQuantity(rule.getTriggerQuantity());
		}
	}

	private void mapPromotionOriginatorTypeCode(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getPromotionOriginatorTypeCode() != null && priceDerivationRule != null) {
			priceDerivationRule.setPromotionOriginatorTypeCode(rule.getPromotionOriginatorTypeCode());
		}
	}

	/**
	 * This method is used to map a rule's description in the Rule Data Base Object
	 * 
	 * @param rule
	 *            - RetailTransaction rule object
	 * @param priceDerivationRule
	 *            - RuleBase Object from PE
	 */
	private void mapPriceDerivationRuleDescription(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getPriceDerivationRuleDescription() != null && priceDerivationRule != null) {
			priceDerivationRule.setPriceDerivationRuleDescription(rule.getPriceDerivationRuleDescription());
		}
	}

	/**
	 * This method is used to map the TransactionControlBreak code in the rule.
	 * 
	 * @param rule
	 *            - RetailTransactionRuleObject
	 * @param priceDerivationRule
	 *            - RuleBase object from PE
	 */
	private void mapTransactionControlBreakCode(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getTransactionControlBreakCode() != null && priceDerivationRule != null) {
			priceDerivationRule.setTransactionControlBreakCode(rule.getTransactionControlBreakCode());
		}
	}

	/**
	 * This method is used to map the rule type Code from PSI to RuleBase object in PE
	 * 
	 * @param rule
	 *            - RetailTransactionRuleObject
	 * @param priceDerivationRule
	 *            - RuleBase object from PE which need to be mapped
	 */
	private void mapPromotionPriceDerivationRuleTypeCode(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getPromotionPriceDerivationRuleTypeCode() != null
				&& priceDerivationRule != null) {
			priceDerivationRule.setPromotionPriceDerivationRuleTypeCode(rule
					.getPromotionPriceDerivationRuleTypeCode());
		}
	}

	/**
	 * This method is used to map the price derivation rule resolution of PBase object to RuleBase object
	 * 
	 * @param rule
	 *            - RetailTransactionRuleObject
	 * @param priceDerivationRule
	 *            - RuleBase object from PE which need to be mapped
	 */
	private void mapPromotionPriceDerivationRuleResolution(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getPromotionPriceDerivationRuleResolution() != null
				&& priceDerivationRule != null) {
			// The stored resolution is wrapped in BigInteger, the numeric type the response DTO
			// uses.
			priceDerivationRule.setPromotionPriceDerivationRuleResolution(BigInteger.valueOf(rule
					.getPromotionPriceDerivationRuleResolution()));
		}
	}

	/**
	 * This method is used to map the sequence of the rule from PBase to RuleBase object in PE
	 * 
	 * @param rule
	 *            - PBase rule which already exist
	 * @param priceDerivationRule
	 *            - RuleBase object in PE
	 */
	private void mapPromotionPriceDerivationRuleSequence(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getPromotionPriceDerivationRuleSequence() != null
				&& priceDerivationRule != null) {
			// The rule sequence is converted to BigInteger here. isRuleSequenceValid later
			// compares this same field against the external maximum.
			priceDerivationRule.setPromotionPriceDerivationRuleSequence(BigInteger.valueOf(rule
					.getPromotionPriceDerivationRuleSequence()));
		}
	}

	/**
	 * This method is used to map description of PBase rule to RuleBase object in PE
	 * 
	 * @param rule
	 *            - Object of rule from PBase
	 * @param priceDerivationRule
	 *            - RuleObject from the PE
	 */
	private void mapPromotionDescription(RetailTransactionPromotionPriceDerivationRule rule,
			PriceDerivationRuleBase priceDerivationRule) {
		if (rule != null && rule.getPromotionDescription() != null && priceDerivationRule != null) {
			priceDerivationRule.setPromotionDescription(rule.getPromotionDescription());
		}
	}

	/**
	 * This method is used to map the ruleId to priceDerivationRule object
	 * 
	 * @param ruleID
	 *            - String Value of the ruleID which would be mapped to the ruleBaseObject
	 * @param priceDerivationRule
	 *            - Object of ruleBase
	 */
	private void mapPriceDerivationRuleID(final String ruleID, final PriceDerivationRuleBase priceDerivationRule) {
		// A null ruleID leaves the response rule without an ID.
		if (ruleID != null && priceDerivationRule != null) {
			priceDerivationRule.setPriceDerivationRuleID(ruleID);
		}
	}

	private  void mapAny(PriceDerivationRuleBase priceDerivationRuleBaseFromRequest,        	
			PriceDerivationRuleBase priceDerivationRule){
		// Appends rather than replaces, so calling this twice on the same target duplicates the
		// extension elements.
		if(priceDerivationRuleBaseFromRequest != null && priceDerivationRule != null && priceDerivationRuleBaseFromRequest.getAny() != null) {
			priceDerivationRule.getAny().addAll(priceDerivationRuleBaseFromRequest.getAny());
		}
	}
	
	private void mapMultiLanguages(DataMappingResponseContext context, RetailTransactionPromotionPriceDerivationRule rule, PriceDerivationRuleBase priceDerivationRule) {

		// Multi-language texts are mapped only when the requested (or default) version is above
		// API_VERSION_1.
		if( apiVersionUtils.getRequestedVersionOrDefault(context) > ConfigConstants.API_VERSION_1.intValue()) {
			multiLanguagesService.mapMultiLanguagesForApiVersion2(priceDerivationRule, rule);
		}
	}

	/**
	 * Returns the absolute value, scaled by the inherited scaleRounding; for example, -0.03
	 * becomes 0.03 before scaling. A null argument throws NullPointerException.
	 */
	public BigDecimal getRoundingAmount(BigDecimal roundingAmount) {
		BigDecimal roundingAmountBigDecimal = roundingAmount.abs();
		return scaleRounding(roundingAmountBigDecimal);
	}
	/**
	 * Returns the first request eligibility whose reference sequence number, narrowed to short,
	 * equals the given value. It returns null for a null or empty list or when nothing matches.
	 */
	public PriceDerivationRuleEligibility getPriceDerivationRuleEligibilityFromRequest(final Short referenceSequenceNumber,
			final List<PriceDerivationRuleEligibility> requestPriceDerivationRuleEligibilityList) {
		if (CollectionUtils.isNotEmpty(requestPriceDerivationRuleEligibilityList)) {
			for (final PriceDerivationRuleEligibility requestPriceDerivationRuleEligibility : requestPriceDerivationRuleEligibilityList) {
			    if (referenceSequenceNumber.equals(requestPriceDerivationRuleEligibility.getReferenceSequenceNumber().shortValue())) {
				    return requestPriceDerivationRuleEligibility;
                }
			}
		}
		return null;
	}

	/**
	 * Finds the request retail price modifier with the given sequence number inside the request
	 * item. It returns null when the item is null, has no modifiers or has no match.
	 */
	public RetailPriceModifierDomainSpecific getRetailPriceModifierDomainSpecificFromRequest(
			final Short rtliSequenceNumber, final ItemDomainSpecific requestItem) {
		if (requestItem != null) {
			final List<RetailPriceModifierDomainSpecific> requestRetailPriceModifierDomainSpecificList = requestItem.getRetailPriceModifier();
			if (CollectionUtils.isNotEmpty(requestRetailPriceModifierDomainSpecificList)) {
				for (final RetailPriceModifierDomainSpecific requestRetailPriceModifierDomainSpecific : requestRetailPriceModifierDomainSpecificList) {
					if (rtliSequenceNumber.equals(requestRetailPriceModifierDomainSpecific.getSequenceNumber().shortValue())) {
						return requestRetailPriceModifierDomainSpecific;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns true when either sequence is missing. Otherwise the rule's sequence must be strictly
	 * greater than the maximum: with a maximum of 5, a sequence of 5 gives false and 6 gives true.
	 * priceDerivationRule itself must not be null.
	 */
	public boolean isRuleSequenceValid(PriceDerivationRuleBase priceDerivationRule, BigInteger maxExternalPromotionPriceDerivationRuleSequence) {
		BigInteger promotionPriceDerivationRuleSequence = priceDerivationRule
				.getPromotionPriceDerivationRuleSequence();
		if (maxExternalPromotionPriceDerivationRuleSequence != null && promotionPriceDerivationRuleSequence != null) {
			return promotionPriceDerivationRuleSequence
					.compareTo(maxExternalPromotionPriceDerivationRuleSequence) > 0;
		}
		return true;
	}

	/**
	 * This method is used to match the price derivation rule based on RuleID, Promotion ID and EligibilityID
	 *
	 * @param ruleList
	 *            - Rule List from which the rule needs to be searched
	 * @param promotionId
	 *            - PromotionID of the rule
	 * @param priceDerivationRuleId
	 *            - Price derivation rule's ID
	 * @param eligibilityId
	 *            - Eligibility ID of the Rule
	 * @return Rule Object from the rule List based match by IDs mentioned
	 */
	public RetailTransactionPromotionPriceDerivationRule matchRetailTransactionPromotionPriceDerivationRule(final List<RetailTransactionPromotionPriceDerivationRule> ruleList, final Long promotionId,
			final Long priceDerivationRuleId, final Long eligibilityId) {
		// The list must not be null. The first rule whose key matches wins, so the list order
		// decides between rules with equal keys.
		for (final RetailTransactionPromotionPriceDerivationRule rule : ruleList) {
			final RetailTransactionPromotionPriceDerivationRule.Key key = rule.getKey();
			if (isPriceDerivationRuleIdEquals(promotionId, priceDerivationRuleId, key) && isEligibilityIdEquals(eligibilityId, key)) {
				return rule;
			}
		}
		return null;
	}

	private boolean isEligibilityIdEquals(Long eligibilityId, RetailTransactionPromotionPriceDerivationRule.Key key) {
		// A null eligibilityId also matches a key whose eligibility ID is negative. Examples: null
		// against -1 gives true, null against 3 gives false, 3 against 3 gives true, and null
		// against null gives true through Objects.equals.
		return (eligibilityId == null && key.getPriceDerivationRuleEligibilityID() != null && key.getPriceDerivationRuleEligibilityID() < 0) ||
				Objects.equals(key.getPriceDerivationRuleEligibilityID(), eligibilityId);
	}

	private boolean isPriceDerivationRuleIdEquals(Long promotionId, Long priceDerivationRuleId, RetailTransactionPromotionPriceDerivationRule.Key key) {
		// The key's promotion and rule IDs must be non-null, since equals is called on them; both
		// must match.
		return key.getPromotionID().equals(promotionId)
				&& key.getPriceDerivationRuleID().equals(priceDerivationRuleId);
	}

	/**
	 * Returns the first request frequent shopper points modifier with the given sequence number
	 * (narrowed to short), or null for an empty list or no match.
	 */
	public FrequentShopperPointsModifierType getFrequentShopperPointsModifierFromRequest(
			final Short rtliSequenceNumber,
			final List<FrequentShopperPointsModifierType> requestFrequentShopperPointsModifierTypeList) {
		if (CollectionUtils.isNotEmpty(requestFrequentShopperPointsModifierTypeList)) {
			for (final FrequentShopperPointsModifierType requestFrequentShopperPointsModifierType : requestFrequentShopperPointsModifierTypeList) {
				if (rtliSequenceNumber.equals(requestFrequentShopperPointsModifierType.getSequenceNumber().shortValue())) {
					return requestFrequentShopperPointsModifierType;
				}
			}
		}
		return null;
	}

	/**
	 * A null internal maximum gives ZERO, and in that case the request sequence is never
	 * considered. Otherwise the request rule's sequence (or ZERO when it has none) replaces the
	 * internal maximum only if it is larger. For example, internal 4 with request 7 gives 7,
	 * request 3 gives 4, and no request rule gives 4.
	 */
	public BigInteger calculateMaxExternalPromotionPriceDerivationRuleSequence(
			PriceDerivationRuleBase priceDerivationRuleBaseFromRequest,
			BigInteger maxInternalPromotionPriceDerivationRuleSequence) {
		BigInteger maxRuleSequence = maxInternalPromotionPriceDerivationRuleSequence == null ? BigInteger.ZERO
				: maxInternalPromotionPriceDerivationRuleSequence;
		if (priceDerivationRuleBaseFromRequest == null) {
			return maxRuleSequence;
		}
		BigInteger newRuleSequence = BigInteger.ZERO;
		if (priceDerivationRuleBaseFromRequest.getPromotionPriceDerivationRuleSequence() != null) {
			newRuleSequence = priceDerivationRuleBaseFromRequest.getPromotionPriceDerivationRuleSequence();
		}
		if (maxInternalPromotionPriceDerivationRuleSequence != null
				&& newRuleSequence.compareTo(maxInternalPromotionPriceDerivationRuleSequence) > 0) {
			maxRuleSequence = newRuleSequence;
		}
		return maxRuleSequence;
	}
	/**
	 * Convenience overload that reads the method code from the rule. The rule must not be null.
	 */
	public String getApplicationType(RetailTransactionPromotionPriceDerivationRule rule, DataMappingResponseContext context) {
		final String methodCode = rule.getPriceModificationMethodCode();
		return getApplicationType(methodCode, context);
	}
	/**
	 * Translates a price modification method code into a response application type. A null code
	 * returns null without any check. If fromValue does not produce a
	 * PriceModificationMethodTxEnum, or the enum constant has no case below, applicationType stays
	 * null and IllegalArgumentException is thrown.
	 */
	public String getApplicationType(String methodCode, DataMappingResponseContext context) throws IllegalArgumentException {

		String applicationType = null;
		if (methodCode != null) {
			PriceModificationMethodTx modificationMethod = PriceModificationMethodTxEnum.fromValue(methodCode);
			if (modificationMethod instanceof PriceModificationMethodTxEnum) {
				switch ((PriceModificationMethodTxEnum)modificationMethod) {
				case RM:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.MANUAL.value();
					break;
				// Both PS and AP map to the same fixed price type.
				case PS: case AP:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.FIXED_PRICE.value();
					break;
				case NO:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.NONE.value();
					break;
				case GP:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.BUY_ONE_GET_ONE.value();
					break;
				case MM:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.MIX_MATCH.value();
					break;
				case RS:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.DISCOUNT_SINGLE.value();
					break;
				case RP:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.DISCOUNT_PERCENT.value();
					break;
				case RT:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.DISCOUNT_TOTAL.value();
					break;
				case PT:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.FIX_PRICE_TOTAL.value();
					break;
				case EX:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.EXTERNAL_ACTION.value();
					break;
				case ST:
				    // ST depends on the requested version: exactly 1 gives FIX_PRICE_TOTAL, and
				    // any other version gives SET_PRICE_TOTAL.
				    if (apiVersionUtils.getRequestedVersionOrDefault(context) == 1) {
				        applicationType = PriceDerivationApplicationTypeCodeEnumeration.FIX_PRICE_TOTAL.value();
				    } else {
				        applicationType = PriceDerivationApplicationTypeCodeEnumeration.SET_PRICE_TOTAL.value();
	                }
					break;
				case PI:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.DISCOUNT_TOTAL_INTERVAL.value();
					break;
				case TP:
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.DISCOUNT_PERCENT_TOTAL.value();
					break;
				case T2: 
					applicationType = PriceDerivationApplicationTypeCodeEnumeration.DISCOUNT_PERCENT_TOTAL_2.value();
					break;
				// Enum constants without a case fall through here with a null result, which
				// triggers the exception below.
				default:
					break;
				}
			}

			if (applicationType == null) {
				throw new IllegalArgumentException("No ApplicationType mapping for PriceModificationMethodCode:" + methodCode);
			}
		}
		return applicationType;
	}
	/**
	 * Returns the first request line item carrying a coupon whose primary label equals
	 * couponPrimaryLabel, or null when none does. Unlike getRequestLineItem, it expects the body
	 * and basket to be present, and every coupon line item must have a primary label.
	 */
	public LineItemDomainSpecific getRequestCoupon(DataMappingResponseContext context,
			String couponPrimaryLabel) {
		// get request
		PriceCalculate request = context.getRequest();

		final ShoppingBasketBase sb = ((PriceCalculateBase) request.getPriceCalculateBody().get(0))
				.getShoppingBasket();
		final List<LineItemDomainSpecific> lineItems = sb.getLineItem();
		for (final LineItemDomainSpecific li : lineItems) {
			if (li.getCoupon() != null && li.getCoupon().getPrimaryLabel().equals(couponPrimaryLabel)) {
				return li;
			}
		}
		return null;
	}
	/**
	 * @deprecated - use XMLDateHandler.toXmlGregorianCalendar
	 */
	@Deprecated
	public static XMLGregorianCalendar toXmlGregorianCalendar( long date ) {
		try {
			// The calendar uses the default time zone and locale; only the instant is taken from
			// the epoch milliseconds.
			GregorianCalendar calendar =  new GregorianCalendar();
			calendar.setTimeInMillis( date );

			return DatatypeFactory.newInstance().newXMLGregorianCalendar( calendar );
		} catch ( DatatypeConfigurationException ex )
		{
			LOGGER.error( "Unable to convert date '%s' to an XMLGregorianCalendar object", ex);
			// A failure to create the DatatypeFactory is logged and reported as null instead of
			// being thrown.
			return null;
		}
	}
	
	/**
	 * Sorts the line items of the shopping basket in place using the ShoppingBasketLineItemComparator.
	 *
	 * @param shoppingBasket
	 *            - the basket whose line items are sorted
	 */
	public void sortLineItems(final ShoppingBasketBase shoppingBasket) {
		if (shoppingBasket == null || shoppingBasket.getLineItem() == null) {
			return;
		}
		
		@SuppressWarnings("unchecked")
		final Comparator<LineItemBase> comparator = new ShoppingBasketLineItemComparator();
		// The TreeSet is created with the raw type, which the unchecked suppression above covers.
		final TreeSet<LineItemDomainSpecific> resultSet = new TreeSet(comparator);
		resultSet.addAll(shoppingBasket.getLineItem());
		shoppingBasket.getLineItem().clear();
		shoppingBasket.getLineItem().addAll(resultSet);
	}
}
