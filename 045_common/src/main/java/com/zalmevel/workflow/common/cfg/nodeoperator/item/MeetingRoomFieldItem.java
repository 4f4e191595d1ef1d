/*
 * Builds the settings form for choosing a meeting-room form field as a node's operator source, and
 * shows that field's name when a saved setting is displayed. Unlike the meeting variant, the form
 * holds only a single-choice field browser and, unless creating, the sign order. It has no person,
 * scope, exclude, virtual-ID or security-level items. getOperator and getErrorMessageContent add
 * nothing for this type.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单字段-会议室的操作类
 */
public class MeetingRoomFieldItem extends AbstractFieldItem {

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity operatorSettingEntity = new OperatorSettingEntity();
        operatorSettingEntity.setType("");
        operatorSettingEntity.setName("表单字段-会议室");
        WeaFormItem weaFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setMultiple(false);
        browserBean.setType("formFieldBrowser");
        browserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> browserAssociativeProps = new HashMap<>();
        browserAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        browserBean.setBrowserAssociativeProps(browserAssociativeProps);
        Map<String, Object> params = new HashMap<>();
        // workflowId is sent when workflowid is positive. formId is sent only when workflowid is
        // negative and formId positive, so workflowid 0 leaves just the type tag.
        if (workflowid > 0) {
            params.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if (workflowid < 0 && formId > 0) {
            params.put("formId", DataTransUtil.null2String(formId));
        }
        // The meeting-room type tag alone does the filtering here, with no related-browser type or
        // module keys.
        params.put("typeTag", WfFieldTypeTag.WF_MEETING_ROOM);
        browserBean.setCompleteParams(params);
        browserBean.setHasAdvanceSearch(false);
        browserBean.setQuickSearchName("fieldName");
        browserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455L, "请输入字段名称"));
        // One params map object is shared as the complete, data and destination parameters.
        browserBean.setDataParams(params);
        browserBean.setDestDataParams(params);
        // Only the bean returned by the inherited getBrowserBean is attached to the item.
        browserBean = getBrowserBean(browserBean);
        weaFormItem.setBrowserBean(browserBean);
        weaFormItem.setHelpfulTip("objectId");
        operatorSettingEntity.getFieldData().add(weaFormItem);
        // An isCreate value of "1" leaves the sign order unset.
        if (!"1".equals(isCreate)) {
            operatorSettingEntity.setSignOrder(getSignOrder(null));
        }
        return operatorSettingEntity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // The shown name comes from the request-context values stored under the set's objectId.
        // With no context the set is returned unchanged.
        if (this.requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
            String fieldShowName = getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Pass-through: no operators are resolved here.
        return operatorSet;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSetEntity, Map<String, Object> otherInfo) {
        return null;
    }
}
