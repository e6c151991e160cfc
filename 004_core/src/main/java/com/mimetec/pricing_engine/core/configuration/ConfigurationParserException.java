package com.mimetec.pricing_engine.core.configuration;

/**
 * Exception to indicate that a configuration value cannot be parsed.
 */
public class ConfigurationParserException extends Exception
{
    public ConfigurationParserException(String msg)
    {
        super(msg);
    }
}
