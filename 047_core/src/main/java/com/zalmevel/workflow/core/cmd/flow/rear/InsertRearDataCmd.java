/*
 * Persists the rear-flow result: the flow info records collected in the running data and the
 * operator records derived from them. getRearOperateData walks the flow infos from last to first
 * and, for each, collects operators of the destination node then the source node through
 * calculateNodeOperate. Shared sets make each node count once and remember the first entry seen
 * per user. A user met again on another node gets CAN_REAR_FLOW pointing at the first node, whose
 * entry becomes MUST_APPROVE; a repeat on the same node marks both entries MUST_APPROVE. A
 * localized success result is returned.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.rear.RearDataTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearOperateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.rear.RearFlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearOperateDao;
import com.zalmevel.workflow.core.entity.flow.rear.RearRuningDataEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 后续流程-数据入库
 */
public class InsertRearDataCmd extends AbstractRearCommonCmd<WeaResult<Object>> {

    @Autowired
    RearFlowInfoDao rearFlowInfoDao;
    @Autowired
    RearOperateDao rearOperateDao;

    public InsertRearDataCmd(RearRuningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        List<RearFlowInfoEntity> rearFlowInfoEntities = runningData.getRearFlowInfoEntities();

        List<RearOperateEntity> rearOperateData =  getRearOperateData();

        if (rearFlowInfoEntities.size() > 0) {
            // Empty lists skip the batch insert calls.
            rearFlowInfoDao.batchInsert(rearFlowInfoEntities);
        }
        if (rearOperateData.size() > 0) {
            rearOperateDao.batchInsert(rearOperateData);
        }

        // Success result carrying a message looked up through I18nUtil, with a fallback text.
        return WeaResult.success(I18nUtil.getMsg(180711L, "成功", user));
    }


    /**
     * 获取后续流转操作人数据
     * 回溯时，会有同一个人在不同节点有多次处理记录，那么相同处理人要标记信息
     */
    private List<RearOperateEntity> getRearOperateData() {
        //已计算过的节点
        Set<Long> calculatedNode = new HashSet<>();
        //同一节点,必须要显示的处理人信息
        Set<Long> mustAprroveIds = new HashSet<>();
        Map<Long, RearOperateEntity> hadHandleOperateMap = new HashMap<>();
        List<RearOperateEntity> rearOperateEntities = new ArrayList<>();
        List<RearFlowInfoEntity> rearFlowInfoEntities = runningData.getRearFlowInfoEntities();

        int size = rearFlowInfoEntities.size();
        //存在成环起始节点时，从倒数第二条流转信息开始处理
        int startIndex = runningData.getCycleStartNodeIds().size() > 0 ? size - 2 : size - 1;

        //从后往前处理
        for (int i = startIndex; i >= 0; i--) {
            RearFlowInfoEntity rearFlowInfoEntity = rearFlowInfoEntities.get(i);
            WfpNodeEntity nodeEntity = RequestDataUtil.findNodeBaseEntity(runningData.getNodeInfoMap(),
                    rearFlowInfoEntity.getNodeId(), workflowId, requestId, null, user);
            WfpNodeEntity destNodeEntity = RequestDataUtil.findNodeBaseEntity(runningData.getNodeInfoMap(),
                    rearFlowInfoEntity.getDestNodeId(), workflowId, requestId, null, user);

            //目标节点
            rearOperateEntities.addAll(calculateNodeOperate(destNodeEntity, calculatedNode,
                    mustAprroveIds, hadHandleOperateMap));
            //进行后续流程出来节点
            rearOperateEntities.addAll(calculateNodeOperate(nodeEntity, calculatedNode,
                    mustAprroveIds, hadHandleOperateMap));
        }

        // Runs after the walk because MUST_APPROVE ids are often added for entries already placed
        // in the result list; setting it last makes MUST_APPROVE override CAN_REAR_FLOW on the
        // same entry.
        if (mustAprroveIds.size() > 0) {
            for (RearOperateEntity rearOperateEntity : rearOperateEntities) {
                if (mustAprroveIds.contains(rearOperateEntity.getId())) {
                    rearOperateEntity.setDataType(RearDataTypeEnum.MUST_APPROVE.getCode());
                }
            }
        }

        return rearOperateEntities;
    }

    /**
     * 后续流程节点，同一个操作人多次出现时，需要标记为可后续流程
     */
    private List<RearOperateEntity> calculateNodeOperate(WfpNodeEntity nodeEntity, Set<Long> calculatedNode,
                                                         Set<Long> mustAprroveIds, Map<Long, RearOperateEntity> hadHandleOperateMap) {
        if (nodeEntity == null) {
            return new ArrayList<>();
        }
        long nodeId = nodeEntity.getId();
        // A node already handled returns nothing, so its operators appear once even when several
        // flow infos reference it.
        if (calculatedNode.contains(nodeId)) {
            return new ArrayList<>();
        }
        calculatedNode.add(nodeId);

        Map<Long, List<RearOperateEntity>> rearOperateMap = runningData.getRearOperateMap();
        List<RearOperateEntity> srcData = rearOperateMap.get(nodeId);
        if (srcData != null && srcData.size() > 0) {
            //特殊节点不需要后续流程
            if (RearFlowUtil.unNeedRearFlow(nodeEntity)) {
                // Nodes excluded by RearFlowUtil return their operators unmarked and register no
                // users.
                return srcData;
            }
            //后续流程操作人信息，需要标记同一个
            for (RearOperateEntity rearOperateEntity : srcData) {
                //传阅无需后续流程
                SignOrder signOrder = rearOperateEntity.getSignOrder();
                // Carbon-copy entries stay in the returned list but are neither registered nor
                // marked.
                if (signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT) {
                    continue;
                }
                long userId = rearOperateEntity.getUserId();
                RearOperateEntity handOperateEntity = hadHandleOperateMap.get(userId);
                if (handOperateEntity != null) {
                    //不同节点相同人员，必须进行后续流程
                    if (handOperateEntity.getNodeId() != rearOperateEntity.getNodeId()) {
                        rearOperateEntity.setDataType(RearDataTypeEnum.CAN_REAR_FLOW.getCode());
                        rearOperateEntity.setApproveNodeId(handOperateEntity.getNodeId());
                        mustAprroveIds.add(handOperateEntity.getId());
                    } else {
                        //同一节点相同人员，需要全部显示处理信息
                        mustAprroveIds.add(rearOperateEntity.getId());
                        mustAprroveIds.add(handOperateEntity.getId());
                    }
                } else {
                    // The first entry met for a user in walk order becomes the reference for later
                    // repeats.
                    hadHandleOperateMap.put(userId, rearOperateEntity);
                }
            }
            return srcData;
        }
        return new ArrayList<>();
    }
}
