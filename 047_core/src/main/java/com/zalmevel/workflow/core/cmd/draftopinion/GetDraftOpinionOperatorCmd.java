/*
 * Works out which user ids act as operators for one operator group of a workflow request, and
 * returns them as a list. It loads the group's operator settings and the request's common data
 * over RPC, and builds runtime data from them. For settings that point at another node, it
 * resolves that node's operators from forecast data or from stored operation history. It then
 * collects the form field values the settings use and asks the remote operator service for the
 * final operator list. The field operateRoundList is shared state, rewritten during target-node
 * resolution. The user passed to the constructor supplies the tenant key for every DAO lookup.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.google.gson.Gson;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastOperatorEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExtendEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.TransOperatorFieldContentCmd;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastOperatorDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.OperateDataTransferUtil;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is the operator user id list for the group given at construction. Errors
 * never escape execute; they are logged, and an empty list comes back instead.
 */
public class GetDraftOpinionOperatorCmd extends AbstractCommand<List<Long>> {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private long requestId;
    private long workflowId;
    private long nodeId;
    private long groupId;
    /**
     * Reject-round data for the target node handled most recently on the last-round path. It is
     * overwritten for each such node and only read right after it is loaded.
     */
    private List<Integer> operateRoundList;

    /**
     * Remote source of the operator settings (and their error entity) for a group id list.
     */
    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;

    /**
     * Remote service that computes the operator list from runtime data, settings and field values.
     */
    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    @Autowired
    private OperateDataTransferUtil operateDataTransferUtil;

    @Autowired
    private OperateDao operateDao;

    @Autowired
    private RequestCommonUtil requestCommonUtil;

    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    RequestForkUtil requestForkUtil;

    @Autowired
    ForkInfoDao forkInfoDao;

    @Autowired
    OperateAgentDao operateAgentDao;

    @Autowired
    ForecastOperatorDao forecastOperatorDao;

    /**
     * Stores the identifiers and assigns the inherited user field, which execute and the helpers
     * need for the RPC calls and for user.getTenantKey().
     */
    public GetDraftOpinionOperatorCmd(long requestId, long workflowId, long nodeId, long groupId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.groupId = groupId;
        this.user = user;
    }

    /**
     * Runs settings lookup, runtime-data build, target-node resolution, field loading and operator
     * calculation in that order, because each step consumes the previous step's output.
     */
    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>();
        // Only reassigned once the whole pipeline has succeeded, so any exception earlier yields
        // this empty list.
        List<Long> operatorUserIds = new ArrayList<>();
        try {
            // A one-element list, because this command handles a single group.
            OperatorSetTotalEntity operatorTotalSet = operatorSetRest.getExtendOperatorSetByGroupIds(Arrays.asList(groupId), user);
            List<OperatorSetEntity> operatorSetList = operatorTotalSet.getOperatorSetList();
            String operatorSetError = getOperatorSetErrorInfo(operatorTotalSet.getOperatorErrorEntity());
            // getOperatorSetErrorInfo returns null when there is no detail list and the top-level
            // tips are null. Since "".equals(null) is false, that case also wraps and logs.
            if (!"".equals(operatorSetError)) {
                setOperatorSetErrorInfo(operatorTotalSet);
                logger.info("operatorSetError:{}", operatorSetError);
            }
            RequestCommonEntity requestCommonEntity = CommandExecutorUtil.execute(new LoadRequestCommonDataCmd(requestId, nodeId, user));
            RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
            // Built with an empty parameter entity, so only the loaded common data shapes the
            // runtime state.
            RequestRuntimeDataEntity runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParamDataEntity);

            // 缓存操作者设置项，并把设置项的错误信息挂到第一个设置项上
            if (operatorSetList != null && operatorSetList.size() > 0) {
                for (OperatorSetEntity operatorSetEntity : operatorSetList) {
                    runtimeData.getOperatorSetEntityMap().put(operatorSetEntity.getId(), operatorSetEntity);
                }
                // The size check guards get(0). The entity attached here is the one possibly
                // replaced by setOperatorSetErrorInfo above.
                operatorSetList.get(0).setOperatorErrorEntity(operatorTotalSet.getOperatorErrorEntity());
            }
            // 获取指定节点id及对应操作者信息;targetNodeOperatorIds:key:被指定的节点id， value:该节点对应的操作者id
            // 获取后存放在runtimeData.CalFlowInfoGlobalEntity.targetNodeOperatorIds变量
            Map<String, List<Long>> targetNodeOperatorIds = getTargetNodeOperatorIds(operatorSetList, runtimeData);
            runtimeData.getCalFlowInfoGlobalEntity().setTargetNodeOperatorIds(targetNodeOperatorIds);

            // 取操作者设置用到的表单字段值
            Map<Long, List<WfFieldValueEntity>> requestContext = CommandExecutorUtil.execute(new TransOperatorFieldContentCmd(operatorSetList, requestId, runtimeData.getSystemContext(), user));

            // An empty extension parameter, so the remote calculation runs with default options.
            OperatorExtendEntity operatorExtendParam = new OperatorExtendEntity();
            // 计算节点操作者
            OperatorInfoTotalEntity operatorInfoTotal = operatorInfoRest.getNextNodeOperator(runtimeData, user, operatorSetList, requestContext, operatorExtendParam);
            operatorInfoEntityList = operatorInfoTotal.getOperatorInfoList();
            String operatorInfoError = getOperatorSetErrorInfo(operatorInfoTotal.getOperatorErrorEntity());
            if (!"".equals(operatorInfoError)) {
                logger.info("operatorInfoError:{}", operatorInfoError);
            }
            // A null remote list becomes empty, so the stream below cannot fail on null.
            operatorInfoEntityList = operatorInfoEntityList == null ? new ArrayList<>() : operatorInfoEntityList;
            // Keeps the remote order and any duplicate ids.
            operatorUserIds =operatorInfoEntityList.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
            logger.info("operatorUserIds:{}", operatorUserIds);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return operatorUserIds;
    }

    /**
     * 拼接错误提示信息，有明细时逐条换行拼接
     */
    private String getOperatorSetErrorInfo(OperatorErrorEntity operatorErrorEntity) {
        // Returns "" for a null entity. With details "A" and "B" it gives "A\nB\n", each tip
        // followed by a newline. With no details it returns the entity's own tips as-is.
        String OperatorSetError = "";
        if (operatorErrorEntity != null) {
            List<OperatorErrorEntity> operatorErrorDetailList = operatorErrorEntity.getErrorDetailList();
            if (operatorErrorDetailList != null && operatorErrorDetailList.size() > 0) {
                StringBuffer operatorErrorStr = new StringBuffer();
                for (OperatorErrorEntity operatorErrorEntity1 : operatorErrorDetailList) {
                    operatorErrorStr.append(operatorErrorEntity1.getErrorTips());
                    operatorErrorStr.append("\n");
                }
                OperatorSetError = operatorErrorStr.toString();
            } else {
                OperatorSetError = operatorErrorEntity.getErrorTips();
            }
        }
        return OperatorSetError;
    }

    private void setOperatorSetErrorInfo(OperatorSetTotalEntity operatorTotalSet) {
        OperatorErrorEntity operatorErrorEntity = operatorTotalSet.getOperatorErrorEntity();
        // Nests the original error as the single detail of a new top-level error with code 87439
        // and a localized label. An error already carrying that code is left alone, so repeated
        // wrapping does not stack.
        if (operatorErrorEntity != null && operatorErrorEntity.getErrorCode() != 87439) {
            OperatorErrorEntity operatorError = new OperatorErrorEntity();
            operatorError.setErrorCode(87439);
            operatorError.setErrorTips(SystemEnv.getHtmlLabelName(-1L, "未找到操作者"));
            operatorError.getErrorDetailList().add(operatorErrorEntity);
            operatorTotalSet.setOperatorErrorEntity(operatorError);
        }
    }

    /**
     * 获取设置项中指定节点的操作者id
     */
    private Map<String, List<Long>> getTargetNodeOperatorIds(List<OperatorSetEntity> operatorSetList, RequestRuntimeDataEntity runtimeData) {
        // Empty for a null or empty settings list. Otherwise it holds one entry per
        // NODE_OPERATOR_CHOSE_NODE setting, and a later setting with the same object id replaces
        // an earlier one.
        Map<String, List<Long>> targetNodeOperatorMap = new HashMap<>();
        if (operatorSetList == null || operatorSetList.size() == 0) {
            logger.info("加载指定节点操作者数据，设置项为空");
            return targetNodeOperatorMap;
        }
        // check  当前节点设置项是否包含指定节点操作者
        Iterator<OperatorSetEntity> it = operatorSetList.iterator();
        while (it.hasNext()) {
            OperatorSetEntity operatorSetEntity = it.next();
            OperatorIncludeType includeType = operatorSetEntity.getIncludeType();
            // Settings without an include type cannot be switched on and are ignored.
            if (includeType == null) {
                continue;
            }
            switch (includeType) {
            case NODE_OPERATOR_CHOSE_NODE:
                long targetNodeId = operatorSetEntity.getObjectId();
                //如果是迁移数据，计算目标节点时，这里的节点ID取的是来源节点的ID
                if (runtimeData.getRequestBaseInfo().getDataSrc()==DataSrcEnum.ET){
                    Long tempTargetNodeId= operateDataTransferUtil.getStepIdBySourceId(runtimeData.getRequestId(),targetNodeId, user.getTenantKey());
                    if(tempTargetNodeId != null){
                        targetNodeId = tempTargetNodeId;
                    }
                    logger.info("计算ET迁移数据指定节点ID为："+tempTargetNodeId+",sourceNodeId:"+operatorSetEntity.getObjectId());
                }
                // Only an isLastCycle value of exactly 1 selects the last-round lookup; any other
                // value uses round-unrestricted history.
                boolean isLastRound = operatorSetEntity.getIsLastCycle() == 1;
                // The key stays the configured object id even when a mapped id was used for the
                // lookup. forkMark is passed as null here.
                targetNodeOperatorMap.put(String.valueOf(operatorSetEntity.getObjectId()), getNodeOperatorIds(targetNodeId, null, isLastRound, runtimeData));
                break;
            default:
                continue;
            }
        }
        // Serialised to JSON only for the log line; the map itself is returned unchanged.
        logger.info("targetNodeOperatorMap :{}", new Gson().toJson(targetNodeOperatorMap));
        return targetNodeOperatorMap;
    }

    /**
     * 指定节点id，分支id，是否最后一轮，获取对应操作者列表。
     */
    private List<Long> getNodeOperatorIds(long targetNodeId, Long forkMark, boolean isLastRound, RequestRuntimeDataEntity runtimeData) {
        //如果是可预测的，优先用预测的操作者
        if (runtimeData.getCalFlowInfoGlobalEntity().getStartCalFlowInfoType() == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT) {
            // Forecast branch, used only when the start calculation type is CAN_ONLY_PREDICT. If
            // it yields no ids, control falls through to the history lookup below.
            List<Long> operatorIdList = new ArrayList<>();
            List<ForecastOperatorEntity> forecastOperatorEntities = forecastOperatorDao.listForecastOperatorEntityByNodeId(runtimeData.getRequestId(), targetNodeId, user.getTenantKey());
            for (ForecastOperatorEntity forecastOperatorEntity : forecastOperatorEntities) {
                //跳过抄送的操作者
                if (forecastOperatorEntity.getSignOrder() == SignOrder.CC_NO_SUBMIT || forecastOperatorEntity.getSignOrder() == SignOrder.CC_SUBMIT) {
                    continue;
                }

                // The delegated-for operator wins over the acting one. For example, entries
                // (operator 6, be-agent 5) and (operator 5, be-agent null) both give 5, which is
                // stored once; a carbon-copy entry for 7 is skipped.
                Long operatorId = Optional.ofNullable(forecastOperatorEntity.getBeAgentOperatorId()).orElse(forecastOperatorEntity.getOperatorId());
                if (!operatorIdList.contains(operatorId)) {
                    operatorIdList.add(operatorId);
                }
            }

            if (!operatorIdList.isEmpty()) {
                return operatorIdList;
            }
        }

        List<Long> operatorIds = new ArrayList<>();
        // Stays null unless isLastRound is set, and is passed as-is to the history query.
        Integer maxOperateRound = null;
        if (isLastRound) {
            maxOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(runtimeData.getRequestId(), targetNodeId, user.getTenantKey());
            // With no stored rounds, round 0 is used as the maximum.
            if (maxOperateRound == null) {
                maxOperateRound = 0;
            }
            // The reject round list is loaded for each last-round target node.
            operateRoundList = Optional.ofNullable(operateDao.findRejectExApproverOperateRound(runtimeData.getRequestId(), targetNodeId, user.getTenantKey())).orElse(new ArrayList<>());
            //加入这些轮次中已操作的人员，优先取被代理人、来源人
            List<Integer> rejectAndExcludepersonround = RequestRejectUtil.findExcludePsersonOperateRound(operateRoundList, maxOperateRound);
            if (rejectAndExcludepersonround.size() > 0) {
                List<OperateEntity> result = Optional.ofNullable(operateDao.findNodeOperatedData(runtimeData.getRequestId(), user.getTenantKey(), targetNodeId, rejectAndExcludepersonround)).orElse(new ArrayList<>());
                for (OperateEntity operateEntity : result) {
                    long actualUserId = operateEntity.getUserId();
                    // Priority is be-agent user, then source user, then the row's own user; ids of
                    // 0 or less count as absent. A row with user 8, be-agent 0 and source 3
                    // contributes 3.
                    if (operateEntity.getBeAgentUserId() > 0L) {
                        actualUserId = operateEntity.getBeAgentUserId();
                    } else if (operateEntity.getSourceUserId() > 0L) {
                        actualUserId = operateEntity.getSourceUserId();
                    }
                    // Added without de-duplication, so a user may appear here and again from the
                    // history query.
                    operatorIds.add(actualUserId);
                }
            }
        }
        List<OperateEntity> nodeOperates = operateDao.findOperateByTargetNodeIdNoTurnTodo(
                runtimeData.getRequestId(), targetNodeId, maxOperateRound, user.getTenantKey(), getNodeOperatorRemark(), forkMark);
        if (nodeOperates.size() > 0) {
            for (OperateEntity operate : nodeOperates) {
                OperateSmallTypeEnum operateSmallType = operate.getOperateType();
                // Intervention rows are skipped; every other operate type adds the row's own user
                // id with no agent substitution.
                if (operateSmallType == OperateSmallTypeEnum.INTERVENTION_FLOW) {
                    //干预流程不需要加到操作者集合中
                    continue;
                }
                operatorIds.add(operate.getUserId());
            }
        }
        return operatorIds;
    }

    /**
     * 节点操作者对应的操作备注类型
     */
    private List<OperateRemarkEnum> getNodeOperatorRemark() {
        // A fresh list on each call, naming the six remark types that count as node operator
        // records in the history query.
        List<OperateRemarkEnum> isRemarks = new ArrayList<>();
        isRemarks.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR);
        isRemarks.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT);
        isRemarks.add(OperateRemarkEnum.NODE_OPERATOR);
        isRemarks.add(OperateRemarkEnum.OPERATED);
        isRemarks.add(OperateRemarkEnum.OPERATED_BE_AGENT);
        isRemarks.add(OperateRemarkEnum.OPERATED_BY_WITHDRAW);
        return isRemarks;
    }

}
