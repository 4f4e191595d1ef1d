/*
 * Lists three items, layout, linkage and Esb, each with an id, a label id and a description, and
 * resolves an id back to its item.
 */
package com.zalmevel.workflow.common.constant.pathdef.version;

public enum NewVersionCopyItem {
	Layout(1, 90825, "显示布局"),
	Linkage(2, 283070, "显示属性联动/字段联动/函数公式"),
	Esb(3,283071,"附加操作-动作流");
	
	private int id;
	private int labelId;
	private String desc;

	public int getId() {
		return id;
	}

	public int getLabelId() {
		return labelId;
	}

	public String getDesc() {
		return desc;
	}

	NewVersionCopyItem(int id, int labelId, String desc) {
		this.id = id;
		this.labelId = labelId;
		this.desc = desc;
	}

	/**
	 * Returns the constant whose id is 1, 2 or 3, and null for any other id.
	 */
	public static NewVersionCopyItem getItem(int id) {
		for (NewVersionCopyItem item : values()) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}
}
