package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;

@SuppressWarnings("javadoc")
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface RebateValidator<S extends SummaryResult> extends PCEPlugin<PartialResult<S>> {

	/**
	 * allows customer-side decision about whether a line item is to be rebated or not
	 */
	boolean isRebateAllowed(Context context, PartialResult<S> partialResult, LineItemSummaryResult lineItem);
}
