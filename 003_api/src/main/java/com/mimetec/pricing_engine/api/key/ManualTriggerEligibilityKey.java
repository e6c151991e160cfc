/*
 * Eligibility key made of a trigger type and a trigger value plus the inherited base fields; both
 * strings may be null, and equals, hashCode and toString cover the same fields, so the key behaves
 * consistently in hash-based lookups.
 */
package com.mimetec.pricing_engine.api.key;

/**
 * A ManualTriggerEligibilityKey determines eligibility by:
 * <ul>
 *     <li>trigger type</li>
 *     <li>trigger value</li>
 * </ul>
 */
public class ManualTriggerEligibilityKey extends EligibilityKeyBase {

    private String triggerType;
    private String triggerValue;

    /**
     * Both fields start null; a key changed through the setters after being stored in a hash map
     * gets a different hash and may no longer be found there.
     */
    public ManualTriggerEligibilityKey() {
    }

    /**
     * Constructor.
     *
     * @param triggerType  Trigger type
     * @param triggerValue Trigger value
     */
    public ManualTriggerEligibilityKey(String triggerType, String triggerValue) {
        this.triggerType = triggerType;
        this.triggerValue = triggerValue;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getTriggerValue() {
        return triggerValue;
    }

    public void setTriggerValue(String triggerValue) {
        this.triggerValue = triggerValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final ManualTriggerEligibilityKey that = (ManualTriggerEligibilityKey) o;

        // Null-safe comparison: a null trigger type matches only a null one, and the type is
        // checked before the value.
        if (triggerType != null ? !triggerType.equals(that.triggerType) : that.triggerType != null)
            return false;
        return triggerValue != null ? triggerValue.equals(that.triggerValue) : that.triggerValue == null;
    }

    @Override
    public int hashCode() {
        // Starts from the base class hash and folds in each field with multiplier 31, null
        // counting as 0; e.g. base 7 with null type and null value gives (31 * 7) * 31 = 6727.
        int result = super.hashCode();
        result = 31 * result + (triggerType != null ? triggerType.hashCode() : 0);
        result = 31 * result + (triggerValue != null ? triggerValue.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ManualTriggerEligibilityKey{" +
                "triggerType='" + triggerType + '\'' +
                ", triggerValue='" + triggerValue + '\'' +
                ", businessUnitGroupID=" + businessUnitGroupID +
                '}';
    }

}
