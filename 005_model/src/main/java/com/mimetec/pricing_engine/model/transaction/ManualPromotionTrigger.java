/*
 * Holds a manually entered promotion trigger as a type/value pair, with a privilege type and
 * amount, a reason code and description, and a reference. Unlike the keyed records beside it, it
 * has no Key. Its sequence addend is a Long, not a Short.
 */
package com.mimetec.pricing_engine.model.transaction;

import java.math.BigDecimal;

public interface ManualPromotionTrigger extends TxModelDto {
    String getTriggerType();

    void setTriggerType(String key);

    String getTriggerValue();

    void setTriggerValue(String value);

    String getPrivilegeType();

    void setPrivilegeType(String privilegeType);

    BigDecimal getPrivilegeValue();

    void setPrivilegeValue(BigDecimal privilegeValue);

    String getReasonCode();

    void setReasonCode(String reason);

    String getReasonDescription();

    void setReasonDescription(String reason);

    String getReference_();

    void setReference_(String reference);

    Long getTriggerSequenceAddend();
    void setTriggerSequenceAddend(Long triggerAddend);

}
