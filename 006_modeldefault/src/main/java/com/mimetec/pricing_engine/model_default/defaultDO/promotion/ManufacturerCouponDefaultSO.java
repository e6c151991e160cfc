/*
 * Mutable value object describing a manufacturer coupon: its barcode and offer code, up to three
 * qualifying purchases, the save value in numeric, string and coded forms, validity dates and
 * flags. It also carries a total discount amount, an applied interval count and the keys of the
 * transaction line items used in calculation, all plain fields set from outside. Every field
 * starts unset (null, or false for the primitive flag). Accessors neither validate nor copy what
 * they are given.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class ManufacturerCouponDefaultSO extends ModelDtoBase implements ManufacturerCouponSO {

    /**
     * Barcode and offer code are held independently; nothing here derives one from the other.
     */
    private String barcode;
    private String offerCode;
    /**
     * The three qualifying purchases are separate nullable references typed by interface, so any
     * implementation can be stored, not only the default one.
     */
    private ManufacturerCouponQualifyingPurchaseSO primaryQualifyingPurchase;
    private ManufacturerCouponQualifyingPurchaseSO secondQualifyingPurchase;
    private ManufacturerCouponQualifyingPurchaseSO thirdQualifyingPurchase;
    /**
     * Kept as a raw code string that this class does not interpret.
     */
    private String additionalPurchaseRulesCode;
    /**
     * The save value appears in three forms (number, string and code) that are stored separately,
     * so setting one does not update the others.
     */
    private BigDecimal saveValue;
    private String saveValueStringRepresentation;
    private String saveValueCode;
    private String saveValueAppliesTo;
    /**
     * Stored as a String, unlike the primitive boolean doNotMultiplyFlag below.
     */
    private String storeCouponFlag;
    /**
     * Primitive boolean, so it defaults to false and can never be null.
     */
    private boolean doNotMultiplyFlag;
    /**
     * Start and expiration dates are LocalDate values with no time or zone; nothing here checks
     * that startDate comes before expirationDate.
     */
    private LocalDate startDate;
    private LocalDate expirationDate;
    /**
     * Total discount amount and applied interval count have no default, so they read null until
     * set.
     */
    private BigDecimal totalDiscountAmount;
    private BigDecimal appliedIntervalCount;
    /**
     * The list reference is stored and returned as given, so any change a caller makes through it
     * shows up in this object.
     */
    private List<RetailTransactionLineItem.Key> itemsUsedInCalculation;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public ManufacturerCouponQualifyingPurchaseSO getPrimaryQualifyingPurchase() {
        return primaryQualifyingPurchase;
    }

    public void setPrimaryQualifyingPurchase(ManufacturerCouponQualifyingPurchaseSO primaryQualifyingPurchase) {
        this.primaryQualifyingPurchase = primaryQualifyingPurchase;
    }

    public ManufacturerCouponQualifyingPurchaseSO getSecondQualifyingPurchase() {
        return secondQualifyingPurchase;
    }

    public void setSecondQualifyingPurchase(ManufacturerCouponQualifyingPurchaseSO secondQualifyingPurchase) {
        this.secondQualifyingPurchase = secondQualifyingPurchase;
    }

    public ManufacturerCouponQualifyingPurchaseSO getThirdQualifyingPurchase() {
        return thirdQualifyingPurchase;
    }

    public void setThirdQualifyingPurchase(ManufacturerCouponQualifyingPurchaseSO thirdQualifyingPurchase) {
        this.thirdQualifyingPurchase = thirdQualifyingPurchase;
    }

    public String getAdditionalPurchaseRulesCode() {
        return additionalPurchaseRulesCode;
    }

    public void setAdditionalPurchaseRulesCode(String additionalPurchaseRulesCode) {
        this.additionalPurchaseRulesCode = additionalPurchaseRulesCode;
    }

    public BigDecimal getSaveValue() {
        return saveValue;
    }

    public void setSaveValue(BigDecimal saveValue) {
        this.saveValue = saveValue;
    }

    public String getSaveValueStringRepresentation() {
        return saveValueStringRepresentation;
    }

    public void setSaveValueStringRepresentation(String saveValueStringRepresentation) {
        this.saveValueStringRepresentation = saveValueStringRepresentation;
    }

    public String getSaveValueCode() {
        return saveValueCode;
    }

    public void setSaveValueCode(String saveValueCode) {
        this.saveValueCode = saveValueCode;
    }

    public String getSaveValueAppliesTo() {
        return saveValueAppliesTo;
    }

    public void setSaveValueAppliesTo(String saveValueAppliesTo) {
        this.saveValueAppliesTo = saveValueAppliesTo;
    }

    public String getStoreCouponFlag() {
        return storeCouponFlag;
    }

    public void setStoreCouponFlag(String storeCouponFlag) {
        this.storeCouponFlag = storeCouponFlag;
    }

    /**
     * Uses the is-prefix getter form because the field is a primitive boolean.
     */
    public boolean isDoNotMultiplyFlag() {
        return doNotMultiplyFlag;
    }

    public void setDoNotMultiplyFlag(boolean doNotMultiplyFlag) {
        this.doNotMultiplyFlag = doNotMultiplyFlag;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(LocalDate expirationDate) {
        this.expirationDate = expirationDate;
    }

    public BigDecimal getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public void setTotalDiscountAmount(BigDecimal totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }

    /**
     * The interval count is a BigDecimal rather than an integer type, so fractional values are not
     * ruled out here.
     */
    public BigDecimal getAppliedIntervalCount() {
        return appliedIntervalCount;
    }

    public void setAppliedIntervalCount(BigDecimal appliedIntervalCount) {
        this.appliedIntervalCount = appliedIntervalCount;
    }

    public List<RetailTransactionLineItem.Key> getItemsUsedInCalculation() {
        return itemsUsedInCalculation;
    }

    public void setItemsUsedInCalculation(List<RetailTransactionLineItem.Key> itemsUsedInCalculation) {
        this.itemsUsedInCalculation = itemsUsedInCalculation;
    }

    @Override
    public String toString() {
        // Nested qualifying purchases and the key list print through their own toString; this
        // class leaves out the base class toString.
        return "ManufacturerCouponDefaultSO [barcode=" + barcode
            + ", offerCode=" + offerCode
            + ", primaryQualifyingPurchase=" + primaryQualifyingPurchase
            + ", secondQualifyingPurchase=" + secondQualifyingPurchase
            + ", thirdQualifyingPurchase=" + thirdQualifyingPurchase
            + ", additionalPurchaseRulesCode=" + additionalPurchaseRulesCode
            + ", saveValue=" + saveValue
            + ", saveValueStringRepresentation=" + saveValueStringRepresentation
            + ", saveValueCode=" + saveValueCode
            + ", saveValueAppliesTo=" + saveValueAppliesTo
            + ", storeCouponFlag=" + storeCouponFlag
            + ", doNotMultiplyFlag=" + doNotMultiplyFlag
            + ", startDate=" + startDate
            + ", expirationDate=" + expirationDate
            + ", totalDiscountAmount=" + totalDiscountAmount
            + ", appliedIntervalCount=" + appliedIntervalCount
            + ", itemsUsedInCalculation=" + itemsUsedInCalculation
            + "]";
    }
}
