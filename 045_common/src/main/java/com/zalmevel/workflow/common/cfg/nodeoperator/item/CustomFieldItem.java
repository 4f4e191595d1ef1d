/*
 * Configures and describes operators that are taken from a client-type form field. getSettingInfo
 * assembles the settings form: a single-select browser limited to the client fields of the current
 * workflow or form, and a select of include types with CUSTOM preselected. It also adds the
 * virtual-id, security-level, exclusion and sign-order parts when the base-class flags and create
 * mode call for them. fullOperatorShowInfo names a set from the runtime field values held in
 * requestContext, and getOperator returns the set unchanged.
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

public class CustomFieldItem extends AbstractFieldItem {
    @Override
    public String getType() {
        // Returns no type key; the settings entity below is given an empty type string instead.
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("表单字段-客户");
        // 字段浏览框
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("formFieldBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> selectParams = new HashMap<>();
        // With a positive workflow id, the browser lists that workflow's fields. Only when the id
        // is negative and a form id is set does it scope by the form instead. With workflowid 0
        // neither key is sent, so only typeTag narrows the search.
        if (workflowid > 0) {
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if (workflowid < 0 && formId > 0) {

            selectParams.put("formId", DataTransUtil.null2String(formId));
        }
        // Restricts the field browser to client-type fields.
        selectParams.put("typeTag", WfFieldTypeTag.WF_CLIENT);
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setHasAdvanceSearch(false);
        weaBrowserBean.setQuickSearchName("fieldName");
        weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455L, "请输入字段名称"));
        // The same map is passed as the complete, data and destination parameters, so all three
        // lookups get the same workflow or form scope and the same type tag.
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);
        // The configured bean goes through the parent's getBrowserBean, and the item carries
        // whatever that returns.
        WeaBrowserBean browserBean = getBrowserBean(weaBrowserBean);
        item.setBrowserBean(browserBean);
        item.setHelpfulTip("objectId");
        entity.getFieldData().add(item);

        // 选择框
        WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.CUSTOM.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.CUSTOM.getLabelId(), OperatorIncludeType.CUSTOM.getDesc()));
        weaFormOptions.add(option);
        WeaFormOption customManagerOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.CUSTOM_MANAGER.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.CUSTOM_MANAGER.getLabelId(), OperatorIncludeType.CUSTOM_MANAGER.getDesc()));
        weaFormOptions.add(customManagerOption);
        // The subcompany option appears only when subcompany support is switched on; it sits
        // between the manager option and the department option.
        if (isSubCompanySupport) {
            WeaFormOption customSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.CUSTOM_SUBCOMPANY.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.CUSTOM_SUBCOMPANY.getLabelId(), OperatorIncludeType.CUSTOM_SUBCOMPANY.getDesc()));
            weaFormOptions.add(customSubcompanyOption);
        }
        WeaFormOption customDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.CUSTOM_DEPARTMENT.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.CUSTOM_DEPARTMENT.getLabelId(), OperatorIncludeType.CUSTOM_DEPARTMENT.getDesc()));
        weaFormOptions.add(customDepartmentOption);
        WeaFormOption customContactOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.CUSTOM_CONTACT.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.CUSTOM_CONTACT.getLabelId(), OperatorIncludeType.CUSTOM_CONTACT.getDesc()));
        weaFormOptions.add(customContactOption);
        includeTypeItem.setHelpfulTip("includeType");
        includeTypeItem.setOptions(weaFormOptions);
        // The CUSTOM option is the preselected value.
        includeTypeItem.setValue(option);
        entity.getFieldData().add(includeTypeItem);
        // virtualItem and levelItem are added as-is, so they must be set beforehand whenever their
        // switches are on.
        if (isSuportVirtualId) {
            // 稳定id
            entity.getFieldData().add(virtualItem);
        }
        if (enableSecurityLevel) {
            entity.setLevelName(SystemEnv.getHtmlLabelName(58949L, "安全级别"));
            entity.getLevelData().add(levelItem);
        }

        // Passing null disables no exclusion type here; the base class still filters the types by
        // source, publish state and item type.
        entity.setExcludeSet(getExcludeItem(isCreate, null));
        // 签字顺序
        if (!"1".equals(isCreate)) {
            entity.setSignOrder(getSignOrder(null));
        }
        return entity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // Without runtime request context the set comes back unnamed. Otherwise the values stored
        // under the set's object id supply its display name through getFieldShowName.
        if (requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
            String fieldShowName = getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // The set is returned without resolving any operators, whether isShowName is set or not.
        if (isShowName) {
            return operatorSet;
        }
        return operatorSet;
    }

    /**
     * For each include type this adds one placeholder operator with id 0 and user type. Its show
     * name is a localized template that is given fieldName for its {0} slot. A null include type
     * adds nothing, and the five cases match the five options getSettingInfo can offer.
     */
    private void getCreateShowInfo(OperatorSetEntity operatorSet, String fieldName) {
        OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
        if (operatorIncludeType != null) {
            switch (operatorIncludeType) {
                case CUSTOM:
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65168L, "{0}的客户经理", fieldName));
                    operatorSet.getOperatorInfos().add(operatorInfo);
                    break;
                case CUSTOM_MANAGER:
                    OperatorInfoEntity customManagerInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
                    customManagerInfo.setShowName(SystemEnv.getHtmlLabelName(65169L, "{0}的客户经理直接上级", fieldName));
                    operatorSet.getOperatorInfos().add(customManagerInfo);
                    break;
                case CUSTOM_SUBCOMPANY:
                    OperatorInfoEntity customSubcompanyInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
                    customSubcompanyInfo.setShowName(SystemEnv.getHtmlLabelName(65170L, "{0}的客户经理所在的分部的人员", fieldName));
                    operatorSet.getOperatorInfos().add(customSubcompanyInfo);
                    break;
                case CUSTOM_DEPARTMENT:
                    OperatorInfoEntity customDepartmentInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
                    customDepartmentInfo.setShowName(SystemEnv.getHtmlLabelName(65171L, "{0}的客户经理所在的部门的人员", fieldName));
                    operatorSet.getOperatorInfos().add(customDepartmentInfo);
                    break;
                case CUSTOM_CONTACT:
                    OperatorInfoEntity customContactInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
                    customContactInfo.setShowName(SystemEnv.getHtmlLabelName(65172L, "{0}的客户联系人", fieldName));
                    operatorSet.getOperatorInfos().add(customContactInfo);
                    break;
            }
        }
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // This item supplies no error message content.
        return null;
    }
}
