package com.mimetec.pricing_engine.api.mapper;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;

/**
 * Map method for the item uom code. Will be used in the PCE to ensure the correct case of the uom code.
 *
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface UomCodeMapper extends PCEPlugin<Context>
{
    /**
     * Returns the uom code in the correct format (e.g. "ul" to "UL").
     *
     * @param uom the uom code as is in the hybris back-end
     * @return the uom code in the correct format (e.g. "ul" to "UL")
     */
    String map(String uom);
}
