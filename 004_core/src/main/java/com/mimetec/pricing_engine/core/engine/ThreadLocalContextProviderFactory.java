/*
 * Hands out a single ThreadLocalContextProvider that is injected through the setter rather than
 * created here, so every caller receives the same instance.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.common.context.ContextProvider;
import com.mimetec.pricing_engine.common.context.ContextProviderFactory;

/**
 * Factory which provides a {@link ThreadLocalContextProvider}.
 */
public class ThreadLocalContextProviderFactory implements ContextProviderFactory {

    private ThreadLocalContextProvider contextProvider;

    @Override
    public ContextProvider createContextProvider() {
        // Returns null until setContextProvider has been called, so the setter must run before the
        // first request for a provider.
        return contextProvider;
    }

    public ThreadLocalContextProvider getContextProvider() {
        return contextProvider;
    }

    public void setContextProvider(ThreadLocalContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }
}
