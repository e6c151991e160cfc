/*
 * Describes one parent-to-child link between two merchandise hierarchy groups, each identified by
 * an ID plus a qualifier, with a validity window and a status.
 */
package com.mimetec.pricing_engine.model.md.mhg;

import com.mimetec.pricing_engine.model.ModelDto;

import java.sql.Timestamp;

/**
 * Interfejs do tworzenia statycznych relacji między grupami hierarchii asortymentowej
 */
public interface AssociatedMhgSO extends ModelDto {

	String getParentMerchandiseHierarchyGroupID();

	void setParentMerchandiseHierarchyGroupID( String value );

	String getParentMerchandiseHierarchyGroupIDQualifier();

	void setParentMerchandiseHierarchyGroupIDQualifier( String value );

	String getChildMerchandiseHierarchyGroupID();

	void setChildMerchandiseHierarchyGroupID( String value );

	String getChildMerchandiseHierarchyGroupIDQualifier();

	void setChildMerchandiseHierarchyGroupIDQualifier( String value );

	Timestamp getEffectiveDateTime();

	void setEffectiveDateTime( Timestamp value );

	Timestamp getExpirationDateTime();

	void setExpirationDateTime( Timestamp value );

	/**
	 * The status is the open MhgStatusCode type, so codes other than ACTIVE and INACTIVE can still
	 * be carried, since MhgStatusCodeEnum.fromValue wraps them.
	 */
	MhgStatusCode getStatusCode();

	void setStatusCode( MhgStatusCode value );
}
