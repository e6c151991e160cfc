package com.mimetec.pricing_engine.api.context.plugin;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;

import org.springframework.plugin.metadata.PluginMetadata;

/**
 * This is a representation of the {@link PluginRegistryContext} used by {@link PCEPlugin}'s. 
 */
@Api
@ExtensionPoint(ExtensionType.Implement)
public interface PluginContext {

	/**
	 * Gets the metadata set
	 * 
	 * @return the metadata configured
	 */
	public PluginMetadata getPluginMetadata();
}
