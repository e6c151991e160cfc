package com.mimetec.pricing_engine.psi.sapmapping;

/**
 * Class for creating of Sample Plug-Ins default objects. In inherited class can
 * be configured concrete implementation classes.
 */
public class DataMappingDefaultObjectFactory {

    /**
     * Default constructor
     */
    public DataMappingDefaultObjectFactory() {
    }

    /**
     * Create Data Mapping response context.
     * 
     * @return data mapping response context
     */
    public DataMappingResponseContext createDataMappingResponseContext() {
        final DataMappingResponseContext dataMappingResponseContext = new DataMappingResponseContext();
        return dataMappingResponseContext;
    }

}
