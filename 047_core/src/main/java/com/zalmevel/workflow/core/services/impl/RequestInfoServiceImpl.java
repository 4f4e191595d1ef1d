/*
 * Looks up and updates workflow requests, their current nodes and their approval logs by wrapping
 * each operation in a command object and running it through the inherited commandExecutor, nearly
 * always with the inherited user. Most methods are one-line delegations that return the command's
 * result unchanged. The few that do more combine several command results: loading a request's base
 * info and then attaching its current nodes, or gathering a request's current nodes and then the
 * operators of each. Workflow path definitions come from a remote path service injected through an
 * RPC reference.
 */
package com.zalmevel.workflow.core.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.gson.Gson;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.NewRequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.openapi.RelateData;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.comment.CreateRequestCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.DeleteRequestLogByIdCmd;
import com.zalmevel.workflow.core.cmd.comment.GetRequestLogByIdCmd;
import com.zalmevel.workflow.core.cmd.comment.PageQueryRequestLogCmd;
import com.zalmevel.workflow.core.cmd.comment.UpdateRequestCommentCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestBaseInfoByCustomSqlCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetAllCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetNewRequestLogCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetRequestByEntityCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetRequestByFormDataCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetRequestLogByNodeIdCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetTargetNodeAllOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.QueryRequestByWfIdCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.workflowValid.GetWorkflowValidCmd;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.util.common.LogPrintUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestInfoServiceImpl extends WeaService implements RequestInfoService {

    private Logger logger = LoggerFactory.getLogger(RequestInfoServiceImpl.class);
    /**
     * Remote path-definition service in the workflow_engine group; in this class only
     * loadRequestCommonData calls it.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;


    public RequestInfoServiceImpl() {

    }

    @Override
    public RequestBaseInfoEntity getByRequestId(long requestId) {
        // Defaults to leaving deleted requests out.
        return getByRequestId(requestId, false);
    }

    @Override
    public List<RequestBaseInfoEntity> getByRequestId(List<Long> requestIds) {
        // The result keeps the order of requestIds with one entry per id, and an entry is null
        // wherever that load failed; an empty input list gives an empty result.
        List<RequestBaseInfoEntity> result = new ArrayList<>();
        for (Long requestId : requestIds) {
            // The sharding key is set again for each id before its load, so each lookup registers
            // its own request id rather than the previous one.
            RequestShardingTableUtil.addSharingKey(requestId);
            result.add(this.getByRequestId(requestId, false));
        }
        return result;
    }

    @Override
    public RequestBaseInfoEntity getByRequestId(long requestId, boolean showDelete) {
        RequestCommonEntity requestCommonEntity = null;
        try {
            // With showDelete the load uses the overload that takes a params map with
            // isViewDelRequest set to 1 and -1L as its second argument; otherwise the plain
            // two-argument command is used.
            if (showDelete) {
                Map<String, Object> params = new HashMap<>();
                params.put("isViewDelRequest", 1);
                requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, -1L, user, params));
            } else {
                requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, user));
            }
        } catch (Exception e) {
            // Any failure while loading is logged and turned into null, so callers get null both
            // for a request that cannot be found and for one that failed to load.
            LogPrintUtil.printExceptionLog(logger, e, "RequestInfoService getByRequestId requestId:{},showDelete:{}", requestId, showDelete);
            return null;
        }

        RequestBaseInfoEntity requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
        // Current nodes are only looked up when base info exists; otherwise the null base info is
        // returned as is.
        if (requestBaseInfo != null) {
            // 查询当前节点信息
            Map<Long, List<WfpNodeBaseEntity>> reqCurrentNodeMap = commandExecutor.execute(new GetCurrentNodeCmd(requestId, user, showDelete));
            if (reqCurrentNodeMap != null) {
                // 获取当前流程的当前节点
                List<WfpNodeBaseEntity> reqCurrentNodes = reqCurrentNodeMap.get(requestId);
                // A missing or empty node list leaves the entity's current nodes as they were
                // instead of setting an empty list.
                if (reqCurrentNodes != null && reqCurrentNodes.size() > 0) {
                    // Each base node is wrapped in a WfpNodeEntity because the setter takes that
                    // type; the list keeps the order the command returned.
                    List<WfpNodeEntity> newReqCurrentNodes = reqCurrentNodes.stream().map(item -> new WfpNodeEntity(item)).collect(Collectors.toList());
                    requestBaseInfo.setRequestCurrentNodes(newReqCurrentNodes);
                }
            }
        }
        return requestBaseInfo;
    }

    @Override
    public List<RelateData> selectRelateDataMap(Set<String> requestNames, List<Long> workflowIds) {
        return commandExecutor.execute(new QueryRequestByWfIdCmd(requestNames, workflowIds, user));
    }

    @Override
    public List<RequestBaseInfoEntity> findRequestListByFormDataIds(List<Long> dataIds) {
        return commandExecutor.execute(new GetRequestByFormDataCmd(dataIds, user));
    }

    @Override
    public List<OperateEntity> queryCurrentNodeAllOperators(long requestId) {
        List<CurrentNodeEntity> currentNodes = commandExecutor.execute(new GetAllCurrentNodeCmd(requestId, user));
        logger.info("~~~~~~~~currentNodes~~~~:" + new Gson().toJson(currentNodes) + ",requestId:" + requestId + ",USERID:" + user.getTenantKey());
        // Returns null, not an empty list, when the request has no current nodes; if nodes exist
        // but none has operators, the result is an empty list instead.
        if (currentNodes == null || currentNodes.size() == 0)
            return null;

        List<OperateEntity> result = new ArrayList<OperateEntity>();
        // Operators are fetched node by node and appended in node order without de-duplication, so
        // an operator on two current nodes appears twice.
        for (CurrentNodeEntity currentNodeEntity : currentNodes) {
            List<OperateEntity> nodeOperator = commandExecutor.execute(new GetTargetNodeAllOperatorCmd(currentNodeEntity.getNodeId(), requestId, user));
            if (nodeOperator != null && nodeOperator.size() > 0) {
                result.addAll(nodeOperator);
            }
        }
        return result;
    }


    @Override
    public boolean isStartNode4RequestCurrentNode(long requestId) {
        List<CurrentNodeEntity> currentNodes = commandExecutor.execute(new GetAllCurrentNodeCmd(requestId, user));
        if (currentNodes == null || currentNodes.size() == 0) {
            return false;
        }

        // True only for exactly one current node whose type is START; for example two parallel
        // current nodes give false even when one of them is START.
        if (currentNodes.size() > 1) {
            return false;
        }
        return currentNodes.get(0).getNodeType() == WfpNodeType.START;
    }

    @Override
    public List<RequestBaseInfoEntity> queryRequestDataByEntity(EntityType moduleType, long entityId, long workflowId) {
        return commandExecutor.execute(new GetRequestByEntityCmd(moduleType, entityId, workflowId, user));
    }

    @Override
    public List<RequestLogEntity> findRequestLogByNodeId(long requestId, long nodeId) {
        return commandExecutor.execute(new GetRequestLogByNodeIdCmd(requestId, nodeId, user));
    }

    @Override
    public List<NewRequestLogEntity> findNewRequestLog(long requestId, QueryWrapper queryWrapper) {
        return commandExecutor.execute(new GetNewRequestLogCmd(requestId, queryWrapper, user));
    }

    @Override
    public Map<Long, WfpNodeBaseEntity> getCurrentNodeByRequestID(List<Long> requestIds) {
        // Keeps only the first node of each request's list; requests with no nodes, or a null map
        // from the command, are left out, so callers see a missing key rather than a null value.
        Map<Long, WfpNodeBaseEntity> currentNodeMap = new HashMap<>();
        //查询流程的当前节点
        Map<Long, List<WfpNodeBaseEntity>> currentNodesMap = commandExecutor.execute(new GetCurrentNodeCmd(requestIds, false, user));
        if (currentNodesMap != null) {
            for (Long key : currentNodesMap.keySet()) {
                List<WfpNodeBaseEntity> wfpNodeBaseEntities = currentNodesMap.get(key);
                if (wfpNodeBaseEntities != null && wfpNodeBaseEntities.size() > 0) {
                    currentNodeMap.put(key, wfpNodeBaseEntities.get(0));
                }
            }
        }
        return currentNodeMap;
    }

    @Override
    public List<RequestBaseInfoEntity> getByRequestCustomSql(QueryWrapper queryWrapper) {
        return commandExecutor.execute(new GetRequestBaseInfoByCustomSqlCmd(queryWrapper, user));
    }

    @Override
    public Map<Long, Boolean> getWorkflowHasValidData(List<Long> workflowIds) {
        // Unlike the other commands here, this one receives only the user's tenant key instead of
        // the user.
        return commandExecutor.execute(new GetWorkflowValidCmd(workflowIds, user.getTenantKey()));
    }

    @Override
    public boolean updateRequestLog(RequestLogEntity requestLog) {
        return commandExecutor.execute(new UpdateRequestCommentCmd(requestLog, user));
    }

    @Override
    public Comment saveRequestLog(RequestLogEntity requestLog) {
        // Returns just the payload of the command result, read with getData.
        return commandExecutor.execute(new CreateRequestCommentCmd(requestLog, user)).getData();
    }

    @Override
    public RequestCommonEntity loadRequestCommonData(RequestUserAuthorityDataEntity userAuth, Map<String, Object> otherParams) {
        // Builds the common entity by hand from the request's base info plus the remote path
        // definition instead of running LoadRequestCommonDataCmd as getByRequestId does; only the
        // request id is read from userAuth.
        RequestBaseInfoEntity requestBaseInfo = commandExecutor.execute(new GetRequestInfoCmd(userAuth.getRequestId(), user));
        // A missing request, an exception from the path service and a null path all end in null,
        // so callers cannot tell these cases apart.
        if (requestBaseInfo == null) {
            return null;
        }
        WfpPathEntity wfpPath = null;
        try {
            wfpPath = wfpPathRest.buildPathBaseEntity(requestBaseInfo.getWorkflowId(), user);
        } catch (Exception e) {
            LogPrintUtil.printExceptionLog(logger, e, "RequestInfoService loadRequestCommonData workflowId:{}", requestBaseInfo.getWorkflowId());
            return null;
        }

        if (wfpPath == null) {
            return null;
        }
        // The path is stored on the base info; the common entity itself only receives the request
        // id, workflow id, user and the base info.
        requestBaseInfo.setWfpPath(wfpPath);
        RequestCommonEntity requestCommonEntity = new RequestCommonEntity();
        requestCommonEntity.setRequestId(userAuth.getRequestId());
        requestCommonEntity.setWorkflowId(requestBaseInfo.getWorkflowId());
        requestCommonEntity.setUser(user);
        requestCommonEntity.setRequestBaseInfo(requestBaseInfo);

        return requestCommonEntity;
    }


    @Override
    public RequestLogEntity findRequestLogById(long requestLogId) {
        return commandExecutor.execute(new GetRequestLogByIdCmd(requestLogId, user));
    }


    @Override
    public boolean deleteRequestLog(long requestLogId) {
        return commandExecutor.execute(new DeleteRequestLogByIdCmd(requestLogId, user));
    }


    @Override
    public boolean deleteRequestLog(long requestLogId, long commentId) {
        // Same deletion as the one-argument overload but also hands the comment id to the command.
        return commandExecutor.execute(new DeleteRequestLogByIdCmd(requestLogId, commentId, user));

    }

    @Override
    public Page<RequestLogEntity> pageQueryRequestLog(long requestId, int pageNo, int pageSize, QueryWrapper<Map<String, Object>> queryWrapper) {
        // pageNo and pageSize go to the command unchanged, with no range check here.
        return commandExecutor.execute(new PageQueryRequestLogCmd(requestId, pageNo, pageSize, queryWrapper, user));
    }

    @Override
    public List<RequestBaseInfoEntity> getByRequestCustomSql(QueryWrapper queryWrapper, Map<String, Object> otherParam) {
        // Same custom query as the one-argument overload, with otherParam handed through to the
        // command.
        return commandExecutor.execute(new GetRequestBaseInfoByCustomSqlCmd(queryWrapper, otherParam, user));
    }
}
