/*
 * Each constant pairs a string key, identical to its own constant name, with a label id and the
 * log text shown for a cc setting; getccLogTypeEnum finds a constant by that key.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 操作者中抄送的日志显示字段
 *
 */
public enum OperatorCcLogType {

	OPERATOR_CC_LOG_REJECT("OPERATOR_CC_LOG_REJECT",285139,"【退回至目标节点排除抄送人】：开启"),
	OPERATOR_CC_LOG_FORCED_RAWBACK("OPERATOR_CC_LOG_FORCED_RAWBACK",293801,"【强制结束时排除抄送人】：开启");

	private String type;
	private long ccLabel;
	private String ccLog;

	/**
	 * 操作者设置中抄送，日志描述
	 * @param type
	 * @param ccLabel，标签id
	 * @param ccLog，日志信息
	 */
	private OperatorCcLogType(String type,long ccLabel,String ccLog) {
		this.type = type;
		this.ccLabel=ccLabel;
		this.ccLog=ccLog;
	}

	public String getType() {
		return type;
	}

	public long getCcLabel() {
		return ccLabel;
	}

	public String getCcLog() {
		return ccLog;
	}

	/**
	 * 获取对应枚举
	 * @param type
	 * @return
	 */
	public static OperatorCcLogType getccLogTypeEnum(String type) {
		// type is the receiver of equals, so a null type throws NullPointerException inside the
		// loop, which the catch turns into a null return.
		try {
			for (OperatorCcLogType scope : OperatorCcLogType.values()) {
				if (type.equals(scope.getType())) {
					return scope;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
}
