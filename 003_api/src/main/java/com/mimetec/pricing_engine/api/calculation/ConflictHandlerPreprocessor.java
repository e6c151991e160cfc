package com.mimetec.pricing_engine.api.calculation;

import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.context.Context;

import org.springframework.plugin.core.Plugin;

/**
 * The {@link ConflictHandlerPreprocessor} extensions operate during the specific time in between the
 * collection of PartialResult entities and the collision handling process. As such, they allow
 * implementors to either sort the results or alter them before the collision handling process kicks in.
 */
@ExtensionPoint(ExtensionType.Plugin)
public interface ConflictHandlerPreprocessor extends Plugin<Context> {

	/**
	 * Preprocessing step before collision handling with the aim to modify the set of collected partial results.
	 * @param context the calculation context
	 */
	void preprocessConflictingPartialResults(Context context);

}
