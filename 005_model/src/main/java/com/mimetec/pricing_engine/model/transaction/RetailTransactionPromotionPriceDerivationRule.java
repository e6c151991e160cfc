/*
 * Declares one price derivation rule of a promotion as recorded against a transaction. It carries
 * descriptions, type and method codes, flags, quantities, loyalty and coupon printout settings,
 * and external action data. The interface declares only bean-style accessors, so implementations
 * hold the state. Its Key ties the record to a transaction and to a promotion, rule and
 * eligibility. Its two external action lists link it to child records whose keys build on that
 * same key.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mimetec.pricing_engine.model.KeyDto;
import com.mimetec.pricing_engine.model.md.promotion.PromotionTextSO;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

/**
 * With Jackson, the JsonTypeInfo setting below writes the concrete class name into a "_class"
 * property and reads it back to choose the class. Deserializing to this interface type therefore
 * needs that property to pick an implementation.
 */
@SuppressWarnings("unused")
@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property = "_class"
)
public interface RetailTransactionPromotionPriceDerivationRule extends TxModelDto {
    Key getKey();

    /**
     * These texts are PromotionTextSO objects from the md.promotion package. They are not
     * transaction records with their own key, unlike the external action texts further down.
     */
    List<PromotionTextSO> getPromotionTexts();
    void setPromotionTexts(List<PromotionTextSO> promotionTextSOList);
    /**
     * This is a boxed Long, like the other numeric IDs here, so null means not set and unboxing it
     * in arithmetic throws NullPointerException.
     */
    Long getCalculationBaseSequence();
    void setCalculationBaseSequence(Long calculationBaseSequence);

    /**
     * BusinessUnitGroupID and TransactionID match Transaction.Key, and the other three fields pick
     * the promotion, rule and eligibility. These five fields reappear in the keys of the external
     * action text, line item modifier coupon and modifier reference types.
     */
    interface Key extends KeyDto<RetailTransactionPromotionPriceDerivationRule> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
        Long getPromotionID();
        void setPromotionID(Long promotionID);
        Long getPriceDerivationRuleID();
        void setPriceDerivationRuleID(Long priceDerivationRuleID);
        Long getPriceDerivationRuleEligibilityID();
        void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID);
    }

    String getPromotionDescription();
    void setPromotionDescription(String promotionDescription);
    String getReceiptPrinterName();
    void setReceiptPrinterName(String receiptPrinterName);
    /**
     * Sequence and resolution are boxed Long values too, so an unset value reads as null rather
     * than zero and comparisons on them must handle null.
     */
    Long getPromotionPriceDerivationRuleSequence();
    void setPromotionPriceDerivationRuleSequence(Long promotionPriceDerivationRuleSequence);
    Long getPromotionPriceDerivationRuleResolution();
    void setPromotionPriceDerivationRuleResolution(Long promotionPriceDerivationRuleResolution);
    String getPromotionPriceDerivationRuleTypeCode();
    void setPromotionPriceDerivationRuleTypeCode(String promotionPriceDerivationRuleTypeCode);
    String getTransactionControlBreakCode();
    void setTransactionControlBreakCode(String transactionControlBreakCode);
    String getPriceModificationMethodCode();
    void setPriceModificationMethodCode(String priceModificationMethodCode);
    String getPriceDerivationRuleDescription();
    void setPriceDerivationRuleDescription(String priceDerivationRuleDescription);
    String getPromotionOriginatorTypeCode();
    void setPromotionOriginatorTypeCode(String promotionOriginatorTypeCode);
    String getExternalPromotionID();
    void setExternalPromotionID(String externalPromotionID);
    String getExternalPriceDerivationRuleID();
    void setExternalPriceDerivationRuleID(String externalPriceDerivationRuleID);
    /**
     * Quantities and amounts use BigDecimal, so a trigger quantity such as 1.5 keeps its exact
     * value. Compare them with compareTo, because equals also checks scale: 1.0 and 1.00 are not
     * equal.
     */
    BigDecimal getTriggerQuantity();
    void setTriggerQuantity(BigDecimal triggerQuantity);
    Timestamp getGiftCertificateExpirationDate();
    void setGiftCertificateExpirationDate(Timestamp giftCertificateExpirationDate);
    String getDiscountMethodCode();
    void setDiscountMethodCode(String discountMethodCode);
    /**
     * Every flag in this interface is a Boolean with three states. Boolean.TRUE.equals(flag)
     * treats null as false, while unboxing a null flag throws.
     */
    Boolean getFrequentShopperPointsFlag();
    void setFrequentShopperPointsFlag(Boolean frequentShopperPointsFlag);
    BigDecimal getCustomerGroupLoyaltyPointsDefaultQuantity();
    void setCustomerGroupLoyaltyPointsDefaultQuantity(BigDecimal customerGroupLoyaltyPointsDefaultQuantity);
    Boolean getProhibitPrintFlag();
    void setProhibitPrintFlag(Boolean prohibitPrintFlag);
    String getTenderTypeCode();
    void setTenderTypeCode(String tenderTypeCode);
    String getPromotionTypeName();
    void setPromotionTypeName(String promotionTypeName);
    String getCalculationBase();
    void setCalculationBase(String calculationBase);
    BigDecimal getPointsConversionAmount();
    void setPointsConversionAmount(BigDecimal pointsConversionAmount);
    Boolean getNoEffectOnSubsequentPriceDerivationRulesFlag();
    void setNoEffectOnSubsequentPriceDerivationRulesFlag(Boolean noEffectOnSubsequentPriceDerivationRulesFlag);
    Boolean getProhibitTransactionRelatedPriceDerivationRulesFlag();
    void setProhibitTransactionRelatedPriceDerivationRulesFlag(Boolean prohibitTransactionRelatedPriceDerivationRulesFlag);
    String getCouponPrintoutID();
    void setCouponPrintoutID(String couponPrintoutID);
    String getCouponPrintoutRule();
    void setCouponPrintoutRule(String couponPrintoutRule);
    /**
     * This is typed as Object, so the printout text can be any value and callers must check its
     * type before casting.
     */
    Object getCouponPrintoutText();
    void setCouponPrintoutText(Object couponPrintoutText);
    Boolean getExclusiveFlag();
    void setExclusiveFlag(Boolean exclusiveFlag);
    Boolean getRequireUserInteractionFlag();
    void setRequireUserInteractionFlag(Boolean requireUserInteractionFlag);
    Boolean getConsiderPreviousPriceDerivationRulesFlag();
    void setConsiderPreviousPriceDerivationRulesFlag(Boolean considerPreviousPriceDerivationRulesFlag);
    String getConcurrenceControlVector();
    void setConcurrenceControlVector(String concurrenceControlVector);
    BigDecimal getAppliedCount();
    void setAppliedCount(BigDecimal appliedCount);
    BigDecimal getPrintoutValidityPeriod();
    void setPrintoutValidityPeriod(BigDecimal printoutValidityPeriod);
    String getExternalActionID();
    void setExternalActionID(String externalActionID);
    String getExternalActionDescription();
    void setExternalActionDescription(String externalActionDescription);
    /**
     * External action texts and parameters are child transaction records. Each text's key repeats
     * this rule's five key fields.
     */
    List<RetailTransactionPromotionExternalActionText> getExternalActionTextList();
    void setExternalActionTextList(List<RetailTransactionPromotionExternalActionText> externalActionTextList);
    List<RetailTransactionPromotionExternalActionParameter> getExternalActionParameterList();
    void setExternalActionParameterList(List<RetailTransactionPromotionExternalActionParameter> externalActionParameterList);
    /**
     * Only setters are declared for the additional price type code and the external offer ID. Code
     * holding this interface can write these two values but not read them back through it.
     */
    void setAdditionalPriceTypeCode(AdditionalPriceTypeCode additionalPriceTypeCode);
    void setExternalOfferID(String externalOfferID);
}
