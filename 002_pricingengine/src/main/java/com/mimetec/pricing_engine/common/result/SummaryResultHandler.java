/*
 * Contract, generic in the summary result type, for adding one partial result to a summary result
 * of that type.
 */
package com.mimetec.pricing_engine.common.result;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;

public interface SummaryResultHandler<S extends SummaryResult> {

	void appendPartialResult(final Context context, final PartialResult<?> partialResult, final S summaryResult);
}
