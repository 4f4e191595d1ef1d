/*
 * Builds the operator-node setting for a form field tagged as a document, and labels that setting
 * with the field's name. getSettingInfo assembles the configuration form: a single-select field
 * browser limited to WF_DOCUMENT fields, and an include-type select for the document's owner or
 * creator, or that person's manager, subcompany or department. Optional virtual-id,
 * security-level, exclusion and sign-order parts are added according to flags on the base class.
 * fullOperatorShowInfo reads the chosen field's values from requestContext to name the set, while
 * getOperator returns the set as given and resolves no people.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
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
 * includeType DocIncludeType 如“文档创建人”
 * levelType 安全级别 可为空
 * 安全级别应满足大于等于:0-大于,1-大于等于,-1-等于
 */
public class DocFieldItem extends AbstractFieldItem{

    /**
     * Returns null, as getErrorMessageContent does too, so this item supplies neither a type code
     * nor an error text.
     */
    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");//保存的时候也是用这个编码 用于在保存时获取对应的实体
        entity.setName("表单字段-文档");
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
        // The browser query is scoped to the workflow when workflowid is positive. It falls back
        // to the form only when workflowid is negative and formId is positive. With workflowid 0
        // neither key is sent, leaving only the type tag; for example workflowid -1 and formId 12
        // give {formId:"12", typeTag:WF_DOCUMENT}.
        if(workflowid>0){
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if(workflowid<0&&formId>0){
            selectParams.put("formId",DataTransUtil.null2String(formId));
        }
        selectParams.put("typeTag", WfFieldTypeTag.WF_DOCUMENT);//将字段标签标记id加入限制
        weaFileBrowser.setCompleteParams(selectParams);
        weaFileBrowser.setHasAdvanceSearch(false);//是否开启高级搜索 目前不需要
        weaFileBrowser.setQuickSearchName("fieldName");
        weaFileBrowser.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455,"请输入字段名称"));
        // One selectParams map instance is handed to the complete, data and destination
        // parameters, so a later change to it shows in all three.
        weaFileBrowser.setDataParams(selectParams);
        weaFileBrowser.setDestDataParams(selectParams);
        // The configured browser goes through the base class's getBrowserBean, and the item holds
        // the bean that call returns.
        WeaBrowserBean browserBean = getBrowserBean(weaFileBrowser);
        item.setBrowserBean(browserBean);
        // The tip carries the name objectId, matching the objectid form-field property listed in
        // the class comment.
        item.setHelpfulTip("objectId");
        entity.getFieldData().add(item);
        WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions = new ArrayList<>();

        // This first option, the document owner, is also set as the select's default value further
        // down.
        WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.DOC_OWNER.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.DOC_OWNER.getLabelId(),OperatorIncludeType.DOC_OWNER.getDesc()));
        weaFormOptions.add(option);
        WeaFormOption docOwnerManagerOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.DOC_OWNER_MANAGER.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.DOC_OWNER_MANAGER.getLabelId(),OperatorIncludeType.DOC_OWNER_MANAGER.getDesc()));
        weaFormOptions.add(docOwnerManagerOption);
        /**
         * 是否支持分部版
         */
        if(isSubCompanySupport){
            WeaFormOption docOwnerSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.DOC_OWNER_SUBCOMPANY.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.DOC_OWNER_SUBCOMPANY.getLabelId(),OperatorIncludeType.DOC_OWNER_SUBCOMPANY.getDesc()));
            weaFormOptions.add(docOwnerSubcompanyOption);
        }
        WeaFormOption docOwnerDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.DOC_OWNER_DEPARTMENT.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.DOC_OWNER_DEPARTMENT.getLabelId(),OperatorIncludeType.DOC_OWNER_DEPARTMENT.getDesc()));
        weaFormOptions.add(docOwnerDepartmentOption);
        WeaFormOption docCreatorOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.DOC_CREATOR.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.DOC_CREATOR.getLabelId(),OperatorIncludeType.DOC_CREATOR.getDesc()));
        weaFormOptions.add(docCreatorOption);
        WeaFormOption docCreatorManagerOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.DOC_CREATOR_MANAGER.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.DOC_CREATOR_MANAGER.getLabelId(),OperatorIncludeType.DOC_CREATOR_MANAGER.getDesc()));
        weaFormOptions.add(docCreatorManagerOption);
        /**
         * 是否支持分部版
         */
        if(isSubCompanySupport){
            WeaFormOption docCreatorSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.DOC_CREATOR_SUBCOMPANY.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.DOC_CREATOR_SUBCOMPANY.getLabelId(),OperatorIncludeType.DOC_CREATOR_SUBCOMPANY.getDesc()));
            weaFormOptions.add(docCreatorSubcompanyOption);
        }
        WeaFormOption docCreatorDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.DOC_CREATOR_DEPARTMENT.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.DOC_CREATOR_DEPARTMENT.getLabelId(),OperatorIncludeType.DOC_CREATOR_DEPARTMENT.getDesc()));
        weaFormOptions.add(docCreatorDepartmentOption);
        includeTypeItem.setHelpfulTip("includeType");
        includeTypeItem.setOptions(weaFormOptions);
        // The default is the same owner option object that heads the list.
        includeTypeItem.setValue(option);
        entity.getFieldData().add(includeTypeItem);
        // virtualItem and levelItem come from the base class and are only attached here. The level
        // item goes under levelData with its own heading rather than among fieldData.
        if(isSuportVirtualId){
            entity.getFieldData().add(virtualItem);
        }
        if(enableSecurityLevel){
            entity.setLevelName(SystemEnv.getHtmlLabelName(58949,"安全级别"));
            entity.getLevelData().add(levelItem);
        }

        //排除对象
        entity.setExcludeSet(getExcludeItem(isCreate,null));
        //签字意见设置
        if(!"1".equals(isCreate)){
            entity.setSignOrder(getSignOrder(null));
        }
        return entity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // Without a requestContext the set is returned unchanged. Otherwise the values stored
        // under the set's objectId feed getFieldShowName, and the result becomes the object name.
        if (requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());

            String fieldShowName = getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }
        return operatorSet;
    }

    /**
     * Returns the set unchanged, adding no operator infos.
     */
    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        return operatorSet;//表单字段-文档
    }

    /**
     * Adds one operator info with id 0 and type USER, whose show name puts fieldName into a label
     * for the owner, the owner's direct superior, or the people of the owner's subcompany or
     * department. A null include type or any other value adds nothing.
     */
    private void getCreateShowInfo(OperatorSetEntity operatorSet,String fieldName){
        //显示名称 字段名字+包含情况
        OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
        if(operatorIncludeType != null){
            switch (operatorIncludeType){
                case DOC_OWNER:{
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0,UserType.USER,operatorSet);
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65175,"{0}的负责人",fieldName));
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }break;
                case DOC_OWNER_MANAGER:{
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0,UserType.USER,operatorSet);
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65176,"{0}的直接上级",fieldName));
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }break;
                case DOC_OWNER_SUBCOMPANY:{
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0,UserType.USER,operatorSet);
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65177,"{0}的负责人的所在分部的人员",fieldName));
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }break;
                case DOC_OWNER_DEPARTMENT:{
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0,UserType.USER,operatorSet);
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65178,"{0}的负责人的所在部门的人员",fieldName));
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }break;
                default:
                    break;
            }
        }

    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        return null;
    }

}
