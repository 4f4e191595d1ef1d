/*
 * Builds the settings form for a time-limit reminder that starts a custom approval workflow. The
 * form asks for the approval path to start and how its initiator is chosen, either a named person
 * or a person-type field of the form. The constructor reads the workflow and node ids from the
 * request parameters and the user's language and tenant. execute loads the workflow's first
 * related form and its fields, then adds items, a group, echoed data and layout in that order,
 * because the field-select options are built from the loaded fields. Item keys, the group key
 * baseGroup and the layout entries must all use the same names.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime.remind;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeFlowRemindCreatorType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDt;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetFlowRemindConditionCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAutoDefineSettingCmd extends AbstractCommand<WeaForm> {

	private static Logger log = LoggerFactory.getLogger(GetFlowRemindConditionCmd.class);
	/**
	 * Starts at 7, but the constructor always replaces it with the user's language id; it is
	 * passed with tenantKey to every label and option lookup.
	 */
	private int languageid = 7;// 当前语言
	private String tenantKey = "";
	private long workflowId;
	private long nodeId;
	private WfpLimitTimeDt wfpLimitTimeDt;
	/**
	 * Stays 0 when the workflow has no related form or the lookup throws, and getHrmFieldOption
	 * then returns no options.
	 */
	private long relateFormId;
	/**
	 * Fields of the related form, loaded in execute without complex and panel fields; null until
	 * then, and left null when no form is found.
	 */
	List<WfFormFieldEntity> allFields;
	
	@Autowired
	WfpFormUtil wfpFormUtil;
	
	@Autowired
	WfpRelateFormUtil wfpRelateFormUtil;
	
	@Autowired
	WfpContextUtil wfpContextUtil;
		
	/**
	 * Reads workflowId and nodeId from params as longs and takes the language and tenant from
	 * user, so user is dereferenced here and must not be null.
	 */
	public GetAutoDefineSettingCmd(Map<String, Object> params, WfpLimitTimeDt wfpLimitTimeDt, WeaUser user) {
        this.params = params;
        this.wfpLimitTimeDt = wfpLimitTimeDt;
        this.user = user;
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        this.nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.tenantKey = user.getTenantKey();
	}
	
	@Override
    public WeaForm execute(CommandContext commandContext) {
		// 初始化页面基础数据
		WeaForm overtimeWeaForm = new WeaForm();
		// The map must exist before the try block, which writes relateFormId, workflowId and the
		// field list into it.
		if(overtimeWeaForm.getCustomParameters() == null){
			overtimeWeaForm.setCustomParameters(new HashMap<String, Object>());
		}
		if (nodeId == 0L) {
			WeaResult.fail("param_error_nodeid:" + nodeId, true);
		}
		// 获取流程关联表单
		try {
			// Any exception from the form lookup or field loading is caught below and its message
			// is stored under getformfield_errinfo, so the form is still built, just without field
			// options.
			relateFormId = wfpRelateFormUtil.getFirstRelateForm(workflowId, user).getId();// 获取关联缺省表单
	    	if (relateFormId != 0) {
	    		Map<String, Object> otherParams = new HashMap<>();
	    		otherParams.put("containsComplexAndPanel", false);
	    		allFields = wfpFormUtil.getFormFieldList(relateFormId, otherParams, user.getUserId());
				// When a form is linked, both ids are stored as strings; the else branch stores
				// them as raw long values.
				overtimeWeaForm.getCustomParameters().put("relateFormId", relateFormId + "");
				overtimeWeaForm.getCustomParameters().put("workflowId", workflowId + "");
				overtimeWeaForm.getCustomParameters().put("allFields", allFields);
	    	} else { // 流程未关联表单
	    		overtimeWeaForm.getCustomParameters().put("relateFormId", relateFormId);
	    		overtimeWeaForm.getCustomParameters().put("workflowId", workflowId);
	    	}
		} catch (Exception e) {
			log.error("Exception:", e);
		    overtimeWeaForm.getCustomParameters().put("getformfield_errinfo", e.getMessage());
		    log.info("初始化表单报错：" + e.getMessage());
		}
		// 添加formItem
		addFormItem(overtimeWeaForm);
		// 添加formGroup
		addFromGroup(overtimeWeaForm);
		// 回显form数据
		addFormData(overtimeWeaForm);
		// 添加formLayout
		addFromLayout(overtimeWeaForm);
		return overtimeWeaForm;
	}
	
	
	/**
	 * Registers four required items, keyed customWorkflowId, customWorkflowCreatorType,
	 * disignOperator and formField; addFormData and addFromLayout refer to the same keys.
	 */
	private void addFormItem(WeaForm weaForm) {
		// 选择审批流
		WeaFormItem customWorkflowItem = new WeaFormItem(WeaFormItemType.BROWSER);
		customWorkflowItem.setRequired(true);// 必填
		WeaBrowserBean customWorkflowBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), 
				"workflowPathBrowser");
		Map<String, Object>  workflowCommonParams = new HashMap<String, Object>();
		workflowCommonParams.put("filterFreeForm", true);
		workflowCommonParams.put("formTypes", WfBrowserDataUtil.LIMITRELATEFORMTYPE);
		customWorkflowBrowserBean.setCommonParams(workflowCommonParams);// 去除自由流程，按关联表单类型过滤
		customWorkflowItem.setBrowserBean(customWorkflowBrowserBean);
		weaForm.getItems().put("customWorkflowId", customWorkflowItem);// 审批流
		
	    // 选择发起人类型
		WeaFormItem customWorkflowCreatorTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
	    customWorkflowCreatorTypeItem.setRequired(true);// 必填
	    // The creator-type choices are rendered in the user's language; addFormData compares the
	    // saved type against DESIGN_OPERATOR and HRM_FIELD from the same enum.
	    List<WeaFormOption> remindTypeOption = WfpOverTimeFlowRemindCreatorType.getFlowRemindCreatorTypeOption(languageid, tenantKey);
	    customWorkflowCreatorTypeItem.setOptions(remindTypeOption);
		weaForm.getItems().put("customWorkflowCreatorType", customWorkflowCreatorTypeItem);
		
		// 指定人员
		WeaFormItem disignOperatorItem = new WeaFormItem(WeaFormItemType.BROWSER);
		disignOperatorItem.setRequired(true);// 必填
		WeaBrowserBean disignOperatorBrowserBean = new WeaBrowserBean("workflow/core", 
				"resource");
		disignOperatorItem.setBrowserBean(disignOperatorBrowserBean);
		weaForm.getItems().put("disignOperator", disignOperatorItem);
		
		// 相关人员字段
		WeaFormItem formFieldItem = new WeaFormItem(WeaFormItemType.SELECT);
		formFieldItem.setRequired(true);// 必填
		// Empty unless the related form has person-type fields.
		List<WeaFormOption> formFieldOptions = getHrmFieldOption();
		formFieldItem.setOptions(formFieldOptions);
		weaForm.getItems().put("formField", formFieldItem);
	}
	
	/**
	 * Both layout rows in addFromLayout point to the group key baseGroup.
	 */
	private void addFromGroup(WeaForm weaForm) {
		weaForm.getGroups().add(new WeaFormGroup("baseGroup", 
				SystemEnv.getHtmlLabelName(65942L, languageid, tenantKey, "基础设置")));
	}
	
	@SuppressWarnings("unchecked")
	private void addFormData(WeaForm weaForm) {
		// A missing detail row is replaced by an empty one, so a new setting echoes default values
		// instead of failing on null.
		if(wfpLimitTimeDt == null) {
			wfpLimitTimeDt = new WfpLimitTimeDt();
		}
		// 回显审批流信息
		List<BrowserEntity> customWorkflow = WfBrowserDataUtil
				.transformToBrowserData(wfpLimitTimeDt.getCustomWorkflowid() + "", WfBrowserTypeEnum.PATH, user);
		weaForm.getData().put("customWorkflowId", customWorkflow);
		
		int customWorkflowCreatorType = wfpLimitTimeDt.getCustomWorkflowCreatorType();
		long fieldMappingId = wfpLimitTimeDt.getFieldMappingId();
		weaForm.getData().put("customWorkflowCreatorType", customWorkflowCreatorType + "");
		// A non-positive mapping id is sent as an empty string so no value is shown; for example,
		// 0 gives "" and 12 gives "12".
		weaForm.getData().put("fieldMappingId", fieldMappingId <= 0L ? "" : (fieldMappingId + ""));
		
		long customWorkflowCreatorObjid = wfpLimitTimeDt.getCustomWorkflowCreatorObjid();
		List<BrowserDataDto> userBorowserData = new ArrayList<BrowserDataDto>(); 
		// The person browser is filled only for the DESIGN_OPERATOR type with a positive object
		// id; otherwise an empty list is sent, so the key is always present.
		if (customWorkflowCreatorType == WfpOverTimeFlowRemindCreatorType.DESIGN_OPERATOR.getType()
				&& customWorkflowCreatorObjid > 0L) {
			userBorowserData = WeaUserUtil.getUserBorowserData(customWorkflowCreatorObjid + "", user);
		}
		weaForm.getData().put("disignOperator", userBorowserData);
		// For HRM_FIELD, the same object id is echoed as the selected formField value.
		if (customWorkflowCreatorType == WfpOverTimeFlowRemindCreatorType.HRM_FIELD.getType()) {
			weaForm.getData().put("formField", customWorkflowCreatorObjid + "");
		}
	}
	
	/**
	 * Builds two rows in baseGroup: one for the workflow browser, and one holding the creator type
	 * together with the person browser and the field select.
	 */
	private void addFromLayout(WeaForm weaForm) {
		// 审批流
		List<WeaFormLayout> workflowLaypout = new ArrayList<WeaFormLayout>();
		workflowLaypout.add(new WeaFormLayout("workflowLaypout", 
			SystemEnv.getHtmlLabelName(61940L, languageid, tenantKey, "选择审批流"),
			"baseGroup", new String[] {"customWorkflowId"}));
		weaForm.getLayout().add(workflowLaypout);
		// 发起人
		List<WeaFormLayout> workflowCreatorLaypout = new ArrayList<WeaFormLayout>();
		workflowCreatorLaypout.add(new WeaFormLayout("workflowCreatorLaypout", 
			SystemEnv.getHtmlLabelName(105505L, languageid, tenantKey, "自定义提醒审批的发起人"),
			"baseGroup", new String[] {"customWorkflowCreatorType", "disignOperator", "formField"}));
		weaForm.getLayout().add(workflowCreatorLaypout);
	}
	
	/**
	 * Returns an empty list when no form is linked, the field list is null or empty, or no field
	 * is person-type.
	 */
	private List<WeaFormOption> getHrmFieldOption() {
		List<WeaFormOption> dateFieldOptionList = new ArrayList<WeaFormOption>();
		if (relateFormId != 0 && null != allFields && allFields.size() > 0) {
			//过滤出人员类型的字段
			List<WfFormFieldEntity> dateFields = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_HRMRESOURCE.getTag(), allFields, user.getUserId());
			if (null != dateFields && dateFields.size() > 0) {
				for (WfFormFieldEntity wfFormFieldEntity : dateFields) {
					// Each person field is registered as a form context for the overtime-remind
					// scene, and the returned context id, not the field id, becomes the option
					// value, with the field label as its text.
					long contextId = wfpContextUtil.addFormContext(workflowId, relateFormId, 
							ContextUsageScene.OVERTIME_REMINF_SET, wfFormFieldEntity.getId() + "", OrgUtil.getCurrentUser());
					dateFieldOptionList.add(new WeaFormOption(contextId + "", wfFormFieldEntity.getFieldLabel()));
				}
			} else {
				return dateFieldOptionList;
			}
		} else {
			return dateFieldOptionList;
		}
		return dateFieldOptionList;
	}
	
}
