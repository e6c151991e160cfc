/*
 * Reads promotion condition rules and rounding rules and turns them into the values the pricing
 * calculation needs: the rule's scope, its discount-method class, the rounding method, scale and
 * step, and the additional price type. Most getters accept a null rule and return null or false,
 * so callers can pass an absent rule. Rounding values are resolved in pairs. A rounding rule that
 * is present and holds a valid multiple wins; otherwise the condition rule's decimal places,
 * destination value and rounding method code fill in. The coupon-limit calculation is the only
 * method that changes state, writing back into the line item summary and position partial result
 * it is given.
 */
package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.rounding_rule.RoundingRuleDO;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.DiscountMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RoundingMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

public class PromotionConditionRuleUtils {

    private PromotionConditionRuleUtils() {
    }

    /**
     * Gives null when no rebate rule is passed, otherwise the rule's price modification method
     * code.
     */
    public static PriceModificationMethod getPriceModificationMethod(RebatePromotionConditionRuleSO rebatePromotionConditionRule) {
        PriceModificationMethod priceModificationMethod = null;
        if (rebatePromotionConditionRule != null) {
            priceModificationMethod = rebatePromotionConditionRule.getPriceModificationMethodCode();
        }

        return priceModificationMethod;
    }

    /**
     * A rule is line-item related when its transaction control break code is PO or PC; a null
     * rule, a null code or any other code gives false.
     */
    public static boolean isLineItemRelatedCondition(PromotionConditionRuleSO promotionConditionRule) {
        boolean isLineItemRelatedCondition = false;

        if (promotionConditionRule != null) {
            RuleControlType ruleControlType = promotionConditionRule.getTransactionControlBreakCode();

            isLineItemRelatedCondition = RuleControlTypeEnum.PO.is(ruleControlType) || RuleControlTypeEnum.PC.is(ruleControlType);
        }

        return isLineItemRelatedCondition;
    }

    /**
     * Transaction related covers SP, SU and a missing control break code, so a rule with no code
     * counts here and never in isLineItemRelatedCondition; a null rule gives false.
     */
    public static boolean isTransactionRelatedCondition(PromotionConditionRuleSO promotionConditionRule) {
        if (promotionConditionRule == null) {
            return false;
        }

        RuleControlType ruleControlType = promotionConditionRule.getTransactionControlBreakCode();

        return ruleControlType == null || RuleControlTypeEnum.SP.is(ruleControlType) || RuleControlTypeEnum.SU.is(ruleControlType);
    }

    public static boolean isCouponRebateMethod(RebatePromotionConditionRuleSO rebatePromotionConditionRule) {
        String discountMethod = PromotionConditionRuleUtils.getDiscountMethodCode(rebatePromotionConditionRule);

        return DiscountMethodCodeEnum.COUPON.is(discountMethod);
    }

    public static boolean isCashMonetaryDiscountMethod(PromotionConditionRuleSO promotionConditionRule) {
        String rebateMethodCode = getDiscountMethodCode(promotionConditionRule);

        boolean isNormalRebate = DiscountMethodCodeEnum.NORMAL_REBATE.is(rebateMethodCode);
        boolean isGiftCertificate = DiscountMethodCodeEnum.GIFT_CERTIFICATE_CHARGED.is(rebateMethodCode);
        boolean isManufacturerCouponTender = DiscountMethodCodeEnum.MANUFACTURER_COUPON_TENDER.is(rebateMethodCode);

        // A null or empty code counts as cash, so a null rule or a rule without a discount method
        // is treated as a plain monetary rebate; GIFT_CERTIFICATE_CHARGED is cash here, while
        // GIFT_CERTIFICATE is virtual in isVirtualDiscount.
        return StringUtils.isEmpty(rebateMethodCode) || isNormalRebate || isGiftCertificate || isManufacturerCouponTender;
    }

    public static boolean isVirtualDiscount(PromotionConditionRuleSO promotionConditionRule) {
        String rebateMethodCode = getDiscountMethodCode(promotionConditionRule);

        boolean isGiftCertificate = DiscountMethodCodeEnum.GIFT_CERTIFICATE.is(rebateMethodCode);
        boolean isTenderRebate = DiscountMethodCodeEnum.TENDER.is(rebateMethodCode);
        boolean isCoupon = DiscountMethodCodeEnum.COUPON.is(rebateMethodCode);

        // Only gift certificate, tender and coupon are virtual; unlike the cash check, an empty
        // code does not qualify here.
        return isGiftCertificate || isTenderRebate || isCoupon;
    }

    public static String getDiscountMethodCode(PromotionConditionRuleSO promotionConditionRule) {
        String discountMethodCode = null;

        if (promotionConditionRule != null) {
            discountMethodCode = promotionConditionRule.getDiscountMethodCode();
        }
        return discountMethodCode;
    }

    public static Long getRoundingRuleID(PromotionConditionRuleSO rule) {
        if (rule == null) {
            return null;
        }
        return rule.getRoundingRuleID();
    }

    public static Long getPointsAmountRoundingRuleID(PromotionConditionRuleSO rule) {
        if (rule == null) {
            return null;
        }

        return rule.getPointsAmountRoundingRuleID();
    }

    public static Long getShareRoundingRuleID(PromotionConditionRuleSO rule) {
        if (rule == null) {
            return null;
        }
        return rule.getShareRoundingRuleID();
    }

    /**
     * Any code other than DOWN or UP, including a missing one, falls through to HALF_UP; only a
     * null rule gives null.
     */
    public static RoundingMethod getRoundingMethod(PromotionConditionRuleSO rule) {
        if (rule == null) {
            return null;
        }

        if (RoundingMethodCodeEnum.DOWN.is(rule.getRoundingMethodCode())) {
            return RoundingMethodEnum.DOWN;
        }

        if (RoundingMethodCodeEnum.UP.is(rule.getRoundingMethodCode())) {
            return RoundingMethodEnum.UP;
        }

        return RoundingMethodEnum.HALF_UP;
    }

    /**
     * Same mapping for a rounding rule's code, compared with RoundingMethodEnum rather than
     * RoundingMethodCodeEnum; null comes only from a null rounding rule, which
     * getRebateRoundingMethod uses as its signal to fall back to the condition rule.
     */
    public static RoundingMethod getRoundingMethod(RoundingRuleDO roundingRule) {
        if (roundingRule == null) {
            return null;
        }

        if (RoundingMethodEnum.DOWN.is(roundingRule.getRoundMethodCode())) {
            return RoundingMethodEnum.DOWN;
        }

        if (RoundingMethodEnum.UP.is(roundingRule.getRoundMethodCode())) {
            return RoundingMethodEnum.UP;
        }

        return RoundingMethodEnum.HALF_UP;
    }

    public static BigDecimal getMultiple(RoundingRuleDO rule) {
        if (rule == null) {
            return null;
        }

        return rule.getMultiple();
    }

    public static boolean isValidMultiple(RoundingRuleDO rule) {
        BigDecimal multiple = getMultiple(rule);
        String multipleString = String.valueOf(multiple);
        // Accepts multiples whose digits are a single 1 or 5 among zeros, with an optional comma
        // or dot: 1, 5, 10, 0.5 and 0.05 match, while 0.25 or 2 do not. A null rule becomes the
        // text "null", which fails, so a null rule gives false.
        String regex = "((1|5)0*?(([,]?|[.]?)?0*?))|(0*?(([,]?|[.]?)?0*?(1|5)0*?))";

        return Pattern.matches(regex, multipleString);
    }

    /**
     * Uses the rule's decimal places count when set; otherwise 0 for bonus-points rules and 2 for
     * all others. A null rule gives null.
     */
    public static Integer getRoundingScale(PromotionConditionRuleSO rule) {
        Integer roundingScale;

        if (rule == null) {
            roundingScale = null;
        } else if (rule.getDecimalPlacesCount() == null) {
            Boolean pointsFlag = rule.getBonusPointsFlag();

            if (Boolean.TRUE.equals(pointsFlag)) {
                roundingScale = 0;
            } else {
                roundingScale = 2;
            }
        } else {
            roundingScale = rule.getDecimalPlacesCount();
        }

        return roundingScale;
    }

    public static Integer getRoundingDestinationValueOrDefault(PromotionConditionRuleSO rule, Integer defaultValue) {
        Integer roundDestination;

        if ((rule != null) && (rule.getRoundDestinationValue() != null)) {
            roundDestination = rule.getRoundDestinationValue();
        } else {
            roundDestination = defaultValue;
        }

        return roundDestination;
    }

    public static boolean isIncludeAllPositions(PromotionConditionRuleSO rule) {
        Boolean includeAllPositions = Boolean.FALSE;

        if (rule != null) {
            // Only calculation base CALCBASE_01 means all positions; a null rule stays false.
            includeAllPositions = CalculationBaseTypeEnum.CALCBASE_01.is(rule.getCalculationBase());
        }

        return includeAllPositions;
    }

    public static Long getInternalRuleID(PromotionConditionRuleSO rule) {
        if (rule == null) {
            return null;
        }
        return rule.getInternalRuleID();
    }

    // returns null if 'promotionConditionRuleSO' is not of class 'RebatePromotionConditionRuleSO'
    public static RebatePromotionConditionRuleSO getRebatePromotionConditionRuleSO(PromotionConditionRuleSO promotionConditionRuleSO) {
        RebatePromotionConditionRuleSO rule = null;

        if (promotionConditionRuleSO instanceof RebatePromotionConditionRuleSO) {
            rule = (RebatePromotionConditionRuleSO) promotionConditionRuleSO;
        }

        return rule;
    }

    /**
     * A non-null rounding rule always yields a method, so the condition rule's code is used only
     * when no rounding rule is given.
     */
    public static RoundingMethod getRebateRoundingMethod(RoundingRuleDO roundingRule, PromotionConditionRuleSO rule) {
        RoundingMethod roundingMethod = getRoundingMethod(roundingRule);

        if (roundingMethod == null) {
            return getRoundingMethod(rule);
        }

        return roundingMethod;
    }

    /**
     * A rounding rule with a valid multiple supplies the step directly. A null rounding rule or an
     * invalid multiple such as 0.25 falls back to the condition rule's destination value and
     * scale.
     */
    public static BigDecimal getRebateRoundingDenomination(RoundingRuleDO roundingRule, PromotionConditionRuleSO rule) {
        if (isValidMultiple(roundingRule)) {
            return getMultiple(roundingRule);
        }

        return calculateDenominationFromPromotionConditionRule(rule);
    }

    /**
     * Unlike the rebate variant, a present rounding rule with an invalid multiple does not fall
     * back to the condition rule; it uses a fixed 0.01 step. Only a missing rounding rule consults
     * the condition rule.
     */
    public static BigDecimal getPointsRoundingDenomination(RoundingRuleDO roundingRule, PromotionConditionRuleSO rule) {
        if (roundingRule == null) {
            return calculateDenominationFromPromotionConditionRule(rule);
        }

        if (isValidMultiple(roundingRule)) {
            return getMultiple(roundingRule);
        }

        return NumberUtils.toBigDecimal(Double.valueOf(0.01));
    }

    protected static BigDecimal calculateDenominationFromPromotionConditionRule(PromotionConditionRuleSO rule) {
        Integer roundingScale = getRoundingScale(rule);
        Integer roundDestination = getRoundingDestinationValueOrDefault(rule, 1);

        // The step is destination times 10 to the power of minus scale, kept at scale places.
        // Destination 5 with scale 2 gives 0.05; no destination set (default 1) on a bonus-points
        // rule (scale 0) gives 1.
        return GkMath.scaleDouble(roundDestination * Math.pow(10d, -1 * roundingScale), roundingScale);
    }

    /**
     * Returns null when the rounding rule's multiple is valid, since the multiple then fixes the
     * step; otherwise returns the condition rule's scale, matching the fallback in
     * getRebateRoundingDenomination.
     */
    public static Integer getRebateRoundingScale(RoundingRuleDO roundingRule, PromotionConditionRuleSO rule) {
        if (isValidMultiple(roundingRule)) {
            return null;
        }

        return getRoundingScale(rule);
    }

    /**
     * No rounding rule means HALF_UP; the condition rule is never consulted for points amounts.
     */
    public static RoundingMethod getPointsAmountRoundingMethod(RoundingRuleDO roundingRule) {
        if (roundingRule == null) {
            return RoundingMethodEnum.HALF_UP;
        }

        return getRoundingMethod(roundingRule);
    }

    /**
     * Falls back to 0.01 both for a missing rounding rule and for an invalid multiple.
     */
    public static BigDecimal getPointsAmountRoundingDenomination(RoundingRuleDO roundingRule) {
        if (roundingRule == null) {
            return NumberUtils.toBigDecimal(Double.valueOf(0.01));
        }

        if (isValidMultiple(roundingRule)) {
            return getMultiple(roundingRule);
        }

        return NumberUtils.toBigDecimal(Double.valueOf(0.01));

    }

    /**
     * Chooses the source by presence alone: the rounding rule when given, else the condition rule.
     */
    public static RoundingMethod getPointsRoundingMethod(RoundingRuleDO roundingRule, PromotionConditionRuleSO rule) {
        if (roundingRule == null) {
            return getRoundingMethod(rule);
        }

        return getRoundingMethod(roundingRule);
    }

    /**
     * Scale comes from the condition rule only when there is no rounding rule. With a rounding
     * rule, null is returned even if its multiple is invalid, and getPointsRoundingDenomination
     * then uses 0.01.
     */
    public static Integer getPointsRoundingScale(RoundingRuleDO roundingRule, PromotionConditionRuleSO rule) {
        if (roundingRule == null) {
            return getRoundingScale(rule);
        }

        return null;
    }

    public static boolean isExternalAction(CalculationRuleProcessor ruleProcessor) {
        return RuleTypeEnum.EX.is(ruleProcessor.getRuleType());
    }

    /**
     * Caps how many more coupon-driven applications a line item may take. Returns null when no cap
     * applies; otherwise returns a pair of the allowed quantity and its prorated share of the
     * trigger amount. Whenever the headroom is positive, it also raises the summary's required
     * count and adds to the position's eligibility count, so later calls for other line items see
     * the count already used up.
     */
    public static BigDecimal[] calculateCouponQuantityLimit(PositionPartialResult positionPartialResult, LineItemSummaryResult lineItemSummaryResult, BigDecimal usedQuantity, BigDecimal lineItemQuantity) {
        BigDecimal[] retval = null;
        // Headroom starts as the used quantity plus what the condition and interval values have
        // applied, less the summary's used count.
        BigDecimal quantity = usedQuantity.add(lineItemSummaryResult.getConditionValues().getAppliedQuantity()).add(lineItemSummaryResult.getIntervalValues().getAppliedQuantity());
        BigDecimal usedCount = NumberUtils.toBigDecimal(Integer.valueOf(lineItemSummaryResult.getUsedCount()));
        quantity = NumberUtils.subtract(quantity, usedCount);

        if (NumberUtils.isGreaterZero(quantity)) {
            BigDecimal count = quantity.add(NumberUtils.toBigDecimal(Integer.valueOf(positionPartialResult.getEligibilityCount()))).add(NumberUtils.toBigDecimal(Integer.valueOf(positionPartialResult.getCurrentEligibilityCouponCount())));

            // Example: used 3, nothing applied and used count 0 give quantity 3. With eligibility
            // count 1, coupon count 0 and a limit of 2, count 4 exceeds 2, so coupon = 2 - 0 - 1 =
            // 1 and quantity becomes 1.
            if (count.doubleValue() > positionPartialResult.getLimitFromCouponsCount()) {
                int coupon = positionPartialResult.getLimitFromCouponsCount() - positionPartialResult.getCurrentEligibilityCouponCount() - positionPartialResult.getEligibilityCount();

                quantity = NumberUtils.toBigDecimal(Integer.valueOf(coupon));
                retval = new BigDecimal[2];

                final BigDecimal emengePlusUsedCount = quantity.add(usedCount);
                final BigDecimal emengePlusUsedCountAndQuantity = emengePlusUsedCount.multiply(lineItemQuantity);
                // Multiplying and then dividing by the line item quantity gives back quantity plus
                // used count, within the default math context; a zero line item quantity makes the
                // division throw ArithmeticException.
                final BigDecimal emengeQuantity = emengePlusUsedCountAndQuantity.divide(lineItemQuantity, GkMath.defaultMathContext());

                retval[0] = emengeQuantity.subtract(lineItemSummaryResult.getConditionValues().getAppliedQuantity()).subtract(lineItemSummaryResult.getIntervalValues().getAppliedQuantity());

                // Floored at zero, so a limit that has already been passed never yields a negative
                // quantity or amount.
                if (NumberUtils.isLowerZero(retval[0])) {
                    retval[0] = NumberUtils.ZERO;
                }

                BigDecimal amount = lineItemSummaryResult.getTriggerAmount().getValue().multiply(retval[0]);
                // The amount is prorated from the trigger: allowed quantity 1, trigger amount 10
                // and trigger quantity 2 give 5.
                retval[1] = amount.divide(lineItemSummaryResult.getTriggerQuantity().getValue(), GkMath.defaultMathContext());
            }

            // intValue drops any fraction, so 1.5 counts as 1. In the example, the required count
            // becomes at least 1 and the eligibility count rises from 1 to 2.
            int newRequiredAppliedCount = Math.max(lineItemSummaryResult.getRequiredCount(), quantity.intValue());
            lineItemSummaryResult.setRequiredCount(newRequiredAppliedCount);

            int newEligibilityAppliedCount = positionPartialResult.getEligibilityCount() + quantity.intValue();
            positionPartialResult.setEligibilityCount(newEligibilityAppliedCount);
        }

        return retval;
    }

    public static boolean isMonetaryDiscount(PromotionConditionRuleSO rule) {
        // The bonus points flag must be explicitly false, so a null flag excludes the rule; so do
        // rule type EX and any non-cash discount method.
        return BooleanUtils.isFalse(rule.getBonusPointsFlag()) && !RuleTypeEnum.EX.is(rule.getTypeCode()) && isCashMonetaryDiscountMethod(rule);
    }

    public static Long getCalculationBaseSequence(PromotionConditionRuleSO rule) {
        // -1 is kept as a valid value; null and anything below -1 both give null.
        if (rule.getCalculationBaseSequence() == null || rule.getCalculationBaseSequence() < -1L) {
            return null;
        }
        return rule.getCalculationBaseSequence();
    }

    /**
     * Never returns null. An eligibility that is missing or of another type is skipped rather than
     * failing, and resolution moves on to the CS fallback.
     */
    public static AdditionalPriceTypeCode getRuleAdditionalPriceTypeCode(Context context, PromotionConditionSO promotionCondition, AdditionalPriceTypePromotionConditionRuleSO additionalPriceTypeRule) {
        // try to get additional price type code from rule, if null continue
        Object additionalPriceTypeCode = additionalPriceTypeRule.getAdditionalPriceTypeCode();

        if (additionalPriceTypeCode != null) {
            return (AdditionalPriceTypeCode) additionalPriceTypeCode;
        }

        // get additional price type code from promotion condition eligibility
        final Long eligibilityID = promotionCondition.getInternalEligibilityID();
        EligibilityWrapper<?> eligibilityWrapper = context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID().get(eligibilityID);

        if ((eligibilityWrapper != null) && (eligibilityWrapper.getEligibility() instanceof AdditionalPriceTypePromotionConditionEligibilitySO)) {
            AdditionalPriceTypePromotionConditionEligibilitySO eligibility = (AdditionalPriceTypePromotionConditionEligibilitySO) eligibilityWrapper.getEligibility();
            additionalPriceTypeCode = eligibility.getAdditionalPriceTypeCode();
        }

        // if we have not found additional price type code, fall back to CS
        if (additionalPriceTypeCode == null) {
            additionalPriceTypeCode = AdditionalPriceTypeCodeEnum.CS;
        }

        return (AdditionalPriceTypeCode) additionalPriceTypeCode;
    }

    /**
     * Only FIXED_PRICE, FIX_PRICE_TOTAL and SET_PRICE_TOTAL count as price conditions.
     */
    public static boolean isPriceCondition(PriceModificationMethod priceModificationMethodCode) {
        return (PriceModificationMethodEnum.FIXED_PRICE.is(priceModificationMethodCode)
                || PriceModificationMethodEnum.FIX_PRICE_TOTAL.is(priceModificationMethodCode)
                || PriceModificationMethodEnum.SET_PRICE_TOTAL.is(priceModificationMethodCode));
    }
}
