package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;

@Api
@ExtensionPoint(ExtensionType.Implement)
public interface CustomResultValues extends Cloneable
{
    /**
     * Clones the instance.
     *
     * @param <C> the type
     * @return a clone of this instance
     */
    <C extends CustomResultValues> C cloneResult();
}
