/*
 * Shared steps for eligibility rule handlers: building a RuleCalculationContext from threshold and
 * limit values and passing it to the partial result's calculation rule processor as a position or
 * transaction rule. Position runs reset coupon counters before the rule is applied and record
 * eligibility counts only after a valid result. A failed position rule is invalidated with a
 * reason naming the eligibility ID. Interval work first asks isNextIntervalPossible whether one
 * more interval still fits under the configured limit. The object factory given at construction is
 * the only state, and each calculation context is created from it.
 */
package com.mimetec.pricing_engine.core.rules.handler;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.EligibilityRuleHandler;
import com.mimetec.pricing_engine.api.rules.RuleCalculationContext;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;

import org.apache.commons.collections.CollectionUtils;

public abstract class AbstractEligibilityRuleHandler implements EligibilityRuleHandler {

    /**
     * Set once in the constructor and used only by initializeCalculationContext to create a new
     * context per call.
     */
    private PricingEngineObjectFactory objectFactory;

    public AbstractEligibilityRuleHandler(PricingEngineObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    /**
     * Method invalidates the partial result with a reason if the result is not valid.
     */
    protected boolean checkResultValid(boolean resultValid, PartialResult<?> partialResult, Long eligibilityId) {
        // The reason text includes the eligibility ID, so the invalidated result shows which
        // eligibility lacked triggers.
        if (!resultValid) {
            PartialResultUtils.invalidateResult(partialResult, "Insuficient triggers for eligibility - " + eligibilityId);
            return false;
        }
        return true;
    }

    protected void initCouponEligibilityCouponCount(PartialResult<?> partialResult,EligibilityWrapper<?> eligibilityWrapper) {
        // Coupon counting exists only for position conditions; transaction results return here
        // untouched.
        if (!PartialResultUtils.isPositionCondition(partialResult)) {
            return;
        }
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
        // When the coupon limit is checked, both the wrapper's and the result's current counts
        // start from zero for this application.
        if (positionPartialResult.isCheckCouponLimit()) {
            eligibilityWrapper.setCurrentCouponCount(0);
            positionPartialResult.setCurrentEligibilityCouponCount(0);
        }
    }

    protected void setCouponEligibilityCouponCount(PartialResult<?> partialResult, EligibilityWrapper<?> eligibilityWrapper) {
        if (!PartialResultUtils.isPositionCondition(partialResult)) {
            return;
        }
        PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
        if (positionPartialResult.isCheckCouponLimit()) {
            // Keeps the highest eligibility count seen so far. For example, a stored maximum of 3
            // and a current count of 2 leave 3. The current count of 2 is then added to the
            // wrapper's applied coupon count.
            int maxEligibilityCount = Math.max(positionPartialResult.getMaxEligibilityCount(), positionPartialResult.getEligibilityCount());
            positionPartialResult.setMaxEligibilityCount(maxEligibilityCount);
            eligibilityWrapper.addCurrentCouponAppliedCount(positionPartialResult.getEligibilityCount());
        }
    }

    /**
     * Method check if the next intervals are possible to apply.
     */
    protected boolean isNextIntervalPossible(PartialResult<?> partialResult, ThresholdPromotionConditionEligibility thresholdEligibility) {

        boolean isIntervalLimitExceeded = false;

        ThresholdType thresholdTypeCode = thresholdEligibility.getThresholdTypeCode();
        // Threshold types that resolve to neither branch below leave the flag false, so the next
        // interval is treated as possible.
        int resolvedThresholdTypeCode = CalculatorServiceUtils.resolveItemEligibilityThresholdType(thresholdTypeCode);

        // 0 = quantity threshold, 1 = amount threshold
        if (resolvedThresholdTypeCode == 0) {
            isIntervalLimitExceeded = isIntervalLimitExceeded(partialResult, thresholdEligibility.getIntervalQuantity(), thresholdEligibility.getThresholdQuantity(),
                    thresholdEligibility.getLimitQuantity());
        } else if (resolvedThresholdTypeCode == 1) {
            isIntervalLimitExceeded = isIntervalLimitExceeded(partialResult, thresholdEligibility.getIntervalAmount(), thresholdEligibility.getThresholdAmount(),
                    thresholdEligibility.getLimitAmount());
        }

        return !isIntervalLimitExceeded;
    }

    protected boolean isIntervalLimitExceeded(PartialResult<?> partialResult, BigDecimal intervalLimit, BigDecimal thresholdLimit, BigDecimal limit) {
        // The limit is checked against the amount already used by completed intervals plus one
        // more threshold. For example, interval 2, real interval count 3 and threshold 4 give
        // 2*3+4 = 10. A limit of 9 counts as exceeded, and a limit of 10 does not.
        BigDecimal currentIntervalQuantity = NumberUtils.multiply(intervalLimit, NumberUtils.toBigDecimal(partialResult.getRealIntervalCount()));
        BigDecimal newIntervalQuantity = currentIntervalQuantity.add(thresholdLimit);
        return newIntervalQuantity.compareTo(limit) > 0;
    }

    /**
     * For interval calculation the threshold amount is the limit, so one application uses a single
     * threshold step; otherwise the configured limit amount applies.
     */
    protected BigDecimal getLimitAmountSimpleRule(boolean usedForInterval, ThresholdPromotionConditionEligibility eligibility){
        return usedForInterval ? eligibility.getThresholdAmount() : eligibility.getLimitAmount();
    }

    /**
     * Same choice as the amount variant, made for the quantity threshold and quantity limit.
     */
    protected BigDecimal getLimitQuantitySimpleRule(boolean usedForInterval, ThresholdPromotionConditionEligibility eligibility){
        return usedForInterval ? eligibility.getThresholdQuantity() : eligibility.getLimitQuantity();
    }

    /**
     * Resets the coupon counters, builds a context with the applied-initial-interval flag false,
     * and applies the position rule. A false result is invalidated, and coupon counts are updated
     * only on success.
     */
    protected boolean applySimplePriceDerivationPositionRule(Context context, PartialResult<?> partialResult, EligibilityWrapper<?> eligibilityWrapper,
                                                             ThresholdPromotionConditionEligibility intervalEligibility, Bucket<NormalizedItem> itemBucket, boolean isIntervalCalculation, BigDecimal limitQuantity, BigDecimal limitAmount){
        initCouponEligibilityCouponCount(partialResult, eligibilityWrapper);
        RuleCalculationContext calculationContext = initializeCalculationContext(intervalEligibility.getThresholdTypeCode(), itemBucket,
                intervalEligibility.getThresholdQuantity(),     limitQuantity,
                intervalEligibility.getThresholdAmount(), limitAmount, isIntervalCalculation, false, isMixingForbidden(intervalEligibility));

        // The rule processor does the actual matching of the bucket's items against thresholds and
        // limits; this method only wraps it with coupon and invalidation handling.
        boolean resultValid = partialResult.getCalculationRuleProcessor().applyPositionRule(context, partialResult, calculationContext);
        if (checkResultValid(resultValid, partialResult, intervalEligibility.getInternalEligibilityID())) {
            setCouponEligibilityCouponCount(partialResult, eligibilityWrapper);
        }
        return resultValid;
    }

    protected RuleCalculationContext initializeCalculationContext(ThresholdType thresholdType, Bucket<NormalizedItem> itemBucket, BigDecimal thresholdQuantity, BigDecimal limitQuantity,
                                                                BigDecimal thresholdAmount, BigDecimal limitAmount, boolean isIntervalCalculation, boolean isAppliedInitialInterval, boolean mixingForbidden){

        // A new context is created on every call, so settings from one rule application do not
        // carry into the next.
        RuleCalculationContext calculationContext = objectFactory.createRuleCalculationContext();
        calculationContext.setIntervalCalculation(isIntervalCalculation);
        calculationContext.setLimitAmount(limitAmount);
        calculationContext.setLimitQuantity(limitQuantity);
        calculationContext.setItemBucket(itemBucket);
        calculationContext.setThresholdAmount(thresholdAmount);
        calculationContext.setThresholdQuantity(thresholdQuantity);
        calculationContext.setThresholdType(thresholdType);
        calculationContext.setAppliedInitialInterval(isAppliedInitialInterval);
        calculationContext.setMixingForbidden(mixingForbidden);

        return calculationContext;
    }

    /**
     * Unlike the position variant, this neither touches coupon counts nor invalidates the result.
     * The caller must handle a false return itself, for example by calling checkResultValid.
     */
    protected boolean applySimplePriceDerivationTransactionRule(Context context, PartialResult<?> partialResult, Bucket<NormalizedItem> itemBucket,
                                                                ThresholdType thresholdType, BigDecimal thresholdQuantity, BigDecimal  limitQuantity,
                                                                BigDecimal thresholdAmount, BigDecimal limitAmount, boolean isMixingForbidden){

        RuleCalculationContext calculationContext = initializeCalculationContext(thresholdType, itemBucket,
                thresholdQuantity, limitQuantity,
                thresholdAmount, limitAmount, false, false, isMixingForbidden);

        return partialResult.getCalculationRuleProcessor().applyTransactionRule(context, partialResult, calculationContext);
    }



    /**
     * Returns false when no further interval fits under the limit, when the bucket is empty, or
     * when a position call receives a non-position result. Otherwise it returns whatever the rule
     * processor reports.
     */
    protected boolean applyNextIntervalRulesForEligibility(Context context, PartialResult<?> partialResult,
                                                           EligibilityWrapper<?> eligibilityWrapper, ThresholdPromotionConditionEligibility eligibility,
                                                           boolean isTransactionCalculation, Bucket<NormalizedItem> normalizedItemBucket) {

        boolean isRuleSuccessfullyApplied = false;
        if (isNextIntervalPossible(partialResult, eligibility)) {
            // CollectionUtils.isEmpty treats a null bucket as empty as well.
            if (CollectionUtils.isEmpty(normalizedItemBucket)) {
                return false;
            }

            RuleCalculationContext calculationContext;
            if (isTransactionCalculation) {
                // For a following interval, the threshold quantity and amount are left null and
                // the interval quantity and amount are passed as the limits. The interval and
                // applied-initial-interval flags are both true.
                calculationContext = initializeCalculationContext(eligibility.getThresholdTypeCode(),normalizedItemBucket, null,
                        eligibility.getIntervalQuantity(), null,
                        eligibility.getIntervalAmount(), true, true, isMixingForbidden(eligibility));
                isRuleSuccessfullyApplied = partialResult.getCalculationRuleProcessor().applyTransactionRule(context, partialResult, calculationContext);

            } else {

                // A position rule needs a PositionPartialResult, so any other result stops here
                // with false.
                if (!PartialResultUtils.isPositionCondition(partialResult)) {
                    return false;
                }
                PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
                calculationContext = initializeCalculationContext(eligibility.getThresholdTypeCode(),normalizedItemBucket, null,
                        eligibility.getIntervalQuantity(), null,
                        eligibility.getIntervalAmount(), true, true, isMixingForbidden(eligibility));
                isRuleSuccessfullyApplied = partialResult.getCalculationRuleProcessor().applyPositionRule(context, positionPartialResult, calculationContext);
                if (isRuleSuccessfullyApplied) {
                    // Coupon counters are not reset on this path, so each successful interval adds
                    // its eligibility count onto the wrapper's applied coupon count.
                    setCouponEligibilityCouponCount(positionPartialResult, eligibilityWrapper);
                }
            }
        }

        return isRuleSuccessfullyApplied;
    }

    /**
     * The base implementation returns false for every eligibility. The method is public and not
     * final, so subclasses can override it.
     */
    public boolean isMixingForbidden(PromotionConditionEligibilitySO eligibility){
        return false;
    }

}
