package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;

/**
 * Extension interface for additional summary values for the PartialResult. This can be used
 * in existing summary calculators to store custom values of a promotion which are needed
 * to calculate the final price. Can be retrieved using {@link PartialResult#getCustomResultValue(Class)}.
 *
 */
@Api
@ExtensionPoint(ExtensionType.Implement)
public interface CustomPartialResultValues extends Cloneable
{
    /**
     * Clones the instance.
     *
     * @param <C> the type
     * @return a clone of this instance
     */
    <C extends CustomPartialResultValues> C cloneResult();
}
