/*
 * Supplies associated MHG objects through the factory interface; each call builds a new
 * AssociatedMhgDefaultSO and sets no fields on it.
 */
package com.mimetec.pricing_engine.model_default;

import com.mimetec.pricing_engine.model.md.mhg.AssociatedMhgSO;
import com.mimetec.pricing_engine.model.md.mhg.IMhgSOFactory;
import com.mimetec.pricing_engine.model_default.defaultDO.AssociatedMhgDefaultSO;

public class MhgSODefaultFactory implements IMhgSOFactory {
    @Override
    public AssociatedMhgSO createAssociatedMhgSO() {
        return new AssociatedMhgDefaultSO();
    }
}
