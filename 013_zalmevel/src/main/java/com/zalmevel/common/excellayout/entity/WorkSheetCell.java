package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * 单元格: the value and style of the cell at (row, col).
 */
public class WorkSheetCell implements Serializable {

	private int row;

	private int col;

	private Object value;

	private WorkSheetCellStyle style;

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public WorkSheetCellStyle getStyle() {
		return style;
	}

	public void setStyle(WorkSheetCellStyle style) {
		this.style = style;
	}
}
