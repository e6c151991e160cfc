/*
 * Holds the outcome of pricing one sale or return line item: the item and its transaction key, the
 * new price, position flags, trigger, lost-trigger, condition, interval and sequence value
 * holders, a mix-and-match result, counters, modifier and coupon lists, and an optional map of
 * extension values keyed by class. Callers fill it through setters, adders and the mutable holders
 * that the getters hand out. A result can be duplicated through the copy constructor, which
 * accepts any LineItemSummaryResult, or through the deprecated clone and cloneResult. Both give
 * the copy its own lists and value holders but share the line item, the key and the list elements.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.result.CustomResultValues;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.api.result.SequenceValues;
import com.mimetec.pricing_engine.api.result.TriggerValues;
import com.mimetec.pricing_engine.api.rules.MixAndMatchResult;
import com.mimetec.pricing_engine.common.impl.rules.MixAndMatchResultImpl;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

/**
 * The default constructor leaves zero amounts, false flags, empty lists and fresh value holders
 * from the field initialisers; only the custom values map and the line item references start as
 * null.
 */
public class LineItemSummaryResultImpl implements LineItemSummaryResult {
    private SaleReturnLineItem lineItem;
    private RetailTransactionLineItem.Key retailTransactionLineItemKey;

    private BigDecimal newPrice = NumberUtils.ZERO;

    private boolean triggerPosition = false;

    private boolean rebatablePosition = false;

    private boolean isLineItemAlreadyUsedForCalculation = false;

    private boolean bonuspointPosition = false;

    /**
     * Each trigger and summary holder is built with its field's name as a label, so holders can be
     * told apart where that label is used.
     */
    private TriggerValuesImpl triggerQuantity = new TriggerValuesImpl(
            "triggerQuantity");

    private TriggerValuesImpl triggerAmount = new TriggerValuesImpl(
            "triggerAmount");

    private LineItemSummaryValues conditionValues = new LineItemSummaryValuesImpl(
            "conditionValues");

    private LineItemSummaryValues intervalValues = new LineItemSummaryValuesImpl(
            "intervalValues");

    /**
     * Matching-item condition values and applied mix-and-match items are not stored here; the
     * related accessors read and write this object instead.
     */
    private MixAndMatchResult mixAndMatchResult = new MixAndMatchResultImpl();

    private TriggerValuesImpl lostTriggerAmount = new TriggerValuesImpl(
            "lostTriggerAmount");
    private TriggerValuesImpl lostTriggerQuantity = new TriggerValuesImpl(
            "lostTriggerQuantity");

    private SequenceValuesImpl sequenceValues = new SequenceValuesImpl();

    /**
     * Stays null until addCustomResultValue or setCustomValuesMap runs, so getCustomValuesMap can
     * return null and readers must check for it.
     */
    private Map<Class<CustomResultValues>, CustomResultValues> customValuesMap;
    private BigDecimal calculationBaseAmount = NumberUtils.ZERO;
    private BigDecimal awardedPointsSum = NumberUtils.ZERO;
    private int externalPromotionCount = 0;
    private List<SaleReturnLineItemModifierCoupon> couponInfo = new ArrayList<SaleReturnLineItemModifierCoupon>();
    private List<RetailPriceModifier> retailPriceModifiers = new ArrayList<RetailPriceModifier>();
    private List<FrequentShopperPointsModifier> frequentShopperPointsModifiers = new ArrayList<FrequentShopperPointsModifier>();
    private List<SaleReturnLineItemModifierReference> saleReturnLineItemModifierReferences = new ArrayList<SaleReturnLineItemModifierReference>();
    /**
     * Plain counters with no bounds checks; appliedCount is the only one with increment and reset
     * helpers.
     */
    private int usedCount = 0;

    private int requiredCount = 0;
    private int appliedCount = 0;
    /**
     * Makes a copy that does not share containers with the source: each list is a new ArrayList of
     * the same elements, and each value holder goes through its own copy constructor. The line
     * item, the key and the BigDecimal amounts are shared, which is harmless for BigDecimal
     * because it is immutable. A null list from the source would make the ArrayList constructor
     * throw NullPointerException.
     */
    public LineItemSummaryResultImpl(LineItemSummaryResult toCopy) {
        this.retailTransactionLineItemKey = toCopy
                .getRetailTransactionLineItemKey();
        this.lineItem = toCopy.getLineItem();
        this.frequentShopperPointsModifiers = new ArrayList<FrequentShopperPointsModifier>(
                toCopy.getFrequentShopperPointsModifiers());
        this.retailPriceModifiers = new ArrayList<RetailPriceModifier>(
                toCopy.getRetailPriceModifiers());
        this.saleReturnLineItemModifierReferences = new ArrayList<SaleReturnLineItemModifierReference>(
                toCopy.getSaleReturnLineItemModifierReference());
        this.couponInfo = new ArrayList<SaleReturnLineItemModifierCoupon>(
                toCopy.getCouponInfo());
        this.triggerAmount = new TriggerValuesImpl(toCopy.getTriggerAmount());
        this.lostTriggerAmount = new TriggerValuesImpl(
                toCopy.getLostTriggerAmount());
        this.triggerQuantity = new TriggerValuesImpl(toCopy.getTriggerQuantity());
        this.lostTriggerQuantity = new TriggerValuesImpl(
                toCopy.getLostTriggerQuantity());
        this.conditionValues = new LineItemSummaryValuesImpl(
                toCopy.getConditionValues());
        this.intervalValues = new LineItemSummaryValuesImpl(
                toCopy.getIntervalValues());
        this.sequenceValues = new SequenceValuesImpl(toCopy.getSequenceValues());
        this.mixAndMatchResult = new MixAndMatchResultImpl(
                toCopy.getMixAndMatchResult());
        this.appliedCount = toCopy.getAppliedCount();
        this.externalPromotionCount = toCopy.getExternalPromotionCount();
        this.awardedPointsSum = toCopy.getAwardedPointsSum();
        this.bonuspointPosition = toCopy.isBonuspointPosition();
        this.rebatablePosition = toCopy.isRebatablePosition();
        this.requiredCount = toCopy.getRequiredCount();
        this.triggerPosition = toCopy.isTriggerPosition();
        this.usedCount = toCopy.getUsedCount();
        this.newPrice = toCopy.getNewPrice();
        this.calculationBaseAmount = toCopy.getCalculationBaseAmount();
        this.isLineItemAlreadyUsedForCalculation = toCopy.isLineItemAlreadyUsedForCalculation();
        // Copies the custom map only when the source has one, so a source with no extensions gives
        // a copy whose map is also null.
        if (toCopy.getCustomValuesMap() != null) {
            this.customValuesMap = new HashMap<Class<CustomResultValues>, CustomResultValues>(
                    toCopy.getCustomValuesMap().size());

            for (Map.Entry<Class<CustomResultValues>, CustomResultValues> entry : toCopy
                    .getCustomValuesMap().entrySet()) {
                // A Class object is not Cloneable, so cloneIfPossible returns the same key, while
                // each value is duplicated through its own cloneResult.
                this.customValuesMap.put(
                        (Class<CustomResultValues>) ObjectUtils.cloneIfPossible(entry.getKey()),
                        entry.getValue().cloneResult());
            }
        }
    }
    public LineItemSummaryResultImpl() {
    }
    public SequenceValues getSequenceValues() {
        return sequenceValues;
    }
    public BigDecimal getNewPrice() {
        return newPrice;
    }
    public void setNewPrice(BigDecimal newPrice) {
        this.newPrice = newPrice;
    }
    public int getUsedCount() {
        return usedCount;
    }
    @Override
    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }
    public int getRequiredCount() {
        return requiredCount;
    }
    public void setRequiredCount(int requiredCount) {
        this.requiredCount = requiredCount;
    }
    public boolean isTriggerPosition() {
        return triggerPosition;
    }
    @Override
    public void setTriggerPosition(boolean triggerPosition) {
        this.triggerPosition = triggerPosition;
    }
    public boolean isRebatablePosition() {
        return rebatablePosition;
    }

    @Override
    public boolean isLineItemAlreadyUsedForCalculation() {
        return isLineItemAlreadyUsedForCalculation;
    }

    @Override
    public void setLineItemAlreadyUsedForCalculation(boolean lineItemAlreadyUsedForCalculation) {
        isLineItemAlreadyUsedForCalculation = lineItemAlreadyUsedForCalculation;
    }

    public void setRebatablePosition(boolean rebatablePosition) {
        this.rebatablePosition = rebatablePosition;
    }
    public boolean isBonuspointPosition() {
        return bonuspointPosition;
    }
    @Override
    public void setBonuspointPosition(boolean bonuspointPosition) {
        this.bonuspointPosition = bonuspointPosition;
    }
    public BigDecimal getAwardedPointsSum() {
        return awardedPointsSum;
    }
    public void setAwardedPointsSum(BigDecimal awardedPointsSum) {
        this.awardedPointsSum = awardedPointsSum;
    }
    public int getExternalPromotionCount() {
        return externalPromotionCount;
    }
    public void setExternalPromotionCount(int externalPromotionCount) {
        this.externalPromotionCount = externalPromotionCount;
    }
    /**
     * Returns the live list, so callers that add to or remove from it change this result directly.
     */
    public List<SaleReturnLineItemModifierCoupon> getCouponInfo() {
        return couponInfo;
    }
    /**
     * Stores the given list itself, so later addCouponInfo calls also write into the caller's
     * list; passing null makes addCouponInfo throw NullPointerException.
     */
    public void setCouponInfo(
            List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList) {
        this.couponInfo = saleReturnLineItemModifierCouponList;
    }
    public void addCouponInfo(SaleReturnLineItemModifierCoupon saleReturnLineItemModifierCoupon){
        couponInfo.add(saleReturnLineItemModifierCoupon);
    }
    public List<RetailPriceModifier> getRetailPriceModifiers() {
        return retailPriceModifiers;
    }
    /**
     * The setter names are singular but each one replaces the whole list by reference, just as
     * setCouponInfo does.
     */
    public void setRetailPriceModifier(
            List<RetailPriceModifier> retailPriceModifiers) {
        this.retailPriceModifiers = retailPriceModifiers;
    }
    public List<FrequentShopperPointsModifier> getFrequentShopperPointsModifiers() {
        return frequentShopperPointsModifiers;
    }
    public void setFrequentShopperPointsModifier(
            List<FrequentShopperPointsModifier> frequentShopperPointsModifiers) {
        this.frequentShopperPointsModifiers = frequentShopperPointsModifiers;
    }
    public List<SaleReturnLineItemModifierReference> getSaleReturnLineItemModifierReference() {
        return saleReturnLineItemModifierReferences;
    }
    public void setSaleReturnLineItemModifierReference(
            List<SaleReturnLineItemModifierReference> saleReturnLineItemModifierReferenceList) {
        this.saleReturnLineItemModifierReferences = saleReturnLineItemModifierReferenceList;
    }
    public SaleReturnLineItem getLineItem() {
        return lineItem;
    }
    @Override
    public void setLineItem(SaleReturnLineItem lineItem) {
        this.lineItem = lineItem;
    }
    public int getAppliedCount() {
        return appliedCount;
    }
    /**
     * Used together with resetAppliedCount to count applications between resets, for example three
     * calls after a reset give 3; setAppliedCount writes the value directly.
     */
    public void incrementAppliedCount() {
        appliedCount++;
    }
    public void resetAppliedCount() {
        appliedCount = 0;
    }
    public void setAppliedCount(int condiAppliedCount) {
        this.appliedCount = condiAppliedCount;
    }
    /**
     * Public way into the protected clone below, for callers outside the package or class
     * hierarchy.
     */
    @Deprecated
    public LineItemSummaryResult cloneResult()
            throws CloneNotSupportedException {
        return clone();
    }
    public List<MatchingItemSO> getAppliedMixAndMatchItems() {
        return mixAndMatchResult.getAppliedMixAndMatchItems();
    }

    /**
     * Appends to the current list rather than replacing it: if A is already applied, passing [B,
     * C] leaves [A, B, C]. A null argument makes addAll throw NullPointerException.
     */
    public void setAppliedMixAndMatchItems(
            List<MatchingItemSO> appliedMixAndMatchItems) {
        final List<MatchingItemSO> currentAppliedItems = mixAndMatchResult
                .getAppliedMixAndMatchItems();
        currentAppliedItems.addAll(appliedMixAndMatchItems);
    }
    public void addAppliedMixAndMatchItem(
            MatchingItemSO appliedMixAndMatchItem) {
        mixAndMatchResult.addAppliedMixAndMatchItem(appliedMixAndMatchItem);
    }
    public RetailTransactionLineItem.Key getRetailTransactionLineItemKey() {
        return retailTransactionLineItemKey;
    }
    @Override
    public void setRetailTransactionLineItemKey(
            RetailTransactionLineItem.Key retailTransactionLineItemKey) {
        this.retailTransactionLineItemKey = retailTransactionLineItemKey;
    }
    public TriggerValues getTriggerQuantity() {
        return triggerQuantity;
    }
    /**
     * The cast accepts only TriggerValuesImpl instances; any other TriggerValues implementation
     * causes a ClassCastException. The other trigger holders have no setters and are changed
     * through the objects their getters return.
     */
    public void setTriggerAmount(TriggerValues triggerAmount) {
        this.triggerAmount = (TriggerValuesImpl) triggerAmount;
    }
    public TriggerValues getTriggerAmount() {
        return triggerAmount;
    }
    public TriggerValues getLostTriggerAmount() {
        return lostTriggerAmount;
    }
    public TriggerValues getLostTriggerQuantity() {
        return lostTriggerQuantity;
    }
    public LineItemSummaryValues getConditionValues() {
        return conditionValues;
    }
    public LineItemSummaryValues getIntervalValues() {
        return intervalValues;
    }
    /**
     * Gives the mix-and-match result's own map, so edits made through it land in that object.
     */
    public Map<MatchingItemSO, LineItemSummaryValues> getMatchingItemConditionValues() {
        return mixAndMatchResult.getMatchingItemConditionValues();
    }

    @Override
    public void setCalculationBaseAmount(BigDecimal calculationBaseAmount) {
        this.calculationBaseAmount = calculationBaseAmount;
    }

    public BigDecimal getCalculationBaseAmount() {
        return calculationBaseAmount;
    }
    /**
     * The key is the value's runtime class, so a second value of the same class replaces the
     * first. The map is created on the first call.
     */
    public <C extends CustomResultValues> void addCustomResultValue(C value) {
        if (customValuesMap == null) {
            customValuesMap = new HashMap<Class<CustomResultValues>, CustomResultValues>();
        }
        customValuesMap.put((Class<CustomResultValues>) value.getClass(), value);
    }
    /**
     * The lookup needs the exact runtime class that was stored: a value added as a subclass
     * instance is not found when its supertype or interface is requested. Returns null when the
     * map was never created or has no entry.
     */
    public <C extends CustomResultValues> C getCustomResultValue(Class<C> valueType) {
        if (customValuesMap != null) {
            return (C) customValuesMap.get(valueType);
        }
        return null;
    }
    public MixAndMatchResult getMixAndMatchResult() {
        return mixAndMatchResult;
    }
    @Override
    public Map<Class<CustomResultValues>, CustomResultValues> getCustomValuesMap() {
        return customValuesMap;
    }
    /**
     * Stores the map by reference, and null is accepted, which puts back the lazy-creation state.
     */
    public void setCustomValuesMap(
            Map<Class<CustomResultValues>, CustomResultValues> customValuesMap) {
        this.customValuesMap = customValuesMap;
    }
    /**
     * Starts from Object's field-by-field copy and then swaps in new containers, so changes to the
     * clone's lists, trigger, summary, sequence and mix-and-match holders do not reach this
     * result. Without those steps both objects would share every mutable holder.
     */
    @Override
    @Deprecated
    protected LineItemSummaryResult clone() throws CloneNotSupportedException {
        // At this point every field, including the lists and holders, still points at this
        // object's instances.
        LineItemSummaryResultImpl lineItemSummaryResult = (LineItemSummaryResultImpl) super.clone();
        //copy all the lists we hold as a reference
        lineItemSummaryResult.setFrequentShopperPointsModifier(
                new ArrayList<>(this.frequentShopperPointsModifiers));
        lineItemSummaryResult.setRetailPriceModifier(
                new ArrayList<>(this.retailPriceModifiers));
        lineItemSummaryResult.setSaleReturnLineItemModifierReference(
                new ArrayList<>(this.saleReturnLineItemModifierReferences));
        lineItemSummaryResult.setCouponInfo(
                new ArrayList<>(this.couponInfo));
        // Trigger holders are copied with clone, while the summary values and the mix-and-match
        // result use cloneValues.
        lineItemSummaryResult.triggerAmount = this.triggerAmount.clone();
        lineItemSummaryResult.lostTriggerAmount = this.lostTriggerAmount.clone();
        lineItemSummaryResult.triggerQuantity = this.triggerQuantity.clone();
        lineItemSummaryResult.lostTriggerQuantity = this.lostTriggerQuantity.clone();
        lineItemSummaryResult.conditionValues = this.conditionValues.cloneValues();
        lineItemSummaryResult.intervalValues = this.intervalValues.cloneValues();
        lineItemSummaryResult.sequenceValues = this.sequenceValues.clone();
        lineItemSummaryResult.mixAndMatchResult = this.mixAndMatchResult.cloneValues();

        // Unlike the copy constructor, this keeps the keys as they are without passing them
        // through cloneIfPossible; the values are still cloned one by one.
        if (customValuesMap != null) {
            lineItemSummaryResult.customValuesMap = new HashMap<>();
            for (Map.Entry<Class<CustomResultValues>, CustomResultValues> mapEntry : this.customValuesMap.entrySet() ) {
                lineItemSummaryResult.customValuesMap.put(mapEntry.getKey(),mapEntry.getValue().cloneResult());
            }
        }
        return lineItemSummaryResult;
    }
    /**
     * Shows every field except isLineItemAlreadyUsedForCalculation; nested objects show up through
     * their own toString.
     */
    @Override
    public String toString() {
        return "LineItemSummaryResultImpl{" +
                "lineItem=" + lineItem +
                ", retailTransactionLineItemKey=" + retailTransactionLineItemKey +
                ", newPrice=" + newPrice +
                ", triggerPosition=" + triggerPosition +
                ", rebatablePosition=" + rebatablePosition +
                ", bonuspointPosition=" + bonuspointPosition +
                ", triggerQuantity=" + triggerQuantity +
                ", triggerAmount=" + triggerAmount +
                ", conditionValues=" + conditionValues +
                ", intervalValues=" + intervalValues +
                ", mixAndMatchResult=" + mixAndMatchResult +
                ", lostTriggerAmount=" + lostTriggerAmount +
                ", lostTriggerQuantity=" + lostTriggerQuantity +
                ", sequenceValues=" + sequenceValues +
                ", customValuesMap=" + customValuesMap +
                ", calculationBaseAmount=" + calculationBaseAmount +
                ", awardedPointsSum=" + awardedPointsSum +
                ", externalPromotionCount=" + externalPromotionCount +
                ", couponInfo=" + couponInfo +
                ", retailPriceModifiers=" + retailPriceModifiers +
                ", frequentShopperPointsModifiers=" + frequentShopperPointsModifiers +
                ", saleReturnLineItemModifierReferences=" + saleReturnLineItemModifierReferences +
                ", usedCount=" + usedCount +
                ", requiredCount=" + requiredCount +
                ", appliedCount=" + appliedCount +
                '}';
    }

}
