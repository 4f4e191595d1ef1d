/*
 * Builds the settings form and display name for operators taken from a form field filtered to
 * EmployeeShare. getSettingInfo builds the same browser, security level, exclude set and sign
 * order as the EmployeeScope item, and differs only in its name and filter value.
 * fullOperatorShowInfo fills objectName from the field values found in the inherited
 * requestContext under objectId. getOperator and getErrorMessageContent add nothing to the
 * operator set.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmployeeShareFieldItem extends AbstractFieldItem {


    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity FieldItem = new OperatorSettingEntity();
        FieldItem.setType("");
        FieldItem.setName("人力资源条件");
        WeaFormItem WF = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("formFieldBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> selectParams = new HashMap<>();
        // For a positive workflowid, only workflowId is sent. formId counts only when workflowid
        // is negative and formId is positive, so a workflowid of 0 sends neither key.
        if (workflowid > 0) {
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if (workflowid < 0 && formId > 0) {
            selectParams.put("formId", DataTransUtil.null2String(formId));
        }
        Map<String, Object> map = new HashMap<>();
        // This filter value is the only browser setting that differs from the EmployeeScope item.
        map.put("0", "EmployeeShare");
        selectParams.put("combinedNativeFilter", map);
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setHasAdvanceSearch(false);
        weaBrowserBean.setQuickSearchName("fieldName");
        weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455L, "请输入字段名称"));
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);

        WeaBrowserBean browserBean = getBrowserBean(weaBrowserBean);
        WF.setBrowserBean(browserBean);
        WF.setHelpfulTip("objectId");// 获取字段的详细名称和取值
        FieldItem.getFieldData().add(WF);
        // 安全级别变量
        if (enableSecurityLevel && sourceType != OperatorSourceType.SUPERVISOR_OPERATOR) {
            // 安全级别WF
            FieldItem.setLevelName(SystemEnv.getHtmlLabelName(58949L, "安全级别"));
            // Security level is offered only when it is enabled and the source type is not
            // SUPERVISOR_OPERATOR.
            FieldItem.getLevelData().add(levelItem);
        }
        FieldItem.setExcludeSet(getExcludeItem(isCreate, null));
        // Only the exact string "1" in isCreate omits the sign order; a null isCreate keeps it.
        if (!"1".equals(isCreate)) {
            // 签署顺序
            FieldItem.setSignOrder(getSignOrder(null));
        }
        return FieldItem;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // With no request context, objectName is left as it was.
        if (requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
            // 获取字段名称
            String fieldShowName = getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Returns the set as given: no operators are added and no error entity is built.
        return operatorSet;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Always null, and operatorSet is left without an error entity.
        return null;
    }
}
