/*
 * Defines two steps that settle promotion conditions against a context and summary result: one for
 * independent conditions, one for conflicting ones.
 */
package com.mimetec.pricing_engine.common.engine;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.SummaryResult;

public interface ConflictHandler
{
  void solveIndependentConditions(Context context, SummaryResult summaryResult);

  void solveConditionConflicts(Context context, SummaryResult summaryResult);
}
