/*
 * Abstract base for transaction DTOs that keeps an untyped list of extra objects, created on the
 * first getAny call so callers never get null.
 */
package com.mimetec.pricing_engine.model_default.defaultDO;

import com.mimetec.pricing_engine.model.transaction.TxModelDto;

import java.util.ArrayList;
import java.util.List;

public abstract class TxModelDtoBase extends ModelDtoBase implements TxModelDto {

    protected List<Object> any;


    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }
}
