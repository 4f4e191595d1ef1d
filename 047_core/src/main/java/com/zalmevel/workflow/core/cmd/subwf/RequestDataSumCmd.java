/*
 * Sums sub-request data into a main request according to the sub-workflow archive and sum settings
 * of the main request's current nodes. execute first syncs the current request and sets the tenant
 * and sharding context on the thread. It then runs two passes: subRequestDataSum treats the
 * current request as a sub-request, and mainRequestDataSum treats it as a main request collecting
 * its unsummed sub-requests. Both passes skip nodes whose archive setting lacks the main-submit or
 * sub-sum flags, check the flow-to-node scope through hasFlowToNode, narrow the sum settings, run
 * each rule through executeSumDataRule and then mark the sub-request as summed.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseDtEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSumSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDtDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.core.util.subwf.SyncDataByRequestUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command built per request: the runtime data and user passed to the constructor are fixed for the
 * whole execute call, while the injected DAOs and utilities are shared.
 */
public class RequestDataSumCmd extends AbstractCommonCommand<WeaResult> {

    private Logger logger = LoggerFactory.getLogger(RequestDataSumCmd.class);

    /**
     * Remote settings service used only by the main-request pass; the sub-request pass reads the
     * same settings through subRequestUtil so it can pass the main request's module type.
     */
    @RpcReference(group = "workflow_engine")
    SubWfSetRest subWfSetRest;
    @RpcReference(group = "workflow_engine")
    WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    SubRequestDao subRequestDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    RequestBaseDtDao requestBaseDtDao;
    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    SubRequestUtil subRequestUtil;
    @Autowired
    WfcFormUtil wfcFormUtil;
    @Autowired
    RequestOperateLogUtil operateLogUtil;
    @Autowired
    RequestFlowUtil requestFlowUtil;
    @Autowired
    private SyncDataByRequestUtil syncDataByRequestUtil;

    /**
     * Holds the request being processed; both passes and hasFlowToNode read its request id,
     * workflow id, data source and user.
     */
    private RequestRuntimeDataEntity runTimeData;
    /**
     * User passed to every lookup and rule call, while execute takes the tenant key from the
     * runtime data's user instead.
     */
    private WeaUser user;

    /**
     * The argument must be a RequestRuntimeDataEntity, otherwise the cast throws
     * ClassCastException before any work starts.
     */
    public RequestDataSumCmd(WorkflowRequestEntityInterface runTimeData, WeaUser user) {
        this.runTimeData = (RequestRuntimeDataEntity) runTimeData;
        this.user = user;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        logger.error("requestDataSum requestId:" + runTimeData.getRequestId());
        // The first related form of the current workflow decides whether summing is skipped.
        WfpRelateFormEntity wfpRelateForm = wfpRelateFormRest.getFirstRelateForm(runTimeData.getWorkflowId(), user);
        logger.error("requestDataSum requestId:" + JSONObject.toJSONString(wfpRelateForm));
        // A meeting-type form ends the command here, before the sync and before any thread context
        // is set, so the finally block has nothing to clear.
        if (subRequestUtil.isWeaMeeting(wfpRelateForm)) {
            logger.error("requestDataSum isWeaMeeting:");
            return null;
        }
        long requestId = runTimeData.getRequestId();
        String tenantKey = runTimeData.getUser().getTenantKey();
        try {
            // The sync sits inside the try, so if it throws, the finally block still removes
            // whatever context was set.
            syncDataByRequestUtil.SyncCurrentRequestByRequestId(String.valueOf(requestId), tenantKey);
            // The tenant key and the sharding spare-type flag live on the current thread and apply
            // to the DAO calls of both passes.
            MainThreadTagContainer.jobKeyThreadContext.set(tenantKey);
            ShardingTableUtil.setKeyWfcSpareType2All();
            // The sub-request pass runs first; a request that is both a sub-request and a main
            // request goes through both passes in turn.
            subRequestDataSum(requestId, tenantKey);
            //自动归档主数据汇总
            mainRequestDataSum(requestId, tenantKey);
        } finally {
            // Both thread-local values are cleared even on failure, so a reused thread does not
            // carry this tenant or sharding mode into unrelated work.
            MainThreadTagContainer.jobKeyThreadContext.remove();
            WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
        }

        // The command returns null on every path, so callers get no result object.
        return null;
    }


    /**
     * Treats the current request as a sub-request and sums its data into its main request once, at
     * the first current node of the main request that qualifies.
     */
    private void subRequestDataSum(long requestId, String tenantKey) {
        //子自动归档，先判断本次是不是子流程，并且子流程的主流程合并主流程提交了，就汇总，否则跳过
        try {
            RequestBaseDtEntity requestBaseDt = requestBaseDtDao.getRequestBaseDtEntity(String.valueOf(requestId), tenantKey);
            // No detail record means the request has no main-request link, so nothing is summed.
            if (requestBaseDt == null)
                return;
            long mainRequestId = requestBaseDt.getMainRequestId();
            logger.error("--------->RequestDataSumCmd,subrequest:" + requestId + "mainRequestId:" + mainRequestId);
            if (mainRequestId == -1) {//不是子流程
                return;
            } else {//可能是子流程
                SubRequestInfoEntity subRequestInfo = subRequestUtil.getSubRequestInfoBySubRqeId(DataTransUtil.null2String(requestId), user, requestBaseDt.getMainRequestModuleType());
                // The isDataSum flag stops a second sum of the same sub-request;
                // updateRequestIsSum below sets it.
                if (subRequestInfo == null || subRequestInfo.isDataSum()) { //没有子流程信息 或者已经汇总过
                    return;
                }
                // The stored detail data ids are parsed once and handed unchanged to every rule of
                // the chosen node.
                Map<Long, List<Long>> detailDataIds = JSON.parseObject(subRequestInfo.getDetailDataIds(), Map.class);

                RequestBaseInfoEntity mainRequestInfo = subRequestUtil.getRequestBaseInfo(mainRequestId, user, requestBaseDt.getMainRequestModuleType());

                // Current nodes are read from the main request, so the archive setting that
                // matters belongs to where the main request now stands.
                List<CurrentNodeEntity> currentNodes = subRequestUtil.getCurrentNodes(mainRequestId, user, requestBaseDt.getMainRequestModuleType());
                for (CurrentNodeEntity node : currentNodes) {
                    WeaResult<SubWfArchiveSetEntity> archiveSetResult = subRequestUtil.getNodeSubWfArchiveSet(mainRequestInfo.getWorkflowId(),
                            node.getNodeId(), tenantKey, mainRequestInfo.getDataSrc().getValue(), requestBaseDt.getMainRequestModuleType());
                    SubWfArchiveSetEntity archiveSet = archiveSetResult.getData();
                    //父流程合并提交&&合并提交是合并提交时汇总
                    if (archiveSet == null || !archiveSet.isMainSubmit() || !archiveSet.isSubSum()) {
                        logger.error("--------->RequestDataSumCmd,subrequest:" + requestId + "mainRequestId:" + mainRequestId + ",nodeId:" + node.getNodeId() + ",archiveSet:" + archiveSet);
                        continue;
                    }
                    //在浏览框的流转节点中，则自动归档;归档范围校验放在后面
                    boolean hasFlowToNode = this.hasFlowToNode(subRequestInfo, archiveSet, requestBaseDt.getMainRequestModuleType());
                    if (!hasFlowToNode) {
                        continue;
                    }
                    WeaResult<List<SubWfSumSetEntity>> sumSetResult = subRequestUtil.getNodeSubWfSumSet(mainRequestInfo.getWorkflowId(),
                            node.getNodeId(), archiveSet.getId(), user, mainRequestInfo.getDataSrc().getValue(), requestBaseDt.getMainRequestModuleType());
                    List<SubWfSumSetEntity> sumSet = sumSetResult.getData();
                    // Only a null list skips the node; an empty list reaches the flag update
                    // below, so the request is marked summed with no rule run.
                    if (sumSet == null) //无汇总设置，不用处理
                        continue;
                    //主数据是ET，则不区分子明细设置
                    if (mainRequestInfo.getDataSrc() != DataSrcEnum.ET) {
                        // Example: settings (detail A, no form table), (A, table t1) and (B, t2)
                        // with sub detail A keep the first two; since one has a form table, only
                        // (A, t1) remains. If none of the kept settings had a form table, all of
                        // them would stay.
                        sumSet = sumSet.stream().filter(set -> set.getSubDetailId().equals(subRequestInfo.getSubSetDetailId())).collect(Collectors.toList());
                        boolean isNotGroupByFormId = sumSet.stream().allMatch(set -> Strings.isNullOrEmpty(set.getFormtableId()));
                        if (!isNotGroupByFormId) {
                            sumSet = sumSet.stream().filter(v -> !Strings.isNullOrEmpty(v.getFormtableId())).collect(Collectors.toList());
                        }
                    }
                    sumSet.stream().forEach(su ->
                            subRequestUtil.executeSumDataRule(su, mainRequestId, requestId,
                                    requestBaseDt.getMainRequestModuleType(), ModuleUtil.getModuleName(), node.getNodeId(),
                                    detailDataIds, user));
                    // The flag is written for the first qualifying node, and the loop then ends, so
                    // the rules run once even if several current nodes of the main request qualify.
                    subRequestUtil.updateRequestIsSum(requestId, user, requestBaseDt.getMainRequestModuleType());
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so execute still goes on to the main-request
            // pass.
            logger.error("err:", e);
        }
    }

    /**
     * 主流程归档时，将未汇总的子流程数据汇总到主流程
     *
     * @param requestId
     * @param tenantKey
     */
    private void mainRequestDataSum(long requestId, String tenantKey) {
        // Treats the current request as a main request and walks each of its current nodes,
        // summing every qualifying unsummed sub-request.
        logger.info("--------->RequestDataSumCmd,mainrequest:" + requestId + " sum start");
        try {
            // Current nodes come straight from the DAO with the tenant key, not through
            // subRequestUtil as in the sub-request pass.
            List<CurrentNodeEntity> currentNodes = currentNodeDao.findByRequestId(requestId, tenantKey);
            for (CurrentNodeEntity nodeInfo : currentNodes) {
                //1、当迭代更新的当前节点已设置了归档,则需要处理
                WeaResult<SubWfArchiveSetEntity> archiveSetResult = subWfSetRest.getNodeSubWfArchiveSet(runTimeData.getWorkflowId(),
                        nodeInfo.getNodeId(), tenantKey, runTimeData.getRequestBaseInfo().getDataSrc().getValue());
                // A null remote result is treated like a missing setting.
                SubWfArchiveSetEntity archiveSet = archiveSetResult != null ? archiveSetResult.getData() : null;
                logger.error("--------->RequestDataSumCmd,mainrequest:" + requestId + " archiveSetResult:" + JSONObject.toJSONString(archiveSetResult));
                // An empty scope also skips the node here, because the scope string is split into
                // setting detail ids below.
                if (archiveSet == null || !archiveSet.isMainSubmit() || !archiveSet.isSubSum() || Strings.isNullOrEmpty(archiveSet.getScope()))
                    continue;
                //2、根据专设取汇总设置
                WeaResult<List<SubWfSumSetEntity>> sumSetResult = subWfSetRest.getNodeSubWfSumSet(runTimeData.getWorkflowId(),
                        nodeInfo.getNodeId(), archiveSet.getId(), tenantKey, runTimeData.getRequestBaseInfo().getDataSrc().getValue());
                List<SubWfSumSetEntity> allSumSet = sumSetResult != null ? sumSetResult.getData() : null;
                logger.error("--------->RequestDataSumCmd,mainrequest:" + requestId + " sumSetResult:" + JSONObject.toJSONString(sumSetResult));
                if (allSumSet == null)
                    continue;
                // A scope such as "11,12" yields the detail ids 11 and 12, and only sub-requests
                // created from those settings are loaded.
                List<String> detailSetIds = Arrays.asList(archiveSet.getScope().split(","));
                List<SubRequestInfoEntity> allSubRequestInfo = subRequestDao.getSubRequestInfoBySetDetailId(String.valueOf(requestId), detailSetIds, user.getTenantKey());
                // Sub-requests with no module type are grouped under the current module name, so
                // each group can be queried in its own module.
                Map<String, List<SubRequestInfoEntity>> mapByModule = allSubRequestInfo.stream()
                        .collect(Collectors.groupingBy(d -> Strings.isNullOrEmpty(d.getModuleType()) ? ModuleUtil.getModuleName() : d.getModuleType()));
                for (String module : mapByModule.keySet()) {
                    List<SubRequestInfoEntity> moduleSubRequestInfo = mapByModule.get(module);
                    List<String> subRequestIds = moduleSubRequestInfo.stream().map(f -> f.getSubrequestId()).collect(Collectors.toList());
                    // Only the sub-requests this lookup returns as unsummed are processed.
                    List<SubRequestInfoEntity> unSumSubRequestInfo = subRequestUtil.getUnSumSubRequestInfo(subRequestIds, user, module);
                    logger.error("--------->RequestDataSumCmd" + requestId + ",unDataSumRequest:" + subRequestIds);
                    for (SubRequestInfoEntity sumRequest : unSumSubRequestInfo) {
                        //在浏览框的流转节点中，则自动归档
                        boolean hasFlowToNode = this.hasFlowToNode(sumRequest, archiveSet, ModuleUtil.getModuleName());
                        if (!hasFlowToNode) {
                            continue;
                        }
                        long subRequestId = DataTransUtil.getLongValue(sumRequest.getSubrequestId());
                        RequestBaseInfoEntity requestBaseInfo = subRequestUtil.getRequestBaseInfo(subRequestId, user, module);
                        WfpRelateFormEntity wfpRelateForm = subRequestUtil.getFirstRelateForm(requestBaseInfo.getWorkflowId(), user, module);
                        // Sub-requests whose workflow uses a meeting-type form are left unsummed.
                        if (subRequestUtil.isWeaMeeting(wfpRelateForm)) {
                            continue;
                        }
                        List<SubWfSumSetEntity> sumSet = null;
                        if (runTimeData.getRequestBaseInfo().getDataSrc() != DataSrcEnum.ET) {
                            sumSet = allSumSet.stream().filter(set -> set.getSubDetailId().equals(sumRequest.getSubSetDetailId())).collect(Collectors.toList());
                            if (sumSet == null) {
                                logger.error("--------->RequestDataSumCmd" + requestId + ",not find sumRequest sumSet:" + sumRequest.getSubSetDetailId());
                                continue;
                            }
                            boolean isNotGroupByFormId = sumSet.stream().allMatch(set -> Strings.isNullOrEmpty(set.getFormtableId()));
                            if (!isNotGroupByFormId) {
                                sumSet = sumSet.stream().filter(v -> !Strings.isNullOrEmpty(v.getFormtableId())).collect(Collectors.toList());
                            }
                        }
                        // Detail data ids are parsed per sub-request, since each stored its own.
                        Map<Long, List<Long>> detailDataIds = JSON.parseObject(sumRequest.getDetailDataIds(), Map.class);
                        if (sumSet == null) {
                            logger.error("--------->RequestDataSumCmd" + requestId + ",not find sumRequest sumSet:" + sumRequest.getSubSetDetailId());
                            continue;
                        }
                        // Here the current request is the main request and the loop's sub-request
                        // is the source, with the current module as the main module and the group
                        // module as the sub module.
                        sumSet.stream().forEach(su -> subRequestUtil.executeSumDataRule(su, requestId, subRequestId, ModuleUtil.getModuleName(), module, nodeInfo.getNodeId(), detailDataIds, user));
                        // The flag is set per sub-request right after its rules run, so a later
                        // failure leaves earlier sub-requests marked and later ones unmarked.
                        requestBaseDao.updateRequestIsSum(subRequestId, user.getTenantKey(), Timestamp.valueOf(LocalDateTime.now()));
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the whole pass and is only logged, so the sub-requests and nodes
            // not yet reached stay unsummed.
            logger.error("err:", e);
        }
    }


    /**
     * 在归档节点到归档节点之间，自动归档或汇总才执行
     *
     * @param subRequestInfo
     * @return
     */
    private boolean hasFlowToNode(SubRequestInfoEntity subRequestInfo, SubWfArchiveSetEntity archiveSet, String mainRequestModuleType) {
        // Decides whether a sub-request is in scope. With no scope rows the sub-request must be
        // archived; with rows it must have reached one of the listed flow-to-node nodes.
        logger.info("subRequestId:" + subRequestInfo.getSubrequestId() + ",archiveSet:" + archiveSet.getId());
        String scopes = archiveSet.getScope();
        // An archive setting with no scope never allows summing.
        if (Strings.isNullOrEmpty(scopes)) {
            return false;
        }
        WeaResult<List<SubWfScopeSetEntity>> result = subRequestUtil.getNodeSubWfScopeSet(archiveSet.getWorkflowId(),
                String.valueOf(archiveSet.getId()), user, mainRequestModuleType);
        //检查子流程的setId是否在父流程专设归档范围
        List<SubWfScopeSetEntity> scopeSets = result != null ? result.getData() : null;
        // A null or empty scope-row result falls back to the sub-request's own archive status.
        if (scopeSets == null || scopeSets.isEmpty()) {
            return isArchive(DataTransUtil.getLongValue(subRequestInfo.getSubrequestId()), subRequestInfo.getModuleType());
        } else {
            String scope = subRequestInfo.getSubSetDetailId();
            // A scope row matching the sub-request's detail setting is required. Without one,
            // the sub-request is not summed.
            SubWfScopeSetEntity scopeSet = scopeSets.stream().filter(d -> scope.equals(d.getSubDetailId())).findFirst().orElse(null);
            if (scopeSet == null) {
                return false;
            }
            logger.info("subRequestId:" + subRequestInfo.getSubrequestId() + ",flowToNode:" + scopeSet.getFlowToNode());
            // The flow-to-node value is a comma-separated list of node ids checked against the
            // single sub-request below.
            List<String> flowToNode = Arrays.asList(DataTransUtil.null2String(scopeSet.getFlowToNode()).split(","));
            Set<String> subRequestId = new HashSet<>();
            subRequestId.add(subRequestInfo.getSubrequestId());
            String moduleType = subRequestInfo.getModuleType();
            // The check uses the runtime data's user and the sub-request's own module type.
            boolean hasFlowToNode = subRequestUtil.hasFlowToNode(flowToNode, subRequestId, runTimeData.getUser(), moduleType);
            if (!hasFlowToNode) {
                logger.info("6-------->autoflowlog:" + runTimeData.getRequestId() + " not flow to node");
                return false;
            }
            return true;
        }
    }


    /**
     * Reads the request's flow status in the given module and reports whether that status code
     * counts as archived.
     */
    private boolean isArchive(long requestId, String module) {
        RequestBaseInfoEntity currentRequestInfo = subRequestUtil.getRequestBaseInfo(requestId, user, module);
        RequestFlowStatusEnum flowStatu = currentRequestInfo.getFlowStatus();
        return RequestFlowStatusEnum.isArchive(flowStatu.getCode());
    }


    /**
     * No business log context is provided for this command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
