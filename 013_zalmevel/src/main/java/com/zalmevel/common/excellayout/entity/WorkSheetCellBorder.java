package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * 单元格边框: its color and its line style (a CellBorderType value).
 */
public class WorkSheetCellBorder implements Serializable {

	private String color;

	private int style;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}
}
