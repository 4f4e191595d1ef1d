/*
 * Serves workflow request data (flow-chart nodes, current nodes, operators, counts, deletion and
 * recovery, system context values) mostly by wrapping arguments in a command object and running it
 * through the inherited commandExecutor. Most commands also receive the inherited user field, so
 * results depend on who the service is acting for. A few methods do their own work on command
 * results: they join node names, sum counts, or test operator membership. The delete and recover
 * wrappers turn any thrown exception into false. The injected OperateDao and SysContextValueUtil
 * are called directly only by hadOperate, getSystemContexts and getOperatorFieldContent.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.plan.WfpPlanLogRequestStutasEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupItemEntity;
import com.zalmevel.workflow.common.entity.core.view.PageQueryParamsEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpConformanceSetRpcEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.common.GetCurrentNodeFirstUnOperatorCmd;
import com.zalmevel.workflow.core.cmd.common.GetOperateByRemarkCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestBaseInfoByWorkflowIdCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestRejectInfoCmd;
import com.zalmevel.workflow.core.cmd.common.RequestVerifyPrintCmd;
import com.zalmevel.workflow.core.cmd.flow.FilterOutCanDeleteWorkflowCmd;
import com.zalmevel.workflow.core.cmd.flow.GenerateFlowInfoDataCmd;
import com.zalmevel.workflow.core.cmd.flow.GetCanDeleteWorkflowSingleCmd;
import com.zalmevel.workflow.core.cmd.flow.GetFileIdByRequestIdCmd;
import com.zalmevel.workflow.core.cmd.flow.GetFlowCountByWorkflowIdCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.TransOperatorFieldContentCmd;
import com.zalmevel.workflow.core.cmd.flow.delete.DeleteRequestByWorkflowCmd;
import com.zalmevel.workflow.core.cmd.flow.delete.RecoveryRequestByWorkflowCmd;
import com.zalmevel.workflow.core.cmd.flow.operator.GetAllOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.operator.GetAllUnOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.operator.GetLastNodeUserByUserCmd;
import com.zalmevel.workflow.core.cmd.flow.operator.GetLatestFlowOperateUserCmd;
import com.zalmevel.workflow.core.cmd.flow.operator.GetNodeOperateUserCmd;
import com.zalmevel.workflow.core.cmd.flow.processing.JudgeIsProcessingCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetPlanLogRequestStutasCmd;
import com.zalmevel.workflow.core.cmd.flow.transfer.SaveNotArriveTransferCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetChartNodeEntityCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetChartNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetChartNodeOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetChartNodeOperatorGroupItemCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetChartNodePageOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetParallelShuntChartNodeGroupItemCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetParallelShuntChartNodePageOperatorCmd;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestDataServiceImpl extends WeaService implements RequestDataService {

    /**
     * Used only by getCountByWorkflowIds and getSystemContexts, which log the exceptions they
     * catch here instead of rethrowing them.
     */
    private static Logger logger = LoggerFactory.getLogger(RequestDataServiceImpl.class);

    /**
     * Queried directly only by hadOperate; every other lookup goes through a command.
     */
    @Autowired
    OperateDao operateDao;

    /**
     * Supplies system context values to getSystemContexts (with workflow id -1) and
     * getOperatorFieldContent (with the real workflow id).
     */
    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    /**
     * Builds the chart for a request as seen by the current user, using the command's constructor
     * without the forecast flag.
     */
    @Override public ChartInfoEntity getChartNodeInfo(long requestId, long workflowId) {

        return commandExecutor.execute(new GetChartNodeInfoCmd(requestId, workflowId, user));
    }

    @Override public ChartInfoEntity getChartNodeInfo(long requestId, long workflowId, boolean isForecast) {
        return commandExecutor.execute(new GetChartNodeInfoCmd(requestId, workflowId, user, isForecast));

    }

    /**
     * Unlike the other chart lookups, this command is built without the current user.
     */
    @Override public ChartNodeEntity getChartNodeByNodeId(long requestId, long workflowId, long nodeId) {
        return commandExecutor.execute(new GetChartNodeEntityCmd(requestId, workflowId, nodeId));
    }

    @Override public ChartNodeOperatorGroupEntity getChartNodeOperator(long requestId, long workflowId, long nodeId) {
        return commandExecutor.execute(new GetChartNodeOperatorCmd(requestId, workflowId, nodeId, user));

    }

    /**
     * Returns one page of a node's operator group items, with paging taken from pageQueryParams.
     */
    @Override
    public ChartNodeOperatorGroupItemEntity getChartNodeOperatorGroupItem(long requestId, long workflowId, long nodeId,
        PageQueryParamsEntity pageQueryParams) {
        return commandExecutor
            .execute(new GetChartNodeOperatorGroupItemCmd(requestId, workflowId, nodeId, pageQueryParams, user));

    }

    @Override public ChartNodeOperatorGroupEntity getChartNodeOperator(long requestId, long workflowId, long nodeId,
        PageQueryParamsEntity pageQueryParams) {
        return commandExecutor.execute(new GetChartNodePageOperatorCmd(requestId, workflowId, nodeId, pageQueryParams, user));
    }

    @Override public WeaResult<Object> generateFlowInfoData(List<Map<String, Object>> etData) {
        return commandExecutor.execute(new GenerateFlowInfoDataCmd(etData, user));
    }

    /**
     * The user parameter hides the inherited user field, so the command gets the caller's user
     * rather than the service's own.
     */
    @Override public Map<Long, WfpPlanLogRequestStutasEnum> getPlanLogRequestStutas(List<Long> requestIdList, WeaUser user) {
        return commandExecutor.execute(new GetPlanLogRequestStutasCmd(requestIdList, user));
    }

    /**
     * Old single-argument form; it builds the command with neither a tenant key nor a user, unlike
     * the overload that takes tenantKey.
     */
    @Override
    @Deprecated
    public boolean judgeCanDeleteWorkflowSingle(long workflowId) {
        return commandExecutor.execute(new GetCanDeleteWorkflowSingleCmd(workflowId));
    }


    @Override
    public List<Long> filterOutCanDeleteWorkflow(List<Long> list) {
        return commandExecutor.execute(new FilterOutCanDeleteWorkflowCmd(list, user));
    }

    @Override public List<WfpNodeBaseEntity> getCurrentNode(long requestId) {
        // The command returns a map keyed by request id; if this id is not a key, Map.get yields
        // null and so does this method.
        Map<Long, List<WfpNodeBaseEntity>> currentNodeMap = commandExecutor.execute(new GetCurrentNodeCmd(requestId, user));
        return currentNodeMap.get(requestId);
    }

    /**
     * Wraps the single id in a list and reuses the batch method below, so both share one way of
     * joining names.
     */
    @Override public String getCurrentNodeName(long requestId) {
        List<Long> requestIdList = new ArrayList<>();
        requestIdList.add(requestId);
        Map<Long, String> nodeNameMap = getCurrentNodeName(requestIdList);
        if (nodeNameMap == null) {
            return "";
        }
        // A request with no current node has no entry in the batch map, so the lookup gives null,
        // which null2String converts before returning.
        String nodeName = DataTransUtil.null2String(nodeNameMap.get(requestId));

        return nodeName;
    }

    @Override public Map<Long, String> getCurrentNodeName(List<Long> requestIdList) {
        Map<Long, String> nodeNameMap = new HashMap<>();
        // A null list gives an empty map without running the command.
        if (requestIdList == null) {
            return new HashMap<>();
        }
        // showDelete is fixed to false here; getCurrentNodeInfo lets the caller choose it.
        Map<Long, List<WfpNodeBaseEntity>> currentNodeMap = commandExecutor.execute(new GetCurrentNodeCmd(requestIdList, false, user));

        for (long requestId : requestIdList) {
            StringBuilder nodeName = new StringBuilder();
            List<WfpNodeBaseEntity> currentNodeList = currentNodeMap.get(requestId);
            // Requests with no current nodes are skipped, so they are missing from the result
            // rather than mapped to an empty name.
            if (currentNodeList == null || currentNodeList.size() <= 0) {
                continue;
            }
            for (WfpNodeBaseEntity wfpNodeBaseEntity: currentNodeList) {
                // Each name is written with a leading comma and the first character is dropped
                // afterwards, e.g. nodes "A" and "B" give ",A,B" and then "A,B".
                nodeName.append(",").append(wfpNodeBaseEntity.getNodeName());
            }
            String nodeNameStr = nodeName.length() > 0 ? nodeName.substring(1) : "";
            nodeNameMap.put(requestId, nodeNameStr);
        }

        return nodeNameMap;
    }

    /**
     * Returns the raw per-request node lists, including deleted nodes when showDelete is true.
     */
    @Override public Map<Long, List<WfpNodeBaseEntity>> getCurrentNodeInfo(List<Long> requestIdList, boolean showDelete) {
        Map<Long, List<WfpNodeBaseEntity>> currentNodeMap = commandExecutor.execute(new GetCurrentNodeCmd(requestIdList, showDelete, user));
        return currentNodeMap;
    }

    @Override public int getCountByWorkflowId(long workflowId) {
        return commandExecutor.execute(new GetFlowCountByWorkflowIdCmd(workflowId));
    }

    /**
     * Passes a null tenant key, leaving tenant resolution to the command.
     */
    @Override public int getCountByWorkflowIds(List<Long> workflowIdList) {
        return getCountByWorkflowIds(workflowIdList, null);
    }

    /**
     * Runs one count command per workflow id and adds the results. If any step throws, the error
     * is logged and the sum so far is returned. For example, ids [1, 2, 3] giving 4 and 5 and then
     * failing on the third return 9. A null list throws on iteration inside the try, so the result
     * is 0.
     */
    @Override public int getCountByWorkflowIds(List<Long> workflowIdList, String tenantKey) {
        int count = 0;
        try {
            for (long workflowId : workflowIdList) {
                int num = commandExecutor.execute(new GetFlowCountByWorkflowIdCmd(workflowId, tenantKey));
                count += num;
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return count;
    }

    /**
     * Falls back to the user loaded by userId only when no current user is set; otherwise userId
     * is ignored. Any exception from the command gives false, and the ids are not range-checked
     * here.
     */
    @Override public boolean deleteFlowByWorkflowId(long workflowId, long userId) {
        List<Long> workflowIds = new ArrayList<>();
        workflowIds.add(workflowId);
        RequestOperationResultEntity requestOperationResultEntity;
        try {
            requestOperationResultEntity = commandExecutor.execute(
                new DeleteRequestByWorkflowCmd(workflowIds, user == null ? OrgUtil.getUser(userId) : user,
                    RequestDeleteTypeEnum.WORKFLOW_DELETE));
        } catch (Exception e) {
            return false;
        }

        return requestOperationResultEntity.isStatus();
    }

    /**
     * Unlike the public overload, it rejects ids below 1 before building a command and lets the
     * caller pick the delete type.
     */
    private boolean deleteFlowByWorkflowId(long workflowId, long userId, RequestDeleteTypeEnum requestDeleteTypeEnum) {

        if (workflowId < 1 || userId < 1) {
            return false;
        }
        List<Long> workflowIds = new ArrayList<>();
        workflowIds.add(workflowId);
        RequestOperationResultEntity requestOperationResultEntity;
        try {
            requestOperationResultEntity = commandExecutor.execute(
                new DeleteRequestByWorkflowCmd(workflowIds, user == null ? OrgUtil.getUser(userId) : user, requestDeleteTypeEnum));
        } catch (Exception e) {
            return false;
        }

        return requestOperationResultEntity.isStatus();
    }

    /**
     * Same as the single-id delete but for a whole list, still with WORKFLOW_DELETE as the delete
     * type.
     */
    @Override public boolean deleteFlowByWorkflowIds(List<Long> workFlowIdList, long userId) {
        RequestOperationResultEntity requestOperationResultEntity;
        try {
            requestOperationResultEntity = commandExecutor.execute(
                new DeleteRequestByWorkflowCmd(workFlowIdList, user == null ? OrgUtil.getUser(userId) : user,
                    RequestDeleteTypeEnum.WORKFLOW_DELETE));
        } catch (Exception e) {
            return false;
        }

        return requestOperationResultEntity.isStatus();
    }

    /**
     * Differs from deleteFlowByWorkflowIds only in passing COMPLETE_DELETE instead of
     * WORKFLOW_DELETE.
     */
    @Override public boolean deleteRecycleFlowByWorkflowIds(List<Long> workFlowIdList, long userId) {
        RequestOperationResultEntity requestOperationResultEntity;
        try {
            requestOperationResultEntity = commandExecutor.execute(
                new DeleteRequestByWorkflowCmd(workFlowIdList, user == null ? OrgUtil.getUser(userId) : user,
                    RequestDeleteTypeEnum.COMPLETE_DELETE));
        } catch (Exception e) {
            return false;
        }

        return requestOperationResultEntity.isStatus();
    }

    /**
     * The command receives userId directly, not the inherited user.
     */
    @Override public List<Long> getFileIdByRequestId(long requestId, long userId) {
        return commandExecutor.execute(new GetFileIdByRequestIdCmd(requestId, userId));
    }

    @Override
    public boolean recoverFlowByWorkflowIds(List<Long> workFlowIdList, long userId) {
        // A null or empty list returns false without building the recovery command.
        if (workFlowIdList == null || workFlowIdList.size() == 0) {
            return false;
        }
        RequestOperationResultEntity requestOperationResultEntity;
        try {
            requestOperationResultEntity = commandExecutor
                .execute(new RecoveryRequestByWorkflowCmd(workFlowIdList, user == null ? OrgUtil.getUser(userId) : user));
        } catch (Exception e) {
            return false;
        }

        return requestOperationResultEntity.isStatus();
    }

    @Override
    public boolean hadOperate(long requestId, long nodeId, WeaUser currentUser) {
        // Counts operate rows for this request and node in the current user's tenant; currentUser
        // must not be null, since its tenant key is read first.
        int count = operateDao.getOperateCountByNode(requestId, nodeId, currentUser.getTenantKey());
        return count > 0;
    }

    @Override
    public List<WfpConformanceSetRpcEntity> getSystemContexts(long requestId, WeaUser currentUser) {
        List<WfpConformanceSetRpcEntity> systemContextWfFieldValueEntityList = new ArrayList<>();
        try {
            // Asks for every SystemContext value at once; -1L goes where getOperatorFieldContent
            // passes a real workflow id.
            Map<SystemContext, WfFieldValueEntity> systemContextMap = this.sysContextValueUtil
                .getMoreSystemContextValue(requestId, Arrays.asList(SystemContext.values()), -1L, currentUser);
            if (systemContextMap != null && systemContextMap.size() > 0) {
                // Each map entry becomes one RPC entity holding the context's code and its value,
                // so the list order follows the map's iteration order.
                Iterator<Map.Entry<SystemContext, WfFieldValueEntity>> iterator = systemContextMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<SystemContext, WfFieldValueEntity> entity = iterator.next();
                    WfpConformanceSetRpcEntity wfpConformanceSetRpcEntity = new WfpConformanceSetRpcEntity();
                    wfpConformanceSetRpcEntity.setSysCode(entity.getKey().getCode());
                    wfpConformanceSetRpcEntity.setWfFieldValueEntity(entity.getValue());
                    systemContextWfFieldValueEntityList.add(wfpConformanceSetRpcEntity);
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return systemContextWfFieldValueEntityList;
    }

    /**
     * Takes the user as a parameter instead of the inherited field and returns one verdict per
     * request id.
     */
    @Override public Map<Long, Boolean> verifyPrint(WeaUser user, List<Long> requestIds) {
        return this.commandExecutor.execute(new RequestVerifyPrintCmd(user, requestIds));
    }

    /**
     * Records the transfer for the given operate id, acting as the current user.
     */
    @Override public boolean addNotArriveTransfer(Long operateId, Long transferId) {
        return this.commandExecutor.execute(new SaveNotArriveTransferCmd(operateId, transferId, user));
    }

    /**
     * Looks up by tenant key and passes no user to the command.
     */
    @Override public RequestBaseInfoEntity findByRequestId(Long requestId, String tenantKey) {
        return this.commandExecutor.execute(new GetRequestInfoCmd(requestId, tenantKey));
    }

    @Override public List<OperateEntity> getOperateList(WeaUser user, long requestId, List<OperateRemarkEnum> remarkEnumList) {
        return this.commandExecutor.execute(new GetOperateByRemarkCmd(user, requestId, remarkEnumList));
    }

    @Override
    public Map<Long, List<WfFieldValueEntity>> getOperatorFieldContent(List<OperatorSetEntity> operatorSetList, Long requestId,
        Long workflowId, WeaUser user) {
        // 获取系统上下文值
        Map<SystemContext, WfFieldValueEntity> systemContexts = this.sysContextValueUtil.getMoreSystemContextValue(requestId,
            Arrays.asList(SystemContext.values()), workflowId, user);
        // The context values computed just above are passed in, so the command converts operator
        // fields without fetching them again.
        return this.commandExecutor.execute(new TransOperatorFieldContentCmd(operatorSetList, requestId, systemContexts, user));
    }

    @Override public List<RequestFlowInfoEntity> getRequestRejectInfo(long requestId) {
        return this.commandExecutor.execute(new GetRequestRejectInfoCmd(requestId, user));
    }

    @Override public boolean judgeIsProcessing(Long requestId, WeaUser user) {
        return this.commandExecutor.execute(new JudgeIsProcessingCmd(requestId, user));
    }

    /**
     * The command is built from the request id and tenant key, with null as its third argument.
     */
    @Override public WeaUser getRequestCurrentOperator(Long requestId, String tenantKey) {
        return this.commandExecutor.execute(new GetCurrentNodeFirstUnOperatorCmd(requestId, tenantKey, null));
    }

    @Override
    public Page<RequestBaseInfoEntity> getRequestBaseByWorkflowIdPage(List<Long> workflowIdList, String formDate, String toDate,
        int size, int pageNo, boolean hasVersion) {
        // Date bounds, page size, page number and the version flag go to the command unchanged,
        // along with the current user.
        return this.commandExecutor.execute(
            new GetRequestBaseInfoByWorkflowIdCmd(workflowIdList, formDate, toDate, size, pageNo, hasVersion, user));
    }

    /**
     * Takes the user from the caller rather than the inherited field.
     */
    @Override public RequestCommonEntity getRequestCommonEntity(long requestId, long nodeId, WeaUser user) {
        return this.commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, nodeId, user));
    }

    /**
     * Parallel-shunt counterpart of getChartNodeOperatorGroupItem, taking the same arguments.
     */
    @Override public ChartNodeOperatorGroupItemEntity getParallelShuntChartNodeOperatorGroupItem(long requestId, long workflowId,
        long nodeId, PageQueryParamsEntity pageQueryParams) {
        return commandExecutor
            .execute(new GetParallelShuntChartNodeGroupItemCmd(requestId, workflowId, nodeId, pageQueryParams, user));
    }

    /**
     * Parallel-shunt counterpart of the paged getChartNodeOperator.
     */
    @Override public ChartNodeOperatorGroupEntity getParallelShuntChartNodeOperator(long requestId, long workflowId, long nodeId,
        PageQueryParamsEntity pageQueryParams) {

        return commandExecutor
            .execute(new GetParallelShuntChartNodePageOperatorCmd(requestId, workflowId, nodeId, pageQueryParams, user));
    }

    /**
     * Tenant-aware form of the deprecated single-argument check.
     */
    @Override public boolean judgeCanDeleteWorkflowSingle(long workflowId, String tenantKey) {
        return commandExecutor.execute(new GetCanDeleteWorkflowSingleCmd(workflowId, tenantKey));
    }

    /**
     * Returns a map from long keys to sets of long values, built by the command for this request
     * in the given tenant.
     */
    @Override public Map<Long, Set<Long>> getNodeOperateUserByRequestId(long requestId, String tenantKey) {
        return commandExecutor.execute(new GetNodeOperateUserCmd(requestId, tenantKey, user));
    }

    @Override public List<OperateEntity> getAllOperatorByRequestId(long requestId, String tenantKey) {
        return commandExecutor.execute(new GetAllOperatorCmd(requestId, tenantKey, user));
    }

    /**
     * isNeedCc is passed through to the command together with the tenant key.
     */
    @Override public List<OperateEntity> getAllUnOperatedByRequestId(long requestId, boolean isNeedCc, String tenantKey) {
        return commandExecutor.execute(new GetAllUnOperatorCmd(requestId, isNeedCc, tenantKey, user));
    }

    /**
     * Loads every operator of the request and reports true if any row matches userId as either its
     * user id or its master id. A null or empty operator list gives false.
     */
    @Override public boolean judgeIsRequestOperator(long requestId, long userId, String tenantKey) {
        List<OperateEntity> operateEntityList = commandExecutor.execute(new GetAllOperatorCmd(requestId, tenantKey, user));
        if (operateEntityList == null || operateEntityList.size() == 0) {
            return false;
        }
        List<OperateEntity> userOperates = operateEntityList.stream()
            .filter(item -> item.getUserId() == userId || item.getUserMasterId() == userId).collect(Collectors.toList());
        return userOperates.size() > 0;
    }

    /**
     * Runs the command with the request, the given userId, the tenant key and the current user,
     * and returns its Long result.
     */
    @Override public Long getLastNodeUserByUser(long requestId, long userId, String tenantKey) {
        return commandExecutor.execute(new GetLastNodeUserByUserCmd(requestId, userId, tenantKey, user));
    }

    /**
     * Returns the Long produced by the command for this request and tenant, run with the current
     * user.
     */
    @Override
    public Long getLatestFlowOperateUser(long requestId, String tenantKey) {
        return commandExecutor.execute(new GetLatestFlowOperateUserCmd(requestId, tenantKey, user));
    }


}
