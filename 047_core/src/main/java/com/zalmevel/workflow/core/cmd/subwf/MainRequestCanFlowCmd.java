/*
 * Decides whether the main request may be submitted from its current node while it has child
 * requests. execute sets tenant and sharding thread context, then returns success for non-submit
 * operations, or when the node's archive setting is missing, disabled or has no scope. It fails if
 * any async child task remains in the scope, or if hasFlowToNode finds a child group that is not
 * yet done. Any exception also yields the failure message, and the finally block clears the thread
 * context on every path.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestTaskDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 主流程能否提交的验证
 */
public class MainRequestCanFlowCmd extends AbstractCommonCommand<WeaResult> {
    private Logger logger = LoggerFactory.getLogger(MainRequestCanFlowCmd.class);

    /**
     * RPC client for the workflow_engine group; getArchiveSet uses it to fetch the current node's
     * child-workflow archive setting.
     */
    @RpcReference(group = "workflow_engine")
    SubWfSetRest subWfSetRest;

    @Autowired
    SubRequestDao subRequestDao;

    @Autowired
    SubRequestTaskDao subRequestTaskDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    SubRequestUtil subRequestUtil;

    /**
     * Held as the concrete runtime type, because the constructor casts the interface argument; any
     * other implementation throws ClassCastException when the command is built.
     */
    private RequestRuntimeDataEntity runTimeData;

    private WeaUser user;

    public MainRequestCanFlowCmd(WorkflowRequestEntityInterface runTimeData, WeaUser user) {
        this.runTimeData = (RequestRuntimeDataEntity) runTimeData;
        this.user = user;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        logger.info("[execute start]requestId:" + runTimeData.getRequestId());
        try {
            // The tenant key must be in the thread-local before any DAO or RPC call below; the
            // finally block removes it so a pooled thread does not carry it into the next job.
            MainThreadTagContainer.jobKeyThreadContext.set(runTimeData.getUser().getTenantKey());
            // 查询时覆盖wfcSpareType的全部情况
            ShardingTableUtil.setKeyWfcSpareType2All();
            // 非提交按钮操作，关闭
            if (!isOperateType()) {
                // Only submit-like actions are gated; saving, returning and other operations
                // always pass.
                return WeaResult.success(true);
            }
            // 是否开启主流程提交
            SubWfArchiveSetEntity archiveSet = getArchiveSet();
            // getArchiveSet returns null when no setting exists or main-submit checking is off, so
            // both cases fall into the empty-scope pass below.
            String scope = archiveSet != null ? archiveSet.getScope() : "";
            // 范围为空，开放提交
            if (Strings.isNullOrEmpty(scope)) {
                return WeaResult.success(true);
            }
            // 判断子流程是否有未完成的异步任务
            if (isAsyncing(scope)) {
                // Pending async child tasks block submission with the same message as unreached
                // nodes.
                return WeaResult.fail(I18nUtil.getMsg(235046L, "子流程未到达指定节点，主流程无法提交", user));
            }
            // 检查子流程设置的流向节点：所有子流程到达后才可以进行下一步操作
            if (!hasFlowToNode(archiveSet)) {
                return WeaResult.fail(I18nUtil.getMsg(235046L, "子流程未到达指定节点，主流程无法提交", user));
            }
        } catch (Exception e) {
            // Any failure, including a missing scope setting in hasFlowToNode, blocks submission
            // rather than letting it through.
            logger.error("err", e);
            return WeaResult.fail(I18nUtil.getMsg(235046L, "子流程未到达指定节点，主流程无法提交", user));
        } finally {
            MainThreadTagContainer.jobKeyThreadContext.remove();
            // Undoes the all-spare-type sharding key set at the start, so later queries on this
            // thread use their normal routing.
            WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
        }
        return WeaResult.success(true);
    }

    /**
     * 操作组件类型：提交操作
     */
    private boolean isOperateType() {
        // A null operate type throws on the getSrc call below, which execute turns into the
        // failure result.
        RequestOperateTypeEnum operateTypeEnum = runTimeData.getOperateType();
        WfpMenuActionType actionType = runTimeData.getCustomActionType();
        // SUBMIT is matched by its src value rather than identity, so any constant sharing that
        // src counts as submit; one match on either the operate type or the custom menu action is
        // enough.
        return operateTypeEnum.getSrc().equals(RequestOperateTypeEnum.SUBMIT.getSrc())
                || operateTypeEnum == RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT
                || operateTypeEnum == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT
                || operateTypeEnum == RequestOperateTypeEnum.FINISH_TODO
                || actionType == WfpMenuActionType.FLOW
                || actionType == WfpMenuActionType.SUBMIT_TO_NEXT
                || actionType == WfpMenuActionType.SELECT_FLOW;
    }

    /**
     * 是否开启主流程提交
     */
    private SubWfArchiveSetEntity getArchiveSet() {
        // 获取节点子流程归档设置
        long requestId = runTimeData.getRequestId();
        long workflowId = runTimeData.getWorkflowId();
        long nodeId = runTimeData.getUserCurrentNode().getId();
        String teantKey = runTimeData.getUser().getTenantKey();
        logger.info("[getArchiveSet]requestId:" + requestId + ", workflowId:" + workflowId + ", nodeId:" + nodeId);

        // The request's data-source value is passed along so the setting is resolved for the same
        // data source as the request.
        WeaResult<SubWfArchiveSetEntity> archiveSetResult = subWfSetRest.getNodeSubWfArchiveSet(workflowId, nodeId, teantKey, runTimeData.getRequestBaseInfo().getDataSrc().getValue());
        SubWfArchiveSetEntity archiveSet = archiveSetResult != null ? archiveSetResult.getData() : null;
        if (archiveSet == null) {
            logger.info("[getArchiveSet]requestId:" + requestId + " archiveSet is null");
            return null;
        }

        // A setting that exists but has main submit switched off is treated exactly like no
        // setting.
        if (!archiveSet.isMainSubmit()) {
            logger.info("[getArchiveSet]requestId:" + requestId + " mainSubmit not open");
            return null;
        }
        String scope = archiveSet.getScope();
        logger.info("[getArchiveSet]requestId:" + requestId + ",scope:" + scope);
        return archiveSet;
    }

    /**
     * 主流程requestId找到对应的子流程请求
     *
     * @param scope 子流程设置明细id，逗号分隔
     */
    private List<SubRequestInfoEntity> getSubRequest(String scope) {
        long nodeId = runTimeData.getUserCurrentNode().getId();
        String mainRequestId = String.valueOf(runTimeData.getRequestId());
        // The scope is a comma list of setting detail ids, e.g. "11,12" gives ["11","12"]; parts
        // are not trimmed, so "11, 12" yields " 12".
        List<String> scopes = Arrays.asList(scope.split(","));
        String tenantKey = runTimeData.getUser().getTenantKey();

        // ET流程(旧的)
        List<SubRequestInfoEntity> subRequesInfo = new ArrayList<>();
        // The legacy lookup is keyed by main request and node, not by scope, and adds at most one
        // record.
        SubRequestInfoEntity etSubRequestInfo = subRequestDao.getETSubRequestInfo(mainRequestId, nodeId, tenantKey);
        if (etSubRequestInfo != null) {
            subRequesInfo.add(etSubRequestInfo);
        }

        // E10流程
        List<SubRequestInfoEntity> e10SubRequest = subRequestDao.getSubRequestInfoBySetDetailId(mainRequestId, scopes, tenantKey);
        if (!CollectionUtils.isEmpty(e10SubRequest)) {
            subRequesInfo.addAll(e10SubRequest);
        }
        return subRequesInfo;
    }

    /**
     * 判断子流程是否有未完成的异步任务
     */
    private boolean isAsyncing(String scope) {
        if (Strings.isNullOrEmpty(scope)) {
            return false;
        }
        String mainRequestId = String.valueOf(runTimeData.getRequestId());
        List<String> scopes = Arrays.asList(scope.split(","));
        // Counts outstanding tasks for this main request within the scope; any count above zero
        // blocks submission.
        int count = subRequestTaskDao.getSyncCount(mainRequestId, scopes, runTimeData.getUser().getTenantKey());
        if (count > 0) {
            logger.info("[isAsyncing]requestId: " + mainRequestId + ",scope:" + scope + ",count:" + count);
            return true;
        }
        return false;
    }

    /**
     * 当前主流程对应的子流程是否都已满足条件，主流程可以提交
     */
    private boolean hasFlowToNode(SubWfArchiveSetEntity archiveSet) {
        String scopes = archiveSet.getScope();
        List<SubRequestInfoEntity> subRequestInfo = getSubRequest(scopes);
        // With no child requests found there is nothing to wait for, so submission passes.
        if (subRequestInfo.isEmpty()) {
            return true;
        }
        WeaResult<List<SubWfScopeSetEntity>> result = subRequestUtil.getNodeSubWfScopeSet(archiveSet.getWorkflowId(), String.valueOf(archiveSet.getId()), user, ModuleUtil.getModuleName());
        List<SubWfScopeSetEntity> scopeSets = result != null ? result.getData() : null;
        boolean canFlow = true;
        // Groups child requests by setting detail id; null ids are mapped to "" so they form one
        // group, which the loop then skips.
        Map<String, List<SubRequestInfoEntity>> listMap = subRequestInfo.stream().collect(Collectors.groupingBy(d -> Strings.nullToEmpty(d.getSubSetDetailId())));
        // The loop does not stop at the first failing group, so every group is checked and logged;
        // canFlow ends false if any group fails.
        for (String scope : listMap.keySet()) {
            if (Strings.isNullOrEmpty(scope)) {
                continue;
            }
            // 只有全部子流程到达才可以提交
            List<SubRequestInfoEntity> scopeSubRequestInfos = listMap.get(scope);
            Set<String> subRequestId = scopeSubRequestInfos.stream().map(SubRequestInfoEntity::getSubrequestId).collect(Collectors.toSet());
            // The module type is taken from the group's first record and used for the whole group.
            String moduleType = scopeSubRequestInfos.stream().findFirst().get().getModuleType();
            // When the node has no scope settings, a group blocks only if hasUnArchiveRequest
            // reports one of its child requests.
            if (scopeSets == null || scopeSets.isEmpty()) {
                boolean hasUnArchiveRequest = subRequestUtil.hasUnArchiveRequest(subRequestId, runTimeData.getUser(), moduleType);
                logger.info("[hasUnArchiveRequest]requestId:" + runTimeData.getRequestId() + ",subRequestId:" + subRequestId);
                if (hasUnArchiveRequest) {
                    canFlow = false;
                }
            } else {
                // Throws NoSuchElementException when no scope setting has this detail id; execute
                // catches it and returns the failure result.
                SubWfScopeSetEntity scopeSet = scopeSets.stream().filter(d -> scope.equals(d.getSubDetailId())).findFirst().get();
                // The configured target nodes are a comma list; each child request in the group is
                // checked against them.
                List<String> flowToNode = Arrays.asList(DataTransUtil.null2String(scopeSet.getFlowToNode()).split(","));
                boolean hasFlowToNode = subRequestUtil.hasFlowToNode(flowToNode, subRequestId, runTimeData.getUser(), moduleType);
                if (!hasFlowToNode) {
                    logger.info("[flowToNode]requestId:" + runTimeData.getRequestId() + ",subRequestId:" + subRequestId + ",flowToNode:" + flowToNode);
                    canFlow = false;
                }
            }
        }
        return canFlow;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied for this check.
        return null;
    }

}
