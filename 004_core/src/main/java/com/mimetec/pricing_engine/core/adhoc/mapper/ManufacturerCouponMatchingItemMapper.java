package com.mimetec.pricing_engine.core.adhoc.mapper;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.adhoc.mapper.AdhocPromotionMapperService;
import com.mimetec.pricing_engine.common.adhoc.mapper.ManufacturerCouponAdhocPromotionMapper;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.common.utils.ManufacturerCouponUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingManufacturerCouponRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatchEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * The implementation is responsible for the population of matching item information for the Mix&Match rule.
 * 
 */
@Order(6000)
public class ManufacturerCouponMatchingItemMapper implements ManufacturerCouponAdhocPromotionMapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(ManufacturerCouponMatchingItemMapper.class);
    private static final BigDecimal LIMIT_999999 = NumberUtils.toBigDecimal(999999.0);

    private IPromotionSOFactory promotionFactory;

    private AdhocPromotionMapperService promotionMapperService;

    private ManufacturerCouponService manufacturerCouponService;
    
    public ManufacturerCouponMatchingItemMapper(final IPromotionSOFactory promotionFactory,
            final AdhocPromotionMapperService promotionMapperService,
            final ManufacturerCouponService manufacturerCouponService) {
        this.promotionFactory = promotionFactory;
        this.promotionMapperService = promotionMapperService;
        this.manufacturerCouponService = manufacturerCouponService;
    }

    /**
     * Maps the match item information for Mix&Match rule contained in the transaction level ad hoc promotion.
     */
    @Override
    public boolean mapManufacturerCouponAdHocPromotion(final Context context,
            final ManufacturerCouponSO manufacturerCoupon, final PromotionSO adhocPromotion) {
        
        // A missing or empty condition list counts as a failed mapping. Only the first condition's
        // rule is ever examined.
        if (CollectionUtils.isEmpty(adhocPromotion.getConditionList())) {
            return false;
        }

        final PromotionConditionSO condition = adhocPromotion.getConditionList().get(0);
        final PromotionConditionRuleSO rule = condition.getRule();

        // Rules other than Mix&Match report success without being touched, so the caller treats
        // them as fully mapped.
        if (!(rule instanceof MixAndMatchPromotionConditionRuleSO)) {
            // mapping is only needed for Mix&Match Rule
            return true;
        }

        final MixAndMatchPromotionConditionRuleSO mixAndMatchRule = (MixAndMatchPromotionConditionRuleSO) rule;
        return mapMixAndMatchRuleMatchingItems(context, manufacturerCoupon, mixAndMatchRule) != null;
    }

    /**
     * Maps the match items information for the Mix&Match rule.
     * 
     * @param rule
     *            The Mix&Match rule.
     * @return The rule, or null if the mapping failed.
     */
    protected PromotionConditionRuleSO mapMixAndMatchRuleMatchingItems(final Context context,
            final ManufacturerCouponSO manufacturerCoupon, final MixAndMatchPromotionConditionRuleSO rule) {

        // Order matters: this first step creates the matching items, and the relation step below
        // walks the list it leaves on the rule. Reversing them would leave nothing to attach
        // relations to.
        if (!mapMatchingItemBySaveValueCode(context, manufacturerCoupon, rule)) {
            return null;
        }

        if (!mapMatchingItemBySaveValueAppliesToWhichItem(context, manufacturerCoupon, rule)) {
            return null;
        }

        return rule;
    }

    /**
     * Maps the matchingItem contained in the Mix&Match rule.
     * 
     * @param rule
     *            The Mix&Match rule.
     * @param manufacturerCoupon
     *            The manufacturer coupon.
     * @return True if the matchingItem is mapped successfully; false otherwise.
     */
    protected boolean mapMatchingItemBySaveValueCode(final Context context, final ManufacturerCouponSO manufacturerCoupon,
            final MixAndMatchPromotionConditionRuleSO rule) {

        // A null save value code throws NullPointerException at the String switch. Any code other
        // than 0, 1, 2 or 5 is logged and fails the mapping.
        final String saveValueCode = ManufacturerCouponUtils.getSaveValueCode(manufacturerCoupon);
        final BigDecimal saveValue = manufacturerCoupon.getSaveValue();

        // Each case calls mapMatchingItem once per reduction. Each call appends
        // getRequiredMatchingItemCount items, so code 1 with a positive save value and a count of
        // 1 yields two items: one at 100 percent and one rebate of the save value.
        switch (saveValueCode) {
        case "0":
            // code = 0: fixed amount pot item
            mapMatchingItem(context, rule, manufacturerCoupon, ReductionMethodMixAndMatchEnum.REBATE_SINGLE, saveValue);
            break;

        case "1":
            // code = 1: 100% off pot item + fixed amount discount
            // interpreted as REBATE_PERCENT: 100% + REBATE_SINGLE: $off
            mapMatchingItem(context, rule, manufacturerCoupon, ReductionMethodMixAndMatchEnum.REBATE_PERCENT,
                    NumberUtils.HUNDRED);

            // The fixed-amount part of code 1 is added only when the save value is above zero.
            // Otherwise code 1 maps exactly like code 2.
            if (NumberUtils.isGreaterZero(saveValue)) {
                mapMatchingItem(context, rule, manufacturerCoupon, ReductionMethodMixAndMatchEnum.REBATE_SINGLE,
                        saveValue);
            }
            break;

        case "2":
            // code = 2: 100% off pot item
            mapMatchingItem(context, rule, manufacturerCoupon, ReductionMethodMixAndMatchEnum.REBATE_PERCENT,
                    NumberUtils.HUNDRED);
            break;

        case "5":
            // code = 5: percentage off pot item
            mapMatchingItem(context, rule, manufacturerCoupon, ReductionMethodMixAndMatchEnum.REBATE_PERCENT, saveValue);
            break;

        default:
            SecureLogger.error(LOGGER, "Save value code {} is not supported for manufacturer coupons.", saveValueCode);
            return false;
        }

        return true;
    }

    /**
     * Maps the matching item for the Mix&Match rule.
     * 
     * @param rule
     *            The Mix&Match rule.
     * @param manufacturerCoupon
     *            The manufacturer coupon.
     * @param reductionMethod
     *            The reduction method code.
     * @param reductionValue
     *            The reduction value.
     */
    protected void mapMatchingItem(final Context context, final MixAndMatchPromotionConditionRuleSO rule,
            final ManufacturerCouponSO manufacturerCoupon, final ReductionMethodMixAndMatch reductionMethod,
            final BigDecimal reductionValue) {

        // New items are appended after any already on the rule. Repeated calls, as in code 1,
        // therefore accumulate items rather than replace them.
        final int requiredMatchingItemCount = getRequiredMatchingItemCount(manufacturerCoupon);
        final List<MatchingItemSO> matchingItems = new ArrayList<MatchingItemSO>();

        if (CollectionUtils.isNotEmpty(rule.getMatchingItemList())) {
            // keep existing matching items
            matchingItems.addAll(rule.getMatchingItemList());
        }

        // A count of zero adds nothing, and the rule keeps only its existing items.
        for (int i = 0; i < requiredMatchingItemCount; ++i) {
            // add matching items based on number of required matching items
            final MatchingItemSO matchingItem = promotionFactory.createMatchingItemSO();

            promotionMapperService.mapMatchingItemAttributes(context, matchingItem, reductionValue, reductionMethod,
                    rule.getInternalRuleID());

            matchingItems.add(matchingItem);
        }

        // The rule receives the fresh list built here, not the list instance it held before.
        rule.setMatchingItemList(matchingItems);
    }

    /**
     * Calculates the matchingItem count, depending on several attributes in the manufacturer coupon.
     * 
     * @param manufacturerCoupon
     */
    protected int getRequiredMatchingItemCount(final ManufacturerCouponSO manufacturerCoupon) {

        // When the applies-to field is considered, each reduction gets exactly one item. Otherwise
        // the count runs from 0 to 3.
        if (ManufacturerCouponUtils.isSaveValueAppliesToConsidered(manufacturerCoupon)) {
            return 1; // one matching item
        }

        int requiredMatchingItemCount = 0;

        // With additional purchase rules code 3 the primary purchase gets no item of its own. For
        // example, code 3 with a second and a third purchase gives 2; code 3 with neither gives 0.
        if (!ManufacturerCouponUtils.isAdditionalPurchaseRulesCode3(manufacturerCoupon)) {
            requiredMatchingItemCount++; // add primary qualifying purchase item
        }

        if (manufacturerCoupon.getSecondQualifyingPurchase() != null) {
            requiredMatchingItemCount++; // add second qualifying purchase item
        }

        if (manufacturerCoupon.getThirdQualifyingPurchase() != null) {
            requiredMatchingItemCount++; // add third qualifying purchase item
        }

        return requiredMatchingItemCount;
    }

    /**
     * Maps matchingItem and manufacturer coupon.
     * 
     * @param rule
     *            The Mix&Match rule.
     * @param manufacturerCoupon
     *            The manufacturer coupon.
     * @return True if the matchingItem and manufacturer coupon are mapped successfully.
     */
    protected boolean mapMatchingItemBySaveValueAppliesToWhichItem(final Context context,
            final ManufacturerCouponSO manufacturerCoupon, final MixAndMatchPromotionConditionRuleSO rule) {

        final String saveValueCode = ManufacturerCouponUtils.getSaveValueCode(manufacturerCoupon);
        final BigDecimal saveValue = manufacturerCoupon.getSaveValue();
        final boolean isSaveValueCodeForFreeItemWithAmountLimit = ManufacturerCouponUtils
                .isSaveValueCodeForFreeItemWithAmountLimit(saveValueCode, saveValue);

        // This list is shared by both passes, so the second pass can skip the matching items the
        // first pass already linked.
        final List<MatchingItemSO> alreadyMappedMatchingItems = new ArrayList<MatchingItemSO>();

        // map first relation
        boolean isMappingSuccessful = mapMatchingRelationBySaveValueAppliesToWhichItem(context, manufacturerCoupon,
                rule, alreadyMappedMatchingItems);

        // map second relation for free item with amount limit
        if (rule.getMatchingItemList().size() > alreadyMappedMatchingItems.size()
                && isSaveValueCodeForFreeItemWithAmountLimit) {
            // The second pass runs only when some items are still unlinked and the code is a free
            // item with an amount limit. Its result replaces the first pass's result.
            isMappingSuccessful = mapMatchingRelationBySaveValueAppliesToWhichItem(context, manufacturerCoupon, rule,
                    alreadyMappedMatchingItems);
        }

        return isMappingSuccessful;
    }

    /**
     * Maps the next matchingItem with corresponding matchingMacpRelation depending on SaveValueAppliesToWhichItem.
     * 
     * @param rule
     * @param manufacturerCoupon
     * @param alreadyMappedMatchingItems
     */
    protected boolean mapMatchingRelationBySaveValueAppliesToWhichItem(final Context context,
            final ManufacturerCouponSO manufacturerCoupon, final MixAndMatchPromotionConditionRuleSO rule,
            final List<MatchingItemSO> alreadyMappedMatchingItems) {

        final boolean isSaveValueAppliesToConsidered = ManufacturerCouponUtils
                .isSaveValueAppliesToConsidered(manufacturerCoupon);

        // The same applies-to check also decides the item count in getRequiredMatchingItemCount,
        // so both branches see the item layout they expect.
        if (isSaveValueAppliesToConsidered) {
            return mapMatchingItemRelationBySaveValueAppliedTo(context, manufacturerCoupon, rule,
                    alreadyMappedMatchingItems);
        } else {
            return mapMatchingItemRelationForAllQualifyingPurchases(context, manufacturerCoupon, rule,
                    alreadyMappedMatchingItems);
        }
    }

    /**
     * Maps all qualifying purchases to matching items.
     * 
     * @param rule
     *            The Mix&Match rule.
     * @param manufacturerCoupon
     *            The manufacturer coupon.
     * @param alreadyMappedMatchingItems
     *            The already mapped matching items.
     * @return True if the mapping is successful; false otherwise.
     */
    protected boolean mapMatchingItemRelationForAllQualifyingPurchases(final Context context,
            final ManufacturerCouponSO manufacturerCoupon, final MixAndMatchPromotionConditionRuleSO rule,
            final List<MatchingItemSO> alreadyMappedMatchingItems) {

        final List<ManufacturerCouponQualifyingPurchaseSO> alreadyMappedQualifyingPurchases = 
                new ArrayList<ManufacturerCouponQualifyingPurchaseSO>();
        final ManufacturerCouponQualifyingPurchaseSO primaryPurchase = manufacturerCoupon.getPrimaryQualifyingPurchase();
        final ManufacturerCouponQualifyingPurchaseSO secondPurchase = manufacturerCoupon.getSecondQualifyingPurchase();
        final ManufacturerCouponQualifyingPurchaseSO thirdPurchase = manufacturerCoupon.getThirdQualifyingPurchase();

        // Each matching item takes the next unmapped purchase in the order third, second, primary.
        // The primary is never used under code 3. For example, with primary and second present and
        // two items, the first item links to second and the second item links to primary.
        for (MatchingItemSO matchingItem : rule.getMatchingItemList()) {
            boolean isMappingSuccessful = false;
            ManufacturerCouponQualifyingPurchaseSO mappedQualifyingPurchase = null;

            if (isNextQualifyionPurchaseToMap(alreadyMappedQualifyingPurchases, thirdPurchase)) {
                mappedQualifyingPurchase = thirdPurchase;
                isMappingSuccessful = isMappingSuccessful
                        || mapMatchingMacpRelation(context, manufacturerCoupon, 
                                thirdPurchase, rule, matchingItem);
            } else if (isNextQualifyionPurchaseToMap(alreadyMappedQualifyingPurchases, secondPurchase)) {
                mappedQualifyingPurchase = secondPurchase;
                isMappingSuccessful = isMappingSuccessful
                        || mapMatchingMacpRelation(context, manufacturerCoupon, 
                                secondPurchase, rule, matchingItem);
            } else if (!ManufacturerCouponUtils.isAdditionalPurchaseRulesCode3(manufacturerCoupon)
                    && isNextQualifyionPurchaseToMap(alreadyMappedQualifyingPurchases, primaryPurchase)) {
                mappedQualifyingPurchase = primaryPurchase;
                isMappingSuccessful = isMappingSuccessful
                        || mapMatchingMacpRelation(context, manufacturerCoupon, 
                                primaryPurchase, rule, matchingItem);
            }

            // A null here means no purchase was left for this item. The item stays unlinked and
            // this is not a failure. A failed link aborts at once, and items already linked keep
            // their relations.
            if (mappedQualifyingPurchase != null) {
                if (isMappingSuccessful) {
                    alreadyMappedQualifyingPurchases.add(mappedQualifyingPurchase);
                    alreadyMappedMatchingItems.add(matchingItem);
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Maps matching item relation depending on SaveValueAppliedTo, including manufacturer coupon and
     * ManufacturerCouponQualifyingPurchase.
     * 
     * @param rule
     * @param manufacturerCoupon
     * @param alreadyMappedMatchingItems
     * @return True if the mapping is successful.
     */
    protected boolean mapMatchingItemRelationBySaveValueAppliedTo(final Context context,
            final ManufacturerCouponSO manufacturerCoupon, final MixAndMatchPromotionConditionRuleSO rule,
            final List<MatchingItemSO> alreadyMappedMatchingItems) {

        final String saveValueAppliesTo = ManufacturerCouponUtils.getSaveValueAppliesTo(manufacturerCoupon);
        MatchingItemSO matchingItemToMap = null;

        // Picks the first rule item not yet linked. When every item is already linked, it stays
        // null and the mapping below returns false.
        for (MatchingItemSO matchingItem : rule.getMatchingItemList()) {
            if (!alreadyMappedMatchingItems.contains(matchingItem)) {
                matchingItemToMap = matchingItem;
                break;
            }
        }

        boolean isMappingSuccessful = false;

        // The applies-to codes 0, 1 and 2 select the primary, second and third purchase. A
        // purchase that is absent makes the mapping fail, and a null code throws at the String
        // switch.
        switch (saveValueAppliesTo) {
        case "0": // Primary Qualifying Purchase
            isMappingSuccessful = mapMatchingMacpRelation(context, 
                    manufacturerCoupon, manufacturerCoupon.getPrimaryQualifyingPurchase(), rule, matchingItemToMap);
            break;

        case "1": // Second Qualifying Purchase
            isMappingSuccessful = mapMatchingMacpRelation(context,
                    manufacturerCoupon, manufacturerCoupon.getSecondQualifyingPurchase(), rule, matchingItemToMap);
            break;

        case "2": // Third Qualifying Purchase
            isMappingSuccessful = mapMatchingMacpRelation(context, 
                    manufacturerCoupon, manufacturerCoupon.getThirdQualifyingPurchase(), rule, matchingItemToMap);
            break;

        default:
            SecureLogger.error(LOGGER, "Save value applies to which item {} is not supported for manufacturer coupons.",
                    saveValueAppliesTo);
            return false;
        }

        if (isMappingSuccessful) {
            alreadyMappedMatchingItems.add(matchingItemToMap);
        }

        return isMappingSuccessful;
    }

    /**
     * Returns true if the corresponding qualifying purchase exists and has not been mapped.
     * 
     * @param alreadyMappedQualifyingPurchaseList
     * @param qualifyingPurchase
     */
    protected boolean isNextQualifyionPurchaseToMap(final List<ManufacturerCouponQualifyingPurchaseSO> 
    alreadyMappedQualifyingPurchaseList,
            final ManufacturerCouponQualifyingPurchaseSO qualifyingPurchase) {

        return qualifyingPurchase != null && !alreadyMappedQualifyingPurchaseList.contains(qualifyingPurchase);
    }

    /**
     * Maps the corresponding manufacturer coupon relation for the specific qualifying purchase and each matchingItem and
     * rule limit count.
     * 
     * 
     * @param manufacturerCoupon
     * @param qualifyingPurchase
     * @param rule
     * @param matchingItem
     */
    protected boolean mapMatchingMacpRelation(final Context context,
            final ManufacturerCouponSO manufacturerCoupon,
            final ManufacturerCouponQualifyingPurchaseSO qualifyingPurchase,
            final MixAndMatchPromotionConditionRuleSO rule, final MatchingItemSO matchingItem) {

        // A null purchase or item returns false without logging, which callers treat as a failed
        // link.
        if (qualifyingPurchase != null && matchingItem != null) {

            final String purchaseRequirementCode = qualifyingPurchase.getPurchaseRequirementCode();
            final String uomCode = ManufacturerCouponUtils.getUomCodeForMatchingItem(purchaseRequirementCode);
            if (uomCode == null) {
                SecureLogger.error(LOGGER, "Purchase requirement code {} is not supported for manufacturer coupons.",
                        purchaseRequirementCode);
                return false;
            }

            // Keep this order. mapRequiredQuantity reads the rule limit count that
            // mapRuleLimitAndDiscountAmountForQualifyingPurchase may have just set.
            mapMatchingManufacturerCouponRelation(manufacturerCoupon, uomCode, qualifyingPurchase, matchingItem);
            mapRuleLimitAndDiscountAmountForQualifyingPurchase(context, manufacturerCoupon, qualifyingPurchase, rule, matchingItem);
            
            mapRequiredQuantity(rule, matchingItem);

            return true;
        }
        return false;
    }

    protected void mapRequiredQuantity(final MixAndMatchPromotionConditionRuleSO rule, final MatchingItemSO matchingItem) {
        
        // The limit count belongs to the rule, and each purchase overwrites it. Each item keeps
        // the value current when it was linked. For example, with the third purchase requiring 2
        // and the primary requiring 3, the items get 2 and 3 and the rule ends at 3.
        if (MixAndMatchCombinationTypeEnum.OR_QUANTITY.is(rule.getCombinationCode())) {
            matchingItem.setRequiredQuantity(rule.getLimitCount());
        }
    }

    /**
     * Maps discount amount and rule limit count for each matchingItem and qualifying purchase.
     * 
     * @param manufacturerCoupon
     * @param matchingItem
     * @param qualifyingPurchase
     * @param rule
     */
    protected void mapRuleLimitAndDiscountAmountForQualifyingPurchase(final Context context,
            final ManufacturerCouponSO manufacturerCoupon,
            final ManufacturerCouponQualifyingPurchaseSO qualifyingPurchase,
            final MixAndMatchPromotionConditionRuleSO rule,
            final MatchingItemSO matchingItem) {

        final String saveValueCode = ManufacturerCouponUtils.getSaveValueCode(manufacturerCoupon);
        final boolean isAdditionalPurchaseRulesCode3 = ManufacturerCouponUtils
            .isAdditionalPurchaseRulesCode3(manufacturerCoupon);

        // For additional purchase rules code 3, use the primary purchase values.
        final ManufacturerCouponQualifyingPurchaseSO qualifyingPurchaseToConsider =
                isAdditionalPurchaseRulesCode3 ? manufacturerCoupon.getPrimaryQualifyingPurchase() : qualifyingPurchase;

        // Only codes 0 and 5 change anything here. Code 5 adjusts the limit only, so the
        // percentage is never split. Codes 1 and 2 leave both amount and limit as mapped.
        switch (saveValueCode) {
        case "0":
            // Adjust discount amount for matchingItem.
            adjustPriceModificationAmount(context, matchingItem, 
                    qualifyingPurchaseToConsider, manufacturerCoupon);

            // Adjust rule LimitCount.
            adjustLimitCount(context, qualifyingPurchaseToConsider, rule);
            break;

        case "5":
            // Adjust rule LimitCount.
            adjustLimitCount(context, qualifyingPurchaseToConsider, rule);
            break;

        default:
            break;
        }
    }

    /**
     * Maps company code, family code and unit of measure code to create a new matchingMacpRelation, then
     * add this relation to the matchingItem.
     * 
     * @param manufacturerCoupon
     * @param uomCode
     * @param qualifyingPurchase
     * @param matchingItem
     */
    protected void mapMatchingManufacturerCouponRelation(final ManufacturerCouponSO manufacturerCoupon,
            final String uomCode, final ManufacturerCouponQualifyingPurchaseSO qualifyingPurchase,
            final MatchingItemSO matchingItem) {
        
        final String companyCode = qualifyingPurchase.getCompanyCode();
        final String familyCode = qualifyingPurchase.getFamilyCode();

        final MatchingManufacturerCouponRelationSO matchingItemRelation =
                promotionFactory.createMatchingManufacturerCouponRelationSO();
        promotionMapperService.mapMatchingItemRelationAttributes(
                companyCode, familyCode, uomCode, matchingItemRelation);

        // Setting the relation replaces any relation the item already held.
        matchingItem.setManufacturerCoupon(matchingItemRelation);
    }

    /**
     * Adjusts the rule LimitCount for each qualifyingPurchase.
     * 
     * @param qualifyingPurchase
     * @param rule
     */
    protected void adjustLimitCount(final Context context,
            final ManufacturerCouponQualifyingPurchaseSO qualifyingPurchase,
            final MixAndMatchPromotionConditionRuleSO rule) {

        final String purchaseRequirementCode = qualifyingPurchase.getPurchaseRequirementCode();

        // Codes 0, 3 and 4 take the limit from the purchase requirement, code 1 uses LIMIT_999999,
        // and code 2 counts the matching items in the transaction. An unknown code is only logged:
        // the limit stays unchanged and no failure reaches the caller.
        switch (purchaseRequirementCode) {
        case "0":
        case "3":
        case "4":
            final BigDecimal purchaseRequirement = qualifyingPurchase.getPurchaseRequirement();
            rule.setLimitCount(purchaseRequirement);
            break;

        case "1":
            rule.setLimitCount(LIMIT_999999);
            break;

        case "2":
            final Bucket<NormalizedItem> qualifyingItemBucket = manufacturerCouponService.getItemsForQualifingPurchase(
                    context, context.getTransactionAnalyzerContext().getManufacturerCouponBucketMap(), 
                    qualifyingPurchase);
            // A null or empty bucket sets the limit count to zero.
            final BigDecimal limitCount = CollectionUtils.isEmpty(qualifyingItemBucket) ? NumberUtils.ZERO : 
                NumberUtils.toBigDecimal(qualifyingItemBucket.size());
            rule.setLimitCount(limitCount);
            break;

        default:
            SecureLogger.error(LOGGER, "Purchase requirement code {} is not supported for manufacturer coupons.",
                    purchaseRequirementCode);
        }
    }

    /**
     * If the purchase requirement code is quantity related, the discount amount in matchingItem will be adjusted
     * according to purchaseRequirement in qualifyingPurchase. If pur. req. code = 2, the discount amount in
     * matchingItem will be adjusted according to eligible Qualifying Items Bucket.
     * 
     * @param matchingItem
     * @param qualifyingPurchase
     */
    protected void adjustPriceModificationAmount(final Context context,
            final MatchingItemSO matchingItem,
            final ManufacturerCouponQualifyingPurchaseSO qualifyingPurchase,
            final ManufacturerCouponSO manufacturerCoupon) {

        final String purchaseRequirementCode = qualifyingPurchase.getPurchaseRequirementCode();
        BigDecimal priceModificationAmount = matchingItem.getPriceModificationAmount();

        // Amounts that are not above zero are left as they are. Percentage items set up with
        // REBATE_PERCENT still pass through here when the save value code is 0 or 5.
        if (!NumberUtils.isGreaterZero(priceModificationAmount)) {
            return;
        }

        if (ManufacturerCouponUtils.isQuantityRelatedPurchaceRequirement(purchaseRequirementCode)) {
            final BigDecimal purchaseRequirement = qualifyingPurchase.getPurchaseRequirement();

            // Adjust discount amount according to purchaseRequirement.
            if (NumberUtils.ONE.compareTo(purchaseRequirement) < 0) {
                final BigDecimal partialDiscountAmount = NumberUtils.divide(priceModificationAmount, purchaseRequirement);
                matchingItem.setPriceModificationAmount(partialDiscountAmount);
            }
        } else if ("2".equals(purchaseRequirementCode)) {
            // Adjust discount amount according to eligible Qualifying Items Bucket for pur. req. code = 2.
            final Bucket<NormalizedItem> qualifyingItemBucket = manufacturerCouponService.getItemsForQualifingPurchase(
                    context,  context.getTransactionAnalyzerContext().getManufacturerCouponBucketMap(), qualifyingPurchase);
            final BigDecimal availableQualifyingItemCount =  CollectionUtils.isEmpty(qualifyingItemBucket) ? 
                    NumberUtils.ZERO : NumberUtils.toBigDecimal(qualifyingItemBucket.size());

            // The amount is split only across more than one qualifying item. For example, 1.50
            // over 3 items gives 0.50, while 0 or 1 items keep the full amount.
            if (NumberUtils.ONE.compareTo(availableQualifyingItemCount) < 0) {
                // Split the discount amount across the available qualifying items.
                final BigDecimal partialDiscountAmount =
                        NumberUtils.divide(priceModificationAmount, availableQualifyingItemCount);
                matchingItem.setPriceModificationAmount(partialDiscountAmount);
            }
        }
    }

    @Override
    public boolean supports(final Context context) {
        // This mapper applies to every non-null context.
        return context != null;
    }
}
