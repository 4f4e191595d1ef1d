/*
 * Maps form type codes such as "wea_form" to constants, some of which also carry a card label name
 * and label id, and sorts types into local, RPC and bridge-handled groups. Further helpers convert
 * between a form type and a module or entity name, where WEA_EBUILDER maps to ebuilder and every
 * other type maps to workflow.
 */
package com.zalmevel.workflow.common.constant.formdef;

import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * 表单类型
 */
public enum WfpRelateFormType {
	WEA_FORM("wea_form"),//main系统的表单引擎
	WEA_MEETING("wea_meeting", "会议卡片", 204445),
	VIRTUAL("virtual"),//流程路径广播等节点
	@Deprecated
	WEA_BUILDER("wea_builder"),//已弃用
	WEA_ODOC("wea_odoc"),//公文表单
	WEA_PROJECT("wea_project", "项目卡片", 204447),
	WEA_CUSTOMER("wea_customer", "客户卡片", 204449),
	WEA_BUSINESS("wea_business", "商机卡片", 204448),
	CUSTOM_A("custom_a"),
	CUSTOM_B("custom_b"),
	EXTERNAL_FORM("external_form", "外部表单", 212997),
	WEA_AUTHORITY("wea_authority", "权限卡片", 250468),
	WEA_EBUILDER("wea_ebuilder", "ebuilder卡片", 245499),
	WEA_FORMREPORT("wea_formreport", "上报卡片", 270455),
	WEA_WF_BASE_INFO("wea_wf_base_info", "工作流基本信息卡片", 251016),
	WEA_BPM("wea_bpm", "流程体系审核卡片", 321591);

	private String code;

	//卡片标签信息
	private String labelName;

	private int labelId;

	public String getLabelName() {
		return labelName;
	}

	public int getLabelId() {
		return labelId;
	}

	/**
	 * Only this constructor sets labelName and labelId; constants built with the one-argument
	 * constructor keep null and 0.
	 */
	private WfpRelateFormType(String code, String labelName, int labelId){
		this.code = code;
		this.labelName = labelName;
		this.labelId = labelId;
	}

	private WfpRelateFormType(String code){
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Scans values() in order with a case-sensitive equals on the code, so a null or unknown code
	 * returns null.
	 */
	public static WfpRelateFormType getRelateType(String code){
		WfpRelateFormType[] types = WfpRelateFormType.values();
		for(WfpRelateFormType item : types){
			if(item.getCode().equals(code)){
				return item;
			}
		}
		return null;
	}

	public static boolean formIsLocal(WfpRelateFormType type){
		return type == WfpRelateFormType.WEA_FORM ;
	}

	public static boolean formIsRpc(WfpRelateFormType type){
		// WEA_EBUILDER is both RPC here and a bridge form in useWfBridgeForm, while WEA_FORMREPORT
		// is only RPC.
		return type == WfpRelateFormType.WEA_FORMREPORT || type ==WfpRelateFormType.WEA_EBUILDER;
	}

	public static boolean useWfBridgeForm(WfpRelateFormType type){
		return type == WfpRelateFormType.WEA_FORM ||  type ==WfpRelateFormType.WEA_EBUILDER;
	}

	/**
	 * Only the two RPC types map to a bridge service; any other type, null included, returns null.
	 */
	public static BridgeServiceEnum transServiceMark(WfpRelateFormType relateType){
		if(relateType == WEA_EBUILDER){
			return BridgeServiceEnum.EBUILDER;
		}
		else if(relateType == WfpRelateFormType.WEA_FORMREPORT){
			return BridgeServiceEnum.FORMREPORT;
		} else {
			return null;
		}
	}

	/**
	 * 根据模块转换表单类型
	 */
	public static WfpRelateFormType getWfpRelateFormTypeByModule(String module){
		// Null or empty input, a name with no matching EntityType constant, or any entity type
		// other than ebuilder falls back to WEA_FORM; "ebuilder" gives WEA_EBUILDER.
		if(StringUtils.isEmpty(module)){
			return WEA_FORM;
		}
		EntityType entityType;
		try {
			entityType = EntityType.valueOf(DataTransUtil.null2String(module));
		} catch (IllegalArgumentException e) {
			return WEA_FORM;
		}
		if(entityType == null){
			return WEA_FORM;
		}
		switch(entityType){
			case ebuilder: {return WEA_EBUILDER;}
			default: return WEA_FORM;
		}
	}

	/**
	 * Null input takes the workflow entity name from ModuleType, and every type except
	 * WEA_EBUILDER takes it from EntityType.
	 */
	public static String getModuleStrByFormType(WfpRelateFormType formType) {
		if(formType == null){
			return ModuleType.WORKFLOW.getEntityType().name();
		}
		switch(formType){
			case WEA_EBUILDER:{
				return EntityType.ebuilder.name();
			}
			default: return EntityType.workflow.name();
		}
	}

	/**
	 * Each call builds a new mutable list, so callers can change it without affecting other
	 * callers.
	 */
	public static List<WfpRelateFormType> supListBridgeServiceQueryType() {
		return new ArrayList<WfpRelateFormType>(Arrays.asList(
				WEA_EBUILDER
		));
	}

	public static List<WfpRelateFormType> supListFormFieldQueryType() {
		return new ArrayList<WfpRelateFormType>(Arrays.asList(
				WEA_FORM, WEA_EBUILDER
		));
	}

	/**
	 * WEA_EBUILDER gives EBUILDER; null and all other types keep the WORKFLOW default.
	 */
	public static ModuleType getModuleByFormType(WfpRelateFormType formType) {
		if(formType == null){
			return ModuleType.WORKFLOW;
		}
		ModuleType moduleType = ModuleType.WORKFLOW;
		switch(formType){
			case WEA_EBUILDER:{
				moduleType = ModuleType.EBUILDER;
				break;
			}
			default: {}
		}
		return moduleType;
	}

}
