/*
 * Builds the form used to configure an action-flow add action on a workflow. execute puts the
 * workflow name into custom parameters, adds two capability flags through setSupportComp, then
 * lays out five items in a fixed order through buildComp. The flags come from the workflow's first
 * related form and from whether the tenant has purchased the "esb" module. buildValue fills form
 * data from a stored add action: it copies the action name and the chosen action flow.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.addaction.ActionFlowMapEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.ActionFlowMappingDao;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetActionFlowConditionCmd extends AbstractCommonCommand<WeaForm>{

 // 附加动作id
   private long id;
   // 流程id
   private long workflowId;
   @Autowired
   AddActionDao addActionDao;
   @Autowired
   ActionFlowMappingDao actionFlowMappingDao;
   @Autowired
   WorkflowPathUtil workflowPathUtil;
   @Autowired
   ModulePurchasedUtil modulePurchasedUtil;
   @Autowired
   WfpRelateFormUtil wfpRelateFormUtil;
   @Autowired
   FieldMappingUtil fieldMappingUtil;

	/**
	 * Both ids arrive as strings and are converted to longs here, once.
	 */
	public GetActionFlowConditionCmd(String workflowId, String id,WeaUser user) {
		this.workflowId = DataTransUtil.getLongValue(workflowId);
		this.id = DataTransUtil.getLongValue(id);
		this.user = user;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		WeaForm form = new WeaForm();
		// The workflow name is looked up with the current user's id and returned to the client as
		// a custom parameter.
		String workflowName = workflowPathUtil.getWorkflowName(this.workflowId,user.getUserId());
		Map<String,Object> customParameters = new HashMap<>();
		customParameters.put("workflowName",workflowName);
        form.setCustomParameters(customParameters);
        // Adds isPayEsb and isSupportFieldMapping to the same map that was just set on the form.
        setSupportComp(customParameters);
		buildComp(form);
		return form;
	}

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Sets both flags from the first related form: with no form both are false; a WeaForm-process
     * form allows field mapping and ESB as purchased; an external form allows ESB only, as
     * purchased; any other form allows field mapping only, with ESB forced false.
     */
    private void setSupportComp(Map<String,Object> customParameters){
	    WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
	    // 木有绑定表单的 啥也不支持
        if(firstRelateForm == null){
            customParameters.put("isPayEsb", false);
            customParameters.put("isSupportFieldMapping", false);
            return;
        }
	    // esb是否支持
        boolean isPayEsb = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("esb",user.getTenantKey()));
        // 字段映射是否支持
        if(fieldMappingUtil.isWeaFormProcess(firstRelateForm)){
            // weaform内建表单 都支持
            customParameters.put("isSupportFieldMapping", true);
            customParameters.put("isPayEsb",isPayEsb);
        }else{
            if(isOnlySupportEsb(firstRelateForm)){
                // 外部表单只支持esb
                customParameters.put("isSupportFieldMapping", false);
                customParameters.put("isPayEsb",isPayEsb);
            }else{
                // 其他只支持字段映射
                customParameters.put("isSupportFieldMapping", true);
                customParameters.put("isPayEsb",false);
            }
        }
    }

   /**
    * True only for EXTERNAL_FORM relate types; every other type returns false.
    */
   private boolean isOnlySupportEsb(WfpRelateFormEntity firstRelateForm){
        if(firstRelateForm.getRelateType() == WfpRelateFormType.EXTERNAL_FORM){
            return true;
        }
       return false;
   }

    /**
     * @Description 构建界面元素
     * @param form
     **/
    private void buildComp(WeaForm form) {
        // Items are put straight into the form's own item map; their keys are what the layout
        // below refers to.
        Map<String, WeaFormItem> items = form.getItems();
        WeaFormItem item1 = new WeaFormItem(WeaFormItemType.INPUT);
        item1.setPlaceholder(SystemEnv.getHtmlLabelName(236152L,"请输入动作说明"));
        item1.setRequired(false);
        items.put("actionName", item1);

        // 构建选择动作流还是系统动作
        WeaFormItem actionSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Option values "0" and "1" are what the actionSelect default at the end of this method
        // refers to.
        List<WeaFormOption> actionSelectOptions = new ArrayList<>();
        actionSelectItem.setOptions(actionSelectOptions);
        // 系统动作
        actionSelectOptions.add(new WeaFormOption("0",SystemEnv.getHtmlLabelName(236150L,"系统动作")));
        // 自定义动作
        actionSelectOptions.add(new WeaFormOption("1",SystemEnv.getHtmlLabelName(236151L,"自定义动作")));
        items.put("actionSelect", actionSelectItem);

        // Required single-choice browser over the ESB module's approve action flows.
        WeaFormItem item2 = new WeaFormItem(WeaFormItemType.BROWSER);
        item2.setPlaceholder(SystemEnv.getHtmlLabelName(184569L,"请选择动作流"));
        item2.setRequired(true);
        item2.setMultiple(false);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setModule("esb");
        browserBean.setType("esbApproveActionFlow");
        // One map serves as data, complete and destination params, carrying the workflow id as
        // text and showCustomTrigger set to "1".
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("workflowId", workflowId+"");
        paramMap.put("showCustomTrigger", "1");
        browserBean.setDataParams(paramMap);
        browserBean.setCompleteParams(paramMap);
        browserBean.setDestDataParams(paramMap);
        browserBean.setHasAdvanceSearch(true);
        Map<String, Object> map = new HashMap<>();
        // Adds an extend button to the browser input, with an icon and a label for creating a new
        // action flow.
        Map<String,Object> iconMap = new HashMap<>();
        iconMap.put("icon", "Icon-add-to01");
        iconMap.put("content",SystemEnv.getHtmlLabelName(102073L, "新建动作流"));
        map.put("displayInput", true);
        map.put("enableExtendButton", true);
        map.put("extendButton", iconMap);
        browserBean.setBrowserAssociativeProps(map);
        item2.setBrowserBean(browserBean);
        items.put("actionSet", item2);

        // Carries no settings here; the action parameters are edited through this custom item.
        WeaFormItem item3 = new WeaFormItem(WeaFormItemType.CUSTOM);
        // 自定义复杂组件 用来设置具体的动作参数
        items.put("paramsSet", item3);

        // Second required single-choice browser, over system approve action flows from this
        // module's own URL.
        WeaFormItem sysCusActionItem = new WeaFormItem(WeaFormItemType.BROWSER);
        sysCusActionItem.setPlaceholder(SystemEnv.getHtmlLabelName(184569L,"请选择动作流"));
        sysCusActionItem.setRequired(true);
        sysCusActionItem.setMultiple(false);
        WeaBrowserBean sysCusBrowserBean = new WeaBrowserBean();
        sysCusBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        sysCusBrowserBean.setType("sysApproveActionFlow");
        Map<String, String> sysCusParamMap = new HashMap<>();
        // Filtered by the user's tenant key; the same map again serves all three parameter sets.
        sysCusParamMap.put("tenantKey", user.getTenantKey());
        sysCusBrowserBean.setDataParams(sysCusParamMap);
        sysCusBrowserBean.setCompleteParams(sysCusParamMap);
        sysCusBrowserBean.setDestDataParams(sysCusParamMap);
        Map<String, Object> browserAssociativeProps = new HashMap<>();
        browserAssociativeProps.put("displayInput", true);
        browserAssociativeProps.put("enableExtendButton", true);
        sysCusBrowserBean.setBrowserAssociativeProps(browserAssociativeProps);
        sysCusBrowserBean.setHasAdvanceSearch(true);
        // Tab caching is turned off for this browser only; the ESB browser leaves it at its
        // default.
        sysCusBrowserBean.setDisabledTabCache(true);
        sysCusActionItem.setBrowserBean(sysCusBrowserBean);
        items.put("sysCustomAction", sysCusActionItem);

        // 渲染顺序
        String[] itemStr = {"actionSelect", "sysCustomAction", "actionSet", "actionName","paramsSet"};
        // The layout lists the items in rendering order, so each name in itemStr must match a key
        // put into items above.
        WeaFormLayout weaFormLayout = new WeaFormLayout("actionFlowLayout",
                SystemEnv.getHtmlLabelName(102072L,"动作流"), itemStr);
        weaFormLayout.setLabelSpan(2);
        form.getLayout().add(Arrays.asList(weaFormLayout));

        // Preselects option "0", the system action choice, when the form opens.
        form.getData().put("actionSelect","0");
    }

    /**
     * @Description 构建初始值
     * @param form
     **/
    private void buildValue(WeaForm form) { 
        // Loads the stored add action by id, workflow and tenant and takes the first match; an
        // empty result makes get(0) throw IndexOutOfBoundsException.
        AddActionEntity addActionEntity = new AddActionEntity();
        addActionEntity.setId(id);
        addActionEntity.setWorkflowId(workflowId);
        addActionEntity.setTenantKey(user.getTenantKey());
        addActionEntity = addActionDao.getAddActionEntity(addActionEntity).get(0);
        // Field-mapping actions leave the form data untouched.
        if (addActionEntity.getActionType() == AddActionTypeEnum.FIELD_MAPPING){
            return ;
        }
        ActionFlowMapEntity actionFlowMapEntity = actionFlowMappingDao.getActionFlowMappingById(addActionEntity.getActionId(),user.getTenantKey());
        // Removes the "(flow name)" suffix from the stored action name; for example,
        // "Notify(FlowA)" with flow name "FlowA" becomes "Notify". The flow name is placed into a
        // regular expression, so any regex characters in it keep their regex meaning.
        String actionName = addActionEntity.getActionName().replaceAll("\\("+actionFlowMapEntity.getActionFlowName()+"\\)","");

        Map<String, Object> actionSetMap = new HashMap<>();
        // actionSet is given a one-element list holding the flow's id as text and its name, which
        // matches the single-choice actionSet browser.
        actionSetMap.put("id", actionFlowMapEntity.getId()+"");
        actionSetMap.put("name",
        		actionFlowMapEntity.getActionFlowName());
        Map<String, Object> data = form.getData();
        data.put("actionName", actionName);
        data.put("actionSet", Arrays.asList(actionSetMap));
    }
}
