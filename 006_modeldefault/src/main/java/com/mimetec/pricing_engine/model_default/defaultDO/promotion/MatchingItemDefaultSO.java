/*
 * Mutable data holder for one matching item of a promotion rule. It describes how a price is
 * changed, through a percent, an amount, a new price, an allocation share and reduction and
 * adjustment codes. It also describes which goods the change applies to, through item relations,
 * the relations in mhgList, a merchandise set and a manufacturer coupon relation. Every accessor
 * reads or writes one field directly, with no validation, defaulting or copying, so all fields
 * start as null and stay null until set. The class itself decides nothing about which of the price
 * fields applies.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.MatchingItemRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingManufacturerCouponRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingMhgRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.AdjustmentMethodCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

import java.math.BigDecimal;
import java.util.List;

public class MatchingItemDefaultSO extends ModelDtoBase implements MatchingItemSO {

    private Long matchingItemID;
    private Long internalRuleID;
    /**
     * Unlike the eligibility classes in this package, these price fields have no zero default. A
     * caller that reads them before they are set gets null.
     */
    private BigDecimal priceModificationPercent;
    private BigDecimal priceModificationAmount;
    private BigDecimal newPriceAmount;
    private BigDecimal priceModificationAllocationPercent;
    private ReductionMethodMixAndMatch reductionMethodCode;
    private AdjustmentMethodCode adjustmentMethodCode;
    /**
     * Set and read independently of the price fields above; nothing in this class ties them
     * together.
     */
    private BigDecimal value;
    private BigDecimal requiredQuantity;
    /**
     * Declared as List<? extends MatchingItemRelationSO>, so callers may pass a list of any
     * implementing type, such as List<MatchingItemRelationDefaultSO>. Through the returned list,
     * however, they cannot add non-null elements without a cast.
     */
    private List<? extends MatchingItemRelationSO> itemList;
    private List<? extends MatchingMhgRelationSO> mhgList;
    private MerchandiseSetSO merchandiseSet;
    private MatchingManufacturerCouponRelationSO manufacturerCoupon;

    public Long getMatchingItemID() {
        return matchingItemID;
    }

    public void setMatchingItemID(Long matchingItemID) {
        this.matchingItemID = matchingItemID;
    }

    public Long getInternalRuleID() {
        return internalRuleID;
    }

    public void setInternalRuleID(Long internalRuleID) {
        this.internalRuleID = internalRuleID;
    }

    public BigDecimal getPriceModificationPercent() {
        return priceModificationPercent;
    }

    public void setPriceModificationPercent(BigDecimal priceModificationPercent) {
        this.priceModificationPercent = priceModificationPercent;
    }

    public BigDecimal getPriceModificationAmount() {
        return priceModificationAmount;
    }

    public void setPriceModificationAmount(BigDecimal priceModificationAmount) {
        this.priceModificationAmount = priceModificationAmount;
    }

    public BigDecimal getNewPriceAmount() {
        return newPriceAmount;
    }

    public void setNewPriceAmount(BigDecimal newPriceAmount) {
        this.newPriceAmount = newPriceAmount;
    }

    public BigDecimal getPriceModificationAllocationPercent() {
        return priceModificationAllocationPercent;
    }

    public void setPriceModificationAllocationPercent(BigDecimal priceModificationAllocationPercent) {
        this.priceModificationAllocationPercent = priceModificationAllocationPercent;
    }

    public ReductionMethodMixAndMatch getReductionMethodCode() {
        return reductionMethodCode;
    }

    public void setReductionMethodCode(ReductionMethodMixAndMatch reductionMethodCode) {
        this.reductionMethodCode = reductionMethodCode;
    }

    public AdjustmentMethodCode getAdjustmentMethodCode() {
        return adjustmentMethodCode;
    }

    public void setAdjustmentMethodCode(AdjustmentMethodCode adjustmentMethodCode) {
        this.adjustmentMethodCode = adjustmentMethodCode;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getRequiredQuantity() {
        return requiredQuantity;
    }

    public void setRequiredQuantity(BigDecimal requiredQuantity) {
        this.requiredQuantity = requiredQuantity;
    }

    public List<? extends MatchingItemRelationSO> getItemList() {
        return itemList;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getItemList.
     */
    public void setItemList(List<? extends MatchingItemRelationSO> itemList) {
        this.itemList = itemList;
    }

    public List<? extends MatchingMhgRelationSO> getMhgList() {
        return mhgList;
    }

    /**
     * Like setItemList, this keeps the given reference; null is stored as is.
     */
    public void setMhgList(List<? extends MatchingMhgRelationSO> mhgList) {
        this.mhgList = mhgList;
    }

    public MerchandiseSetSO getMerchandiseSet() {
        return merchandiseSet;
    }

    public void setMerchandiseSet(MerchandiseSetSO merchandiseSet) {
        this.merchandiseSet = merchandiseSet;
    }

    public MatchingManufacturerCouponRelationSO getManufacturerCoupon() {
        return manufacturerCoupon;
    }

    public void setManufacturerCoupon(MatchingManufacturerCouponRelationSO manufacturerCoupon) {
        this.manufacturerCoupon = manufacturerCoupon;
    }

    @Override
    public String toString() {
        // Concatenates the lists and nested objects through their own toString, so relation output
        // such as that of MatchingItemRelationDefaultSO appears inline. A null field prints as
        // "null".
        return "MatchingItemDefaultSO [matchingItemID=" + matchingItemID
            + ", internalRuleID=" + internalRuleID
            + ", priceModificationPercent=" + priceModificationPercent
            + ", priceModificationAmount=" + priceModificationAmount
            + ", newPriceAmount=" + newPriceAmount
            + ", priceModificationAllocationPercent=" + priceModificationAllocationPercent
            + ", reductionMethodCode=" + reductionMethodCode
            + ", adjustmentMethodCode=" + adjustmentMethodCode
            + ", value=" + value
            + ", requiredQuantity=" + requiredQuantity
            + ", itemList=" + itemList
            + ", mhgList=" + mhgList
            + ", merchandiseSet=" + merchandiseSet
            + ", manufacturerCoupon=" + manufacturerCoupon
            + "]";
    }
}
