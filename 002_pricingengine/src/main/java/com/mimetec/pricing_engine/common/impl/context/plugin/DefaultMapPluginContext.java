/*
 * Holds plugin metadata together with a generic key-value parameter map that plugins read and
 * write; a missing map is treated as empty on reads and is created on the first write.
 */
package com.mimetec.pricing_engine.common.impl.context.plugin;

import com.mimetec.pricing_engine.api.context.plugin.MapPluginContext;

import java.util.HashMap;
import java.util.Map;

import org.springframework.plugin.metadata.PluginMetadata;
import org.springframework.plugin.metadata.SimplePluginMetadata;

public class DefaultMapPluginContext<K, V> implements MapPluginContext<K, V> {

	/**
	 * Used only by the no-argument constructor; the other constructors overwrite it with the
	 * metadata they are given, even null.
	 */
	private PluginMetadata pluginMetadata = new SimplePluginMetadata("DEFAULT_MAP_PLUGIN_CONTEXT_METADATA", "1.0");
	
	private Map<K, V> parameters;

	public DefaultMapPluginContext() {
		this.parameters = new HashMap<>();
	}

	public DefaultMapPluginContext(PluginMetadata pluginMetadata) {
		this(pluginMetadata, new HashMap<K, V>());
	}
	
	public DefaultMapPluginContext(PluginMetadata pluginMetadata, Map<K, V> parameters) {
		this.pluginMetadata = pluginMetadata;
		this.parameters = parameters;
	}

	public PluginMetadata getPluginMetadata() {
		return pluginMetadata;
	}

	public Map<K, V> getParameters() {
		return parameters;
	}

	/**
	 * Returns the value previously stored under the key, or null if there was none.
	 */
	public V setParameter(K key, V value) {
		if (parameters == null) {
			parameters = new HashMap<>();
		}
		return parameters.put(key, value);
	}

	public boolean hasParameter(K key) {
		return parameters != null && parameters.containsKey(key);
	}

	public V getParameter(K key) {
		if (parameters == null) {
			return null;
		} else {
			return parameters.get(key);
		}
	}

}
