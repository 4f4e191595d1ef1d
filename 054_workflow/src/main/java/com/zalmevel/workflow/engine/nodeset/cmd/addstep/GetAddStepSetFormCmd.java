/*
 * Builds the add-step settings form for one node from an already resolved settings entity and
 * returns it in a map under "addStepForm". execute defines five items (three selects, a custom tip
 * and a radio), one group, the current values as form data and one layout row per setting. It then
 * passes the form through layoutFiterUtil for the current module and the NODESET_ADDSTEP card. The
 * entity must be non-null with selectMode, defSignAttr, defFlowType and fieldauthType set, as
 * GetAddStepSetCmd fills them, because each of these is dereferenced without a check.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.addstep;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefSignAttrEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepFiledAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepSelectModeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.FreeNodeAddStepSetDao;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.NodeAddStepSetDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取加签设置表单数据
 *
 */
public class GetAddStepSetFormCmd extends AbstractCommonCommand<Map<String,WeaForm>>{

	private long workflowId;
	private long nodeId;
	/**
	 * Supplies both the form values and the node id that decides whether the flow-type row is
	 * shown.
	 */
	private WfpNodeAddStepEntity wfpNodeAddStepEntity;
	
    @Autowired
    NodeAddStepSetDao addStepSetDao;
    @Autowired
    FreeNodeAddStepSetDao freeNodeAddStepSetDao;
    @Autowired 
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    WfDeployUtil wfDeployUtil;
    
    
    
    /**
     * user is the inherited field. The constructor only stores its arguments and performs no
     * lookups.
     */
    public GetAddStepSetFormCmd (long workflowId,long nodeId,WfpNodeAddStepEntity wfpNodeAddStepEntity,WeaUser user) {
    	this.workflowId = workflowId;
    	this.nodeId = nodeId;
    	this.wfpNodeAddStepEntity = wfpNodeAddStepEntity;
    	this.user = user;
    }

	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public Map<String, WeaForm> execute(CommandContext commandContext){
		Map<String, WeaForm> formMap = new HashMap<>();
		WeaForm weaForm = new WeaForm();
		WeaFormItem selectModeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Select options come from each enum's getOptionList, while the matching values in the
        // form data below are written from each setting's getType().
        List<WeaFormOption> selectModeOptionList = WfpAddStepSelectModeEnum.getOptionList();
        selectModeItem.setOptions(selectModeOptionList);
		weaForm.getItems().put("selectMode", selectModeItem);
		
		WeaFormItem selectModeTipItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("selectModeTip", selectModeTipItem);
		WeaFormItem defSignAttrItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> defSignAttrOptionList = WfpAddStepDefSignAttrEnum.getOptionList();
        defSignAttrItem.setOptions(defSignAttrOptionList);
        // The className entry travels with the item as an extra parameter; the flow-type select
        // below gets its own className the same way.
        Map<String,Object> defaultSignAttrOP=new HashMap<>();
        defaultSignAttrOP.put("className", "defaultSignAttr");
        defSignAttrItem.setOtherParams(defaultSignAttrOP);
		weaForm.getItems().put("defSignAttr", defSignAttrItem);
		
		WeaFormItem defFlowTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> defFlowTypeOptionList = WfpAddStepDefFlowTypeEnum.getOptionList();
		defFlowTypeItem.setOptions(defFlowTypeOptionList);
		Map<String,Object> defaultFlowTypeOP=new HashMap<>();
		defaultFlowTypeOP.put("className", "defaultFlowMethod");
        defFlowTypeItem.setOtherParams(defaultFlowTypeOP);
		weaForm.getItems().put("defFlowType", defFlowTypeItem);
		
		WeaFormItem fieldauthTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
		List<WeaFormOption> fieldauthTypeOptions = new ArrayList<>();
		// Unlike the selects, the radio option values are enum ordinals turned into strings; for
		// example, the first constant gives "0". The fieldauthType data value is built the same
		// way, so it matches one of these options.
		fieldauthTypeOptions.add(new WeaFormOption(WfpAddStepFiledAuthTypeEnum.ALL_FIELD_AUTH.ordinal() + "",
				SystemEnv.getHtmlLabelName(58066, "所有字段权限")));
		fieldauthTypeOptions.add(new WeaFormOption(WfpAddStepFiledAuthTypeEnum.KEEP_WITH_CURRENT_NODE.ordinal() + "",
				SystemEnv.getHtmlLabelName(58067, "与当前节点保持一致")));
		fieldauthTypeItem.setOptions(fieldauthTypeOptions);
		Map<String, Object> fieldauthOP = new HashMap<String, Object>();
		fieldauthOP.put("canReversedChoose", false);
		fieldauthTypeItem.setOtherParams(fieldauthOP);
		weaForm.getItems().put("fieldauthType", fieldauthTypeItem);
		
		
		weaForm.getGroups().add(new WeaFormGroup("g1",SystemEnv.getHtmlLabelName(58068, "加签设置")));
		
        
        // Each getter result is dereferenced directly, so a null setting on the entity throws a
        // NullPointerException here.
        weaForm.getData().put("selectMode",DataTransUtil.null2String(wfpNodeAddStepEntity.getSelectMode().getType()));
        weaForm.getData().put("defSignAttr",DataTransUtil.null2String(wfpNodeAddStepEntity.getDefSignAttr().getType()));
        weaForm.getData().put("defFlowType",DataTransUtil.null2String(wfpNodeAddStepEntity.getDefFlowType().getType()));
        // limitReceiveRange is held as an int on the entity and converted to a boolean for the
        // form data.
        weaForm.getData().put("limitReceiveRange",BoolTransUtil.toBool(wfpNodeAddStepEntity.getLimitReceiveRange()));
        weaForm.getData().put("fieldauthType",wfpNodeAddStepEntity.getFieldauthType().ordinal()+"");

        // Each layout row names its label and the item keys it shows. selectMode and its custom
        // tip share row "1", and every row gets a label span of 8.
        WeaFormLayout selectModeLayout = new WeaFormLayout("1",SystemEnv.getHtmlLabelName(97382, "选择模式"),new String[]{"selectMode","selectModeTip"});
        WeaFormLayout defSignAttrLayout = new WeaFormLayout("3",SystemEnv.getHtmlLabelName(97383, "默认会签属性"),new String[]{"defSignAttr"});
        WeaFormLayout defFlowTypeLayout = new WeaFormLayout("4",SystemEnv.getHtmlLabelName(97384, "流转结束后默认流转方式"),new String[]{"defFlowType"});
        WeaFormLayout fieldauthTypeLayout = new WeaFormLayout("5",SystemEnv.getHtmlLabelName(58069, "加签节点字段权限"),new String[]{"fieldauthType"});
        selectModeLayout.setLabelSpan(8);
        defSignAttrLayout.setLabelSpan(8);
        defFlowTypeLayout.setLabelSpan(8);
        fieldauthTypeLayout.setLabelSpan(8);
        weaForm.getLayout().add(Arrays.asList(selectModeLayout));
        weaForm.getLayout().add(Arrays.asList(defSignAttrLayout));
        // This compares the entity's node id, not the nodeId field, with 99999, the id
        // GetAddStepSetCmd substitutes for free workflows. For that id the default flow-type row
        // is left out, while its item and data value stay in the form.
        if(wfpNodeAddStepEntity.getNodeId() != 99999){
        	weaForm.getLayout().add(Arrays.asList(defFlowTypeLayout));
        }
        weaForm.getLayout().add(Arrays.asList(fieldauthTypeLayout));
        // The value returned by fiterExcuter for this module and card is what gets stored as the
        // single map entry.
        formMap.put("addStepForm", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(),
				FormCardEnum.NODESET_ADDSTEP, weaForm));
		return formMap;
	}
	
}
