package com.zalmevel.common.excellayout.enums;

/**
 * <enum name="CellBorderType"> 
 *  <value val="0" name="empty" /> 
 *  <value val="1" name="thin" /> 
 *  <value val="2" name="medium" /> 
 *  <value val="3" name="dashed" /> 
 *  <value val="4" name="dotted" /> 
 *  <value val="5" name="thick" /> 
 *  <value val="6" name="double" /> 
 *  <value val="7" name="hair" /> 
 *  <value val="8" name="mediumDashed" /> 
 *  <value val="9" name="dashDot" /> 
 *  <value val="10" name="mediumDashDot" /> 
 *  <value val="11" name="dashDotDot" /> 
 *  <value val="12" name="mediumDashDotDot" /> 
 *  <value val="13" name="slantedDashDot" /> 
 * </enum>
 */
public enum CellBorderType {
	
	/**
	 * Value 6 is named both because double is a Java keyword. Each constant's ordinal equals its
	 * value, so reordering breaks any lookup by ordinal.
	 */
	empty(0), thin(1), medium(2), dashed(3), dotted(4), thick(5), both(6), hair(7), mediumDashed(8), dashDot(9), mediumDashDot(10), dashDotDot(11), mediumDashDotDot(12), slantedDashDot(13);
	
	private int value;
	
    CellBorderType(int value) {
		this.value = value;
	}

	/**
	 * Numeric code that the doc comment's table lists for this border style.
	 */
	public int value() { 
    	return this.value; 
    }

}
