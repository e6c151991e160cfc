package com.mimetec.pricing_engine.model.md.mhg;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * Status powiązania - do klasyfikacji należy doczepić typ Impl
 * 
 *
 */
public interface MhgStatusCode extends ValueTypeEnum<MhgStatusCode> {

	
}
