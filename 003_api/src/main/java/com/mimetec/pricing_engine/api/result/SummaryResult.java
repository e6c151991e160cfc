/*
 * Declares the summary result contract: set up from a Context, reset per sequence by a Long id,
 * expose applied-condition counts and per-sequence line-item summary buckets, give a customer
 * group factor, and write trace output to a supplied SLF4J logger.
 */
package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.context.Context;

import java.math.BigDecimal;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Interface representing a summary result.
 */
@Api
public interface SummaryResult {
	
	void init(Context context);

	void resetAfterSequence(Long sequenceId);

	Map<String, Integer> getConditionAppliedList();

	Map<Long, Bucket<LineItemSummaryResult>> getSequenceLineItemSummaries();

	BigDecimal getCustomerGroupFactor();
	
	Bucket<LineItemSummaryResult> getLineItemSummaryResultBucket();
	
	void logTrace(Logger logger);
}
