/*
 * Mutable carrier for the inputs of a price-derivation rule step. It holds the context, the
 * partial result, one eligibility wrapper and an item bucket, plus threshold, interval and limit
 * figures and several mode flags. It is filled through a Builder that writes through the ordinary
 * setters and hands back the same instance it was filling.
 */
package com.mimetec.pricing_engine.core.rules.handler.fragments.dto;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;

/**
 * Plain getter/setter bean with no validation; every field can be changed after construction.
 */
public class PriceDerivationRuleInformationDto {

    /**
     * Each object field starts as null and stays null unless set.
     */
    private Context context;

    private PartialResult<?> partialResult;
    private EligibilityWrapper<?> eligibilityWrapper;
    private Bucket<NormalizedItem> itemBucket;

    /**
     * Unlike the numeric fields, the threshold type has no default and is null until set.
     */
    private ThresholdType thresholdType;

    /**
     * The quantity and amount fields start at NumberUtils.ZERO rather than null, so an unset
     * figure reads as zero. A setter given null replaces that default with null.
     */
    private BigDecimal thresholdQuantity = NumberUtils.ZERO;
    private BigDecimal limitQuantity = NumberUtils.ZERO;
    private BigDecimal thresholdAmount = NumberUtils.ZERO;

    /**
     * Interval figures sit beside the threshold ones; the isIntervalCalculation flag records which
     * mode the step is in.
     */
    private BigDecimal intervalQuantity = NumberUtils.ZERO;
    private BigDecimal intervalAmount = NumberUtils.ZERO;

    /**
     * Pairs with limitQuantity; like it, it defaults to NumberUtils.ZERO when not given.
     */
    private BigDecimal limitAmount = NumberUtils.ZERO;

    /**
     * All mode flags default to false, so a builder that skips them yields a simple,
     * non-transaction, first-pass step.
     */
    private boolean isIntervalCalculation = false;
    private boolean isTransactionCondition = false;
    private boolean isAppliedInitialInterval = false;
    /**
     * The field name has no "is" prefix, unlike the other flags, but its accessor still follows
     * the isX pattern.
     */
    private boolean mixingForbidden = false;
    /**
     * Set by the caller; nothing in this class computes which eligibility comes last.
     */
    private boolean isLastEligibilityToProcessInInterval = false;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public PartialResult<?> getPartialResult() {
        return partialResult;
    }

    public void setPartialResult(PartialResult<?> partialResult) {
        this.partialResult = partialResult;
    }

    public EligibilityWrapper<?> getEligibilityWrapper() {
        return eligibilityWrapper;
    }

    public void setEligibilityWrapper(EligibilityWrapper<?> eligibilityWrapper) {
        this.eligibilityWrapper = eligibilityWrapper;
    }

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

    public BigDecimal getThresholdQuantity() {
        return thresholdQuantity;
    }

    public void setThresholdQuantity(BigDecimal thresholdQuantity) {
        this.thresholdQuantity = thresholdQuantity;
    }

    public BigDecimal getLimitQuantity() {
        return limitQuantity;
    }

    public void setLimitQuantity(BigDecimal limitQuantity) {
        this.limitQuantity = limitQuantity;
    }

    public BigDecimal getThresholdAmount() {
        return thresholdAmount;
    }

    public void setThresholdAmount(BigDecimal thresholdAmount) {
        this.thresholdAmount = thresholdAmount;
    }

    public BigDecimal getIntervalQuantity() {
        return intervalQuantity;
    }

    public void setIntervalQuantity(BigDecimal intervalQuantity) {
        this.intervalQuantity = intervalQuantity;
    }

    public BigDecimal getIntervalAmount() {
        return intervalAmount;
    }

    public void setIntervalAmount(BigDecimal intervalAmount) {
        this.intervalAmount = intervalAmount;
    }

    public BigDecimal getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(BigDecimal limitAmount) {
        this.limitAmount = limitAmount;
    }

    public boolean isIntervalCalculation() {
        return isIntervalCalculation;
    }

    /**
     * The parameter drops the "is" prefix and is assigned to the prefixed field without this.
     */
    public void setIntervalCalculation(boolean intervalCalculation) {
        isIntervalCalculation = intervalCalculation;
    }

    public boolean isTransactionCondition() {
        return isTransactionCondition;
    }

    public void setTransactionCondition(boolean transactionCondition) {
        isTransactionCondition = transactionCondition;
    }

    public boolean isAppliedInitialInterval() {
        return isAppliedInitialInterval;
    }

    public void setAppliedInitialInterval(boolean appliedInitialInterval) {
        isAppliedInitialInterval = appliedInitialInterval;
    }

    public boolean isMixingForbidden() {
        return mixingForbidden;
    }

    public void setMixingForbidden(boolean mixingForbidden) {
        this.mixingForbidden = mixingForbidden;
    }

    public boolean isLastEligibilityToProcessInInterval() {
        return isLastEligibilityToProcessInInterval;
    }

    public void setLastEligibilityToProcessInInterval(boolean lastEligibilityToProcessInInterval) {
        isLastEligibilityToProcessInInterval = lastEligibilityToProcessInInterval;
    }

    /**
     * Each method forwards to the matching setter on one shared instance and returns the builder
     * for chaining. Calling a method twice keeps the last value.
     */
    public static final class Builder {
        /**
         * The one instance being filled; it is created with the builder and never replaced.
         */
        private PriceDerivationRuleInformationDto positionDto;

        public Builder() {
            // Starting from a fresh DTO means the field defaults (zeros and false) hold for
            // anything the chain omits.
            positionDto = new PriceDerivationRuleInformationDto();
        }

        public Builder context(Context context) {
            positionDto.setContext(context);
            return this;
        }

        public Builder partialResult(PartialResult<?> partialResult) {
            positionDto.setPartialResult(partialResult);
            return this;
        }


        public Builder eligibilityWrapper(EligibilityWrapper<?> eligibilityWrapper) {
            positionDto.setEligibilityWrapper(eligibilityWrapper);
            return this;
        }

        public Builder itemBucket(Bucket<NormalizedItem> itemBucket) {
            positionDto.setItemBucket(itemBucket);
            return this;
        }

        public Builder thresholdType(ThresholdType thresholdType) {
            positionDto.setThresholdType(thresholdType);
            return this;
        }

        public Builder thresholdAmount(BigDecimal thresholdAmount) {
            positionDto.setThresholdAmount(thresholdAmount);
            return this;
        }

        public Builder thresholdQuantity(BigDecimal thresholdQuantity) {
            positionDto.setThresholdQuantity(thresholdQuantity);
            return this;
        }

        public Builder intervalQuantity(BigDecimal intervalQuantity) {
            positionDto.setIntervalQuantity(intervalQuantity);
            return this;
        }

        public Builder intervalAmount(BigDecimal intervalAmount) {
            positionDto.setIntervalAmount(intervalAmount);
            return this;
        }

        /**
         * The builder keeps the "is" prefix even though the setter it calls drops it.
         */
        public Builder isIntervalCalculation(boolean isIntervalCalculation) {
            positionDto.setIntervalCalculation(isIntervalCalculation);
            return this;
        }

        public Builder isTransactionCondition(boolean isTransactionCondition) {
            positionDto.setTransactionCondition(isTransactionCondition);
            return this;
        }

        public Builder isAppliedInitialInterval(boolean isAppliedInitialInterval) {
            positionDto.setAppliedInitialInterval(isAppliedInitialInterval);
            return this;
        }

        public Builder limitQuantity(BigDecimal limitQuantity) {
            positionDto.setLimitQuantity(limitQuantity);
            return this;
        }

        public Builder limitAmount(BigDecimal limitAmount) {
            positionDto.setLimitAmount(limitAmount);
            return this;
        }

        /**
         * Typically fed from a fragment's isMixingForbidden answer, but any boolean is accepted.
         */
        public Builder mixingForbidden(boolean mixingForbidden) {
            positionDto.setMixingForbidden(mixingForbidden);
            return this;
        }

        public Builder isLastEligibilityToProcessInInterval(boolean isLastEligibilityToProcessInInterval) {
            positionDto.setLastEligibilityToProcessInInterval(isLastEligibilityToProcessInInterval);
            return this;
        }

        /**
         * Returns the same object on every call rather than a copy, so builder calls made after
         * build still change the DTO already handed out.
         */
        public PriceDerivationRuleInformationDto build() {
            return positionDto;
        }
    }
}
