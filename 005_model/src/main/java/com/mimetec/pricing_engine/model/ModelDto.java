/*
 * Defines the shared model contract: an extension map and a generic property lookup, with Jackson
 * writing each concrete class name under "_class".
 */
package com.mimetec.pricing_engine.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Map;

/**
 * wspolny interfejs dla Modeli
 */
@JsonTypeInfo( use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "_class" )
public interface ModelDto extends Cloneable {
	Map<String, ?> getExtensions();

	void setExtensions( Map<String, ?> extensions );

	<T> T get( String propertyName );
}
