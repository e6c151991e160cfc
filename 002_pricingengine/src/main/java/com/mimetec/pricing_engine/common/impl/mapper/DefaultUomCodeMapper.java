/*
 * Passes external unit-of-measure codes back unchanged and accepts any non-null context. Spring
 * order 1000 ranks it after mappers with smaller order values.
 */
package com.mimetec.pricing_engine.common.impl.mapper;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.mapper.UomCodeMapper;

import org.springframework.core.annotation.Order;

@Order(value = 1000)
public class DefaultUomCodeMapper implements UomCodeMapper {

    @Override
    public String map(String externalUomCode) {
        return externalUomCode;
    }

    @Override
    public boolean supports(Context context) {
        return context != null;
    }

}
