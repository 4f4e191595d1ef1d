/*
 * Lists two scenes, type 0 and type 1, each with a name and a long label id. Both label ids are 0,
 * and no lookup method exists, so callers use the constants or values().
 */
package com.zalmevel.workflow.common.constant.pathdef.wftodoc;

public enum WfToDocScene {
	WORKFLOW(0, "工作流", 0l),
	ESB(1, "动作流", 0l);

	private int type;
	private String name;
	private long labelId;

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public long getLabelId() {
		return labelId;
	}

	WfToDocScene(int type, String name, long labelId) {
		this.type = type;
		this.name = name;
		this.labelId = labelId;
	}	
}
