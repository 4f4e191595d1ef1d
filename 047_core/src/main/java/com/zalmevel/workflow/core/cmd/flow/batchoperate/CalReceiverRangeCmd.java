/*
 * Checks, for one request in a batch transfer or consultation, whether the selected receivers may
 * be used, and returns a success or failure result for that request. A null or empty selection
 * fails at once. Otherwise the entries are resolved into concrete operators through flowUtil, and
 * that list is stored under "operators" in the batch's shared parameter map. The request then
 * fails again if the resolution yields no user ids, or if the node's receiver-range restriction is
 * switched on. Only when both checks pass is a success result returned.
 */
package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.batch.BatchOperateBaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorTypeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.operate.BatchOperateSetCacheEntity;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 计算转办/意见征询接收人员的范围限制
 * </p>
 * 
 */
public class CalReceiverRangeCmd extends AbstractCommand<RequestOperationResultEntity> {

    /**
     * Supplies the request id and request name that go into failure results, and the workflow id,
     * current node id and user read in the constructor.
     */
    private RequestUserAuthorityDataEntity authData;

    private BatchOperateBaseEntity batchOperateBase;

    /**
     * Taken from the batch entity at construction; a null or empty list makes execute fail before
     * any resolution is attempted.
     */
    private List<RequestOperatorTypeEntity> receiveOperators;

    private BatchOperateSetCacheEntity batchOperateSetCache;

    private RequestOperateTypeEnum requestOperateType;

    // 流程接受人员范围的设置
    private RequestReceiverRangInfoEntity receiverRangInfo;

    private long workflowId;

    private long nodeId;

    @Autowired
    private RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;

    @Autowired
    private RequestFlowUtil flowUtil;

    /**
     * Needs non-null authData and batchOperateBase, because both are dereferenced here. The user
     * is copied into the inherited user field, and the label lookups later read its language and
     * tenant.
     */
    public CalReceiverRangeCmd(RequestUserAuthorityDataEntity authData, BatchOperateBaseEntity batchOperateBase,
            RequestReceiverRangInfoEntity receiverRangInfo, BatchOperateSetCacheEntity batchOperateSetCache,
            RequestOperateTypeEnum requestOperateType) {
        this.authData = authData;
        this.workflowId = authData.getWorkflowId();
        this.batchOperateBase = batchOperateBase;
        this.receiveOperators = batchOperateBase.getReceiveOperatorInfos();
        this.receiverRangInfo = receiverRangInfo;
        this.nodeId = authData.getUserCurrentNodeId();
        this.batchOperateSetCache = batchOperateSetCache;
        this.requestOperateType = requestOperateType;
        this.user = authData.getUser();
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        if (CollectionUtils.isEmpty(receiveOperators)) {
            return getNoReceiverResult();
        }
        List<OperatorInfoEntity> operatorInfoEntities = calReceiveOperators();
        // The batch entity is shared by every request in the batch, so each run overwrites this
        // "operators" entry. It is written before the range check, so a request that then fails
        // still leaves its resolved list behind. InitSingleOperateParamCmd copies the whole map
        // into each single-request parameter object.
        batchOperateBase.getAllRequestParams().put("operators", operatorInfoEntities);
        // Collecting into a set drops duplicate user ids. If every selected entry resolves to no
        // operator, the set is empty and the request fails with the no-receiver message.
        Set<Long> receiveIds = operatorInfoEntities.stream().map(OperatorInfoEntity::getUserId)
                .collect(Collectors.toSet());
        if (CollectionUtils.isEmpty(receiveIds)) {
            return getNoReceiverResult();
        }
        // When the restriction is open, the request is refused outright; the selected receivers
        // are not compared against the allowed range here.
        if (receiverRangInfo.getIsOpen()) {
            return getOutOfReceiverRangeResult();
        }
        return RequestOperationResultEntity.initOperationResult(true);
    }

    /**
     * 计算转办的接收人员
     * 
     * @return
     */
    private List<OperatorInfoEntity> calReceiveOperators() {
        // Each entry becomes a two-key map. A null or empty entity type defaults to "user", so id
        // 5 with type "" becomes {_entityType=user, id=5}.
        List<Map<String, Object>> receiveOperatorMaps = new ArrayList<>(receiveOperators.size());
        receiveOperators.forEach(e -> {
            Map<String, Object> map = new HashMap<>(2);
            String entityType = e.get_entityType();
            map.put("_entityType", StringUtils.isEmpty(entityType) ? "user" : entityType);
            map.put("id", e.getId());
            receiveOperatorMaps.add(map);
        });
        return flowUtil.calculateReceiver(receiveOperatorMaps, user, false);
    }

    /**
     * 无接收人错误提示信息
     * 
     * @return
     */
    private RequestOperationResultEntity getNoReceiverResult() {
        // Only TURN_TODO and CONSULTATION set a text; for any other operation type the failure
        // carries an empty message.
        String msg = "";
        switch (requestOperateType) {
        case TURN_TODO:
            // Looks up a localized label for the user's language and tenant; the Chinese string is
            // the fallback text.
            msg = SystemEnv.getHtmlLabelName(194154L, user.getLanguageId(), user.getTenantKey(),
                    "未选择转办接收人，不允许批量转办");
            break;
        case CONSULTATION:
            msg = SystemEnv.getHtmlLabelName(194155L, user.getLanguageId(), user.getTenantKey(),
                    "未选择征询接收人，不允许批量征询");
            break;
        default:
            break;
        }
        // Tags the failure with the request name and id, so a batch caller can tell which request
        // was refused.
        RequestOperationResultEntity requestOperationResult = RequestOperationResultEntity.getFailResultByMsg(
                authData.getRequestBaseInfo().getRequestName(), msg);
        requestOperationResult.setRequestId(authData.getRequestId());
        return requestOperationResult;
    }

    /**
     * 开启接收人员限制提示信息
     * 
     * @return
     */
    private RequestOperationResultEntity getOutOfReceiverRangeResult() {
        String msg = "";
        switch (requestOperateType) {
        case TURN_TODO:
            msg = SystemEnv.getHtmlLabelName(192558L, user.getLanguageId(), user.getTenantKey(),
                    "流程当前节点开启了限制接收人员范围，不允许批量转办");
            break;
        case CONSULTATION:
            msg = SystemEnv.getHtmlLabelName(192559L, user.getLanguageId(), user.getTenantKey(),
                    "流程当前节点开启了限制接收人员范围，不允许批量征询");
            break;
        default:
            break;
        }
        RequestOperationResultEntity requestOperationResult = RequestOperationResultEntity.getFailResultByMsg(
                authData.getRequestBaseInfo().getRequestName(), msg);
        requestOperationResult.setRequestId(authData.getRequestId());
        return requestOperationResult;
    }
}
