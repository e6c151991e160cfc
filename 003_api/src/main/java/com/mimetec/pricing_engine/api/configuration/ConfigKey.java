/*
 * Lets the built-in ConfigKeyEnum constants and ad hoc ConfigKeyImpl keys share one type.
 */
package com.mimetec.pricing_engine.api.configuration;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

@Api
public interface ConfigKey extends ValueTypeEnum<ConfigKey> {
}
