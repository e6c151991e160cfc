/*
 * Holds the calculation state of one transaction-level promotion condition, which either grants a
 * money rebate or awards bonus points. The expected order of calls is init, which loads the
 * condition rule from the context and sets the bonus-points and cash flags, rounding settings and
 * eligibilities, then initRebatablePositions, which collects the line items allowed to take part
 * and lets external transaction modifiers adjust or exclude them. Callers store the rebate amount
 * or awarded points through the setters, and getCalculatedAmount turns whichever applies into a
 * signed money value. createCopy re-runs init on a fresh instance, and consumeCoupons and
 * revokeCoupons share one routine that applies or undoes coupon consumption.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.ExternalModifiersProcessingResult;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.eligibility.EligibilityService;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.rounding_rule.RoundingRuleDO;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.PositionType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Both createCopy and getTransactionPartialResultBase cast the partial result base to
 * TransactionPartialResultBase, so the base given to the constructor must be of that type or those
 * calls throw ClassCastException.
 */
public class TransactionPartialResult extends AbstractPartialResult<TransactionSummaryResult> {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionPartialResult.class);

    /**
     * Set by init from the rule's include-all-positions setting and false until then.
     */
    private boolean includeNegativePositions = Boolean.FALSE;

    /**
     * Rebate of a non-bonus-points condition; getCalculatedAmount returns it, negated for a return
     * calculation.
     */
    private BigDecimal rebateAmount = NumberUtils.ZERO;
    /**
     * Points of a bonus-points condition; getCalculatedAmount multiplies them by the configured
     * points rating.
     */
    private BigDecimal awardedPoints = NumberUtils.ZERO;
    /**
     * The only calculated value that createCopy carries over to the copy, whatever overtakeData
     * is.
     */
    private BigDecimal rebateBase = NumberUtils.ZERO;

    /**
     * Keys of line items allowed to take the rebate or points. It stays null until
     * initRebatablePositions builds it, so isRebatablePosition throws NullPointerException if
     * called earlier.
     */
    private Set<RetailTransactionLineItem.Key> discountablePositions;

    /**
     * This field and calculationBaseAmount are only read and written through their accessors, and
     * createCopy does not carry them over, so a copy starts at zero.
     */
    private BigDecimal rebatePercent = NumberUtils.ZERO;
    private BigDecimal calculationBaseAmount = NumberUtils.ZERO;

    public TransactionPartialResult(PricingEngineObjectFactory objectFactory, DataAccessService dataAccessService,
                                    EligibilityService eligibilityService, Context context, PartialResultBase<TransactionSummaryResult> partialResultBase,
                                    List<ExclusiveCheckHandler> exclusiveConditionValidators) {
        super(objectFactory, dataAccessService, eligibilityService, context, partialResultBase,
                exclusiveConditionValidators);
    }

    public void init(Context context, PromotionConditionWrapper promotionCondition) {
        this.setConditionWrapper(promotionCondition);
        // The rule is looked up in the rule map of the context stored at construction; a rule ID
        // missing from that map yields null, and the flag read below then throws
        // NullPointerException.
        Long ruleId = getConditionWrapper().getPromotionCondition().getInternalRuleID();
        Long eligibilityId = getConditionWrapper().getPromotionCondition().getInternalEligibilityID();

        PromotionConditionRuleSO ruleSO = (PromotionConditionRuleSO) getContext().getPromotionConditionContext()
                .getPromotionConditionRuleMapByID().get(ruleId);
        setConditionRule(ruleSO);

        // Must be set before initRoundingData, which chooses its rounding set from this flag; a
        // null flag on the rule counts as false.
        setIsBonusPointsCondition(BooleanUtils.isTrue(ruleSO.getBonusPointsFlag()));

        boolean isCashMonetaryDiscount = PromotionConditionRuleUtils.isCashMonetaryDiscountMethod(ruleSO);
        setIsCashMonetaryDiscountFlag(isCashMonetaryDiscount);

        includeNegativePositions = PromotionConditionRuleUtils.isIncludeAllPositions(ruleSO);

        // Rounding depends on the rule row and the bonus-points flag, so it runs only after both
        // are known.
        initRoundingData(ruleSO);

        parseEligibilities(eligibilityId);
    }

    /**
     * Bonus-points conditions set up three roundings (points amount, bonus points and point
     * share), while rebate conditions set up two (rebate and rebate share).
     */
    protected void initRoundingData(PromotionConditionRuleSO ruleRow) {
        if (isBonusPointsCondition()) {
            initPointsAmountRoundingMethod(ruleRow);
            initBonusPointsRoundingMethod(ruleRow);
            initBonusPointShareRoundingMethod(ruleRow);
        } else {
            initRebateRoundingMethod(ruleRow);
            initRebateShareRoundingMethod(ruleRow);
        }
    }

    /**
     * Finds the rounding method, denomination and scale for splitting a rebate across line items,
     * preferring the rule's own rounding rule and falling back to configuration for each part
     * separately.
     */
    protected void initRebateShareRoundingMethod(PromotionConditionRuleSO ruleRow) {
        Long businessUnitGroupID = getContext().getBusinessUnitGroupID();
        Long shareRoundingRuleID = PromotionConditionRuleUtils.getShareRoundingRuleID(ruleRow);

        RoundingRuleDO shareRoundingRule = null;
        if (shareRoundingRuleID != null) {
            shareRoundingRule = getDataAccessService().findRoundingRuleByKey(getContext(), businessUnitGroupID,
                    shareRoundingRuleID);
        }
        Integer shareRoundingScale = null;

        RoundingMethod shareRoundingMethod = PromotionConditionRuleUtils.getRoundingMethod(shareRoundingRule);
        // Falls back to the configured rebate-share method when there is no rounding rule or it
        // yields no method.
        if (shareRoundingMethod == null) {
            shareRoundingMethod = getContext().getConfiguration().getRebateShareRoundingMethod();
        }

        BigDecimal multiple;
        // Without a valid multiple on the rule, the denomination is the configured destination
        // value shifted by the decimal places; for example, destination 5 and two decimal places
        // give 5 × 10^-2 = 0.05.
        if (PromotionConditionRuleUtils.isValidMultiple(shareRoundingRule)) {
            multiple = PromotionConditionRuleUtils.getMultiple(shareRoundingRule);
        } else {
            shareRoundingScale = getContext().getConfiguration().getRebateShareDecimalPlacesCount();
            Integer roundDestination = getContext().getConfiguration().getRebateShareRoundingDestinationValue();
            multiple = GkMath.scaleDouble(roundDestination * Math.pow(10, (-1.0 * shareRoundingScale)),
                    shareRoundingScale);
        }

        setShareRoundingMethod(shareRoundingMethod);
        setShareRoundingDenomination(multiple);
        // The scale stays null when the rule supplies its own multiple; only the configuration
        // branch sets it.
        setShareRoundingScale(shareRoundingScale);
    }

    /**
     * Point-share counterpart of initRebateShareRoundingMethod; unlike it, a present rounding rule
     * supplies the method directly, without a configuration fallback.
     */
    protected void initBonusPointShareRoundingMethod(PromotionConditionRuleSO ruleRow) {
        Long businessUnitGroupID = getContext().getBusinessUnitGroupID();
        Long shareRoundingRuleID = PromotionConditionRuleUtils.getShareRoundingRuleID(ruleRow);

        RoundingRuleDO shareRoundingRule = null;
        if (shareRoundingRuleID != null) {
            shareRoundingRule = getDataAccessService().findRoundingRuleByKey(getContext(), businessUnitGroupID,
                    shareRoundingRuleID);
        }
        Integer shareRoundingScale = null;

        RoundingMethod shareRoundingMethod;
        BigDecimal multiple;
        // With no rule, the denomination is one unit at the configured decimal places; for
        // example, two places give 10^-2 = 0.01.
        if (shareRoundingRule == null) {
            shareRoundingMethod = getContext().getConfiguration().getPointsShareRoundingMethod();
            shareRoundingScale = getContext().getConfiguration().getPointsShareDecimalPlacesCount();
            Integer roundDestination = 1;
            multiple = GkMath.scaleDouble(roundDestination * Math.pow(10, (-1.0 * shareRoundingScale)),
                    shareRoundingScale);
        } else {
            shareRoundingMethod = PromotionConditionRuleUtils.getRoundingMethod(shareRoundingRule);

            if (PromotionConditionRuleUtils.isValidMultiple(shareRoundingRule)) {
                multiple = PromotionConditionRuleUtils.getMultiple(shareRoundingRule);
            } else {
                // A rule without a valid multiple rounds shares to whole points: scale 0 gives a
                // denomination of 10^0 = 1.
                shareRoundingScale = 0;
                multiple = GkMath.scaleDouble(1.0 * Math.pow(10, (-1.0 * shareRoundingScale)), shareRoundingScale);
            }
        }

        setShareRoundingMethod(shareRoundingMethod);
        setShareRoundingDenomination(multiple);
        setShareRoundingScale(shareRoundingScale);
    }

    /**
     * Rebuilds the allowed-position set from scratch on each call, then runs the external-modifier
     * check only on the items that made it into the set.
     */
    public void initRebatablePositions(Context context) {
        discountablePositions = new HashSet<RetailTransactionLineItem.Key>();
        findRebatablePositions(context);

        ExternalModifiersProcessingResult externalModifiersProcessingResult;
        externalModifiersProcessingResult = context.getTransactionAnalyzerContext()
                .getExternalModifiersProcessingResult();
        // When this flag is false, checkExternalPromotionForLineItem returns at once and every
        // collected position stays as it is.
        boolean changeBehaviorForExternalPromotion = externalModifiersProcessingResult.shallPCEChangeBehaviour();

        for (LineItemSummaryResult lineItemSummaryResult : getLineItemSummaryResultBucket()) {
            if (discountablePositions.contains(lineItemSummaryResult.getRetailTransactionLineItemKey())) {
                checkExternalPromotionForLineItem(changeBehaviorForExternalPromotion, externalModifiersProcessingResult,
                        lineItemSummaryResult);
            }
        }
    }

    /**
     * Decides whether an external transaction modifier leaves room for this condition on the given
     * line item, and either updates the item's values or withdraws its eligibility.
     */
    protected void checkExternalPromotionForLineItem(boolean changeBehaviorForExternalPromotion,
                                                     ExternalModifiersProcessingResult externalModifiersResult, LineItemSummaryResult lineItemSummaryResult) {
        if (!changeBehaviorForExternalPromotion) {
            return;
        }

        Short itemSequence;
        itemSequence = lineItemSummaryResult.getRetailTransactionLineItemKey().getRetailTransactionLineItemSequenceNumber();
        Long conditionSequence = getConditionWrapper().getPromotionCondition().getSequence();
        Long highestSequenceNumber;
        highestSequenceNumber = externalModifiersResult.getHighestSeqNumberInTransactionRelatedExternalModifiers();

        // The condition applies only if further transaction promotions are allowed and its
        // sequence comes after the highest external one; for example, with a highest external
        // sequence of 5, sequence 7 is applied and sequence 3 is excluded. A missing sequence on
        // either side counts as applicable.
        if (externalModifiersResult.applyFurtherTransactionRelatedPromotions()
                && ((highestSequenceNumber == null) || conditionSequence == null
                || conditionSequence > highestSequenceNumber)) {
            updateLineItemSummaryResultWithExternalModifiers(lineItemSummaryResult);
        } else {
            LOGGER.warn(
                    "Rebate cannot be applied to line item #{} - an external transaction rebate with higher sequence is already applied",
                    itemSequence);

            // Withdraws only the flag this condition type checks; for a rebate condition the item
            // is also marked as not yet used for calculation.
            if (this.isBonusPointsCondition()) {
                lineItemSummaryResult.setBonuspointPosition(false);
            } else {
                lineItemSummaryResult.setRebatablePosition(false);
                lineItemSummaryResult.setLineItemAlreadyUsedForCalculation(false);
            }
        }
    }

    /**
     * Recomputes the item's points or rebate amount, depending on the condition type, so that
     * external modifiers are taken into account.
     */
    protected void updateLineItemSummaryResultWithExternalModifiers(LineItemSummaryResult lineItemSummaryResult) {
        if (isBonusPointsCondition()) {
            LineItemSummaryResultUtils.computeAndSetPointsForExternalModifiers(getContext(), lineItemSummaryResult,
                    true);
        } else {
            LineItemSummaryResultUtils.computeAndSetRebateAmountForExternalModifiers(getContext(), lineItemSummaryResult,
                    true);
        }
    }

    protected void findRebatablePositions(Context context) {
        Configuration config = context.getConfiguration();

        for (SaleReturnLineItem item : context.getTransactionPromotionRelevantLineItems()) {
            // The predicate returns true when the item must be excluded, so true skips the item
            // and false adds its key.
            if (isPositionDiscountable(config, item)) {
                continue;
            }
            RetailTransactionLineItem.Key key = context.getRetailTransactionLineItemKey(item.getKey());
            discountablePositions.add(key);
        }
    }

    /**
     * For bonus points, an item is excluded when its frequent-shopper-points flag is explicitly
     * false or its type is configured as having no receipt-related points; for rebates, the
     * discount flag and the receipt-related-discount type list are checked the same way. A null
     * flag does not exclude the item, because BooleanUtils.isFalse is false for null.
     */
    private boolean isPositionDiscountable(Configuration config, SaleReturnLineItem saleReturnLineItem) {
        PositionType itemType = LineItemUtils.getItemType(saleReturnLineItem);
        if (isBonusPointsCondition()) {
            return BooleanUtils.isFalse(LineItemUtils.getFrequentShopperPointsEligibilityFlag(saleReturnLineItem))
                    || ((itemType != null) && config.getItemTypesWithoutReceiptRelatedPoints().contains(itemType.value()));
        } else {
            return BooleanUtils.isFalse(LineItemUtils.getDiscountFlag(saleReturnLineItem))
                    || ((itemType != null) && config.getItemTypesWithoutReceiptRelatedDiscounts().contains(itemType.value()));

        }
    }

    /**
     * Collects the sale-return keys of the summary entries whose trigger quantity is above zero;
     * entries with zero or negative quantity are left out.
     */
    public List<SaleReturnLineItem.Key> getPositionsRelatedToCondition(Context ctx) {
        List<SaleReturnLineItem.Key> resultVal = new ArrayList<SaleReturnLineItem.Key>();

        for (LineItemSummaryResult liResult : getLineItemSummaryResultBucket()) {
            if (NumberUtils.isGreaterZero(liResult.getTriggerQuantity().getValue())) {
                resultVal.add(liResult.getLineItem().getKey());
            }
        }

        return resultVal;
    }

    /**
     * For bonus points the value is points × rating; for example, 200 points at a rating of 0.01
     * give 2.00, and a return calculation turns that into −2.00.
     */
    @Override
    public BigDecimal getCalculatedAmount() {
        Configuration config = getContext().getConfiguration();
        BigDecimal pointsRating = config.getPointsRating();
        BigDecimal result = isBonusPointsCondition() ? NumberUtils.multiply(this.awardedPoints, pointsRating)
                : this.rebateAmount;
        return PartialResultUtils.isReturnCalculation(this) ? result.negate() : result;
    }

    public boolean isIncludeNegativePositions() {
        return includeNegativePositions;
    }

    public void setIncludeNegativePositions(boolean includeNegativePositions) {
        this.includeNegativePositions = includeNegativePositions;
    }

    public BigDecimal getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(BigDecimal rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public BigDecimal getAwardedPoints() {
        return awardedPoints;
    }

    public void setAwardedPoints(BigDecimal awardedPoints) {
        this.awardedPoints = awardedPoints;
    }

    /**
     * Builds a new instance with the same services, context, base and validators and initializes
     * it through init, which re-reads the rule, rounding and eligibilities.
     */
    @Override
    public TransactionPartialResult createCopy(Context ctx, boolean overtakeData) {
        TransactionPartialResult retVal = getPricingEngineObjectFactory().createTransactionPartialResult(
                getDataAccessService(), getEligibilityService(), getContext(),
                (TransactionPartialResultBase) getPartialResultBase(), getExclusiveConditionValidators());
        retVal.init(ctx, getConditionWrapper());

        // Sets the wrapper, rule and flags again after init, so the copy matches this instance's
        // current values rather than only those derived from the rule.
        retVal.setConditionWrapper(getConditionWrapper());
        retVal.setConditionRule(getConditionRule());
        retVal.setIsBonusPointsCondition(isBonusPointsCondition());
        retVal.setIsCashMonetaryDiscountFlag(isCashMonetaryDiscountFlag());

        if (overtakeData) {
            retVal.setCouponEligibilityList(this.getCouponEligibilityList());
            retVal.setItemSimpleEligibilityList(this.getItemSimpleEligibilityList());
            retVal.setItemIntervalEligibilityList(this.getItemIntervalEligibilityList());
            retVal.setCombinationEligibilityList(this.getCombinationEligibilityList());
            retVal.setCombinationEligibilityIntervalList(this.getCombinationEligibilityIntervalList());
            retVal.setMhgSimpleEligibilityList(this.getMhgSimpleEligibilityList());
            retVal.setMhgIntervalEligibilityList(this.getMhgIntervalEligibilityList());
            retVal.setMarketBasketAmountEligibilities(this.getMarketBasketAmountEligibilities());

            // Clears the map first so that the entries parsed by init are replaced by this
            // instance's entries rather than mixed with them.
            retVal.getEligibilityMap().clear();
            retVal.getEligibilityMap().putAll(this.getEligibilityMap());
        }
        retVal.rebateBase = this.rebateBase;
        return retVal;
    }

    @Override
    public BigDecimal getRebateBase() {
        return rebateBase;
    }

    public void setRebateBase(BigDecimal rebateBase) {
        this.rebateBase = rebateBase;
    }

    public void consumeCoupons() {
        updateCoupons(+1);
    }

    /**
     * Passes −1 through the same path as consumeCoupons, so every consumption it made is undone
     * with opposite sign.
     */
    public void revokeCoupons() {
        updateCoupons(-1);
    }

    /**
     * Consumes or revokes the coupons of this condition according to their consumption type code:
     * <ul>
     * <li>not consumed coupons are passed on with the plain sign</li>
     * <li>per item coupons are consumed at most up to the total used trigger quantity</li>
     * <li>all other coupons are consumed once per interval</li>
     * </ul>
     *
     * @param sign 1 to consume, -1 to revoke
     */
    protected void updateCoupons(int sign) {
        // The per-item limit counts coupon eligibilities, not quantities; for example, with a
        // total used trigger quantity of 2 and three per-item coupon eligibilities, only the first
        // two in list order are consumed.
        int totalUsedTriggerQuantity = computeTotalUsedTriggerQuantity();
        int usedCouponCount = 0;

        List<EligibilityWrapper<?>> couponEligibilityList = getEligibilityListFor(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), false);
        for (EligibilityWrapper<?> eligibilityWrapper : couponEligibilityList) {
            CouponPromotionConditionEligibilitySO couponEligibility = (CouponPromotionConditionEligibilitySO) eligibilityWrapper
                    .getEligibility();

            String couponNumber = couponEligibility.getCouponNumber();
            CouponConsumptionCode typeCode = couponEligibility.getConsumptionTypeCode();

            if (CouponConsumptionCodeEnum.NOT_CONSUMED.is(typeCode)) {
                // no consumption
                consumeCoupon(couponNumber, sign, true);
            } else if (CouponConsumptionCodeEnum.CONSUME_PER_ITEM.is(typeCode)) {
                // consume per item
                if (usedCouponCount < totalUsedTriggerQuantity) {
                    // Each consumed coupon counts once per real interval, with the sign choosing
                    // between consume and revoke.
                    consumeCoupon(couponNumber, sign * getRealIntervalCount(), false);
                    ++usedCouponCount;
                }
            } else {
                // consume full
                consumeCoupon(couponNumber, sign * getRealIntervalCount(), false);
            }
        }
    }

    /**
     * Adds, for each line item, the larger of its used trigger quantities at condition level and
     * at interval level, truncated to int; for example, items with (2, 3) and (1, 0) give 3 + 1 =
     * 4.
     */
    private int computeTotalUsedTriggerQuantity() {
        int totalUsedTriggerQuantity = 0;
        for (LineItemSummaryResult lineItemSummaryResult : getLineItemSummaryResultBucket()) {
            int usedQuantity = Math.max(lineItemSummaryResult.getConditionValues().getUsedTriggerQuantity().intValue(),
                    lineItemSummaryResult.getIntervalValues().getUsedTriggerQuantity().intValue());
            totalUsedTriggerQuantity += usedQuantity;
        }
        return totalUsedTriggerQuantity;
    }

    /**
     * True only for items collected by initRebatablePositions; initRebatablePositions must run
     * first.
     */
    public boolean isRebatablePosition(LineItemSummaryResult lineItemSummaryResult) {
        return discountablePositions.contains(lineItemSummaryResult.getRetailTransactionLineItemKey());
    }

    /**
     * Transaction conditions always process the highest-priced items first, whatever the rule
     * says.
     */
    @Override
    public ChooseItemMethod getItemChooseMethod() {
        return ChooseItemMethodEnum.HIGHEST_FIRST;
    }

    public TransactionPartialResultBase getTransactionPartialResultBase() {
        return (TransactionPartialResultBase) getPartialResultBase();
    }

    /**
     * @deprecated use {@code isLineItemValidForCalculation(boolean, LineItemSummaryResult)}
     */
    @Deprecated
    public boolean isLineItemValidForCalculation(SaleReturnLineItem.Key saleReturnLineItemKey,
                                                 boolean checkRebatablePosition) {
        // The bucket is searched by the sale-return key, and a key with no entry yields null,
        // which the delegate treats as invalid.
        @SuppressWarnings("unchecked")
        LineItemSummaryResult lineItemSummaryResult = (LineItemSummaryResult) getLineItemSummaryResultBucket()
                .getItemByLineItemKey(saleReturnLineItemKey);

        return isLineItemValidForCalculation(checkRebatablePosition, lineItemSummaryResult);
    }

    /**
     * A null entry is never valid. When checkRebatablePosition is false, any non-null entry is
     * valid; otherwise a bonus-points condition requires a bonus-point position and a rebate
     * condition requires a rebatable position.
     */
    public boolean isLineItemValidForCalculation(boolean checkRebatablePosition,
                                                 LineItemSummaryResult lineItemSummaryResult) {
        return lineItemSummaryResult != null
                && (!checkRebatablePosition || (!isLineItemBonusPointCondition(lineItemSummaryResult)
                && !isLineItemRebatablePosition(lineItemSummaryResult)));
    }

    /**
     * True when a rebate condition meets an item not marked rebatable, which makes the item
     * invalid for calculation.
     */
    private boolean isLineItemRebatablePosition(LineItemSummaryResult lineItemSummaryResult) {
        return (!isBonusPointsCondition() && !lineItemSummaryResult.isRebatablePosition());
    }

    /**
     * True when a bonus-points condition meets an item not marked as a bonus-point position, which
     * makes the item invalid for calculation.
     */
    private boolean isLineItemBonusPointCondition(LineItemSummaryResult lineItemSummaryResult) {
        return (isBonusPointsCondition() && !lineItemSummaryResult.isBonuspointPosition());
    }

    public void setRebatePercent(BigDecimal rebatePercent) {
        this.rebatePercent = rebatePercent;
    }

    public BigDecimal getRebatePercent() {
        return rebatePercent;
    }

    /**
     * Reads the summary result from the shared partial result base, so every partial result on
     * that base sees the same object.
     */
    public SummaryResult getSummaryResult() {
        return getPartialResultBase().getSummaryResult();
    }

    public BigDecimal getCalculationBaseAmount() {
        return calculationBaseAmount;
    }

    public void setCalculationBaseAmount(BigDecimal usedCalculationBaseAmount) {
        this.calculationBaseAmount = usedCalculationBaseAmount;
    }

    /**
     * Builds the message only when trace logging is on. A valid result adds its interval count,
     * its type flag and then either the points or the rebate, and an invalid one adds its error
     * reason.
     */
    public void logTrace(Logger logger) {
        if (logger.isTraceEnabled()) {
            StringBuilder sb = new StringBuilder();
            PromotionConditionWrapper conditionWrapper = getConditionWrapper();

            sb.append("Calculated condition:{}{}")
                    .append(conditionWrapper.getSequence())
                    .append("/")
                    .append(conditionWrapper.getPromotionCondition().getResolution())
                    .append(", isValid=").append(isResultValid());
            if (isResultValid()) {
                sb.append(", countOfIntervals=").append(getRealIntervalCount())
                        .append(", bonusPointsFlag=").append(isBonusPointsCondition());
                if (isBonusPointsCondition()) {
                    sb.append(", awardedPoints=").append(awardedPoints);
                } else {
                    sb.append(", rebateAmount=").append(rebateAmount);
                }
            } else {
                sb.append(", invalidationReason=").append(getErrorReason());
            }

            // The assembled text passes through SecureLogger.sanitizeLogString and is logged as
            // the placeholder argument.
            logger.trace("[TransactionPartialResult] {}", SecureLogger.sanitizeLogString(sb.toString()));
        }
    }

    @Override
    public String toString() {
        // Shows only validity and the condition wrapper, without the calculated amounts.
        return "TransactionPartialResult [isResultValid()=" + isResultValid() + ", getConditionWrapper()=" + getConditionWrapper() + "]";
    }
}
