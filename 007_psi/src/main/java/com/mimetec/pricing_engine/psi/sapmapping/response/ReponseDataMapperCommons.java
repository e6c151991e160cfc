/*
 * Shared helpers for turning transaction-side promotion price derivation rules into response DTOs,
 * and for finding the request objects that match each response element. Lookup methods scan the
 * request's first price calculate body, or lists taken from it, by sequence number, coupon label
 * or reference sequence number, and return null when nothing matches.
 * createPriceDerivationRuleBase is the central builder: it copies rule fields, extension content
 * from the matching request rule, coupon eligibilities and an external action into a new DTO from
 * the object factory. The requested API version, read through apiVersionUtils, decides which
 * fields and which application type codes appear. The fields are all final and set once in the
 * constructor, so the helpers keep no state between calls apart from what the collaborators hold.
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
import java.util.TreeSet;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Inherits scaleAmount and scaleRounding from AbstractDataMapping, which the rule builder and
 * getRoundingAmount use to normalise decimal values.
 */
public class ReponseDataMapperCommons  extends AbstractDataMapping {
	    
		/**
		 * Used only by the static calendar conversion to report a missing XML datatype factory.
		 */
		private static final Logger LOGGER = LoggerFactory.getLogger(ReponseDataMapperCommons.class);
		
		/**
		 * Creates every response DTO built here (rules, eligibilities, amounts), so response
		 * objects come from one factory.
		 */
		private final ObjectFactory pricingPromotionObjectFactory;
		
		/**
		 * Resolves the API version of the current request; version checks gate multi-language
		 * text, calculation base sequence, promotion type and the ST application type.
		 */
		private final ApiVersionUtils apiVersionUtils;
		
		/**
		 * Adds multi-language texts to a rule DTO, called only for requested versions above
		 * API_VERSION_1.
		 */
		private final DataResponseMultiLanguagesService multiLanguagesService;
		
		/**
		 * Builds the external action for each rule DTO from the transaction rule and any external
		 * action in the request.
		 */
		private final DataResponseExternalActionMapperService externalActionMapperService;
				
		/**
		 * Converts rule dates (the gift certificate expiration) to XMLGregorianCalendar for the
		 * response.
		 */
		private final XMLDateHandler xmlDateHandler;     
		
		
		/**
		 * All collaborators are injected here and never reassigned, so one instance can serve
		 * repeated mapping calls.
		 */
		public ReponseDataMapperCommons(ObjectFactory pricingPromotionObjectFactory, ApiVersionUtils apiVersionUtils, DataResponseMultiLanguagesService multiLanguagesService, DataResponseExternalActionMapperService externalActionMapperService, XMLDateHandler xmlDateHandler) {
			this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
			this.apiVersionUtils = apiVersionUtils;
			this.multiLanguagesService = multiLanguagesService;
			this.externalActionMapperService = externalActionMapperService;
			this.xmlDateHandler = xmlDateHandler;
		}
		
		/**
		 * Finds the request trigger whose manual trigger sequence number equals
		 * triggerSequenceNumber, taking the first match in list order. Request numbers are
		 * narrowed with shortValue before comparison, so only their low 16 bits count. A null or
		 * empty list gives null.
		 */
		public PromotionManualTriggerType getPromotionManualTriggerTypeFromRequest(
				Short triggerSequenceNumber,
				List<PromotionManualTriggerType> requestPromotionManualTriggerTypeList) {

			if(CollectionUtils.isNotEmpty(requestPromotionManualTriggerTypeList)) {
				for (PromotionManualTriggerType requestPromotionManualTriggerType : requestPromotionManualTriggerTypeList) {
					if (triggerSequenceNumber.equals(requestPromotionManualTriggerType.getManualTriggerSequenceNumber().shortValue())) {
						return requestPromotionManualTriggerType;		
					}
				}
			}
	
			return null;
		}
		
		/**
		 * Only the first price calculate body is examined; a missing body list or missing shopping
		 * basket gives null rather than an exception.
		 */
		public LineItemDomainSpecific getRequestLineItem(DataMappingResponseContext responseContext, Short seqNo) {
			if (responseContext.getRequest().getPriceCalculateBody() == null || ((PriceCalculateBase) responseContext.getRequest().getPriceCalculateBody().get(0)).getShoppingBasket() == null) {
				return null;
			}
			List<LineItemDomainSpecific> lineItems = ((PriceCalculateBase) responseContext.getRequest().getPriceCalculateBody().get(0)).getShoppingBasket().getLineItem();
			// Each line item is identified by the first entry of its sequence number list,
			// compared as int against seqNo; the first matching item wins.
			for (LineItemDomainSpecific lineItem : lineItems) {
				if (lineItem.getSequenceNumber().get(0).intValue() == seqNo.intValue()) {
					return lineItem;
				}
			}
			return null;
		}
		

		
		/**
		 * Builds a response rule from a transaction rule, returning null when rule is null. Each
		 * optional field is copied only when non-null, so absent values keep the factory defaults.
		 * Coupons from both the line item list and the transaction list become STORE_COUPON
		 * eligibilities. The external action is always set last. When either coupon list is
		 * non-empty, ruleID must parse as a long, because it is compared to coupon keys through
		 * Long.valueOf.
		 */
		public PriceDerivationRuleBase createPriceDerivationRuleBase(DataMappingResponseContext context, PriceDerivationRuleBase priceDerivationRuleBaseFromRequest,
				RetailTransactionPromotionPriceDerivationRule rule, String ruleID, Short modifierSequenceNumber, Long promotionID, Long eligibilityID, List<SaleReturnLineItemModifierCoupon> srliModifierCouponList, List<RetailTransactionModifierCoupon> transactionModifierCoupons) {
			if (rule == null) {
				return null;
			}
			PriceDerivationRuleBase priceDerivationRule = pricingPromotionObjectFactory.createPriceDerivationRuleBase();
			
			// Multi-language texts are mapped before the rest, and only when the requested version
			// is above API_VERSION_1.
			if(apiVersionUtils.getRequestedVersionOrDefault(context) > ConfigConstants.API_VERSION_1.intValue()) {
				multiLanguagesService.mapMultiLanguagesForApiVersion2(priceDerivationRule, rule);
			}

			// Extension elements of the request rule are carried over unchanged so that
			// request-side extensions are echoed in the response.
			if (priceDerivationRuleBaseFromRequest != null) {
				priceDerivationRule.getAny().addAll(priceDerivationRuleBaseFromRequest.getAny());
			}
			if (ruleID != null) {
				priceDerivationRule.setPriceDerivationRuleID(ruleID);
			}
			if (rule.getPromotionDescription() != null) {
				priceDerivationRule.setPromotionDescription(rule.getPromotionDescription());
			}
			if (rule.getPromotionPriceDerivationRuleSequence() != null) {
				// Sequence and resolution are held as Long on the transaction rule but as
				// BigInteger in the DTO.
				priceDerivationRule.setPromotionPriceDerivationRuleSequence(BigInteger.valueOf(rule.getPromotionPriceDerivationRuleSequence()));
			}
			if (rule.getPromotionPriceDerivationRuleResolution() != null) {
				priceDerivationRule.setPromotionPriceDerivationRuleResolution(BigInteger.valueOf(rule.getPromotionPriceDerivationRuleResolution()));
			}
			if (rule.getPromotionPriceDerivationRuleTypeCode() != null) {
				priceDerivationRule.setPromotionPriceDerivationRuleTypeCode(rule.getPromotionPriceDerivationRuleTypeCode());
			}
			if (rule.getTransactionControlBreakCode() != null) {
				priceDerivationRule.setTransactionControlBreakCode(rule.getTransactionControlBreakCode());
			}
			if (rule.getPriceDerivationRuleDescription() != null) {
				priceDerivationRule.setPriceDerivationRuleDescription(rule.getPriceDerivationRuleDescription());
			}
			if (rule.getPromotionOriginatorTypeCode() != null) {
				priceDerivationRule.setPromotionOriginatorTypeCode(rule.getPromotionOriginatorTypeCode());
			}
			if (rule.getTriggerQuantity() != null) {
				priceDerivationRule.setTriggerQuantity(rule.getTriggerQuantity());
			}
			if (rule.getDiscountMethodCode() != null) {
				priceDerivationRule.setDiscountMethodCode(rule.getDiscountMethodCode());
			}
			if (rule.getFrequentShopperPointsFlag() != null) {
				priceDerivationRule.setFrequentShopperPointsFlag(rule.getFrequentShopperPointsFlag());
			}
			if (rule.getCustomerGroupLoyaltyPointsDefaultQuantity() != null) {
				priceDerivationRule.setCustomerGroupLoyaltyPointsDefaultQuantity(rule.getCustomerGroupLoyaltyPointsDefaultQuantity());
			}
			if (rule.getProhibitPrintFlag() != null) {
				priceDerivationRule.setProhibitPrintFlag(rule.getProhibitPrintFlag());
			}
			if (rule.getTenderTypeCode() != null) {
				priceDerivationRule.setTenderTypeCode(rule.getTenderTypeCode());
			}
			// The points conversion amount gets the currency of the regular sales unit price from
			// the context; if the context has none, the amount is sent without a currency.
			if (rule.getPointsConversionAmount() != null) {
				AmountCommonData pointsConversionAmount = pricingPromotionObjectFactory.createAmountCommonData();
				pointsConversionAmount.setValue(rule.getPointsConversionAmount());
				if (context.getRegularSalesUnitPriceCurrency() != null) {
					pointsConversionAmount.setCurrency(context.getRegularSalesUnitPriceCurrency());
				}

				priceDerivationRule.setPointsConversionAmount(pointsConversionAmount);
			}
			if (rule.getNoEffectOnSubsequentPriceDerivationRulesFlag() != null) {
				priceDerivationRule.setNoEffectOnSubsequentPriceDerivationRulesFlag(rule.getNoEffectOnSubsequentPriceDerivationRulesFlag());
			}
			if (rule.getProhibitTransactionRelatedPriceDerivationRulesFlag() != null) {
				priceDerivationRule.setProhibitTransactionRelatedPriceDerivationRulesFlag(rule.getProhibitTransactionRelatedPriceDerivationRulesFlag());
			}
			if (rule.getExclusiveFlag() != null) {
				priceDerivationRule.setExclusiveFlag(rule.getExclusiveFlag());
			}
			if (rule.getConcurrenceControlVector() != null) {
				priceDerivationRule.setConcurrenceControlVector(rule.getConcurrenceControlVector());
			}
			if (rule.getAppliedCount() != null) {
				// The applied count passes through the inherited scaleAmount before it is written.
				priceDerivationRule.setAppliedCount(scaleAmount(rule.getAppliedCount()));
			}
			if (rule.getReceiptPrinterName() != null) {
				// The receipt printer name of the transaction rule fills the DTO's receipt line
				// field.
				priceDerivationRule.setReceiptLine(rule.getReceiptPrinterName());
			}
			if (rule.getExternalPromotionID() != null) {
				priceDerivationRule.setExternalPromotionID(rule.getExternalPromotionID());
			}
			if (rule.getExternalPriceDerivationRuleID() != null) {
				priceDerivationRule.setExternalPriceDerivationRuleID(rule.getExternalPriceDerivationRuleID());
			}
			if (rule.getGiftCertificateExpirationDate() != null) {
				// The expiration date is converted through its epoch milliseconds by
				// xmlDateHandler.
				priceDerivationRule.setGiftCertificateExpirationDate(xmlDateHandler.toXmlGregorianCalendar(rule.getGiftCertificateExpirationDate().getTime()));
			}

			if (rule.getCouponPrintoutID() != null) {
				priceDerivationRule.setCouponPrintoutID(rule.getCouponPrintoutID());
			}
			if (rule.getCouponPrintoutRule() != null) {
				priceDerivationRule.setCouponPrintoutRule(rule.getCouponPrintoutRule());
			}
			if (rule.getCouponPrintoutText() != null) {
				priceDerivationRule.setCouponPrintoutText((String) rule.getCouponPrintoutText());
			}
			if (rule.getPrintoutValidityPeriod() != null) {
				// The validity period is widened through longValue into a BigInteger.
				priceDerivationRule.setPrintoutValidityPeriod(BigInteger.valueOf(rule.getPrintoutValidityPeriod().longValue()));
			}

			if (rule.getPriceModificationMethodCode() != null) {
				// Application type is derived only when a modification method code exists; an
				// unmapped code makes getApplicationType throw, which aborts the whole rule build.
				priceDerivationRule.setApplicationType(getApplicationType(rule, context));
			}

			// Example of the formatting below: -3 becomes "3-", 7 becomes "7".
			Long calculationBaseSequence = rule.getCalculationBaseSequence();

			// When the version check fails, the calculation base sequence is cleared explicitly
			// instead of being left at its default.
			if (apiVersionUtils.checkAPIVersionWithNonnullValue(context, calculationBaseSequence, ConfigConstants.API_VERSION_2.intValue())) {
				// negative sequences are written as the absolute value with a trailing minus sign
				String calculationBaseSequenceStr = String.valueOf(Math.abs(calculationBaseSequence));
				if (calculationBaseSequence < 0) {
					calculationBaseSequenceStr = calculationBaseSequenceStr.concat("-");
				}
				priceDerivationRule.setCalculationBaseSequence(calculationBaseSequenceStr);
			} else {
				priceDerivationRule.setCalculationBaseSequence(null);
			}
			
			// Promotion type name is written only when the same API_VERSION_2 check passes for it.
			if(apiVersionUtils.checkAPIVersionWithNonnullValue(context, rule.getPromotionTypeName(), ConfigConstants.API_VERSION_2.intValue())) {
				priceDerivationRule.setPromotionType(rule.getPromotionTypeName());
			}

			// Line item coupons must match on all four key parts, modifier sequence number,
			// promotion, rule and eligibility, so each coupon is attached only to the rule of its
			// own line item modifier.
			if (srliModifierCouponList != null && !srliModifierCouponList.isEmpty()) {
				for (SaleReturnLineItemModifierCoupon coupon : srliModifierCouponList) {
					if (coupon.getKey().getModifierSequenceNumber().equals(modifierSequenceNumber) && coupon.getKey().getPromotionID().equals(promotionID) &&
							coupon.getKey().getPriceDerivationRuleID().equals(Long.valueOf(ruleID)) && coupon.getKey().getPriceDerivationRuleEligibilityID().equals(eligibilityID)) {
						PriceDerivationRuleEligibility eligibility = pricingPromotionObjectFactory.createPriceDerivationRuleEligibility();
						if (coupon.getCouponNumber() != null) {
							eligibility.setReferenceID(coupon.getCouponNumber());
						}
						if (coupon.getKey().getCouponSequenceNumber() != null) {
							// The coupon sequence number is narrowed to short before becoming the
							// eligibility's reference sequence number, the same width used for
							// matching request eligibilities.
							eligibility.setReferenceSequenceNumber(BigInteger.valueOf(coupon.getKey().getCouponSequenceNumber().shortValue()));
						}
						eligibility.setType(DerivationRuleEligibilityTypeEnumeration.STORE_COUPON.value());
						// Extension elements of the request eligibility with the same coupon
						// sequence number are copied onto the new eligibility.
						if (priceDerivationRuleBaseFromRequest != null) {
							PriceDerivationRuleEligibility priceDerivationRuleEligibilityFromRequest = this.getPriceDerivationRuleEligibilityFromRequest(
									coupon.getKey().getCouponSequenceNumber(), priceDerivationRuleBaseFromRequest.getEligibility());
							if (priceDerivationRuleEligibilityFromRequest != null) {
								eligibility.getAny().addAll(priceDerivationRuleEligibilityFromRequest.getAny());
							}
						}
						priceDerivationRule.getEligibility().add(eligibility);
					}
				}
			}

			// Transaction-level coupons are matched on promotion, rule and eligibility only, since
			// they do not belong to a modifier; they are appended after the line item coupon
			// eligibilities.
			if (!CollectionUtils.isEmpty(transactionModifierCoupons)) {
				for (RetailTransactionModifierCoupon coupon : transactionModifierCoupons) {
					if (coupon.getKey().getPromotionID().equals(promotionID) &&
							coupon.getKey().getPriceDerivationRuleID().equals(Long.valueOf(ruleID)) && coupon.getKey().getPriceDerivationRuleEligibilityID().equals(eligibilityID)) {
						PriceDerivationRuleEligibility eligibility = pricingPromotionObjectFactory.createPriceDerivationRuleEligibility();
						if (coupon.getCouponNumber() != null) {
							eligibility.setReferenceID(coupon.getCouponNumber());
						}
						if (coupon.getKey().getCouponSequenceNumber() != null) {
							eligibility.setReferenceSequenceNumber(BigInteger.valueOf(coupon.getKey().getCouponSequenceNumber().shortValue()));
						}
						eligibility.setType(DerivationRuleEligibilityTypeEnumeration.STORE_COUPON.value());
						if (priceDerivationRuleBaseFromRequest != null) {
							PriceDerivationRuleEligibility priceDerivationRuleEligibilityFromRequest = this.getPriceDerivationRuleEligibilityFromRequest(
									coupon.getKey().getCouponSequenceNumber(), priceDerivationRuleBaseFromRequest.getEligibility());
							if (priceDerivationRuleEligibilityFromRequest != null) {
								eligibility.getAny().addAll(priceDerivationRuleEligibilityFromRequest.getAny());
							}
						}
						priceDerivationRule.getEligibility().add(eligibility);
					}
				}
			}
				
			// A missing request rule gives a null request external action, leaving the mapper to
			// build the action from the transaction rule alone.
			ExternalActionType requestExternalActionType = priceDerivationRuleBaseFromRequest != null ? priceDerivationRuleBaseFromRequest.getExternalAction() : null;
			
			ExternalActionType externalActionType = externalActionMapperService.mapExternalAction(context, rule, requestExternalActionType);
			
			priceDerivationRule.setExternalAction(externalActionType);
				
			return priceDerivationRule;
		}
		
		/**
		 * Returns the magnitude of the rounding amount, scaled by the inherited scaleRounding; for
		 * example -0.02 and 0.02 both yield the scaled value of 0.02. A null argument throws
		 * NullPointerException.
		 */
		public BigDecimal getRoundingAmount(BigDecimal roundingAmount) {
			BigDecimal roundingAmountBigDecimal = roundingAmount.abs();
			return scaleRounding(roundingAmountBigDecimal);
		}
		
		/**
		 * Finds the first request eligibility whose reference sequence number, narrowed with
		 * shortValue, equals referenceSequenceNumber; null or empty lists give null. Used by the
		 * rule builder to pair coupon eligibilities with their request counterparts.
		 */
		public PriceDerivationRuleEligibility getPriceDerivationRuleEligibilityFromRequest(Short referenceSequenceNumber,
				List<PriceDerivationRuleEligibility> requestPriceDerivationRuleEligibilityList) {

			if(CollectionUtils.isNotEmpty(requestPriceDerivationRuleEligibilityList)) {
				for (PriceDerivationRuleEligibility requestPriceDerivationRuleEligibility : requestPriceDerivationRuleEligibilityList) {
					if (referenceSequenceNumber.equals(requestPriceDerivationRuleEligibility.getReferenceSequenceNumber().shortValue())) {
						return requestPriceDerivationRuleEligibility;		
					}
				}
			}
	
			return null;
		}
		
		/**
		 * A null request item or an item without retail price modifiers gives null; otherwise the
		 * first modifier whose sequence number, narrowed to short, equals rtliSequenceNumber is
		 * returned.
		 */
		public RetailPriceModifierDomainSpecific getRetailPriceModifierDomainSpecificFromRequest(
				Short rtliSequenceNumber, ItemDomainSpecific requestItem) {

			if(requestItem != null) {
				List<RetailPriceModifierDomainSpecific> requestRetailPriceModifierDomainSpecificList = requestItem.getRetailPriceModifier();
				if (CollectionUtils.isNotEmpty(requestRetailPriceModifierDomainSpecificList)) {
					for (RetailPriceModifierDomainSpecific requestRetailPriceModifierDomainSpecific : requestRetailPriceModifierDomainSpecificList) {
						if (rtliSequenceNumber.equals(requestRetailPriceModifierDomainSpecific.getSequenceNumber().shortValue())) {
							return requestRetailPriceModifierDomainSpecific;		
						}
					}
				}
			}
				
			return null;
		}
		
		/**
		 * A rule passes only if its sequence is strictly above the external maximum, for example
		 * maximum 5 accepts 6 but rejects 5. If either value is null the rule is accepted.
		 */
		public boolean isRuleSequenceValid(PriceDerivationRuleBase priceDerivationRule,
				BigInteger maxExternalPromotionPriceDerivationRuleSequence) {
			BigInteger promotionPriceDerivationRuleSequence = priceDerivationRule.getPromotionPriceDerivationRuleSequence();
			if (maxExternalPromotionPriceDerivationRuleSequence != null && promotionPriceDerivationRuleSequence != null) {
				return promotionPriceDerivationRuleSequence.compareTo(maxExternalPromotionPriceDerivationRuleSequence) > 0;
			}
			return true;
		}

		/**
		 * Returns the first rule whose key matches promotion, rule and eligibility IDs, or null.
		 * The list must not be null, since it is iterated directly.
		 */
		public RetailTransactionPromotionPriceDerivationRule matchRetailTransactionPromotionPriceDerivationRule(List<RetailTransactionPromotionPriceDerivationRule> ruleList, Long promotionId, Long priceDerivationRuleId, Long eligibilityId, Boolean externalSystemOriginatorFlag) {
			for(RetailTransactionPromotionPriceDerivationRule rule: ruleList) {
				RetailTransactionPromotionPriceDerivationRule.Key key = rule.getKey();
				if (key.getPromotionID().equals(promotionId) && key.getPriceDerivationRuleID().equals(priceDerivationRuleId)
						&& key.getPriceDerivationRuleEligibilityID().equals(eligibilityId)) {
					return rule;
				}
			}
			return null;
		}
		
		/**
		 * Finds the first frequent shopper points modifier whose sequence number, narrowed to
		 * short, equals rtliSequenceNumber; a null or empty list gives null.
		 */
		public FrequentShopperPointsModifierType getFrequentShopperPointsModifierFromRequest(
				Short rtliSequenceNumber,
				List<FrequentShopperPointsModifierType> requestFrequentShopperPointsModifierTypeList) {

			if(CollectionUtils.isNotEmpty(requestFrequentShopperPointsModifierTypeList)) {
				for (FrequentShopperPointsModifierType requestFrequentShopperPointsModifierType : requestFrequentShopperPointsModifierTypeList) {
					if (rtliSequenceNumber.equals(requestFrequentShopperPointsModifierType.getSequenceNumber().shortValue())) {
						return requestFrequentShopperPointsModifierType;		
					}
				}
			}
	
			return null;
		}
		
		/**
		 * With no internal maximum the result is always zero, whatever the request holds.
		 * Otherwise the request rule's sequence replaces the internal maximum only if strictly
		 * larger: internal 3 and request 5 give 5, internal 3 and request 2 give 3. A request rule
		 * without a sequence counts as zero, so the internal value is kept.
		 */
		public BigInteger calculateMaxExternalPromotionPriceDerivationRuleSequence(
				PriceDerivationRuleBase priceDerivationRuleBaseFromRequest,
				BigInteger maxInternalPromotionPriceDerivationRuleSequence) {

			BigInteger maxRuleSequence = maxInternalPromotionPriceDerivationRuleSequence == null ? BigInteger.ZERO : maxInternalPromotionPriceDerivationRuleSequence;
			if (priceDerivationRuleBaseFromRequest != null) {
				BigInteger newRuleSequence = BigInteger.ZERO;
				if(priceDerivationRuleBaseFromRequest.getPromotionPriceDerivationRuleSequence() != null) {
					newRuleSequence = priceDerivationRuleBaseFromRequest.getPromotionPriceDerivationRuleSequence();
				}
				if (maxInternalPromotionPriceDerivationRuleSequence != null && newRuleSequence.compareTo(maxInternalPromotionPriceDerivationRuleSequence) > 0) {
					maxRuleSequence = newRuleSequence;
				}
			}
			
			return maxRuleSequence;
		}
		
		/**
		 * Reads the rule's modification method code and delegates to the code-based overload, so
		 * both share one mapping.
		 */
		public String getApplicationType(RetailTransactionPromotionPriceDerivationRule rule, DataMappingResponseContext context) throws IllegalArgumentException {
			    String methodCode = rule.getPriceModificationMethodCode();
				return getApplicationType(methodCode, context);
		}
		
		/**
		 * A null code returns null without error. A non-null code that yields no mapping, whether
		 * fromValue returns a non-enum value or the enum constant has no case below, throws
		 * IllegalArgumentException naming the code.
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
						case PS:
							applicationType = PriceDerivationApplicationTypeCodeEnumeration.FIXED_PRICE.value();
							break;
						case GP:
							applicationType = PriceDerivationApplicationTypeCodeEnumeration.BUY_ONE_GET_ONE.value();
							break;
						case NO:
							applicationType = PriceDerivationApplicationTypeCodeEnumeration.NONE.value();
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
						// ST depends on the version: a requested version of 1 reports
						// FIX_PRICE_TOTAL, any other version reports SET_PRICE_TOTAL.
						case ST:
							if(apiVersionUtils.getRequestedVersionOrDefault(context) == 1)
								applicationType = PriceDerivationApplicationTypeCodeEnumeration.FIX_PRICE_TOTAL.value();
							else
								applicationType = PriceDerivationApplicationTypeCodeEnumeration.SET_PRICE_TOTAL.value();
						break;
						case TP:
							applicationType = PriceDerivationApplicationTypeCodeEnumeration.DISCOUNT_PERCENT_TOTAL.value();
							break;
						case T2:
							applicationType = PriceDerivationApplicationTypeCodeEnumeration.DISCOUNT_PERCENT_TOTAL_2.value();
							break;
						case EX:
							applicationType = PriceDerivationApplicationTypeCodeEnumeration.EXTERNAL_ACTION.value();
							break;
						case PI:
							applicationType = PriceDerivationApplicationTypeCodeEnumeration.DISCOUNT_TOTAL_INTERVAL.value();
							break;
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
		 * Returns the first line item carrying a coupon whose primary label equals
		 * couponPrimaryLabel exactly, or null. There are no null guards here, so the request must
		 * have a first body with a shopping basket.
		 */
		public LineItemDomainSpecific getRequestCoupon(DataMappingResponseContext context, String couponPrimaryLabel) {
			PriceCalculate request = context.getRequest();
			ShoppingBasketBase sb = ((PriceCalculateBase)request.getPriceCalculateBody().get(0)).getShoppingBasket();
			List<LineItemDomainSpecific> lineItems = sb.getLineItem();
			
			for (LineItemDomainSpecific li : lineItems) {
				if (li.getCoupon() != null && li.getCoupon().getPrimaryLabel().equals(couponPrimaryLabel)) {
					return li;
				}
			}
			return null;
		}
		
		/**
		 * Builds the calendar in the JVM's default time zone. If no DatatypeFactory can be
		 * created, the error is logged and null returned, so callers must accept a null date. The
		 * rule builder converts dates through xmlDateHandler rather than this static helper.
		 */
		@Deprecated
		public static XMLGregorianCalendar toXmlGregorianCalendar(long date) {
			try {
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.setTimeInMillis(date);
				return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
			} catch (DatatypeConfigurationException ex) {
				LOGGER.error("Unable to convert date '%s' to an XMLGregorianCalendar object", ex);
				return null;
			}
		}
		
		/**
		 * Sorts the line items of the shopping basket in place using the ShoppingBasketLineItemComparator.
		 */
		public void sortLineItems(ShoppingBasketBase shoppingBasket) {
			// A missing basket or line item list is left untouched.
			if (shoppingBasket == null || shoppingBasket.getLineItem() == null) {
				return;
			}
			
			Comparator<LineItemBase> comparator = new ShoppingBasketLineItemComparator();
			// Collecting into a TreeSet orders the items by the comparator; items the comparator
			// ranks equal keep only the first one added. Clearing and refilling the same list
			// keeps the basket's list instance, so other holders of that list see the new order.
			TreeSet<LineItemDomainSpecific> resultSet = new TreeSet<>(comparator);
			resultSet.addAll(shoppingBasket.getLineItem());
			shoppingBasket.getLineItem().clear();
			shoppingBasket.getLineItem().addAll(resultSet);
		}
		
		
		
}
