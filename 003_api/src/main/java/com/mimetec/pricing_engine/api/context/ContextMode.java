package com.mimetec.pricing_engine.api.context;

/**
 * This class describes in which mode the context is injected in the processing pipeline.
 */
public enum ContextMode {
    STANDARD, LINE_ITEM
}
