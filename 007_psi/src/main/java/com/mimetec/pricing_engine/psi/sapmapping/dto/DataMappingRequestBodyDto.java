/*
 * Wraps one Configuration as the body of a data mapping request; the final reference is set at
 * construction and only read afterwards.
 */
package com.mimetec.pricing_engine.psi.sapmapping.dto;

import com.mimetec.pricing_engine.api.configuration.Configuration;

public class DataMappingRequestBodyDto {

    private final Configuration configuration;

    public DataMappingRequestBodyDto(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        // String concatenation embeds the configuration's own toString text and prints "null" when
        // none was given.
        return "DataMappingRequestBodyDto [configuration=" + configuration + ']';
    }

}
