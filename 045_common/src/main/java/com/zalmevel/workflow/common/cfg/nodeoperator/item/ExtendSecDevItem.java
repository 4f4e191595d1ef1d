/*
 * Lets an extension hook decide a node's operators. getSettingInfo offers a single-select browser
 * over form fields tagged WF_HRMRESOURCE, a security-level item whenever levels are enabled, and a
 * sign order unless isCreate is "1"; it sets no name, type or exclude set. getOperator fires the
 * OPERATOR_EXTEND_FIND_OPERATOR hook event with one map holding the item's context and the
 * operator set. It then adds a user operator for each non-null Long in a List result.
 * fullOperatorShowInfo and getErrorMessageContent add nothing.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.loom.context.register.RegHookEventActuator;
import com.zalmevel.loom.context.register.RegHookResult;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorRegHookEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendSecDevItem extends AbstractFieldItem {

    static Logger logger = LoggerFactory.getLogger(ExtendSecDevItem.class);

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity FieldItem = new OperatorSettingEntity();
        WeaFormItem WF = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("formFieldBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> selectParams = new HashMap<>();
        if (workflowid > 0) {
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if (workflowid < 0 && formId > 0) {
            selectParams.put("formId", DataTransUtil.null2String(formId));
        }
        // typeTag WF_HRMRESOURCE takes the place of the combinedNativeFilter that the
        // EmployeeScope and EmployeeShare items use.
        selectParams.put("typeTag", WfFieldTypeTag.WF_HRMRESOURCE);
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
        if (enableSecurityLevel) {
            // 安全级别WF
            FieldItem.setLevelName(SystemEnv.getHtmlLabelName(58949L, "安全级别"));
            // There is no source-type check here, so the level item is added whenever
            // enableSecurityLevel is true, including for SUPERVISOR_OPERATOR.
            FieldItem.getLevelData().add(levelItem);
        }
        // 签署顺序
        if (!"1".equals(isCreate)) {
            // Only the exact string "1" in isCreate omits the sign order.
            FieldItem.setSignOrder(getSignOrder(null));
        }
        return FieldItem;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        return operatorSet;
    }

    /*
     * 根据的页面配置设置合适的操作者
     */
    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorRegHookEventType operatorRegHookEventType = OperatorRegHookEventType.OPERATOR_EXTEND_FIND_OPERATOR;
            RegHookEventActuator regHookEventActuator =
                    new RegHookEventActuator(ModuleUtil.getModuleName(), operatorRegHookEventType.getEventType());

            // These keys are all the hook receives: the inherited item state, plus the operator
            // set's extend data and tenant key.
            Map<String, Object> extendParams = new HashMap<>();
            extendParams.put("workflowId", workflowid);
            extendParams.put("nodeId", nodeid);
            extendParams.put("isSubCompanySupport", isSubCompanySupport);
            extendParams.put("enableSecurityLevel", enableSecurityLevel);
            extendParams.put("privateDeploy", privateDeploy);
            extendParams.put("extendData", operatorSet.getExtendData());
            extendParams.put("tenantKey", operatorSet.getTenantKey());
            extendParams.put("requestInfo", requestInfo);
            extendParams.put("requestContext", requestContext);
            extendParams.put("user", user);
            // The map holds a reference to operatorSet itself, not a copy.
            extendParams.put("operatorSet", operatorSet);
            List<Object> args = new ArrayList<>();
            // The map is the only element of the argument list.
            args.add(extendParams);
            RegHookResult execute = regHookEventActuator.execute(args);
            Object result = execute.getResult();
            // A null or non-List result adds no operators; instanceof is already false for null.
            if (result != null && result instanceof List) {
                List<Long> operators = (List<Long>) result;
                if (operators != null && operators.size() > 0) {
                    // Elements are cast unchecked, so a non-Long element throws ClassCastException
                    // in this loop; the catch below handles it, and operators added before it
                    // stay. For a result of 5, null, 7, two operators are added and the null is
                    // skipped.
                    for (Long userId : operators) {
                        if (userId != null) {
                            OperatorInfoEntity operatorInfo =
                                    new OperatorInfoEntity(userId, user, UserType.USER, operatorSet);
                            operatorSet.getOperatorInfos().add(operatorInfo);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Throwable is caught, so even errors from the hook are logged, and the set is still
            // returned with whatever operators were added.
            logger.error("ExtendSecDevItem-getOperator-{}", t);
        }

        return operatorSet;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Always null; no error entity is built.
        return null;
    }
}
