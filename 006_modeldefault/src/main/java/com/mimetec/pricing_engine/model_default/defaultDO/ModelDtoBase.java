/*
 * Base for the DTOs here, giving each object an extensions map that callers never see as null:
 * getExtensions creates it lazily and setExtensions replaces null with an empty map.
 */
package com.mimetec.pricing_engine.model_default.defaultDO;

import com.mimetec.pricing_engine.model.ModelDto;

import java.util.HashMap;
import java.util.Map;

public abstract class ModelDtoBase implements ModelDto {

    protected Map<String, ?> extensions;


    public Map<String, ?> getExtensions() {
        if (extensions == null) {
            extensions = new HashMap<String, Object>();
        }
        return this.extensions;
    }


    public void setExtensions(Map<String, ?> extensions) {
        if (extensions != null) {
            this.extensions = extensions;
        }
        else {
            this.extensions = new HashMap<String, Object>();
        }
    }


    /**
     * The cast is unchecked, so a wrong target type surfaces as ClassCastException where the
     * caller uses the result.
     */
    public <T> T get(String name) {
        return (T) getExtensions().get(name);
    }
}
