/*
 * Holds shared constants: API version numbers, the semicolon delimiter that getValuesList splits
 * configuration lists on, and a default value.
 */
package com.mimetec.pricing_engine.core.configuration;

public class ConfigConstants
{
    public static final Integer API_VERSION_MAJOR = 3;
    public static final Integer API_VERSION_1 = 1;
    public static final Integer API_VERSION_2 = 2;
    public static final Integer API_VERSION_MINOR = 0;
    
    public static final String DELIMITER = ";";
    public static final String VALUE_FOR_DEFAULT = "0";
}
