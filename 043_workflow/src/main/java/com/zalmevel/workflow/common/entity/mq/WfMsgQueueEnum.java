/*
 * Ties three numeric codes, 0 to 2, to message queue names, so that callers pick a queue by
 * constant and then read its code or queue name through the getters.
 */
package com.zalmevel.workflow.common.entity.mq;

/**
 * 待测试的 queue_test
 * 待办相关的 wfc_todoc
 * 批量替换待办 wfc_batch_todoc
 * 
 */
public enum WfMsgQueueEnum {
	TEST(0, "queue_test", ""), WFC_TODOC(1, "wfc_todoc", ""), WFC_BATCH_TODOC(2, "wfc_batch_todoc", "");

	private int code;

	private String queue;

	private String desc;

	public int getCode() {
		return code;
	}

	public String getQueue() {
		return queue;
	}

	public String getDesc() {
		return desc;
	}

	WfMsgQueueEnum(int code, String queue, String desc) {
		this.code = code;
		this.queue = queue;
		this.desc = desc;
	}
}
