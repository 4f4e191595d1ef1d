/*
 * Maps integer read-mark codes to constants that carry a description and a label id.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

/**
 * 请求列表 阅读标记枚举值
 */
public enum RequestListReadMarkEnum {

	NORMAL(0, "正常状态", 96205L),
	UNREAD(1, "未读", 57684L),
	FEEDBACK(2, "反馈", 96206L),
	OVERTIME(3, "超时",57699L);


	private int code;
	private String desc;

	private long labelid;

	/**
	 * A constant built through this constructor keeps labelid at its default of 0. All four
	 * declared constants use the three-argument form instead.
	 */
	RequestListReadMarkEnum(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	RequestListReadMarkEnum(int code, String desc, long labelid) {
		this.code = code;
		this.desc = desc;
		this.labelid = labelid;
	}


	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

    public long getLabelid() {
		return labelid;
    }


    /**
     * Does a linear scan by code. Codes outside 0 to 3 return null, so callers must check the
     * result before calling its getters.
     */
    public static RequestListReadMarkEnum getReadMark(int readMark) {
		for (RequestListReadMarkEnum readMarkEnum : RequestListReadMarkEnum.values()) {
			if(readMarkEnum.getCode() == readMark) {
				return readMarkEnum;
			}
		}
		return null;
	}
}
