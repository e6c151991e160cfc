package com.mimetec.pricing_engine.model.md.mhg;

import com.mimetec.pricing_engine.model.IModelFactory;

/**
 * Fabryka S.O. obsługująca grupy hierarchii asortymentowej
 */
public interface IMhgSOFactory extends IModelFactory {

	AssociatedMhgSO createAssociatedMhgSO();

}
