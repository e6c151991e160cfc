package com.mimetec.pricing_engine.api.dto;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifier;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;

/**
 * A wrapper designed to work in conjunction with {@link TransactionAnalyzerContext#addSaleReturnBucketFor(BucketKey, Bucket, ItemInformation)}
 * and {@link TransactionAnalyzerContext#getBucketMapFor(BucketKey)}.
 */
@Api
public interface BucketKey {
	
	/**
	 * Get the {@link BucketClassifier} classifier
	 * 
	 * @return the bucket classifier
	 */
	public BucketClassifier getBucketClassifier();
	
	/**
	 * Get the {@link BucketItemTypeCode} classifier
	 * 
	 * @return the bucket item type code
	 */
	public BucketItemTypeCode getBucketItemTypeCode();

}
