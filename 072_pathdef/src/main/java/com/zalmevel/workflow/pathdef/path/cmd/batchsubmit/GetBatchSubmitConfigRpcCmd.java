/*
 * Answers an RPC batch query by reporting, for each requested workflow/node pair, whether that
 * node may be batch-submitted, batch-transferred or batch-consulted. One query loads the
 * configuration rows for every distinct workflow in the request, scoped to the user's tenant and
 * excluding rows whose delete_type is not 0. A first pass builds per-workflow node-id lists for
 * the scopes that need them. A second pass builds one result per input pair, in input order, and
 * passes each enabled flag through jugdeBelongRange.
 */
package com.zalmevel.workflow.pathdef.path.cmd.batchsubmit;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.dto.pathdef.batchsubmit.WfpBatchSubmitRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.batchsubmit.BatchSubmitDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 取节点可批量提交的/可转办/可征询意见的配置 rpc
 */
public class GetBatchSubmitConfigRpcCmd extends AbstractCommonCommand<List<WfpBatchSubmitRpcDto>> {

    /**
     * Requested workflow/node pairs; the result has one entry per element, duplicates included.
     */
    private List<WfpBatchSubmitRpcDto> nodeList;
    @Autowired
    private BatchSubmitDao batchSubmitDao;

    public GetBatchSubmitConfigRpcCmd(List<WfpBatchSubmitRpcDto> nodeList, WeaUser user) {
        this.nodeList = nodeList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * An empty or null request returns an empty list without touching the database.
     */
    @Override
    public List<WfpBatchSubmitRpcDto> execute(CommandContext commandContext) {
        List<WfpBatchSubmitRpcDto> result = new ArrayList<>();

        if (nodeList == null || nodeList.size() == 0) {
            return result;
        }

        // Distinct workflow ids keep the IN list short when many nodes share a workflow.
        List<Long> workflowIds = nodeList.stream().map(item -> item.getWorkflowId()).distinct().collect(Collectors.toList());
        QueryWrapper<WfpBatchSubmitEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        WfGlobalUtil.wrapperIn(queryWrapper, "workflowid", workflowIds);
        // Reads only rows for this tenant whose delete_type is 0; workflows without a row get no
        // flags set below.
        List<WfpBatchSubmitEntity> entityList = batchSubmitDao.selectByCusCondition(null, queryWrapper);
        //流程id-对象
        Map<Long, WfpBatchSubmitEntity> entityMap = new HashMap<>();
        //流程id-批量提交节点
        Map<Long, List<Long>> enabledBatchMap = new HashMap<>();
        //流程id-批量转办节点
        Map<Long, List<Long>> allowTurnTodoMap = new HashMap<>();
        //流程id-批征询意见节点
        Map<Long, List<Long>> allowConsultMap = new HashMap<>();

        // If several rows share a workflow id, each map keeps whichever row was put last for it.
        for (WfpBatchSubmitEntity entity : entityList) {
            entityMap.put(entity.getWorkflowId(), entity);
            // Node lists are loaded only when the feature is on and the scope is not ALL; an ALL
            // scope needs no list because jugdeBelongRange returns true for it without looking.
            if (BoolTransUtil.toBool(entity.getEnabled()) && entity.getSelectOptions() != WfpNodeScopeEnum.ALL) {
                List<Long> nodeIds = MultiDataUtilNew.getData(entity.getForeignKey(), MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES, user);
                enabledBatchMap.put(entity.getWorkflowId(), nodeIds);
            }
            // The same pattern applies to transfer: the node list is fetched only for an enabled
            // feature whose option value is non-zero.
            if (BoolTransUtil.toBool(entity.getAllowTurnTodo()) && entity.getTurnTodoOption() != 0) {
                List<Long> nodeIds = MultiDataUtilNew.getData(entity.getTurnTodoNode(), MultiDataSceneEnum.WFP_FUNCTION_BATCHTURNTODO, user);
                allowTurnTodoMap.put(entity.getWorkflowId(), nodeIds);
            }
            if (BoolTransUtil.toBool(entity.getAllowConsult()) && entity.getConsultOption() != 0) {
                List<Long> nodeIds = MultiDataUtilNew.getData(entity.getConsultNode(), MultiDataSceneEnum.WFP_FUNCTION_BATCHCONSULT, user);
                allowConsultMap.put(entity.getWorkflowId(), nodeIds);
            }
        }
        // Output order and size follow nodeList, not the database rows.
        for (WfpBatchSubmitRpcDto rpcDto : nodeList) {
            long workflowId = rpcDto.getWorkflowId();
            long nodeId = rpcDto.getNodeId();
            // A fresh DTO is built per pair, so the caller's objects are never modified; flags for
            // disabled features stay as the constructor left them.
            WfpBatchSubmitRpcDto data = new WfpBatchSubmitRpcDto(workflowId, nodeId);
            WfpBatchSubmitEntity config = entityMap.get(workflowId);
            if (config != null) {
                //可批量提交
                boolean enabledBatch = BoolTransUtil.toBool(config.getEnabled());
                if (enabledBatch) {
                    WfpNodeScopeEnum selectOptions = config.getSelectOptions();
                    //未设置范围时取-1
                    int optionValue = selectOptions == null ? -1 : selectOptions.getType();
                    // Example: with INCLUDE scope and a node list of [3, 5], node 5 gives true and
                    // node 4 gives false; with a null scope, -1 matches no branch, so the result
                    // is false.
                    data.setEnabledBatch(jugdeBelongRange(nodeId, optionValue, enabledBatchMap.get(workflowId)));
                }
                //可批量转办
                boolean allowTurnTodo = BoolTransUtil.toBool(config.getAllowTurnTodo());
                if (allowTurnTodo) {
                    // The option value is passed through as a raw int; if no list was stored for
                    // this workflow, jugdeBelongRange treats the missing list as empty.
                    data.setAllowTurnTodo(jugdeBelongRange(nodeId, config.getTurnTodoOption(), allowTurnTodoMap.get(workflowId)));
                }
                //可批量征询意见
                boolean allowConsult = BoolTransUtil.toBool(config.getAllowConsult());
                if (allowConsult) {
                    data.setAllowConsult(jugdeBelongRange(nodeId, config.getConsultOption(), allowConsultMap.get(workflowId)));
                }
            }
            result.add(data);
        }

        return result;
    }

    /**
     * 判断节点是否在配置的节点范围内
     */
    private boolean jugdeBelongRange(long nodeId, int optionValue, List<Long> multiData) {
        // A missing list is treated as empty, so INCLUDE yields false and EXCLUDE yields true
        // rather than throwing.
        if (multiData == null) {
            multiData = new ArrayList<>();
        }
        // ALL wins before the list is consulted, so it is true even when no nodes were loaded.
        if (optionValue == WfpNodeScopeEnum.ALL.getType()) {
            return true;
        } else if (optionValue == WfpNodeScopeEnum.INCLUDE.getType()) {
            return multiData.contains(nodeId);
        } else if (optionValue == WfpNodeScopeEnum.EXCLUDE.getType()) {
            return !multiData.contains(nodeId);
        }
        // Any option value that is not ALL, INCLUDE or EXCLUDE denies the node.
        return false;
    }
}
