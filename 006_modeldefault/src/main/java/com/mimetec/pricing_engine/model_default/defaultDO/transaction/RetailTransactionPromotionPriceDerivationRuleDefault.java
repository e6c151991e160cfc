/*
 * Holds one price derivation rule applied within a retail transaction's promotion as a mutable
 * data object whose identity is a nested five-part composite key, with every other value kept as a
 * plain attribute behind a getter and setter. equals and hashCode look only at that key, so two
 * instances with the same five IDs count as the same rule even if all their other attributes
 * differ. The five-argument constructor is the only way the outer class sets a key; the
 * no-argument constructor leaves it null for good. toString prints the key and most attributes,
 * sending the loosely typed coupon printout text through a helper that can render byte arrays.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.md.promotion.PromotionTextSO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

public class RetailTransactionPromotionPriceDerivationRuleDefault extends TxModelDtoBase implements RetailTransactionPromotionPriceDerivationRule {
    /**
     * Sole input to equals and hashCode; stays null when the no-argument constructor is used,
     * because the outer class has no setter for it.
     */
    private RetailTransactionPromotionPriceDerivationRuleDefaultKey key;
    private String promotionDescription;
    private String receiptPrinterName;
    private Long promotionPriceDerivationRuleSequence;
    /**
     * Typed as Object so it can hold either a byte array or some other value; anything that prints
     * it should go through getCounponPrintoutTextAsText rather than calling toString directly.
     */
    private Object couponPrintoutText;
    private Long promotionPriceDerivationRuleResolution;
    private String promotionPriceDerivationRuleTypeCode;
    private String transactionControlBreakCode;
    private String priceModificationMethodCode;
    private String priceDerivationRuleDescription;
    private String promotionOriginatorTypeCode;
    private String externalPromotionID;
    private String externalPriceDerivationRuleID;
    private BigDecimal triggerQuantity;
    private Timestamp giftCertificateExpirationDate;
    private String discountMethodCode;
    private Boolean frequentShopperPointsFlag;
    private BigDecimal customerGroupLoyaltyPointsDefaultQuantity;
    private Boolean prohibitPrintFlag;
    private String tenderTypeCode;
    private String promotionTypeName;
    private String calculationBase;
    private BigDecimal pointsConversionAmount;
    /**
     * These five Boolean flags start as false instead of null, unlike frequentShopperPointsFlag
     * and prohibitPrintFlag, which start null; their setters still accept null, so a reader can
     * only rely on a non-null value until a setter has been called.
     */
    private Boolean noEffectOnSubsequentPriceDerivationRulesFlag = false;
    private Boolean prohibitTransactionRelatedPriceDerivationRulesFlag = false;
    private String couponPrintoutID;
    private String couponPrintoutRule;
    private Boolean exclusiveFlag = false;
    private Boolean requireUserInteractionFlag = false;
    private Boolean considerPreviousPriceDerivationRulesFlag = false;
    private String concurrenceControlVector;
    private BigDecimal appliedCount;
    private BigDecimal printoutValidityPeriod;
    private String externalActionID;
    private String externalActionDescription;
    /**
     * Both lists are kept by reference exactly as passed in, so later changes the caller makes to
     * its list show up here, and a null list stays null.
     */
    private List<RetailTransactionPromotionExternalActionText> externalActionTextList;
    private List<RetailTransactionPromotionExternalActionParameter> externalActionParameterList;

    /**
     * Exposed through getPromotionTexts and setPromotionTexts, whose names differ from this
     * field's name.
     */
    private List<PromotionTextSO> promotionMultiLanguageTexts;

    /**
     * This field and the two below it are not part of the toString output.
     */
    private Long calculationBaseSequence;

    private AdditionalPriceTypeCode additionalPriceTypeCode;

    private String externalOfferID;

    /**
     * Leaves key null permanently, so every instance built this way equals every other such
     * instance and hashes to 0, whatever its attributes.
     */
    public RetailTransactionPromotionPriceDerivationRuleDefault() {

    }

    /**
     * Wraps the five IDs into a new key; any of them may be null, and a null component matches
     * only another null in key equality.
     */
    public RetailTransactionPromotionPriceDerivationRuleDefault(Long businessUnitGroupID, String transactionID, Long
            promotionID,
            Long priceDerivationRuleID, Long priceDerivationRuleEligibilityID) {
        key = new RetailTransactionPromotionPriceDerivationRuleDefaultKey(businessUnitGroupID, transactionID, promotionID,
                priceDerivationRuleID, priceDerivationRuleEligibilityID);
    }

    /**
     * Returns the stored key object itself rather than a copy, so any change made through the
     * key's setters changes this rule's equality and hash code too.
     */
    @Override
    public Key getKey() {
        return key;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals an instance
     * of this class even when the keys match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RetailTransactionPromotionPriceDerivationRuleDefault that = (RetailTransactionPromotionPriceDerivationRuleDefault) o;

        // Null-safe key comparison: with a non-null key the result is key.equals(that.key); with a
        // null key the result is true only when that.key is also null.
        return !(key != null ? !key.equals(that.key) : that.key != null);

    }

    /**
     * Built from the key alone, so it agrees with equals: equal keys give equal hashes, and a null
     * key gives 0.
     */
    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Composite identity of a rule record; two keys are equal only when all five components match
     * pairwise, and a null component matches only another null.
     */
    static class RetailTransactionPromotionPriceDerivationRuleDefaultKey implements Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private Long promotionID;
        private Long priceDerivationRuleID;
        private Long priceDerivationRuleEligibilityID;

        /**
         * Leaves all five components null; two keys made this way are equal and hash to 0 until
         * their setters are used.
         */
        public RetailTransactionPromotionPriceDerivationRuleDefaultKey() {

        }

        /**
         * Package-private, so code outside this package builds keys only through the outer class's
         * five-argument constructor or the public no-argument constructor and setters.
         */
        RetailTransactionPromotionPriceDerivationRuleDefaultKey(Long businessUnitGroupID, String transactionID, Long
                promotionID,
                                                                Long priceDerivationRuleID, Long priceDerivationRuleEligibilityID) {
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.promotionID = promotionID;
            this.priceDerivationRuleID = priceDerivationRuleID;
            this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
        }

        public Long getBusinessUnitGroupID() {
            return businessUnitGroupID;
        }

        /**
         * Every key setter changes equals and hashCode, so changing a key, or the key of a rule,
         * while it sits in a hash-based set or map leaves the entry stored under its old hash.
         */
        public void setBusinessUnitGroupID(Long businessUnitGroupID) {
            this.businessUnitGroupID = businessUnitGroupID;
        }

        public String getTransactionID() {
            return transactionID;
        }

        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }

        public Long getPromotionID() {
            return promotionID;
        }

        public void setPromotionID(Long promotionID) {
            this.promotionID = promotionID;
        }

        public Long getPriceDerivationRuleID() {
            return priceDerivationRuleID;
        }

        public void setPriceDerivationRuleID(Long priceDerivationRuleID) {
            this.priceDerivationRuleID = priceDerivationRuleID;
        }

        public Long getPriceDerivationRuleEligibilityID() {
            return priceDerivationRuleEligibilityID;
        }

        public void setPriceDerivationRuleEligibilityID(Long priceDerivationRuleEligibilityID) {
            this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
        }

        /**
         * Compares the components in declaration order and returns false at the first mismatch;
         * Long and String equals compare values, so distinct objects holding the same value still
         * match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RetailTransactionPromotionPriceDerivationRuleDefaultKey that = (RetailTransactionPromotionPriceDerivationRuleDefaultKey) o;

            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
                return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
                return false;
            if (promotionID != null ? !promotionID.equals(that.promotionID) : that.promotionID != null) return false;
            if (priceDerivationRuleID != null ? !priceDerivationRuleID.equals(that.priceDerivationRuleID) : that.priceDerivationRuleID != null)
                return false;
            // Last component uses the same null-safe pattern as the outer equals: equals when
            // non-null, otherwise true only if the other side is null too.
            return !(priceDerivationRuleEligibilityID != null ? !priceDerivationRuleEligibilityID.equals(that.priceDerivationRuleEligibilityID) : that.priceDerivationRuleEligibilityID != null);

        }

        /**
         * Folds the five component hashes with multiplier 31, using 0 for null; with
         * businessUnitGroupID 1 and the rest null, the steps give 1, 31, 961, 29791 and finally
         * 923521, and int overflow on larger values simply wraps.
         */
        @Override
        public int hashCode() {
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (promotionID != null ? promotionID.hashCode() : 0);
            result = 31 * result + (priceDerivationRuleID != null ? priceDerivationRuleID.hashCode() : 0);
            result = 31 * result + (priceDerivationRuleEligibilityID != null ? priceDerivationRuleEligibilityID.hashCode() : 0);
            return result;
        }

        /**
         * Printed as the key part of the outer toString, listing each component by name, with null
         * components shown as null.
         */
        @Override
        public String toString() {
            return "RetailTransactionPromotionPriceDerivationRuleDefaultKey [" +
                    "businessUnitGroupID=" + businessUnitGroupID +
                    ", transactionID=" + transactionID +
                    ", promotionID=" + promotionID +
                    ", priceDerivationRuleID=" + priceDerivationRuleID +
                    ", priceDerivationRuleEligibilityID=" + priceDerivationRuleEligibilityID +
                    "]";
        }
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public String getReceiptPrinterName() {
        return receiptPrinterName;
    }

    public void setReceiptPrinterName(String receiptPrinterName) {
        this.receiptPrinterName = receiptPrinterName;
    }

    public Long getPromotionPriceDerivationRuleSequence() {
        return promotionPriceDerivationRuleSequence;
    }

    public void setPromotionPriceDerivationRuleSequence(Long promotionPriceDerivationRuleSequence) {
        this.promotionPriceDerivationRuleSequence = promotionPriceDerivationRuleSequence;
    }

    public Long getPromotionPriceDerivationRuleResolution() {
        return promotionPriceDerivationRuleResolution;
    }

    public void setPromotionPriceDerivationRuleResolution(Long promotionPriceDerivationRuleResolution) {
        this.promotionPriceDerivationRuleResolution = promotionPriceDerivationRuleResolution;
    }

    public String getPromotionPriceDerivationRuleTypeCode() {
        return promotionPriceDerivationRuleTypeCode;
    }

    public void setPromotionPriceDerivationRuleTypeCode(String promotionPriceDerivationRuleTypeCode) {
        this.promotionPriceDerivationRuleTypeCode = promotionPriceDerivationRuleTypeCode;
    }

    public String getTransactionControlBreakCode() {
        return transactionControlBreakCode;
    }

    public void setTransactionControlBreakCode(String transactionControlBreakCode) {
        this.transactionControlBreakCode = transactionControlBreakCode;
    }

    public String getPriceModificationMethodCode() {
        return priceModificationMethodCode;
    }

    public void setPriceModificationMethodCode(String priceModificationMethodCode) {
        this.priceModificationMethodCode = priceModificationMethodCode;
    }

    public String getPriceDerivationRuleDescription() {
        return priceDerivationRuleDescription;
    }

    public void setPriceDerivationRuleDescription(String priceDerivationRuleDescription) {
        this.priceDerivationRuleDescription = priceDerivationRuleDescription;
    }

    public String getPromotionOriginatorTypeCode() {
        return promotionOriginatorTypeCode;
    }

    public void setPromotionOriginatorTypeCode(String promotionOriginatorTypeCode) {
        this.promotionOriginatorTypeCode = promotionOriginatorTypeCode;
    }

    public String getExternalPromotionID() {
        return externalPromotionID;
    }

    public void setExternalPromotionID(String externalPromotionID) {
        this.externalPromotionID = externalPromotionID;
    }

    public String getExternalPriceDerivationRuleID() {
        return externalPriceDerivationRuleID;
    }

    public void setExternalPriceDerivationRuleID(String externalPriceDerivationRuleID) {
        this.externalPriceDerivationRuleID = externalPriceDerivationRuleID;
    }

    public BigDecimal getTriggerQuantity() {
        return triggerQuantity;
    }

    @Override
    public void setTriggerQuantity(BigDecimal triggerQuantity) {
        this.triggerQuantity = triggerQuantity;
    }

    public Timestamp getGiftCertificateExpirationDate() {
        return giftCertificateExpirationDate;
    }

    public void setGiftCertificateExpirationDate(Timestamp giftCertificateExpirationDate) {
        this.giftCertificateExpirationDate = giftCertificateExpirationDate;
    }

    public String getDiscountMethodCode() {
        return discountMethodCode;
    }

    public void setDiscountMethodCode(String discountMethodCode) {
        this.discountMethodCode = discountMethodCode;
    }

    /**
     * May return null, because this flag has no default and its setter accepts null.
     */
    public Boolean getFrequentShopperPointsFlag() {
        return frequentShopperPointsFlag;
    }

    @Override
    public void setFrequentShopperPointsFlag(Boolean frequentShopperPointsFlag) {
        this.frequentShopperPointsFlag = frequentShopperPointsFlag;
    }

    public BigDecimal getCustomerGroupLoyaltyPointsDefaultQuantity() {
        return customerGroupLoyaltyPointsDefaultQuantity;
    }

    @Override
    public void setCustomerGroupLoyaltyPointsDefaultQuantity(BigDecimal customerGroupLoyaltyPointsDefaultQuantity) {
        this.customerGroupLoyaltyPointsDefaultQuantity = customerGroupLoyaltyPointsDefaultQuantity;
    }

    public Boolean getProhibitPrintFlag() {
        return prohibitPrintFlag;
    }

    @Override
    public void setProhibitPrintFlag(Boolean prohibitPrintFlag) {
        this.prohibitPrintFlag = prohibitPrintFlag;
    }

    public String getTenderTypeCode() {
        return tenderTypeCode;
    }

    public void setTenderTypeCode(String tenderTypeCode) {
        this.tenderTypeCode = tenderTypeCode;
    }

    public String getPromotionTypeName() {
        return promotionTypeName;
    }

    public void setPromotionTypeName(String promotionTypeName) {
        this.promotionTypeName = promotionTypeName;
    }

    public String getCalculationBase() {
        return calculationBase;
    }

    public void setCalculationBase(String calculationBase) {
        this.calculationBase = calculationBase;
    }

    public BigDecimal getPointsConversionAmount() {
        return pointsConversionAmount;
    }

    @Override
    public void setPointsConversionAmount(BigDecimal pointsConversionAmount) {
        this.pointsConversionAmount = pointsConversionAmount;
    }

    /**
     * Starts as false, but returns null after the setter has been given null.
     */
    public Boolean getNoEffectOnSubsequentPriceDerivationRulesFlag() {
        return noEffectOnSubsequentPriceDerivationRulesFlag;
    }

    @Override
    public void setNoEffectOnSubsequentPriceDerivationRulesFlag(Boolean noEffectOnSubsequentPriceDerivationRulesFlag) {
        this.noEffectOnSubsequentPriceDerivationRulesFlag = noEffectOnSubsequentPriceDerivationRulesFlag;
    }

    public Boolean getProhibitTransactionRelatedPriceDerivationRulesFlag() {
        return prohibitTransactionRelatedPriceDerivationRulesFlag;
    }

    @Override
    public void setProhibitTransactionRelatedPriceDerivationRulesFlag(Boolean prohibitTransactionRelatedPriceDerivationRulesFlag) {
        this.prohibitTransactionRelatedPriceDerivationRulesFlag = prohibitTransactionRelatedPriceDerivationRulesFlag;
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

    /**
     * Returns the raw object, which may be a byte array or some other type, so callers need to
     * check its type before using it.
     */
    public Object getCouponPrintoutText() {
        return couponPrintoutText;
    }

    /**
     * Takes any object without checking its type; toString handles byte arrays specially and uses
     * toString for everything else.
     */
    public void setCouponPrintoutText(Object couponPrintoutText) {
        this.couponPrintoutText = couponPrintoutText;
    }

    /**
     * Starts as false, like the other flags given defaults, but returns null after the setter has
     * been given null.
     */
    public Boolean getExclusiveFlag() {
        return exclusiveFlag;
    }

    @Override
    public void setExclusiveFlag(Boolean exclusiveFlag) {
        this.exclusiveFlag = exclusiveFlag;
    }

    public Boolean getRequireUserInteractionFlag() {
        return requireUserInteractionFlag;
    }

    @Override
    public void setRequireUserInteractionFlag(Boolean requireUserInteractionFlag) {
        this.requireUserInteractionFlag = requireUserInteractionFlag;
    }

    public Boolean getConsiderPreviousPriceDerivationRulesFlag() {
        return considerPreviousPriceDerivationRulesFlag;
    }

    @Override
    public void setConsiderPreviousPriceDerivationRulesFlag(Boolean considerPreviousPriceDerivationRulesFlag) {
        this.considerPreviousPriceDerivationRulesFlag = considerPreviousPriceDerivationRulesFlag;
    }

    public String getConcurrenceControlVector() {
        return concurrenceControlVector;
    }

    public void setConcurrenceControlVector(String concurrenceControlVector) {
        this.concurrenceControlVector = concurrenceControlVector;
    }

    public BigDecimal getAppliedCount() {
        return appliedCount;
    }

    @Override
    public void setAppliedCount(BigDecimal appliedCount) {
        this.appliedCount = appliedCount;
    }

    public BigDecimal getPrintoutValidityPeriod() {
        return printoutValidityPeriod;
    }

    @Override
    public void setPrintoutValidityPeriod(BigDecimal printoutValidityPeriod) {
        this.printoutValidityPeriod = printoutValidityPeriod;
    }

    public String getExternalActionID() {
        return externalActionID;
    }

    public void setExternalActionID(String externalActionID) {
        this.externalActionID = externalActionID;
    }

    public String getExternalActionDescription() {
        return externalActionDescription;
    }

    public void setExternalActionDescription(String externalActionDescription) {
        this.externalActionDescription = externalActionDescription;
    }

    /**
     * Returns the stored list itself, which may be null; changes the caller makes to it change
     * this rule's list as well.
     */
    public List<RetailTransactionPromotionExternalActionText> getExternalActionTextList() {
        return externalActionTextList;
    }

    public void setExternalActionTextList(List<RetailTransactionPromotionExternalActionText> externalActionTextList) {
        this.externalActionTextList = externalActionTextList;
    }

    /**
     * Same sharing as the text list: returns the live list reference, or null if none was set.
     */
    public List<RetailTransactionPromotionExternalActionParameter> getExternalActionParameterList() {
        return externalActionParameterList;
    }

    public void setExternalActionParameterList(
            List<RetailTransactionPromotionExternalActionParameter> externalActionParameterList) {
        this.externalActionParameterList = externalActionParameterList;
    }


    /**
     * Stores into promotionMultiLanguageTexts even though the method name says promotion texts;
     * the list is kept by reference.
     */
    public void setPromotionTexts(List<PromotionTextSO> promotionMultiLanguageTexts) {

        this.promotionMultiLanguageTexts = promotionMultiLanguageTexts;
    }

    public List<PromotionTextSO> getPromotionTexts() {

        return promotionMultiLanguageTexts;
    }

    /**
     * Shows string attributes in single quotes and others bare, so a null description prints as
     * promotionDescription='null' while a null quantity prints as triggerQuantity=null; lists
     * print through their own toString, and calculationBaseSequence, additionalPriceTypeCode and
     * externalOfferID are left out.
     */
    @Override
    public String toString() {
        return "RetailTransactionPromotionPriceDerivationRuleDefault{" +
                "key=" + key +
                ", promotionDescription='" + promotionDescription + '\'' +
                ", receiptPrinterName='" + receiptPrinterName + '\'' +
                ", promotionPriceDerivationRuleSequence=" + promotionPriceDerivationRuleSequence +
                ", couponPrintoutText=" + getCounponPrintoutTextAsText() +
                ", promotionPriceDerivationRuleResolution=" + promotionPriceDerivationRuleResolution +
                ", promotionPriceDerivationRuleTypeCode='" + promotionPriceDerivationRuleTypeCode + '\'' +
                ", transactionControlBreakCode='" + transactionControlBreakCode + '\'' +
                ", priceModificationMethodCode='" + priceModificationMethodCode + '\'' +
                ", priceDerivationRuleDescription='" + priceDerivationRuleDescription + '\'' +
                ", promotionOriginatorTypeCode='" + promotionOriginatorTypeCode + '\'' +
                ", externalPromotionID='" + externalPromotionID + '\'' +
                ", externalPriceDerivationRuleID='" + externalPriceDerivationRuleID + '\'' +
                ", triggerQuantity=" + triggerQuantity +
                ", giftCertificateExpirationDate=" + giftCertificateExpirationDate +
                ", discountMethodCode='" + discountMethodCode + '\'' +
                ", frequentShopperPointsFlag=" + frequentShopperPointsFlag +
                ", customerGroupLoyaltyPointsDefaultQuantity=" + customerGroupLoyaltyPointsDefaultQuantity +
                ", prohibitPrintFlag=" + prohibitPrintFlag +
                ", tenderTypeCode='" + tenderTypeCode + '\'' +
                ", promotionTypeName='" + promotionTypeName + '\'' +
                ", calculationBase='" + calculationBase + '\'' +
                ", pointsConversionAmount=" + pointsConversionAmount +
                ", noEffectOnSubsequentPriceDerivationRulesFlag=" + noEffectOnSubsequentPriceDerivationRulesFlag +
                ", prohibitTransactionRelatedPriceDerivationRulesFlag=" +
                prohibitTransactionRelatedPriceDerivationRulesFlag +
                ", couponPrintoutID='" + couponPrintoutID + '\'' +
                ", couponPrintoutRule='" + couponPrintoutRule + '\'' +
                ", exclusiveFlag=" + exclusiveFlag +
                ", requireUserInteractionFlag=" + requireUserInteractionFlag +
                ", considerPreviousPriceDerivationRulesFlag=" + considerPreviousPriceDerivationRulesFlag +
                ", concurrenceControlVector='" + concurrenceControlVector + '\'' +
                ", appliedCount=" + appliedCount +
                ", printoutValidityPeriod=" + printoutValidityPeriod +
                ", externalActionID='" + externalActionID + '\'' +
                ", externalActionDescription='" + externalActionDescription + '\'' +
                ", externalActionTextList=" + externalActionTextList +
                ", externalActionParameterList=" + externalActionParameterList +
                ", promotionMultiLanguageTexts=" + promotionMultiLanguageTexts +
                '}';
    }

    /**
     * Returns null for a null value, which string concatenation prints as null, a bracketed
     * element list for a byte array, and the object's own toString otherwise.
     */
    private String getCounponPrintoutTextAsText() {
        if (couponPrintoutText == null) {
            return null;
        }
        // Arrays do not override toString, so without this branch a byte array would print as a
        // type tag and identity hash instead of its contents; for example, bytes 1, 2 and 3 print
        // as [1, 2, 3].
        if (couponPrintoutText instanceof byte[]) {
            return Arrays.toString((byte[]) couponPrintoutText);
        } else {
            return couponPrintoutText.toString();
        }
    }

    /**
     * Not used by equals, hashCode or toString; the value is only stored and returned.
     */
    public Long getCalculationBaseSequence() {
        return calculationBaseSequence;
    }

    public void setCalculationBaseSequence(Long calculationBaseSequence) {
        this.calculationBaseSequence = calculationBaseSequence;
    }

    /**
     * Held as the enum-like type AdditionalPriceTypeCode rather than a string code, and left out
     * of toString.
     */
    public AdditionalPriceTypeCode getAdditionalPriceTypeCode() {
        return additionalPriceTypeCode;
    }

    public void setAdditionalPriceTypeCode(AdditionalPriceTypeCode additionalPriceTypeCode) {
        this.additionalPriceTypeCode = additionalPriceTypeCode;
    }

    /**
     * An identifier kept alongside externalPromotionID and externalPriceDerivationRuleID but,
     * unlike those two, not printed by toString.
     */
    public String getExternalOfferID() {
        return externalOfferID;
    }

    public void setExternalOfferID(String externalOfferID) {
        this.externalOfferID = externalOfferID;
    }

}
