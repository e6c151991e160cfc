package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;

@SuppressWarnings("javadoc")

/**
 * Interface using to check if the partial result is valid or not
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface ResultValidator extends PCEPlugin<PartialResult<?>> {

	boolean isPartialResultValid(Context context, PartialResult<?> partialResult);

	String getInvalidationReason();
}
