/*
 * Catalogs the database tables that hold workflow path and approval-object settings, one constant
 * per table. Each constant carries a numeric id, a table name, an optional key column, an optional
 * where-clause fragment, a label, a group id, a sameWithApply flag and an optional sdk module
 * string. Four private constructors chain into each other, so any argument left out gets a
 * default: sameWithApply becomes false and sdkModule stays null. The group id splits the tables:
 * values below 100 are workflow-level settings keyed by workflowId, and values of 100 and up have
 * no key column or condition.
 */
package com.zalmevel.workflow.pathdef.path.constant;

public enum WfpInterceptTableEnum {
	WFP_REMIND_CONFIG(1,"wfp_remind_config","workflowId",null,"提醒设置",1),
	WFP_SUBMIT_CONFIRM(2,"wfp_submit_confirm","workflowId",null,"流程提交设置",1),
	/**
	 * condition is stored as a raw fragment such as "isGlobal=0", and the trailing true selects
	 * the seven-argument boolean constructor, setting sameWithApply.
	 */
	WFP_AFTER_SUBMIT_CONFIG(3,"wfp_after_submit_config","workflowId","isGlobal=0","提交审批后显示内容设置",1,true),
	/**
	 * sdkModule holds two names joined by a semicolon; this value is only stored here and nothing
	 * here splits it.
	 */
	WFP_RELATEMATTER_SET(4,"wfp_relatematter_set","workflowId","isGlobal=0","详情页关联事项设置",1,true,"sdk_module;sdkModule"),
	WFP_SIGN_SETTING(5,"wfp_sign_setting","workflowId",null,"签字意见设置",1),
	WFP_COMMENT_SET(6,"wfp_comment_set","workflowId",null,"评论设置",1),
	WFP_FILE_CONFIG(7,"wfp_file_config","workflowId",null,"附件设置",1),
	WFP_LIMITTIME(9,"wfp_limittime","workflowId",null,"限时办理设置",1),
	WFP_BATCH_SUBMIT(11,"wfp_batch_submit","workflowId",null,"批量操作设置",2),
	WFP_HISTORY_RECORED(12,"wfp_history_record","workflowId",null,"历史申请设置",2),
	WFP_FORWARD_CONFIG(13,"wfp_forward_config","workflowId",null,"转发设置",2),
	WFP_LIMIT_RECEIVER(14,"wfp_limit_receiver","workflowId",null,"接收人数量限制设置",2,true,"sdk_module;sdkModule"),
	WFP_REJECT_RESON_SET(15,"wfp_reject_reason_set","workflowId",null,"退回原因设置",2),
	WFP_AUTO_APPROVE(16,"wfp_auto_approve","workflowId",null,"自动处理",2),
	WFP_WATER_MARK_CONFIG(17,"wfp_water_mark_config","workflowId",null,"水印设置",2),
	WFP_IMPORT_APPROVAL_SET(18,"wfp_import_approval_set","workflowId",null,"导入流程设置",2),
	WFP_RESOURCESHARE_CONFIG(19,"wfp_resourceshare_config","workflowId",null,"关联事项赋权设置",2),
	WFP_DOCSHARE_CONFIG(20,"wfp_docshare_config","workflowId",null,"文档权限设置",2),
	WFP_PARALLEL_SHUNT_CONFIG(22,"wfp_parallel_shunt_config","workflowId",null,"并行分流设置",2),
	WFP_BASE_EXT(23,"wfp_base_ext","workflowId",null,"其他设置",2),
	WFP_PLAN_CONFIG(70,"wfp_plan_config","workflowId",null,"定时触发流程",7),
	WFP_WITHDRAW_CONFIG(71,"wfp_withdraw_config","workflowId",null,"撤回管理",7),
	WFP_ARCHIVE(72,"wfp_archive","workflowId",null,"节点强制收回/结束管理",7),
	WFP_TODOC_CONFIG(73,"wfp_todoc_config","workflowId",null,"审批存为文档",7),
	WFP_EXTERNAL_FORM_CONFIG(74,"wfp_external_form_config","workflowId",null,"外部系统集成设置",7),
	WFP_SMART_RELATION(75,"wfp_smart_relation","workflowId",null,"智能设置",7),
	WFP_DRAFT_OPINION_SET(76,"wfp_draft_opinion_set","workflowId","isGlobal=0","拟签意见设置",7,true,"sdk_module;sdkModule"),
	WFP_BASE_SOURCE(77,"wfp_base_source","workflowId",null,"工作流来源信息表",1),
	
	/*以下为已用于审批对象路径表单*/
	WFP_APPLY_SET(100,"wfp_apply_set",null,null,"基础设置",100,"sdk_module;sdkModule"),
	/**
	 * These constants pass a String as the seventh argument, so the String overload runs and
	 * sameWithApply is false.
	 */
	WFP_FLOWPAGE_MARGIN(101,"wfp_flowpage_margin",null,null,"基础设置-流程表单默认页边距设置",100,"sdk_module;sdkModule"),
	WFP_APPLY_FLOWSET(102,"wfp_apply_flowset",null,null,"流转设置-操作者读取设置",101,"sdk_module;sdkModule"),
	WFP_TRANSFER_SET(103,"wfp_transfer_set",null,null,"流转设置-审批相邻节点自动处理规则设置",101,"sdk_module;sdkModule"),
	WFP_APPLY_SIGN_COMMENT_SET(104,"wfp_apply_sign_comment_set",null,null,"意见及评论设置-签字意见设置",103,"sdk_module;sdkModule"),
	WFP_APPLY_ELECSIGNATURE(105,"wfp_apply_elecsignature",null,null,"意见及评论设置-电子签名设置",103,"sdk_module;sdkModule"),
	WFP_APPLY_ORGFORMAT(106,"wfp_apply_orgformat",null,null,"意见及评论设置-组织字段显示设置",103,"sdk_module;sdkModule"),
	WFP_GLOBAL_MENU_EXT(107,"wfp_global_menu_ext",null,null,"操作菜单及意见类型设置-右键操作菜单设置",104,"sdk_module;sdkModule"),
	/**
	 * A literal null cannot convert to boolean, so this still resolves to the String overload and
	 * leaves sdkModule null.
	 */
	WFP_APPLY_SDKSHOW(109,"wfp_apply_sdkshow",null,null,"聚合设置",107,null),
	/**
	 * Uses a different pair of module names from the other group-100+ constants.
	 */
	WFP_GLOBAL_TODOREMIND(110,"wfp_global_todoremind",null,null,"流程待办定时提醒",102,"belong_module;belongModule"),
	WFP_APPLY_HAND_SIGN(111,"wfp_apply_handsign",null,null,"手写签批设置",103,"sdk_module;sdkModule");
	/**
	 * id is set explicitly and is independent of ordinal(); some values are skipped, for example 8
	 * and 10.
	 */
	private int id;
	private String tableName;
	private String uniqueKey;
	private String desc;
	/**
	 * where 条件
	 */
	private String condition;
	/**
	 * Group ids 100 and up mark approval-object tables; WfpInterceptTableHolder routes on this
	 * value.
	 */
	private int groupId;
	/**
	 * Only the boolean-taking constructors set this; otherwise it stays false.
	 */
	private boolean sameWithApply;
	/**
	 * 所属sdk模块
	 */
	private String sdkModule;
	
	
	public int getId() {
		return id;
	}


	/**
	 * Lowercases on every call; each literal above is already lowercase, so the result equals the
	 * stored name.
	 */
	public String getTableName() {
		return tableName.toLowerCase();
	}


	public String getUniqueKey() {
		return uniqueKey;
	}


	public String getDesc() {
		return desc;
	}


	public String getCondition() {
		return condition;
	}


	public int getGroupId() {
		return groupId;
	}
	
	public boolean isSameWithApply() {
		return sameWithApply;
	}


	public String getSdkModule() {
		return sdkModule;
	}


	/**
	 * Base constructor; sdkModule is not set here and stays null.
	 */
	private WfpInterceptTableEnum(int id,String tableName,String uniqueKey,String condition,String desc,int groupId){
		this.id = id;
		this.tableName = tableName;
		this.uniqueKey = uniqueKey;
		this.desc = desc;
		this.condition = condition;
		this.groupId = groupId;
		this.sameWithApply =false;
	}
	
	private WfpInterceptTableEnum(int id,String tableName,String uniqueKey,String condition,String desc,int groupId,boolean sameWithApply){
		this(id,tableName,uniqueKey,condition,desc,groupId);
		this.sameWithApply = sameWithApply;
	}
	
	/**
	 * Forwards false for sameWithApply so only sdkModule differs from the six-argument form.
	 */
	private WfpInterceptTableEnum(int id,String tableName,String uniqueKey,String condition,String desc,int groupId,String sdkModule){
		this(id,tableName,uniqueKey,condition,desc,groupId,false,sdkModule);
	}
	
	
	/**
	 * Delegates first, then sets sdkModule, so the chain always ends at the base constructor.
	 */
	private WfpInterceptTableEnum(int id,String tableName,String uniqueKey,String condition,String desc,int groupId,boolean sameWithApply,String sdkModule){
		this(id,tableName,uniqueKey,condition,desc,groupId,sameWithApply);
		this.sdkModule =sdkModule;
	}
}
