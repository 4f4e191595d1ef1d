/*
 * Handles operator settings that name external contacts directly. getSettingInfo offers a
 * multi-select external browser, and getOperator turns each chosen ID into an operator entry
 * carrying a looked-up user name. When isShowName is off, getOperator also writes each chosen user
 * whose deleteType is 1 into the caller's otherInfo map. It then has getErrorMessageContent turn
 * that map into an error entity stored on the set, so the two methods share otherInfo as the list
 * of names to report.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 指定外部联系人的操作类
 */
public class OutOperatorItem extends AbstractFieldItem {

    /**
     * Used only by getErrorMessageContent to log failures while it builds the error entity.
     */
    private static Logger logger = LoggerFactory.getLogger(OutOperatorItem.class);

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity operatorSettingEntity = new OperatorSettingEntity();
        operatorSettingEntity.setType("");
        operatorSettingEntity.setName("指定外部联系人");
        WeaFormItem weaFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        // Unlike the form-field items, this browser allows several picks, is not passed through
        // getBrowserBean and sends no params. The picks map to the hrmOperators key.
        browserBean.setMultiple(true);
        browserBean.setType("external");
        browserBean.setModule("workflow/pathdef");
        Map<String, String> browserAssociativeProps = new HashMap<>();
        browserAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        browserBean.setBrowserAssociativeProps(browserAssociativeProps);
        weaFormItem.setBrowserBean(browserBean);
        weaFormItem.setHelpfulTip("hrmOperators");
        operatorSettingEntity.getFieldData().add(weaFormItem);
        if (!"1".equals(isCreate)) {
            operatorSettingEntity.setSignOrder(getSignOrder(null));
        }
        return operatorSettingEntity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        List<HrmOperatorSetEntity> hrmOperatorSets = operatorSet.getHrmSetList();
        boolean errorkey = false;//是否有错误类型
        // With isShowName on, each entry gets the user's name when the lookup returns a user with
        // a non-null ID, and an empty string otherwise. The method then returns before any
        // deleteType check or write to otherInfo.
        if (isShowName) {
            if (hrmOperatorSets != null && hrmOperatorSets.size() > 0) {
                for (HrmOperatorSetEntity hrmSet : hrmOperatorSets) {
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(hrmSet.getObjId(), UserType.CUSTOM, operatorSet);
                    String showName = "";
                    WeaUser weaUser = OrgConfig.getUserService().getUserById(Long.valueOf(hrmSet.getObjId()));
                    if (weaUser != null && weaUser.getUserId() != null) {
                        showName = weaUser.getUserName();
                    }

                    operatorInfo.setShowName(showName);

                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
            return operatorSet;
        }
        if (hrmOperatorSets != null && hrmOperatorSets.size() > 0) {
            for (HrmOperatorSetEntity hrmSet : hrmOperatorSets) {
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(hrmSet.getObjId(), UserType.CUSTOM, operatorSet);
                String showName = "";
                WeaUser weaUser = OrgConfig.getUserService().getUserById(Long.valueOf(hrmSet.getObjId()));
                // The key is the object ID as text and the value is the user name. A repeated ID
                // overwrites its earlier entry, so each such user is listed once.
                if (weaUser != null && weaUser.getDeleteType() == 1) {
                    otherInfo.put(String.valueOf(hrmSet.getObjId()), weaUser.getUserName());
                }
                // errorkey latches true once any looked-up user has deleteType 1 and never resets
                // within the loop.
                errorkey = errorkey || (weaUser != null && weaUser.getDeleteType() == 1);
                if (weaUser != null && weaUser.getUserId() != null) {
                    showName = weaUser.getUserName();
                }
                if (isShowName)
                    operatorInfo.setShowName(showName);
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }

        // Runs only when some user had deleteType 1. The return value is ignored because the result
        // is stored on operatorSet.
        if (errorkey) {
            getErrorMessageContent(operatorSet, otherInfo);
        }
        return operatorSet;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSetEntity, Map<String, Object> otherInfo) {
        // Up to 11 detail entries are built from otherInfo's values in the map's iteration order.
        // Each entry after the first gets a full-width comma prefix, and the last gets the "已不存在"
        // after-tip. For example, values A and B give "A" and then "，B" with the tip. Eleven or
        // more values give ten names, then an eleventh entry " 等" (a space in place of the comma)
        // with the tip, and the loop stops.
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            String temp = "";

            // An empty map yields no detail entries, but the error entity is still built and
            // stored below.
            int size = otherInfo.size();
            int i = 0;
            for (Object userName : otherInfo.values()) {
                if (i > 10) {
                    break;
                }
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip;
                PreTip = "";
                String AfterTip = "";
                if (i == size - 1 || i == 10) {
                    if (i == 10) {
                        temp = " ";
                        userName = SystemEnv.getHtmlLabelName(68898L,"等");
                    }
                    AfterTip = SystemEnv.getHtmlLabelName(100901L,"已不存在");
                }
                operatorErrorEntityDetail.setObjectName(String.format("%s%s", temp, userName));
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);

                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                i++;
            }
            // The group name, the orders as text and error code 123 are copied onto the error
            // entity, which is stored on the set. The method itself always returns null.
            operatorErrorEntity.setGroupName(operatorSetEntity.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSetEntity.getOrders()));
            operatorErrorEntity.setErrorCode(123);
            operatorSetEntity.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error("OutOperatorItem-getErrorMessageContent", e);
        }
        return null;
    }
}
