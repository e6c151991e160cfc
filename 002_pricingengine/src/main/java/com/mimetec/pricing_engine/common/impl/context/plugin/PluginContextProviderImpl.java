/*
 * Wraps a single plugin context supplied at construction and hands it back unchanged; getMetadata
 * forwards to that context's metadata, so it reflects whatever the context holds when called.
 */
package com.mimetec.pricing_engine.common.impl.context.plugin;

import com.mimetec.pricing_engine.api.context.plugin.PluginContext;
import com.mimetec.pricing_engine.api.context.plugin.PluginContextProvider;

import org.springframework.plugin.metadata.PluginMetadata;

public class PluginContextProviderImpl implements PluginContextProvider {

	private final PluginContext pluginContext;
	
	public PluginContextProviderImpl(PluginContext pluginContext) {
		this.pluginContext = pluginContext;
	}

	@Override
	public PluginContext getPluginContext() {
		return pluginContext;
	}
	
	public PluginMetadata getMetadata() {
		return pluginContext.getPluginMetadata();
	}

}
