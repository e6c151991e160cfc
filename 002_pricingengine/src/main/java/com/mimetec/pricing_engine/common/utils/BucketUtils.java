package com.mimetec.pricing_engine.common.utils;

import static com.mimetec.pricing_engine.common.utils.GkMath.scaleBigDecimal;
import static com.mimetec.pricing_engine.common.utils.NumberUtils.ONE;
import static com.mimetec.pricing_engine.common.utils.NumberUtils.ZERO;
import static com.mimetec.pricing_engine.common.utils.NumberUtils.divide;
import static com.mimetec.pricing_engine.common.utils.NumberUtils.isLowerZero;
import static com.mimetec.pricing_engine.common.utils.NumberUtils.isZero;
import static com.mimetec.pricing_engine.common.utils.NumberUtils.multiply;
import static com.mimetec.pricing_engine.common.utils.NumberUtils.toBigDecimal;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.common.impl.bucket.NormalizedItemBucket;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailPriceModifierDefault;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class BucketUtils {

    /**
     * Taken once when the class loads. Every call after that uses this same factory.
     */
    private static PricingEngineObjectFactory pricingEngineObjectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();

    private BucketUtils() {
    }

    public static Bucket<NormalizedItem> normalizeLineItem(int minimumQuantityForSingleNormalizedItemCreation, RetailTransactionLineItem retailTransactionLineItem) {
        // Without a line item or its sale return part there is nothing to split, so an empty
        // bucket is returned rather than null.
        if (retailTransactionLineItem == null || retailTransactionLineItem.getSaleReturnLineItem() == null) {
            return new NormalizedItemBucket();
        }
        return createNormalizeLineItems(retailTransactionLineItem, minimumQuantityForSingleNormalizedItemCreation);
    }

    private static Bucket<NormalizedItem> createNormalizeLineItems(RetailTransactionLineItem retailTransactionLineItem, int minimumQuantityForSingleNormalizedItemCreation) {
        SaleReturnLineItem saleReturnLineItem = retailTransactionLineItem.getSaleReturnLineItem();
        List<NormalizedItem> normalizedItems = new ArrayList<NormalizedItem>();
        // A missing quantity counts as 1 and missing units as one. Units 0.5 with quantity 3 give
        // a total of 1.5.
        int quantity = saleReturnLineItem.getQuantity() != null ? saleReturnLineItem.getQuantity().intValue() : 1;
        BigDecimal units = saleReturnLineItem.getUnits() != null ? saleReturnLineItem.getUnits() : NumberUtils.ONE;
        BigDecimal totalQuantity = NumberUtils.multiply(units, toBigDecimal(Integer.valueOf(quantity)));
        // The sign is flipped only when the quantity is negative and the line is also flagged as a
        // return. A negative quantity on an unflagged line stays negative.
        boolean isReturnQuantity = NumberUtils.isLowerZero(totalQuantity) && saleReturnLineItem.isReturnLineItem();
        BigDecimal absoluteQuantity = isReturnQuantity ? totalQuantity.negate() : totalQuantity;
        BigDecimal actualUnitPrice = LineItemUtils.getActualUnitPrice(saleReturnLineItem);

        // Above the threshold the whole line becomes one item holding the signed total quantity
        // and the original units. On a return line the total is negative, so with a non-negative
        // threshold it always takes the splitting branch.
        if (totalQuantity.doubleValue() > minimumQuantityForSingleNormalizedItemCreation) {
            NormalizedItem normalizedItem = createNormalizedItem(retailTransactionLineItem, totalQuantity, units, 0, actualUnitPrice);
            normalizedItems.add(normalizedItem);
        } else {
            BigDecimal actualQuantity = absoluteQuantity;
            int sequenceNumber = 0;
            // Splits into whole units, with a fractional remainder as the last piece: 2.5 becomes
            // 1, 1 and 0.5, numbered 0, 1 and 2. A zero or negative absolute quantity produces no
            // items.
            while (NumberUtils.isGreaterZero(actualQuantity)) {
                BigDecimal normalizedQuantity = calculateNormalizedQuantity(actualQuantity);
                actualQuantity = actualQuantity.subtract(normalizedQuantity);
                NormalizedItem normalizedItem = createNormalizedItem(retailTransactionLineItem, normalizedQuantity, normalizedQuantity, sequenceNumber, actualUnitPrice);
                normalizedItems.add(normalizedItem);
                sequenceNumber++;
            }
        }
        // Must run after all items exist, because each modifier is spread across the complete list
        // in order.
        normalizeExternalModifiers(normalizedItems, saleReturnLineItem, absoluteQuantity);
        BigDecimal unitPrice = NumberUtils.checkBigDecimal(LineItemUtils.getActualUnitPrice(saleReturnLineItem));
        // The bucket total is the unit price times the absolute quantity, so it is never negative
        // on a flagged return, unlike the items' extended amounts.
        return new NormalizedItemBucket(normalizedItems, absoluteQuantity, unitPrice.multiply(absoluteQuantity));
    }

    /**
     * This method normalizes the external modifiers assigned to a sale return line item and apply it to the normalized items.
     *
     * @param normalizedItems    the normalized items that should be used to create the price modifiers and assigned to them accordingly
     * @param saleReturnLineItem the sale return line item which offers the modifiers to create the normalized modifiers
     */
    protected static void normalizeExternalModifiers(List<NormalizedItem> normalizedItems, SaleReturnLineItem saleReturnLineItem, BigDecimal totalQuantity) {
        if (CollectionUtils.isEmpty(saleReturnLineItem.getRetailPriceModifierList())) {
            return;
        }
        // Only modifiers created externally are split. All others are left off the normalized
        // items.
        for (RetailPriceModifier retailPriceModifier : saleReturnLineItem.getRetailPriceModifierList()) {
            if (LineItemUtils.isModifierCreatedExternally(retailPriceModifier)) {
                // Restarts at zero for every modifier, because each modifier is spread over the
                // same normalized items on its own.
                BigDecimal distributedQuantity = ZERO;
                for (NormalizedItem normalizedItem : normalizedItems) {
                    RetailPriceModifier tmpExtModifier = createExternalPriceModifier(normalizedItem, retailPriceModifier, saleReturnLineItem.isReturnLineItem(), distributedQuantity, totalQuantity);
                    distributedQuantity = NumberUtils.add(distributedQuantity, tmpExtModifier.getAppliedQuantity());
                    normalizedItem.getRetailPriceModifierList().add(tmpExtModifier);
                }
            }
        }
    }

    /**
     * This method creates a new external price modifiers for the normalized item. The amounts defined in the
     * external retail price modifier are split in the normalized modifier. So the normalized modifier has
     * the right amount of the sale return line item.
     *
     * @param normalizedItem           the added normalized item.
     * @param retailPriceModifier      original external retail price modifier.
     * @param isReturnLineItem         true, if the line item is a return item.
     * @param distributedQuantity      quantity already distributed to previous normalized items.
     * @param itemTotalQuantity        total quantity of the sale return line item.
     * @return new extended retail price modifier for the normalized item.
     */
    protected static RetailPriceModifier createExternalPriceModifier(NormalizedItem normalizedItem, RetailPriceModifier retailPriceModifier, boolean isReturnLineItem,
                                                                     BigDecimal distributedQuantity, BigDecimal itemTotalQuantity) {
        // Shares are rounded to the scale of the item's unit price, so a price of 1.99 gives two
        // decimal places.
        int scale = normalizedItem.getActualUnitPrice().scale();

        RetailPriceModifier.Key modifierKey = retailPriceModifier.getKey();
        RetailPriceModifier tmpExtModifier = new RetailPriceModifierDefault(
                modifierKey.getBusinessUnitGroupID(),
                modifierKey.getTransactionID(),
                modifierKey.getRetailTransactionLineItemSequenceNumber(),
                modifierKey.getRetailPriceModifierSequenceNumber());

        BigDecimal totalAppliedQuantity = calculateRpmTotalAppliedQuantity(retailPriceModifier, isReturnLineItem, itemTotalQuantity);
        BigDecimal appliedQuantity = calculateNormalizedRpmAppliedQuantity(normalizedItem, distributedQuantity, totalAppliedQuantity);
        BigDecimal amount = calculateNormalisedModifierValues(retailPriceModifier.getAmount(), appliedQuantity, totalAppliedQuantity, distributedQuantity, scale);
        BigDecimal extraAmount = calculateNormalisedModifierValues(retailPriceModifier.getExtraAmount(), appliedQuantity, totalAppliedQuantity, distributedQuantity, scale);
        BigDecimal extendedAmountBeforeModification = calculateNormalisedModifierValues(retailPriceModifier.getExtendedAmountBeforeModification(), appliedQuantity, totalAppliedQuantity,
                distributedQuantity, scale);
        BigDecimal extendedAmountAfterModification = calculateNormalisedModifierValues(retailPriceModifier.getExtendedAmountAfterModification(), appliedQuantity, totalAppliedQuantity,
                distributedQuantity, scale);

        tmpExtModifier.setExternalSystemOriginatorFlag(retailPriceModifier.getExternalSystemOriginatorFlag());
        tmpExtModifier.setAmount(amount);
        tmpExtModifier.setExtraAmount(extraAmount);
        tmpExtModifier.setExtendedAmountBeforeModification(extendedAmountBeforeModification);
        tmpExtModifier.setExtendedAmountAfterModification(extendedAmountAfterModification);
        tmpExtModifier.setPromotionID(retailPriceModifier.getPromotionID());
        tmpExtModifier.setPriceDerivationRuleEligibilityID(retailPriceModifier.getPriceDerivationRuleEligibilityID());
        tmpExtModifier.setPriceDerivationRuleID(retailPriceModifier.getPriceDerivationRuleID());
        tmpExtModifier.setProrateFrom(retailPriceModifier.getProrateFrom());
        tmpExtModifier.setPromotionSequence(retailPriceModifier.getPromotionSequence());
        tmpExtModifier.setAdjustmentMethodCode(retailPriceModifier.getAdjustmentMethodCode());
        tmpExtModifier.setCalculationMethodCode(retailPriceModifier.getCalculationMethodCode());
        tmpExtModifier.setAppliedQuantity(appliedQuantity);

        return tmpExtModifier;
    }

    /**
     * Calculates the applied quantity for the retail price modifier.
     *
     * @param normalizedItem       normalized item for which the retail price modifier need to be created.
     * @param distributedQuantity  previously distributed quantity.
     * @param totalAppliedQuantity total quantity from the sale return line item for which the retail price modifier was defined.
     * @return total applied quantity of the retail price modifier that needs to be assigned to the normalized item.
     */
    protected static BigDecimal calculateNormalizedRpmAppliedQuantity(NormalizedItem normalizedItem, BigDecimal distributedQuantity, BigDecimal totalAppliedQuantity) {
        BigDecimal actualQuantity = normalizedItem.getActualQuantity();
        BigDecimal remainingAppliedQuantity = NumberUtils.subtract(totalAppliedQuantity, distributedQuantity);
        BigDecimal appliedQuantity;
        // The share is the smaller of the item's quantity and what is left of the modifier. With a
        // modifier applied to 2 units on a line of 3, the items get 1, 1 and 0.
        if (remainingAppliedQuantity.compareTo(actualQuantity) >= 0) {
            appliedQuantity = actualQuantity;
        } else {
            appliedQuantity = remainingAppliedQuantity;
        }

        return appliedQuantity;
    }

    protected static BigDecimal calculateRpmTotalAppliedQuantity(RetailPriceModifier retailPriceModifier, boolean isReturnLineItem, BigDecimal itemTotalQuantity) {
        BigDecimal totalAppliedQuantity;

        // A missing or zero applied quantity means the modifier covers the whole line. A negative
        // quantity on a return line is made positive, so it matches the absolute item quantities.
        if (retailPriceModifier.getAppliedQuantity() != null && !isZero(retailPriceModifier.getAppliedQuantity())) {
            totalAppliedQuantity = retailPriceModifier.getAppliedQuantity();
            if (isReturnLineItem && isLowerZero(totalAppliedQuantity)) {
                totalAppliedQuantity = totalAppliedQuantity.negate();
            }
        } else {
            totalAppliedQuantity = itemTotalQuantity;
        }

        return totalAppliedQuantity;
    }

    /**
     * Calculates the normalized value of a modifier amount for a normalized item. If the value is not available,
     * zero is returned.
     *
     * @param value                         value to calculate the normalized value.
     * @param appliedQuantity               current applied quantity of the specific normalized price modifier.
     * @param modifierTotalAppliedQuantity  total applied quantity of the price modifier.
     * @param distributedQuantity           distributed total quantity.
     * @param roundingScale                 scale for the rounding.
     * @return normalized value, rounded to the given scale
     */
    protected static BigDecimal calculateNormalisedModifierValues(BigDecimal value, BigDecimal appliedQuantity, BigDecimal modifierTotalAppliedQuantity, BigDecimal distributedQuantity,
                                                                  int roundingScale) {
        return (value == null ? ZERO : computeExternalModifierAmountForNormalizedItem(value, appliedQuantity, roundingScale, modifierTotalAppliedQuantity,
                distributedQuantity));
    }

    /**
     * This method calculates a modifier amount of the normalized modifier. The normalized amount is exact to the cent. The last normalized amount takes the rest of the modifier amount.
     *
     * @param modifierAmount        amount of the modifier for the normalized amount.
     * @param appliedQuantity       applied quantity of the normalized items for the modifier.
     * @param scale                 scale for the rounding.
     * @param modifierTotalAppliedQuantity  total applied quantity of the price modifier.
     * @param distributedQuantity           distributed total quantity.
     * @return the calculated amount of the modifier.
     */
    protected static BigDecimal computeExternalModifierAmountForNormalizedItem(BigDecimal modifierAmount, BigDecimal appliedQuantity, int scale,
                                                                              BigDecimal modifierTotalAppliedQuantity, BigDecimal distributedQuantity) {
        // A zero or negative applied quantity means the modifier is used up, so this portion gets
        // nothing. The check also stops the remainder branch from giving a leftover to items
        // beyond the modifier's reach.
        if (!NumberUtils.isGreaterZero(appliedQuantity)) {
            return ZERO;
        }
        // The divisor is always positive here: a positive applied quantity means the total is
        // above the already distributed quantity, which is never negative.
        BigDecimal normalizedModifierAmount = divide(modifierAmount, modifierTotalAppliedQuantity);
        BigDecimal roundedRebateAmount = scaleBigDecimal(multiply(appliedQuantity, normalizedModifierAmount), scale);

        BigDecimal remainingAppliedQuantity = NumberUtils.subtract(modifierTotalAppliedQuantity, distributedQuantity);

        // More than one unit is still to be spread after this portion, so it keeps the plain
        // rounded share and leaves the rounding difference to the last portion.
        if (remainingAppliedQuantity.compareTo(ONE) > 0) {
            return roundedRebateAmount;
        }

        BigDecimal scaledNormalizedModifierAmount = scaleBigDecimal(normalizedModifierAmount, scale);
        BigDecimal usedAmount = multiply(scaledNormalizedModifierAmount, distributedQuantity);
        // This is the last portion (remaining applied quantity of one or less), so it takes
        // whatever is left of the amount after earlier portions, and the pieces add up exactly.
        // With 10.00 over 3 at scale 2 the pieces are 3.33, 3.33, then 10.00 - 3.33 * 2 = 3.34.
        // This matches the earlier shares only because each of them covered exactly one unit.
        return scaleBigDecimal(NumberUtils.subtract(modifierAmount, usedAmount), scale);
    }


    /**
     * Returns the quantity of the next normalized item: one unit, or the remaining actual quantity if it is lower than one.
     *
     * @param actualQuantity the remaining actual quantity which should be normalized in 1 unit steps.
     */
    protected static BigDecimal calculateNormalizedQuantity(BigDecimal actualQuantity) {
        // Below one unit the whole remainder is returned, which ends the loop in the caller.
        if (actualQuantity.compareTo(BigDecimal.ONE) < 0) {
            return actualQuantity;
        }
        return BigDecimal.ONE;
    }

    /**
     * Creates a NormalizedItem from RetailTransactionLineItem by copying the key and sale return line item related fields.
     *
     * @param retailTransactionLineItem the retail transaction line item which contains the quantity and the discounts which has to be normalized
     * @param normalizedItemActualQuantity the pro rated actual quantity for the normalized line item
     * @param units the units of the normalized line item
     * @param normalizedItemSequenceNumber the sequence number of the normalized item which is the loop index number (the first normalized item seq. number is zero)
     * @param actualUnitPrice were used to calculate the normalized item modifier pro ration
     */
    protected static NormalizedItem createNormalizedItem(RetailTransactionLineItem retailTransactionLineItem,
                                                         BigDecimal normalizedItemActualQuantity, BigDecimal units,
                                                         Integer normalizedItemSequenceNumber, BigDecimal actualUnitPrice) {

        SaleReturnLineItem saleReturnLineItem = retailTransactionLineItem.getSaleReturnLineItem();
        NormalizedItem normalizedItem = pricingEngineObjectFactory.createNormalizedItem(retailTransactionLineItem.getKey(),
                normalizedItemSequenceNumber, saleReturnLineItem);

        final BigDecimal unitPrice = NumberUtils.checkBigDecimal(actualUnitPrice);
        BigDecimal extendedAmount = multiply(unitPrice, normalizedItemActualQuantity);

        // Return lines carry a negative extended amount, even though their quantities are made
        // positive.
        if (saleReturnLineItem.isReturnLineItem()) {
            extendedAmount = extendedAmount.negate();
        }

        // Each normalized item counts as a single piece. Its size is carried by the actual
        // quantity and units.
        normalizedItem.setQuantity(1);
        normalizedItem.setUnits(units);
        normalizedItem.setActualQuantity(normalizedItemActualQuantity);
        normalizedItem.setActualUnitPrice(unitPrice);
        normalizedItem.setUnitOfMeasureCode(saleReturnLineItem.getUnitOfMeasureCode());
        normalizedItem.setExtendedAmount(extendedAmount);
        return normalizedItem;
    }

    /**
     * This method fill the selected map with a new bucket (from MapsKey) in case that not exists and then fill it
     * with the provided list of NormalizedItems. The map is change within method so the parameter bucketMap will be affected.
     *
     * @return the bucket where the items were added
     */
    public static <T> Bucket<NormalizedItem> fillBuckets(final Map<T, Bucket<NormalizedItem>> bucketMap, T mapKey, final Collection<NormalizedItem> itemsToAdd, final boolean isBucketReversed) {
        // The first use of a key creates a bucket sized to this batch. Later calls add to the
        // existing bucket, so items build up across calls.
        bucketMap.computeIfAbsent(mapKey, (k) -> pricingEngineObjectFactory.createNormalizedItemBucket(itemsToAdd.size())).addAll(itemsToAdd, isBucketReversed);
        return bucketMap.get(mapKey);
    }

    public static void fillEligibilityWrapperBuckets(EligibilityWrapper<?> eligibilityWrapper, Collection<NormalizedItem> itemsToAdd, BucketItemTypeCode bucketItemTypeCode) {
        // A null or empty collection leaves the wrapper untouched.
        if (CollectionUtils.isNotEmpty(itemsToAdd)) {
            eligibilityWrapper.addItemsToBucket(itemsToAdd, bucketItemTypeCode);
        }
    }

    public static Bucket<NormalizedItem> getLineItemsFromBucket(final Bucket<LineItemSummaryResult> summariesBucket) {
        final NormalizedItemBucket lineItems = new NormalizedItemBucket();
        for (LineItemSummaryResult summaryResult : summariesBucket) {
            // Every summary must hold a NormalizedItem, or the cast fails.
            lineItems.offer((NormalizedItem) summaryResult.getLineItem(), false);
        }
        // Sorted once after all items are offered, instead of on each insert.
        lineItems.sort();
        return lineItems;
    }
}
