/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

public class PriceDerivationRule extends AbstractEntity {

    private long priceDerivationRuleID;
    private String typeCode;
    private String statusCode;
    private String priceRuleControlCode;
    private String discountMethodCode;
    private String chooseItemMethodCode;
    private String calculationBase;
    private long calculationBaseSequence;
    private String couponPrintOutID;
    private Integer couponValidityInDays;
    private long decimalPlaces;
    private Integer roundDestinationValue;
    private boolean rewardGrantedAsLoyaltyPoints;
    private boolean noEffectOnSubsequentRules;
    private boolean considerPreviousPriceRules;
    private boolean noPreviousMonetaryDiscountAllowedFlag;

    public long getPriceDerivationRuleID() {
        return priceDerivationRuleID;
    }

    public void setPriceDerivationRuleID(long priceDerivationRuleID) {
        this.priceDerivationRuleID = priceDerivationRuleID;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getPriceRuleControlCode() {
        return priceRuleControlCode;
    }

    public void setPriceRuleControlCode(String priceRuleControlCode) {
        this.priceRuleControlCode = priceRuleControlCode;
    }

    public String getDiscountMethodCode() {
        return discountMethodCode;
    }

    public void setDiscountMethodCode(String discountMethodCode) {
        this.discountMethodCode = discountMethodCode;
    }

    public String getChooseItemMethodCode() {
        return chooseItemMethodCode;
    }

    public void setChooseItemMethodCode(String chooseItemMethodCode) {
        this.chooseItemMethodCode = chooseItemMethodCode;
    }

    public String getCalculationBase() {
        return calculationBase;
    }

    public void setCalculationBase(String calculationBase) {
        this.calculationBase = calculationBase;
    }

    public long getCalculationBaseSequence() {
        return calculationBaseSequence;
    }

    public void setCalculationBaseSequence(long calculationBaseSequence) {
        this.calculationBaseSequence = calculationBaseSequence;
    }

    public String getCouponPrintOutID() {
        return couponPrintOutID;
    }

    public void setCouponPrintOutID(String couponPrintOutID) {
        this.couponPrintOutID = couponPrintOutID;
    }

    public Integer getCouponValidityInDays() {
        return couponValidityInDays;
    }

    public void setCouponValidityInDays(Integer couponValidityInDays) {
        this.couponValidityInDays = couponValidityInDays;
    }

    public long getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(long decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public Integer getRoundDestinationValue() {
        return roundDestinationValue;
    }

    public void setRoundDestinationValue(Integer roundDestinationValue) {
        this.roundDestinationValue = roundDestinationValue;
    }

    public boolean isRewardGrantedAsLoyaltyPoints() {
        return rewardGrantedAsLoyaltyPoints;
    }

    public void setRewardGrantedAsLoyaltyPoints(boolean rewardGrantedAsLoyaltyPoints) {
        this.rewardGrantedAsLoyaltyPoints = rewardGrantedAsLoyaltyPoints;
    }

    public boolean isNoEffectOnSubsequentRules() {
        return noEffectOnSubsequentRules;
    }

    public void setNoEffectOnSubsequentRules(boolean noEffectOnSubsequentRules) {
        this.noEffectOnSubsequentRules = noEffectOnSubsequentRules;
    }

    public boolean isConsiderPreviousPriceRules() {
        return considerPreviousPriceRules;
    }

    public void setConsiderPreviousPriceRules(boolean considerPreviousPriceRules) {
        this.considerPreviousPriceRules = considerPreviousPriceRules;
    }

    public boolean isNoPreviousMonetaryDiscountAllowedFlag() {
        return noPreviousMonetaryDiscountAllowedFlag;
    }

    public void setNoPreviousMonetaryDiscountAllowedFlag(boolean noPreviousMonetaryDiscountAllowedFlag) {
        this.noPreviousMonetaryDiscountAllowedFlag = noPreviousMonetaryDiscountAllowedFlag;
    }
}
