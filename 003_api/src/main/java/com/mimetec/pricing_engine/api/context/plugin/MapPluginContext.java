package com.mimetec.pricing_engine.api.context.plugin;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;

import java.util.Map;

/**
 * This is a representation of the {@link PluginRegistryContext} used by {@link PCEPlugin}'s.
 */
@Api
@ExtensionPoint(ExtensionType.Implement)
public interface MapPluginContext<K, V> extends PluginContext {
	
	/**
	 * Obtains a map of parameters values determined by configuration, and access by plugins.
	 * 
	 * @return The map of parameters.
	 */
	public Map<K, V> getParameters();
	
	/**
	 * Sets the parameter by key
	 * 
	 * @param key The K of the parameter
	 * @param value The V value to set to the K
	 * @return the previous V value associated with K, or null if there was no mapping for K. 
	 * (A null return can also indicate that the map previously associated null with K.)
	 */
	public V setParameter(K key, V value);
	
	/**
	 * Determines whether the key exists
	 * 
	 * @param key The K to test
	 * @return true if contains K
	 */
	public boolean hasParameter(K key);

	/**
	 * Gets the parameter by key
	 * 
	 * @param key The K of the parameter
	 * @return The V of the parameter
	 */
	public V getParameter(K key);
	
}
