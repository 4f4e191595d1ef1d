/*
 * Holds one worksheet's layout as plain bean data: row, column, span and cell lists, row and
 * column counts, and a tag, each set and read through accessors.
 */
package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;
import java.util.List;

/**
 * spreadjs导出excel快速生成模板的实体
 */
public class WorkSheet implements Serializable {
	
	private List<WorkSheetRow> rows;

	private List<WorkSheetColumn> columns;
	
	private List<WorkSheetSpan> spans;
	
	private List<WorkSheetCell> cells;
	
	/**
	 * The counts are stored apart from the lists, and nothing here keeps them equal to the list
	 * sizes; both default to 0.
	 */
	private int rowCount;
	private int columnCount;
	// tag
	private WorkSheetTag tag;

	/**
	 * Returns the stored list itself, so a caller's changes show in this sheet; it is null until
	 * setCells is called.
	 */
	public List<WorkSheetCell> getCells() {
		return cells;
	}

	public void setCells(List<WorkSheetCell> cells) {
		this.cells = cells;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public List<WorkSheetRow> getRows() {
		return rows;
	}

	public void setRows(List<WorkSheetRow> rows) {
		this.rows = rows;
	}

	public List<WorkSheetColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<WorkSheetColumn> columns) {
		this.columns = columns;
	}

	public List<WorkSheetSpan> getSpans() {
		return spans;
	}

	public void setSpans(List<WorkSheetSpan> spans) {
		this.spans = spans;
	}

	public WorkSheetTag getTag() {
		return tag;
	}

	public void setTag(WorkSheetTag tag) {
		this.tag = tag;
	}
	
}
