/*
 * Builds the settings form for an overtime node's reminder workflow, with a workflow browser, a
 * creator-type select, an operator browser and a select of human-resource fields. The constructor
 * reads the workflow and node ids from the request map and takes the language and tenant from the
 * user. execute first loads the fields of the workflow's first related form into relateFormId and
 * allFields, which getHrmFieldOption later reads. It then adds items, the group, data taken from
 * remindEntity and the layout, in that order. The layout and data refer back to the group and item
 * keys.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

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
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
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
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeRemindDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetFlowRemindConditionCmd extends AbstractCommand<WeaForm> {
	private static Logger log = LoggerFactory.getLogger(GetFlowRemindConditionCmd.class);

	@Autowired
	private OvertimeRemindDao overtimeRemindDao;
    @Autowired
    private OperatorSetDao operatorSetDao;
	
    /**
     * The default of 7 only lasts until the constructor replaces it with the language id looked up
     * for the user.
     */
    private int languageid = 7;
    private String tenantKey = "";
    
    private long overtimeId;
    private long remindId;
    private long workflowId;
    private long nodeId;
    
    /**
     * May be null; addFormData then swaps in an empty entity so every value falls back to that
     * entity's defaults.
     */
    private OvertimeRemindEntity remindEntity;
    /**
     * Set in execute; while it stays 0 (no related form, or the lookup threw first),
     * getHrmFieldOption returns no options.
     */
    private long relateFormId;

    /**
     * Stays null unless a related form was found and its field list loaded; it is also sent to the
     * client under customParameters.
     */
    List<WfFormFieldEntity> allFields;

    @Autowired
    WfpFormUtil wfpFormUtil;

    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;
    
    @Autowired
    WfpContextUtil wfpContextUtil;
    
	/**
	 * Each id is read as a string from params and converted to a long, so string and numeric
	 * values are both accepted; user must not be null because its id and tenant key are read here.
	 */
	public GetFlowRemindConditionCmd(Map<String,Object> params,OvertimeRemindEntity remindEntity, WeaUser user) {
		this.params = params;
		this.remindEntity = remindEntity;
		this.user = user;
		
		overtimeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("overtimeId")));
		remindId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("remindId")));
		workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
		nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));
		languageid = I18nLanguageUtil.getLangId(user.getUserId());        
		tenantKey = user.getTenantKey();
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		WeaForm overtimeWeaForm = new WeaForm();  
	    // Ensures the parameter map exists before the puts below write into it.
	    if(overtimeWeaForm.getCustomParameters()==null){
	        overtimeWeaForm.setCustomParameters(new HashMap<>());
	    }
	    if(nodeId==0){
	    	WeaResult.fail("参数错误! nodeid:"+nodeId);
	    }
	    try{
	    	// Any exception from the related-form lookup or the field loading is caught below, so
	    	// the form is still built, just without field options.
	    	relateFormId = wfpRelateFormUtil.getFirstRelateForm(workflowId, user).getId();
	        if(relateFormId!=0){
	        	Map<String,Object> otherParams = new HashMap<>();
	        	otherParams.put("containsComplexAndPanel", false);
	            allFields = wfpFormUtil.getFormFieldList(relateFormId, otherParams , user.getUserId());
	            // With a related form, both ids go into the client parameters as strings, together
	            // with the full field list.
	            overtimeWeaForm.getCustomParameters().put("relateFormId", relateFormId + "");
	            overtimeWeaForm.getCustomParameters().put("workflowId", workflowId + "");
	            overtimeWeaForm.getCustomParameters().put("allFields" , allFields); 
	        }else{
	        	// With no related form, the ids go in as the raw long values and no allFields
	        	// entry is added.
	        	overtimeWeaForm.getCustomParameters().put("relateFormId", relateFormId);
	            overtimeWeaForm.getCustomParameters().put("workflowId", workflowId);
	        }
	    }catch(Exception e){
	        // The message is kept under getformfield_errinfo for the client. If the failure came
	        // after relateFormId was set, allFields is still null, so getHrmFieldOption still
	        // returns an empty list.
	        log.error("Exception:",e);
	        overtimeWeaForm.getCustomParameters().put("getformfield_errinfo", e.getMessage());
	        log.info("初始化表单报错："+e.getMessage());
	    }

	    // addFormItem has to run after the field loading above, because the formField options are
	    // built from relateFormId and allFields.
	    addFormItem(overtimeWeaForm);
	    addFromGroup(overtimeWeaForm);
        addFormData(overtimeWeaForm);
	    addFromLayout(overtimeWeaForm);
	    return overtimeWeaForm;
	}
	
	

    /**
     * Both layout rows sit in baseGroup, which addFromGroup creates. The second row lists the
     * creator type with both of the creator inputs that depend on it.
     */
    private void addFromLayout(WeaForm weaForm) {
        //布局
        List<WeaFormLayout> workflowLaypout = new ArrayList<>();
        workflowLaypout.add(new WeaFormLayout("workflowLaypout", SystemEnv.getHtmlLabelName(61940, languageid,tenantKey,"选择审批流"), "baseGroup",new String[]{"customWorkflowId"}));
        weaForm.getLayout().add(workflowLaypout);
        //布局
        List<WeaFormLayout> workflowCreatorLaypout = new ArrayList<>();
        workflowCreatorLaypout.add(new WeaFormLayout("workflowCreatorLaypout", SystemEnv.getHtmlLabelName(105505, languageid,tenantKey,"自定义提醒审批的发起人"), "baseGroup",new String[]{"customWorkflowCreatorType","disignOperator","formField"}));
        weaForm.getLayout().add(workflowCreatorLaypout);
    }

    /**
     * All four items are required. Their keys must match the field names used in addFromLayout and
     * addFormData.
     */
    private void addFormItem(WeaForm weaForm) {
//    	pathBrowser
        WeaFormItem customWorkflowItem = new WeaFormItem(WeaFormItemType.BROWSER);
        customWorkflowItem.setRequired(true);
    	WeaBrowserBean customWorkflowBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser");
    	Map<String, Object> workflowCommonParams = new HashMap<>();
    	// The path browser is limited by filterFreeForm and by the form types in
    	// LIMITRELATEFORMTYPE.
    	workflowCommonParams.put("filterFreeForm" ,true);
    	workflowCommonParams.put("formTypes", WfBrowserDataUtil.LIMITRELATEFORMTYPE);
    	customWorkflowBrowserBean.setCommonParams(workflowCommonParams);
    	customWorkflowItem.setBrowserBean(customWorkflowBrowserBean);
    	weaForm.getItems().put("customWorkflowId",customWorkflowItem);
    	
        WeaFormItem customWorkflowCreatorTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        customWorkflowCreatorTypeItem.setRequired(true);
        // The creator-type options and their labels come from the enum helper, in the user's
        // language.
        List<WeaFormOption> remindTypeOption = WfpOverTimeFlowRemindCreatorType.getFlowRemindCreatorTypeOption(languageid,tenantKey);
        customWorkflowCreatorTypeItem.setOptions(remindTypeOption);
        weaForm.getItems().put("customWorkflowCreatorType",customWorkflowCreatorTypeItem);
    	
        
       WeaFormItem disignOperatorItem = new WeaFormItem(WeaFormItemType.BROWSER);
       disignOperatorItem.setRequired(true);
       WeaBrowserBean disignOperatorBrowserBean = new WeaBrowserBean("workflow/core", "resource");
       disignOperatorItem.setBrowserBean(disignOperatorBrowserBean);
       weaForm.getItems().put("disignOperator",disignOperatorItem);
       
       WeaFormItem formFieldItem = new WeaFormItem(WeaFormItemType.SELECT);
       formFieldItem.setRequired(true);
       // Empty when no related form or no human-resource fields were found.
       List<WeaFormOption> formFieldOptions = getHrmFieldOption();
       formFieldItem.setOptions(formFieldOptions);
       weaForm.getItems().put("formField",formFieldItem);
    }
    
    private void addFormData(WeaForm weaForm){
        if(remindEntity == null){
            remindEntity = new OvertimeRemindEntity();
        }
        // The workflow id is turned into a string and then into browser display data of type PATH.
        List<BrowserEntity> customWorkflow = WfBrowserDataUtil.transformToBrowserData(remindEntity.getCustomWorkflowId() +"" , WfBrowserTypeEnum.PATH, user);
        weaForm.getData().put("customWorkflowId",customWorkflow);
        int customWorkflowCreatorType = remindEntity.getCustomWorkflowCreatorType();
        long fieldMappingId = remindEntity.getFieldMappingId();
        weaForm.getData().put("customWorkflowCreatorType",customWorkflowCreatorType + "");
        // A mapping id of 0 or less is sent as an empty string; for example 0 gives "" and 12
        // gives "12".
        weaForm.getData().put("fieldMappingId",fieldMappingId <= 0?"":fieldMappingId + "");
        
        long customWorkflowCreatorObjid = remindEntity.getCustomWorkflowCreatorObjid();
        // Only the input that matches the saved creator type gets a value. For DESIGN_OPERATOR, an
        // object id of 0 or less yields an empty user list instead of a lookup.
        if(customWorkflowCreatorType == WfpOverTimeFlowRemindCreatorType.DESIGN_OPERATOR.getType() ){
        	List<BrowserDataDto> userBorowserData = new ArrayList<>();
        	if(customWorkflowCreatorObjid >0){
        		userBorowserData = WeaUserUtil.getUserBorowserData(customWorkflowCreatorObjid + "", user);
        	}
            weaForm.getData().put("disignOperator",userBorowserData);
        }
        if(customWorkflowCreatorType == WfpOverTimeFlowRemindCreatorType.HRM_FIELD.getType() ){
        	// For HRM_FIELD, the saved creator object id becomes the selected value of formField.
        	weaForm.getData().put("formField",customWorkflowCreatorObjid + "");
        }
    }
    
    
    /**
     * Keeps only the fields tagged WF_HRMRESOURCE. For each one it registers a form context for
     * the OVERTIME_REMINF_SET scene and uses the returned context id as the option value and the
     * field label as its text. Each call therefore adds new contexts.
     */
    private List<WeaFormOption> getHrmFieldOption(){
    	List<WeaFormOption> dateFieldOptionList = new ArrayList<>();
        if(relateFormId != 0 && allFields!=null && allFields.size()>0 ){
            List<WfFormFieldEntity>  dateFields = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_HRMRESOURCE.getTag(), allFields, user.getUserId());
            if(dateFields!=null && dateFields.size()>0){
                for (WfFormFieldEntity wfFormFieldEntity : dateFields) {
                	// The context is registered under OrgUtil.getCurrentUser(), not under the user
                	// given to the constructor.
                	long contextId = wfpContextUtil.addFormContext(workflowId, relateFormId, ContextUsageScene.OVERTIME_REMINF_SET, wfFormFieldEntity.getId() + "", OrgUtil.getCurrentUser());
                	dateFieldOptionList.add(new WeaFormOption(contextId+"", wfFormFieldEntity.getFieldLabel()));
                }
            }else{
                return dateFieldOptionList;
            }
        }else{
            return dateFieldOptionList;
        }
    	return dateFieldOptionList;
    }

    private void addFromGroup(WeaForm weaForm) {
        // This is the only group; both layout rows name it as "baseGroup".
        weaForm.getGroups().add(new WeaFormGroup("baseGroup", SystemEnv.getHtmlLabelName(65942, languageid,tenantKey,"基础设置")));
    }

    
}
