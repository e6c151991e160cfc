/*
 * Checks how a string property map is applied to a configuration object. Each key names a property
 * and its value is parsed to that property's type. Keys missing from the map take the default
 * configuration's value when the third argument is true. A value that cannot be parsed is skipped
 * and does not overwrite anything.
 */
package com.mimetec.pricing_engine.core.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.common.impl.configuration.ConfigurationImpl;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests how {@link ConfigurationInitializer} applies a configuration map over the default configuration.
 */
class ConfigurationInitializerTest {

    private ConfigurationInitializer initializer;

    /**
     * Runs before each test, so every test gets a new initializer holding the same default
     * configuration.
     */
    @BeforeEach
    void setUp() {
        // defaults that differ from the values a new ConfigurationImpl starts with (1000, 100, true)
        ConfigurationImpl defaultConfig = new ConfigurationImpl();
        defaultConfig.setCalculationTimeLimit(2000L);
        defaultConfig.setConditionLimit(300L);
        defaultConfig.setEnabled(false);

        initializer = new ConfigurationInitializer();
        // The initializer only takes these defaults when initializeConfiguration is called with
        // true as its third argument.
        initializer.setDefaultConfig(defaultConfig);
    }

    @Test
    void validValuesAreAppliedOverDefaults() {
        Map<String, String> properties = new HashMap<>();
        properties.put("conditionLimit", "250");
        properties.put("calculationQuantityLimit", "70000");
        properties.put("enabled", "true");
        ConfigurationImpl conf = new ConfigurationImpl();

        // The configuration passed in is filled in place and returned, so the caller's object and
        // the result are the same instance.
        Configuration result = initializer.initializeConfiguration(properties, conf, true);

        assertSame(conf, result);
        assertEquals(250L, result.getConditionLimit());
        assertEquals(70000, result.getCalculationQuantityLimit());
        assertTrue(result.isEnabled());
        // not in the map: taken from the default configuration
        assertEquals(2000L, result.getCalculationTimeLimit());
    }

    @Test
    void unparsableValuesAreLoggedAndIgnored() {
        Map<String, String> properties = new HashMap<>();
        properties.put("calculationTimeLimit", "abc");
        properties.put("conditionLimit", "12x");
        // "maybe" is not treated as false: without defaults, enabled keeps its starting true, so
        // the value is ignored rather than parsed.
        properties.put("enabled", "maybe");

        // with the default configuration: its values are used
        Configuration withDefaults = initializer.initializeConfiguration(properties, new ConfigurationImpl(), true);
        assertEquals(2000L, withDefaults.getCalculationTimeLimit());
        assertEquals(300L, withDefaults.getConditionLimit());
        assertFalse(withDefaults.isEnabled());

        // without the default configuration: the configuration keeps its own values
        Configuration withoutDefaults = initializer.initializeConfiguration(properties, new ConfigurationImpl(), false);
        assertEquals(1000L, withoutDefaults.getCalculationTimeLimit());
        assertEquals(100L, withoutDefaults.getConditionLimit());
        assertTrue(withoutDefaults.isEnabled());
    }
}
