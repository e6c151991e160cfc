package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;

import java.math.BigDecimal;

public abstract class AbstractPartialResultBase <S extends SummaryResult>
implements PartialResultBase<S> {

    private Bucket<LineItemSummaryResult> filteredLineItemSummaryResultBucket;
    private PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider
            .getPricingEngineObjectFactory();
    private BigDecimal customerGroupFactor = NumberUtils.ZERO;

    @Override
    public Bucket<LineItemSummaryResult> getLineItemSummaryResultBucket() {
        return filteredLineItemSummaryResultBucket;
    }

    public void setLineItemSummaryResultBucket(
            Bucket<LineItemSummaryResult> lineItemSummaryResultBucket) {
        this.filteredLineItemSummaryResultBucket = lineItemSummaryResultBucket;
    }

    @Override
    public BigDecimal getCustomerGroupFactor() {
        return customerGroupFactor;
    }

    protected void setCustomerGroupFactor(BigDecimal customerGroupFactor) {
        this.customerGroupFactor = customerGroupFactor;
    }

    protected Bucket<NormalizedItem> createBucketFromEligibilityWorkingBucket(EligibilityWrapper<?> eligibilityWrapper, EligibilityActivationType eligibilityActivationType) {
        Bucket<NormalizedItem> workingBucket = objectFactory.createNormalizedItemBucket(0);
        if (EligibilityActivationType.SALES.is(eligibilityActivationType) || EligibilityActivationType.SALES_MINUS_RETURNS.is(eligibilityActivationType)) {
            workingBucket.addAll(getWorkingBucketForActivationType(eligibilityWrapper, BucketItemTypeCodeEnum.SALES));
        }
        if (EligibilityActivationType.RETURNS.is(eligibilityActivationType) || EligibilityActivationType.SALES_MINUS_RETURNS.is(eligibilityActivationType)) {
            workingBucket.addAll(getWorkingBucketForActivationType(eligibilityWrapper, BucketItemTypeCodeEnum.RETURNS));
        }
        return workingBucket;
    }

    protected Bucket<NormalizedItem> getWorkingBucketForActivationType(EligibilityWrapper<?> eligibilityWrapper, BucketItemTypeCode bucketItemTypeCode) {
        Bucket<NormalizedItem> eligibilityWorkingBucket = eligibilityWrapper.getItemBucketFor(new BucketKeyImpl(BucketClassifierEnum.WORKING, bucketItemTypeCode));
        if (eligibilityWorkingBucket == null) {
            return objectFactory.createNormalizedItemBucket(0);
        }
        return eligibilityWorkingBucket;
    }

    public PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

}
