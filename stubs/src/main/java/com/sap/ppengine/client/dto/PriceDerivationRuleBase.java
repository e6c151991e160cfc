/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public class PriceDerivationRuleBase {

    private String priceDerivationRuleID;
    private String externalPriceDerivationRuleID;
    private String externalPromotionID;
    private String promotionType;
    private String promotionDescription;
    private String priceDerivationRuleDescription;
    private BigInteger promotionPriceDerivationRuleSequence;
    private BigInteger promotionPriceDerivationRuleResolution;
    private String promotionPriceDerivationRuleTypeCode;
    private String promotionOriginatorTypeCode;
    private String transactionControlBreakCode;
    private String applicationType;
    private String discountMethodCode;
    private String calculationBaseSequence;
    private BigDecimal triggerQuantity;
    private BigDecimal appliedCount;
    private String concurrenceControlVector;
    private String tenderTypeCode;
    private AmountCommonData pointsConversionAmount;
    private BigDecimal customerGroupLoyaltyPointsDefaultQuantity;
    private String receiptLine;
    private String couponPrintoutID;
    private String couponPrintoutRule;
    private BigInteger printoutValidityPeriod;
    private XMLGregorianCalendar giftCertificateExpirationDate;
    private ExternalActionType externalAction;
    private Boolean exclusiveFlag;
    private Boolean frequentShopperPointsFlag;
    private Boolean prohibitPrintFlag;
    private Boolean noEffectOnSubsequentPriceDerivationRulesFlag;
    private Boolean prohibitTransactionRelatedPriceDerivationRulesFlag;
    private List<PriceDerivationRuleEligibility> eligibility;
    private List<DescriptionCommonData> receiptLineMultiLanguage;
    private List<DescriptionCommonData> customerDisplayText;
    private List<DescriptionCommonData> operatorDisplayText;
    private List<DescriptionCommonData> promotionDescriptionMultiLanguage;
    private List<Object> any;

    public String getPriceDerivationRuleID() {
        return priceDerivationRuleID;
    }

    public void setPriceDerivationRuleID(String priceDerivationRuleID) {
        this.priceDerivationRuleID = priceDerivationRuleID;
    }

    public String getExternalPriceDerivationRuleID() {
        return externalPriceDerivationRuleID;
    }

    public void setExternalPriceDerivationRuleID(String externalPriceDerivationRuleID) {
        this.externalPriceDerivationRuleID = externalPriceDerivationRuleID;
    }

    public String getExternalPromotionID() {
        return externalPromotionID;
    }

    public void setExternalPromotionID(String externalPromotionID) {
        this.externalPromotionID = externalPromotionID;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public String getPriceDerivationRuleDescription() {
        return priceDerivationRuleDescription;
    }

    public void setPriceDerivationRuleDescription(String priceDerivationRuleDescription) {
        this.priceDerivationRuleDescription = priceDerivationRuleDescription;
    }

    public BigInteger getPromotionPriceDerivationRuleSequence() {
        return promotionPriceDerivationRuleSequence;
    }

    public void setPromotionPriceDerivationRuleSequence(BigInteger promotionPriceDerivationRuleSequence) {
        this.promotionPriceDerivationRuleSequence = promotionPriceDerivationRuleSequence;
    }

    public BigInteger getPromotionPriceDerivationRuleResolution() {
        return promotionPriceDerivationRuleResolution;
    }

    public void setPromotionPriceDerivationRuleResolution(BigInteger promotionPriceDerivationRuleResolution) {
        this.promotionPriceDerivationRuleResolution = promotionPriceDerivationRuleResolution;
    }

    public String getPromotionPriceDerivationRuleTypeCode() {
        return promotionPriceDerivationRuleTypeCode;
    }

    public void setPromotionPriceDerivationRuleTypeCode(String promotionPriceDerivationRuleTypeCode) {
        this.promotionPriceDerivationRuleTypeCode = promotionPriceDerivationRuleTypeCode;
    }

    public String getPromotionOriginatorTypeCode() {
        return promotionOriginatorTypeCode;
    }

    public void setPromotionOriginatorTypeCode(String promotionOriginatorTypeCode) {
        this.promotionOriginatorTypeCode = promotionOriginatorTypeCode;
    }

    public String getTransactionControlBreakCode() {
        return transactionControlBreakCode;
    }

    public void setTransactionControlBreakCode(String transactionControlBreakCode) {
        this.transactionControlBreakCode = transactionControlBreakCode;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getDiscountMethodCode() {
        return discountMethodCode;
    }

    public void setDiscountMethodCode(String discountMethodCode) {
        this.discountMethodCode = discountMethodCode;
    }

    public String getCalculationBaseSequence() {
        return calculationBaseSequence;
    }

    public void setCalculationBaseSequence(String calculationBaseSequence) {
        this.calculationBaseSequence = calculationBaseSequence;
    }

    public BigDecimal getTriggerQuantity() {
        return triggerQuantity;
    }

    public void setTriggerQuantity(BigDecimal triggerQuantity) {
        this.triggerQuantity = triggerQuantity;
    }

    public BigDecimal getAppliedCount() {
        return appliedCount;
    }

    public void setAppliedCount(BigDecimal appliedCount) {
        this.appliedCount = appliedCount;
    }

    public String getConcurrenceControlVector() {
        return concurrenceControlVector;
    }

    public void setConcurrenceControlVector(String concurrenceControlVector) {
        this.concurrenceControlVector = concurrenceControlVector;
    }

    public String getTenderTypeCode() {
        return tenderTypeCode;
    }

    public void setTenderTypeCode(String tenderTypeCode) {
        this.tenderTypeCode = tenderTypeCode;
    }

    public AmountCommonData getPointsConversionAmount() {
        return pointsConversionAmount;
    }

    public void setPointsConversionAmount(AmountCommonData pointsConversionAmount) {
        this.pointsConversionAmount = pointsConversionAmount;
    }

    public BigDecimal getCustomerGroupLoyaltyPointsDefaultQuantity() {
        return customerGroupLoyaltyPointsDefaultQuantity;
    }

    public void setCustomerGroupLoyaltyPointsDefaultQuantity(BigDecimal customerGroupLoyaltyPointsDefaultQuantity) {
        this.customerGroupLoyaltyPointsDefaultQuantity = customerGroupLoyaltyPointsDefaultQuantity;
    }

    public String getReceiptLine() {
        return receiptLine;
    }

    public void setReceiptLine(String receiptLine) {
        this.receiptLine = receiptLine;
    }

    public String getCouponPrintoutID() {
        return couponPrintoutID;
    }

    public void setCouponPrintoutID(String couponPrintoutID) {
        this.couponPrintoutID = couponPrintoutID;
    }

    public String getCouponPrintoutRule() {
        return couponPrintoutRule;
    }

    public void setCouponPrintoutRule(String couponPrintoutRule) {
        this.couponPrintoutRule = couponPrintoutRule;
    }

    public BigInteger getPrintoutValidityPeriod() {
        return printoutValidityPeriod;
    }

    public void setPrintoutValidityPeriod(BigInteger printoutValidityPeriod) {
        this.printoutValidityPeriod = printoutValidityPeriod;
    }

    public XMLGregorianCalendar getGiftCertificateExpirationDate() {
        return giftCertificateExpirationDate;
    }

    public void setGiftCertificateExpirationDate(XMLGregorianCalendar giftCertificateExpirationDate) {
        this.giftCertificateExpirationDate = giftCertificateExpirationDate;
    }

    public ExternalActionType getExternalAction() {
        return externalAction;
    }

    public void setExternalAction(ExternalActionType externalAction) {
        this.externalAction = externalAction;
    }

    public Boolean isExclusiveFlag() {
        return exclusiveFlag;
    }

    public void setExclusiveFlag(Boolean exclusiveFlag) {
        this.exclusiveFlag = exclusiveFlag;
    }

    public Boolean isFrequentShopperPointsFlag() {
        return frequentShopperPointsFlag;
    }

    public void setFrequentShopperPointsFlag(Boolean frequentShopperPointsFlag) {
        this.frequentShopperPointsFlag = frequentShopperPointsFlag;
    }

    public Boolean isProhibitPrintFlag() {
        return prohibitPrintFlag;
    }

    public void setProhibitPrintFlag(Boolean prohibitPrintFlag) {
        this.prohibitPrintFlag = prohibitPrintFlag;
    }

    public Boolean isNoEffectOnSubsequentPriceDerivationRulesFlag() {
        return noEffectOnSubsequentPriceDerivationRulesFlag;
    }

    public void setNoEffectOnSubsequentPriceDerivationRulesFlag(Boolean noEffectOnSubsequentPriceDerivationRulesFlag) {
        this.noEffectOnSubsequentPriceDerivationRulesFlag = noEffectOnSubsequentPriceDerivationRulesFlag;
    }

    public Boolean isProhibitTransactionRelatedPriceDerivationRulesFlag() {
        return prohibitTransactionRelatedPriceDerivationRulesFlag;
    }

    public void setProhibitTransactionRelatedPriceDerivationRulesFlag(Boolean prohibitTransactionRelatedPriceDerivationRulesFlag) {
        this.prohibitTransactionRelatedPriceDerivationRulesFlag = prohibitTransactionRelatedPriceDerivationRulesFlag;
    }

    /** Returns the live list; it is created on first access. */
    public List<PriceDerivationRuleEligibility> getEligibility() {
        if (eligibility == null) {
            eligibility = new ArrayList<>();
        }
        return eligibility;
    }

    /** Returns the live list; it is created on first access. */
    public List<DescriptionCommonData> getReceiptLineMultiLanguage() {
        if (receiptLineMultiLanguage == null) {
            receiptLineMultiLanguage = new ArrayList<>();
        }
        return receiptLineMultiLanguage;
    }

    /** Returns the live list; it is created on first access. */
    public List<DescriptionCommonData> getCustomerDisplayText() {
        if (customerDisplayText == null) {
            customerDisplayText = new ArrayList<>();
        }
        return customerDisplayText;
    }

    /** Returns the live list; it is created on first access. */
    public List<DescriptionCommonData> getOperatorDisplayText() {
        if (operatorDisplayText == null) {
            operatorDisplayText = new ArrayList<>();
        }
        return operatorDisplayText;
    }

    /** Returns the live list; it is created on first access. */
    public List<DescriptionCommonData> getPromotionDescriptionMultiLanguage() {
        if (promotionDescriptionMultiLanguage == null) {
            promotionDescriptionMultiLanguage = new ArrayList<>();
        }
        return promotionDescriptionMultiLanguage;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }

    private String couponPrintoutText;

    public String getCouponPrintoutText() {
        return couponPrintoutText;
    }

    /**
     * Takes an {@code Object} because 007 ResponseDataMapperCommons passes the model's untyped coupon printout
     * text, while 007 DataMappingRequestPriceDerivationRuleBase reads it back as a {@code String}; the values
     * the engine puts there are strings.
     */
    public void setCouponPrintoutText(Object couponPrintoutText) {
        this.couponPrintoutText = (String) couponPrintoutText;
    }
}
