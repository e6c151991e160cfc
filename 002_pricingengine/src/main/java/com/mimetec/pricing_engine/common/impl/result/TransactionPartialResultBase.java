package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the partial results of transaction related (subtotal) conditions. Unlike the
 * {@link PositionPartialResultBase} it works on the line item summaries of the
 * {@link TransactionSummaryResult}, i.e. on all promotion relevant line items of the transaction.
 *
 * @see PositionPartialResultBase
 */
public class TransactionPartialResultBase extends AbstractPartialResultBase<TransactionSummaryResult> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionPartialResultBase.class);

    @Override
    public void init(Context context,
                     TransactionSummaryResult transactionSummaryResult,
                     PromotionConditionWrapper promotionConditionWrapper) {

        initBase(context, transactionSummaryResult, promotionConditionWrapper);
        // the actual trigger values are reduced by the triggers used by the conditions applied so far
        LineItemSummaryResultUtils.recalculateLineItemSummariesForTransactionDiscounts(getLineItemSummaryResultBucket());
    }

    /**
     * Manufacturer coupons are matching items of mix and match conditions, which are calculated on
     * position level only (see {@link PositionPartialResultBase}); a transaction related condition has no
     * items matching a manufacturer coupon.
     */
    @Override
    public Bucket<NormalizedItem> getNormalizedItemBucketForManufacturerCoupon(Context context, MatchingItemSO matchingItem, boolean forRebateCalculation,
            ChooseItemMethod itemChooseMethod) {
        LOGGER.debug("[getNormalizedItemBucketForManufacturerCoupon] Manufacturer coupons are not matched on transaction level");
        return getObjectFactory().createNormalizedItemBucket(0);
    }

    /**
     * @return the sum of the bonus points awarded so far in the transaction
     */
    @Override
    public BigDecimal getAwardedPointsSum() {
        return summaryResult.getAwardedPointsSum();
    }

    @Override
    public TransactionSummaryResult getSummaryResult() {
        return this.summaryResult;
    }
}
