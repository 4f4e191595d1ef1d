/*
 * Builds the edit form for one add or minus operator configuration of a workflow and fills it with
 * that configuration's stored values. The method first declares the form items: two hidden
 * read-only inputs, a three-option select, two multi-select node browsers limited to this
 * workflow, and a checkbox group with one entry per WfpAddMinusOperatorType. It then loads the
 * entity unless creating. A missing entity is replaced by a default one with allowNodeType 1.
 * Stored multi-data references are expanded into browser entries, and three layout groups are
 * added whose titles depend on belongType. Item keys, data keys and layout field names must match
 * exactly, because the client ties them together by these strings.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addminus;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.addminus.WfpAddMinusOperatorDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 获取减签或者加签页面
 **/
public class GetWfpAddMinusOperatorFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Row to load when editing. It is written into the data as a string even when creating or when
     * no row is found.
     */
    private long id;
    private long workflowId;
    /**
     * When true, the DAO is not queried and a default entity is shown.
     */
    private boolean isCreate;
    /**
     * Dereferenced by getCode() and compared with MINUS_OPERATOR in execute, so it must be
     * non-null. Any value other than MINUS_OPERATOR gets the add wording.
     */
    private WfpAddMinusOperatorBelongType belongType;

    @Autowired
    private WfpAddMinusOperatorDao wfpAddMinusOperatorDao;

    /**
     * The user is stored on the inherited field. It supplies the language id for the select labels
     * and the tenant key for every lookup.
     */
    public GetWfpAddMinusOperatorFormCmd(long id, long workflowId, boolean isCreate, WfpAddMinusOperatorBelongType belongType, WeaUser user) {
        this.id = id;
        this.workflowId = workflowId;
        this.isCreate = isCreate;
        this.belongType =belongType;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {

        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();

        // The id and workflowId inputs are hidden and read-only, so they only carry the values
        // that are put into the data further down.
        WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
        idItem.setVisible(Boolean.FALSE);
        idItem.setReadOnly(Boolean.TRUE);
        items.put("id", idItem);


        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(Boolean.FALSE);
        workflowIdItem.setReadOnly(Boolean.TRUE);
        items.put("workflowId", workflowIdItem);

        //允许哪些节点操作加签或者允许哪些节点操作减签

        WeaFormItem allowNodeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Option values "0", "1" and "2" are compared with allowNodeType+"" in the data. A new
        // configuration therefore preselects "1". Labels use the user's language id, with the
        // literal text as fallback.
        List<WeaFormOption> optionList = new ArrayList<>();
        WeaFormOption option1 = new WeaFormOption("0", SystemEnv.getHtmlLabelName(212,user.getLanguageId() ,"全部"));
        WeaFormOption option2 = new WeaFormOption("1", SystemEnv.getHtmlLabelName(28716,user.getLanguageId() ,"选择"));
        WeaFormOption option3 = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121,user.getLanguageId() ,"排除"));
        optionList.add(option1);
        optionList.add(option2);
        optionList.add(option3);
        allowNodeTypeItem.setOptions(optionList);
        items.put("allowNodeType", allowNodeTypeItem);


        WeaFormItem allowNodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean allowNodeBrowser = new WeaBrowserBean();
        allowNodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        allowNodeBrowser.setType("workflowPathNodeBrowser");

        // Filter params passed as they are to the workflowPathNodeBrowser, so the picker lists
        // only nodes of this workflow. This list differs from the operatorNode list below only by
        // the extra leading node type 0.
        Map<String,Object> params = new HashMap<>();
        params.put("workflowId",workflowId+"");
        params.put("nodeTypes","0,3,7,8");
        params.put("nodeTypesConditionType",3);
        params.put("nodeAttrs","1,3");
        params.put("nodeAttrsCondition",3);

        allowNodeBrowser.setCommonParams(params);
        allowNodeBrowser.setMultiple(Boolean.TRUE);
        allowNodeBrowser.setHasAdvanceSearch(Boolean.TRUE);
        allowNodeItem.setBrowserBean(allowNodeBrowser);
        items.put("allowNode", allowNodeItem);



        WeaFormItem operatorTypeItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> operatorTypeOptions = new ArrayList<>();
        // One checkbox per enum constant, in declaration order. Each value is the constant's code
        // as a string, so it matches the pieces split from the stored operatorType below.
        for (WfpAddMinusOperatorType typeEnum : WfpAddMinusOperatorType.values()){
            operatorTypeOptions.add(new WeaFormOption(typeEnum.getCode()+"",SystemEnv.getHtmlLabelName(typeEnum.getLabelId(),typeEnum.getDesc())));
        }
        operatorTypeItem.setOptions(operatorTypeOptions);
        items.put("operatorType", operatorTypeItem);

        WeaFormItem operatorNodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean operatorNodeBrowser = new WeaBrowserBean();
        operatorNodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        operatorNodeBrowser.setType("workflowPathNodeBrowser");

        Map<String,Object> operatorNodeParams = new HashMap<>();
        operatorNodeParams.put("workflowId",workflowId+"");
        operatorNodeParams.put("nodeTypes","3,7,8");
        operatorNodeParams.put("nodeTypesConditionType",3);
        operatorNodeParams.put("nodeAttrs","1,3");
        operatorNodeParams.put("nodeAttrsCondition",3);

        operatorNodeBrowser.setCommonParams(operatorNodeParams);
        operatorNodeBrowser.setMultiple(Boolean.TRUE);
        operatorNodeBrowser.setHasAdvanceSearch(Boolean.TRUE);
        operatorNodeItem.setBrowserBean(operatorNodeBrowser);
        items.put("operatorNode", operatorNodeItem);


        Map<String, Object> data = weaForm.getData();
        // Stays null when creating; the null check below then supplies defaults.
        WfpAddMinusOperatorEntity wfpAddMinusOperatorEntity = null;
        if(!isCreate){
            wfpAddMinusOperatorEntity = wfpAddMinusOperatorDao.selectById(id,user.getTenantKey());
        }
        // Also reached when editing an id that selectById does not find. The form then shows
        // create defaults but keeps the requested id.
        if(wfpAddMinusOperatorEntity == null){
            wfpAddMinusOperatorEntity = new WfpAddMinusOperatorEntity();
            wfpAddMinusOperatorEntity.setAllowNodeType(1);
        }


        data.put("id",id+"");
        data.put("workflowId",workflowId+"");
        data.put("belongType",belongType.getCode());
        data.put("allowNodeType",wfpAddMinusOperatorEntity.getAllowNodeType()+"");

        List<BrowserEntity> allowNodeValue = new ArrayList<>();
        // A multi reference above zero means nodes were saved. MultiDataUtilNew resolves it to
        // node ids under the allow-node scene, and the ids are turned into browser entries.
        // Otherwise the browser gets an empty list.
        if(wfpAddMinusOperatorEntity.getAllowNodeMulti()>0){
            List<Long> nodeids = MultiDataUtilNew.getData(wfpAddMinusOperatorEntity.getAllowNodeMulti(), MultiDataSceneEnum.WFP_MINUS_OPERATOR_ALLOW_NODE,user);
            allowNodeValue = WfBrowserDataUtil.transformToBrowserData(nodeids,new HashMap<>(), WfBrowserTypeEnum.PATH_NODE,user);

        }
        data.put("allowNode",allowNodeValue);

        // operatorType is stored as comma-separated codes. For example, "1,3" becomes ["1","3"]
        // and ticks those two checkboxes. Null gives an empty array.
        String[] operatorTypeValue = wfpAddMinusOperatorEntity.getOperatorType() ==null ?new String[]{}:wfpAddMinusOperatorEntity.getOperatorType().split(",");
        data.put("operatorType",operatorTypeValue);
        List<BrowserEntity> operatorNodeValue = new ArrayList<>();
        if(wfpAddMinusOperatorEntity.getOperatorNodeMulti()>0){
            // Uses the WFP_MINUS_OPERATOR_NODE scene, unlike the allow-node lookup, so the two
            // node lists are resolved independently.
            List<Long> nodeids = MultiDataUtilNew.getData(wfpAddMinusOperatorEntity.getOperatorNodeMulti(), MultiDataSceneEnum.WFP_MINUS_OPERATOR_NODE,user);
            operatorNodeValue = WfBrowserDataUtil.transformToBrowserData(nodeids,new HashMap<>(), WfBrowserTypeEnum.PATH_NODE,user);
        }
        data.put("operatorNode",operatorNodeValue);

        List<WeaFormLayout> allowNodeLayouts = new ArrayList<>();
        // The allowNode group shows the select and the browser together under one title. The title
        // switches on belongType.
        String allowNodeString= belongType == WfpAddMinusOperatorBelongType.MINUS_OPERATOR ? SystemEnv.getHtmlLabelName(140070,"允许减审的节点"):SystemEnv.getHtmlLabelName(144348,"允许加审的节点");
        WeaFormLayout allowNodeLayout = new WeaFormLayout("allowNode",allowNodeString, new String[]{"allowNodeType","allowNode"});
        allowNodeLayouts.add(allowNodeLayout);
        weaForm.getLayout().add(allowNodeLayouts);


        List<WeaFormLayout> operatorLayouts = new ArrayList<>();
        // Only the title switches on belongType; the operatorNode title below is the same for both
        // belong types.
        String operatorTypeString= belongType == WfpAddMinusOperatorBelongType.MINUS_OPERATOR ? SystemEnv.getHtmlLabelName(140071,"可操作减审的人员"):SystemEnv.getHtmlLabelName(144349,"可操作加审的人员");
        WeaFormLayout operatorLayout = new WeaFormLayout("operatorType",operatorTypeString, new String[]{"operatorType"});
        operatorLayouts.add(operatorLayout);
        weaForm.getLayout().add(operatorLayouts);

        List<WeaFormLayout> operatorNodeLayouts = new ArrayList<>();
        // Each layout list is added as its own group, so the form renders three sections in this
        // order.
        WeaFormLayout operatorNodeLayout = new WeaFormLayout("operatorNode",SystemEnv.getHtmlLabelName(56348,"选择节点"), new String[]{"operatorNode"});
        operatorNodeLayouts.add(operatorNodeLayout);
        weaForm.getLayout().add(operatorNodeLayouts);

        return weaForm;
    }
}
