/*
 * Keeps the working state for one promotion condition's partial result, built over a shared
 * PartialResultBase. The constructor copies the base's line item summaries into a bucket owned by
 * this result and orders it by trigger amount according to the configured choose-item method.
 * Eligibilities are grouped in a map keyed by classifier and eligibility type: EligibilityService
 * fills it through parseEligibilities and addToEligibilityMap, and the typed deprecated accessors
 * and coupon helpers read it back. Rounding settings come from rounding rules fetched through
 * DataAccessService, and coupon usage is counted in the calculation result context that every
 * partial result of the same Context shares.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.EligibilityMixedKey;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.CouponConsumptionResult;
import com.mimetec.pricing_engine.api.result.CustomPartialResultValues;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.api.rules.RebateDistributionProcessor;
import com.mimetec.pricing_engine.common.data_access.DataAccessService;
import com.mimetec.pricing_engine.common.eligibility.EligibilityService;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.rounding_rule.RoundingRuleDO;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Subclasses provide the concrete summary type S and set the condition wrapper, rule and flags
 * through the protected setters, usually before any calculation reads them.
 */
public abstract class AbstractPartialResult<S extends SummaryResult> implements PartialResult<S> {

    private final PricingEngineObjectFactory objectFactory;
    /**
     * Owned by this result and not by the base: it starts as sorted copies of the base's line
     * items, and filterLineItemSummaryResultBucket may later replace it with a narrowed bucket.
     */
    private Bucket<LineItemSummaryResult> lineItemSummaryResultBucket;
    private final Context context;
    /**
     * The source of the copied line items; replacing it later through setPartialResultBase does
     * not rebuild the copied bucket.
     */
    private PartialResultBase<S> partialResultBase;
    private int couponCount = 0;
    private int intervalLimitFromCoupons = 0;
    private final DataAccessService dataAccessService;
    private EligibilityService eligibilityService;
    /**
     * Reached only through getEligibilityCount and setEligibilityCount, despite the different
     * name.
     */
    private int eligibilityAppliedCount;
    private PromotionConditionWrapper conditionWrapper;
    private PromotionConditionRuleSO conditionRule;
    private RoundingMethod roundingMethod;
    /**
     * Each of the three rounding denominations starts at NumberUtils.ZERO and not null, so the
     * scale getters always have a denomination to derive a scale from when no explicit scale was
     * set.
     */
    private BigDecimal roundingDenomination = NumberUtils.ZERO;
    private Integer roundingScale;
    private RoundingMethod shareRoundingMethod;
    private BigDecimal shareRoundingDenomination = NumberUtils.ZERO;
    private Integer shareRoundingScale;
    private RoundingMethod awardedMoneyRoundingMethod;
    private BigDecimal awardedMoneyRoundingDenomination = NumberUtils.ZERO;
    private Integer awardedMoneyRoundingScale;
    /**
     * Boxed and starting as TRUE, so a result counts as valid until a caller calls setResultValid.
     */
    private Boolean isResultValid = Boolean.TRUE;
    private String errorReason;
    private String errorSubReason;
    private boolean isBonusPointsCondition = false;
    private boolean isCashMonetaryDiscountFlag = false;
    /**
     * Counts up one at a time through increaseRealIntervalCount; getRealIntervalCount unboxes it,
     * so it must never be set to null.
     */
    private Integer realIntervalCount = 0;
    private List<ExclusiveCheckHandler> exclusiveConditionValidators;
    /**
     * Starts at -1 and changes only through setForcedIntervalLimit.
     */
    private Integer forcedIntervalLimit = -1;
    /**
     * Holds at most one extension value per concrete class, because values are stored under their
     * runtime class.
     */
    private Map<Class<CustomPartialResultValues>, CustomPartialResultValues> customPartialResultValuesMap = new HashMap<>();
    /**
     * Each key pairs an EligibilityTypeClassifier with an EligibilityTypeEnum value. Lookups build
     * a fresh EligibilityMixedKeyImpl every time, so they depend on the key's equals and hashCode
     * comparing by value.
     */
    private Map<EligibilityMixedKey, List<EligibilityWrapper<?>>> eligibilityMap = new HashMap<>();
    /**
     * Only ever handed out live through its getter, so callers fill and read it directly.
     */
    private Map<String, BigDecimal> couponAvailableCountForConditionByCouponNumberMap = new HashMap<>();

    /**
     * The order inside the constructor matters: the line items must be copied into the field
     * before the sorting step, because that step reads the field through
     * getLineItemSummaryResultBucket.
     */
    public AbstractPartialResult(PricingEngineObjectFactory objectFactory, DataAccessService dataAccessService, EligibilityService eligibilityService, Context context, PartialResultBase<S> partialResultBase, List<ExclusiveCheckHandler> exclusiveConditionValidators) {
        this.objectFactory = objectFactory;
        this.dataAccessService = dataAccessService;
        this.eligibilityService = eligibilityService;
        this.context = context;
        this.partialResultBase = partialResultBase;

        // Gives the temporary bucket the same size as the base's bucket, since it gets exactly one
        // copy for each base line item.
        this.lineItemSummaryResultBucket = this.objectFactory.createLineItemSummaryResultBucket(
                this.partialResultBase.getLineItemSummaryResultBucket().size());

        this.exclusiveConditionValidators = exclusiveConditionValidators;

        // Each base line item gets a new LineItemSummaryResult with the same transaction key and
        // line item. The position flags, the already-used flag, the trigger amount and quantity
        // values, and the calculation base amount are copied over, so later changes to this
        // result's summary objects do not touch the base's objects.
        for (LineItemSummaryResult baseLiResult : this.partialResultBase.getLineItemSummaryResultBucket()) {
            LineItemSummaryResult liResult = objectFactory.createLineItemSummaryResult(
                    baseLiResult.getRetailTransactionLineItemKey(), baseLiResult.getLineItem());
            liResult.setTriggerPosition(baseLiResult.isTriggerPosition());
            liResult.setBonuspointPosition(baseLiResult.isBonuspointPosition());
            liResult.setRebatablePosition(baseLiResult.isRebatablePosition());
            liResult.setLineItemAlreadyUsedForCalculation(baseLiResult.isLineItemAlreadyUsedForCalculation());
            // The trigger amount and trigger quantity are copied by value into the holder objects
            // the factory created, and the base's holders are not shared.
            liResult.getTriggerAmount().setValue(baseLiResult.getTriggerAmount().getValue());
            liResult.getTriggerQuantity().setValue(baseLiResult.getTriggerQuantity().getValue());
            liResult.setCalculationBaseAmount(baseLiResult.getCalculationBaseAmount());

            // Passes false as the second argument for every offered copy.
            this.lineItemSummaryResultBucket.offer(liResult, false);
        }

        // Replaces the unsorted bucket with a sorted copy. For example, with method LOWEST_FIRST
        // and trigger amounts 5, 2 and 9, the order becomes 2, 5, 9; any other method gives 9, 5,
        // 2.
        this.lineItemSummaryResultBucket = getSortedLineItemSummaryResultBucket(context.getConfiguration()
                .getChooseItemMethod());

    }

    /**
     * Builds a new bucket, adds every entry of the current field bucket to it, and applies an
     * ascending or descending trigger-amount comparator. The field itself is left as it was; the
     * caller decides whether to store the result.
     */
    private Bucket<LineItemSummaryResult> getSortedLineItemSummaryResultBucket(ChooseItemMethod chooseItemMethod) {
        Bucket<LineItemSummaryResult> resultBucket = objectFactory.createLineItemSummaryResultBucket(getLineItemSummaryResultBucket().size());
        resultBucket.addBucket(getLineItemSummaryResultBucket());
        // Only LOWEST_FIRST and LOWEST_FIRST_INT choose ascending order. Every other
        // ChooseItemMethod, including one that matches neither enum value, falls to the descending
        // comparator.
        boolean isChooseItemMethodLowestFirst = ChooseItemMethodEnum.LOWEST_FIRST.is(chooseItemMethod) || ChooseItemMethodEnum.LOWEST_FIRST_INT.is(chooseItemMethod);
        Comparator<LineItemSummaryResult> comparator;
        if (isChooseItemMethodLowestFirst) {
            comparator = objectFactory.createLineItemSummariesTriggerAmountAscendingComparator();
        } else {
            comparator = objectFactory.createLineItemSummariesTriggerAmountDescendingComparator();
        }
        resultBucket.applyComparator(comparator);
        return resultBucket;
    }

    /**
     * Entry point for loading eligibilities: the service receives this object and fills the
     * eligibility map for the given eligibility ID, and then the sortEligibilities hook runs.
     */
    public void parseEligibilities(long eligibilityID) {
        eligibilityService.parseEligibilities(context, this, eligibilityID);
        // Subclasses that override the protected hook can rely on the map already being filled
        // when it runs.
        this.sortEligibilities();
    }

    /**
     * Does nothing; eligibilities are sorted on demand via
     * {@link #getEligibilityListFor(EligibilityMixedKey, boolean)}.
     * 
     * called after {@link #parseEligibilities(long)}
     */
    @Deprecated
    protected void sortEligibilities() {
    }

    /**
     * Sorts the given eligibilities in place by ID; called by
     * {@link #getEligibilityListFor(EligibilityMixedKey, boolean)} when sorting is requested.
     * 
     * @param eligibilities
     */
    private List<EligibilityWrapper<?>> sortMapEligibilityListByID(List<EligibilityWrapper<?>> eligibilities) {
        // An empty list, or null, is returned as given without creating a comparator. The
        // comparator is created from the current Context on each call, and the list passed in is
        // sorted, not a copy.
        if (CollectionUtils.isNotEmpty(eligibilities)) {
            Comparator<EligibilityWrapper<?>> eligibilityComparator = getPricingEngineObjectFactory()
                    .createEligibilityIDComparator(getContext());
            eligibilities.sort(eligibilityComparator);
        }

        return eligibilities;
    }

    /**
     * Use {@link #getEligibilityMap()} instead
     */
    @Deprecated
    public List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> getItemSimpleEligibilityList() {
        // Reads the SIMPLE and ITEM entry without sorting, so the entries keep the order in which
        // they were added to the map.
        List<EligibilityWrapper<?>> eligibilityListFor = getEligibilityListFor(
                new EligibilityMixedKeyImpl(EligibilityTypeClassifier.SIMPLE, EligibilityTypeEnum.ITEM), false);
        // The result is a new list, so adding to it or removing from it leaves the eligibility map
        // unchanged, although the wrapper objects are shared.
        List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> result = new ArrayList<>();
        for (EligibilityWrapper<?> e : eligibilityListFor) {
            // Because of generic erasure the cast is not checked here, so a wrapper of another
            // eligibility type would only fail where a caller reads its eligibility. The other
            // deprecated getters build their lists the same way for their own keys.
            result.add((EligibilityWrapper<ItemPromotionConditionEligibilitySO>) e);
        }
        return result;
    }

    /**
     * Use {@link #addToEligibilityMap(com.mimetec.pricing_engine.api.dto.EligibilityMixedKey, EligibilityWrapper)}
     * instead
     * 
     * @param itemSimpleEligibilityList
     */
    @Deprecated
    protected void setItemSimpleEligibilityList(List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> itemSimpleEligibilityList) {
        // Creates the SIMPLE and ITEM list if it is missing, then replaces its contents in place.
        // Lists already returned by getEligibilityListFor for the same key see the new contents,
        // because the list object stays the same. The other deprecated setters work the same way
        // for their own keys.
        List<EligibilityWrapper<?>> eligibilityListFor = eligibilityMap.computeIfAbsent(
                new EligibilityMixedKeyImpl(EligibilityTypeClassifier.SIMPLE, EligibilityTypeEnum.ITEM), k -> new ArrayList<>());
        eligibilityListFor.clear();
        eligibilityListFor.addAll(itemSimpleEligibilityList);
    }

    /**
     * Use {@link #getEligibilityMap()} instead
     */
    @Deprecated
    public List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> getItemIntervalEligibilityList() {
        List<EligibilityWrapper<?>> eligibilityListFor = getEligibilityListFor(
                new EligibilityMixedKeyImpl(EligibilityTypeClassifier.INTERVAL, EligibilityTypeEnum.ITEM), false);
        List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> result = new ArrayList<>();
        for (EligibilityWrapper<?> e : eligibilityListFor) {
            result.add((EligibilityWrapper<ItemPromotionConditionEligibilitySO>) e);
        }
        return result;
    }

    /**
     * Use {@link #addToEligibilityMap(com.mimetec.pricing_engine.api.dto.EligibilityMixedKey, EligibilityWrapper)}
     * instead
     * 
     * @param itemIntervalEligibilityList
     */
    @Deprecated
    protected void setItemIntervalEligibilityList(List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> itemIntervalEligibilityList) {
        List<EligibilityWrapper<?>> eligibilityListFor = eligibilityMap.computeIfAbsent(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.INTERVAL, EligibilityTypeEnum.ITEM), k -> new ArrayList<>());
        eligibilityListFor.clear();
        eligibilityListFor.addAll(itemIntervalEligibilityList);
    }

    /**
     * Use {@link #getEligibilityMap()} instead
     */
    @Deprecated
    public List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>> getMhgSimpleEligibilityList() {
        List<EligibilityWrapper<?>> eligibilityListFor = getEligibilityListFor(
                new EligibilityMixedKeyImpl(EligibilityTypeClassifier.SIMPLE, EligibilityTypeEnum.MSTR), false);
        List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>> result = new ArrayList<>();
        for (EligibilityWrapper<?> e : eligibilityListFor) {
            result.add((EligibilityWrapper<MHGPromotionConditionEligibilitySO>) e);
        }
        return result;
    }

    /**
     * Use {@link #addToEligibilityMap(com.mimetec.pricing_engine.api.dto.EligibilityMixedKey, EligibilityWrapper)}
     * instead
     * 
     * @param mhgSimpleEligibilityList
     */
    @Deprecated
    protected void setMhgSimpleEligibilityList(List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>> mhgSimpleEligibilityList) {
        List<EligibilityWrapper<?>> eligibilityListFor = eligibilityMap.computeIfAbsent(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.SIMPLE, EligibilityTypeEnum.MSTR), k -> new ArrayList<>());
        eligibilityListFor.clear();
        eligibilityListFor.addAll(mhgSimpleEligibilityList);
    }

    /**
     * Use {@link #getEligibilityMap()} instead
     */
    @Deprecated
    public List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>> getMhgIntervalEligibilityList() {
        List<EligibilityWrapper<?>> eligibilityListFor = getEligibilityListFor(
                new EligibilityMixedKeyImpl(EligibilityTypeClassifier.INTERVAL, EligibilityTypeEnum.MSTR), false);
        List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>> result = new ArrayList<>();
        for (EligibilityWrapper<?> e : eligibilityListFor) {
            result.add((EligibilityWrapper<MHGPromotionConditionEligibilitySO>) e);
        }
        return result;
    }

    /**
     * Use {@link #addToEligibilityMap(com.mimetec.pricing_engine.api.dto.EligibilityMixedKey, EligibilityWrapper)}
     * instead
     * 
     * @param mhgIntervalEligibilityList
     */
    @Deprecated
    protected void setMhgIntervalEligibilityList(List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>> mhgIntervalEligibilityList) {
        List<EligibilityWrapper<?>> eligibilityListFor = eligibilityMap.computeIfAbsent(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.INTERVAL, EligibilityTypeEnum.MSTR), k -> new ArrayList<>());
        eligibilityListFor.clear();
        eligibilityListFor.addAll(mhgIntervalEligibilityList);
    }

    /**
     * Use {@link #getEligibilityMap()} instead
     */
    @Deprecated
    public List<EligibilityWrapper<CouponPromotionConditionEligibilitySO>> getCouponEligibilityList() {
        List<EligibilityWrapper<?>> eligibilityListFor = getEligibilityListFor(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), false);
        List<EligibilityWrapper<CouponPromotionConditionEligibilitySO>> result = new ArrayList<>();
        for (EligibilityWrapper<?> e : eligibilityListFor) {
            result.add((EligibilityWrapper<CouponPromotionConditionEligibilitySO>) e);
        }
        return result;
    }

    /**
     * Use {@link #addToEligibilityMap(com.mimetec.pricing_engine.api.dto.EligibilityMixedKey, EligibilityWrapper)}
     * instead
     * 
     * @param couponEligibilityList
     */
    @Deprecated
    protected void setCouponEligibilityList(List<EligibilityWrapper<CouponPromotionConditionEligibilitySO>> couponEligibilityList) {
        List<EligibilityWrapper<?>> eligibilityListFor = eligibilityMap.computeIfAbsent(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), k -> new ArrayList<>());
        eligibilityListFor.clear();
        eligibilityListFor.addAll(couponEligibilityList);
    }

    /**
     * Use {@link #getEligibilityMap()} instead
     */
    @Deprecated
    public List<EligibilityWrapper<CombinationPromotionConditionEligibilitySO>> getCombinationEligibilityList() {
        List<EligibilityWrapper<?>> eligibilityListFor = getEligibilityListFor(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.SIMPLE, EligibilityTypeEnum.COMB), false);
        List<EligibilityWrapper<CombinationPromotionConditionEligibilitySO>> result = new ArrayList<>();
        for (EligibilityWrapper<?> e : eligibilityListFor) {
            result.add((EligibilityWrapper<CombinationPromotionConditionEligibilitySO>) e);
        }
        return result;
    }

    /**
     * Use {@link #addToEligibilityMap(com.mimetec.pricing_engine.api.dto.EligibilityMixedKey, EligibilityWrapper)}
     * instead
     * 
     * @param combinationEligibilityList
     */
    @Deprecated
    public void setCombinationEligibilityList(List<EligibilityWrapper<CombinationPromotionConditionEligibilitySO>> combinationEligibilityList) {
        List<EligibilityWrapper<?>> eligibilityListFor = eligibilityMap.computeIfAbsent(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.SIMPLE, EligibilityTypeEnum.COMB), k -> new ArrayList<>());
        eligibilityListFor.clear();
        eligibilityListFor.addAll(combinationEligibilityList);
    }

    /**
     * Use {@link #getEligibilityMap()} instead
     */
    @Deprecated
    public List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>> getMerchandiseSetSimpleEligibilityList() {
        List<EligibilityWrapper<?>> eligibilityListFor = getEligibilityListFor(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.SIMPLE, EligibilityTypeEnum.MSET), false);
        List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>> result = new ArrayList<>();
        for (EligibilityWrapper<?> e : eligibilityListFor) {
            result.add((EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>) e);
        }
        return result;
    }

    /**
     * Use {@link #addToEligibilityMap(com.mimetec.pricing_engine.api.dto.EligibilityMixedKey, EligibilityWrapper)}
     * instead
     * 
     * @param merchandiseSetSimpleEligibilityList
     */
    @Deprecated
    public void setMerchandiseSetSimpleEligibilityList(List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>> merchandiseSetSimpleEligibilityList) {
        List<EligibilityWrapper<?>> eligibilityListFor = eligibilityMap.computeIfAbsent(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.SIMPLE, EligibilityTypeEnum.MSET), k -> new ArrayList<>());
        eligibilityListFor.clear();
        eligibilityListFor.addAll(merchandiseSetSimpleEligibilityList);
    }

    /**
     * Use {@link #getEligibilityMap()} instead
     */
    @Deprecated
    public List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>> getMerchandiseSetIntervalEligibilityList() {
        List<EligibilityWrapper<?>> eligibilityListFor = getEligibilityListFor(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.INTERVAL, EligibilityTypeEnum.MSET), false);
        List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>> result = new ArrayList<>();
        for (EligibilityWrapper<?> e : eligibilityListFor) {
            result.add((EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>) e);
        }
        return result;
    }

    /**
     * Use {@link #addToEligibilityMap(com.mimetec.pricing_engine.api.dto.EligibilityMixedKey, EligibilityWrapper)}
     * instead
     * 
     * @param merchandiseSetIntervalEligibilityList
     */
    @Deprecated
    public void setMerchandiseSetIntervalEligibilityList(List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>> merchandiseSetIntervalEligibilityList) {
        List<EligibilityWrapper<?>> eligibilityListFor = eligibilityMap.computeIfAbsent(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.INTERVAL, EligibilityTypeEnum.MSET), k -> new ArrayList<>());
        eligibilityListFor.clear();
        eligibilityListFor.addAll(merchandiseSetIntervalEligibilityList);
    }

    /**
     * Use {@link #getEligibilityMap()} instead
     */
    @Deprecated
    public List<EligibilityWrapper<MarketBasketAmountEligibilitySO>> getMarketBasketAmountEligibilities() {
        List<EligibilityWrapper<?>> eligibilityListFor = getEligibilityListFor(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.TOTL), false);
        List<EligibilityWrapper<MarketBasketAmountEligibilitySO>> result = new ArrayList<>();
        for (EligibilityWrapper<?> e : eligibilityListFor) {
            result.add((EligibilityWrapper<MarketBasketAmountEligibilitySO>) e);
        }
        return result;
    }

    /**
     * Use {@link #addToEligibilityMap(com.mimetec.pricing_engine.api.dto.EligibilityMixedKey, EligibilityWrapper)}
     * instead
     * 
     * @param marketBasketAmountEligibilities
     */
    @Deprecated
    protected void setMarketBasketAmountEligibilities(List<EligibilityWrapper<MarketBasketAmountEligibilitySO>> marketBasketAmountEligibilities) {
        List<EligibilityWrapper<?>> eligibilityListFor = eligibilityMap.computeIfAbsent(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.TOTL), k -> new ArrayList<>());
        eligibilityListFor.clear();
        eligibilityListFor.addAll(marketBasketAmountEligibilities);
    }

    /**
     * Use {@link #getEligibilityMap()} instead
     */
    @Deprecated
    public List<EligibilityWrapper<CombinationPromotionConditionEligibilitySO>> getCombinationEligibilityIntervalList() {
        List<EligibilityWrapper<?>> eligibilityListFor = getEligibilityListFor(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.INTERVAL, EligibilityTypeEnum.COMB), false);
        List<EligibilityWrapper<CombinationPromotionConditionEligibilitySO>> result = new ArrayList<>();
        for (EligibilityWrapper<?> e : eligibilityListFor) {
            result.add((EligibilityWrapper<CombinationPromotionConditionEligibilitySO>) e);
        }
        return result;
    }

    /**
     * Use {@link #addToEligibilityMap(com.mimetec.pricing_engine.api.dto.EligibilityMixedKey, EligibilityWrapper)}
     * instead
     * 
     * @param combinationEligibilityIntervallList
     */
    @Deprecated
    public void setCombinationEligibilityIntervalList(List<EligibilityWrapper<CombinationPromotionConditionEligibilitySO>> combinationEligibilityIntervallList) {
        List<EligibilityWrapper<?>> eligibilityListFor = eligibilityMap.computeIfAbsent(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.INTERVAL, EligibilityTypeEnum.COMB), k -> new ArrayList<>());
        eligibilityListFor.clear();
        eligibilityListFor.addAll(combinationEligibilityIntervallList);
    }

    /**
     * Returns -1 until a value has been set.
     */
    public Integer getForcedIntervalLimit() {
        return forcedIntervalLimit;
    }

    public void setForcedIntervalLimit(Integer forcedIntervalLimit) {
        this.forcedIntervalLimit = forcedIntervalLimit;
    }

    /**
     * Replacing the service affects later calls to parseEligibilities,
     * getEligibilityTypesUsedInRuleCalculation and getPartialResultPositionEligibilitiesCount, but
     * not eligibilities that were already parsed.
     */
    protected void setEligibilityService(EligibilityService eligibilityService) {
        this.eligibilityService = eligibilityService;
    }

    protected EligibilityService getEligibilityService() {
        return eligibilityService;
    }

    public DataAccessService getDataAccessService() {
        return dataAccessService;
    }

    @Override
    public PromotionConditionWrapper getConditionWrapper() {
        return conditionWrapper;
    }

    @Override
    public boolean isBonusPointsCondition() {
        return isBonusPointsCondition;
    }

    /**
     * Unboxes realIntervalCount, so the value is 0 until the count is increased or set.
     */
    @Override
    public int getRealIntervalCount() {
        return realIntervalCount;
    }

    /**
     * Returns the boxed flag as it was stored, and this may be null if a caller passed null to
     * setResultValid.
     */
    public Boolean isResultValid() {
        return isResultValid;
    }

    @Override
    public void setResultValid(Boolean resultValid) {
        this.isResultValid = resultValid;
    }

    public String getErrorReason() {
        return errorReason;
    }

    @Override
    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    protected String getErrorSubReason() {
        return errorSubReason;
    }

    protected void setErrorSubReason(String errorSubReason) {
        this.errorSubReason = errorSubReason;
    }

    protected void setConditionWrapper(PromotionConditionWrapper conditionWrapper) {
        this.conditionWrapper = conditionWrapper;
    }

    @Override
    public PromotionConditionRuleSO getConditionRule() {
        return conditionRule;
    }

    public void setConditionRule(PromotionConditionRuleSO conditionRule) {
        this.conditionRule = conditionRule;
    }

    public RoundingMethod getRoundingMethod() {
        return roundingMethod;
    }

    public BigDecimal getRoundingDenomination() {
        return roundingDenomination;
    }

    /**
     * An explicitly set scale wins; otherwise NumberUtils.getScale derives one from the current
     * rounding denomination. A scale set to null by an init method therefore falls back to the
     * denomination.
     */
    public Integer getRoundingScale() {
        return roundingScale != null ? roundingScale : NumberUtils.getScale(roundingDenomination);
    }

    public RoundingMethod getShareRoundingMethod() {
        return this.shareRoundingMethod;
    }

    protected void setRoundingScale(Integer roundingScale) {
        this.roundingScale = roundingScale;
    }

    protected void setShareRoundingScale(Integer shareRoundingScale) {
        this.shareRoundingScale = shareRoundingScale;
    }

    /**
     * Same fallback as getRoundingScale, but applied to the share rounding denomination.
     */
    public Integer getShareRoundingScale() {
        return shareRoundingScale != null ? shareRoundingScale : NumberUtils
                .getScale(this.shareRoundingDenomination);
    }

    protected void setShareRoundingMethod(RoundingMethod shareRoundingMethod) {
        this.shareRoundingMethod = shareRoundingMethod;
    }

    public BigDecimal getShareRoundingDenomination() {
        return this.shareRoundingDenomination;
    }

    protected void setShareRoundingDenomination(BigDecimal shareRoundingDenomination) {
        this.shareRoundingDenomination = shareRoundingDenomination;
    }

    protected void setRoundingMethod(RoundingMethod roundingMethod) {
        this.roundingMethod = roundingMethod;
    }

    protected void setRoundingDenomination(BigDecimal roundingDenomination) {
        this.roundingDenomination = roundingDenomination;
    }

    /**
     * Increases by one for each call; there is no upper bound in this class.
     */
    public void increaseRealIntervalCount() {
        this.realIntervalCount++;
    }

    public void setRealIntervalCount(int realIntervalCount) {
        this.realIntervalCount = realIntervalCount;
    }


    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }
    
    @Override
    public int getIntervalLimitFromCoupons() {
        return intervalLimitFromCoupons;
    }

    public void setIntervalLimitFromCoupons(int intervalLimitFromCoupons) {
            this.intervalLimitFromCoupons = intervalLimitFromCoupons;
    }

    /**
     * Both processor getters delegate to the condition wrapper, so setConditionWrapper must be
     * called first or they throw NullPointerException.
     */
    @Override
    public CalculationRuleProcessor getCalculationRuleProcessor() {
        return getConditionWrapper().getCalculationRuleProcessor();
    }

    public RebateDistributionProcessor getRebateDistributionProcessor() {
        return getConditionWrapper().getRebateDistributionProcessor();
    }

    protected void setIsBonusPointsCondition(boolean isBonusPointsCondition) {
        this.isBonusPointsCondition = isBonusPointsCondition;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Reads the configuration through ContextUtils, while the constructor asks the Context for it
     * directly when it picks the sort order.
     */
    protected Configuration getConfiguration() {
        return ContextUtils.getConfiguration(context);
    }

    @Override
    public PartialResultBase<S> getPartialResultBase() {
        return partialResultBase;
    }

    /**
     * Swapping the base does not recopy or resort lineItemSummaryResultBucket.
     */
    public void setPartialResultBase(PartialResultBase<S> partialResultBase) {
            this.partialResultBase = partialResultBase;
    }


    /**
     * Adds consumedCount to one of two counters on the coupon's CouponConsumptionResult in the
     * context-wide map. isNotConsumed selects the not-consumed counter and otherwise the consumed
     * counter is used. A negative count reduces the chosen counter.
     */
    protected void consumeCoupon(String couponNumber, int consumedCount, boolean isNotConsumed) {
        // The map comes from the calculation result context, so the change is visible to every
        // other partial result that works on the same Context.
        Map<String, CouponConsumptionResult> couponConsumptionResultMap = context.getCalculationResultContext().getCouponConsumptionResultByCouponNumberMap();
        CouponConsumptionResult couponConsumptionResult = couponConsumptionResultMap.get(couponNumber);
        // An unknown coupon number or a count of zero leaves both counters unchanged.
        if(couponConsumptionResult != null && consumedCount != 0) {
            BigDecimal consumedAppliedCount = couponConsumptionResult.getConsumedAppliedCount();
            BigDecimal notConsumedAppliedCount = couponConsumptionResult.getNotConsumedAppliedCount();
            // The not-consumed counter is updated only when isNotConsumedCouponConsumptionRequired
            // allows the step. The consumed counter has no such gate.
            if(isNotConsumed && !isNotConsumedCouponConsumptionRequired(notConsumedAppliedCount, consumedCount)) {
                return;
            }
            // Example: with a not-consumed count of 0 and consumedCount 2 the counter becomes 2. A
            // later call with 1 is skipped because the counter is already above zero, and a call
            // with -2 brings it back to 0.
            if(isNotConsumed) {
                BigDecimal sumNotConsumedAppliedCount = NumberUtils.add(notConsumedAppliedCount, NumberUtils.toBigDecimal(Integer.valueOf(consumedCount)));
                couponConsumptionResult.setNotConsumedAppliedCount(sumNotConsumedAppliedCount);
            } else {
                BigDecimal sumAppliedCount = NumberUtils.add(consumedAppliedCount, NumberUtils.toBigDecimal(Integer.valueOf(consumedCount)));
                couponConsumptionResult.setConsumedAppliedCount(sumAppliedCount);
            }
        }
    }


    /**
     * @param notConsumedAppliedCount
     * @param consumedCount
     */
    protected boolean isNotConsumedCouponConsumptionRequired(BigDecimal notConsumedAppliedCount, int consumedCount) {
        // When the not-consumed count is above zero, as judged by NumberUtils.isGreaterZero, only
        // a negative count, which releases usage, is accepted.
        if(NumberUtils.isGreaterZero(notConsumedAppliedCount)) {
            return consumedCount < 0;
        }
        // When the count is zero or below, only a positive count is accepted. A count of 0 returns
        // false in both branches, and consumeCoupon already returns early for 0.
        return consumedCount > 0;
    }

    /**
     * Loads the rebate rounding settings. The method, the denomination and the scale are all
     * chosen by PromotionConditionRuleUtils from the rounding rule, if one is found, together with
     * the condition rule row.
     */
    protected void initRebateRoundingMethod(PromotionConditionRuleSO ruleRow) {
        Long businessUnitGroupID = this.context.getBusinessUnitGroupID();

        // The rounding rule ID comes from the rule row; when it is null no lookup is made, and the
        // rule helpers receive a null rounding rule.
        Long roundingRuleID = PromotionConditionRuleUtils.getRoundingRuleID(ruleRow);

        RoundingRuleDO roundingRule = retrieveRoundingRule(roundingRuleID, businessUnitGroupID);

        RoundingMethod rebateRoundingMethod = PromotionConditionRuleUtils.getRebateRoundingMethod(
                roundingRule, ruleRow);
        BigDecimal multiple = PromotionConditionRuleUtils.getRebateRoundingDenomination(roundingRule,
                ruleRow);
        Integer rebateRoundingScale = PromotionConditionRuleUtils.getRebateRoundingScale(roundingRule, ruleRow);

        // Writes the same three fields as initBonusPointsRoundingMethod, so whichever of the two
        // runs last decides the rounding that getRoundingMethod, getRoundingDenomination and
        // getRoundingScale report.
        this.roundingMethod = rebateRoundingMethod;
        this.roundingDenomination = multiple;
        this.roundingScale = rebateRoundingScale;
    }

    /**
     * The bonus-points counterpart of initRebateRoundingMethod: it uses the same rounding rule ID
     * and lookup, but the points-specific helpers pick the method, the denomination and the scale.
     */
    protected void initBonusPointsRoundingMethod(PromotionConditionRuleSO ruleRow) {
        Long businessUnitGroupID = this.context.getBusinessUnitGroupID();

        Long roundingRuleID = PromotionConditionRuleUtils.getRoundingRuleID(ruleRow);

        RoundingRuleDO roundingRule = retrieveRoundingRule(roundingRuleID, businessUnitGroupID);

        RoundingMethod pointsRoundingMethod = PromotionConditionRuleUtils.getPointsRoundingMethod(
                roundingRule, ruleRow);
        BigDecimal multiple = PromotionConditionRuleUtils.getPointsRoundingDenomination(roundingRule,
                ruleRow);
        Integer pointsRoundingScale = PromotionConditionRuleUtils.getPointsRoundingScale(roundingRule, ruleRow);

        // These writes overwrite any rebate rounding settings stored earlier in the same fields.
        this.roundingDenomination = multiple;
        this.roundingMethod = pointsRoundingMethod;
        this.roundingScale = pointsRoundingScale;
    }

    /**
     * Looks the rule up by business unit group and rule ID through DataAccessService. A null ID
     * skips the lookup and gives null.
     */
    private RoundingRuleDO retrieveRoundingRule(Long roundingRuleID, Long businessUnitGroupID) {
        RoundingRuleDO roundingRule = null;
        if (roundingRuleID != null) {
            roundingRule = this.dataAccessService.findRoundingRuleByKey(this.context, businessUnitGroupID,
                    roundingRuleID);
        }
        return roundingRule;
    }

    /**
     * Fills the awarded-money rounding fields from the rule named by the points-amount rounding
     * rule ID. Unlike the other init methods, it reads only the rounding rule and not the rule
     * row.
     */
    protected void initPointsAmountRoundingMethod(PromotionConditionRuleSO ruleRow) {
        Long businessUnitGroupID = this.context.getBusinessUnitGroupID();

        Long roundingRuleID = PromotionConditionRuleUtils.getPointsAmountRoundingRuleID(ruleRow);

        RoundingRuleDO roundingRule = retrieveRoundingRule(roundingRuleID, businessUnitGroupID);

        RoundingMethod pointsAmountRoundingMethod = PromotionConditionRuleUtils
                .getPointsAmountRoundingMethod(roundingRule);
        // The awarded-money scale is not set here, so getAwardedMoneyRoundingScale falls back to a
        // scale derived from this denomination unless setAwardedMoneyRoundingScale was called.
        BigDecimal multiple = PromotionConditionRuleUtils.getPointsAmountRoundingDenomination(roundingRule);

        this.awardedMoneyRoundingDenomination = multiple;
        this.awardedMoneyRoundingMethod = pointsAmountRoundingMethod;
    }

    /**
     * Returns the distinct coupon numbers of all NON_THRESHOLD and COUP eligibilities, in the
     * order they were first seen. For example, wrappers carrying coupons A, B and A give [A, B].
     */
    public List<String> getCouponList() {
        List<String> result = new ArrayList<String>();
        final List<EligibilityWrapper<?>> couponEligibilityList = getEligibilityListFor(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), false);
        for (EligibilityWrapper<?> couponEligibilityWrapper : couponEligibilityList) {
            CouponPromotionConditionEligibilitySO couponEligiblity = (CouponPromotionConditionEligibilitySO) couponEligibilityWrapper
                    .getEligibility();
            // Duplicates are found with List.contains, a linear scan; this is enough for the small
            // number of coupons one condition carries.
            if (result.contains(couponEligiblity.getCouponNumber())) {
                continue;
            }
            result.add(couponEligiblity.getCouponNumber());
        }
        return result;
    }

    public List<EligibilityType> getEligibilityTypesUsedInRuleCalculation() {
        return eligibilityService.getEligibilityTypesUsedInRuleCalculation(this);
    }

    /**
     * Reports whether the condition has any coupon eligibility whose consumption type code is
     * something other than NOT_CONSUMED.
     */
    public boolean isCouponRelatedRebate() {
        final List<EligibilityWrapper<?>> couponEligibilityList = getEligibilityListFor(new EligibilityMixedKeyImpl(
                EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), false);
        for (EligibilityWrapper<?> couponEligibilityWrapper : couponEligibilityList) {
            CouponPromotionConditionEligibilitySO couponEligiblity = (CouponPromotionConditionEligibilitySO) couponEligibilityWrapper
                    .getEligibility();
            // Stops at the first match, so a single coupon that is consumed makes the whole
            // condition coupon-related.
            if(!CouponConsumptionCodeEnum.NOT_CONSUMED.is(couponEligiblity.getConsumptionTypeCode())) {
                return true;
            }
        }

        // Also reached when there are no coupon eligibilities at all, because the lookup then
        // returns an empty list.
        return false;
    }

    /**
     * Stores whatever bucket applyFilter returns in place of the current one, so later readers of
     * getLineItemSummaryResultBucket see only the line items the filter kept.
     */
    public void filterLineItemSummaryResultBucket(BucketFilter<LineItemSummaryResult> filter) {
        this.lineItemSummaryResultBucket = this.lineItemSummaryResultBucket.applyFilter(filter);
    }

    /**
     * Cloning is refused outright, so copies of a partial result cannot share its mutable maps and
     * bucket by accident.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    @Override
    public RoundingMethod getAwardedMoneyRoundingMethod() {
        return this.awardedMoneyRoundingMethod;
    }

    public void setAwardedMoneyRoundingMethod(RoundingMethod awardedMoneyRoundingMethod) {
        this.awardedMoneyRoundingMethod = awardedMoneyRoundingMethod;
    }

    @Override
    public BigDecimal getAwardedMoneyRoundingDenomination() {
        return this.awardedMoneyRoundingDenomination;
    }

    public void setAwardedMoneyRoundingDenomination(BigDecimal awardedMoneyRoundingDenomination) {
        this.awardedMoneyRoundingDenomination = awardedMoneyRoundingDenomination;
    }

    /**
     * Same fallback rule as the other scale getters, applied to the awarded-money denomination.
     */
    @Override
    public Integer getAwardedMoneyRoundingScale() {
        return awardedMoneyRoundingScale != null ? awardedMoneyRoundingScale : NumberUtils
                .getScale(this.awardedMoneyRoundingDenomination);
    }

    public void setAwardedMoneyRoundingScale(Integer awardedMoneyRoundingScale) {
        this.awardedMoneyRoundingScale = awardedMoneyRoundingScale;
    }

    protected PricingEngineObjectFactory getPricingEngineObjectFactory() {
        return this.objectFactory;
    }

    @Override
    public boolean isCashMonetaryDiscountFlag() {
        return isCashMonetaryDiscountFlag;
    }

    public void setIsCashMonetaryDiscountFlag(boolean isCashMonetaryDiscountFlag) {
        this.isCashMonetaryDiscountFlag = isCashMonetaryDiscountFlag;
    }

    @Override
    public Bucket<LineItemSummaryResult> getLineItemSummaryResultBucket() {
        return lineItemSummaryResultBucket;
    }

    /**
     * Reads eligibilityAppliedCount, which only setEligibilityCount changes in this class.
     */
    public int getEligibilityCount() {
        return eligibilityAppliedCount;
    }

    public void setEligibilityCount(int eligibilityCount) {
        this.eligibilityAppliedCount = eligibilityCount;
    }

    /**
     * Delegates to the current EligibilityService, passing this result so the service can read its
     * eligibilities and line items.
     */
    @Override
    public int getPartialResultPositionEligibilitiesCount(boolean onlyIntervalCount) {
        return getEligibilityService().getPartialResultPositionEligibilitiesCount(this, onlyIntervalCount);
    }

    public List<ExclusiveCheckHandler> getExclusiveConditionValidators() {
        return this.exclusiveConditionValidators;
    }

    /**
     * Stores the value under its runtime class, replacing any earlier value of exactly that class;
     * a null value is ignored.
     */
    public <C extends CustomPartialResultValues> void addCustomPartialResultValue(C value) {
        if (value != null) {
            // Because the key is the concrete class, a value stored as a subclass is found only by
            // asking for that subclass. A lookup by a supertype returns null.
            customPartialResultValuesMap.put((Class<CustomPartialResultValues>) value.getClass(), value);
        }

    }

    /**
     * Looks the value up by the exact class given; a null type, or a class with nothing stored
     * under it, gives null.
     */
    @Override
    public <C extends CustomPartialResultValues> C getCustomPartialResultValue(Class<C> valueType) {
        if (valueType != null) {
            return (C) customPartialResultValuesMap.get(valueType);
        }
        return null;
    }

    /**
     * Returns the live map, so changes that callers make are applied to this result.
     */
    public Map<Class<CustomPartialResultValues>, CustomPartialResultValues> getCustomPartialResultValues() {
        return customPartialResultValuesMap;
    }

    /**
     * Returns a shallow copy: adding or removing entries does not affect this result, but the
     * value objects are shared.
     */
    public HashMap<Class<CustomPartialResultValues>, CustomPartialResultValues> getCustomPartialResultValue() {
        return new HashMap<>(customPartialResultValuesMap);
    }

    /**
     * Returns the live map; entries put directly into it skip the duplicate check in
     * addToEligibilityMap.
     */
    public Map<EligibilityMixedKey, List<EligibilityWrapper<?>>> getEligibilityMap() {
        return this.eligibilityMap;
    }

    /**
     * Adds one wrapper to the list for its key and creates the list the first time the key is
     * used.
     */
    public void addToEligibilityMap(EligibilityMixedKey eligibilityMixedKey, EligibilityWrapper<?> eligibilityWrapper) {
        List<EligibilityWrapper<?>> eligibilityWrappers = eligibilityMap.get(eligibilityMixedKey);
        // On the first use of a key the wrapper goes straight into the new list; the null and
        // duplicate checks below apply only to later additions.
        if (eligibilityWrappers == null) {
            eligibilityWrappers = new ArrayList<>();
            eligibilityWrappers.add(eligibilityWrapper);

            eligibilityMap.put(eligibilityMixedKey, eligibilityWrappers);
        } else {
            // A null wrapper is skipped, and so is a wrapper already in the list by equals;
            // otherwise the wrapper keeps its place at the end of the list.
            if (eligibilityWrapper != null && !eligibilityWrappers.contains(eligibilityWrapper)) {
                eligibilityWrappers.add(eligibilityWrapper);
            }
        }
    }

    /**
     * 
     * @param eligibilityMixedKey
     * @param sort
     *            false value is recommended for performance reasons
     */
    @Override
    public List<EligibilityWrapper<?>> getEligibilityListFor(EligibilityMixedKey eligibilityMixedKey, boolean sort) {
        // Returns the stored list itself and not a copy, so changes made by the caller, and the
        // in-place sort, affect the map.
        List<EligibilityWrapper<?>> eligibilities = eligibilityMap.get(eligibilityMixedKey);
        if (eligibilities == null) {
            // An unknown key gives the shared immutable empty list, so callers must not add to
            // what they get back.
            return Collections.emptyList();
        }
        // With sort set to true the stored list is reordered by ID for good. Later unsorted reads
        // of the same key therefore also see ID order.
        return sort ? sortMapEligibilityListByID(eligibilities) : eligibilities;
    }

    /**
     * Callers fill and read this map directly; nothing else in this class writes to it.
     */
    public Map<String, BigDecimal> getCouponAvailableCountForConditionByCouponNumberMap() {
        return couponAvailableCountForConditionByCouponNumberMap;
    }
}
