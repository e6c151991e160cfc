/*
 * Static helpers that the promotion evaluation uses to classify eligibilities, look up related
 * manual and coupon eligibilities and change eligibility status. Lookups read from the shared
 * Context: the eligibility loader context supplies the manual and coupon wrapper lists, and the
 * promotion condition context supplies maps keyed by eligibility ID and by parent ID. A child
 * eligibility is linked to a combination (COMB) eligibility when the child's parent eligibility ID
 * equals the combination's internal eligibility ID, and the finder methods resolve children
 * through that link. Status helpers change the passed wrappers in place, while the type checks
 * only read their arguments.
 */
package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Holds no state and every member is static. Raw types are accepted because
 * PromotionConditionWrapper is used without a type argument.
 */
@SuppressWarnings("rawtypes")
public class EligibilityUtils {
    private EligibilityUtils() {
        //To prevent class instantiating.
    }

    /**
     * A position-level condition counts as manually triggered only when at least one line item key
     * is associated with the wrapper. A transaction-level condition relies solely on the wrapper's
     * transaction-level manual trigger flag.
     */
    public static boolean isValidManualTrigger(EligibilityWrapper<?> eligibilityWrapper, boolean isPositionCondition) {
        if (isPositionCondition) {
            return !eligibilityWrapper.getAssociatedRetailTransactionLineItemKeys().isEmpty();
        } else {
            return eligibilityWrapper.isManualTriggerTransactionLevel();
        }
    }

    /**
     * Marks the child ACTIVE and counts it on the parent. A null child or one already INVALID is
     * left untouched and not counted, so an invalid child is never revived here. The parent must
     * be non-null whenever the child qualifies.
     */
    public static void activateChildEligibility(EligibilityWrapper<?> childWrapper,
            EligibilityWrapper<?> parentWrapper) {
        if (childWrapper != null && EligibilityStatus.INVALID != childWrapper.getStatus()) {
            childWrapper.setStatus(EligibilityStatus.ACTIVE);
            parentWrapper.setActiveChildCount(parentWrapper.getActiveChildCount() + 1);
        }
    }

    /**
     * Interval thresholds are the quantity and amount interval codes QUTI and AMTI.
     */
    public static boolean isIntervalThresholdEligibility(ThresholdType thresholdTypeCode) {
        return ThresholdTypeEnum.QUTI.is(thresholdTypeCode) ||
                ThresholdTypeEnum.AMTI.is(thresholdTypeCode);
    }

    /**
     * Simple thresholds are QUT, AMT, AMTS and AMQU. A code outside both this list and the
     * interval list is neither simple nor interval.
     */
    public static boolean isSimpleThresholdEligibility(ThresholdType thresholdTypeCode) {
        return ThresholdTypeEnum.QUT.is(thresholdTypeCode) ||
                ThresholdTypeEnum.AMT.is(thresholdTypeCode) ||
                ThresholdTypeEnum.AMTS.is(thresholdTypeCode) ||
                ThresholdTypeEnum.AMQU.is(thresholdTypeCode);
    }

    /**
     * True only for the consume-per-different-item consumption code. The coupon eligibility must
     * be non-null.
     */
    public static boolean isConsumptionCodeItemDependent(CouponPromotionConditionEligibilitySO couponEligibility) {
        return CouponConsumptionCodeEnum.CONSUME_PER_DIFFERENT_ITEM.is(couponEligibility.getConsumptionTypeCode());
    }

    /**
     * Returns true when the eligibility rule group is MA (manual) and at least one eligibility is of type MANUAL or the
     * combined eligibility contains a manual eligibility.
     */
    public static boolean isManualEligibilityToOverride(PromotionConditionEligibilitySO eligibility,
            PromotionConditionRuleSO rule) {
        // A null eligibility or a null rule gives false before any type code is read.
        if (eligibility != null && rule != null) {
            // The rule type gate comes first, so even a MANU eligibility cannot be overridden
            // under a rule that is not MA.
            if (!RuleTypeEnum.MA.is(rule.getTypeCode())) {
                return false;
            }
            if (EligibilityTypeEnum.MANU.is(eligibility.getTypeCode())) {
                return true;
            }
            // For a combination, only its direct children are checked. A manual eligibility nested
            // inside a child combination is not found.
            if (EligibilityTypeEnum.COMB.is(eligibility.getTypeCode())) {
                @SuppressWarnings("unchecked")
                List<PromotionConditionEligibilitySO> childEligibilityList =
                        ((CombinationPromotionConditionEligibilitySO) eligibility).getChildEligibilityList();
                for (PromotionConditionEligibilitySO childEligibility : childEligibilityList) {
                    if (EligibilityTypeEnum.MANU.is(childEligibility.getTypeCode())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    public static List<ManualPromotionConditionEligibilitySO> findManualEligibilitiesForCondition(
                                                                    Context context,
                                                                    PromotionConditionWrapper conditionWrapper) {
        // The condition's own eligibility decides the search. If there is none, or it is a
        // combination, manual eligibilities are looked up as children whose parent ID equals the
        // condition's internal eligibility ID.
        PromotionConditionEligibilitySO eligibility = conditionWrapper.getPromotionCondition().getEligibility();
        List<ManualPromotionConditionEligibilitySO> relatedManualEligibilities = new ArrayList<ManualPromotionConditionEligibilitySO>();
        if (eligibility == null || EligibilityTypeEnum.COMB.is(eligibility.getTypeCode())) {
            //Try to find a manual eligibility by parentEligibilityID.
            Long internalEligibilityID = conditionWrapper.getPromotionCondition().getInternalEligibilityID();
            relatedManualEligibilities
                    .addAll(findManualEligibilityByParentIDFromContext(internalEligibilityID, context));
        } else {
            // Any other eligibility is returned only if it is itself manual. For example, a coupon
            // eligibility yields an empty list.
            if (eligibility instanceof ManualPromotionConditionEligibilitySO) {
                relatedManualEligibilities.add((ManualPromotionConditionEligibilitySO) eligibility);
            }
        }
        return relatedManualEligibilities;
    }

    public static List<ManualPromotionConditionEligibilitySO> findManualEligibilityByParentIDFromContext(
                                                    Long parentEligibilityID,
                                                    Context context) {
        // Position-level matches come first. Transaction-level matches are then appended unless
        // already present by equals, so an eligibility held in both lists appears once and keeps
        // its place from the position list.
        List<ManualPromotionConditionEligibilitySO> childEligibilities =
                new ArrayList<ManualPromotionConditionEligibilitySO>();
        childEligibilities.addAll(searchManualEligibilityByParentIDInContext(parentEligibilityID, context
                .getEligibilityLoaderContext().getManualPromotionEligibilityListForPositions()));
        for (ManualPromotionConditionEligibilitySO childEligibility : searchManualEligibilityByParentIDInContext(
                parentEligibilityID, context.getEligibilityLoaderContext().getManualPromotionEligibilityListForTransaction())) {
            if (!childEligibilities.contains(childEligibility)) {
                childEligibilities.add(childEligibility);
            }
        }
        return childEligibilities;
    }

    protected static List<ManualPromotionConditionEligibilitySO> searchManualEligibilityByParentIDInContext(
            Long parentEligibilityID,
            List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> eligibilityList) {
        List<ManualPromotionConditionEligibilitySO> childEligibilities =
                new ArrayList<ManualPromotionConditionEligibilitySO>();
        // A linear scan in which parent IDs are compared with Long.equals, so matching is by value
        // and not by boxed instance. Every wrapper's eligibility and parent ID must be non-null
        // for the scan to complete.
        for (EligibilityWrapper<ManualPromotionConditionEligibilitySO> eli : eligibilityList) {
            if (eli.getEligibility().getParentEligibilityID().equals(parentEligibilityID)) {
                childEligibilities.add(eli.getEligibility());
            }
        }
        return childEligibilities;
    }


    public static ManualPromotionConditionEligibilitySO findManualEligibilityByParentId(Context context,
            Long parentEligibilityID) {
        // The search covers both the position-level and the transaction-level manual lists.
        List<ManualPromotionConditionEligibilitySO> eligibilities = EligibilityUtils.findManualEligibilityByParentIDFromContext(
                parentEligibilityID, context);
        // List should contain only one ManualPromotionConditionEligibility or no manual eligibilities found.
        if (!eligibilities.isEmpty() && eligibilities.size() <= 1) {
            return eligibilities.get(0);
        }
        return null;
    }

    public static ManualPromotionConditionEligibilitySO getManualEligibility(Context context,
            CombinationPromotionConditionEligibilitySO combinationEligibility) {
        // A null combination returns null without touching the context.
        if (combinationEligibility == null) {
            return null;
        }
        // Combination eligibility should contain one ManualPromotionConditionEligibility
        return EligibilityUtils.findManualEligibilityByParentId(context, combinationEligibility.getInternalEligibilityID());
    }

    /**
     * Returns the internal eligibility ID related coupon eligibility.
     * There are two possible scenarios:
     *  1. The relation is coupon eligibility to itself, i.e., put internal ID of coupon eligibility and get coupon eligibility.
     *  2. The relation is children of the combined coupon eligibility, i.e., put internal ID of COMB eligibility and get its COUP children.
     */
    public static List<CouponPromotionConditionEligibilitySO> findCouponEligibilityInContext(Context context,
            Long priceDerivationRuleEligibilityID) {
        // A null ID gives an empty list. A non-null ID must be a key of the eligibility map by ID,
        // since its wrapper is read directly.
        if (priceDerivationRuleEligibilityID != null) {
            EligibilityWrapper<?> eligibilityWrapper = context.getPromotionConditionContext()
                    .getPromotionConditionEligibilityMapByID().get(priceDerivationRuleEligibilityID);
            // Check scenario 1, when the coupon eligibility related to itself.
            if (eligibilityWrapper.getEligibility() instanceof CouponPromotionConditionEligibilitySO) {
                // Arrays.asList gives a fixed-size single-element list, so callers cannot add to
                // the result.
                return Arrays.asList((CouponPromotionConditionEligibilitySO) eligibilityWrapper.getEligibility());
            } else if (eligibilityWrapper.getEligibility() instanceof CombinationPromotionConditionEligibilitySO) {
                // For a combination, its coupon children are found by parent ID in the loader's
                // coupon list. Eligibilities of any other type fall through to the immutable empty
                // list.
                return findCouponEligibilityByParentIDInContext(priceDerivationRuleEligibilityID,
                        context.getEligibilityLoaderContext().getCouponEligibilityList());
            }
        }
        return Collections.emptyList();
    }


    protected static List<CouponPromotionConditionEligibilitySO> findCouponEligibilityByParentIDInContext(
            Long parentEligibilityID, List<EligibilityWrapper<CouponPromotionConditionEligibilitySO>> eligibilityList) {
        List<CouponPromotionConditionEligibilitySO> childEligibilities =
                new ArrayList<CouponPromotionConditionEligibilitySO>();
        // The same parent-ID scan as the manual search, run over coupon wrappers, with the same
        // non-null requirements.
        for (EligibilityWrapper<CouponPromotionConditionEligibilitySO> eli : eligibilityList) {
            if (eli.getEligibility().getParentEligibilityID().equals(parentEligibilityID)) {
                childEligibilities.add(eli.getEligibility());
            }
        }
        return childEligibilities;
    }

    /**
     * Returns true when the combination code is set to OR and the eligibility wrapper is not null, otherwise it returns false.
     */
    public static boolean isOrCombinationEligibility(EligibilityWrapper<?> eligibilityWrapper) {
        // Non-combination eligibilities give false without any combination code being read, so AND
        // combinations and plain eligibilities are treated alike.
        if (eligibilityWrapper != null &&
                eligibilityWrapper.getEligibility() instanceof CombinationPromotionConditionEligibilitySO) {
            CombinationPromotionConditionEligibilitySO eligibility =
                    (CombinationPromotionConditionEligibilitySO) eligibilityWrapper.getEligibility();
            return CombinationCodeEnum.OR.is(eligibility.getCombinationCode());
        }
        return false;
    }

    /**
     * Sets the given status on the eligibility wrapper and on every activation type in its status map.
     */
    public static <E extends PromotionConditionEligibilitySO> void updateEligibilityStatusForAllActivationTypes(EligibilityWrapper<E> eligibilityWrapper,
            EligibilityStatus eligibilityStatus) {
        // Keeps the overall status and the per-activation-type entries in step. Only keys already
        // in the map are overwritten, so no activation type is added and the key set stays
        // unchanged while it is iterated.
        eligibilityWrapper.setStatus(eligibilityStatus);
        Set<EligibilityActivationType> statusKeySet = eligibilityWrapper.getStatusMap().keySet();
        for (EligibilityActivationType statusKey : statusKeySet) {
            eligibilityWrapper.getStatusMap().put(statusKey, eligibilityStatus);
        }
    }

    public static ThresholdType getThresholdTypeCode(EligibilityWrapper<?> eligibilityWrapper) {
        // Eligibilities that carry no threshold report NONE instead of null, so callers can pass
        // the result straight to the threshold classification checks.
        ThresholdType thresholdType = ThresholdTypeEnum.NONE;
        if (eligibilityWrapper.getEligibility() instanceof ThresholdPromotionConditionEligibility) {
            thresholdType =
                    ((ThresholdPromotionConditionEligibility) eligibilityWrapper.getEligibility()).getThresholdTypeCode();
        }
        return thresholdType;
    }

    /**
     * Checks if lower threshold less than or equal to higher threshold.
     * Returns true if so, otherwise - set eligibility to invalid and return false.
     */
    public static <E extends ThresholdPromotionConditionEligibility> boolean hasValidThresholdValues(
                                                            EligibilityWrapper<E> eligibilityWrapper,
                                                            BigDecimal threshold, BigDecimal limit) {
        // compareTo ignores scale, so 5.0 and 5.00 count as equal and pass. With threshold 10 and
        // limit 5 the result is positive, the wrapper and every activation type become INVALID,
        // and false is returned. Both values must be non-null.
        if (threshold.compareTo(limit) > 0) {
            EligibilityUtils.updateEligibilityStatusForAllActivationTypes(eligibilityWrapper, EligibilityStatus.INVALID);
            return false;
        }
        return true;
    }

    public static boolean isEligibilityNotItemRelated(EligibilityType eligibilityType) {
        // Six types count as not tied to specific items: APRT, CGRP, COUP, CUST, MANU and TOTL.
        // Every other type is treated as item related.
        return EligibilityTypeEnum.APRT.is(eligibilityType) ||
                EligibilityTypeEnum.CGRP.is(eligibilityType) ||
                EligibilityTypeEnum.COUP.is(eligibilityType) ||
                EligibilityTypeEnum.CUST.is(eligibilityType) ||
                EligibilityTypeEnum.MANU.is(eligibilityType) ||
                EligibilityTypeEnum.TOTL.is(eligibilityType);
    }

    public static List<EligibilityWrapper<?>> findChildEligibilities(Context context,
            CombinationPromotionConditionEligibilitySO combinationEligibility) {
        // Children are fetched from the parent-ID map using the combination's internal ID, the
        // same link that the manual and coupon searches use.
        Long eligibilityID = combinationEligibility.getInternalEligibilityID();
        return context
                .getPromotionConditionContext()
                .getPromotionConditionEligibilityMapByParentID()
                .get(eligibilityID);
    }
}
