/*
 * Answers two RPC requests about sign groups, each by binding a service to the user resolved from
 * the given id. Mould data comes from SignGroupService for a single groupMouldId. Share-range
 * checks go to ShareOrgRangeServiceImpl, which is bound to the user but is not given the user as
 * an argument.
 */
package com.zalmevel.workflow.engine.applyset.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.signgroup.WfpSignGroupMouldDataDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.SignGroupService;
import com.zalmevel.workflow.engine.applyset.service.impl.SignGroupServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignGroupSetRest;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpSignGroupSetRest")
public class SignGroupSetRestImpl implements WfpSignGroupSetRest {

    @Override
    public WfpSignGroupMouldDataDTO getSignGroupMouldData(long groupMouldId,long userId) {
        return this.getService(userId).getSignGroupMouldData(groupMouldId);
    }

    @Override
    public Map<Long, Map<Long, Boolean>> batchVerifyShareOrgRange(List<Long> sourceIds, List<Long> targetIds, WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum,long userId) {
        // The result maps each source id to a map of target id to a boolean. The two id lists and
        // the range type pass through to the service unchanged.
        return ServiceUtil.getService(ShareOrgRangeServiceImpl.class,OrgUtil.getUser(userId)).batchVerifyShareOrgRange(sourceIds,targetIds,shareOrgRangeTypeEnum) ;
    }

    /**
     * 签字意见组设置流程的Service
     *
     * @param userId 当前用户ID。
     * @return 返回SignGroupService
     */
    private SignGroupService getService(long userId){
        // The service is bound to the user for this id, and the mould lookup itself receives only
        // groupMouldId.
        return (SignGroupService) ServiceUtil.getService(SignGroupServiceImpl.class, OrgUtil.getUser(userId));
    }
}
