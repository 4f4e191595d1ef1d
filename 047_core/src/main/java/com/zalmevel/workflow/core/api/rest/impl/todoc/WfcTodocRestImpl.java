package com.zalmevel.workflow.core.api.rest.impl.todoc;

import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.todoc.WfcTodocRest;
import com.zalmevel.workflow.core.services.WfcTodocExecResultService;
import com.zalmevel.workflow.core.services.impl.WfcTodocExecResultServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowCore_WfcTodocRest")
public class WfcTodocRestImpl implements WfcTodocRest {

    /**
     * The two result queries set no sharding key, unlike the request-scoped workFlowTodoc and
     * wfToDocFile below.
     */
    @Override
    public Boolean getDocResultByRequestId(long requestId, WeaUser user) {
        return this.getWfcTodocExecResultService(user).getResultByRequestId(requestId, user);
    }

    @Override
    public Map<Long, Boolean> getDocResultByRequestIds(List<Long> requestIdList, WeaUser user) {
        return this.getWfcTodocExecResultService(user).getDocResultByRequestIds(requestIdList, user);
    }

    @Override
    public Long workFlowTodoc(long folderId, long owner, boolean isOpenComment, long nodeId, boolean onLineHtml,
                             boolean offLineHtml, boolean pdf, boolean attachment, boolean isSHowInForm, long fieldId,
                             boolean isShowWaterMark, WeaUser user) {
        return null;
    }

    @Override
    public Long workFlowTodoc(long requestId, long nodeId, long actionId, Long folderId, int optType, WeaUser user) {
        // The key for requestId is set inside try and removed in finally, so it is cleared even
        // when the call throws.
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return this.getWfcTodocExecResultService(user).workFlowTodoc(requestId, nodeId, actionId, folderId, optType, user);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public WfToDocFileResultDto wfToDocFile(WfToDocFileParamDto wfToDocFileParamDto, long loginUserId) {
        try {
            // The request id is read from the DTO inside try. If reading it fails, finally still
            // runs removeSharingKey.
            RequestShardingTableUtil.addSharingKey(wfToDocFileParamDto.getRequestId());
            return getWfcTodocExecResultService(OrgUtil.getUser(loginUserId)).wfToDocFile(wfToDocFileParamDto, OrgUtil.getUser(loginUserId));
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * Fetched on every call with the given user, so each call gets the service for its own caller.
     */
    private WfcTodocExecResultService getWfcTodocExecResultService(WeaUser user) {
        return (WfcTodocExecResultService) ServiceUtil.getService(WfcTodocExecResultServiceImpl.class, user);
    }

}
