/*
 * Builds the export title of a form component as the Spring service named
 * "workflow_FormComponentHandlerService". If the component config holds an associatedId that
 * resolves to a WfFormSysFieldSceneEnum value, the title is that scene's label in the exporting
 * employee's language and tenant. Every other component falls back to the parent implementation.
 */
package com.zalmevel.workflow.bridge.form.handler.ebcomp;

import com.zalmevel.common.form.ebuilder.html.service.impl.FormComponentHandlerServiceImpl;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.handler.export.ComponentNode;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.workflow.common.constant.formdef.WfFormSysFieldSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 工作流实现的表单组件处理器
 */
@Service("workflow_FormComponentHandlerService")
public class WorkflowFormComponentHandlerServiceImpl extends FormComponentHandlerServiceImpl {


    @Override
    public ComponentNode generateInternalTitleHtml(LayoutComponentEntity layoutComponent, ExporterContext context) {
    	// This flag is set only when associatedId is present and maps to a known scene, and it
    	// decides the branch below.
    	boolean isWorkflowComs=false;
    	Map<String, Object> configMap = layoutComponent.getConfigMap();
    	if(configMap.containsKey("associatedId")){
	    	  WfFormSysFieldSceneEnum wfFormSysFieldSceneEnum = WfFormSysFieldSceneEnum.getFormSysFieldScene(DataTransUtil.null2String(configMap.get("associatedId")));
	    	  // A null result means the id names no workflow scene, so the flag stays false and
	    	  // the parent's title is used.
	    	  if(wfFormSysFieldSceneEnum != null){
	    		  isWorkflowComs=true;	 
	    	  }
    	}
    	if(isWorkflowComs){
    		// The exporting employee's user record supplies both the language id and the tenant
    		// key for the label lookup.
    		WeaUser user = OrgUtil.getUser(context.getEmployeeId());
    		int languageId = user.getLanguageId();
    		// The scene is looked up again from the same associatedId that passed the check above.
    		WfFormSysFieldSceneEnum wfFormSysFieldSceneEnum = WfFormSysFieldSceneEnum.getFormSysFieldScene(DataTransUtil.null2String(configMap.get("associatedId")));
    		String title = SystemEnv.getHtmlLabelName(wfFormSysFieldSceneEnum.getLabelId(), languageId, user.getTenantKey(), "");
    		
    		// The plain label text becomes the node's HTML, with no style.
    		return new ComponentNode(title,"");
    		
    	}else{
        return super.generateInternalTitleHtml(layoutComponent, context);
    	}
    }
}
