/*
 * Exposes smart-approval rule set and count set lookups behind SmartApprovalRest by forwarding
 * each call to a service implementation fetched through ServiceUtil for the calling user. No state
 * is kept between calls: every method fetches the service again, passes its arguments on unchanged
 * and returns the service's result as is. Rule set queries go to SmartProcessRuleSetServiceImpl
 * and count set queries to SmartProcessCountSetServiceImpl. getSmartApprovalSet is the one method
 * without a user parameter, so it builds the user from the id carried in the condition DTO.
 */
package com.zalmevel.workflow.pathdef.smartprocess.api.rest.impl;

import com.zalmevel.workflow.common.dto.smart.SmartCommentDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalCfgDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalConditionDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.smartapproval.SmartApprovalRest;
import com.zalmevel.workflow.pathdef.smartprocess.services.SmartProcessCountSetService;
import com.zalmevel.workflow.pathdef.smartprocess.services.SmartProcessRuleSetService;
import com.zalmevel.workflow.pathdef.smartprocess.services.impl.SmartProcessCountSetServiceImpl;
import com.zalmevel.workflow.pathdef.smartprocess.services.impl.SmartProcessRuleSetServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowPathdef_SmartApprovalRest")
public class SmartApprovalRestImpl implements SmartApprovalRest {

    @Override
    public List<SmartApprovalCfgDto> getSmartApprovalSet(SmartApprovalConditionDto smartApprovalConditionDto) {
        // The condition DTO carries only a user id, so the user is looked up through OrgUtil
        // before the service is fetched; a null DTO fails here with a NullPointerException.
        SmartProcessRuleSetServiceImpl smartProcessRuleSetService = ServiceUtil.getService(SmartProcessRuleSetServiceImpl.class, OrgUtil.getUser(smartApprovalConditionDto.getUserId()));
        return smartProcessRuleSetService.getSmartApprovalSet(smartApprovalConditionDto);
    }

    @Override
    public List<WfpSmartBase> getSmartBaseList(List<Long> smartBaseList, WeaUser user) {
        return getSmartProcessRuleSetService(user).getSmartBaseList(smartBaseList, user);
    }

    @Override
    public List<WfpSmartBase> getSmartBaseListIncludeDelete(List<Long> smartBaseList, WeaUser user) {
        return getSmartProcessRuleSetService(user).getSmartBaseListIncludeDelete(smartBaseList, user);
    }

    @Override
    public List<SmartCommentDto> isOpenSmartRuleSet(long workflowId, List<Long> nodeIds, WeaUser user){
        return getSmartProcessRuleSetService(user).isOpenSmartRuleSet(workflowId, nodeIds, user);
    }

    @Override
    public int checkSmartEditFieldByWorkflowId(long workflowId, WeaUser user){
        return getSmartProcessRuleSetService(user).checkSmartEditFieldByWorkflowId(workflowId, user);
    }

    @Override
    public List<Long> getSmartCountSetBySearchName(long workflowId, String countName, WeaUser user){
        return getSmartProcessCountSetService(user).getSmartCountSetBySearchName(workflowId, countName, user);
    }

    @Override
    public List<WfpSmartCountSet> getSmartCountSetByIds(List<Long> countSetIds, boolean isIncludeName, WeaUser user){
        return getSmartProcessCountSetService(user).getSmartCountSetByIds(countSetIds, isIncludeName, user);
    }

    /**
     * This overload takes no isIncludeName flag and calls the service's two-argument overload, so
     * whatever default applies is decided by the service, not here.
     */
    @Override
    public List<WfpSmartCountSet> getSmartCountSetByIds(List<Long> countSetIds,WeaUser user){
        return getSmartProcessCountSetService(user).getSmartCountSetByIds(countSetIds, user);
    }

    /**
     * Both helpers fetch the implementation class through ServiceUtil with the caller's user on
     * every call; the result is not stored in a field.
     */
    private SmartProcessRuleSetService getSmartProcessRuleSetService(WeaUser user) {
        return ServiceUtil.getService(SmartProcessRuleSetServiceImpl.class, user);
    }

    private SmartProcessCountSetService getSmartProcessCountSetService(WeaUser user) {
        return ServiceUtil.getService(SmartProcessCountSetServiceImpl.class, user);
    }


}
