/*
 * Lists the ways a workflow request can be created. Each source has a numeric code, the entity
 * type it comes from, a label, and a flag that picks saving as a draft (1) or submitting (0).
 * Static helpers look up a source by code, entity type or constant name, and report whether a
 * source is an API-style operation. getTriggerSourceCodeList builds on getTriggerSourceCodeStr,
 * which builds on getTriggerSourceList, to give the codes of all sources that share one draft
 * flag.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public enum TriggerSourceEnum {
	NORMAL(0, EntityType.workflow, "正常创建",1), // 正常创建的请求
	SUB_REQUEST_TRIGGER(1, EntityType.workflow, "子流程触发",0), // 子流程触发
	PLAN_TRIGGER(2, EntityType.workflow, "流程计划触发",0), // 流程计划触发
	OPENAPI_TRIGGER(3, EntityType.workflow, "openApi触发",0), // openapi触发
	MODULE_TRIGGER(4, EntityType.workflow, "其他模块触发",0), // 其他模块触发
	IMPORT_FROM_EXCEL(5, EntityType.workflow, "从excel导入流程",0), // excel导入创建流程
	RULE_TRIGGER(6, EntityType.workflow, "规则触发",0), // 规则触发
	OVERTIME_REMIND_TRIGGER(7, EntityType.workflow, "超时提醒触发",0), // 超时提醒触发
	BPM_TRIGGER(8, EntityType.workflow, "BPM触发",0), // bpm触发
	/**
	 * Codes run from 0 to 15 with no 9, then 101 to 112 for modules. The code lookup scans
	 * values(), so gaps in the codes do not matter.
	 */
	CUSTOM_MENU_TRIGGER(10, EntityType.workflow, "自定义菜单触发",0), // 自定义菜单触发
	IMPORT_MANUALLY(11, EntityType.workflow, "表单右键流程导入",1), // 表单右键流程导入
	COPY_REQUEST(12, EntityType.workflow, "复制审批",0), // 复制创建
	RPC(13, EntityType.workflow, "RPC触发",0),//RPC接口创建流程
	AUTO_TEST(14, EntityType.workflow, "流程自动测试创建",0),//流程自动测试创建
	PATH_APPROVE(15, EntityType.workflow, "工作流生效审批设置创建",0),//流向生效审批设置创建请求
	ORDERFORM_MODULE(101, EntityType.orderform, "订单模块", 1), // 通过订单模块新建
	CONTRACT_MODULE(102, EntityType.contract, "合同", 1), // 通过合同模块新建
	MAINLINE_MODULE(103, EntityType.mainline, "项目", 1), // 通过项目模块新建
	CUSTOM_MODULE(105, EntityType.customer, "客户", 1), // 通过客户模块新建
	INVOICE_MODULE(109, EntityType.invoice, "开票", 1), // 通过开票模块新建
	RECEIVE_MODULE(110, EntityType.receive, "回款", 1), // 通过回款模块新建
	PAY_MODULE(111, EntityType.pay, "付款", 1), // 通过付款模块新建

	/**
	 * IMPORT and ODOC_MODULE have lower codes than PAY_MODULE but come after it in values(). All
	 * three constants here have defaultDraft 0, so none of them appear in the draft code lists.
	 */
	IMPORT(104, EntityType.systemei, "导入导出", 0), // 通过导入导出新建
	ODOC_MODULE(108, EntityType.odoc, "公文模块", 0), // 通过公文模块新建
	TASK_MODULE(112, EntityType.task, "任务模块", 0) // 通过任务模块新建
	;

	private int code;

	private String desc;

	/**
	 * Fifteen constants share EntityType.workflow, so this field alone cannot tell them apart.
	 */
	private EntityType entityType;//默认草稿箱触发的时候无法判断是来自哪个触发源，只能映射成正常创建的触发源
	private int defaultDraft;//默认是否存为草稿,1:存为草稿，0：提交

	TriggerSourceEnum(int code, EntityType entityType, String desc,int defaultDraft) {
		this.code = code;
		this.desc = desc;
		this.entityType = entityType;
		this.defaultDraft = defaultDraft;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}


	public EntityType getEntityType() {
		return entityType;
	}

	public int getDefaultDraft() {
		return defaultDraft;
	}

	/**
	 * 根据code值获取接口操作枚举对象信息
	 *
	 * @param code
	 * @return
	 */
	public static TriggerSourceEnum getTriggerSource(int code) {
		// This is a linear scan of values(). An unknown code such as 9 returns null, so callers
		// must handle null.
		for (TriggerSourceEnum triggerSource : TriggerSourceEnum.values()) {
			if (triggerSource.code == code) {
				return triggerSource;
			}
		}
		return null;
	}

	/**
	 * 根据实体类型匹配触发源
	 * @param entityType
	 * @return
	 */
	public static TriggerSourceEnum getTriggerSource(EntityType entityType) {
		// Workflow is shared by fifteen constants, so this check picks NORMAL explicitly.
		if(entityType == EntityType.workflow){
			return NORMAL;
		}
		// Each other entity type appears on exactly one constant, so EntityType.contract yields
		// CONTRACT_MODULE. A type found on no constant, or null, returns null.
		for (TriggerSourceEnum triggerSource : TriggerSourceEnum.values()) {
			if (triggerSource.entityType == entityType) {
				return triggerSource;
			}
		}
		return null;
	}

	/**
	 * Returns true only for the eleven listed sources. It returns false for null, NORMAL,
	 * MODULE_TRIGGER, BPM_TRIGGER, PATH_APPROVE and every module-based source.
	 */
	public static boolean isApiOperate(TriggerSourceEnum triggerSourceEnum) {
		if (triggerSourceEnum == null) {
			return false;
		}
		switch (triggerSourceEnum) {
			case SUB_REQUEST_TRIGGER:
			case PLAN_TRIGGER:
			case OPENAPI_TRIGGER:
			case IMPORT_FROM_EXCEL:
			case RULE_TRIGGER:
			case OVERTIME_REMIND_TRIGGER:
			case CUSTOM_MENU_TRIGGER:
			case IMPORT_MANUALLY:
			case COPY_REQUEST:
			case RPC:
			case AUTO_TEST:
				return true;
			default:
				return false;
		}
	}

	/**
	 * 获取默认草稿箱的主动触发源source
	 * @param defaultDraft
	 * @return
	 */
	public static List<TriggerSourceEnum> getTriggerSourceList(int defaultDraft) {
		// Keeps declaration order. A flag other than 0 or 1 gives an empty list.
		return Arrays.stream(TriggerSourceEnum.values()).filter(item -> item.getDefaultDraft() ==defaultDraft).collect(Collectors.toList());
	}

	/**
	 * 获取主动触发源id集合，提交或者删除的时候用到指定
	 * @param defaultDraft
	 * @return
	 */
	public static List<String> getTriggerSourceCodeList(int defaultDraft){
		String triggerSourceCodeStr = getTriggerSourceCodeStr(defaultDraft);
		// An empty string means no constant matched. It is tested first because splitting "" on
		// commas would yield one empty element instead of an empty list.
		if(!StringUtils.isEmpty(triggerSourceCodeStr)){
			 return Stream.of(triggerSourceCodeStr.split(",")).map(DataTransUtil::null2String).collect(Collectors.toList());
		}
		return new ArrayList<>();
	}

	/**
	 * 获取主动触发源id字符串，提交或者删除的时候用到指定
	 * @param defaultDraft
	 * @return
	 */
	public static String getTriggerSourceCodeStr(int defaultDraft){
		String triggerSourceCodeStr = "";
		List<TriggerSourceEnum> triggerSourceList = getTriggerSourceList(defaultDraft);
		for (TriggerSourceEnum triggerSourceEnum :  triggerSourceList) {
			// For flag 1 this builds "0,11,101,102,103,105,109,110,111," in declaration order, and
			// the trailing comma is cut below.
			triggerSourceCodeStr += triggerSourceEnum.getCode()+",";
		}
		if(triggerSourceCodeStr.length() > 0){
			// Removes the trailing comma only when at least one code was appended, so no match
			// returns "".
			triggerSourceCodeStr = triggerSourceCodeStr.substring(0,triggerSourceCodeStr.length()-1);
		}
		return triggerSourceCodeStr;
	}

	/**
	 * 获取默认草稿箱的触发源,执行提交或者删除的时候用到
	 * @return
	 */
	public static List<TriggerSourceEnum> getDraftDefaultTriggerSource(){
		// Gives NORMAL, IMPORT_MANUALLY and the seven module sources whose flag is 1.
		return getTriggerSourceList(1);
	};

	public static List<TriggerSourceEnum> getUnShowDraftTriggerSource(){
		// Contains only CONTRACT_MODULE, which also appears in the default-draft list.
		return Stream.of(CONTRACT_MODULE).collect(Collectors.toList());
	}

	/**
	 * Matches the constant name exactly and case-sensitively, so "RPC" gives RPC but "rpc" gives
	 * null. Unlike valueOf, it returns null instead of throwing for null, empty or unknown names.
	 */
	public static TriggerSourceEnum parseTriggerSourceByName(String triggerSourceName){
		if(StringUtils.isEmpty(triggerSourceName)){
			return null;
		}
		for (TriggerSourceEnum triggerSource : TriggerSourceEnum.values()) {
			if(triggerSource.name().equals(triggerSourceName)){
				return triggerSource;
			}
		}
		return null;
	};

}
