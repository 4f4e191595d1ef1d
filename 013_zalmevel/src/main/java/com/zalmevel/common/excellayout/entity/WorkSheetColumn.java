package com.zalmevel.common.excellayout.entity;

import com.zalmevel.common.excellayout.enums.ColumnType;

import java.io.Serializable;

/**
 * 工作表列: the width of one column and how the width is read (see ColumnType).
 */
public class WorkSheetColumn implements Serializable {

	private float size;

	private ColumnType type = ColumnType.fixed;

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public ColumnType getType() {
		return type;
	}

	public void setType(ColumnType type) {
		this.type = type;
	}
}
