/*
 * Resolves customer-portal operator settings for workflow path nodes in two ways: it fills in a
 * display name for a configured operator item, and it turns a condition (a field name plus target
 * ids and a level range) into customer ids. Names come from the remote customer property service
 * or from the organisation department and user services, chosen by the item type. For department
 * conditions, department ids are first expanded to user ids, users from the operator set's
 * exclusion sets are removed, and the remaining users are matched as customer managers. Both
 * methods log and swallow exceptions, so callers get the input entity or an empty list rather than
 * an error.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.crm.RemoteCustomerProperty;
import com.zalmevel.teams.domain.crm.RemoteCustomerPropertyService;
import com.zalmevel.teams.domain.crm.RemoteCustomerService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExcludeSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorExcludeSetDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpCustomerPortalOperatorUtil {

    Logger logger = LoggerFactory.getLogger(WfpCustomerPortalOperatorUtil.class);

    @RpcReference(timeout = 3000, retries = 1)
    RemoteCustomerPropertyService customerPropertyService;

    @RpcReference(timeout = 3000, retries = 1)
    RemoteCustomerService customerService;

    @Autowired
    WfpOperatorUtil wfpOperatorUtil;

    @Autowired
    OperatorExcludeSetDao operatorExcludeSetDao;

    /**
     * Mutates and returns the same entity. objectName is set only when the lookup finds a match,
     * so on a miss, an unhandled type, a null type or a non-positive objectId the entity comes
     * back unchanged.
     */
    public OperatorSetEntity getOperatorSetName(OperatorSetEntity operatorSet) {
        try {
            if(operatorSet != null) {
                OperatorItemType operatorItemType = operatorSet.getType();
                if(operatorItemType != null && operatorSet.getObjectId() > 0) {
                    switch (operatorItemType) {
                        case CUSTOMER_PORTAL_TYPE:
                            // Portal types and states are both customer property entries keyed by
                            // the id as a string. They are told apart only by the mark "type" here
                            // versus "status" below.
                            RemoteCustomerProperty remoteCustomerProperty = this.customerPropertyService.getPropertyByMarkValue(DataTransUtil.null2String(operatorSet.getObjectId()), "type", operatorSet.getTenantKey());
                            if(remoteCustomerProperty != null) {
                                operatorSet.setObjectName(remoteCustomerProperty.getName());
                            }
                            break;
                        case CUSTOMER_PORTAL_STATE:
                            remoteCustomerProperty = this.customerPropertyService.getPropertyByMarkValue(DataTransUtil.null2String(operatorSet.getObjectId()), "status", operatorSet.getTenantKey());
                            if(remoteCustomerProperty != null) {
                                operatorSet.setObjectName(remoteCustomerProperty.getName());
                            }
                            break;
                        case CUSTOMER_PORTAL_DEPARTMENT:
                            WeaDepartMent weaDepartMent = OrgConfig.getDepService().getDepartMentById(operatorSet.getObjectId());
                            // The department name is taken only when its tenant matches the
                            // operator set's tenant, ignoring case. A null tenant key on the
                            // operator set throws here and is caught below, leaving the name
                            // unset.
                            if(weaDepartMent != null && operatorSet.getTenantKey().equalsIgnoreCase(weaDepartMent.getTenantKey())) {
                                operatorSet.setObjectName(weaDepartMent.getDepartMentName());
                            }
                            break;
                        case CUSTOMER_PORTAL_MANAGER:
                            // Unlike the department case, the user is accepted without comparing
                            // tenants.
                            WeaUser weaUser = OrgConfig.getUserService().getUserById(operatorSet.getObjectId());
                            if(weaUser != null) {
                                operatorSet.setObjectName(weaUser.getUserName());
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("WfpCustomerPortalOperatorUtil getOperatorSetName ERROR", e);
        }
        return operatorSet;
    }

    /**
     * Returns customer ids matching fieldName over targetIds within the operator set's level
     * range, as a new list that is empty when nothing matches or a call fails. operatorSet is read
     * before the try, so a null operatorSet throws to the caller.
     */
    public List<Long> getCustomerIdsByCondition(String fieldName, List<Long> targetIds, OperatorSetEntity operatorSet, long requestId) {
        Integer minLevel = operatorSet.getMinLevel();
        Integer maxLevel = operatorSet.getMaxLevel();
        String tenantKey = operatorSet.getTenantKey();
        List<Long> resultInfo = new ArrayList<>();
        try {
            if("department".equals(fieldName)) {
                long operatorSetId = DataTransUtil.getLongValue(operatorSet.getId());
                List<OperatorExcludeSetEntity> operatorExcludeSetList = null;
                // Exclusion sets are looked up only for a saved operator set with a positive id.
                // Otherwise no users are removed.
                if(operatorSetId > 0L) {
                    operatorExcludeSetList = this.operatorExcludeSetDao.getOperatorExcludeSetEntityListByOperatorSetIds(Collections.singletonList(operatorSetId), tenantKey);
                }
                // Department ids are expanded here to the ids of their users, and those users are
                // treated as customer managers below.
                List<Long> managerIdList = OrgConfig.getDepService().getDepUserIdListWithPartUsers(targetIds, tenantKey, null, null, 1L);

                if(operatorExcludeSetList != null && ! operatorExcludeSetList.isEmpty()) {
                    List<Long> removeList = new ArrayList<>();
                    for(OperatorExcludeSetEntity excludeSetEntity : operatorExcludeSetList) {
                        List<Long> excludeUserIdList = this.wfpOperatorUtil.getExcludeUserIdList(excludeSetEntity, operatorSet.getTenantKey(), requestId);
                        if(excludeUserIdList != null && ! excludeUserIdList.isEmpty()) {
                            removeList.addAll(excludeUserIdList);
                        }
                    }
                    if(! removeList.isEmpty()) {
                        // removeAll drops every occurrence of each excluded id. For example, users
                        // [3, 5, 3] minus [3] leaves [5].
                        managerIdList.removeAll(removeList);
                    }
                }

                // The condition field becomes "manager" because managerIdList now holds user ids
                // rather than the department ids that came in.
                List<Long> customerIds = customerService.getIdByCondition("manager",managerIdList, minLevel, maxLevel, tenantKey);
                if (customerIds!=null && customerIds.size()>0){
                    resultInfo.addAll(customerIds);
                }
            }else{
                // Any other field name is forwarded unchanged with the original target ids.
                List<Long> customerIds = customerService.getIdByCondition(fieldName,targetIds, minLevel, maxLevel, tenantKey);
                if (customerIds!=null && customerIds.size()>0){
                    resultInfo.addAll(customerIds);
                }
            }
        } catch (Exception e) {
            logger.error("WfpCustomerPortalOperatorUtil getCustomerIdsByCondition ERROR", e);
        }
        // Logged after the try, so the inputs and result are recorded even when a call failed and
        // resultInfo is empty.
        logger.info("dbg==>fieldName:"+fieldName+" targetIds:"+targetIds+" minLevel:"+minLevel+" maxLevel:"+maxLevel+" tenantKey:"+tenantKey+" resultInfo:"+resultInfo);
        return resultInfo;
    }
}
