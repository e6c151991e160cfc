/*
 * Matches transaction items against manufacturer coupon codes and records coupon usage in the
 * transaction's coupon summary. The eligibility, qualifying-purchase and matching-item lookups
 * each build a filter from a coupon's family, company and unit-of-measure codes and collect the
 * matching NormalizedItems into a new bucket. The unit-of-measure code is first mapped through the
 * first UomCodeMapper that supports the context. Commit and revoke store or reset the rebate
 * amount, used line items and interval count on the ManufacturerCouponSO kept in the context under
 * the condition's promotion ID. appendManufacturerCouponSummaryInfo folds those stored values into
 * the transaction's summary for the coupon barcode, so it sees whatever the last commit or revoke
 * left there.
 */
package com.mimetec.pricing_engine.common.impl.services;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.mapper.UomCodeMapper;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.common.impl.dto.ManufacturerCouponItemInfo;
import com.mimetec.pricing_engine.common.impl.result.PositionPartialResult;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.common.utils.ManufacturerCouponUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingManufacturerCouponRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponSummary;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionManufacturerCouponValidation;
import com.mimetec.pricing_engine.model.typecodes.promotion.DiscountMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityUnitOfMeasureCodeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class ManufacturerCouponServiceImpl implements ManufacturerCouponService {

    /**
     * Mappers are tried in list order by map(); only the first one whose supports(context) is true
     * is used.
     */
    private final List<UomCodeMapper> uomCodeMappers;
    private final ITransactionFactory transactionFactory;

    public ManufacturerCouponServiceImpl(ITransactionFactory transactionFactory, List<UomCodeMapper> uomCodeMappers) {
        this.transactionFactory = transactionFactory;
        this.uomCodeMappers = uomCodeMappers;
    }

    /**
     * Collects every item whose bucket key describes a manufacturer coupon item matching the
     * eligibility's family, company and mapped unit-of-measure codes; an empty map or missing
     * eligibility yields an empty bucket rather than null.
     */
    @Override
    public Bucket<NormalizedItem> getItemsForEligibility(Context context, Map<ItemInformation, Bucket<NormalizedItem>> itemBucketMap, ManufacturerCouponPromotionConditionEligibilitySO manufacturerCouponEligibility) {
        if (MapUtils.isEmpty(itemBucketMap) || manufacturerCouponEligibility == null) {
            return new NormalizedItemBucket();
        }

        String eligibilityFamilyCode = manufacturerCouponEligibility.getFamilyCode();
        String eligibilityCompanyCode = manufacturerCouponEligibility.getCompanyCode();
        String eligibilityUnitOfMeasureCode = map(context, manufacturerCouponEligibility.getUnitOfMeasureCode());

        return findAllMatchingManufacturerItems(itemBucketMap, eligibilityFamilyCode, eligibilityCompanyCode, eligibilityUnitOfMeasureCode);
    }

    /**
     * Same matching as eligibility, but the unit-of-measure code comes from the qualifying
     * purchase's requirement code, converted by ManufacturerCouponUtils and then mapped for the
     * context.
     */
    @Override
    public Bucket<NormalizedItem> getItemsForQualifingPurchase(Context context, Map<ItemInformation, Bucket<NormalizedItem>> itemBucketMap, ManufacturerCouponQualifyingPurchaseSO manufacturerQualifingPurchase) {
        if (MapUtils.isEmpty(itemBucketMap) || manufacturerQualifingPurchase == null) {
            return new NormalizedItemBucket();
        }

        String qualifyingPurchaseFamilyCode = manufacturerQualifingPurchase.getFamilyCode();
        String qualifyingPurchaseCompanyCode = manufacturerQualifingPurchase.getCompanyCode();
        String qualifyingPurchaseUnitOfMeasureCode = map(context, ManufacturerCouponUtils.getUomCodeForMatchingItem(manufacturerQualifingPurchase.getPurchaseRequirementCode()));

        return findAllMatchingManufacturerItems(itemBucketMap, qualifyingPurchaseFamilyCode, qualifyingPurchaseCompanyCode, qualifyingPurchaseUnitOfMeasureCode);
    }

    /**
     * Builds a fresh bucket and never modifies the input map; items from every matching key are
     * appended, so two matching keys contribute both of their item lists.
     */
    protected Bucket<NormalizedItem> findAllMatchingManufacturerItems(Map<ItemInformation, Bucket<NormalizedItem>> itemBucketMap, String eligibilityFamilyCode, String eligibilityCompanyCode, String eligibilityUnitOfMeasureCode) {
        Bucket<NormalizedItem> result = new NormalizedItemBucket();
        for (Map.Entry<ItemInformation, Bucket<NormalizedItem>> bucket : itemBucketMap.entrySet()) {
            // Keys of any other ItemInformation type are skipped entirely, whatever their codes.
            if (bucket.getKey() instanceof ManufacturerCouponItemInfo) {
                ManufacturerCouponItemInfo manufacturerCouponItemInfo = (ManufacturerCouponItemInfo) bucket.getKey();
                // On these keys the company code is read from getID and the family code from
                // getQualifier, which is the order match() expects.
                String itemCompanyCode = manufacturerCouponItemInfo.getID();
                String itemFamilyCode = manufacturerCouponItemInfo.getQualifier();
                String itemUomCode = manufacturerCouponItemInfo.getUomCode();

                boolean matchItem = match(itemFamilyCode, itemCompanyCode, itemUomCode, eligibilityFamilyCode, eligibilityCompanyCode, eligibilityUnitOfMeasureCode);
                if (matchItem) {
                    result.addAll(bucket.getValue().asList());
                }
            }
        }
        return result;

    }

    /**
     * Unlike the map-based lookups, this filters an existing bucket item by item using each
     * NormalizedItem's own family, company and unit-of-measure codes; a missing coupon relation
     * also gives an empty bucket.
     */
    @Override
    public Bucket<NormalizedItem> getWorkingBucketForMatchingItems(Context context, Bucket<NormalizedItem> lineItemsFromBucket, MatchingItemSO matchingItem) {
        if (lineItemsFromBucket == null || matchingItem == null) {
            return new NormalizedItemBucket();
        }

        Bucket<NormalizedItem> workingBucket = new NormalizedItemBucket();
        MatchingManufacturerCouponRelationSO manufacturerCoupon = matchingItem.getManufacturerCoupon();

        if (manufacturerCoupon == null) {
            return workingBucket;
        }

        String manufacturerCouponCompanyCode = manufacturerCoupon.getCompanyCode();
        String manufacturerCouponFamilyCode = manufacturerCoupon.getFamilyCode();
        String manufacturerMappedUomCode = map(context, manufacturerCoupon.getUnitOfMeasureCode());

        for(NormalizedItem normalizedItem : lineItemsFromBucket.asList()) {
            boolean matchItem = matchItem(normalizedItem, manufacturerCouponFamilyCode, manufacturerCouponCompanyCode, manufacturerMappedUomCode);
            if (matchItem) {
                workingBucket.add(normalizedItem);
            }
        }
        return workingBucket;
    }

    /**
     * Adapts a NormalizedItem to match() by pulling its three codes.
     */
    protected boolean matchItem(NormalizedItem normalizedItem, String familyCode, String companyCode, String uomCode) {
        String itemFamilyCode = normalizedItem.getFamilyCode();
        String itemUomCode = normalizedItem.getUnitOfMeasureCode();
        String itemCompanyCode = normalizedItem.getCompanyCode();

        return match(itemFamilyCode, itemCompanyCode, itemUomCode, familyCode, companyCode, uomCode);
    }


    /**
     * Parameters come in item-then-coupon order. A null or empty coupon unit-of-measure code,
     * which is what map() returns when no mapper supports the context, rejects every item.
     */
    protected boolean match(String itemFamilyCode, String itemCompanyCode, String itemUomCode, String familyCode, String companyCode, String uomCode) {
        if (StringUtils.isEmpty(uomCode)) {
            return false;
        }

        // When the unit of measure is ALL, the four-argument overload ignores units entirely;
        // otherwise the six-argument overload also compares them.
        if (EligibilityUnitOfMeasureCodeEnum.ALL.is(uomCode)) {
            return isItemMatching(familyCode, companyCode, itemFamilyCode, itemCompanyCode);
        } else {
            return isItemMatching(familyCode, companyCode, uomCode, itemFamilyCode, itemUomCode, itemCompanyCode);
        }
    }

    /**
     * The family code picks which fields must agree: "000" compares unit and company but not
     * family, "992" compares only unit, and any other value compares family, unit and company.
     * Each comparison also accepts "_ALL" on the coupon side.
     */
    protected boolean isItemMatching(String familyCode, String companyCode, String uomCode, String itemFamilyCode, String itemUomCode, String itemCompanyCode) {
        switch (familyCode) {
            case "000":
                return isCompanyCodeMatching(uomCode, itemUomCode)
                        && isCompanyCodeMatching(companyCode, itemCompanyCode);
            // Example: family "992" with unit "EA" matches any item whose unit is "EA", whatever
            // its family or company.
            case "992":
                return isCompanyCodeMatching(uomCode, itemUomCode);
            default:
                return isCompanyCodeMatching(familyCode, itemFamilyCode)
                        && isCompanyCodeMatching(uomCode, itemUomCode)
                        && isCompanyCodeMatching(companyCode, itemCompanyCode);
        }
    }

    /**
     * Unit-free variant used for the ALL unit of measure: "000" checks only the company, "992"
     * accepts every item, and other codes check family and company.
     */
    protected boolean isItemMatching(String familyCode, String companyCode, String itemFamilyCode, String itemCompanyCode) {
        switch (familyCode) {
            case "000":
                return isCompanyCodeMatching(companyCode, itemCompanyCode);
            case "992":
                return true;
            default:
                return isCompanyCodeMatching(familyCode, itemFamilyCode)
                        && isCompanyCodeMatching(companyCode, itemCompanyCode);
        }
    }

    // "_ALL" on the eligibility side matches any item code
    protected boolean isCompanyCodeMatching(String eligibilityCompanyCode, String itemCompanyCode) {
        return StringUtils.equals(eligibilityCompanyCode, itemCompanyCode)
                || "_ALL".equals(eligibilityCompanyCode);
    }

    /**
     * Returns the mapping of the first supporting mapper, even if that mapping is null, and does
     * not fall through to later mappers.
     */
    protected String map(Context context, String externalUomCode) {
        for (UomCodeMapper uomMapper : uomCodeMappers) {
            if (uomMapper.supports(context)) {
                return uomMapper.map(externalUomCode);
            }
        }

        // A null result here makes match() reject every item, so a context with no supporting
        // mapper finds no coupon items.
        return null;
    }

    /**
     * Does nothing for conditions whose rule is not a manufacturer coupon tender, or when no
     * coupon is stored for the promotion. Otherwise the coupon's committed values are added to the
     * transaction summary found by its barcode.
     */
    @Override
    public void appendManufacturerCouponSummaryInfo(Context context, PromotionConditionWrapper conditionWrapper) {

        if (conditionWrapper == null) {
            return;
        }

        PromotionConditionSO condition = conditionWrapper.getPromotionCondition();
        if (!isManufacturerCouponRelatedCondition(condition)) {
            return;
        }

        ManufacturerCouponSO manufacturerCoupon = getManufacturerCouponFromContext(context, condition);

        if ( manufacturerCoupon != null) {
            RetailTransactionManufacturerCouponSummary manufacturerCouponSummary = TransactionUtils.getManufacturerCouponSummaryFromTransaction(context.getTransaction(), manufacturerCoupon.getBarcode());
            updateManufacturerCouponSummary(manufacturerCoupon, manufacturerCouponSummary);
        }
    }

    /**
     * Accumulates rather than overwrites. Each call adds one to the applied count and adds the
     * coupon's interval count and discount total. For example, an applied count of 2 and an
     * interval count of 3, with a coupon interval count of 2, become 3 and 5. The offer and
     * company codes keep the summary's existing values and are filled from the coupon only while
     * they are null.
     */
    protected void updateManufacturerCouponSummary(ManufacturerCouponSO manufacturerCoupon, RetailTransactionManufacturerCouponSummary manufacturerCouponSummary) {
        if (manufacturerCouponSummary != null) {
            BigDecimal currentAppliedCount = manufacturerCouponSummary.getAppliedCount();
            BigDecimal currentAppliedIntervalCount = manufacturerCouponSummary.getAppliedIntervalCount();
            BigDecimal currentTotalCount = manufacturerCouponSummary.getTotalAmount();
            String currentOfferCode = manufacturerCouponSummary.getManufacturerOfferCode();
            String currentCompanyCode = manufacturerCouponSummary.getManufacturerCompanyCode();

            // Null counters on a new summary start from zero, so the first call sets the applied
            // count to 1.
            BigDecimal appliedCount = NumberUtils.add(currentAppliedCount != null ? currentAppliedCount : NumberUtils.ZERO, NumberUtils.ONE);
            BigDecimal appliedIntervalCount = NumberUtils.add(currentAppliedIntervalCount != null ? currentAppliedIntervalCount : NumberUtils.ZERO, manufacturerCoupon.getAppliedIntervalCount());

            BigDecimal totalAmount = NumberUtils.add(currentTotalCount != null ? currentTotalCount : NumberUtils.ZERO, manufacturerCoupon.getTotalDiscountAmount());
            String offerCode = currentOfferCode != null ? currentOfferCode : manufacturerCoupon.getOfferCode();
            // The fallback company code is taken from the coupon's primary qualifying purchase.
            String companyCode = currentCompanyCode != null ? currentCompanyCode : manufacturerCoupon.getPrimaryQualifyingPurchase().getCompanyCode();

            mapRetailTransactionManufacturerCouponSummary(manufacturerCouponSummary, appliedCount, appliedIntervalCount, totalAmount, offerCode, companyCode, manufacturerCoupon.getItemsUsedInCalculation());
        }
    }

    /**
     * Writes the computed values onto the summary, then adds one validation record per used line
     * item. Each record is keyed by the summary's business unit group, coupon scan code and
     * transaction ID, plus the line item's sequence number.
     */
    protected void mapRetailTransactionManufacturerCouponSummary(RetailTransactionManufacturerCouponSummary manufacturerCouponSummary, BigDecimal appliedCount, BigDecimal appliedIntervalCount, BigDecimal totalAmount, String offerCode, String companyCode, List<RetailTransactionLineItem.Key> itemsUsedInCalculation) {
        manufacturerCouponSummary.setTotalAmount(totalAmount);
        manufacturerCouponSummary.setAppliedCount(appliedCount);
        manufacturerCouponSummary.setAppliedIntervalCount(appliedIntervalCount);
        manufacturerCouponSummary.setManufacturerCompanyCode(companyCode);
        manufacturerCouponSummary.setManufacturerOfferCode(offerCode);
        RetailTransactionManufacturerCouponSummary.Key macpSummaryKey = manufacturerCouponSummary.getKey();

        // add sale line items to RetailTransactionManufacturerCouponSummary
        if(manufacturerCouponSummary.getSaleLineItemValidationList() == null) {
            // The list is created on first use so that later calls can append to it instead of
            // replacing it.
            manufacturerCouponSummary.setSaleLineItemValidationList(new ArrayList<>());
        }

        List<RetailTransactionManufacturerCouponValidation> validationList = manufacturerCouponSummary.getSaleLineItemValidationList();

            for (RetailTransactionLineItem.Key item : itemsUsedInCalculation) {
                // A new validation is created through the transaction factory for every item, even
                // if the list already holds an equal one.
                RetailTransactionManufacturerCouponValidation macpValidation = transactionFactory.createRetailTransactionManufacturerCouponValidation();
                macpValidation.getKey().setBusinessUnitGroupID(macpSummaryKey.getBusinessUnitGroupID());
                macpValidation.getKey().setManufacturerCouponScanCode(macpSummaryKey.getManufacturerCouponScanCode());
                macpValidation.getKey().setSaleLineItemSequenceNumber(item.getRetailTransactionLineItemSequenceNumber());
                macpValidation.getKey().setTransactionID(macpSummaryKey.getTransactionID());
                // Entries the list already contains, according to equals, are skipped, so repeated
                // summary updates do not duplicate them.
                if(!validationList.contains(macpValidation)){
                    validationList.add(macpValidation);
                }
            }

            manufacturerCouponSummary.setSaleLineItemValidationList(validationList);

    }

    /**
     * Stores this condition's outcome on the context's coupon, replacing any earlier values. These
     * are what appendManufacturerCouponSummaryInfo later adds into the summary.
     */
    @Override
    public void commitMonufacturerCouponPartialResult(Context context, PositionPartialResult partialResult, BigDecimal totalRebateAmount, List<RetailTransactionLineItem.Key> itemsUsedInCalculation) {
        PromotionConditionSO condition = partialResult.getConditionWrapper().getPromotionCondition();
        if (!isManufacturerCouponRelatedCondition(condition)) {
            return;
        }

        ManufacturerCouponSO manufacturerCoupon = getManufacturerCouponFromContext(context, condition);

        if ( manufacturerCoupon != null) {
            manufacturerCoupon.setTotalDiscountAmount(totalRebateAmount);
            manufacturerCoupon.setItemsUsedInCalculation(itemsUsedInCalculation);
            // The real interval count of the partial result is converted to BigDecimal so it can
            // be summed in updateManufacturerCouponSummary.
            manufacturerCoupon.setAppliedIntervalCount(NumberUtils.toBigDecimal(partialResult.getRealIntervalCount()));
        }
    }

    /**
     * Undoes a commit by zeroing the amount and interval count and clearing the used items. A
     * later summary update would then add zero amounts, but would still add one to the applied
     * count.
     */
    @Override
    public void revokeMonufacturerCouponPartialResult(Context context, PartialResult<?> partialResult) {
        PromotionConditionSO condition = partialResult.getConditionWrapper().getPromotionCondition();
        if (!isManufacturerCouponRelatedCondition(condition)) {
            return;
        }

        ManufacturerCouponSO manufacturerCoupon = getManufacturerCouponFromContext(context, condition);

        if ( manufacturerCoupon != null) {
            manufacturerCoupon.setTotalDiscountAmount(NumberUtils.ZERO);
            manufacturerCoupon.setItemsUsedInCalculation(null);
            manufacturerCoupon.setAppliedIntervalCount(NumberUtils.ZERO);
        }
    }

    /**
     * Looks the coupon up in the context map keyed by ad hoc promotion ID, using the condition's
     * promotion ID. Callers treat a null result as "no coupon for this condition".
     */
    protected ManufacturerCouponSO getManufacturerCouponFromContext(Context context, PromotionConditionSO condition) {
        Long promotionID = condition.getPromotionID();
        return (ManufacturerCouponSO) context.getPromotionConditionContext().getManufacturerCouponByAdhocPromotionID().get(promotionID);
    }

    /**
     * Only rules with the MANUFACTURER_COUPON_TENDER discount method count; every public
     * coupon-update method returns early for anything else.
     */
    protected boolean isManufacturerCouponRelatedCondition(PromotionConditionSO condition) {
        String discountMethodCode = condition.getRule().getDiscountMethodCode();
        return DiscountMethodCodeEnum.MANUFACTURER_COUPON_TENDER.is(discountMethodCode);
    }


}
