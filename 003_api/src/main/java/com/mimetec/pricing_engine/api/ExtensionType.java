package com.mimetec.pricing_engine.api;

/**
 * Describes type of service exporting. Value of this enumeration allows target application to
 * decide how it should utilize exported services
 */
public enum ExtensionType {
    /**
     * Each service of type {@code Plugin} should implement {@link PCEPlugin} */
    Plugin,
    /**
     * Exported service overrides existing functionality
     */
    Overriding,
    /**
     * Exported service implement existing, abstract functionality
     */
    Implement,
}
