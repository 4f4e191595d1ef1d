/*
 * Describes and evaluates an operator rule that takes operators from a form field filtered to
 * EmployeeScope. getSettingInfo builds the settings entity: one single-select form-field browser,
 * an optional security-level item, an exclude set and, unless isCreate is "1", a sign order. At
 * run time fullOperatorShowInfo and getOperator both read the field's value entities from the
 * inherited requestContext map, keyed by the operator set's objectId. getOperator either adds one
 * placeholder operator carrying the field name, or passes the values and operatorSet to
 * EmployeeFieldUtil.resolveEmployeeScope. When the field has no values or no operator results, it
 * passes the value list through otherInfo to getErrorMessageContent.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.nodeoperator.EmployeeFieldUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmployeeScopeFieldItem extends AbstractFieldItem {

    static Logger logger = LoggerFactory.getLogger(EmployeeScopeFieldItem.class);

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity FieldItem = new OperatorSettingEntity();
        FieldItem.setType("");
        FieldItem.setName("人员范围选择");
        WeaFormItem WF = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("formFieldBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> selectParams = new HashMap<>();
        // workflowId is sent only for a positive id. formId is sent only when workflowid is
        // negative and formId is positive, so a workflowid of 0 sends neither key, whatever formId
        // holds.
        if (workflowid > 0) {
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if (workflowid < 0 && formId > 0) {
            selectParams.put("formId", DataTransUtil.null2String(formId));
        }
        Map<String, Object> map = new HashMap<>();
        // The EmployeeScope filter value is the only browser setting that differs from the
        // EmployeeShare item's otherwise identical browser.
        map.put("0", "EmployeeScope");
        selectParams.put("combinedNativeFilter", map);
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setHasAdvanceSearch(false);
        weaBrowserBean.setQuickSearchName("fieldName");
        weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455L, "请输入字段名称"));
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);

        // The bean attached to the form item is the one returned by the inherited getBrowserBean,
        // given the bean configured above.
        WeaBrowserBean browserBean = getBrowserBean(weaBrowserBean);
        WF.setBrowserBean(browserBean);
        WF.setHelpfulTip("objectId");// 获取字段的详细名称和取值
        FieldItem.getFieldData().add(WF);
        // 安全级别变量
        if (enableSecurityLevel && sourceType != OperatorSourceType.SUPERVISOR_OPERATOR) {
            // 安全级别WF
            FieldItem.setLevelName(SystemEnv.getHtmlLabelName(58949L, "安全级别"));
            // The shared levelItem is added only when security levels are enabled and the source
            // type is not SUPERVISOR_OPERATOR.
            FieldItem.getLevelData().add(levelItem);
        }
        FieldItem.setExcludeSet(getExcludeItem(isCreate, null));
        // A null isCreate still gets a sign order, because "1".equals(null) is false; only the
        // exact string "1" skips it.
        if (!"1".equals(isCreate)) {
            // 签署顺序
            FieldItem.setSignOrder(getSignOrder(null));
        }
        return FieldItem;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // Without a request context, objectName keeps its prior value. A missing objectId key
        // yields null, which is passed to getFieldShowName as is.
        if (requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
            // 获取字段名称
            String fieldShowName = getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }
        return operatorSet;
    }

    /*
     * 根据的页面配置设置合适的操作者
     */
    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Without a request context, nothing is resolved, no error entity is attached and nothing
        // is logged.
        if (requestContext == null) {
            return operatorSet;
        }
        Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
        // groupLogger collects one line per call, which a single logger.info writes at the end of
        // the non-quick path.
        StringBuffer groupLogger = new StringBuffer();
        long startTime = System.currentTimeMillis();
        // 字段值结果
        List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
        // 获取字段名称
        String fieldShowName = getFieldShowName(wfFieldValueEntity);
        // 获取值
        List<Long> valueList = getFieldValue1(wfFieldValueEntity);
        groupLogger.append("EmployeeScope:")
                .append("workflowid:")
                .append(operatorSet.workflowId).append(",")
                .append("nodeid:")
                .append(operatorSet.getNodeId()).append(",")
                .append("groupdetailid:")
                .append(operatorSet.getId()).append(",")
                .append("requestid:")
                .append(operatorSet.getRequestId()).append(";");
        // 快速模式直接返回
        if (isShowName) {
            // Quick mode adds a single operator with id 0 that only carries the field's display
            // name. It returns before the timing entry, the resolution, the error check and the
            // log write.
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
            operatorInfo.setShowName(fieldShowName);
            operatorSet.getOperatorInfos().add(operatorInfo);
            return operatorSet;
        }
        // a1 is the milliseconds elapsed since startTime, covering the field lookup, the name and
        // value extraction and the log prefix.
        groupLogger.append("a1:").append((System.currentTimeMillis() - startTime)).append(";");
        // 非快速模式查询组织信息
        if (wfFieldValueEntity != null && wfFieldValueEntity.size() > 0) {
            EmployeeFieldUtil.resolveEmployeeScope(wfFieldValueEntity, groupLogger, operatorSet.getTenantKey(),
                    operatorSet);
        }
        // 组装错误信息
        if (valueList.isEmpty() || operatorSet.getOperatorInfos().isEmpty()) {
            otherInfo.put("valueList", valueList);
            // The returned string is ignored; the outcome is the error entity that
            // getErrorMessageContent sets on operatorSet.
            getErrorMessageContent(operatorSet, otherInfo);
        }
        logger.info(groupLogger.toString());
        return operatorSet;
    }

    @Deprecated
    private static void resolveEmployeeScope(List<WfFieldValueEntity> list, StringBuffer groupLogger,
                                             OperatorSetEntity operatorSet) {

    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Any exception is logged and swallowed, which leaves operatorSet without an error entity.
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            // 字段描述
            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
            // 所有字段值的ID
            List<Long> valueList = (List<Long>) otherInfo.get("valueList");
            // A non-empty list means the field had values but none yielded an operator, so the
            // detail gets the 无在职人员 tip. A missing or empty list gets the 无值 tip. Either way
            // exactly one detail is added, named after objectName.
            if (valueList != null && !valueList.isEmpty()) {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(100868L, "无在职人员");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            } else {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697L, "无值");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960L, "表单字段"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        // Always null; callers read the result from operatorSet's error entity.
        return null;
    }
}
