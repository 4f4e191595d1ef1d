/*
 * Builds the operator-node setting for a form field tagged WF_EBUILDER, and names that setting
 * after the field. getSettingInfo assembles a single-select field browser filtered to that tag, an
 * objLevelType select, and an include-type select offering self, department and subcompany, plus
 * optional security-level and sign-order parts. fullOperatorShowInfo takes the object name from
 * the field's values in requestContext. getOperator and getErrorMessageContent add nothing.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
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
 * objectid 表单字段id
 * includeType OperatorIncludeType 包含情况
 * levelType 安全级别 可为空
 * 安全级别应满足大于等于:0-大于,1-大于等于,-1-等于
 */
public class EBuilderFieldItem extends AbstractFieldItem{

    /**
     * Returns null, so this item supplies no type code.
     */
    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");//保存的时候也是用这个编码 用于在保存时获取对应的实体
        entity.setName("表单字段-资产");
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        //字段对象id或则对于多维需要添加上对应的rowid和colid
        WeaBrowserBean weaFileBrowser = new WeaBrowserBean();
        weaFileBrowser.setMultiple(false);
        weaFileBrowser.setType("formFieldBrowser");
        weaFileBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaFileBrowser.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> selectParams = new HashMap<>();
        // Scoping follows the same rule as in the document item. It uses workflowId when
        // workflowid > 0, and formId only when workflowid < 0 and formId > 0. When workflowid is 0
        // it uses neither.
        if(workflowid>0){
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if(workflowid<0&&formId>0){
            selectParams.put("formId",DataTransUtil.null2String(formId));
        }
        selectParams.put("typeTag", WfFieldTypeTag.WF_EBUILDER);//将字段标签标记id加入限制
        weaFileBrowser.setCompleteParams(selectParams);
        weaFileBrowser.setHasAdvanceSearch(false);//是否开启高级搜索 目前不需要
        weaFileBrowser.setQuickSearchName("fieldName");
        weaFileBrowser.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455,"请输入字段名称"));
        weaFileBrowser.setDataParams(selectParams);
        weaFileBrowser.setDestDataParams(selectParams);
        // Unlike the document and employee-organization items, this browser bean is used as built,
        // without passing through getBrowserBean.
        item.setBrowserBean(weaFileBrowser);
        item.setHelpfulTip("objectId");
        entity.getFieldData().add(item);

        // This select is added with only its objLevelType tip, and no options or value are set
        // here.
        WeaFormItem objLevelTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        objLevelTypeItem.setHelpfulTip("objLevelType");
        entity.getFieldData().add(objLevelTypeItem);

        WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> includeTypeOptions = new ArrayList<>();
        // Option labels come straight from getDesc, with no SystemEnv label lookup as in the
        // document item.
        WeaFormOption ebuilderSelfOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.EBUILDER_SELF.getIncludeType()),OperatorIncludeType.EBUILDER_SELF.getDesc());
        includeTypeOptions.add(ebuilderSelfOption);
        WeaFormOption ebuilderDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.EBUILDER_DEPARTMENT.getIncludeType()),OperatorIncludeType.EBUILDER_DEPARTMENT.getDesc());
        includeTypeOptions.add(ebuilderDepartmentOption);
        WeaFormOption ebuilderSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.EBUILDER_SUBCOMPANY.getIncludeType()),OperatorIncludeType.EBUILDER_SUBCOMPANY.getDesc());
        includeTypeOptions.add(ebuilderSubcompanyOption);
        includeTypeItem.setHelpfulTip("includeType");
        includeTypeItem.setOptions(includeTypeOptions);
        // The select defaults to the self option, the first in the list.
        includeTypeItem.setValue(ebuilderSelfOption);
        entity.getFieldData().add(includeTypeItem);
        //安全级别
        if(enableSecurityLevel){
            // Here the security-level item joins fieldData and no level name is set. This setting
            // also has no subcompany flag, no virtual-id item and no exclusion set.
            entity.getFieldData().add(levelItem);
        }
        //签字意见设置
        if(!"1".equals(isCreate)){
            entity.setSignOrder(getSignOrder(null));
        }
        return entity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // Without a requestContext the set comes back unchanged; otherwise the object name is
        // derived from the values stored under objectId.
        if (requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
            String fieldShowName = getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        return operatorSet;//表单字段-资产
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        return null;
    }

}
