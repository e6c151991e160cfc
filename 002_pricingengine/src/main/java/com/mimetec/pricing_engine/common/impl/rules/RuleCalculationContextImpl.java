/*
 * Carries the working settings for one rule calculation: the bucket of normalized items to
 * evaluate, the threshold type with its quantity and amount, optional quantity and amount limits,
 * and flags that steer interval processing and whether items may be mixed. All state is plain
 * fields that callers set and read; nothing here checks combinations or derives one value from
 * another.
 */
package com.mimetec.pricing_engine.common.impl.rules;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.rules.RuleCalculationContext;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;

import java.math.BigDecimal;

public class RuleCalculationContextImpl implements RuleCalculationContext {

    /**
     * Starts with a new NormalizedItemBucket rather than null, so a fresh context has a bucket
     * before any setter is called.
     */
    private Bucket<NormalizedItem> itemBucket = new NormalizedItemBucket();

    /**
     * Defaults to NONE, with thresholdQuantity and thresholdAmount left null to match.
     */
    private ThresholdType thresholdType = ThresholdTypeEnum.NONE;

    /**
     * Null by default, unlike the zero defaults in the result classes, so an unset limit can be
     * told apart from a limit of zero; the same holds for limitAmount and both threshold values.
     */
    private BigDecimal limitQuantity = null;

    private BigDecimal limitAmount = null;

    /**
     * This and the flags below all start false, so a default context describes a calculation that
     * is not interval based and has mixing allowed.
     */
    private boolean intervalCalculation = false;

    private boolean mixingForbidden = false;

    private BigDecimal thresholdQuantity = null;

    private BigDecimal thresholdAmount = null;

    private boolean appliedInitialInterval = false;
    
    private boolean isLastEligibilityToProcessInInterval = false;

    public Bucket<NormalizedItem> getItemBucket() {
        return itemBucket;
    }

    public void setItemBucket(Bucket<NormalizedItem> itemBucket) {
        this.itemBucket = itemBucket;
    }

    public ThresholdType getThresholdType() {
        return thresholdType;
    }

    public void setThresholdType(ThresholdType thresholdType) {
        this.thresholdType = thresholdType;
    }
    
    public BigDecimal getLimitQuantity() {
    	return limitQuantity;
    }

    public void setLimitQuantity(BigDecimal limitQuantity){
    	this.limitQuantity = limitQuantity;
    }

    public BigDecimal getLimitAmount() {
    	return limitAmount;
    }
    
    public void setLimitAmount(BigDecimal limitAmount){
    	this.limitAmount = limitAmount;
    }
    
    public boolean isIntervalCalculation(){
    	return intervalCalculation;
    }
    
    /**
     * Stores the value as given; it does not reset appliedInitialInterval or the last-eligibility
     * flag, so callers switching modes must set those themselves.
     */
    public void setIntervalCalculation(boolean interval){
    	this.intervalCalculation = interval;
    }
    
    public BigDecimal getThresholdQuantity() {
        return thresholdQuantity;
    }

    public void setThresholdQuantity(BigDecimal thresholdQuantity) {
        this.thresholdQuantity = thresholdQuantity;
    }

    public BigDecimal getThresholdAmount() {
        return thresholdAmount;
    }

    public void setThresholdAmount(BigDecimal thresholdAmount) {
        this.thresholdAmount = thresholdAmount;
    }

    public boolean isAppliedInitialInterval() {
        return appliedInitialInterval;
    }

    public void setAppliedInitialInterval(boolean appliedInitialInterval) {
        this.appliedInitialInterval = appliedInitialInterval;
    }

    public boolean isMixingForbidden() {
        return mixingForbidden;
    }

    public void setMixingForbidden(boolean mixingForbidden) {
        this.mixingForbidden = mixingForbidden;
    }

    /**
     * The field keeps its is prefix, but the getter below is named so that the bean property is
     * lastEligibilityToProcessInInterval.
     */
    public void setLastEligibilityToProcessInInterval(boolean isLastEligibilityToProcessInInterval) {
        this.isLastEligibilityToProcessInInterval = isLastEligibilityToProcessInInterval;
    }

    public boolean isLastEligibilityToProcessInInterval() {
        return isLastEligibilityToProcessInInterval;
    }

}
