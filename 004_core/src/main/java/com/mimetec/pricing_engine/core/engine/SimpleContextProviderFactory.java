/*
 * Supplies context providers by creating a new SimpleContextProvider on every call, so no provider
 * instance is reused.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.common.context.ContextProvider;
import com.mimetec.pricing_engine.common.context.ContextProviderFactory;

public class SimpleContextProviderFactory implements ContextProviderFactory {

    @Override
    public ContextProvider createContextProvider() {
        return new SimpleContextProvider();
    }

}
