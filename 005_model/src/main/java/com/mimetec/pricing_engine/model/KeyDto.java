package com.mimetec.pricing_engine.model;

/**
 * znacznik dla elementow na clucz biznesowy
 * @param <T>
 */
public interface KeyDto<T extends ModelDto> {

}
