/*
 * Describes an operator rule driven by an action flow and its output parameter. getSettingInfo
 * builds two single-select browsers, each with its own params map: a customActionFlow browser from
 * the esb module with tip customSql, then an esbOutParam browser with tip customSqlName. The
 * entity also carries an exclude set and, unless isCreate is "1", a sign order, but no
 * security-level item. fullOperatorShowInfo returns the set unchanged and getOperator returns
 * null. getErrorMessageContent turns otherInfo's values into one comma-joined error line.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsbOperatorItem extends AbstractFieldItem {

    public static Logger logger = LoggerFactory.getLogger(EsbOperatorItem.class);

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity FieldItem = new OperatorSettingEntity();
        FieldItem.setType("");
        FieldItem.setName(SystemEnv.getHtmlLabelName(102072L, "动作流"));
        WeaFormItem WF = new WeaFormItem(WeaFormItemType.BROWSER);

        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setType("customActionFlow");
        weaBrowserBean.setModule("esb");

        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> otherParams = new HashMap<>();
        // Unlike the field items, workflowid is always sent as a plain string, even when it is 0
        // or negative; for example, -1 becomes "-1".
        otherParams.put("workflowId", workflowid + "");
        // showCustomTrigger is the char '1', boxed as a Character, not the String "1".
        otherParams.put("showCustomTrigger", '1');
        weaBrowserBean.setDataParams(otherParams);
        // One map instance is handed to data, common and dest params, and to the form item's
        // otherParams.
        weaBrowserBean.setCommonParams(otherParams);
        weaBrowserBean.setDestDataParams(otherParams);
        WF.setBrowserBean(weaBrowserBean);
        WF.setRequired(false);
        WF.setMultiple(false);
        WF.setOtherParams(otherParams);
        WF.setHelpfulTip("customSql");// 获取字段的详细名称和取值

        FieldItem.getFieldData().add(WF);

        WeaFormItem selectItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean selectweaBrowserBean = new WeaBrowserBean();
        selectweaBrowserBean.setType("esbOutParam");
        selectweaBrowserBean.setModule("workflow/pathdef");

        Map<String, String> selectAssociativeProps = new HashMap<>();
        selectAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        selectweaBrowserBean.setBrowserAssociativeProps(selectAssociativeProps);
        Map<String, Object> selectOtherParams = new HashMap<>();
        selectOtherParams.put("workflowId", workflowid + "");
        selectOtherParams.put("showCustomTrigger", '1');
        // The second browser's map adds esbId "-1" to the same two keys the first map holds.
        selectOtherParams.put("esbId", "-1");
        selectweaBrowserBean.setDataParams(selectOtherParams);
        selectweaBrowserBean.setCommonParams(selectOtherParams);
        selectweaBrowserBean.setDestDataParams(selectOtherParams);
        selectItem.setBrowserBean(selectweaBrowserBean);
        selectItem.setRequired(false);
        selectItem.setMultiple(false);
        selectItem.setOtherParams(selectOtherParams);
        selectItem.setHelpfulTip("customSqlName");// 获取字段的详细名称和取值
        FieldItem.getFieldData().add(selectItem);

        // 签署顺序
        if (!"1".equals(isCreate)) {
            FieldItem.setSignOrder(getSignOrder(null));
        }
        // 排除项
        FieldItem.setExcludeSet(getExcludeItem(isCreate, null));

        return FieldItem;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // No objectName is filled in; the set is returned as given.
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Returns null rather than the set.
        return null;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();

            String temp = "";
            // size is taken before the loop and i is post-incremented, so only the last value gets
            // the tail tip. For values A, B and C, the details read A, ，B and ，C, and only the
            // last gets 已不在职; the order follows the map's iteration order.
            int size = otherInfo.size();
            int i = 0;
            for (Object userName : otherInfo.values()) {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = "";
                if (i++ == size - 1) {
                    AfterTip = SystemEnv.getHtmlLabelName(101119L, "已不在职");
                }
                // temp is empty for the first value and a full-width comma afterwards, so the
                // names read as one list across the details.
                operatorErrorEntityDetail.setObjectName(String.format("%s%s", temp, userName));
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
            // An empty otherInfo adds no details, but the group name, orders and error code are
            // still set.
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setErrorCode(123);
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            // Failures are logged and swallowed, which leaves operatorSet without an error entity.
            logger.error("HrmResourceGeneralItem-getErrorMessageContent", e);
        }
        return null;
    }
}
