/*
 * Plugin extension point whose implementations act on a Context passed to them.
 */
package com.mimetec.pricing_engine.api.context;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;

/**
 * Plugin interface for post processors for contexts.
 */
@ExtensionPoint(ExtensionType.Plugin)
@Api
public interface ContextPostProcessor extends PCEPlugin<Context> {

    /**
     * Returns nothing, so any result must come from changing the given context.
     */
    void process(Context context);
}
