/*
 * Eligibility key built from an item number and a unit of measure code together with the inherited
 * base fields; the same item under two different units of measure gives two unequal keys.
 */
package com.mimetec.pricing_engine.api.key;

/**
 * A MerchandiseSetEligibilityKey determines eligibility by:
 * <ul>
 *     <li>item number</li>
 *     <li>unit of measure code</li>
 * </ul>
 */
public class MerchandiseSetEligibilityKey extends EligibilityKeyBase {

    private String itemNumber;
    private String unitOfMeasureCode;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public MerchandiseSetEligibilityKey() {
    }

    /**
     * Constructor.
     *
     * @param itemNumber        Item number
     * @param unitOfMeasureCode Unit of measure code
     */
    public MerchandiseSetEligibilityKey(String itemNumber, String unitOfMeasureCode) {
        this.itemNumber = itemNumber;
        this.unitOfMeasureCode = unitOfMeasureCode;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        this.unitOfMeasureCode = unitOfMeasureCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Exact-class check: keys of other EligibilityKeyBase subclasses never match, even when
        // the shared base fields are equal.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final MerchandiseSetEligibilityKey that = (MerchandiseSetEligibilityKey) o;

        // The item number is compared before the unit of measure code, and each comparison treats
        // null as equal only to null.
        if (itemNumber != null ? !itemNumber.equals(that.itemNumber) : that.itemNumber != null)
            return false;
        return unitOfMeasureCode != null ? unitOfMeasureCode.equals(that.unitOfMeasureCode) : that.unitOfMeasureCode == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (itemNumber != null ? itemNumber.hashCode() : 0);
        // Field order counts: swapping the item number and unit of measure code between two keys
        // generally changes the hash, because the earlier field is multiplied by 31 one extra
        // time.
        result = 31 * result + (unitOfMeasureCode != null ? unitOfMeasureCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MerchandiseSetEligibilityKey{" +
                "itemNumber='" + itemNumber + '\'' +
                ", unitOfMeasureCode='" + unitOfMeasureCode + '\'' +
                ", businessUnitGroupID=" + businessUnitGroupID +
                '}';
    }

}
