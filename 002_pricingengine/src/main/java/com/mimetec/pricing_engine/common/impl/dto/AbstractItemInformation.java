/*
 * Base value type for item descriptions that carry an id, a qualifier, a return flag and a set of
 * sale-return type codes. Both constructors derive a combined key from id and qualifier once. That
 * key, not the id and qualifier themselves, drives equality and hashing along with the flag and
 * the code set. Subclasses add their own fields on top of this identity.
 */
package com.mimetec.pricing_engine.common.impl.dto;

import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbstractItemInformation implements ItemInformation {

    private String id;
    private String qualifier;
    /**
     * Computed once in the constructors from id and qualifier, so it does not change after
     * construction.
     */
    private String key;
    private boolean isReturn = false;
    private Set<SaleReturnTypeCode> saleReturnTypeCodes;

    protected AbstractItemInformation(String id, String qualifier, Set<SaleReturnTypeCode> saleReturnTypeCodes) {
        this.id = id;
        this.qualifier = qualifier;
        this.key = ContextUtils.createMapKey(id, qualifier);
        this.saleReturnTypeCodes = saleReturnTypeCodes;
    }

    protected AbstractItemInformation(String id, String qualifier, boolean isReturn, Set<SaleReturnTypeCode> saleReturnTypeCodes) {
        this.id = id;
        this.qualifier = qualifier;
        this.key = ContextUtils.createMapKey(id, qualifier);
        this.isReturn = isReturn;
        this.saleReturnTypeCodes = saleReturnTypeCodes;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getQualifier() {
        return qualifier;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns a new list copied from the set, so changes to the list do not reach this object; the
     * list follows the set's iteration order.
     */
    public List<SaleReturnTypeCode> getSaleReturnTypeCodes() {
        return new ArrayList<>(saleReturnTypeCodes);
    }

    /**
     * Unlike getSaleReturnTypeCodes, this hands out the stored set itself.
     */
    @Override
    public Set<SaleReturnTypeCode> getSaleReturnTypeCodeSet() {
        return saleReturnTypeCodes;
    }

    public boolean isReturn() {
        return isReturn;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the constants Boolean.hashCode uses for true and false; hashing the
        // same three fields that equals compares makes equal objects hash alike.
        result = prime * result + (isReturn ? 1231 : 1237);
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + ((saleReturnTypeCodes == null) ? 0 : saleReturnTypeCodes.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Exact class comparison means instances of two different subclasses are never equal, even
        // when they have the same key.
        if (o == null || getClass() != o.getClass())
            return false;
        AbstractItemInformation other = (AbstractItemInformation) o;
        if (key == null && other.key != null || key != null && !key.equals(other.key))
            return false;
        if (saleReturnTypeCodes == null && other.saleReturnTypeCodes != null
                || saleReturnTypeCodes != null && !saleReturnTypeCodes.equals(other.saleReturnTypeCodes))
            return false;
        if (isReturn != other.isReturn)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "AbstractItemInformation [id=" + id + ", qualifier=" + qualifier + ", key=" + key + ", isReturn="
                + isReturn + ", saleReturnTypeCodes=" + saleReturnTypeCodes + "]";
    }

}
