/*
 * Applies combination (COMB) eligibilities of the ITEM_OR kind to position and transaction
 * conditions, in both simple and interval form. Each overridden entry point forwards to
 * applyRulesForCombinationEligibilities or applyNextIntervalRulesForEligibility with flags that
 * pick the interval or simple wrapper list and transaction or position processing. For each
 * combination, the items of its active ITEM and MSTR child eligibilities are gathered into one
 * bucket and sorted. That bucket goes to the base class helpers, and the loop stops at the first
 * combination whose rule fails. A static object factory supplies the sort comparator, while the
 * constructor's factory goes to the base class.
 */
package com.mimetec.pricing_engine.core.rules.handler;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.common.utils.CalculatorServiceUtils;
import com.mimetec.pricing_engine.common.utils.PartialResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CombinationEligibilityRuleHandler extends AbstractEligibilityRuleHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(CombinationEligibilityRuleHandler.class);
    /**
     * Status code a child eligibility must carry for its items to join the combination bucket;
     * children with any other status are skipped.
     */
    private static final String STATUS_ACTIVE = "AC";
    /**
     * Obtained statically from the provider because the static sorting helper cannot reach the
     * private factory held by the base class.
     */
    private static PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();

    public CombinationEligibilityRuleHandler(PricingEngineObjectFactory objectFactory) {
        super(objectFactory);
    }

    /**
     * The four entry points differ only in two flags: the first picks the interval list and
     * interval limits, and the second picks transaction or position processing.
     */
    @Override
    public boolean applyPositionRulesForSimpleEligibilities(Context context, PartialResult<?> partialResult) {
        return applyRulesForCombinationEligibilities(false, false, context, partialResult);
    }

    @Override
    public boolean applyPositionRulesForIntervalEligibilities(Context context, PartialResult<?> partialResult) {
        return applyRulesForCombinationEligibilities(true, false, context, partialResult);
    }

    @Override
    public boolean applyTransactionRulesForSimpleEligibilities(Context context, PartialResult<?> partialResult) {
        return applyRulesForCombinationEligibilities(false, true, context, partialResult);
    }

    @Override
    public boolean applyTransactionRulesForIntervalEligibilities(Context context, PartialResult<?> partialResult) {
        return applyRulesForCombinationEligibilities(true, true, context, partialResult);
    }

    /**
     * Next-interval processing always reads the interval eligibility list; the flag only chooses
     * transaction or position rules.
     */
    @Override
    public boolean applyNextPositionIntervalRulesForEligibility(Context context, PartialResult<?> partialResult) {
        return applyNextIntervalRulesForEligibility(context, partialResult, false);
    }

    @Override
    public boolean applyNextTransactionIntervalRulesForEligibility(Context context, PartialResult<?> partialResult) {
        return applyNextIntervalRulesForEligibility(context, partialResult, true);
    }

    /**
     * supports compares the result's eligibility types against this value.
     */
    public EligibilityType getEligibilityType(){
        return EligibilityTypeEnum.COMB;
    }

    protected boolean applyRulesForCombinationEligibilities(boolean isIntervalCalculation, boolean isTransactionCondition,
                                                            Context context, PartialResult<?> partialResult) {

        // An empty list skips the loop and returns true.
        List<EligibilityWrapper<CombinationPromotionConditionEligibilitySO>> eligibilityWrappers = getEligibilityWrappers(isIntervalCalculation,
                partialResult);

        for (EligibilityWrapper<CombinationPromotionConditionEligibilitySO> eligibilityWrapper : eligibilityWrappers) {
            CombinationPromotionConditionEligibilitySO combinationEligibility = CalculatorServiceUtils.getCombinationEligibility(context, eligibilityWrapper, partialResult);

            // Combinations other than ITEM_OR are skipped with a debug log and do not count as a
            // failure.
            if (!CombinationCodeEnum.ITEM_OR.is(combinationEligibility.getCombinationCode())) {
                LOGGER.debug("Unsupported COMB type {}", combinationEligibility.getCombinationCode().value());
                continue;
            }

            // With interval calculation the threshold values act as the limits for one step;
            // otherwise the configured limits apply.
            BigDecimal limitQuantity = getLimitQuantitySimpleRule(isIntervalCalculation, combinationEligibility);
            BigDecimal limitAmount = getLimitAmountSimpleRule(isIntervalCalculation, combinationEligibility);
            Bucket<NormalizedItem> itemBucket = getCombinationEligibilityLineItems(combinationEligibility, context, partialResult);

            if (isTransactionCondition) {
                boolean mixingForbidden = isMixingForbidden(combinationEligibility);
                boolean resultValid = applySimplePriceDerivationTransactionRule(context, partialResult, itemBucket, combinationEligibility.getThresholdTypeCode(),
                        combinationEligibility.getThresholdQuantity(), limitQuantity, combinationEligibility.getThresholdAmount(), limitAmount, mixingForbidden);
                // The transaction helper does not invalidate on failure, so it is done here before
                // stopping.
                if (!checkResultValid(resultValid, partialResult, combinationEligibility.getInternalEligibilityID())) {
                    return false;
                }
            } else {
                boolean resultValid = applySimplePriceDerivationPositionRule(context, partialResult, eligibilityWrapper, combinationEligibility, itemBucket, isIntervalCalculation, limitQuantity, limitAmount);

                // The position helper has already invalidated the result on failure, so this only
                // stops the loop.
                if (!resultValid) {
                    return false;
                }
            }
        }
        return true;
    }

    protected boolean applyNextIntervalRulesForEligibility(Context context, PartialResult<?> partialResult, boolean isTransactionCondition) {

        boolean resultValid = true;
        // The combination code is not checked on this path, so every combination in the interval
        // list is processed.
        List<EligibilityWrapper<CombinationPromotionConditionEligibilitySO>> eligibilityWrappers = getEligibilityWrappers(true,
                partialResult);

        for (EligibilityWrapper<CombinationPromotionConditionEligibilitySO> eligibilityWrapper : eligibilityWrappers) {
            CombinationPromotionConditionEligibilitySO combinationEligibility = CalculatorServiceUtils.getCombinationEligibility(context, eligibilityWrapper, partialResult);
            Bucket<NormalizedItem> normalizedItemBucket = getCombinationEligibilityLineItems(combinationEligibility, context,
                    partialResult);

            // Delegates to the base class overload, which checks whether another interval fits.
            // The loop breaks on the first false, and an empty list keeps the initial true.
            resultValid = applyNextIntervalRulesForEligibility(context, partialResult, eligibilityWrapper, combinationEligibility, isTransactionCondition, normalizedItemBucket);
            if (!resultValid) {
                break;
            }
        }

        return resultValid;
    }

    private List<EligibilityWrapper<CombinationPromotionConditionEligibilitySO>> getEligibilityWrappers(boolean isIntervalCalculation, PartialResult<?> partialResult){
        if(isIntervalCalculation){
            return partialResult.getCombinationEligibilityIntervalList();
        }
        return partialResult.getCombinationEligibilityList();
    }

    /**
     * We must sort list of line items properly to apply threshold eligibility.
     */
    private Bucket<NormalizedItem> getCombinationEligibilityLineItems(CombinationPromotionConditionEligibilitySO combinationEligibility, Context context,
                                                                                             PartialResult<?> partialResult) {
        // The bucket is rebuilt from the child eligibilities on every call and is not cached.
        List<PromotionConditionEligibilitySO> childEligibilityList = combinationEligibility.getChildEligibilityList();
        return sortCombinationEligibilityLineItems(context, childEligibilityList, partialResult);
    }

    /**
     * Helper method to provide sorted list.
     */
    private static NormalizedItemBucket sortCombinationEligibilityLineItems(Context context, List<? extends PromotionConditionEligibilitySO> childEligibilityList,
                                                                  PartialResult<?> partialResult) {

        // A null child list yields an empty bucket, which is still sorted and returned.
        NormalizedItemBucket normalizedItemBucket = new NormalizedItemBucket();

        if (childEligibilityList != null) {
            for (PromotionConditionEligibilitySO childEligibility : childEligibilityList) {
                if (STATUS_ACTIVE.equals(childEligibility.getStatusCode())) {
                    normalizedItemBucket.addAll(initRetailTransactionLineItemList(context, childEligibility, partialResult));
                }
            }
        }

        // The comparator comes from the static factory, so the ordering of the combined bucket
        // depends on that factory's implementation.
        Comparator<NormalizedItem> actualUnitPriceComparator = objectFactory.createActualUnitPriceComparator();
        normalizedItemBucket.applyComparator(actualUnitPriceComparator);

        return normalizedItemBucket;
    }

    private static Bucket<NormalizedItem> initRetailTransactionLineItemList(Context context, PromotionConditionEligibilitySO childEligibility, PartialResult<?> partialResult) {
        EligibilityType childTypeCode = childEligibility.getTypeCode();
        Long childEligibilityId = childEligibility.getInternalEligibilityID();

        // A child contributes items only when its type is ITEM or MSTR and its ID has an entry in
        // the matching loader context map.
        if (EligibilityTypeEnum.ITEM.is(childTypeCode) && context.getEligibilityLoaderContext().getItemEligibilityMapByItemEligibilityID().get(childEligibilityId) != null) {
            EligibilityWrapper<ItemPromotionConditionEligibilitySO> childItemEligibility = context.getEligibilityLoaderContext().getItemEligibilityMapByItemEligibilityID().get
                    (childEligibilityId);

            return PartialResultUtils.getWorkingItemBucket(context, partialResult,childItemEligibility, false);
        } else if (EligibilityTypeEnum.MSTR.is(childTypeCode) && context.getEligibilityLoaderContext().getMhgEligibilityMapByMhgEligibilityID().get
                (childEligibilityId) != null) {


            EligibilityWrapper<MHGPromotionConditionEligibilitySO> childMHGEligibility = context.getEligibilityLoaderContext().getMhgEligibilityMapByMhgEligibilityID().get
                    (childEligibilityId);

            return PartialResultUtils.getWorkingItemBucket(context, partialResult,childMHGEligibility, false);

        } else {
            LOGGER.debug("Unsupported child eligibility type {}", childTypeCode);
        }
        // Reached for an unsupported child type or an ID missing from its map; the caller adds
        // this null result to the bucket.
        return null;
    }

    @Override
    public boolean supports(PartialResult<?> partialResult){
        // Returns true as soon as any eligibility type used in rule calculation matches COMB; an
        // empty type collection returns false.
        for (EligibilityType eligibilityType : partialResult.getEligibilityTypesUsedInRuleCalculation()) {
            if (getEligibilityType().is(eligibilityType)){
                return true;
            }
        }
        return false;
    }

}
