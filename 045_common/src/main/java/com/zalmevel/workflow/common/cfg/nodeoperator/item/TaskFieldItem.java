/*
 * Builds the settings form for using a task-type form field as the source of node operators.
 * getSettingInfo assembles a single-select field browser scoped by workflowid or formId and
 * filtered with a Task native filter. It then adds a select over the task creator, owner and
 * sharer options and an include-type select, followed by optional virtual-id, security-level,
 * exclusion and sign-order items. fullOperatorShowInfo sets the object name from requestContext
 * field values. getOperator and getErrorMessageContent resolve nothing here.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 字段类型：任务
 */
public class TaskFieldItem extends AbstractFieldItem{
    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity=new OperatorSettingEntity();
        entity.setType("");
        entity.setName("表单字段-任务");

        WeaFormItem item=new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean=new WeaBrowserBean();
        // Single select: exactly one field serves as the object, and its id is stored under
        // objectId.
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("formFieldBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());

        Map<String,String> associativeProps=new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718,"请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);

        // workflowId is sent when workflowid is positive. formId is sent only when workflowid is
        // negative and formId is positive. With workflowid 0 and formId 5 the map stays empty.
        Map<String,Object> selectParams=new HashMap<>();
        if(workflowid>0){
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if(workflowid<0&&formId>0){
            selectParams.put("formId", DataTransUtil.null2String(formId));
        }
        // Passed to the browser as combinedNativeFilter, with key "0" mapped to "Task".
        Map<String,String> param=new HashMap<>();
        param.put("0","Task");

        Map<String,Object> commonParam=new HashMap<>();
        commonParam.put("combinedNativeFilter",param);
        weaBrowserBean.setCommonParams(commonParam);
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setHasAdvanceSearch(false);
        weaBrowserBean.setQuickSearchName("fieldName");
        weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455,"请输入字段名称"));
        // One map instance serves as the complete, data and dest params, so a later change to any
        // of them changes all three.
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);
        // The bean returned by getBrowserBean, not weaBrowserBean itself, is what the item uses.
        WeaBrowserBean browserBean = getBrowserBean(weaBrowserBean);
        item.setBrowserBean(browserBean);
        item.setHelpfulTip("objectId");
        entity.getFieldData().add(item);

        // Defaults to TASK_CREATOR; the option values are the type codes as strings.
        WeaFormItem objLevelTypeItem=new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions=new ArrayList<>();
        WeaFormOption option=new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.TASK_CREATOR.getType()),SystemEnv.getHtmlLabelName(OperatorObjLevelType.TASK_CREATOR.getLabelId(), OperatorObjLevelType.TASK_CREATOR.getDesc()));
        weaFormOptions.add(option);
        WeaFormOption taskOwnerOption=new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.TASK_OWNER.getType()),SystemEnv.getHtmlLabelName(OperatorObjLevelType.TASK_OWNER.getLabelId(), OperatorObjLevelType.TASK_OWNER.getDesc()));
        weaFormOptions.add(taskOwnerOption);
        WeaFormOption taskSharerOption=new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.TASK_SHAREDER.getType()),SystemEnv.getHtmlLabelName(OperatorObjLevelType.TASK_SHAREDER.getLabelId(), OperatorObjLevelType.TASK_SHAREDER.getDesc()));
        weaFormOptions.add(taskSharerOption);
        objLevelTypeItem.setHelpfulTip("objLevelType");
        objLevelTypeItem.setOptions(weaFormOptions);
        objLevelTypeItem.setValue(option);
        entity.getFieldData().add(objLevelTypeItem);

        WeaFormItem includeTypeItem=new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> includeTypeOptions=new ArrayList<>();
        WeaFormOption taskSelfOption=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.TASK_SELF.getIncludeType()),SystemEnv.getHtmlLabelName(OperatorIncludeType.TASK_SELF.getLabelId(), OperatorIncludeType.TASK_SELF.getDesc()));
        includeTypeOptions.add(taskSelfOption);
        WeaFormOption taskManagerOption=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.TASK_MANAGER.getIncludeType()),SystemEnv.getHtmlLabelName(OperatorIncludeType.TASK_MANAGER.getLabelId(), OperatorIncludeType.TASK_MANAGER.getDesc()));
        includeTypeOptions.add(taskManagerOption);
        WeaFormOption taskDepartmentOption=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.TASK_DEPARTMENT.getIncludeType()),SystemEnv.getHtmlLabelName(OperatorIncludeType.TASK_DEPARTMENT.getLabelId(), OperatorIncludeType.TASK_DEPARTMENT.getDesc()));
        includeTypeOptions.add(taskDepartmentOption);
        // TASK_SUBCOMPANY is offered only when isSubCompanySupport is set; the other three include
        // options are always present.
        if(isSubCompanySupport){
            WeaFormOption taskSubcompanyOption=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.TASK_SUBCOMPANY.getIncludeType()),SystemEnv.getHtmlLabelName(OperatorIncludeType.TASK_SUBCOMPANY.getLabelId(), OperatorIncludeType.TASK_SUBCOMPANY.getDesc()));
            includeTypeOptions.add(taskSubcompanyOption);
        }
        includeTypeItem.setOptions(includeTypeOptions);
        includeTypeItem.setHelpfulTip("includeType");
        includeTypeItem.setValue(taskSelfOption);
        entity.getFieldData().add(includeTypeItem);

        // Both items are shared inherited fields. Here the level item goes into fieldData, whereas
        // SubCompanyGeneralItem puts it into levelData.
        if(isSuportVirtualId){
            entity.getFieldData().add(virtualItem);
        }
        if (enableSecurityLevel) {
            entity.getFieldData().add(levelItem);
        }

        // 排除条件
        entity.setExcludeSet(getExcludeItem(isCreate, null));
        // Sign order is added only when isCreate is not "1".
        if (!"1".equals(isCreate)) {
            entity.setSignOrder(getSignOrder(null));
        }

        return entity;

    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // Without a requestContext the object name is left unchanged. Otherwise the field values
        // are looked up by objectId and turned into a display name.
        List<WfFieldValueEntity> wfFieldValueEntityList=null;
        if(requestContext!=null){
            wfFieldValueEntityList=requestContext.get(operatorSet.getObjectId());
            String fieldShowName = this.getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {

        // Returns the set unchanged, with no operator entries added.
        return operatorSet;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet,Map<String, Object> otherInfo) {
        // Sets no error entity on operatorSet.
        return null;
    }
}
