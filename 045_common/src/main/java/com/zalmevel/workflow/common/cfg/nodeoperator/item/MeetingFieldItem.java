/*
 * Builds the settings form for choosing a meeting-type form field as the source of a node's
 * operators, and fills in that field's display name when a saved setting is shown. getSettingInfo
 * adds its items in a fixed order: a single-choice field browser, a select for which meeting
 * person to take, and a select for how far to widen from that person. After those come the
 * optional virtual-ID and security-level items, then the exclude set and, unless creating, the
 * sign order. It reads inherited state such as workflowid, formId, isCreate and the support flags
 * at call time, so these must already hold the current workflow's values.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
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
 * 表单字段-会议的操作类
 */
public class MeetingFieldItem extends AbstractFieldItem {

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity operatorSettingEntity = new OperatorSettingEntity();
        operatorSettingEntity.setType("");
        operatorSettingEntity.setName("表单字段-会议");
        WeaFormItem weaFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setMultiple(false);
        browserBean.setType("formFieldBrowser");
        browserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> browserAssociativeProps = new HashMap<>();
        browserAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        browserBean.setBrowserAssociativeProps(browserAssociativeProps);
        Map<String, Object> params = new HashMap<>();
        // The browser is scoped to a workflow when workflowid is positive, and to a form only when
        // workflowid is negative and formId positive. For example, workflowid -1 with formId 5
        // sends formId "5", while workflowid 0 sends neither key and leaves only the type filters.
        if (workflowid > 0) {
            params.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if (workflowid < 0 && formId > 0) {
            params.put("formId", DataTransUtil.null2String(formId));
        }
        // These three entries filter the listed fields by the related-browser type tag together
        // with browser type "mt" and module "meeting", so other field types are not offered.
        params.put("typeTag", WfFieldTypeTag.WF_BROWSER_RELATE);
        params.put("relateBrowType", "mt");
        params.put("relateBrowModule", "meeting");
        browserBean.setCompleteParams(params);
        browserBean.setHasAdvanceSearch(false);
        browserBean.setQuickSearchName("fieldName");
        browserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455L, "请输入字段名称"));
        // The same params map object is handed to the complete, data and destination parameter
        // setters, so a later change to it shows up in all three.
        browserBean.setDataParams(params);
        browserBean.setDestDataParams(params);
        // The bean returned by the inherited getBrowserBean replaces the local one, and only that
        // returned bean is attached to the item.
        browserBean = getBrowserBean(browserBean);
        weaFormItem.setBrowserBean(browserBean);
        weaFormItem.setHelpfulTip("objectId");
        operatorSettingEntity.getFieldData().add(weaFormItem);

        // Person options come in this order: creator, convener, contact. Each option's value is
        // the enum type as a string, and its label falls back to the enum description.
        WeaFormItem objLevelWeaFormItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> objLevelOptions = new ArrayList<>();
        WeaFormOption objLevel = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.MEETING_CREATOR.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.MEETING_CREATOR.getLabelId(), OperatorObjLevelType.MEETING_CREATOR.getDesc()));
        objLevelOptions.add(objLevel);
        objLevel = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.MEETING_CONVENER.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.MEETING_CONVENER.getLabelId(), OperatorObjLevelType.MEETING_CONVENER.getDesc()));
        objLevelOptions.add(objLevel);
        objLevel = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.MEETING_CONTACT.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.MEETING_CONTACT.getLabelId(), OperatorObjLevelType.MEETING_CONTACT.getDesc()));
        objLevelOptions.add(objLevel);
        objLevelWeaFormItem.setHelpfulTip("objLevelType");
        objLevelWeaFormItem.setOptions(objLevelOptions);
        // 默认选中第一项
        objLevelWeaFormItem.setValue(objLevelOptions.get(0));
        operatorSettingEntity.getFieldData().add(objLevelWeaFormItem);

        // Scope options are self, manager and department, plus subcompany only when
        // isSubCompanySupport is true. The list therefore holds three or four entries, and index 0
        // is always self.
        WeaFormItem includeTypeWeaFormItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> options = new ArrayList<>();
        WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.MEETING_SELF.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.MEETING_SELF.getLabelId(), OperatorIncludeType.MEETING_SELF.getDesc()));
        options.add(option);
        option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.MEETING_MANAGER.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.MEETING_MANAGER.getLabelId(), OperatorIncludeType.MEETING_MANAGER.getDesc()));
        options.add(option);
        option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.MEETING_DEPARTMENT.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.MEETING_DEPARTMENT.getLabelId(), OperatorIncludeType.MEETING_DEPARTMENT.getDesc()));
        options.add(option);
        if (isSubCompanySupport) {
            option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.MEETING_SUBCOMPANY.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.MEETING_SUBCOMPANY.getLabelId(), OperatorIncludeType.MEETING_SUBCOMPANY.getDesc()));
            options.add(option);
        }
        includeTypeWeaFormItem.setOptions(options);
        includeTypeWeaFormItem.setHelpfulTip("includeType");
        // 默认选中第一项
        includeTypeWeaFormItem.setValue(options.get(0));
        operatorSettingEntity.getFieldData().add(includeTypeWeaFormItem);

        // virtualItem and levelItem are inherited, prebuilt items appended only when their flags
        // are on, so they always follow the two selects.
        if (isSuportVirtualId) {
            operatorSettingEntity.getFieldData().add(virtualItem);
        }
        if (enableSecurityLevel) {
            operatorSettingEntity.getFieldData().add(levelItem);
        }
        // isCreate is passed through to the exclude set. A value of "1" also skips the sign order,
        // leaving it unset on the entity.
        operatorSettingEntity.setExcludeSet(getExcludeItem(isCreate, null));
        if (!"1".equals(isCreate)) {
            operatorSettingEntity.setSignOrder(getSignOrder(null));
        }
        return operatorSettingEntity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // With no request context the set comes back untouched. Otherwise the field values stored
        // under the set's objectId are turned into the shown object name.
        if (this.requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
            String fieldShowName = getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // No operators are resolved for this type, and the set passes through unchanged.
        return operatorSet;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSetEntity, Map<String, Object> otherInfo) {
        return null;
    }
}
