/*
 * Holds a single map from collision values to lists of partial results, which can be read or
 * replaced whole.
 */
package com.mimetec.pricing_engine.api.result;

import java.util.List;
import java.util.Map;

public interface CollisionHandlingResult {

	Map<PartialResultCollisionValues, List<PartialResult<?>>> getPartialResultConflictMap();

	void setPartialResultConflictMap(Map<PartialResultCollisionValues, List<PartialResult<?>>> partialResultConflictMap);
}
