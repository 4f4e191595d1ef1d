package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * 工作表行: the height of one row.
 */
public class WorkSheetRow implements Serializable {

	private float size;

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}
}
