/*
 * Collects plugin contexts in a map keyed by the metadata each context reports, so a context is
 * found by its own metadata.
 */
package com.mimetec.pricing_engine.common.impl.context.plugin;

import com.mimetec.pricing_engine.api.context.plugin.PluginContext;
import com.mimetec.pricing_engine.api.context.plugin.PluginRegistryContext;

import java.util.HashMap;
import java.util.Map;

import org.springframework.plugin.metadata.PluginMetadata;

public class PluginRegistryContextImpl implements PluginRegistryContext {

	private Map<PluginMetadata, PluginContext> registerPlugins;
	
	public PluginRegistryContextImpl() {
		registerPlugins = new HashMap<>();
	}
	
	public Map<PluginMetadata, PluginContext> getRegisterPlugins() {
		return registerPlugins;
	}

	/**
	 * A second context whose metadata equals an already registered key replaces the earlier entry;
	 * null contexts are rejected before the map is touched.
	 */
	public void addPluginContext(PluginContext pluginContext) {
		if (pluginContext == null) {
			throw new IllegalArgumentException("PluginContext can't be null");
		}
		
		PluginMetadata pluginMetadata = pluginContext.getPluginMetadata();
		registerPlugins.put(pluginMetadata, pluginContext);
	}

}
