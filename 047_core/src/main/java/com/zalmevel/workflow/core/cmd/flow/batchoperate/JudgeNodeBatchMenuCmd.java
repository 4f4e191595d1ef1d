package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.batch.BatchArchiveEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchOperateBaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.entity.operate.BatchOperateSetCacheEntity;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 判断节点菜单是否开启批量设置
 */
public class JudgeNodeBatchMenuCmd extends AbstractCommand<RequestOperationResultEntity> {
     /**
     * 批量操作基础实体
     */
    private BatchOperateBaseEntity batchOperateBaseEntity;
    /**
     * 请求权限信息
     */
    private RequestUserAuthorityDataEntity authData;
    /**
     * 批量操作配置缓存
     */
    private BatchOperateSetCacheEntity batchOperateSetCache;
    /**
     * 批量操作类型
     */
    private RequestOperateTypeEnum requestOperateType;
    /**
     * Copied from authData at construction; execute may replace nodeId with a free node's parent,
     * and the cache key and every later lookup then use the replaced id.
     */
    private long workflowId;
    private long nodeId;
    /**
     * Remote services for the node menu config, the workflow batch-submit config and the node base
     * info.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest loadPathConfigRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    /**
     * authData must be non-null, since workflow id, current node id and user are read from it
     * here; the user goes into the inherited user field that every lookup and message uses.
     */
    public JudgeNodeBatchMenuCmd(BatchOperateBaseEntity batchOperateBaseEntity,
            RequestUserAuthorityDataEntity authData, BatchOperateSetCacheEntity batchOperateSetCache,
                                 RequestOperateTypeEnum requestOperateType) {
        this.batchOperateBaseEntity = batchOperateBaseEntity;
        this.authData = authData;
        this.workflowId = authData.getWorkflowId();
        this.nodeId = authData.getUserCurrentNodeId();
        this.batchOperateSetCache = batchOperateSetCache;
        this.requestOperateType = requestOperateType;
        this.user = authData.getUser();
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {

        // When NodeUtil.isFree accepts the node id, the node's base info is fetched remotely and
        // its parent node id is used from here on, so menu and batch settings come from the
        // parent.
        if (NodeUtil.isFree(nodeId)){
            WfpNodeEntity freeCurrentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, nodeId,authData.getRequestId()), user);
            long parentNodeId = freeCurrentNode.getBaseInfo().getParentNodeId();
            nodeId =  parentNodeId;

        }

        // 判断节点菜单是否开启
        Map<String, Boolean> nodeMenuSetCache = batchOperateSetCache.getNodeMenuSetCache();
        // With operation source S, workflow 10 and node 20 the key is "S_NodeMenuCache_10_20"; the
        // same key is used again in the separate batch-menu map.
        String cacheKey = new StringBuilder().append(requestOperateType.getSrc()).append("_")
                                             .append("NodeMenuCache").append("_")
                                             .append(workflowId).append("_")
                                             .append(nodeId).toString();
        Boolean nodeMenuIsOpen = nodeMenuSetCache.get(cacheKey);
        // Null means this key has not been evaluated yet; false is cached as well, so a closed
        // menu is not queried again for the same key.
        if (nodeMenuIsOpen == null) {
            nodeMenuIsOpen = this.isOpenNodeMenu();
            nodeMenuSetCache.put(cacheKey, nodeMenuIsOpen);
        }
        // The menu gate comes first, so batch settings are never loaded for a node whose menu is
        // closed.
        if (!nodeMenuIsOpen) {
            return getNodeMenuResult();
        }

        // 判断流程是否开启批量设置
        Map<String, Boolean> batchMenuSetCache = batchOperateSetCache.getBatchMenuSetCache();

        // Separate map from the node-menu cache, so reusing the key causes no clash.
        Boolean batchMenuIsOpen = batchMenuSetCache.get(cacheKey);
        if (batchMenuIsOpen == null) {
            batchMenuIsOpen = this.isOpenBatchSet();
            batchMenuSetCache.put(cacheKey, batchMenuIsOpen);
        }

        if (!batchMenuIsOpen) {
            return getBatchMenuResult();
        }
        // Reached only after both gates pass.
        return RequestOperationResultEntity.initOperationResult(true);
    }

    /**
     * 判断节点菜单是否开启
     *
     * @return
     */
    private Boolean isOpenNodeMenu() {

        // 强制结束归档节点特殊处理
        if (RequestOperateTypeEnum.MANDATORY_ARCHIVE == requestOperateType) {
            // Mandatory archive casts the base entity to BatchArchiveEntity; when auth validation
            // is not needed or the caller is a monitor, the menu counts as open without a remote
            // lookup.
            BatchArchiveEntity batchArchive = (BatchArchiveEntity) batchOperateBaseEntity;
            if (batchArchive.isNotNeedValidateAuthRight() || batchArchive.isMonitor()) {
                return true;
            }
        }
        // Otherwise the node's single menu config is fetched for the menu type from
        // trans2MenuType, as seen by the current user.
        WfBaseParamEntity wfBaseParam = new WfBaseParamEntity();
        wfBaseParam.setNodeId(nodeId);
        wfBaseParam.setWorkflowId(workflowId);
        WfpNodeMenuEntity wfpConsulMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParam, trans2MenuType(), user.getUserId());

        // A missing config counts as closed; otherwise the result is the usable flag converted by
        // BoolTransUtil.
        return wfpConsulMenuEntity != null && BoolTransUtil.toBool(wfpConsulMenuEntity.getUseable());
    }

    /**
     * 判断节点是否开启批量设置
     *
     * @return
     */
    private boolean isOpenBatchSet() {

        // 强制结束归档节点特殊处理
        if (RequestOperateTypeEnum.MANDATORY_ARCHIVE == requestOperateType) {
            // Mandatory archive passes this gate every time, without loading batch-submit
            // settings.
            return true;
        }
        WfpBatchSubmitEntity batchSubmitConfig = loadPathConfigRest.getBatchSubmitConfig(workflowId, user.getUserId());

        int allow = 0;
        int option = 0;
        String nodeIds = "";
        switch (requestOperateType) {
            case TURN_TODO:
                allow = batchSubmitConfig.getAllowTurnTodo();
                option = batchSubmitConfig.getTurnTodoOption();
                nodeIds = batchSubmitConfig.getTurnTodoNodeIds();
                break;
            case CONSULTATION:
                allow = batchSubmitConfig.getAllowConsult();
                option = batchSubmitConfig.getConsultOption();
                nodeIds = batchSubmitConfig.getConsultNodeIds();
                break;
            default:
                break;
        }

        // Scope rules: ALL passes any node; INCLUDE passes only when the id list is non-empty and
        // holds the node; EXCLUDE passes when the list is empty or lacks the node. An option
        // matching none of the three falls through to false.
        if (BoolTransUtil.toBool(allow)) {
            if (WfpNodeScopeEnum.ALL.getType() == option) {
                return true;
            } else if (WfpNodeScopeEnum.INCLUDE.getType() == option) {
                // With ids "12,34", node 34 passes, while node 3 fails because only whole ids
                // match.
                if (StringUtils.isNotEmpty(nodeIds) && containsNodeId(nodeIds)) {
                    return true;
                }
            } else if (WfpNodeScopeEnum.EXCLUDE.getType() == option) {
                // With ids "12,34", node 34 fails, while node 5 passes, as does any node when the
                // list is empty.
                if (StringUtils.isEmpty(nodeIds) || !containsNodeId(nodeIds)) {
                    return true;
                }
            }
        }

        // Reached when allow is false, the option is unmatched, or the node fails the include or
        // exclude test.
        return false;

    }

    /**
     * Whether the joined id text lists the current node id as a whole id.
     */
    private boolean containsNodeId(String nodeIds) {
        // The node id is compared as text, so a negative id keeps its minus sign.
        String id = String.valueOf(nodeId);
        // The split breaks on any run of characters other than digits and minus, so commas, spaces
        // or brackets all work as separators. For example, "12, 345" gives "12" and "345", so node
        // 34 does not match 345. A leading separator gives an empty first part, which never equals
        // the id.
        for (String part : nodeIds.split("[^0-9-]+")) {
            if (id.equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the operation type to the menu type used for the node-menu lookup; other types give
     * null, which is passed on to the remote call unchanged.
     */
    private WfpMenuType trans2MenuType() {
        switch (requestOperateType) {
            case TURN_TODO:
                return WfpMenuType.TURNTODO;
            case CONSULTATION:
                return WfpMenuType.REMARKADVICE;

            case MANDATORY_ARCHIVE:
                return WfpMenuType.ARICHIVE;
            default:
                return null;
        }
    }

    /**
     * 未配置节点菜单提示语
     *
     * @return
     */
    private RequestOperationResultEntity getNodeMenuResult() {
        // Stays empty for operation types without a case, so the fail result then carries an empty
        // message.
        String msg = "";
        // 流程当前节点未开启转办操作菜单，不允许批量转办
        // 流程当前节点未开启意见征询操作菜单，不允许批量意见征询
        // 流程当前节点未开启强制结束操作菜单，不允许批量强制结束

        switch (requestOperateType) {
            case TURN_TODO:
                msg = SystemEnv.getHtmlLabelName(195654L, user.getLanguageId(), user.getTenantKey(),
                        "流程当前节点未开启转办操作菜单，不允许批量转办");
                break;
            case CONSULTATION:
                msg = SystemEnv.getHtmlLabelName(195655L, user.getLanguageId(), user.getTenantKey(),
                        "流程当前节点未开启意见征询操作菜单，不允许批量意见征询");
                break;
            case MANDATORY_ARCHIVE:
                msg = SystemEnv.getHtmlLabelName(204229L, user.getLanguageId(), user.getTenantKey(),
                        "流程当前节点未开启强制结束操作菜单，不允许批量强制结束");
                break;
            default:
                break;
        }

        // The fail result carries the request name and the message, and the request id is set on
        // it too.
        RequestOperationResultEntity requestOperationResult = RequestOperationResultEntity.getFailResultByMsg(authData.getRequestBaseInfo().getRequestName(), msg);
        requestOperationResult.setRequestId(this.authData.getRequestId());
        return requestOperationResult;
    }

    /**
     * 未配置节点未开启批量设置提示语
     *
     * @return
     */
    private RequestOperationResultEntity getBatchMenuResult() {
        String msg = "";
        switch (requestOperateType) {
            case TURN_TODO:
                msg = SystemEnv.getHtmlLabelName(192556L, user.getLanguageId(), user.getTenantKey(),
                        "流程当前节点不满足批量转办设置，不允许批量转办");
                break;
            case CONSULTATION:
                msg = SystemEnv.getHtmlLabelName(192557L, user.getLanguageId(), user.getTenantKey(),
                        "流程当前节点不满足批量意见征询设置，不允许批量意见征询");
                break;
            default:
                break;
        }

        RequestOperationResultEntity requestOperationResult = RequestOperationResultEntity.getFailResultByMsg(authData.getRequestBaseInfo().getRequestName(), msg);
        requestOperationResult.setRequestId(this.authData.getRequestId());
        return requestOperationResult;
    }
}
