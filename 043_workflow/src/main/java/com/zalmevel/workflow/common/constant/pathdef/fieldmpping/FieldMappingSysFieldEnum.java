/*
 * Defines the built-in system fields offered in field mapping, each holding a negative field id, a
 * default Chinese name and a label id. Static lists choose which of these fields are offered as
 * source or target in each mapping scenario, and getFieldMappingSysFieldEnum turns a stored id
 * back into a constant. Ids are not unique: -3, -4 and -11 are each held by two constants.
 */
package com.zalmevel.workflow.common.constant.pathdef.fieldmpping;

import com.google.common.collect.Lists;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;
import java.util.List;

public enum FieldMappingSysFieldEnum {
	//组成为系统字段ID，系统字段名，语言ID
	//审批标题
	REQUEST_NAME(-1L, "审批标题", 106095L),
	//审批流水号
	REQUEST_NO(-2L, "审批流水号", 118551L),
	//提交时间
	SUBMIT_TIME(-3L, "提交时间", 61432L),
	//完成时间
	FINISH_TIME(-4L, "完成时间", 81981L),
	//审批ID
	REQUEST_ID(-5L, "审批ID", 106094L),
	//审批紧急度
	REQUEST_LEVEL(-6L, "审批紧急程度", 136910L),
	//提醒人
	REMIND_USER(-7L, "提醒人", 61596L),
	//超时人
	OVERTIME_USER(-8L, "超时人", 118552L),
	//超时节点ID
	OVERTIME_NODE_ID(-9L, "超时节点ID", 118553L),
	//超时节点名称
	OVERTIME_NODE_NAME(-10L, "超时节点名称", 118554L),
	//提交人
	CREATE_USER(-11L, "提交人", 58923L),
	//主流程发起人
	MAIN_CREATE_USER(-11L, "主流程发起人", 53455L),
	//主流程发起人所在部门
	MAIN_CREATE_USER_DEP(-12L, "主流程发起人所在部门", 136111L),
	//主流程发起人所在分部
	MAIN_CREATE_USER_SUB(-13L, "主流程发起人所在分部", 136112L),
	//子流程发起人
	SUB_CREATE_USER(-14L, "子流程发起人", 53710L),
	//子流程发起人所在部门
	SUB_CREATE_USER_DEP(-15L, "子流程发起人所在部门", 136113L),
	//子流程发起人所在分部
	SUB_CREATE_USER_SUB(-16L, "子流程发起人所在分部", 136114L),
	//当前日期
	NOW_DATE(-17L, "当前日期", 58761L),
	//当前时间
	NOW_TIME(-18L, "当前时间", 58763L),
	//当前日期时间
	NOW_DATETIME(-19L, "当前日期时间", 58847L),
	//主流程发起日期
	MAIN_CREATE_DATETIME(-3L, "主流程发起日期时间", 136120L),
	/**
	 * The ids -31 and -32 extend MAIN_CREATE_DATETIME's -3 with a trailing 1 or 2, and
	 * MAIN_FINISH_DATE and MAIN_FINISH_TIME repeat this pattern under -4.
	 */
	MAIN_CREATE_DATE(-31L,"主流程发起日期", 139894L),
	MAIN_CREATE_TIME(-32L,"主流程发起时间", 136119L),

	// 主流程结束时间
	MAIN_FINISH_DATETIME(-4L,"主流程结束日期时间", 138098L),
	MAIN_FINISH_DATE(-41L,"主流程结束日期", 139895L),
	MAIN_FINISH_TIME(-42L,"主流程结束时间", 136917L),

	//触发明细ID
	DETAIL_TABLE_ID(-100L, "触发来源明细表ID", 159744L),
	//触发明细行ID
	DETAIL_ROW_ID(-101L, "触发来源明细行ID", 159745L),
	;
	/**
	 * These lists are built during class initialisation, after every constant exists. Each Target
	 * list is contained in its matching Src list; for example, REQUEST_NAME and REQUEST_LEVEL
	 * appear in both subWorkflow lists.
	 */
	public static List<FieldMappingSysFieldEnum> subWorkflowTargetSysField = Lists.newArrayList(REQUEST_NAME, REQUEST_LEVEL);
	public static List<FieldMappingSysFieldEnum> subWorkflowSrcSysField = Lists.newArrayList(
				MAIN_CREATE_USER, MAIN_CREATE_USER_DEP, MAIN_CREATE_USER_SUB, SUB_CREATE_USER,
				SUB_CREATE_USER_DEP, SUB_CREATE_USER_SUB, NOW_DATE, NOW_TIME, NOW_DATETIME, MAIN_CREATE_DATE,
				MAIN_CREATE_TIME, MAIN_CREATE_DATETIME, REQUEST_ID, REQUEST_NAME, REQUEST_LEVEL, REQUEST_NO,
				// 主流程结束时间
				MAIN_FINISH_DATETIME, MAIN_FINISH_DATE, MAIN_FINISH_TIME
			);
	public static List<FieldMappingSysFieldEnum> subWorkflowSummaryTargetSysField = Lists.newArrayList(REQUEST_NAME);
	public static List<FieldMappingSysFieldEnum> subWorkflowSummarySrcSysField = Lists.newArrayList(REQUEST_NAME, REQUEST_ID, REQUEST_NO, SUBMIT_TIME, FINISH_TIME,CREATE_USER);

	public static List<FieldMappingSysFieldEnum> flowRemindTargetSysField = Lists.newArrayList(REQUEST_NAME, REQUEST_LEVEL);
	public static List<FieldMappingSysFieldEnum> flowRemindSrcSysField = Lists.newArrayList(REQUEST_ID,REQUEST_NAME,REQUEST_LEVEL,REMIND_USER,OVERTIME_USER,OVERTIME_NODE_ID,OVERTIME_NODE_NAME);
	public static List<FieldMappingSysFieldEnum> createTargetSysField = Lists.newArrayList(REQUEST_NAME, REQUEST_LEVEL);
	public static List<FieldMappingSysFieldEnum> createSrcSysField = Lists.newArrayList(REQUEST_NAME, REQUEST_NO, SUBMIT_TIME, FINISH_TIME, CREATE_USER, REQUEST_LEVEL, REQUEST_ID);

	private Long fieldId;
	private String fieldName;
	private Long labelId;

	FieldMappingSysFieldEnum(Long fieldId, String fieldName, Long labelId){
		this.fieldId = fieldId;
		this.fieldName = fieldName;
		this.labelId = labelId;
	}

	public Long getFieldId() {
		return fieldId;
	}

	/**
	 * The text comes from SystemEnv.getHtmlLabelName, which is given labelId and the stored
	 * Chinese name, not from fieldName alone.
	 */
	public String getFieldName() {
		return SystemEnv.getHtmlLabelName(labelId, fieldName);
	}

	/**
	 * Compares the unboxed id with context. For a shared id such as -11, findAny may return
	 * CREATE_USER or MAIN_CREATE_USER, since it promises no order, and an unknown id such as 0
	 * gives null.
	 */
	public static FieldMappingSysFieldEnum getFieldMappingSysFieldEnum(long context) {
		return Arrays.stream(values())
				.filter(v -> v.getFieldId() == context)
				.findAny()
				.orElse(null);
	}
}
