/*
 * Resolves an operator that covers all external contacts of a tenant. getOperator adds every
 * external user of operatorSet's tenant as a UserType.CUSTOM entry, and if none result,
 * getErrorMessageContent attaches a one-detail error entity. getSettingInfo offers only the
 * exclude set, plus a sign order outside create mode.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HrmResourceAllOutItem extends AbstractFieldItem {
    static Logger logger = LoggerFactory.getLogger(HrmResourceAllOutItem.class);


    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("所有外部联系人");

        entity.setExcludeSet(getExcludeItem(isCreate, null));
    	if(!"1".equals(isCreate)) entity.setSignOrder(getSignOrder(null));
        return entity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet){
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // In show-name mode operatorSet is returned unchanged, with no entries and no error
        // entity.
        if (isShowName) return operatorSet;
        // No level range or include type narrows this list; every external user of the tenant is
        // taken.
        List<Long> outUsers = OrgConfig.getUserService().getAllOutUser(operatorSet.getTenantKey());
        if (outUsers != null && outUsers.size() > 0) {
            for (Long userId : outUsers) {
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId, UserType.CUSTOM, operatorSet);
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }
        // A null or empty list from the user service leads here, unless operatorSet already held
        // entries.
        if (operatorSet.getOperatorInfos().size() == 0) {
            getErrorMessageContent(operatorSet, otherInfo);
        }
        return operatorSet;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String PreTip = "";
            String AfterTip = SystemEnv.getHtmlLabelName(100868L, "无在职人员");
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            // The error names label 65179 as the operator type, and its single detail has an empty
            // pre-tip.
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(65179L,"所有外部联系人"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            // Only the exception text is logged, without a stack trace, and no error entity is
            // set.
            logger.error(e.toString());
        }
        return  null;
    }

}
