package com.mimetec.pricing_engine.api.context.plugin;

import com.mimetec.pricing_engine.api.Api;

import java.util.Map;

import org.springframework.plugin.metadata.PluginMetadata;

/**
 * Defines and provides access to a plugin registry for the Java Pricing Engine.
 */
@Api
public interface PluginRegistryContext {
	
	/**
	  * Gets the map of registered plugins
	  * 
	  * @return The map of plugins, mapped by metadata key
	  */
	 public Map<PluginMetadata, PluginContext> getRegisterPlugins();
	 
	 /**
	  * Adds a plugin context, if it doesn't already existing in the list
	  * 
	  * @param pluginContext The plugin context to add
	  */
	 public void addPluginContext(PluginContext pluginContext);
	
}
