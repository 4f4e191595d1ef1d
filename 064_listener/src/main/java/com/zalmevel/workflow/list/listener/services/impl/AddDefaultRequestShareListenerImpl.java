/*
 * Grants and announces the default shares of a workflow request in response to workflow events. On
 * CREATE_END, if the request has no default share yet, the entities chosen in the workflow path's
 * share settings become share targets. Each target gets permissions and the tenant's
 * security-level range, and the targets are added remotely with the create node as source. On
 * FLOW_END of a non-resubmitted submission from the start node, the request's share targets are
 * fetched and a share message goes to the next nodes' operators. Failures of the request-share
 * service calls are logged, not thrown.
 */
package com.zalmevel.workflow.list.listener.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.list.listener.services.AddDefaultRequestShareListener;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddDefaultRequestShareListenerImpl extends WeaService implements AddDefaultRequestShareListener {

    private final Logger logger = LoggerFactory.getLogger(AddDefaultRequestShareListenerImpl.class);

    /**
     * Remote proxies injected through RpcReference from the workflow_engine group, used for path
     * building, share-config loading, request sharing and node lookup.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    private WflRequestShareRest wflRequestShareRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * Only CREATE_END and FLOW_END do work. Any other event, or FLOW_END with a request that is
     * not a RequestRuntimeDataEntity, falls through to return true. So does CREATE_END once
     * hasAddDefaultShare reports an existing share.
     */
    @Override
    public boolean addDefaultRequestShare(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
            Map<String, Object> customPropertiesMap) {
        long workflowId = requestEntity.getWorkflowId();
        long requestId = requestEntity.getRequestId();
        // 创建默认共享
        if (eventType == WorkflowExeEventType.CREATE_END
                && !hasAddDefaultShare(requestEntity.getRequestId(), requestEntity.getWorkflowId(),
                requestEntity.getUser())) {
            // Stays true when no targets are built or when addRequestShare throws, so only an
            // explicit false from the share service makes this branch report failure.
            boolean exeResult = true;
            //获取共享人
            WfpPathEntity wfpPathEntity = wfpPathRest.buildPathEntity(requestEntity.getWorkflowId(),
                    WfpPathConfig.SHARE, requestEntity.getUser());
            // Entities from the share config's multi-org selection. A null or empty list yields no
            // targets and skips the remote add below.
            List<BrowserDataDto> shareMultiOrgData = wfpPathEntity.getShareConfig().getShareMultiOrgData();
            List<RequestShareTargetEntity> shareTargetList = buildShareTarget(shareMultiOrgData);
            //是否共享评论、可分享
            WfpShareConfigEntity shareConfig = wfpLoadPathConfigRest.getShareConfig(workflowId, user.getUserId());
            // Every default target gets view and share rights. Comment viewing is added only when
            // the path has a share config that enables it. This one list instance replaces the list set by
            // buildShareTarget and is shared by all targets.
            List<Integer> permissionTypeList = new ArrayList<>();
            permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_REQUEST.getTypeid());
            permissionTypeList.add(RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid());
            if (shareConfig != null && BoolTransUtil.toBool(shareConfig.getDefSharerCanViewComment())) {
                permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid());
            }
            //写入安全级别范围
            Integer configMinLevel = OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey());
            Integer configMaxLevel = OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey());
            for (RequestShareTargetEntity requestShareTargetEntity : shareTargetList) {
                requestShareTargetEntity.setPermissionTypeList(permissionTypeList);
                requestShareTargetEntity.setMinSeclevel(configMinLevel);
                requestShareTargetEntity.setMaxSeclevel(configMaxLevel);
            }
            if (shareTargetList.size() > 0) {
                // The source ties these shares to the workflow's create node id. The flow-end
                // branch below uses node id 0 instead.
                WfpNodeBaseEntity createNodeBaseInfo = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
                RequestShareSourceEntity shareSourceEntity = new RequestShareSourceEntity(requestId,
                        createNodeBaseInfo.getId(), workflowId);
                // A single source serves all targets, with an empty map and the two boolean flags
                // passed as true and false.
                RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetList, Collections.singletonList(shareSourceEntity), new HashMap<>(), true, false);
                // The add runs as the request entity's user. An exception is logged and leaves
                // exeResult true.
                try {
                    exeResult = wflRequestShareRest.addRequestShare(addShareDto, requestEntity.getUser().getUserId());
                } catch (Exception e) {
                    logger.error("AddDefaultRequestShareListenerImpl调用list接口异常---", e);
                }
            }
            // Logged at error level on every create-end pass that gets here, serializing the whole
            // request entity and path entity to JSON, even when no targets were built.
            logger.error("添加默认共享--requestEntity：" + JSONObject.toJSONString(requestEntity) + "; wfpPathEntity:" + JSONObject.toJSONString(wfpPathEntity));
            return exeResult;
        } else if (eventType == WorkflowExeEventType.FLOW_END && requestEntity instanceof RequestRuntimeDataEntity) {
            RequestRuntimeDataEntity runtimeData = (RequestRuntimeDataEntity) requestEntity;
            // Messages are sent only when the user's current node is the start node and the
            // isResubmit request parameter is not the string "true". A resubmission from the start
            // node sends none.
            Map<String, Object> allRequestParams = runtimeData.getRequestParamData().getAllRequestParams();
            // 创建节点首次提交时发送默认共享消息
            if (requestEntity.getUserCurrentNode().getNodeType() == WfpNodeType.START && !"true".equals(DataTransUtil.null2String(allRequestParams.get("isResubmit")))) {
                List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
                // Recipients are the operators of every next node, deduplicated, with an agent's
                // id taking the place of the user it acts for.
                Set<Long> operatorId = getOperatorId(nextNodeInfo);
                RequestShareSourceEntity shareSourceEntity = new RequestShareSourceEntity(requestId, 0L, workflowId);
                try {
                    // Fetches the request's share targets with the flag true and sends one message
                    // for this single source. A failure in either call is logged, and the method
                    // still returns true.
                    List<RequestShareTargetEntity> shareTargetList = wflRequestShareRest.getShareTargetEntities(requestId, true, requestEntity.getUser().getUserId());
                    logger.info("审批默认共享消息发送--requestid：{}，shareTargetList：{}，userId：{}，operatorId：{}", requestId, JSONObject.toJSONString(shareTargetList), requestEntity.getUser().getUserId(), operatorId);
                    wflRequestShareRest.sendShareMsg(shareTargetList, Collections.singletonList(shareSourceEntity), operatorId, requestEntity.getUser().getUserId());
                } catch (Exception e) {
                    logger.error("AddDefaultRequestShareListenerImpl调用list接口异常---", e);
                }
            }
        }
        return true;
    }

    /**
     * Returns true when the share service already lists at least one default share target for this
     * request. If the lookup throws, it returns false, so CREATE_END goes on to add the default
     * shares instead of skipping them.
     */
    private boolean hasAddDefaultShare(long requestId, long workflowId, WeaUser user) {
        try {
            return wflRequestShareRest.getDefShareTargetEntities(requestId, workflowId, user.getUserId()).size() > 0;
        } catch (Exception e) {
            logger.error("AddDefaultRequestShareListenerImpl调用list接口异常---", e);
        }
        return false;
    }

    /**
     * Flattens the operators of all next nodes into a set, taking the agent user id for agent
     * entries and the operator's own id otherwise. For example, a plain operator with user id 5
     * and an agent entry with user id 6 and agent user id 9 give {5, 9}. A second entry for user 5
     * adds nothing.
     */
    private Set<Long> getOperatorId(List<RequestNextNodeInfoEntity> nextNodeInfoEntityList) {
        Set<Long> operatorIdSet = new HashSet<>();
        for (RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntityList) {
            List<OperatorInfoEntity> nodeOperators = nextNodeInfoEntity.getNodeOperators();
            for (OperatorInfoEntity operatorInfo : nodeOperators) {
                if (operatorInfo.isAgent()) {
                    operatorIdSet.add(operatorInfo.getAgentUserId());
                } else {
                    operatorIdSet.add(operatorInfo.getUserId());
                }
            }
        }
        return operatorIdSet;
    }

    /**
     * Maps each selected org entity to a share target by its entity type, keeping input order. A
     * null or empty input returns an immutable empty list.
     */
    public List<RequestShareTargetEntity> buildShareTarget(List<BrowserDataDto> shareMultiOrgData) {
        if (shareMultiOrgData == null || shareMultiOrgData.size() == 0) {
            return Collections.emptyList();
        }
        List<RequestShareTargetEntity> shareTargetList = new ArrayList<>(shareMultiOrgData.size());
        for (BrowserDataDto shareData : shareMultiOrgData) {
            String type = shareData.get_entityType();
            RequestShareTargetEntity shareTargetEntity = null;
            // A null entity type makes this switch throw NullPointerException.
            switch (type) {
                case "user":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity.setShareType(RequestSharePermissionTargetTypeEnum.HRM_RESOURCE.getTypeid());
                    break;
                case "dept":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity
                            .setShareType(RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT.getTypeid());
                    break;
                case "all":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity.setShareType(RequestSharePermissionTargetTypeEnum.HRM_ALL.getTypeid());
                    break;
                case "position":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity
                            .setShareType(RequestSharePermissionTargetTypeEnum.HRM_JOB_DEPARTMENT.getTypeid());
                    break;
                case "group":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity
                            .setShareType(RequestSharePermissionTargetTypeEnum.GROUP_RESOURCE.getTypeid());
                    break;
                case "subcompany":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity
                            .setShareType(RequestSharePermissionTargetTypeEnum.HRM_SUBCOMPANY.getTypeid());
                    break;
                case "role":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity.setShareType(RequestSharePermissionTargetTypeEnum.HRM_ROLE_ALL.getTypeid());
                    break;
                // External entries, like any type not listed in this switch, leave the target null
                // and are dropped.
                case "external":
                    //todo 外部人员
                    break;
            }
            // For example, an entry of type dept becomes an HRM_DEPARTMENT target whose object id
            // is the entry's id converted by DataTransUtil.getLongValue.
            if (shareTargetEntity != null) {
                shareTargetEntity.setShareObjId(DataTransUtil.getLongValue(shareData.getId()));
                // The default grants comment viewing and sharing, as a fixed-size list from
                // Arrays.asList.
                shareTargetEntity.setPermissionTypeList(Arrays.asList(RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid(),
                        RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid()));
                shareTargetList.add(shareTargetEntity);
            }
        }
        return shareTargetList;
    }
}
