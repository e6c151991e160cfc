package com.mimetec.pricing_engine.common.context;

/**
 * Provides access to a context provider dedicated for a given thread.
 */
public interface ContextProviderFactory {
    /**
     * Creates context provider that is implicitly assigned to a current thread.
     * @return context provider assigned to current thread
     */
    ContextProvider createContextProvider();
}
