/*
 * Holds the result of one position-level promotion condition: it binds the condition and its rule,
 * decides which line items may still take a rebate or bonus points, and sums what was calculated
 * for them. Setup runs in a fixed order. init loads the rule from the context's rule map, sets the
 * bonus, cash, choose-method, rounding and mix-and-match state, then parses eligibilities.
 * initRebatablePositions then marks or blocks items for manufacturer coupons and external
 * modifiers, and after that clears items that exclusive validators reject. consumeCoupons and
 * revokeCoupons push coupon usage out using the counters kept here, and createCopy builds a
 * sibling over the same partial result base.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.ExternalModifiersProcessingResult;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.eligibility.EligibilityService;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.common.utils.SummaryResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.DiscountMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see AbstractPartialResult AbstractPartialResult for details
 */
public class PositionPartialResult extends AbstractPartialResult<PositionSummaryResult> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PositionPartialResult.class);

    /**
     * Set only when the loaded rule is a mix-and-match rule; stays null for every other rule type.
     */
    private MixAndMatchPromotionConditionRuleSO mixAndMatchRule;
    /**
     * Matching items of the mix-and-match rule, taken from the rule itself or from data access,
     * and sorted by the ID comparator when there is more than one.
     */
    private List<MatchingItemSO> mixAndMatchItems;
    /**
     * The rule's own choose method when it has one, otherwise the configuration default; see
     * initItemChooseMethod.
     */
    private ChooseItemMethod itemChooseMethod;

    /**
     * Coupon counting
     */
    private boolean checkCouponLimit = false;
    /**
     * Only read and written through its getter and setter here.
     */
    private int limitFromCouponsCount = 0;
    /**
     * Multiplier for CONSUME_PER_ITEM coupons in updateCoupons, and printed by logTrace when
     * checkCouponLimit is set.
     */
    private int realCouponCount = 0;
    private int currentEligibilityCouponCount = 0;

    /**
     * Item dependent coupons
     */
    private int itemDependentCouponsLimit = 0;
    /**
     * Only stored and returned here through getItemDependentCouponUsed and
     * setItemDependentCouponUsed.
     */
    private boolean itemDependentCouponsUsed = false;
    /**
    * A Map of all Item id's which are available for the item dependent coupons.
    * Key = the coupons internal id, value = set of item identifiers
    */
    private Map<Long, Set<String>> possibleItemsForItemDependentCoupons = null;
    
    /**
    * A Map of all Item id's which are already used for the item dependent coupons.
    * Key = the coupons internal id, value = set of item identifiers
    */
    private Map<Long, Set<String>> usedItemsForItemDependentCoupons = null;

    /**
     * Copied into every result built by createCopy, unlike the coupon counters.
     */
    private int maxEligibilityCount;
    /**
     * Held as a Boolean but exposed and set as a primitive boolean; createCopy carries it over.
     */
    private Boolean itemTotalRebateMethod = Boolean.FALSE;
    
    
    /**
     * Plain flag stored for callers; nothing in this class reads it.
     */
    private boolean isTotalPriceFreeInInterval =  false;
    
    /**
     * Starts at zero and is only changed through its setter.
     */
    private BigDecimal calculationBaseAmount =  NumberUtils.ZERO;
    
    /**
     * Interval progress counters, advanced from outside through increment and the setters;
     * createCopy does not carry them over, so a copy starts at zero.
     */
    private int processedEligibilitiesInInterval = 0;
    private int eligibilitiesToProcessInInterval = 0;


    /**
     * Factory obtained from the provider, separate from the factory given to the constructor;
     * initRules uses this one to get the matching item comparator.
     */
    private PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();

    // ========================================================
    // Constructors
    // ========================================================
    public PositionPartialResult(PricingEngineObjectFactory objectFactory, DataAccessService dataAccessService, EligibilityService eligibilityService, Context context, PartialResultBase<PositionSummaryResult> partialResultBase, List<ExclusiveCheckHandler> exclusiveConditionValidators) {
        // All shared services, the context and the partial result base are handed to the
        // superclass; condition-specific state stays unset until init runs.
        super(objectFactory, dataAccessService, eligibilityService, context, partialResultBase, exclusiveConditionValidators);
    }

    // ========================================================
    // calculation control
    // ========================================================

    public void init(Context context, PromotionConditionWrapper promotionCondition) {
        // The context argument is not read; the private init works with the context given at
        // construction.
        init(promotionCondition);
    }

    public void initRebatablePositions() {
        // Marking runs before the exclusive check, so the exclusive check can only clear flags
        // that marking has set, never set them again.
        initRebatablePositionsOnPartialResultBucket();
        
        checkExclusivePromotions();
    }

    protected void initRebatablePositionsOnPartialResultBucket() {
        // Holds the external modifier data for the whole transaction; it decides below whether any
        // per-item work is needed.
        ExternalModifiersProcessingResult externalModifiersProcessingResult = getContext().getTransactionAnalyzerContext().getExternalModifiersProcessingResult();

        // external modifier processing
        boolean changeBehaviorForExternalPromotion = externalModifiersProcessingResult.shallPCEChangeBehaviour();
        
        boolean isManufacturerCouponRelatedRule = DiscountMethodCodeEnum.MANUFACTURER_COUPON_TENDER.is(getConditionRule().getDiscountMethodCode());
        
        // Fast exit: with neither external modifier behaviour nor a manufacturer coupon tender
        // rule, no line item needs a change.
        if ((!changeBehaviorForExternalPromotion) && (!isManufacturerCouponRelatedRule)) {
            return;
        }

        for (LineItemSummaryResult lineItemSummaryResult : getLineItemSummaryResultBucket()) {

            // Within one item the manufacturer marking runs first, so the external check that
            // follows can still clear the rebatable flag it just set.
            checkManufacturerCouponPromotionForLineItem(lineItemSummaryResult, isManufacturerCouponRelatedRule);

            checkExternalPromotionForLineItem(changeBehaviorForExternalPromotion, externalModifiersProcessingResult, lineItemSummaryResult);
        }
    }

    protected void checkManufacturerCouponPromotionForLineItem(LineItemSummaryResult lineItemSummaryResult, boolean isManufacturerCouponRelatedRule) {
    	
        // Only manufacturer coupon tender rules force a position to rebatable; other rules leave
        // the flag as it is.
        if (isManufacturerCouponRelatedRule) {

        	if (!lineItemSummaryResult.isRebatablePosition()) {

                // manufacturer coupon rule - mark the position as rebatable
                lineItemSummaryResult.setRebatablePosition(true);
            }
        }
    }

    protected void checkExternalPromotionForLineItem(boolean changeBehaviorForExternalPromotion, ExternalModifiersProcessingResult externalModifiersResult,
                                                     LineItemSummaryResult lineItemSummaryResult) {
        if (!changeBehaviorForExternalPromotion) {
            return;
        }
        // The line item's sequence is widened to Long because the external modifier maps are keyed
        // by Long.
        Short itemSequence = lineItemSummaryResult.getRetailTransactionLineItemKey().getRetailTransactionLineItemSequenceNumber();
        Long conditionSequence = getConditionWrapper().getPromotionCondition().getSequence();
        Long lineItemSequenceAsLong = Long.valueOf(itemSequence);
        Long highestSequenceNumber = (Long) externalModifiersResult.getHighestSeqNumberInExternalModifiersMapByLineItemSeqNumber().get(lineItemSequenceAsLong);
        // The item is blocked if it has an external modifier with a null sequence, or if this
        // condition's sequence is at most the highest external sequence on that item. Example:
        // condition sequence 5 with highest external sequence 7 blocks the item; with 4 the item
        // stays open.
        if (externalModifiersResult.getSeqNumbersForLineItemsWithNullSeqExternalModifier().contains(lineItemSequenceAsLong) ||
                ((highestSequenceNumber != null) && (conditionSequence != null) && (conditionSequence <= highestSequenceNumber))) {

            LOGGER.warn("Rebate cannot be applied to line item #{} - an external rebate with higher sequence is already applied", itemSequence);
            // A bonus points condition clears only the bonus point flag. A rebate condition clears
            // the rebatable flag and also resets the already-used flag.
            if (isBonusPointsCondition()) {
                lineItemSummaryResult.setBonuspointPosition(false);
            } else {
                lineItemSummaryResult.setRebatablePosition(false);
                lineItemSummaryResult.setLineItemAlreadyUsedForCalculation(false);
            }
        } else {
            Long calculationBaseSequence = PromotionConditionRuleUtils.getCalculationBaseSequence(getConditionWrapper().getPromotionCondition().getRule());
            // A calculation base sequence of -1 skips adding external modifiers; a null or any
            // other value adds them.
            if(calculationBaseSequence == null || calculationBaseSequence != -1L) {

                // adding external modifiers to line item
                updateLineItemSummaryResultWithExternalModifiers(lineItemSummaryResult);
            }
        }
    }

    private void init(PromotionConditionWrapper promotionCondition) {

        // The wrapper must be set first, because every lookup below reads the condition through
        // it.
        setConditionWrapper(promotionCondition);
        Long ruleId = getConditionWrapper().getPromotionCondition().getInternalRuleID();
        Long eligibilityId = getConditionWrapper().getPromotionCondition().getInternalEligibilityID();
        // Rule lookup is by the condition's internal rule ID; a missing map or a missing entry
        // leaves ruleSO null.
        Map<Long, PromotionConditionRuleSO> rulesMap = getContext().getPromotionConditionContext().getPromotionConditionRuleMapByID();
        PromotionConditionRuleSO ruleSO = null;
        if (rulesMap != null) {
            ruleSO = rulesMap.get(ruleId);
        }
        // Without a rule, none of the rule-based state is set up, but eligibilities are still
        // parsed below.
        if (ruleSO != null) {
            setConditionRule(ruleSO);
            // The bonus points flag has to be set before initRoundingData, which picks the
            // rounding methods by that flag.
            setIsBonusPointsCondition(BooleanUtils.isTrue(ruleSO.getBonusPointsFlag()));
            setIsCashMonetaryDiscountFlag(PromotionConditionRuleUtils.isCashMonetaryDiscountMethod(ruleSO));
            initItemChooseMethod(ruleSO);
            initRoundingData(ruleSO);
            initRules(ruleSO);
        }
        // Eligibilities are parsed last, whether or not a rule was found.
        parseEligibilities(eligibilityId);
    }

    protected void initRules(PromotionConditionRuleSO ruleSO) {
        if (ruleSO instanceof MixAndMatchPromotionConditionRuleSO) {
            mixAndMatchRule = (MixAndMatchPromotionConditionRuleSO) ruleSO;
            // A matching item list on the rule is copied into a new list; otherwise the items are
            // loaded from data access by the rule's internal ID.
            if (CollectionUtils.isNotEmpty(mixAndMatchRule.getMatchingItemList())) {
                mixAndMatchItems = new ArrayList<>();
                mixAndMatchItems.addAll(mixAndMatchRule.getMatchingItemList());
            } else {
                mixAndMatchItems = getDataAccessService().getMixAndMatchItems(getContext(), ruleSO.getInternalRuleID());
            }
            // Sorting is skipped for zero or one item, since the order cannot change.
            if (mixAndMatchItems.size() > 1) {
                Comparator<MatchingItemSO> comparator = objectFactory.createMatchingItemIDComparator();
                mixAndMatchItems.sort(comparator);
            }
        }
    }

    protected void initItemChooseMethod(PromotionConditionRuleSO ruleSO) {
        // A choose method on the rule wins; otherwise the configured default is used.
        if (ruleSO.getChooseItemMethod() != null) {
            itemChooseMethod = ruleSO.getChooseItemMethod();
        } else {
            itemChooseMethod = getConfiguration().getChooseItemMethod();
        }
    }

    protected void initRoundingData(PromotionConditionRuleSO conditionRule) {
        // Bonus point conditions set both the points amount and bonus points rounding; any other
        // condition sets only rebate rounding.
        if (isBonusPointsCondition()) {
            initPointsAmountRoundingMethod(conditionRule);
            initBonusPointsRoundingMethod(conditionRule);
        } else {
            initRebateRoundingMethod(conditionRule);
        }
    }

    // adding external modifiers to line item
    protected void updateLineItemSummaryResultWithExternalModifiers(
    		LineItemSummaryResult lineItemSummaryResult) {
        // Points are computed for bonus conditions and rebate amounts for all others; both calls
        // pass false as their last argument.
        if (isBonusPointsCondition()) {
            LineItemSummaryResultUtils.computeAndSetPointsForExternalModifiers(
                    getContext(),
                    lineItemSummaryResult, false);
        } else {
            LineItemSummaryResultUtils.computeAndSetRebateAmountForExternalModifiers(
                    getContext(),
                    lineItemSummaryResult, false);
        }
    }

    // ========================================================
    // Exclusive promotions
    // ========================================================
    protected void checkExclusivePromotions() {

        // Reads line items from the context's position summary result rather than from this
        // result's own bucket.
        SummaryResult summaryResult = getContext().getPositionSummaryResult();
        Bucket<LineItemSummaryResult> lineItemSummaryResultBucket = SummaryResultUtils.getLineItemSummaryResults(summaryResult);

        for (LineItemSummaryResult lineItemSummaryResult : lineItemSummaryResultBucket) {

            // Each item takes exactly one check, chosen by the condition type.
            if (isBonusPointsCondition()) {
                checkAppliedExclusiveBonusPointPromotions(lineItemSummaryResult);

            } else {
                checkAppliedExclusiveDiscountPromotions(lineItemSummaryResult);
            }
        }
    }

    protected void checkAppliedExclusiveBonusPointPromotions(LineItemSummaryResult lineItemSummaryResult) {

        // if the position is flagged for points and the promotion cannot be applied
        if (lineItemSummaryResult.isBonuspointPosition() && !canApplyPromotion(lineItemSummaryResult)) {

            SecureLogger.warn(LOGGER, "Rebate cannot be applied to row #{} - there is already used exclusive rebate with lower sequence",
                    lineItemSummaryResult.getLineItem().getKey());
            lineItemSummaryResult.setBonuspointPosition(false);
        }
    }

    protected void checkAppliedExclusiveDiscountPromotions(LineItemSummaryResult lineItemSummaryResult) {

        // check if the position is flagged as rebatable and the promotion cannot be applied
        if (lineItemSummaryResult.isRebatablePosition() && !canApplyPromotion(lineItemSummaryResult)) {

            SaleReturnLineItem.Key key = lineItemSummaryResult.getLineItem().getKey();

            // The item found in the context summary is mapped to this result's own bucket entry by
            // line item key, and that entry's flag is cleared.
            LineItemSummaryResult partialResultLineItemSummaryResult = (LineItemSummaryResult) getLineItemSummaryResultBucket().getItemByLineItemKey(key);
            SecureLogger.warn(LOGGER, "Rebate cannot be applied to row #{} - an exclusive rebate with lower sequence is already used", key);

            // A key missing from this result's bucket leaves nothing to clear, and only the
            // warning is logged.
            if(partialResultLineItemSummaryResult != null){
                partialResultLineItemSummaryResult.setRebatablePosition(false);
            }
        }
    }

    /**
     * Any single existing rebate or points modifier on the item that forbids this condition makes
     * the item unusable for it; an item with no modifiers passes.
     */
    protected boolean canApplyPromotion(LineItemSummaryResult lineItemSummaryResult) {

        // condition is tested against other promotions
        PromotionConditionSO testedCondition = getConditionWrapper().getPromotionCondition();

        // check rebates in the position
        for (RetailPriceModifier modifier : lineItemSummaryResult.getRetailPriceModifiers()) {

            if (!canApplyExclusiveCondition(getContext(), testedCondition, modifier.getPriceDerivationRuleEligibilityID())) {
                return false;
            }
        }

        // check points rows in the position
        for (FrequentShopperPointsModifier pointsRow : lineItemSummaryResult.getFrequentShopperPointsModifiers()) {

            if (!canApplyExclusiveCondition(getContext(), testedCondition, pointsRow.getPriceDerivationRuleEligibilityID())) {
                return false;
            }
        }

        // all tests passed - we can apply this position for our condition
        return true;
    }

    protected boolean canApplyExclusiveCondition(Context context, PromotionConditionSO testedCondition, Long priceDerivationRuleEligibilityID) {

        // The first validator that supports the condition decides alone, so the order of the
        // validator list matters; later validators are not asked.
        for (ExclusiveCheckHandler exclusiveConditionValidator : getExclusiveConditionValidators()) {

            if (exclusiveConditionValidator.supports(testedCondition)) {

                return exclusiveConditionValidator.canApplyExclusiveCondition(context, testedCondition, priceDerivationRuleEligibilityID);
            }
        }

        // no validator supports the condition - the rebate can be applied
        return true;
    }

    // ========================================================
    // Independent Coupons
    // ========================================================
    public void consumeCoupons() {
        // Consumption and revocation share one routine and differ only in sign, so a revoke
        // exactly mirrors a consume made with the same counters.
        updateCoupons(1);
    }

    public void revokeCoupons() {
        updateCoupons(-1);
    }

    protected void updateCoupons(int sign) {
        // Only non-threshold coupon eligibilities are collected here.
        List<EligibilityWrapper<?>> couponEligibilityList = getEligibilityListFor(
            new EligibilityMixedKeyImpl(EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), false);
        
        // each coupon number is updated only once
        Set<String> alreadyUpdatedCoupons = new HashSet<>();
        for(EligibilityWrapper<?> eligibilityWrapper : couponEligibilityList) {
            CouponPromotionConditionEligibilitySO couponEligibility = (CouponPromotionConditionEligibilitySO) eligibilityWrapper.getEligibility();
            String couponNumber = couponEligibility.getCouponNumber();
            if(alreadyUpdatedCoupons.contains(couponNumber)) {
            	continue;
            } else {
            	CouponConsumptionCode typeCode = couponEligibility.getConsumptionTypeCode();
            	// NOT_CONSUMED passes a bare sign and true as the last argument. The other codes
            	// pass false with a scaled amount: CONSUME_PER_ITEM uses realCouponCount,
            	// CONSUME_PER_DIFFERENT_ITEM uses the item-dependent used count, and any other
            	// code uses the real interval count. Example: revoking a per-item coupon with
            	// realCouponCount 3 passes -3.
            	if (CouponConsumptionCodeEnum.NOT_CONSUMED.is(typeCode)) {
            		consumeCoupon(couponNumber, sign, true);
            	} else if (CouponConsumptionCodeEnum.CONSUME_PER_ITEM.is(typeCode)) {
            		consumeCoupon(couponNumber, sign * realCouponCount, false);
            	} else if (CouponConsumptionCodeEnum.CONSUME_PER_DIFFERENT_ITEM.is(typeCode)) {
            		consumeCoupon(couponNumber, sign * getItemDependentCouponUsedCount(), false);
            	} else {
            		consumeCoupon(couponNumber, sign * getRealIntervalCount(), false);
            	}
            	alreadyUpdatedCoupons.add(couponNumber);
            }
        }
    }
    // ========================================================
    // Factory methods
    // ========================================================
    @Override
    public PositionPartialResult createCopy(Context ctx, boolean overtakeData) {

        // The copy shares this result's partial result base, services and validators, and is built
        // through the factory from getPricingEngineObjectFactory.
        PositionPartialResult retVal =
            getPricingEngineObjectFactory()
                .createPositionPartialResult(getDataAccessService(), getEligibilityService(), getContext(), (PositionPartialResultBase) getPartialResultBase(),
                    getExclusiveConditionValidators());

        // init reloads the rule and parses eligibilities on the copy. The assignments after it
        // then carry over this result's rule state, and the mix-and-match list is shared, not
        // copied.
        retVal.init(getConditionWrapper());
        retVal.setConditionWrapper(getConditionWrapper());
        retVal.setConditionRule(getConditionRule());
        retVal.mixAndMatchRule = mixAndMatchRule;
        retVal.mixAndMatchItems = mixAndMatchItems;
        retVal.setIsBonusPointsCondition(isBonusPointsCondition());
        retVal.setIsCashMonetaryDiscountFlag(isCashMonetaryDiscountFlag());
        retVal.itemTotalRebateMethod = itemTotalRebateMethod;
        retVal.setEligibilityCount(getEligibilityCount());
        retVal.maxEligibilityCount = maxEligibilityCount;
        // Coupon counters, item-dependent coupon maps, interval counters and the calculation base
        // amount are not copied and keep their defaults on the copy.
        retVal.checkCouponLimit = checkCouponLimit;
        
        // With overtakeData the eligibility lists are handed over, and the copy's eligibility map
        // is cleared and refilled, so entries parsed by init are replaced by this result's
        // entries.
        if (overtakeData) {
            retVal.setCouponEligibilityList(getCouponEligibilityList());
            retVal.setItemSimpleEligibilityList(getItemSimpleEligibilityList());
            retVal.setItemIntervalEligibilityList(getItemIntervalEligibilityList());
            retVal.setCombinationEligibilityList(getCombinationEligibilityList());
            retVal.setCombinationEligibilityIntervalList(getCombinationEligibilityIntervalList());
            retVal.setMhgSimpleEligibilityList(getMhgSimpleEligibilityList());
            retVal.setMhgIntervalEligibilityList(getMhgIntervalEligibilityList());
            retVal.setMarketBasketAmountEligibilities(getMarketBasketAmountEligibilities());
            // copy eligibility map
            retVal.getEligibilityMap().clear();
            retVal.getEligibilityMap().putAll(getEligibilityMap());
        }

        return retVal;
    }

    public boolean isItemTotalRebateMethod() {
        return itemTotalRebateMethod;
    }

    public void setItemTotalRebateMethod(boolean itemTotalRebateMethod) {
        this.itemTotalRebateMethod = itemTotalRebateMethod;
    }
    

    // =========================================================
    // GETTER and SETTER
    // =========================================================
    public PositionPartialResultBase getPositionPartialResultBase() {
        // The cast assumes the base is a PositionPartialResultBase, as createCopy also requires.
        return (PositionPartialResultBase) getPartialResultBase();
    }

    public List<MatchingItemSO> getMixAndMatchItems() {
        return mixAndMatchItems;
    }

    public boolean isCheckCouponLimit() {
        return checkCouponLimit;
    }

    public void setCheckCouponLimit(boolean checkCouponLimit) {
        this.checkCouponLimit = checkCouponLimit;
    }

    public int getRealCouponCount() {
        return realCouponCount;
    }

    public void setRealCouponCount(int realCouponCount) {
        this.realCouponCount = realCouponCount;
    }

    public int getCurrentEligibilityCouponCount() {
        return currentEligibilityCouponCount;
    }

    public void setCurrentEligibilityCouponCount(int currentEligibilityCouponCount) {
        this.currentEligibilityCouponCount = currentEligibilityCouponCount;
    }

    public int getMaxEligibilityCount() {
        return maxEligibilityCount;
    }

    public void setMaxEligibilityCount(int maxEligibilityCount) {
        this.maxEligibilityCount = maxEligibilityCount;
    }

    public void setItemChooseMethod(ChooseItemMethod itemChooseMethod) {
        this.itemChooseMethod = itemChooseMethod;
    }

    @Override
    public ChooseItemMethod getItemChooseMethod() {
        return itemChooseMethod;
    }

    public int getLimitFromCouponsCount() {
        return limitFromCouponsCount;
    }

    public void setLimitFromCouponsCount(int limitFromCouponsCount) {
        this.limitFromCouponsCount = limitFromCouponsCount;
    }

    /**
     * Returns the item-dependent coupon limit set by setLimitFromItemDependentCoupons.
     */
    public int getLimitFromType03Coupons() {
        return itemDependentCouponsLimit;
    }

    public void setLimitFromItemDependentCoupons(int itemDependentCouponsLimit) {
        this.itemDependentCouponsLimit = itemDependentCouponsLimit;
    }

    @Override
    public BigDecimal getCalculatedAmount() {

        // Items already used for calculation are skipped, so only amounts still open for this
        // condition are summed.
        BigDecimal result = NumberUtils.ZERO;
        LineItemSummaryResult lineItemSummaryResult;

        for (Iterator<LineItemSummaryResult> iterator = getLineItemSummaryResultBucket().iterator(); iterator.hasNext();) {

            lineItemSummaryResult = iterator.next();

            if (!lineItemSummaryResult.isLineItemAlreadyUsedForCalculation()) {

                // Bonus conditions sum awarded points and all others sum rebate amounts. Example:
                // open rebates of 2.00 and 1.50 plus a used item of 3.00 give 3.50.
                BigDecimal amount =
                    isBonusPointsCondition() ? lineItemSummaryResult.getConditionValues().getAwardedPoints() : lineItemSummaryResult.getConditionValues()
                        .getRebateAmount();

                result = NumberUtils.add(result, amount);
            }
        }

        // check bonus point rating
        if (isBonusPointsCondition()) {
            // Points are converted by the configured rating, for example 15 points at a rating of
            // 0.01 give 0.15.
            result = NumberUtils.multiply(result, getConfiguration().getPointsRating());
        }
        
        // Return calculations flip the sign, so the 3.50 above becomes -3.50.
        return PartialResultUtils.isReturnCalculation(this) ? result.negate() : result;
    }

    public Boolean getItemDependentCouponUsed() {
        return itemDependentCouponsUsed;
    }

    public void setItemDependentCouponUsed(Boolean itemDependentCouponsUsed) {
        this.itemDependentCouponsUsed = itemDependentCouponsUsed;
    }
    
    public Map<Long, Set<String>> getPossibleItemsForItemDependentCoupons() {
        return possibleItemsForItemDependentCoupons;
    }

    public void setPossibleItemsForItemDependentCoupons(Map<Long, Set<String>> possibleItemsForItemDependentCoupons) {
        this.possibleItemsForItemDependentCoupons = possibleItemsForItemDependentCoupons;
    }
    
    public Map<Long, Set<String>> getUsedItemsForItemDependentCoupons() {
        return usedItemsForItemDependentCoupons;
    }

    public int getItemDependentCouponUsedCount() {
    	// Without a used-items map no item-dependent coupon has been used, so the count is zero.
    	if (usedItemsForItemDependentCoupons == null) {
    		return 0;
    	}
    	Collection<Set<String>> values = usedItemsForItemDependentCoupons.values();
    	int retVal = 0;
    	// The count is the largest set across coupons, not the total. Example: coupon 1 with items
    	// {a, b} and coupon 2 with {c} give 2.
    	for (Set<String> value:values) {
    		retVal = Math.max(retVal, value.size());
    	}
        return retVal;
    }

    public void setUsedItemsForItemDependentCoupons(Map<Long, Set<String>> usedItemsForItemDependentCoupons) {
        this.usedItemsForItemDependentCoupons = usedItemsForItemDependentCoupons;
    }

    public List<SaleReturnLineItem.Key> getPositionsRelatedToCondition(Context ctx) {
        // Only items the transaction analyzer marks as relevant for position promotions are looked
        // at.
        Bucket<NormalizedItem> normalizedItemBucket = ctx.getTransactionAnalyzerContext().getPositionPromotionRelevantItems();
        // collect and return all line item keys that have a trigger quantity greater than zero
        List<SaleReturnLineItem.Key> resultVal = new ArrayList<>();
        for (NormalizedItem normalizedItem : normalizedItemBucket) {
            LineItemSummaryResult liResult = (LineItemSummaryResult) getLineItemSummaryResultBucket().getItemByLineItemKey(normalizedItem.getKey());
            // An item is kept only if this result's bucket has it and its trigger quantity is
            // above zero; relevant items missing from the bucket are dropped.
            if ((liResult != null) && NumberUtils.isGreaterZero(liResult.getTriggerQuantity().getValue())) {
                resultVal.add(liResult.getLineItem().getKey());
            }
        }

        return resultVal;
    }

	public boolean isTotalPriceFreeInInterval() {
		return isTotalPriceFreeInInterval;
	}

	public void setTotalPriceFreeInInterval(boolean isTotalPiceFreeInInterval) {
		this.isTotalPriceFreeInInterval = isTotalPiceFreeInInterval;
	}

	@Override
	public BigDecimal getRebateBase() {
		// Position results always report a rebate base of zero.
		return NumberUtils.ZERO;
	}

	public BigDecimal getCalculationBaseAmount() {
		return calculationBaseAmount;
	}

	public void setCalculationBaseAmount(BigDecimal calculationBaseAmount) {
		this.calculationBaseAmount = calculationBaseAmount;
	}

	@Override
    public String toString() {
        return "PositionPartialResult [isResultValid()=" + isResultValid() + ", getConditionWrapper()=" + getConditionWrapper() + "]";
    }

    public void logTrace(Logger logger) {
        // The message is built only when trace logging is on, so the string work costs nothing
        // otherwise.
        if (logger.isTraceEnabled()) {
            StringBuilder sb = new StringBuilder();
            PromotionConditionWrapper conditionWrapper = getConditionWrapper();
            sb.append("Calculated condition:{}{}");
            sb.append(conditionWrapper.getSequence());
            sb.append("/");
            sb.append(conditionWrapper.getPromotionCondition().getResolution());

            sb.append(", isValid=");
            sb.append(isResultValid());
            // Valid results log the interval count and bonus flag, plus applied coupons when the
            // coupon limit is checked; invalid results log the error reason instead.
            if (isResultValid()) {

                sb.append(", countOfIntervals=");
                sb.append(getRealIntervalCount());
                sb.append(", bonusPointsFlag=");
                sb.append(isBonusPointsCondition());

                if (checkCouponLimit) {
                    sb.append(", appliedCoupons=");
                    sb.append(realCouponCount);
                }
            } else {
                sb.append(", invalidationReason=");
                sb.append(getErrorReason());
            }
            logger.trace("[PositionPartialResult] {}", sb);
        }
    }

    @Deprecated
    public boolean isLineItemValidForCalculation(SaleReturnLineItem.Key saleReturnLineItemKey, boolean checkRebatablePosition) {

        // Looks up this result's own bucket entry by key and delegates; an unknown key yields
        // null, which the overload turns into false.
        LineItemSummaryResult lineItemSummaryResult = (LineItemSummaryResult) getLineItemSummaryResultBucket().getItemByLineItemKey(saleReturnLineItemKey);
        return isLineItemValidForCalculation(checkRebatablePosition, lineItemSummaryResult);
    }

    public boolean isLineItemValidForCalculation(boolean checkRebatablePosition, LineItemSummaryResult lineItemSummaryResult) {
        // A missing item or one already used for calculation is never valid.
        if (lineItemSummaryResult != null && !lineItemSummaryResult.isLineItemAlreadyUsedForCalculation()) {

            // Without the flag check any unused item is valid. With it, bonus conditions need the
            // bonus point flag and all others need the rebatable flag.
            if (!checkRebatablePosition) {
                return true;

            } else if (isBonusPointsCondition()) {

                return lineItemSummaryResult.isBonuspointPosition();

            } else {
                return lineItemSummaryResult.isRebatablePosition();
            }

        } else {
            return false;
        }
    }

    public boolean isRebatablePosition(LineItemSummaryResult lineItemSummaryResult) {
        // Reads the flag straight from the given item, with no check against the condition type or
        // the used state.
        return lineItemSummaryResult.isRebatablePosition();
    }

    public SummaryResult getSummaryResult() {
        // Delegates to the shared partial result base, so every copy made by createCopy sees the
        // same summary result.
        return getPartialResultBase().getSummaryResult();
    }

	public int getProcessedEligibilitiesInInterval() {
		return processedEligibilitiesInInterval;
	}

	public void setProcessedEligibilitiesInInterval(
			int processedEligibilitiesInInterval) {
		this.processedEligibilitiesInInterval = processedEligibilitiesInInterval;
	}

	public void incrementProcessedEligibilitiesInInterval() {
		// Counts one more processed eligibility in the current interval; nothing here resets it,
		// and callers reset it through the setter.
		this.processedEligibilitiesInInterval++;
	}

	public int getEligibilitiesToProcessInInterval() {
		return eligibilitiesToProcessInInterval;
	}

	public void setEligibilitiesToProcessInInterval(
			int eligibilitiesToProcessInInterval) {
		this.eligibilitiesToProcessInInterval = eligibilitiesToProcessInInterval;
	}
}
