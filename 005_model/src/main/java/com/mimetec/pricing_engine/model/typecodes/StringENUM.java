/*
 * Resolves a string to a constant of any ValueTypeEnum enum, ignoring case, using a per-class map
 * built lazily from the upper-cased value(). Null input, or a class that is not a ValueTypeEnum,
 * yields null. clearCache drops every map, so the next lookup rebuilds it.
 */
package com.mimetec.pricing_engine.model.typecodes;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class StringENUM {
	
	private static Map<Class<?>, Map<String,ValueTypeEnum>> valueTypeCache = new HashMap<>();
	
    public static <E extends Enum> E fromValue(String value, Class<E> enumClass) 
    {
        if (value != null && ValueTypeEnum.class.isAssignableFrom(enumClass)) 
        {
        	Map<String,ValueTypeEnum> valueCache = valueTypeCache.get(enumClass);
            // Build the case-insensitive value lookup for this enum class on first use
            if(valueCache == null)
            {
            	valueCache = new HashMap<>();
            	for(Object enumType : EnumSet.allOf(enumClass))
            	{
            		// Two constants whose values differ only in case share a key, and the later
            		// one in declaration order wins.
            		valueCache.put(((ValueTypeEnum)enumType).value().toUpperCase() , (ValueTypeEnum)enumType);
            	}
            	valueTypeCache.put(enumClass, valueCache);
            }
            
            return (E)valueCache.get(value.toUpperCase());
        }
        
        return null;
    }
    
    public static void clearCache()
    {
    	valueTypeCache = new HashMap<>();
    }
}
