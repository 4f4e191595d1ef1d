/*
 * Resolves an operator that covers everyone in a tenant. getSettingInfo offers an optional
 * security-level field and, outside private deployment, a checkbox to include external contacts.
 * getOperator adds every user returned by getAllInUserIncludeParttime for operatorSet's tenant and
 * min/max level as UserType.USER. When includeType is OUT_USER, it then adds the tenant's external
 * users as UserType.CUSTOM. An empty result makes getErrorMessageContent attach a single-detail
 * error entity to operatorSet.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HrmResourceAllItem extends AbstractFieldItem {
    static Logger logger = LoggerFactory.getLogger(HrmResourceAllItem.class);

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("所有人");

    	// The security-level field (levelItem) is offered only when enableSecurityLevel is set.
    	if(enableSecurityLevel){
	    	entity.setLevelName(SystemEnv.getHtmlLabelName(58949L,"安全级别"));
	    	entity.getLevelData().add(levelItem);
    	}
    	//本地部署不支持选择外部联系人
        if(!privateDeploy) {
            // The checkbox has a single option, whose value is OUT_USER's include type as a
            // string, and it is keyed "includeType"; getOperator compares operatorSet's include
            // type with OUT_USER.
            WeaFormItem item = new WeaFormItem(WeaFormItemType.CHECKBOX);
            List<WeaFormOption> options = new ArrayList<>();
            WeaFormOption weaFormOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OUT_USER.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.OUT_USER.getLabelId(), OperatorIncludeType.OUT_USER.getDesc()));
            options.add(weaFormOption);
            item.setOptions(options);
            item.setHelpfulTip("includeType");
            entity.getFieldData().add(item);
        }
        entity.setExcludeSet(getExcludeItem(isCreate, null));
    	if(!"1".equals(isCreate)) entity.setSignOrder(getSignOrder(null));
        return entity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet){
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet,Map<String,Object> otherInfo) {
        // Show-name mode returns operatorSet untouched: no entries and no error entity.
        if(isShowName) return operatorSet ;
        List<Long> weaUsers = new ArrayList<>();
        List<Long> outUsers = new ArrayList<>();
        // The min and max level of operatorSet limit which internal users the service returns.
        weaUsers.addAll(OrgConfig.getUserService().getAllInUserIncludeParttime(operatorSet.getTenantKey(),operatorSet.getMinLevel(),operatorSet.getMaxLevel()));
        //所有人动态选择人员，默认处理内部员工，外部联系人是否处理，根据选项开关决定
        OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
        // External users are added only when OUT_USER is chosen; any other include type, or null,
        // leaves outUsers empty.
        if(operatorIncludeType == OperatorIncludeType.OUT_USER){
            List<Long> outUser = OrgConfig.getUserService().getAllOutUser(operatorSet.getTenantKey());
            if(outUser!=null){
                outUsers.addAll(outUser);
            }
        }
        if(weaUsers != null && weaUsers.size() > 0) {
            for(Long userId : weaUsers) {
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId, UserType.USER, operatorSet);
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }
        if(outUsers != null && outUsers.size() > 0) {
            for(Long userId : outUsers) {
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId, UserType.CUSTOM, operatorSet);
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }
        // An empty result means the tenant had no matching internal users and external users were
        // either not requested or not found.
        if (operatorSet.getOperatorInfos().size()==0) {
            getErrorMessageContent(operatorSet, otherInfo);
        }
        return operatorSet ;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet,Map<String,Object> otherInfo) {
        try{
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            // Security level is looked up again for the tenant of user, not taken from the
            // enableSecurityLevel field read in getSettingInfo.
            boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
            String PreTip = "";
            String AfterTip = SystemEnv.getHtmlLabelName(100868L,"无在职人员");
            // With levels on, the detail carries the min and max level between the pre-tip and
            // after-tip. Otherwise it holds only the label 100868 after-tip.
            if (enableSecurityLevel) {
                //操作者的安全级别范围无在职人员
                operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
                operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
                PreTip = SystemEnv.getHtmlLabelName(100874L,"无安全级别");
                AfterTip = SystemEnv.getHtmlLabelName(100875L,"的在职人员");
            }
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(58881L,"所有人"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        }catch(Exception e){
            // Failures are only logged, and operatorSet is then left without an error entity.
            logger.error("HrmResourceAllItem-getErrorMessageContent", e);
        }
        return null;
    }
}
