package com.zalmevel.workflow.common.constant.pathdef.path.subwf;

/**
 * Base values of the sub-workflow settings: the diff value that marks the default detail setting
 * (a row that no field value tells apart), and the trigger operations (WfpSubWfTriOperationEnum
 * codes) that count as a submit or as a reject.
 */
public enum WfpSubWfBaseEnum {
	DEFAULT_DIFF_VALUE(-1),
	SUBMIT_OPERATION_VALUE1(1),
	SUBMIT_OPERATION_VALUE2(3),
	REJECT_OPERATION_VALUE1(2),
	REJECT_OPERATION_VALUE2(4);

	private int value;

	WfpSubWfBaseEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
