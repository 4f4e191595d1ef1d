/*
 * Resolves the receivers of a consultation on one node and splits them into those who may receive
 * it and those filtered out. execute picks the node, gets candidates from calOperatorInfos, runs
 * batchOperatorFilter for batch calls, applies the general operator filter, then drops candidates
 * who already own a matching to-do on that node or are the current user. The result map holds
 * "operators" and "beFilterOperaors", plus "batchFailMsg" when a batch has no usable receiver, and
 * is empty when no receiver definitions were supplied.
 */
package com.zalmevel.workflow.core.cmd.flow.consul;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.OperatorFilterLogEntity;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程咨询校验并得到接受人信息cmd
 */
public class CalculateConsulReceiverCmd extends AbstractCommand<Map<String, Object>> {
    private static Logger logger = LoggerFactory.getLogger(CalculateConsulReceiverCmd.class);

    private ConsulParamEntity consulParam;
    private List<Map<String, Object>> receiveOperatorInfos;
    private RequestCommonEntity commonEntity;
    private RequestUserAuthorityDataEntity userAuth;

    @Autowired
    private OperateDao operateDao;
    @Autowired
    private RequestFlowUtil flowUtil;
    private Boolean receiverRange;

    public CalculateConsulReceiverCmd(ConsulParamEntity consulParam, WeaUser user, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity commonEntity, Boolean receiverRange) {
        this.consulParam = consulParam;
        // Receiver definitions are read once at construction; a null or empty list makes execute
        // return an empty map.
        this.receiveOperatorInfos = consulParam.getReceiveOperatorInfos();
        this.user = user;
        this.userAuth = userAuth;
        this.commonEntity = commonEntity;
        this.receiverRange = receiverRange;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiResult = new HashMap<>();
        long requestId = commonEntity.getRequestId();
        long nodeId = commonEntity.getUserCurrentNode().getId();
        if (consulParam.isOpenSelectNode()) {
            long reciverConsulNodeId = consulParam.getConsulNodeId();
            // The selected node replaces the user's current node only when node selection is on
            // and its id is positive or a free node id; any other id leaves the current node in
            // use.
            if (NodeUtil.isFree(reciverConsulNodeId) || reciverConsulNodeId > 0) {
                nodeId = reciverConsulNodeId;
            }
        }
        List<OperatorInfoEntity> operatorInfos = new ArrayList<>();
        if (receiveOperatorInfos == null || receiveOperatorInfos.size() == 0) {
            return apiResult;
        }
        // 1、解析候选人
        operatorInfos = calOperatorInfos();

        //2、Operator 进行接收设置密级过滤  增加批量流程时接收者过滤不合理的提示信息
        if (consulParam.isBatch()) {
            batchOperatorFilter(operatorInfos, apiResult);
        }

        // The general consultation filter runs for batch and single calls alike, after the
        // batch-specific one.
        flowUtil.operatorFilter(operatorInfos, commonEntity, user, true, RequestOperateTypeEnum.CONSULTATION);

        // 被过滤掉的接收人
        List<OperatorInfoEntity> beFilterOperaors = new ArrayList<>();
        // 当前节点未操作的待办
        List<OperateEntity> operateEntityList = operateDao.findAllUnOperatedByNode(commonEntity.getRequestId(), nodeId, user.getTenantKey());
        logger.info("~~~forward,requestId:{},userId:{},operators:{}", commonEntity.getRequestId(), user.getUserName(), JSON.toJSONString(operatorInfos));
        // 待办所有者操作备注
        List<Integer> remarkList = new ArrayList<>();
        //咨询接受者及其代理人
        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        // Remark codes of to-dos that count as already holding this consultation. The
        // receiver-side codes are added only when the user's own remark is not a node operator
        // remark; the initiator and initiator-agent codes are always added.
        if (!OperateRemarkEnum.isNodeOperatorRemark(isRemark)) {
            remarkList.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR.getCode());
            remarkList.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT.getCode());
            remarkList.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED.getCode());
            remarkList.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_AGENT.getCode());
        }
        //1.咨询发起者 2.咨询发起者代理人
        remarkList.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR.getCode());
        remarkList.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT.getCode());
        List<Long> nodeList = new ArrayList<>();
        nodeList.add(nodeId);
        // Both to-do queries use commonEntity's request id and the resolved node, so owners of
        // unoperated to-dos and of these remark to-dos end up in one set.
        operateEntityList.addAll(operateDao.selectOperateByIsRemarkBatch(requestId, nodeList, remarkList, null, user.getTenantKey()));
        // 待办所有者列表
        Set<Long> operatorIdSet = new HashSet<>();
        for (OperateEntity operateEntity : operateEntityList) {
            operatorIdSet.add(operateEntity.getUserId());
        }
        // 候选人列表过滤掉已有待办的人员和当前用户
        Iterator<OperatorInfoEntity> iterator = operatorInfos.iterator();
        while (iterator.hasNext()) {
            OperatorInfoEntity operatorEntity = iterator.next();
            // Agents are always kept; other candidates move to beFilterOperaors if they already
            // own a to-do here or are the current user. Example: candidates 1, 2 (agent) and 3,
            // owners {1, 2} and current user 3 leave only candidate 2.
            if (!operatorEntity.isAgent() && (operatorIdSet.contains(operatorEntity.getUserId()) || operatorEntity.getUserId() == user.getUserId().longValue())) {
                beFilterOperaors.add(operatorEntity);
                iterator.remove();
            }
        }

        apiResult.put("operators", operatorInfos);
        apiResult.put("beFilterOperaors", beFilterOperaors);
        return apiResult;
    }


    /**
     * In batch mode a precomputed list under "operators" in allRequestParams is reused if it is a
     * non-empty list whose first element is an OperatorInfoEntity; otherwise receivers are parsed
     * from the definitions through calculateReceiver with receiverRange.
     */
    private List<OperatorInfoEntity> calOperatorInfos() {
        if (consulParam.isBatch()) { // 批量提交
            Object batchOperatorInfos = consulParam.getAllRequestParams().get("operators");
            if (batchOperatorInfos != null && batchOperatorInfos instanceof List &&
                    ((List) batchOperatorInfos).size() > 0 && ((List) batchOperatorInfos).get(0) instanceof OperatorInfoEntity) {
                return (List<OperatorInfoEntity>) batchOperatorInfos;
            }
        }
        return flowUtil.calculateReceiver(receiveOperatorInfos, user, receiverRange);
    }

    /**
     * 对批量过滤后的接收者给出提示信息
     */
    private void batchOperatorFilter(List<OperatorInfoEntity> operatorInfos, Map<String, Object> apiResult) {
        // An empty candidate list before filtering gets the restricted-receiver-range message and
        // no filter runs.
        if (operatorInfos == null || operatorInfos.size() == 0) {
            String batchFailMsg = SystemEnv.getHtmlLabelName(192559L, user.getLanguageId(), user.getTenantKey(), "流程当前节点开启了限制接收人员范围，不允许批量征询");
            apiResult.put("batchFailMsg", batchFailMsg);
            return;
        }
        OperatorFilterLogEntity operatorFilterLogEntity = new OperatorFilterLogEntity();
        flowUtil.operatorFilter(operatorInfos, operatorFilterLogEntity, commonEntity, user, true, RequestOperateTypeEnum.CONSULTATION);
        //过滤后没有可用的接收者
        if (operatorInfos == null || operatorInfos.size() == 0) {
            logger.info("batchOperatorFilter,departureIds:{},outOfSecretIds:{}", operatorFilterLogEntity.getDepartureIds(), operatorFilterLogEntity.getOutOfSecretIds());
            String batchFailMsg = SystemEnv.getHtmlLabelName(193575L, user.getLanguageId(), user.getTenantKey(), "无在职并且符合密级的征询接收人");
            // The same list is re-checked after the filter, so this branch is reached only if
            // operatorFilter removed entries from it in place. The filter log picks the message:
            // no out-of-secret ids means everyone was dropped for departure, no departure ids
            // means everyone for secret level, and both present keeps the combined message.
            if (operatorFilterLogEntity.getOutOfSecretIds().size() == 0) {
                //接收者均已离职
                batchFailMsg = SystemEnv.getHtmlLabelName(197703L, user.getLanguageId(), user.getTenantKey(), "无在职的征询接收人");
            } else if (operatorFilterLogEntity.getDepartureIds().size() == 0) {
                //接收者均密级不足
                batchFailMsg = SystemEnv.getHtmlLabelName(192561L, user.getLanguageId(), user.getTenantKey(), "无符合密级的征询接收人");
            }
            apiResult.put("batchFailMsg", batchFailMsg);
        }
    }


}
