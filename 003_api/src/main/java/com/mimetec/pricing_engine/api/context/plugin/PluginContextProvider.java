package com.mimetec.pricing_engine.api.context.plugin;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;

import org.springframework.plugin.metadata.MetadataProvider;

/**
 * The interface for implementing Metadata as a Provider
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface PluginContextProvider extends MetadataProvider {

	/**
	 * @return Used to access the metadata methods on the registry's injectable interface versions of the plugin. <bold>Implement methods to return setters' values</bold>
	 */
	public PluginContext getPluginContext();
	
}
