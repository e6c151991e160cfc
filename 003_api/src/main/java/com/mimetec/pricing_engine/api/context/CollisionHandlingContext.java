/*
 * Declares the shared, mutable state for handling collisions between partial pricing results. It
 * holds the valid partial results, a collision result, the best variant found so far with its
 * value, and a lookup start time. Each is exposed as a getter and setter pair.
 */
package com.mimetec.pricing_engine.api.context;

import com.mimetec.pricing_engine.api.result.CollisionHandlingResult;
import com.mimetec.pricing_engine.api.result.PartialResult;

import java.math.BigDecimal;
import java.util.List;

public interface CollisionHandlingContext {

	List<PartialResult<?>> getValidPartialResults();
	void setValidPartialResults(List<PartialResult<?>> validPartialResults);

	CollisionHandlingResult getCollisionHandlingResult();
	void setCollisionHandlingResult(CollisionHandlingResult collisionHandlingResult);

	List<PartialResult<?>> getBestPartialResultVariant();
	void setBestPartialResultVariant(List<PartialResult<?>> bestPartialResultVariant);

	BigDecimal getBestVariantValue();
	void setBestVariantValue(BigDecimal bestVariantValue);

	/**
	 * The start time is a plain long, and this interface fixes no unit or clock for it.
	 */
	long getBestPriceLookupStartTime();
	void setBestPriceLookupStartTime(long bestPriceLookupStartTime);

}
