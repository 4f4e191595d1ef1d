/*
 * Handles the batch-maintenance card OPERATOR_APPROVE_SET for module WORKFLOW, as set in the class
 * annotation. doGetLayout returns a freshly generated workflowId/nodeId pair as strings.
 * doSaveLayout flattens the submitted node selection into one workflowId/nodeId map per node. It
 * then passes that list, with the form data, cover type and current user, to
 * WfpOperatorUtil.saveBatchOperatorData and returns that call's result.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 操作者设置-审批/确认节点操作者设置，批量维护实现类
 **/
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.OPERATOR_APPROVE_SET,
        enable = true, desc = "操作者设置-审批/确认节点操作者设置，批量维护实现类")
public class WfpBatchMaintainApproveOperatorSetImpl extends WfpBatchMaintainBaseHandler {
    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainApproveOperatorSetImpl.class);

    /**
     * Spring sets this by field injection, so doSaveLayout needs an instance obtained as a Spring
     * bean.
     */
    @Autowired
    WfpOperatorUtil wfpOperatorUtil;


    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        return null;
    }

    /**
     * 获取模板元素数据
     *
     * @param requestParams 批量维护-基础参数
     * @return 模板元素数据 Map
     */
    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        Map<String, Object> map = new HashMap<>();

        // Each call draws two new values from IdGenerator.generate() and ignores requestParams;
        // each long is stored as its decimal text through string concatenation.
        long workflowId = IdGenerator.generate();
        long nodeId = IdGenerator.generate();
        map.put("workflowId", workflowId + "");
        map.put("nodeId", nodeId + "");

        return map;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // Entries follow nodeList order: DTOs (workflow 10, nodes [1, 2]) and (workflow 20, nodes
        // [3]) give {1,10}, {2,10}, {3,20}. Repeated node IDs stay repeated, and an empty nodeList
        // gives an empty list.
        List<Map<String, Long>> syncNodes = new ArrayList<>();

        List<WfpMaintainNodeDataDTO> nodeList = layoutDataEntity.getNodeList();
        for (WfpMaintainNodeDataDTO wfpMaintainNodeDataDTO : nodeList) {
            for (Long nodeId : wfpMaintainNodeDataDTO.getNodeIds()) {
                // A fresh map for each node keeps the list entries from all sharing one pair.
                Map<String, Long> map = new HashMap<>();
                map.put("nodeId", nodeId);
                map.put("workflowId", wfpMaintainNodeDataDTO.getWorkflowId());
                syncNodes.add(map);
            }
        }
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        return wfpOperatorUtil.saveBatchOperatorData(syncNodes, formDatas, layoutDataEntity.getCoverType(), OrgUtil.getCurrentUser());
    }


}
