/*
 * Static helpers that turn raw configuration strings into typed values and report rejected
 * entries. getBooleanFrom throws on anything it cannot read as a boolean, getValuesList splits a
 * delimited string into trimmed pieces, and logConfigurationError writes the bad key and value,
 * adding the exception class and message when one is given.
 */
package com.mimetec.pricing_engine.core.configuration;

import com.mimetec.pricing_engine.api.configuration.ConfigKeyEnum;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;

/**
 * Common methods required for parsing configuration values.
 */
public class ConfigurationParserUtils
{
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private ConfigurationParserUtils()
    {}
    
    /**
     * Method converts strings such as "true", "false" to Boolean. It trims given string before conversion.
     * If conversion fails then ConfigurationParserException is thrown.
     */
    public static Boolean getBooleanFrom(String boolStr) throws ConfigurationParserException
    {
        Boolean result = null;
        if (boolStr != null)
        {
            // BooleanUtils.toBooleanObject returns null for unrecognised text such as "maybe", so
            // the null check below covers both a null argument and a bad word.
            result = BooleanUtils.toBooleanObject(boolStr.trim());
        }
        
        if (result == null)
        {
            throw new ConfigurationParserException(boolStr + " cannot be converted to Boolean");
        }
        return result;
    }
    
    /**
     * Null or blank input gives an empty list. Otherwise the trimmed string is split on the
     * delimiter and each piece is trimmed, so " a ; b " gives ["a", "b"]. Inner empty pieces stay,
     * so "a;;b" gives ["a", "", "b"], while String.split drops trailing ones, so "a;" gives ["a"].
     */
    public static List<String> getValuesList(String listAsString)
    {
        if (listAsString == null || listAsString.trim().isEmpty())
        {
            return new ArrayList<String>(0);
        }
        
        String[] split = listAsString.trim().split(ConfigConstants.DELIMITER);
        for (int i = 0; i < split.length; i++)
        {
            split[i] = split[i].trim();
        }
        
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove items.
        return Arrays.asList(split);
    }
    
    public static void logConfigurationError(Logger LOGGER, ConfigKeyEnum mapKey, String configurationValue, Exception e)
    {
        // The level check comes first, so the argument array is not built when error logging is
        // off.
        if (LOGGER.isErrorEnabled())
        {
            if (e == null)
            {
                SecureLogger.error(LOGGER, "Wrong configuration ignored: {}={}", new Object[] { mapKey.value(), configurationValue });
            }
            else
            {
                SecureLogger.error(LOGGER,
                        "Wrong configuration ignored: {}={} ({}: {})",
                        new Object[] {
                                mapKey.value(),
                                configurationValue,
                                e.getClass(),
                                e.getMessage() });
            }
        }
    }
    
}
