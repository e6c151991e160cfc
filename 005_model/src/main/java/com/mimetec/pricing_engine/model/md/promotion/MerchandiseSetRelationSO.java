package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;
import com.mimetec.pricing_engine.model.typecodes.promotion.MerchandiseSetTypeCode;

/**
 * Element (wiersz) zestawu asortymentowego
 * 
 *
 */
public interface MerchandiseSetRelationSO extends ModelDto {

	/**
	 * ID children=wartość obiektu dziecka (dla struktur hierarchicznych) lub złączenie (ang. concatenate) wartości obiektów w przypadku beaker
	 * 
	 * @return
	 */
	Long getChildMerchandiseSetID();

	void setChildMerchandiseSetID( Long childMerchandiseSetID );

	/**
	 * ID parent=wartość obiektu parent (dla struktur hierarchicznych) lub złączenie (ang. concatenate) wartości obiektów w przypadku beaker
	 * 
	 * @return
	 */
	Long getParentMerchandiseSetID();

	void setParentMerchandiseSetID( Long parentMerchandiseSetID );

	/**
	 * Wszystkie children mają to samo ID. Służy do lokalizacji wszystkich dzieci zestawu (tworzenia klauzuli where)
	 * 
	 * @return
	 */
	Long getRootMerchandiseSetID();

	void setRootMerchandiseSetID( Long rootMerchandiseSetID );

	MerchandiseSetTypeCode getMerchandiseSetTypeCode();

	void setMerchandiseSetTypeCode( MerchandiseSetTypeCode merchandiseSetTypeCode );

	String getMerchandiseSetValue();

	void setMerchandiseSetValue( String merchandiseSetValue );

	String getMerchandiseSetValue2();

	void setMerchandiseSetValue2( String merchandiseSetValue2 );

}
