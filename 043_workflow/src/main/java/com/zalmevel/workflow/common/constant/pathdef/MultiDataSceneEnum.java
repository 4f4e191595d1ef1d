/*
 * Maps each multi-value configuration scene to a numeric id, the kind of item its values hold (a
 * MultiDataTypeEnum), and the database table and column where those values live. The per-constant
 * comments show the JSON shapes stored, from flat id arrays to arrays of objects. Callers turn a
 * stored scene id back into a constant with getScene, then read the value type, table and column
 * through the getters. Ids are unique but neither contiguous nor in declaration order. Because
 * values() order and id order differ, a constant's position must never stand in for its id.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * @descr: MultiDataSceneEnum
 */
public enum  MultiDataSceneEnum {

	/**
	 * json示例：[2,1,3]
	 */
	WFP_REMIND_SUBMIT_CONFIRM_NODES(1, MultiDataTypeEnum.PATH_NODE, "wfp_submit_confirm", "node_multi_key"),

	/**
	 * json示例：3
	 */
	WFP_FUNCTION_EXT_DOCCONTEXTS(2, null, "wfp_base_ext", "doc_multi_key"),

	/**
	 * json示例：["3|2|1"]
	 */
	WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES(3, MultiDataTypeEnum.PATH_NODE, "wfp_auto_approve", "adjacent_multi_key"),

	/**
	 * json示例：["1","2","3"]
	 */
	WFP_FUNCTION_BATCHSUBMIT_SELECTNODES(5, MultiDataTypeEnum.PATH_NODE, "wfp_batch_submit", "foreign_key"),

	/**
	 * json示例：["1234","456"]
	 */
	WFP_FUNCTION_HISTORYRECORD_SELECTCONTEXTS(6, MultiDataTypeEnum.FORM_FIELD, "wfp_history_record", "context_multi_key"),

	/**
	 * Shares table wfp_auto_approve with ids 3, 44 and 80, each with its own column, so a scene is
	 * pinned down by table and column together, not by table alone.
	 */
	WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES(8, MultiDataTypeEnum.PATH_NODE, "wfp_auto_approve", "follow_up_multi_key"),

	/**
	 * json示例：["10001","10002"]
	 */
	WFP_NODESET_EMPTYHANDLEUSER(9, MultiDataTypeEnum.PERSON, "wfp_node_emptyhandle", "assign_person"),

	/**
	 * json示例：["21"]
	 */
	WFP_NODESET_MERGE_ASSIGN_NODES(10, MultiDataTypeEnum.PATH_NODE, "wfp_node_mergeconfig", "branch_nodes"),

	/**
	 * json示例：["9","11","12"]
	 */
	WFP_RECOKE_FLOW_UP_NODES(11, MultiDataTypeEnum.PATH_NODE, "wfp_withdraw_config", "allow_nodes_multi_key"),

	/**
	 * 子流程需要回退到父流程的节点集合，格式如json： ["9","11","12"]
	 */
	WFP_BE_ALLOW_RECOKE_NODES(12, MultiDataTypeEnum.PATH_NODE, "wfp_withdraw_config", "be_allow_nodes_multi_key"),

	/**
	 * json示例：["admin","57","hrmlist","myself"]
	 */
	WFP_RECEIVER_RANGE(13, MultiDataTypeEnum.PERSON, "wfp_receiver_range_dt", "multi_key"),

	/**
	 * json示例：["wf_2_1","wf_3_1"]
	 */
	WFP_RECEIVER_RANGE_JOB(14, MultiDataTypeEnum.JOB, "wfp_receiver_range_dt", "multi_job_key"),

	/**
	 * json示例：["admin"]
	 */
	WFP_OPERATOR_RANGE(15, MultiDataTypeEnum.PERSON, "wfp_operator_range_dt", "multi_key"),

	/**
	 * json示例：["wf_2_1","wf_3_1"]
	 */
	WFP_OPERATOR_RANGE_JOB(16, MultiDataTypeEnum.JOB, "wfp_operator_range_dt", "multi_job_key"),

	/**
	 * json示例：["45","46","47"]
	 */
	WFP_RANGE_OF_APPROVAL(17, MultiDataTypeEnum.PATH, "wfp_apply_set", "range_of_approval_flow_browser"),

	/**
	 * 额外说明：
	 * json示例：[{"checked":0,"lineName":"未命名连接线","outNode":22,"inNode":24},{"checked":0,"lineName":"未命名连接线","outNode":1,"inNode":22},{"checked":1,"lineName":"未命名连接线","outNode":1,"inNode":2},{"checked":0,"lineName":"未命名连接线","outNode":2,"inNode":11},{"checked":0,"lineName":"未命名连接线","outNode":11,"inNode":22}]
	 */
	ASSIGN_FLOW_RANGE_NODE(19, MultiDataTypeEnum.PATH_NODE, "wfp_assignflow", "multi_node"),

	/**
	 * json示例：["4","5","9","8"]
	 */
	REMIND_ALTER_NODES(20, MultiDataTypeEnum.PATH_NODE, "wfp_remind_config", "alter_nodes_multi_key"),

	/**
	 * json示例：[人力，管理员，1]
	 */
	REMIND_PERSON(22, MultiDataTypeEnum.PERSON, "", ""),

	WFP_SIGN_SHOW_CONFIG(23, MultiDataTypeEnum.PATH_NODE, "wfp_layout_sign_config", "nodescope_multikey"),

	/**
	 * Values are form fields; this and id 6 are the only FORM_FIELD scenes.
	 */
	IMPORT_APPROVAL_SET(24, MultiDataTypeEnum.FORM_FIELD, "wfp_import_approval_set", "not_need_to_report_field"),

	/**
	 * Share select (26) and share exclude (27) read from the same apply-set table, one column
	 * each, and both hold PATH values.
	 */
	WFP_APPLYSET_SHARE_SELECT(26, MultiDataTypeEnum.PATH, "wfp_apply_set", "addshare_select_browser"),

	WFP_APPLYSET_SHARE_EXCLUDE(27, MultiDataTypeEnum.PATH, "wfp_apply_set", "addshare_exclude_browser"),

	/**
	 * Ids 57 and 58 are declared here beside the other apply-set select/exclude pairs rather than
	 * in id order; getScene matches by id, so placement does not affect lookup.
	 */
	WFP_APPLYSET_FORECAST_SELECT(57, MultiDataTypeEnum.PATH, "wfp_apply_set", "forecast_select_browser"),

	WFP_APPLYSET_FORECAST_EXCLUDE(58, MultiDataTypeEnum.PATH, "wfp_apply_set", "forecast_exclude_browser"),

	/**
	 * Select/exclude pairs do not always take consecutive ids: this select is 28 while its exclude
	 * just below is 25.
	 */
	WFP_APPLYSET_APPROVAL_CONFIG_SELECT(28, MultiDataTypeEnum.PATH, "wfp_apply_set", "auto_select_browser"),

	WFP_APPLYSET_APPROVAL_CONFIG_EXCLUDE(25, MultiDataTypeEnum.PATH, "wfp_apply_set", "auto_exclude_browser"),

	/**
	 * Ids 30 and 29 appear in reverse order; the generic column name foreign_key is also used by
	 * the batch-submit scene (id 5), in a different table.
	 */
	WFP_APPLYSET_TODOREMIND_WFIDS(30, MultiDataTypeEnum.PATH, "wfp_global_todoremind", "foreign_key"),

	WFP_TODOC_HRM(29, MultiDataTypeEnum.PERSON, "wfp_todoc_config", "file_manager_browser"),


	/**
	 * json示例：["3","2","1"]
	 */
	WFP_NODESET_FORMLOGRANGE(33, MultiDataTypeEnum.PATH_NODE, "wfp_node_formlogrange", "range_node_multi"),

	/**
	 * Both electronic-signature scenes read from wfp_apply_elecsignature and differ only by
	 * column: 35 and 36.
	 */
	WFP_APPLYSET_SHOWSIGNRANGE(35, MultiDataTypeEnum.PATH, "wfp_apply_elecsignature", "show_sign_rangedata"),

	WFP_APPLYSET_AUTOLOADRANGE(36, MultiDataTypeEnum.PATH, "wfp_apply_elecsignature", "auto_load_rangedata"),

	/**
	 * The column name relate_range_value recurs in ids 37, 40 and 41, each in a different table,
	 * so the column alone does not identify a scene.
	 */
	WFP_PATHSET_COMMENT_RELATERANGE(37, MultiDataTypeEnum.PATH, "wfp_comment_set", "relate_range_value"),

	/**
	 * The same table and column also appear in MultiOrgSceneEnum as id 16; the two enums number
	 * their scenes independently.
	 */
	WFP_REMIND_APPLYSET_ERR_REMINDER(38, MultiDataTypeEnum.PERSON, "wfp_apply_remind_set", "error_reminder_data"),

	/**
	 * json示例：[wf_de882460-88c0-42fe-af97-2ab09414aac6,wf_bf12a4d3-0c8c-4b01-bcc2-ddb23ab35413,wf_91c3dc5b-6180-4acf-a854-56182c4ac32b,wf_d6b787a7-227d-4e12-a971-4fdb8eec8eb7]
	 */
	WFP_PATHSET_SIGN_RELATERANGE(40, MultiDataTypeEnum.PATH, "wfp_sign_setting", "relate_range_value"),

	WFP_APPLY_COMMENT_RELATERANGE(41, MultiDataTypeEnum.PATH, "wfp_sign_comment_set", "relate_range_value"),

	/**
	 * json示例：[8]
	 */
	WFP_NODE_DATAPROTECTFIELD(43, MultiDataTypeEnum.CONTEXT_ID, "wfp_node_secondverifyset", "field_data_protect"),


	/**	 
	 * json示例：["wf_797b3a0d-b1d8-444e-8c5b-e491174bceb9","wf_9fbe264b-d6e2-409e-8862-faf80d6fc78d","wf_0a8d50f2-5dac-425d-87aa-69a9befb5222","wf_814bf128-20f5-4dfe-bbfc-24efcd0a0a9f"]
	 */
	WFP_PRINTSET_NODE_REFERENCE(39, MultiDataTypeEnum.PATH, "wfp_print_template", "node_relate"),
	/**	 
	 * json示例：[44,45,46]
	 */
	WFP_FUNCTION_DOCSHARE_FORMFIELD(42, MultiDataTypeEnum.CONTEXT_ID, "wfp_docshare_config", "form_field_multi_key"),

	WFP_REJECT_REASON_OPTION(47, MultiDataTypeEnum.PATH, "wfp_reject_reason_set", "reason_range_value"),

	WFP_AUTOAPPROVAL_MUSTHANDLENODE(44, MultiDataTypeEnum.PATH_NODE, "wfp_auto_approve", "must_handle_node"),
	
	/**
	 * Ids 45 and 46 share the add/minus operator table and differ only in column.
	 */
	WFP_MINUS_OPERATOR_ALLOW_NODE(45, MultiDataTypeEnum.PATH_NODE, "wfp_add_minus_operator", "allow_node_multi"),

	WFP_MINUS_OPERATOR_NODE(46, MultiDataTypeEnum.PATH_NODE, "wfp_add_minus_operator", "operator_node_multi"),

	WFP_SIGNSTYLE_SCOPE_WF(48, MultiDataTypeEnum.PATH, "wfp_signstyle_scope", "mult_wfid"),

	/**
	 * Ids 49 and 50 use wfp_assign_parallel, while 51 and 52 below use wfp_assign_parallel_dt,
	 * whose column must_multi_node repeats the name used here, so always pair the column with its
	 * table.
	 */
	WFP_PARALLEL_MUST_NODE(49, MultiDataTypeEnum.PATH_NODE, "wfp_assign_parallel", "must_multi_node"),

	/**
	 * json示例：[{"checked":0,"must_node":["6","7"],"custom_dialog":"不行","src_node":"5","custom_ablort":"33","radio":1,"no_node":["8"]},{"checked":1,"custom_dialog":"不行","must_node":[],"src_node":"3","custom_ablort":"333","radio":1,"no_node":[]}]
	 */
	WFP_PARALLEL_SRC_NODE(50, MultiDataTypeEnum.PATH_NODE, "wfp_assign_parallel", "condition_multi_node"),

	WFP_PARALLEL_RELATE_MUST_NODE(51, MultiDataTypeEnum.PATH_NODE, "wfp_assign_parallel_dt", "must_multi_node"),

	WFP_PARALLEL_RELATE_NO_NODE(52, MultiDataTypeEnum.PATH_NODE, "wfp_assign_parallel_dt", "no_multi_node"),


	/**
	 * json示例：[46]
	 */
	WFP_FUNCTION_RESOURCESHARE_FORMFIELD(53, MultiDataTypeEnum.CONTEXT_ID, "wfp_resourceshare_config", "field_select_multikey"),


	/**
	 * json示例：["3","2","1"]
	 */
	WFP_ADVANCED_DRAFTOPINION_COPYCLEAR_NODE(54, MultiDataTypeEnum.PATH_NODE, "wfp_draft_opinion_widget_set", "copyClearNodeMultikey"),


	/**
	 * json示例：["3","2","1"]
	 */
	WFP_ADVANCED_DRAFTOPINION_AGENTRECORD_NODE(55, MultiDataTypeEnum.PATH_NODE, "wfp_draft_opinion_widget_set", "agentRecordNode"),

	/**
	 * json示例：["3","2","1"]
	 */
	WFP_ADVANCED_DRAFTOPINION_FINISH_NODE(56, MultiDataTypeEnum.PATH_NODE, "wfp_draft_opinion_widget_set", "finishNodeMultikey"),

	/**
	 * json示例：["wf_797b3a0d-b1d8-444e-8c5b-e491174bceb9","wf_9fbe264b-d6e2-409e-8862-faf80d6fc78d","wf_0a8d50f2-5dac-425d-87aa-69a9befb5222","wf_814bf128-20f5-4dfe-bbfc-24efcd0a0a9f"]
	 */
	WFP_APPLYSET_PCSYSFIELDWORKFLOW(59, MultiDataTypeEnum.PATH, "wfp_apply_set", "pc_sys_field_wf"),

	/**
	 * Ids 59, 60 and 61 form one group in wfp_apply_set, one column each for the PC, mobile and
	 * print system-field settings.
	 */
	WFP_APPLYSET_MOBILESYSFIELDWORKFLOW(60, MultiDataTypeEnum.PATH, "wfp_apply_set", "mobile_sys_field_wf"),
	WFP_APPLYSET_PRINTSYSFIELDWORKFLOW(61, MultiDataTypeEnum.PATH, "wfp_apply_set", "print_sys_field_wf"),

	/**
	 * json示例：["9","8"]
	 */
	WFP_FUNCTION_BATCHTURNTODO(64, MultiDataTypeEnum.PATH_NODE, "wfp_batch_submit", "turn_todo_node"),

	/**
	 * json示例：["9","8"]
	 */
	WFP_FUNCTION_BATCHCONSULT(65, MultiDataTypeEnum.PATH_NODE, "wfp_batch_submit", "consult_node"),

	/**
	 * json示例：["9","8"]
	 */
	WFP_NODE_REJECTREMINDNODE(66, MultiDataTypeEnum.PATH_NODE, "wfp_node_reject", "reject_remind_node"),

	/**
	 * json示例：["9","8"]
	 */
	WFP_NODE_REJECTDEFAULTNODE(67, MultiDataTypeEnum.PATH_NODE, "wfp_node_reject", "default_node_value"),

	/**
	 * json示例：["9","8"]
	 */
	WFP_EXTERNAL_FORM_DISPLAY(68, MultiDataTypeEnum.PATH_NODE, "", ""),

	
	/**
	 * json示例：["9","8"]
	 */
	WFP_FUNSET_LIMIT_RECEIVER_NODE_RANGE(69, MultiDataTypeEnum.PATH_NODE, "wfp_limit_receiver", "node_multi_key"),
	/**
	 * json示例：["9","8"]
	 */
	WFP_FUNSET_LIMIT_RECEIVER_OPERATETYPE_RANGE(70, MultiDataTypeEnum.OPERATE_TYPE, "wfp_limit_receiver", "operate_type_multi_key"),

	
	/**
	 * json示例：["9","8"]
	 */
	WFP_FUNCTION_EXT_NODERANGE_NODES(71, MultiDataTypeEnum.PATH_NODE, "wfp_base_ext", "node_range_multikey"),

	/**
	 * json示例：["9","8"]
	 */
	WFP_NODE_ROBOT_EMAIL_FORM_FIELD(72, MultiDataTypeEnum.CONTEXT_ID, "wfp_node_robotset_email", "email_form_field_key"),
	
	/**
	 * json示例：["3","2","1"]
	 */
	WFP_CAN_MODIFY_COMMENT_NODES(73, MultiDataTypeEnum.PATH_NODE, "wfp_modify_comment", "can_modify_node"),

	/**
	 * json示例：["3","2","1"]
	 */
	WFP_BE_MODIFY_COMMENT_NODES(74, MultiDataTypeEnum.PATH_NODE, "wfp_modify_comment", "be_modify_node"),
	
	
	/**
	 * json示例：["1012", "12023"]
	 */
	WFP_CUSTOMMENU_REJECT_REMINDNODE(81, MultiDataTypeEnum.PATH_NODE, "wfp_custommenu_reject", "reject_remind_node"),

	/**
	 *编辑模式下切换布局设置布局
	 */
	APPLY_SET_SWITCH_LAYOUT_SET(75, MultiDataTypeEnum.PATH, "wfp_apply_set", "switch_layout_multikey"),

	/**
	 *相关的范围
	 */
	WFP_APPLYSET_RELATED_ME_RANGE_PATH(76, MultiDataTypeEnum.PATH, "wfp_apply_sign_comment_set", "related_me_range_path"),
	/**
	 *查看留言的范围
	 */
	WFP_APPLYSET_VIEW_LOG_RANGE_PATH(77, MultiDataTypeEnum.PATH, "wfp_apply_sign_comment_set", "view_log_range_path"),
	/**
	 *操作留言的范围
	 */
	WFP_APPLYSET_OPERATE_LOG_RANGE_PATH(78, MultiDataTypeEnum.PATH, "wfp_apply_sign_comment_set", "operate_log_range_path"),    

	/**
	 * json示例：["1012", "12023"]
	 */
	WFP_NODESET_PRIVACY_AGREEMENT(79, MultiDataTypeEnum.PATH_NODE, "wfp_privacy_agreement", "agreement_multi_key"),


	/***
	 * json示例：["2", "3"]
	 */
	WFP_AUTOAPPROVAL_BACK_HANDLE_FORECAST_NODE(80, MultiDataTypeEnum.PATH_NODE, "wfp_auto_approve", "back_handle_forecast_node"),
	/**
	 * The lone semicolon closes the constant list. New scenes go above it with an unused id,
	 * because getScene returns the first constant whose id matches, so a later duplicate would
	 * never be found.
	 */
	;
	
	/**
	 * Lookup key for getScene; unique across constants but with gaps, for example no scene uses 4,
	 * 7 or 18.
	 */
	private int id;
	
	// 数据类型第一个字段为空
	private MultiDataTypeEnum valueType;
	
	/**
	 * Table holding this scene's values; an empty string for REMIND_PERSON and
	 * WFP_EXTERNAL_FORM_DISPLAY, which name no table.
	 */
	private String tableName;
	
	/**
	 * Column within tableName; empty exactly when tableName is empty.
	 */
	private String columnName;

	/**
	 * Stores the four values as given, with no checks, so a null value type or empty table and
	 * column pass through unchanged.
	 */
	private MultiDataSceneEnum(int id, MultiDataTypeEnum valueType, String tableName, String columnName) {
		this.id = id;
		this.valueType = valueType;
		this.tableName = tableName;
		this.columnName = columnName;
	}
	
	public int getId() {
		return id;
	}

	/**
	 * Returns null for WFP_FUNCTION_EXT_DOCCONTEXTS (id 2), the only scene built without a value
	 * type, so callers must not dereference the result unchecked.
	 */
	public MultiDataTypeEnum getValueType() {
		return valueType;
	}

	public String getTableName() {
		return tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * Scans values() in declaration order and returns the first constant with this id, or null
	 * when none has it. For example, getScene(25) walks past the earlier-declared ids 26, 27, 57,
	 * 58 and 28 and returns WFP_APPLYSET_APPROVAL_CONFIG_EXCLUDE, while getScene(4) finds nothing
	 * and returns null, so callers must check the result.
	 */
	public static MultiDataSceneEnum getScene(int id) {
		for (MultiDataSceneEnum item : MultiDataSceneEnum.values()) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}
	
}
