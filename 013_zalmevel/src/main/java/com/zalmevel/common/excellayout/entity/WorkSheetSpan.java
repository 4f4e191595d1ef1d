package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * 合并单元格: the merged range starting at (row, col) over rowCount rows and colCount columns.
 */
public class WorkSheetSpan implements Serializable {

	private int row;

	private int col;

	private int rowCount = 1;

	private int colCount = 1;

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

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getColCount() {
		return colCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}
}
