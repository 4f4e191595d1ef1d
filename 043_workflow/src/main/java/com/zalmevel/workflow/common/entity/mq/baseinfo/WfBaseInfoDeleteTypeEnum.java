/*
 * Three deletion states for workflows: restore from the recycle bin (0), move to the recycle bin
 * (1) and purge from the recycle bin (9).
 */
package com.zalmevel.workflow.common.entity.mq.baseinfo;

public enum WfBaseInfoDeleteTypeEnum {
	RECYCLE_REVOVER(0,"回收站还原"),
	DELETE_TO_RECYCLE(1,"删除到回收站"),
	CLEAN_RECYCLE(9,"从回收站删除");

	private int code;

	private String desc;

	WfBaseInfoDeleteTypeEnum(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
}
