/*
 * Each receiver kind carries an int code, a key name, a label id and a default display text;
 * getUnOperaterTypeEnumByid turns a string id into its constant.
 */
package com.zalmevel.workflow.common.constant.list.usersetting;

import com.zalmevel.workflow.common.util.DataTransUtil;

/**
 * 未操作类型
 *
 */
public enum UnOperaterTypeEnum {

	NODE_OPERATOR(0, "nodeoperatename",65268, "节点操作者"),

	TRANSFER_RECEIVER(1, "transferreceiver",87812, "转办接收人"),

	FORWARD_RECEIVER(2, "forwardreceiver",84617, "转发接收人"),

	CC_RECEIVER(3, "ccreceiver", 64769, "抄送接收人"),

	CY_RECEIVER(4, "cyreceiver",64771, "传阅接收人"),

	TAKOUT_RECEIVER(5, "takoutreceiver",87588, "意见征询接收人"),

	OTHER(6, "other",55634, "其它");

	private int code;
	private String name;
	private long labelId;
	private String defaultName;

	private UnOperaterTypeEnum(int code, String name, long labelId, String defaultName) {
		this.code = code;
		this.name = name;
		this.labelId = labelId;
		this.defaultName = defaultName;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public long getLabelId() {
		return labelId;
	}

	public String getDefaultName() {
		return defaultName;
	}

	/**
	 * The string is converted with DataTransUtil.getIntValue once per constant inside the loop;
	 * whatever int that util yields for blank or non-numeric text is compared like any other, and
	 * a result outside 0 to 6 returns null.
	 */
	public static UnOperaterTypeEnum getUnOperaterTypeEnumByid(String id) {
		for (UnOperaterTypeEnum unOperaterTypeEnum : UnOperaterTypeEnum.values()) {
			if (unOperaterTypeEnum.getCode() == DataTransUtil.getIntValue(id)) {
				return unOperaterTypeEnum;
			}
		}
		return null;
	}

}
