/*
 * Static helpers that the promotion condition evaluation calls on a partial result to pick its
 * working item bucket, turn a manual promotion trigger into a virtual rebate rule, reset or commit
 * the per-interval values held on line item summary results, and check coupon availability. Manual
 * trigger resolution reads trigger lists from the transaction analyzer context and records each
 * trigger it finds in the promotion condition context under the rule's internal ID. The fully
 * priced filters are built by a factory held in a static field, which every caller shares and
 * which can be replaced through a setter. Committing adds interval values into the condition
 * values, while clearing zeros them and empties the interval sets, so values committed before a
 * clear are kept and a clear before a commit leaves nothing to add.
 */
package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.CouponConsumptionResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.LineItemSummaryValues;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.impl.dto.EligibilityMixedKeyImpl;
import com.mimetec.pricing_engine.common.impl.result.AbstractPartialResult;
import com.mimetec.pricing_engine.common.impl.result.EligibilityPartialResultValues;
import com.mimetec.pricing_engine.common.impl.result.LineItemSummaryResultImpl;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.impl.rules.ManualRuleWrapper;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.ManualPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.PrivilegeTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state; the only mutable static is the object factory, which is shared by all
 * callers in the JVM.
 */
public class PartialResultUtils {

    /**
     * Element name passed to ElementInfo and ErrorAssertion when a manual trigger fails
     * validation.
     */
    private static final String PROMOTION_MANUAL_TRIGGER = "PromotionManualTrigger";

    /**
     * Field name used in error details when the privilege value is missing, negative or out of
     * range.
     */
    private static final String PRIVILEGE_VALUE = "PrivilegeValue";

    /**
     * Field name used in error details when the privilege type is blank, unknown or not "AM" where
     * "AM" is required.
     */
    private static final String PRIVILEGE_TYPE = "PrivilegeType";

    /**
     * Used only by validateManualRule, which logs each rejection before it throws.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PartialResultUtils.class);

    /**
     * Resolved once when the class loads, then used by both fully priced filter methods;
     * setPricingEngineObjectFactory replaces it for every later caller.
     */
    private static PricingEngineObjectFactory pricingEngineObjectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();

    /**
     * Private so that the class is used only through its static methods.
     */
    private PartialResultUtils() {

    }

    /**
     * Returns false for a null result; otherwise true when the position eligibility count reported
     * for the FALSE flag is at least one.
     */
    public static boolean hasPositionRelatedEligibility(PartialResult<?> partialResult){

        if(partialResult == null){
            // Boolean.FALSE is unboxed to the primitive return type.
            return Boolean.FALSE;
        }
            return (partialResult.getPartialResultPositionEligibilitiesCount(Boolean.FALSE) > 0);
    }


    /**
     * Walks the backup bucket and, for each line item key already present in the position result's
     * summary bucket, swaps that entry for a fresh LineItemSummaryResultImpl built from the
     * backup. Keys that are missing from the position result are skipped, not added. A null
     * position result makes every lookup return null, so nothing changes.
     */
    public static void replaceLineItemSummaryResults(Bucket<LineItemSummaryResult> lineItemSummaryResults, PositionPartialResult positionPartialResult) {
        if (lineItemSummaryResults == null) {

            return;
        }

        // Sorts the passed bucket in place, so the replacements run in the bucket's sort order and
        // the caller sees the bucket sorted afterwards.
        lineItemSummaryResults.sort();

        for (LineItemSummaryResult backup : lineItemSummaryResults) {
            // Null entries in the backup bucket are skipped rather than dereferenced.
            if (backup != null){
                //check if there is a lineITemSummaryResult containing the current LineItem
                LineItemSummaryResult actualLineItemSummary = PartialResultUtils.getLineItemSummaryResult(positionPartialResult, backup.getLineItem().getKey());
                if(actualLineItemSummary == null){
                    //no item -> no update
                    continue;
                }
                //if exist create a new item value
                LineItemSummaryResult value = new LineItemSummaryResultImpl(backup);
                //and replace it
                LineItemSummaryResult oldValue = positionPartialResult.getLineItemSummaryResultBucket().getItemByLineItemKey(backup.getLineItem().getKey());
                // The old entry is removed before the copy is added, so the bucket does not hold
                // both the old and the new result for the same line item.
                positionPartialResult.getLineItemSummaryResultBucket().remove(oldValue);
                positionPartialResult.getLineItemSummaryResultBucket().add(value);
            }
        }
    }

    /**
     * Returns null when either argument is null, or when the bucket has no item for the key.
     */
    public static LineItemSummaryResult getLineItemSummaryResult(PartialResult<?> partialResult, SaleReturnLineItem.Key saleReturnLineItemKey){
        if (partialResult != null && saleReturnLineItemKey != null) {
            return partialResult.getLineItemSummaryResultBucket().getItemByLineItemKey(saleReturnLineItemKey);
        }
        return null;
    }

    /**
     * Builds the normalized item bucket from the result's base using the choose-item method and a
     * rebate flag, sorts it if asked, then drops items that are not fully priced unless the rule
     * is mix and match. Sorting comes before filtering, so the filtered bucket is made from the
     * sorted one.
     */
    public static Bucket<NormalizedItem> getWorkingItemBucket(Context context, PartialResult<?> partialResult, EligibilityWrapper<?> eligibilityWrapper, boolean sort) {
        // The rebate-calculation flag is true for every condition except bonus point conditions.
        boolean forRebateCalculationFlag = !partialResult.isBonusPointsCondition();
        ChooseItemMethod chooseItemMethod = partialResult.getItemChooseMethod();

        PartialResultBase<?> partialResultBase = partialResult.getPartialResultBase();
        Bucket<NormalizedItem> workingBucket = partialResultBase.getNormalizedItemBucket(context, eligibilityWrapper, forRebateCalculationFlag, chooseItemMethod);
        if (sort) {
            workingBucket.sort();
        }

        //we don't support fully priced sales for Mix&Match promotions
        if (PartialResultUtils.getMixAndMatchRuleOfPartialResult(partialResult) != null) {
            // Mix and match rules return the bucket unfiltered, whatever the no-previous-discount
            // flag says.
            return workingBucket;
        }
        // Returns the same bucket when the condition is not fully priced, otherwise the bucket
        // produced by applying the filter.
        Bucket<NormalizedItem> filteredWorkingBucket = PartialResultUtils.filterBucketForFullyPricedItems(context, partialResult, workingBucket);
        return filteredWorkingBucket;
    }

    /**
     * Only conditions flagged as fully priced are filtered; in every other case the input bucket
     * itself is returned.
     */
    public static Bucket<NormalizedItem> filterBucketForFullyPricedItems(Context context, PartialResult<?> partialResult, Bucket<NormalizedItem> bucketToFilter){
        if (isFullyPricedCondition(partialResult)) {
            BucketFilter<NormalizedItem> fullyPricedFilter = pricingEngineObjectFactory.createFullyPricedNormalizedItemFilter(context);
            return bucketToFilter.applyFilter(fullyPricedFilter);
        }
        return bucketToFilter;
    }

    /**
     * Same as the normalized item filter, but uses the factory's line item summary result filter.
     */
    public static Bucket<LineItemSummaryResult> filterBucketForFullyPricedLineItemSummaryResults(Context context, PartialResult<?> partialResult, Bucket<LineItemSummaryResult> bucketToFilter){
        if (isFullyPricedCondition(partialResult)) {
            BucketFilter<LineItemSummaryResult> fullyPricedFilter = pricingEngineObjectFactory.createFullyPricedLineItemSummaryResultFilter(context);
            return bucketToFilter.applyFilter(fullyPricedFilter);
        }
        return bucketToFilter;
    }

    /**
     * True only when a condition rule exists and its no-previous-monetary-discount flag is set; a
     * null rule counts as not fully priced.
     */
    public static boolean isFullyPricedCondition(PartialResult<?> partialResult) {
        return ((partialResult.getConditionRule() != null) &&
                (partialResult.getConditionRule().getNoPreviousMonetaryDiscountAllowedFlag()));
    }

    /**
     * Scans the result's NON_THRESHOLD COUP eligibilities and returns true at the first one whose
     * consumption code EligibilityUtils reports as item dependent. An empty or null list gives
     * false.
     */
    public static boolean isType03Coupon(PartialResult<?> partialResult){
        boolean usesType03Coupons = Boolean.FALSE;
        List<EligibilityWrapper<?>> couponEligibilityList = partialResult.getEligibilityListFor(new EligibilityMixedKeyImpl(EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), Boolean.FALSE);
        if (CollectionUtils.isNotEmpty(couponEligibilityList)) {
            for (EligibilityWrapper<?> eligibilityWrapper : couponEligibilityList){
                // The cast assumes every COUP eligibility wraps a
                // CouponPromotionConditionEligibilitySO.
                CouponPromotionConditionEligibilitySO couponEligibility = ((CouponPromotionConditionEligibilitySO)eligibilityWrapper.getEligibility());
                if (EligibilityUtils.isConsumptionCodeItemDependent(couponEligibility)){
                    usesType03Coupons = Boolean.TRUE;
                    break;
                }
            }
        }
        return usesType03Coupons;
    }


    /**
     * Always looks up and stores the matching trigger in the context first, whatever the rule
     * type. It returns true only for MA rules, which the caller then overrides with the trigger's
     * values. For other rules it returns false, but throws GKR_100500 when a trigger was found,
     * its privilege type is not "AM", and the rule is a monetary discount.
     */
    private static boolean checkIfManualOverrideIsNeededAndStoreManualPromotionTriggerInContext(Context context, ManualPromotionConditionEligibilitySO eligibility, PromotionConditionRuleSO rule, RetailTransactionLineItem.Key lineItemKey, Long manualTriggerSequenceAddend) {
        // if there is a manual trigger -> store it in context
        ManualPromotionTrigger trigger = storeManualPromotionTrigger(context, eligibility, rule, lineItemKey, manualTriggerSequenceAddend);
        if (RuleTypeEnum.MA.is(rule.getTypeCode())) {
            // An eligibility stating the used manual rule must be present in a MA condition
            return true;

            //if a trigger is found but it states that the current manual rule is incorrect then an error should be thrown
            //if a single trigger is found and it is referred by a monetary condition then
            //the rule should be checked if it states that it is "Alternative Modifier"
        } else if (trigger != null && (!"AM".equals(trigger.getPrivilegeType())) && PromotionConditionRuleUtils.isMonetaryDiscount(rule)) {
            // The assertion names "AM" as the expected value and the trigger's privilege type as
            // the actual one.
            throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo(PROMOTION_MANUAL_TRIGGER, PRIVILEGE_TYPE, null),
                    new ErrorAssertion("AM", trigger.getPrivilegeType()), null);
        }
        return false;
    }


    /**
     * A non-null line item key selects the position triggers for that item; a null key selects the
     * transaction-level triggers. Only a found trigger is recorded against the rule's internal ID,
     * and the trigger, or null, is returned to the caller.
     */
    private static ManualPromotionTrigger storeManualPromotionTrigger(Context context, ManualPromotionConditionEligibilitySO eligibility, PromotionConditionRuleSO rule, RetailTransactionLineItem.Key lineItemKey, Long manualTriggerSequenceAddend) {
        ManualPromotionTrigger manualPromotionTrigger;
        if(lineItemKey != null){
            //extract the trigger that involves a specific line item
            manualPromotionTrigger = getManualTriggerForPositionFromContext(context, eligibility, manualTriggerSequenceAddend, lineItemKey);
        }else{
            //extract the trigger that is related with the entire transaction
            manualPromotionTrigger = getManualTriggerForTransactionFromContext(context, eligibility, manualTriggerSequenceAddend);
        }
        // add the trigger to the context of current rule if there is a manual trigger
        if (manualPromotionTrigger != null) {
            // The applied trigger is kept in the promotion condition context, so later steps can
            // see which manual promotion was used for this rule.
            context.getPromotionConditionContext().addAppliedManualPromotionForRule(rule.getInternalRuleID(), manualPromotionTrigger);
        }
        return manualPromotionTrigger;
    }



    /**
     * Three step approach.
     * 1) extract the eligibility and trigger list from context
     * 2) create a virtual rule based on information store in the trigger and eligibility
     * 3) return a virtual rule to the caller
     *
     * @param partialResult the object which contains the current evaluated rule and eligibility
     * @param context  the execution context containing  all information related current execution
     * @param lineItemKey the key used to identify the item under evaluation
     * @return the virtual rule on success and null otherwise
     */
    public static RebatePromotionConditionRuleSO getRebatePromotionConditionRuleSO(PartialResult<?> partialResult, Context context, RetailTransactionLineItem.Key lineItemKey) {
        // The result is null when the partial result or its rule is null, when the manual override
        // rejects the rule, or when the resulting rule is not a rebate rule. A rule without manual
        // eligibility passes through unchanged, so it is returned only if it is already a
        // RebatePromotionConditionRuleSO.
        RebatePromotionConditionRuleSO rebatePromotionConditionRule = null;
        PromotionConditionRuleSO rule = null;
        if (partialResult != null) {
            rule = partialResult.getConditionRule();
            // if the type of rule is "MA" the a manual rule configuration must be provided (virtual rule must be created)
            if (rule != null) {
                rule = getManualRuleWithOverrides(partialResult, context, lineItemKey, rule);
            }
        }
        // instanceof is false for null, so a rejected override yields null here.
        if (rule instanceof RebatePromotionConditionRuleSO) {
            rebatePromotionConditionRule = (RebatePromotionConditionRuleSO) rule;
        }
        return rebatePromotionConditionRule;
    }

    /**
     * Returns the rule unchanged unless the condition has a manual eligibility and the rule is of
     * type MA. Even in the unchanged case, the trigger lookup in checkIfManualOverrideIsNeeded...
     * stores any trigger it finds in the context.
     */
    private static PromotionConditionRuleSO getManualRuleWithOverrides(PartialResult<?> partialResult, Context context, RetailTransactionLineItem.Key itemKey, PromotionConditionRuleSO rule) {
        PromotionConditionWrapper conditionWrapper = partialResult.getConditionWrapper();
        ManualPromotionConditionEligibilitySO manualEligibility = conditionWrapper != null ? conditionWrapper.getManualEligibility() : null;
        if (manualEligibility != null) {
            // The trigger addend from the condition wrapper decides which trigger matches when
            // several differ only by addend.
            if(checkIfManualOverrideIsNeededAndStoreManualPromotionTriggerInContext(context, manualEligibility, rule, itemKey, partialResult.getConditionWrapper().getManualTriggerAddend())){
                // A rule is treated as transaction related when PromotionConditionRuleUtils does
                // not report it as line item related.
                boolean isTransactionRelatedCondition = !PromotionConditionRuleUtils.isLineItemRelatedCondition(rule);
                // A line item rule cannot be resolved without an item key, so it is rejected
                // instead of being matched against transaction triggers.
                if (!isTransactionRelatedCondition && itemKey == null) {
                    return null; //the current rule is not transaction related and the itemKey is not available
                }
                //all norrmal positions triggers have references to the position (LineItemKey)
                // the transaction related triggers don't have any references to position, in this case itemKey should be exclude from the search process
                RetailTransactionLineItem.Key lineItemKey = isTransactionRelatedCondition ? null : itemKey;
                // Transaction-related rules pass a null key, so the transaction trigger list is
                // searched.
                return applyManualRuleOverrideByManualTrigger(rule, context, lineItemKey, manualEligibility, conditionWrapper, isTransactionRelatedCondition);
            }
        }
        return rule;
    }

    /**
     * Finds the trigger, from the transaction list or, for position rules, only when the
     * eligibility is associated with the item. It then validates the trigger's privilege type and
     * value and wraps the rule in a ManualRuleWrapper whose price modification method and matching
     * amount field come from the trigger. Without a trigger it returns null, which rejects the
     * rule.
     */
    protected static PromotionConditionRuleSO applyManualRuleOverrideByManualTrigger(PromotionConditionRuleSO rule, Context context, RetailTransactionLineItem.Key lineItemKey, ManualPromotionConditionEligibilitySO eligibility, PromotionConditionWrapper conditionWrapper, boolean isTransactionRelatedCondition) {
        // Stays null for transaction rules; it is used only to tag validation errors with the
        // position.
        Integer lineItemSequenceNumber = null;

        ManualPromotionTrigger promotionTrigger;
        if(isTransactionRelatedCondition){

            promotionTrigger = getManualTriggerForTransactionFromContext(context, eligibility,  conditionWrapper.getManualTriggerAddend());
        }else{
            //verify if there are any manual triggers associated with this item which matches the one found in this manual eligibility
            promotionTrigger = getManualTriggerForPositionAndConditionWithOverride(context, lineItemKey, conditionWrapper, eligibility);
            // The item's sequence number, taken through its short value, only labels errors thrown
            // by validateManualRule.
            lineItemSequenceNumber = (int) lineItemKey.getRetailTransactionLineItemSequenceNumber().shortValue();
        }

        // A null return here makes getRebatePromotionConditionRuleSO return null for the rule.
        if (promotionTrigger == null) {
            // no matching trigger found: reject the eligibility (by not returning a rule)
            return null;
        }

        // the trigger is used to fetch the "PrivilegeType" and "PrivilegeValue" from the context and store these values to the virtual rule
        BigDecimal privilegeValue = promotionTrigger.getPrivilegeValue();
        String privilegeType = promotionTrigger.getPrivilegeType();
        // Validation runs before the wrapper is built, so an invalid trigger throws and no rule
        // with bad values is produced.
        validateManualRule(privilegeType, privilegeValue, lineItemSequenceNumber);
        RebatePromotionConditionRuleSO rebateRule = new ManualRuleWrapper(rule);
        // The privilege type string is converted into the price modification method code of the
        // virtual rule.
        rebateRule.setPriceModificationMethodCode(PriceModificationMethodEnum.fromValue(privilegeType));
        // Sets the percent, the single discount amount or the new price, depending on the method
        // that matches the type.
        overrideManualTriggerPrivilegeValue(rebateRule, privilegeType, privilegeValue);
        return rebateRule;
    }

    /**
     * Looks up the eligibility by internal ID in the promotion condition context and returns null
     * when it is absent, or when the item key is not among its associated line item keys. Only
     * then is the item's trigger list searched with the wrapper's addend.
     */
    protected static SaleReturnLineItemPromotionTrigger getManualTriggerForPositionAndConditionWithOverride(Context context, RetailTransactionLineItem.Key lineItemKey, PromotionConditionWrapper conditionWrapper, ManualPromotionConditionEligibilitySO eligibility) {

        EligibilityWrapper<?> eligibilityWrapper = context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID().get(eligibility.getInternalEligibilityID());
        if (eligibilityWrapper == null) {
            return null;
        }

        Set<RetailTransactionLineItem.Key> associatedRetailTransactionLineItemKeys = eligibilityWrapper.getAssociatedRetailTransactionLineItemKeys();
        if (!associatedRetailTransactionLineItemKeys.contains(lineItemKey)) {
            return null;
        }

        return getManualTriggerForPositionFromContext(context, eligibility, conditionWrapper.getManualTriggerAddend(), lineItemKey);
    }

    /**
     * Checks run in a fixed order, and the first failure throws: a blank type gives GKR_100506, a
     * type outside RS, PS and RP gives GKR_100500, a null value gives GKR_100506, a negative value
     * gives GKR_100503, and an RP value above 100 gives GKR_100501. Each failure is logged before
     * it is thrown.
     */
    private static void validateManualRule(String privilegeType, BigDecimal privilegeValue, Integer lineItemSequenceNumber) {
        if (StringUtils.isBlank(privilegeType)) {
            LOGGER.error("[validateManualRule] Invalid value!");
            throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo(PROMOTION_MANUAL_TRIGGER, PRIVILEGE_TYPE, null), new ErrorAssertion(PROMOTION_MANUAL_TRIGGER + "." + PRIVILEGE_TYPE + " element", "NONE"), lineItemSequenceNumber);
        }
        // Only the three listed privilege types pass; any other non-blank string, "AM" included,
        // is rejected here.
        if (!PrivilegeTypeEnum.RS.is(privilegeType) && !PrivilegeTypeEnum.PS.is(privilegeType) && !PrivilegeTypeEnum.RP.is(privilegeType)) {
            LOGGER.error("[validateManualRule] Invalid PrivilegeType!");
            throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo(PROMOTION_MANUAL_TRIGGER, PRIVILEGE_TYPE, null), new ErrorAssertion("[RS, PS, RP]", privilegeType), lineItemSequenceNumber);
        }
        if (privilegeValue == null) {
            LOGGER.error("[validateManualRule] Privilege value is null!");
            throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo(PROMOTION_MANUAL_TRIGGER, PRIVILEGE_VALUE, null), new ErrorAssertion(PROMOTION_MANUAL_TRIGGER + "." + PRIVILEGE_VALUE + " element", "NONE"), lineItemSequenceNumber);
        }

        // Compared through doubleValue, so zero passes and any value below zero, such as -0.01, is
        // rejected.
        if (privilegeValue.doubleValue() < 0) {
            LOGGER.error("[validateManualRule] Negative PrivilegeValue!");
            throw BusinessErrorCodes.GKR_100503.createException(new ElementInfo(PROMOTION_MANUAL_TRIGGER, PRIVILEGE_VALUE, null), new ErrorAssertion(null, "value: " + privilegeValue), lineItemSequenceNumber);
        }

        // The bound is inclusive: an RP value of 100 passes, while 100.01 throws.
        if (PrivilegeTypeEnum.RP.is(privilegeType) && privilegeValue.doubleValue() > 100) {
            LOGGER.error("[validateManualRule] Invalid PrivilegeValue! In case of Privilege Type RP value must be < 100");
            throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo(PROMOTION_MANUAL_TRIGGER, PRIVILEGE_VALUE, null), new ErrorAssertion("For type RP, max. value should be 100", "value: " + privilegeValue), lineItemSequenceNumber);
        }
    }

    /**
     * Writes the value into exactly one field, chosen by the first price modification method that
     * matches the type. A type that matches none of the three, or a null type, leaves the
     * wrapper's values as they were.
     */
    private static void overrideManualTriggerPrivilegeValue(RebatePromotionConditionRuleSO rebateRule, String privilegeType, BigDecimal privilegeValue) {
        if (privilegeType != null) {
            if (PriceModificationMethodEnum.DISCOUNT_PERCENT.is(privilegeType)) {
                rebateRule.setPriceModificationPercent(privilegeValue);
            } else if (PriceModificationMethodEnum.DISCOUNT_SINGLE.is(privilegeType)) {
                rebateRule.setPriceModificationAmount(privilegeValue);
            } else if (PriceModificationMethodEnum.FIXED_PRICE.is(privilegeType)) {
                rebateRule.setNewPriceAmount(privilegeValue);
            }
        }
    }


    /**
     * Returns null for a null eligibility; otherwise searches the triggers that the transaction
     * analyzer marked as relevant for this line item. The result is cast to the position trigger
     * type.
     */
    public static SaleReturnLineItemPromotionTrigger getManualTriggerForPositionFromContext(Context context, ManualPromotionConditionEligibilitySO eligibility, Long manualTriggerSequenceAddend, RetailTransactionLineItem.Key currentLineItemKey){
        if(eligibility == null){
            return null;
        }
        List<SaleReturnLineItemPromotionTrigger> promotionManualTriggerPositionRelevantForLineItem = context.getTransactionAnalyzerContext().getPromotionManualTriggerPositionRelevantForLineItem(currentLineItemKey);
        return (SaleReturnLineItemPromotionTrigger) findManualTrigger(eligibility, manualTriggerSequenceAddend, promotionManualTriggerPositionRelevantForLineItem);
    }

    /**
     * Searches the transaction-level trigger list with the same matching rules used for position
     * triggers, and casts the match to the transaction trigger type.
     */
    public static RetailTransactionPromotionTrigger getManualTriggerForTransactionFromContext(Context context, ManualPromotionConditionEligibilitySO eligibility, Long manualTriggerSequenceAddend) {
        List<RetailTransactionPromotionTrigger> promotionManualTriggerTransactionRelevant = context.getTransactionAnalyzerContext().getPromotionManualTriggerTransactionRelevant();
        return (RetailTransactionPromotionTrigger) findManualTrigger(eligibility, manualTriggerSequenceAddend, promotionManualTriggerTransactionRelevant);
    }

    /**
     * Returns the first matching trigger in list order, or null for a null list, an empty list or
     * no match; later matches are ignored.
     */
    private static ManualPromotionTrigger findManualTrigger(ManualPromotionConditionEligibilitySO eligibility, Long manualTriggerSequenceAddend, List<? extends ManualPromotionTrigger> promotionManualTriggers) {
        if(promotionManualTriggers == null){
            return null;
        }
        for (ManualPromotionTrigger promotionTrigger : promotionManualTriggers) {
            if(isSameTrigger(eligibility, manualTriggerSequenceAddend, promotionTrigger)){
                return promotionTrigger;
            }
        }
        return null;
    }

    /**
     * Addends match when both are null or when Long.equals holds, so a null addend on the
     * condition matches only a trigger without an addend. For example, addend 2 matches a trigger
     * with addend 2 but not one with null. Trigger type and value must also be equal, and the
     * trigger's own type and value are the ones dereferenced.
     */
    private static boolean isSameTrigger(ManualPromotionConditionEligibilitySO eligibility, Long manualTriggerSequenceAddend, ManualPromotionTrigger promotionTrigger) {
        boolean equalsSequenceAddends = Boolean.FALSE;
        Long calculatedSequenceAddend = null;
        if (manualTriggerSequenceAddend == null) {
            if (promotionTrigger.getTriggerSequenceAddend() == null) {
                equalsSequenceAddends = Boolean.TRUE;
            }
        } else {
            calculatedSequenceAddend = promotionTrigger.getTriggerSequenceAddend();
            // manualTriggerAddend -> information has the "2" rule input manual eligibility, ToDo -> reflect which part of the multi-rule was triggered.
            equalsSequenceAddends = manualTriggerSequenceAddend.equals(calculatedSequenceAddend);
        }
        return ( equalsSequenceAddends
                && promotionTrigger.getTriggerType().equals(eligibility.getTriggerType())
                && promotionTrigger.getTriggerValue().equals(eligibility.getTriggerValue())
        );
    }

    /**
     * Does nothing for a null result. It zeros the interval values of items in three sets, then
     * empties the calculation trigger set, the matching set and the fulfilled-eligibilities map.
     * The eligibility trigger set is zeroed but not emptied. Position results also get their
     * processed eligibility count reset to zero.
     */
    public static void clearIntervalInformation(PartialResult<?> partialResult, boolean isTransactionCalculation) {
        if (partialResult == null) {
            return;
        }

        // Mix and match is detected from the rule type, which decides whether the mix and match
        // interval data is cleared as well.
        boolean isMixAndMatchCalculation = (PartialResultUtils.getMixAndMatchRuleOfPartialResult(partialResult) != null);
        EligibilityPartialResultValues eligibilityCustomPartialResultValues = partialResult.getCustomPartialResultValue(EligibilityPartialResultValues.class);
        if (eligibilityCustomPartialResultValues != null) {
            clearItemIntervalValues(isTransactionCalculation, isMixAndMatchCalculation, eligibilityCustomPartialResultValues.getTriggeredLineItemSummaryResultsForCalculation());
            clearItemIntervalValues(isTransactionCalculation, isMixAndMatchCalculation, eligibilityCustomPartialResultValues.getTriggeredLineItemSummaryResultsForEligibility());
            clearItemIntervalValues(isTransactionCalculation, isMixAndMatchCalculation, eligibilityCustomPartialResultValues.getMatchingLineItemSummaryResultList());

            //clear the interval information after updates all interval related items
            eligibilityCustomPartialResultValues.getTriggeredLineItemSummaryResultsForCalculation().clear();
            eligibilityCustomPartialResultValues.getMatchingLineItemSummaryResultList().clear();
            eligibilityCustomPartialResultValues.getFulfilledEligibilitiesInIntervalByParentID().clear();
        }
        // Only position results keep a processed-in-interval counter.
        if (partialResult instanceof PositionPartialResult) {
            PositionPartialResult positionPartialResult = (PositionPartialResult) partialResult;
            positionPartialResult.setProcessedEligibilitiesInInterval(0);
        }
    }

    /**
     * Used trigger quantity and amount are always zeroed. Outside transaction calculations the
     * lost trigger, applied quantity, rebate, rounding, points and required count are zeroed too.
     * For mix and match, the matching item interval values are emptied and the used interval
     * trigger quantity is zeroed.
     */
    public static void clearItemIntervalValues(boolean isTransactionCalculation, boolean isMixAndMatchCalculation, Set<LineItemSummaryResult> triggeringLineItemSummaryResults) {
        for (LineItemSummaryResult lineItemSummaryResult : triggeringLineItemSummaryResults) {
            lineItemSummaryResult.getIntervalValues().setUsedTriggerQuantity(NumberUtils.ZERO);
            lineItemSummaryResult.getIntervalValues().setUsedTriggerAmount(NumberUtils.ZERO);

            if (!isTransactionCalculation)
            {
                lineItemSummaryResult.getIntervalValues().setLostTriggerItemQuantity(NumberUtils.ZERO);
                lineItemSummaryResult.getIntervalValues().setAppliedQuantity(NumberUtils.ZERO);
                lineItemSummaryResult.getIntervalValues().setRebateAmount(NumberUtils.ZERO);
                lineItemSummaryResult.getIntervalValues().setRebateRoundingAmount(NumberUtils.ZERO);
                lineItemSummaryResult.getIntervalValues().setAwardedPoints(NumberUtils.ZERO);
                lineItemSummaryResult.setRequiredCount(0);
            }

            if (isMixAndMatchCalculation) {
                lineItemSummaryResult.getMixAndMatchResult().getMatchingItemIntervalValues().clear();
                lineItemSummaryResult.getMixAndMatchResult().setUsedIntervalTriggerQuantity(NumberUtils.ZERO);
            }
        }
    }

    /**
     * Does nothing for a null result or when there are no eligibility values. Non mix and match
     * rules commit only the calculation trigger set. Mix and match rules first take the matching
     * items out of the trigger set, commit the remaining triggers with commitAll false, and then
     * commit the matching items with commitAll true.
     */
    public static void commitIntervalInformation(PartialResult<?> partialResult, boolean isTransactionCalculation) {
        if (partialResult == null) {
            return;
        }

        // Mix and match is decided here by the rule's type, the same test
        // getMixAndMatchRuleOfPartialResult uses.
        boolean isMixAndMatchRule = (partialResult.getConditionRule() instanceof MixAndMatchPromotionConditionRuleSO);
        EligibilityPartialResultValues eligibilityCustomPartialResultValues = partialResult.getCustomPartialResultValue(EligibilityPartialResultValues.class);
        if (eligibilityCustomPartialResultValues != null) {
            Set<LineItemSummaryResult> triggerItems = eligibilityCustomPartialResultValues.getTriggeredLineItemSummaryResultsForCalculation();
            Set<LineItemSummaryResult> matchingItems = eligibilityCustomPartialResultValues.getMatchingLineItemSummaryResultList();

            // removeAll works on the set returned by the values object, so an item in both sets is
            // committed only once, as a matching item.
            if (isMixAndMatchRule) {
                // if mix&match condition object: for matching item summary results, split matching item interval information from normal trigger interval information
                // matching items have to be added permanently instead of temporarily like trigger items
                // -> cut out matching items from triggers; later add matching items again
                triggerItems.removeAll(matchingItems);
            }

            // The FALSE flag marks these as trigger items for the mix and match commit; simple
            // rules ignore it.
            commitItemIntervalInformation(isTransactionCalculation, isMixAndMatchRule, triggerItems, Boolean.FALSE);

            // matching items are only committed for mix&match conditions
            if (isMixAndMatchRule){
                // TRUE asks MixAndMatchUtils to commit all interval values for the matching items.
                commitItemIntervalInformation(isTransactionCalculation, isMixAndMatchRule, matchingItems, Boolean.TRUE);
            }
        }
    }


    /**
     * Only summary results flagged as trigger positions are committed. Mix and match rules commit
     * only outside transaction calculations, through MixAndMatchUtils, so a transaction
     * calculation commits nothing for them. Every other rule uses the simple commit.
     */
    protected static void commitItemIntervalInformation(boolean isTransactionCalculation, boolean isMixAndMatchRule, Set<LineItemSummaryResult> lineItemSummaryResultsFromTriggeringItems, boolean commitAllIntervalValues) {

        for (LineItemSummaryResult lineItemSummaryResult : lineItemSummaryResultsFromTriggeringItems) {
            if (lineItemSummaryResult.isTriggerPosition()) {
                if (isMixAndMatchRule) {
                    if (!isTransactionCalculation) {
                        // commit all interval information from items L1..Ln into conditionValues for calculation
                        MixAndMatchUtils.commitMixAndMatchRuleIntervalInformation(lineItemSummaryResult, commitAllIntervalValues);
                    }
                } else {
                    commitSimpleRuleIntervalInformation(isTransactionCalculation, lineItemSummaryResult);
                }
            }
        }
    }

    /**
     * Adds each interval value onto the condition values. For example, a used trigger quantity of
     * 2 plus an interval quantity of 1 becomes 3. The calculation base amount is then set to the
     * new total used trigger amount. Outside transaction calculations the lost trigger quantity,
     * rebate, points, rounding and applied quantity are summed the same way. The applied count
     * used for the interval limit is incremented in both cases.
     */
    protected static void commitSimpleRuleIntervalInformation(boolean isTransactionCalculation, LineItemSummaryResult lineItemSummaryResult) {
        LineItemSummaryValues conditionValues = lineItemSummaryResult.getConditionValues();
        LineItemSummaryValues intervalValues = lineItemSummaryResult.getIntervalValues();

        // The running totals are read before adding, so a second commit without a clear in between
        // adds the same interval values again.
        BigDecimal usedTriggerQut = conditionValues.getUsedTriggerQuantity();
        BigDecimal usedTriggerAmt = conditionValues.getUsedTriggerAmount();

        // usedTriggerQut = usedTriggerQut + interval.usedTriggerQut (= added)
        usedTriggerQut = NumberUtils.add(usedTriggerQut, intervalValues.getUsedTriggerQuantity());
        usedTriggerAmt = NumberUtils.add(usedTriggerAmt, intervalValues.getUsedTriggerAmount());
        conditionValues.setUsedTriggerQuantity(usedTriggerQut);
        conditionValues.setUsedTriggerAmount(usedTriggerAmt);
        // always set calculationBaseAmt to new used trigger amount
        lineItemSummaryResult.setCalculationBaseAmount(usedTriggerAmt);

        // Lost trigger quantity and the rebate figures are summed only for position calculations.
        if (!isTransactionCalculation) {
            // For POSCalculation only
            BigDecimal lostTriggerQut = lineItemSummaryResult.getLostTriggerQuantity().getValue();
            BigDecimal condiRebateAmt = conditionValues.getRebateAmount();
            BigDecimal condiAwardedPoints = conditionValues.getAwardedPoints();
            BigDecimal condiRebateRoundingAmt = conditionValues.getRebateRoundingAmount();
            BigDecimal appliedQuantity = conditionValues.getAppliedQuantity();

            // The lost trigger quantity lives on the summary result itself, not in the condition
            // values, and is written back through its setter.
            lostTriggerQut = NumberUtils.add(lostTriggerQut, intervalValues.getLostTriggerItemQuantity());
            condiRebateAmt = NumberUtils.add(condiRebateAmt, intervalValues.getRebateAmount());
            condiAwardedPoints = NumberUtils.add(condiAwardedPoints, intervalValues.getAwardedPoints());
            condiRebateRoundingAmt = NumberUtils.add(condiRebateRoundingAmt, intervalValues.getRebateRoundingAmount());
            appliedQuantity = NumberUtils.add(appliedQuantity, intervalValues.getAppliedQuantity());
            lineItemSummaryResult.getLostTriggerQuantity().setValue(lostTriggerQut);
            conditionValues.setRebateAmount(condiRebateAmt);
            conditionValues.setAwardedPoints(condiAwardedPoints);
            conditionValues.setRebateRoundingAmount(condiRebateRoundingAmt);
            conditionValues.setAppliedQuantity(appliedQuantity);
        }

        // applied count for interval limit calculation
        lineItemSummaryResult.incrementAppliedCount();
    }

    /**
     * Delegates to the result's calculation rule processor, passing the result's own condition
     * rule.
     */
    public static boolean isItemTotalRebateMethodCode(PartialResult<?> positionPartialResult) {
        return positionPartialResult.getCalculationRuleProcessor().isTotalRebateMethod(positionPartialResult.getConditionRule());
    }

    /**
     * Compares the two condition wrappers by reference, not with equals; the answer is boxed.
     */
    public static Boolean isDuplicateConditionWrapper(PartialResult<?> partialResult, PartialResult<?> testPartialResult){
        return (partialResult.getConditionWrapper() == testPartialResult.getConditionWrapper());
    }


    /**
     * Sums the calculated amounts starting from zero, so an empty list gives zero. Each amount
     * goes straight to BigDecimal.add, so every result must report a non-null amount.
     */
    public static BigDecimal getCalculatedAmount(List<PartialResult<?>> partialResults) {
        BigDecimal calculatedAmount = NumberUtils.ZERO;
        for (PartialResult<?> partialResult : partialResults){
            calculatedAmount = calculatedAmount.add(partialResult.getCalculatedAmount());
        }
        return calculatedAmount;
    }

    /**
     * Marks the result invalid and records why; the two fields are set together.
     */
    public static void invalidateResult(PartialResult<?> partialResult, String reason) {
        partialResult.setResultValid(Boolean.FALSE);
        partialResult.setErrorReason(reason);
    }

    /**
     * Replaces the factory for all callers from this point on, including the two fully priced
     * filters.
     */
    public static void setPricingEngineObjectFactory(PricingEngineObjectFactory pricingEngineObjectFactory) {
        PartialResultUtils.pricingEngineObjectFactory = pricingEngineObjectFactory;
    }


    /**
     * Returns null when the result has no base; otherwise it returns whatever the base reports.
     */
    public static BigDecimal getCustomerGroupFactor(PartialResult<?> partialResult){
        BigDecimal customerGroupFactor = null;
        PartialResultBase<?> partialResultBase = partialResult.getPartialResultBase();
        if(partialResultBase != null){
            customerGroupFactor = partialResultBase.getCustomerGroupFactor();
        }
        return customerGroupFactor;
    }


    /**
     * A positive coupon limit is returned as is, and zero or a negative limit becomes
     * Integer.MAX_VALUE, so callers see no limit. For example, 3 gives 3 and 0 gives MAX_VALUE.
     */
    public static int getIntervalLimitForCoupons(PartialResult<?> partialResult) {
        return (partialResult.getIntervalLimitFromCoupons() > 0) ? partialResult.getIntervalLimitFromCoupons() : Integer.MAX_VALUE;
    }

    /**
     * Position conditions are recognised only by the PositionPartialResult type.
     */
    public static boolean isPositionCondition(PartialResult<?> partialResult) {
        return partialResult instanceof PositionPartialResult;
    }

    /**
     * For each coupon eligibility, the available count is read from the result's own map. The
     * first time a coupon number is seen, it is derived as the input count minus the consumed
     * applied count. The method returns false when a count is null or below one. Consumed coupons
     * lower the stored count by one. Because the map lives on the partial result, the counts carry
     * over between calls, and decrements made before a false return stay.
     */
    public static boolean checkCouponCountForPartialResult(Context context, AbstractPartialResult<?> partialResult) {
        Map<String, CouponConsumptionResult> couponConsumptionResultMap = context.getCalculationResultContext().getCouponConsumptionResultByCouponNumberMap();
        Map<String, BigDecimal> couponAvailableCountMap = partialResult.getCouponAvailableCountForConditionByCouponNumberMap();

        List<EligibilityWrapper<?>> couponEligibilityList = partialResult.getEligibilityListFor(new EligibilityMixedKeyImpl(EligibilityTypeClassifier.NON_THRESHOLD, EligibilityTypeEnum.COUP), Boolean.FALSE);
        for (EligibilityWrapper<?> eligibilityWrapper : couponEligibilityList){
            CouponPromotionConditionEligibilitySO couponEligibility = ((CouponPromotionConditionEligibilitySO)eligibilityWrapper.getEligibility());

            String couponNumber = couponEligibility.getCouponNumber();
            // NOT_CONSUMED coupons are checked for availability but never reduce the stored count.
            boolean isNotConsumed = CouponConsumptionCodeEnum.NOT_CONSUMED.is(couponEligibility.getConsumptionTypeCode()); //TODO: what about non item dependent coupons?

            CouponConsumptionResult couponConsumptionResult = couponConsumptionResultMap.get(couponNumber);
            // The lambda runs only for numbers missing from the map, and it needs a consumption
            // result for that coupon number. Example: an input of 3 with 1 consumed gives 2. If
            // the lambda returns null, nothing is stored.
            BigDecimal couponAvailableCount = couponAvailableCountMap.computeIfAbsent(couponNumber, k -> NumberUtils.subtract(couponConsumptionResult.getInputCount(), couponConsumptionResult.getConsumedAppliedCount()));

            // there are not more coupons available or the available count is unknown
            if ( (couponAvailableCount ==null) || (couponAvailableCount.compareTo(NumberUtils.ONE)<0)){
                return Boolean.FALSE;
            }

            // remove used amount of coupons
            if ( (!isNotConsumed) ){
                couponAvailableCountMap.put(couponNumber, NumberUtils.subtract(couponAvailableCount, NumberUtils.ONE));
            }

        }
        return Boolean.TRUE;
    }

    /**
     * Returns the rule cast to its mix and match type, or null for a null result or any other rule
     * type.
     */
    public static MixAndMatchPromotionConditionRuleSO getMixAndMatchRuleOfPartialResult(PartialResult<?> partialResult) {
        if ((partialResult != null) && (partialResult.getConditionRule() instanceof MixAndMatchPromotionConditionRuleSO)) {
            return (MixAndMatchPromotionConditionRuleSO)partialResult.getConditionRule();
        }
        return null;
    }

    /**
     * Collects the keys of summary results with a non-zero rebate amount or a non-zero used
     * trigger amount, skipping entries without a line item. It returns an empty list for a null
     * result or a null bucket.
     */
    public static List<SaleReturnLineItem.Key> getDiscountedNormalizedItemKeys(PartialResult<?> partialResult) {
        List<SaleReturnLineItem.Key> rebatedNormalizedLineItemKeys = new ArrayList<>();
        if ((partialResult != null) && (partialResult.getLineItemSummaryResultBucket() != null)) {
            for (LineItemSummaryResult lineItemSummaryResult : partialResult.getLineItemSummaryResultBucket()) {
                if (isItemUsedInCalculation(lineItemSummaryResult) && (lineItemSummaryResult.getLineItem() != null)) {
                    rebatedNormalizedLineItemKeys.add(lineItemSummaryResult.getLineItem().getKey());
                }
            }
            return rebatedNormalizedLineItemKeys;
        }
        return rebatedNormalizedLineItemKeys;
    }

    /**
     * An item counts as used when either its condition rebate amount or its used trigger amount is
     * not zero by NumberUtils.isZero.
     */
    private static boolean isItemUsedInCalculation(LineItemSummaryResult lineItemSummaryResult) {
        return !NumberUtils.isZero(lineItemSummaryResult.getConditionValues().getRebateAmount()) || !NumberUtils.isZero(lineItemSummaryResult.getConditionValues().getUsedTriggerAmount());
    }


    /**
     * True only when the condition wrapper's eligibility activation type is RETURNS; the wrapper
     * must be non-null.
     */
    public static boolean isReturnCalculation(PartialResult<?> partialResult){
        PromotionConditionWrapper conditionWrapper = partialResult.getConditionWrapper();
        EligibilityActivationType activationType = conditionWrapper.getEligibilityActivationType();

        return EligibilityActivationType.RETURNS.is(activationType);
    }

}
