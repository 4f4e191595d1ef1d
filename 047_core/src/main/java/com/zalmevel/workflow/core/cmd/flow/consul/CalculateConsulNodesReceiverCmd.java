/*
 * Computes consultation receivers for several nodes by running CalculateConsulReceiverCmd once per
 * entry of the requested node-to-receivers map and merging the results. Each node's operator list
 * is stored under "nodeOperators" and all operators are gathered under "operators". The first node
 * that yields no operators or filters anyone out ends the loop, and that node's own result map is
 * returned instead.
 */
package com.zalmevel.workflow.core.cmd.flow.consul;

import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 流程咨询校验并得到多个节点接受人信息cmd
 */
public class CalculateConsulNodesReceiverCmd extends AbstractCommand<Map<String, Object>> {
    private static Logger logger = LoggerFactory.getLogger(CalculateConsulNodesReceiverCmd.class);

    private ConsulParamEntity consulParam;
    private RequestCommonEntity commonEntity;
    private RequestUserAuthorityDataEntity userAuth;
    private Boolean receiverRange;

    public CalculateConsulNodesReceiverCmd(ConsulParamEntity consulParam, WeaUser user, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity commonEntity, Boolean receiverRange) {
        this.consulParam = consulParam;
        // user is not declared in this class; it is the field inherited from AbstractCommand, and
        // each per-node command receives it too.
        this.user = user;
        this.userAuth = userAuth;
        this.commonEntity = commonEntity;
        this.receiverRange = receiverRange;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        Map<Long, List<OperatorInfoEntity>> nodeOperators = new HashMap<>();
        // The map is put into the result before it is filled, so entries added in the loop are
        // visible through result.
        result.put("nodeOperators", nodeOperators);
        List<OperatorInfoEntity> allOperators = new ArrayList<>();
        Map<Long, List<Map<String, Object>>> nodeReceiveOperators = consulParam.getNodeReceiveOperators();
        Set<Map.Entry<Long, List<Map<String, Object>>>> entries = nodeReceiveOperators.entrySet();
        for (Map.Entry<Long, List<Map<String, Object>>> entry : entries) {
            Long nodeId = entry.getKey();
            List<Map<String, Object>> receiveOperators = entry.getValue();

            // A fresh parameter object per node with node selection on, so the receiver command
            // uses this node id, when positive or a free node id, instead of the user's current
            // node; only the request id and this node's receivers are copied.
            ConsulParamEntity consulParamEntity = new ConsulParamEntity();
            consulParamEntity.setOpenSelectNode(true);
            consulParamEntity.setConsulNodeId(nodeId);
            consulParamEntity.setRequestId(consulParam.getRequestId());
            consulParamEntity.setReceiveOperatorInfos(receiveOperators);
            Map<String, Object> operatorInfoMap = (Map) CommandExecutorUtil.execute(new CalculateConsulReceiverCmd(consulParamEntity, user, userAuth, commonEntity, receiverRange));
            List<OperatorInfoEntity> operators = operatorInfoMap.get("operators") == null ? null : (List<OperatorInfoEntity>) operatorInfoMap.get("operators");
            nodeOperators.put(nodeId, operators);
            if (!CollectionUtils.isEmpty(operators)) {
                allOperators.addAll(operators);
            }

            List<OperatorInfoEntity> beFilterOperaors = operatorInfoMap.get("beFilterOperaors") == null ? null : (List<OperatorInfoEntity>) operatorInfoMap.get("beFilterOperaors");
            // A node passes only with at least one operator and nobody filtered out. Example: node
            // 10 gives [A] with none filtered and the loop continues; node 11 gives [B] but
            // filtered [C], so node 11's map is returned, which has no "nodeOperators" and holds
            // only that node's lists. A node with no receivers yields an empty map and also stops
            // here.
            boolean isNooperator = (operators == null || operators.size() == 0);
            boolean isUnBeFilterOperaors = (beFilterOperaors == null || beFilterOperaors.size() == 0);
            if (!isNooperator && isUnBeFilterOperaors) {
                continue;

            } else {
                return operatorInfoMap;
            }
        }

        // Reached only when every node passed; an empty input map gives an empty "nodeOperators"
        // and an empty "operators".
        result.put("operators", allOperators);
        return result;
    }
}
