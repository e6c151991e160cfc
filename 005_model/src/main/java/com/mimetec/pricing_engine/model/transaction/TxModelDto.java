/*
 * Adds to ModelDto a getAny list of untyped Object values, shared by the transaction types that
 * extend it.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.ModelDto;

import java.util.List;

public interface TxModelDto extends ModelDto {
    List<Object> getAny();
}
