/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The line-item classes (SaleBase, ReturnBase, SaleForDeliveryBase, ...) extend it; 007 casts them
 * to it and tells them apart by class name.
 */
public class ItemDomainSpecific extends ItemBase {

    private String priceTypeCode;
    private String discountTypeCode;
    private ExtendedAmountType extendedAmount;
    private Boolean frequentShopperPointsEligibilityFlag;
    private Boolean nonPieceGoodFlag;
    private Boolean notConsideredByPriceEngineFlag;
    private Boolean taxIncludedInPriceFlag;
    private List<FrequentShopperPointsModifierType> frequentShopperPointsModifier;
    private List<PromotionManualTriggerType> promotionManualTrigger;
    private List<PromotionPriceDerivationRuleReferenceType> promotionPriceDerivationRuleReference;
    private List<Object> any;

    public String getPriceTypeCode() {
        return priceTypeCode;
    }

    public void setPriceTypeCode(String priceTypeCode) {
        this.priceTypeCode = priceTypeCode;
    }

    public String getDiscountTypeCode() {
        return discountTypeCode;
    }

    public void setDiscountTypeCode(String discountTypeCode) {
        this.discountTypeCode = discountTypeCode;
    }

    public ExtendedAmountType getExtendedAmount() {
        return extendedAmount;
    }

    public void setExtendedAmount(ExtendedAmountType extendedAmount) {
        this.extendedAmount = extendedAmount;
    }

    public Boolean isFrequentShopperPointsEligibilityFlag() {
        return frequentShopperPointsEligibilityFlag;
    }

    public void setFrequentShopperPointsEligibilityFlag(Boolean frequentShopperPointsEligibilityFlag) {
        this.frequentShopperPointsEligibilityFlag = frequentShopperPointsEligibilityFlag;
    }

    public Boolean isNonPieceGoodFlag() {
        return nonPieceGoodFlag;
    }

    public void setNonPieceGoodFlag(Boolean nonPieceGoodFlag) {
        this.nonPieceGoodFlag = nonPieceGoodFlag;
    }

    public Boolean isNotConsideredByPriceEngineFlag() {
        return notConsideredByPriceEngineFlag;
    }

    public void setNotConsideredByPriceEngineFlag(Boolean notConsideredByPriceEngineFlag) {
        this.notConsideredByPriceEngineFlag = notConsideredByPriceEngineFlag;
    }

    public Boolean isTaxIncludedInPriceFlag() {
        return taxIncludedInPriceFlag;
    }

    public void setTaxIncludedInPriceFlag(Boolean taxIncludedInPriceFlag) {
        this.taxIncludedInPriceFlag = taxIncludedInPriceFlag;
    }

    /** Returns the live list; it is created on first access. */
    public List<FrequentShopperPointsModifierType> getFrequentShopperPointsModifier() {
        if (frequentShopperPointsModifier == null) {
            frequentShopperPointsModifier = new ArrayList<>();
        }
        return frequentShopperPointsModifier;
    }

    /** Returns the live list; it is created on first access. */
    public List<PromotionManualTriggerType> getPromotionManualTrigger() {
        if (promotionManualTrigger == null) {
            promotionManualTrigger = new ArrayList<>();
        }
        return promotionManualTrigger;
    }

    /** Returns the live list; it is created on first access. */
    public List<PromotionPriceDerivationRuleReferenceType> getPromotionPriceDerivationRuleReference() {
        if (promotionPriceDerivationRuleReference == null) {
            promotionPriceDerivationRuleReference = new ArrayList<>();
        }
        return promotionPriceDerivationRuleReference;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }
}
