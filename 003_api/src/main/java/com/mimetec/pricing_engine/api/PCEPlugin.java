package com.mimetec.pricing_engine.api;

import org.springframework.plugin.core.Plugin;

/**
 * This is common (marker) interface for all plugins used in Pricing Engine which are loaded by SpringPlugin
 */
public interface PCEPlugin<T> extends Plugin<T> {
}
