/*
 * Exposes authorization-response table operations as a Spring service bean, mostly by forwarding
 * each call unchanged to the per-user AuthRespTableService resolved through getService. Two
 * methods take another route: workflowIsCreateByAuthResp looks up the user from a numeric id and
 * asks the injected WfpPublicFlowUtil, and hasWorkflowAuth runs HasWorkflowAuthCmd directly
 * through CommandExecutorUtil. The class holds no request state of its own, so the injected
 * utility is the only shared member.
 */
package com.zalmevel.workflow.pathdef.authresp.api.rest.impl;

import com.zalmevel.authresp.common.dto.table.WAuthPubNodeInfoDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespCondition;
import com.zalmevel.authresp.common.dto.table.WAuthRespCopyCoditionDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespGenerateFlowDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespLinks;
import com.zalmevel.authresp.common.dto.table.WAuthRespNode;
import com.zalmevel.authresp.common.dto.table.WAuthRespOperator;
import com.zalmevel.authresp.common.dto.table.WAuthRespSaveAsDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflow;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflowRef;
import com.zalmevel.authresp.common.dto.table.WAuthSeqNameDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.defimpl.authresp.AuthRespTableDefImplRest;
import com.zalmevel.workflow.pathdef.api.rest.authresp.AuthRespTableRest;
import com.zalmevel.workflow.pathdef.authresp.service.AuthRespTableService;
import com.zalmevel.workflow.pathdef.authresp.service.impl.AuthRespTableServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.pathdef.authresp.cmd.HasWorkflowAuthCmd;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so lookups by name must use this exact string rather
 * than the default derived from the class name.
 */
@Service("workflowPath_authRespTableRest")
public class AuthRespTableRestImpl extends AuthRespTableDefImplRest implements AuthRespTableRest {
    /**
     * Used only by workflowIsCreateByAuthResp; every other operation goes through the user-scoped
     * service instead.
     */
    @Autowired
    WfpPublicFlowUtil wfpPublicFlowUtil;

    /**
     * Returns whatever the service reports for generating a flow from the DTO for the given
     * workflow id, with no checks added at this layer.
     */
    @Override
    public boolean generateFlow(long workflowId, WAuthRespGenerateFlowDto wAuthRespGenerateFlowDto, WeaUser user) {
        return getService(user).generateFlow(workflowId, wAuthRespGenerateFlowDto, user);
    }

    @Override
    public List<WAuthRespOperator> getAllGroupInfo(List<Long> nodeIds, WeaUser user) {
        return getService(user).getAllGroupInfo(nodeIds, user);
    }

    @Override
    public List<WAuthRespCondition> getConditionKeys(List<Long> conditionKeys, WeaUser user) {
        return getService(user).getConditionKeys(conditionKeys, user);
    }

    @Override
    public List<WAuthRespWorkflow> getWorkflowByIds(List<Long> seqIds, WeaUser user) {
        return getService(user).getWorkflowByIds(seqIds, user);
    }

    @Override
    public List<WAuthRespNode> getNodeList(List<Long> nodeIds, WeaUser user) {
        return getService(user).getNodeList(nodeIds, user);
    }

    @Override
    public List<WAuthRespNode> getNodeListBySourceIds(List<Long> sourceIds, WeaUser user) {
        return getService(user).getNodeListBySourceIds(sourceIds, user);
    }

    /**
     * Despite the parameter name matching getNodeListBySourceIds, this forwards to the service's
     * link query, not its node query.
     */
    @Override
    public List<WAuthRespLinks> getLinkList(List<Long> sourceIds, WeaUser user) {
        return getService(user).getLinkList(sourceIds,user);
    }

    /**
     * Unlike the other operations this receives a raw user id, so the WeaUser must be resolved
     * here before the utility can be called.
     */
    @Override
    public Boolean workflowIsCreateByAuthResp(long workflowId, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        return wfpPublicFlowUtil.workflowIsCreateByAuthResp(workflowId,user);
    }

    /**
     * The service's returned DTO is handed back as is, so callers read the outcome of the save
     * from the returned object.
     */
    @Override
    public WAuthRespSaveAsDto saveAsVersion(WAuthRespSaveAsDto wAuthRespSaveAsDto,WeaUser user) {
        return getService(user).saveAsVersion(wAuthRespSaveAsDto,user);
    }

    @Override
    public Boolean generatePubSeqNode(List<WAuthPubNodeInfoDto> pubNodeInfoDtoList, WeaUser user) {
        return getService(user).generatePubSeqNode(pubNodeInfoDtoList, user);
    }

    @Override
    public WAuthRespWorkflowRef getAuthRespSelectSegmentRef(WAuthRespWorkflowRef wAuthRespWorkflowRef, WeaUser user) {
        return getService(user).getAuthRespSelectSegmentRef(wAuthRespWorkflowRef, user);
    }

    /**
     * Parameters and result are untyped maps, so their keys are defined entirely by the service
     * implementation.
     */
    @Override
    public Map<String, Object> batchAuthRespDeleteSegment(Map<String, Object> params, WeaUser user) {
        return getService(user).batchAuthRespDeleteSegment(params, user);
    }

    @Override
    public boolean updateSegName(WAuthSeqNameDto wAuthSeqNameDto, WeaUser user) {
        return getService(user).updateSegName(wAuthSeqNameDto, user);
    }

    @Override
    public boolean updateSegNames(List<WAuthSeqNameDto> wAuthSeqNameDtos, WeaUser user) {
        return getService(user).updateSegNames(wAuthSeqNameDtos, user);
    }

    @Override
    public boolean copyRespConditionSet(WAuthRespCopyCoditionDto wAuthRespCopyCoditionDto, WeaUser user) {
        return getService(user).copyRespConditionSet(wAuthRespCopyCoditionDto,user);
    }

    @Override
    public boolean delRespConditionSet(List<Long> conditionKeyList, WeaUser user) {
        return getService(user).delRespConditionSet(conditionKeyList,user);
    }

    /**
     * Not part of the overridden interface contract and bypasses getService; the command is built
     * and executed on each call with the caller's distinct flag and limit passed through.
     */
    public List<Long> hasWorkflowAuth(WeaUser weaUser, boolean distinct, Integer limit) {
        return CommandExecutorUtil.execute(new HasWorkflowAuthCmd(weaUser, distinct, limit));
    }

    /**
     * Called afresh by each delegating method, so the service instance used always corresponds to
     * the user of that call.
     */
    public AuthRespTableService getService(WeaUser weaUser) {
        return ServiceUtil.getService(AuthRespTableServiceImpl.class, weaUser);
    }
}
